package com.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 有内容且取得焦点时右侧显示清除钮，点它清空；已取得焦点后再点一次时通知 OnSecondTouchListener
 */
public class CancelableEditText extends EditText {

    private Drawable clearDrawable;
    private OnSecondTouchListener onSecondTouchListener;
    private boolean focusedOnDown;

    public CancelableEditText(Context context) {
        super(context);
        init();
    }

    public CancelableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
            clearDrawable.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isFocused() && length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (clearDrawable != null) {
            updateClearIcon();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            focusedOnDown = isFocused();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null
                    && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
                setText("");
                return true;
            }
            if (focusedOnDown && onSecondTouchListener != null) {
                onSecondTouchListener.onSecondTouch(this, event);
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnSecondTouchListener(OnSecondTouchListener onSecondTouchListener) {
        this.onSecondTouchListener = onSecondTouchListener;
    }

    public interface OnSecondTouchListener {
        void onSecondTouch(View v, MotionEvent event);
    }
}
