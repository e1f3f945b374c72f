package com.selmelia.renronex_android.feedback;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 展開或收起一個 view：收起時展開到內容高度，展開時收到 0 並隱藏
 */
public class ViewExpandAnimation extends Animation {

    private final View view;
    private final int startHeight;
    private final int endHeight;

    public ViewExpandAnimation(View view) {
        this.view = view;
        boolean expand = view.getVisibility() != View.VISIBLE;
        if (expand) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(unspecified, unspecified);
            startHeight = 0;
            endHeight = view.getMeasuredHeight();
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
        } else {
            startHeight = view.getHeight();
            endHeight = 0;
        }
        setDuration(300);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (interpolatedTime < 1.0f) {
            params.height = startHeight + (int) ((endHeight - startHeight) * interpolatedTime);
        } else if (endHeight == 0) {
            view.setVisibility(View.GONE);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
