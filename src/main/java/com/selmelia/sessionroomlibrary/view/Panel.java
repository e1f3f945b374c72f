package com.selmelia.sessionroomlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A panel that opens and closes its content (the students' pictures); a tap toggles it while it is touchable.
 * The surface view given goes with it, since a surface does not follow its parent's visibility by itself.
 */
public class Panel extends LinearLayout {

    private boolean isOpen = true;
    private boolean touchable = true;
    private SurfaceView surfaceView;

    public Panel(Context context) {
        super(context);
    }

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWeight(float weight) {
        if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) getLayoutParams()).weight = weight;
            requestLayout();
        }
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open, boolean animate) {
        isOpen = open;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(open ? View.VISIBLE : View.GONE);
        }
        if (surfaceView != null) {
            surfaceView.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchable && event.getAction() == MotionEvent.ACTION_UP) {
            setOpen(!isOpen, true);
            return true;
        }
        return touchable || super.onTouchEvent(event);
    }
}
