/*
 * Lets a scrolling view hold and expose one ScrollListener to notify.
 */
package com.view.SyncedScroll;

public interface ScrollNotifier
{
    void setScrollListener(ScrollListener scrollListener);
    ScrollListener getScrollListener();
}
