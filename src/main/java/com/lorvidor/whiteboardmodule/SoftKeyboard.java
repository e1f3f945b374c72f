package com.lorvidor.whiteboardmodule;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens and closes the soft keyboard for the whiteboard's text items and reports when it appears or goes away
 * (seen from the visible height of the layout's window).
 */
public class SoftKeyboard implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardChanged {
        void onSoftKeyboardHide();

        void onSoftKeyboardShow();
    }

    private final ViewGroup layout;
    private final InputMethodManager im;
    private SoftKeyboardChanged mCallback;
    private boolean isKeyboardShow = false;
    private boolean keyboardSeen = false;

    public SoftKeyboard(ViewGroup layout, InputMethodManager im) {
        this.layout = layout;
        this.im = im;
        layout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setSoftKeyboardCallback(SoftKeyboardChanged callback) {
        mCallback = callback;
    }

    public boolean isShowing() {
        return isKeyboardShow;
    }

    public void openSoftKeyboard() {
        if (!isKeyboardShow) {
            im.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
            setShowing(true);
        }
    }

    public void closeSoftKeyboard() {
        if (isKeyboardShow) {
            im.hideSoftInputFromWindow(layout.getWindowToken(), 0);
            setShowing(false);
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        layout.getWindowVisibleDisplayFrame(visible);
        int screenHeight = layout.getRootView().getHeight();
        boolean seen = screenHeight > 0 && screenHeight - visible.bottom > screenHeight / 4;
        if (seen != keyboardSeen) {
            keyboardSeen = seen;
            setShowing(seen);
        }
    }

    private void setShowing(boolean showing) {
        if (showing == isKeyboardShow) {
            return;
        }
        isKeyboardShow = showing;
        if (mCallback != null) {
            if (showing) {
                mCallback.onSoftKeyboardShow();
            } else {
                mCallback.onSoftKeyboardHide();
            }
        }
    }
}
