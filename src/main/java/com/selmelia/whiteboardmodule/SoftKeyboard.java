package com.selmelia.whiteboardmodule;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens and closes the soft keyboard for the whiteboard's text items, and tells when it shows or hides
 * (from how much of the window the layout still sees).
 */
public class SoftKeyboard implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardChanged {
        void onSoftKeyboardHide();

        void onSoftKeyboardShow();
    }

    private final ViewGroup layout;
    private final InputMethodManager im;
    private SoftKeyboardChanged callback;
    private boolean isShowing = false;

    public SoftKeyboard(ViewGroup layout, InputMethodManager im) {
        this.layout = layout;
        this.im = im;
        layout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setSoftKeyboardCallback(SoftKeyboardChanged callback) {
        this.callback = callback;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void openSoftKeyboard() {
        if (!isShowing) {
            im.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
            changed(true);
        }
    }

    public void closeSoftKeyboard() {
        if (isShowing) {
            im.hideSoftInputFromWindow(layout.getWindowToken(), 0);
            changed(false);
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        layout.getWindowVisibleDisplayFrame(visible);
        int screenHeight = layout.getRootView().getHeight();
        changed(screenHeight > 0 && screenHeight - visible.bottom > screenHeight / 4);
    }

    private void changed(boolean showing) {
        if (showing != isShowing) {
            isShowing = showing;
            if (callback != null) {
                if (showing) {
                    callback.onSoftKeyboardShow();
                } else {
                    callback.onSoftKeyboardHide();
                }
            }
        }
    }
}
