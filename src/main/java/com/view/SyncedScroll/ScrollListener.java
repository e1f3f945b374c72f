/*
 * Callback contract receiving a source view's new and previous scroll offsets.
 */
package com.view.SyncedScroll;

import android.view.View;

public interface ScrollListener
{
    void onScrollChanged(View poSource, int pnScrollX, int pnScrollY, int pnOldScrollX, int pnOldScrollY);
}
