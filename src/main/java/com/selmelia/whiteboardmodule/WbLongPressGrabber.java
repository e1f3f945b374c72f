package com.selmelia.whiteboardmodule;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class WbLongPressGrabber {
    private String mState = "IDLE";
    private WbLongPressGrabberEvent mEvent;

    public boolean isIdle() {
        return mState.equals("IDLE");
    }

    public boolean isActive() {
        return mState.equals("PREPARING") || mState.equals("RUNNING");
    }

    public boolean isPreparing() {
        return mState.equals("PREPARING");
    }

    public boolean isRunning() {
        return mState.equals("RUNNING");
    }

    /**
     * ALL ----> IDLE
     */
    public void idle() {
        if (mEvent != null && !mState.equals("IDLE"))
            mEvent.onGrabberStop();
        mState = "IDLE";
    }

    /**
     * ALL ----> PREPARING
     */
    public void prepare() {
        mState = "PREPARING";
    }

    /**
     * ALL ----> LOCKING
     */
    public void lock() {
        mState = "LOCKING";
    }

    /**
     * ALL ----> RUNNING
     */
    public void run() {
        if (mEvent != null && !mState.equals("RUNNING"))
            mEvent.onGrabberStart();
        mState = "RUNNING";
    }

    public void setEvent(WbLongPressGrabberEvent event) {
        mEvent = event;
    }

    public boolean isTouched(View v, Point point) {
        boolean touched;

        if (v == null)
            touched = false;
        else {
            Rect rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            touched = rect.contains(point.x, point.y);
        }

        return touched;
    }

    public boolean isInRange(Point central, Point target, int delta) {
        Rect rect = new Rect(central.x - delta, central.y - delta, central.x + delta, central.y + delta);
        return rect.contains(target.x, target.y);
    }
}
