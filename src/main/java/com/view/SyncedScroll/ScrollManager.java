package com.view.SyncedScroll;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 让加入的几个捲动 View 一起捲动：其中一个捲动时，其余的捲到同样的位置
 */
public class ScrollManager implements ScrollListener {

    private final List<ScrollNotifier> clients = new ArrayList<>();
    private boolean isSyncing;

    public void addScrollClient(ScrollNotifier client) {
        clients.add(client);
        client.setScrollListener(this);
    }

    @Override
    public void onScrollChanged(View poSource, int pnScrollX, int pnScrollY, int pnOldScrollX, int pnOldScrollY) {
        if (isSyncing) {
            return;
        }
        isSyncing = true;
        for (ScrollNotifier client : clients) {
            View view = (View) client;
            if (view != poSource) {
                view.scrollTo(pnScrollX != pnOldScrollX ? pnScrollX : view.getScrollX(),
                        pnScrollY != pnOldScrollY ? pnScrollY : view.getScrollY());
            }
        }
        isSyncing = false;
    }
}
