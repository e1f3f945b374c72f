package com.ralbevo.core.common.player;

/**
 * Callbacks for horizontal scroll direction, vertical scroll amount and single taps.
 */
public interface VideoGestureListener {
    void onHorizontalScroll(boolean left);

    void onVerticalScroll(float percent, int pos);

    void onSingleTap();
}
