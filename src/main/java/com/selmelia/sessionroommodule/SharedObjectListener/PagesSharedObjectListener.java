/*
 * Tracks the whiteboard's page-list shared object and keeps one page shared object open for the
 * current page. List syncs and gotoPage requests are queued as Runnables on one single-thread
 * executor, which PageSharedObjectListener also uses, so list handling, page switches and per-page
 * syncs never overlap. A sync first reads the page count, but only while WhiteboardHandler has no
 * pageNumArray. On a current-page change it then closes the old page object, clears the
 * whiteboard, opens the new page and reports the page to pagesInterface.
 */
package com.selmelia.sessionroommodule.SharedObjectListener;

import android.util.Log;

import com.quanoria.uv.client.rtmp.ISharedObject;
import com.quanoria.uv.client.rtmp.NetConnection;
import com.quanoria.uv.client.rtmp.SharedObject;
import com.selmelia.sessionroommodule.Connection;
import com.selmelia.sessionroommodule.WhiteboardController.ShapeDrawExecutor;
import com.selmelia.sessionroommodule.WhiteboardController.WhiteboardHandler;
import com.selmelia.whiteboardmodule.Whiteboard;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PagesSharedObjectListener extends ISharedObject.ListenerAdapter {

    /**
     * Single-thread executor; every task that touches _currentPage runs on it.
     */
    public Executor executor;
    /**
     * Holds -1 until a sync or changePageNum sets a page, so before that connectPage reopens
     * nothing for page numbers 0 and up.
     */
    public int pageNumber = -1;
    /**
     * Static, so each new instance replaces the executor that every other instance sees through
     * this field.
     */
    public static ShapeDrawExecutor shapeDrawExecutor;
    public int pageCount;
    private WhiteboardHandler whiteboardHandler;
    private SharedObject _currentPage;
    private NetConnection connection;
    private String prefix;
    private PageSharedObjectListener pageSharedObjectListener;

    public PagesSharedObjectListener(Whiteboard whiteboard, WhiteboardHandler whiteboardHandler, NetConnection conn,
            String _prefix) {
        this.connection = conn;
        this.prefix = _prefix;
        this.whiteboardHandler = whiteboardHandler;
        executor = Executors.newSingleThreadExecutor();
        pageSharedObjectListener = new PageSharedObjectListener(whiteboard, whiteboardHandler, executor);
        shapeDrawExecutor = new ShapeDrawExecutor(this.connection, this.whiteboardHandler, prefix, this);

    }

    public void onSync(final ISharedObject source, final List<ISharedObject.Change> changeList) {
        executor.execute(new PageSync(changeList));
    }

    public void gotoPage(int pageNumber) {
        // The listener is notified at once on the calling thread, before the queued switch has
        // run. When a pageNumArray exists it gets pageIndex as last computed by PageSync, not the
        // requested number.
        executor.execute(new connectPage(pageNumber));
        if (Connection.listenerObject.pagesInterface != null)
            if (this.whiteboardHandler.pageNumArray != null) {
                Connection.listenerObject.pagesInterface.pageNumberChange(this.whiteboardHandler.pageIndex);
            } else {
                Connection.listenerObject.pagesInterface.pageNumberChange(pageNumber);
            }
    }

    public class connectPage implements Runnable {

        private int pageNum;

        /**
         * Takes an Object and unboxes it as an Integer, so any other type throws
         * ClassCastException here.
         */
        public connectPage(Object pageNum) {
            this.pageNum = (Integer) pageNum;

        }

        public void run() {
            if (_currentPage != null) {

                // The open page is closed whatever number was requested. If the close fails, the
                // reference is still dropped so a new page can be opened.
                try {
                    _currentPage.close();
                    _currentPage = null;
                } catch (Exception e) {
                    _currentPage = null;
                    if (Connection.DEBUG)
                        Log.d("sessionroommodule", "_currentPage close fail!!!");
                }
            }
            // A page is reopened only when the request equals pageNumber, so the number must be
            // set first, e.g. changePageNum(3) then gotoPage(3). With pageNumber 3, gotoPage(4) on
            // its own just closes page 3.
            if (pageNum == pageNumber) {
                whiteboardHandler.clearWhiteboard();
                whiteboardHandler.setPageNum(pageNumber);
                if (connection != null) {
                    // Page objects are named prefix + "p" + number, e.g. prefix "wb" and page 3
                    // give "wbp3". The listener is attached before connect.
                    _currentPage = new SharedObject(prefix + "p" + pageNumber, true);
                    _currentPage.addEventListener(pageSharedObjectListener);
                    _currentPage.connect(connection, prefix + "p" + pageNumber);
                } else {
                    if (Connection.DEBUG)
                        Log.d("sessionroommodule", "_currentPage connect fail!!!");
                }
                pageNumber = pageNum;
            }
        }
    }

    public class PageSync implements Runnable {

        private List<ISharedObject.Change> changeList;

        public PageSync(List<ISharedObject.Change> changeList) {
            this.changeList = changeList;
        }

        public void run(){

            // Polls every 10 ms on the executor thread until the static flag, which each queued
            // per-page sync clears, reads true again. An interrupt is only printed, and the loop
            // continues.
            while (WhiteboardHandler.isUpdateFinish == false) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // handle initial page count
            if (whiteboardHandler.pageNumArray == null) {
                // Attributes starting with 'l' carry the page count as an Integer. The count is
                // stored in the handler and, if pagesInterface is set, sent to it.
                for (ISharedObject.Change change : changeList) {
                    switch (change.code) {
                        case 2:
                            if (change.attribute.charAt(0) == 'l') {
                                pageCount = (Integer) change.newValue;
                                whiteboardHandler.setNumOfPage(pageCount);
                                if (Connection.listenerObject.pagesInterface != null) {
                                    Connection.listenerObject.pagesInterface.updateTotalPageNumber(pageCount);
                                }
                            }
                            break;
                    }
                }
            }

            for (ISharedObject.Change change : changeList) {
                switch (change.code) {
                    case 2:
                        if (change.attribute.charAt(0) == 'c') {
                            // Attributes starting with 'c' carry the current page number as an
                            // Integer; it replaces pageNumber before the switch.
                            pageNumber = (Integer) change.newValue;
                            // find the current page
                            if (whiteboardHandler.pageNumArray != null) {
                                // pageNumArray maps string indexes to page numbers, and the first
                                // index holding pageNumber becomes pageIndex. For example,
                                // {"0"->5, "1"->9} with page 9 gives 1. If nothing matches,
                                // pageIndex keeps its old value.
                                for (int i = 0; i < whiteboardHandler.pageNumArray.size(); i++) {
                                    if (whiteboardHandler.pageNumArray.get(""+i).intValue() == pageNumber) {
                                        whiteboardHandler.pageIndex = i;
                                        break;
                                    }
                                }
                            }

                            if (_currentPage != null) {
                                try {
                                    _currentPage.close();
                                    _currentPage = null;
                                } catch (Exception e) {
                                    _currentPage = null;
                                    if (Connection.DEBUG)
                                        Log.d("sessionroommodule",
                                                "_currentPage close fail!!!");
                                }
                            }
                            // Same close, clear and open sequence as connectPage, but it runs
                            // whatever value pageNumber held before.
                            whiteboardHandler.clearWhiteboard();
                            whiteboardHandler.setPageNum(pageNumber);
                            if (connection != null) {
                                _currentPage = new SharedObject(prefix + "p"
                                        + pageNumber, true);
                                _currentPage.addEventListener(pageSharedObjectListener);
                                _currentPage.connect(connection, prefix + "p"
                                        + pageNumber);
                            } else {
                                if (Connection.DEBUG)
                                    Log.d("sessionroommodule",
                                            "_currentPage connect fail!!!");
                            }
                            if (Connection.listenerObject.pagesInterface != null) {
                                if (whiteboardHandler.pageNumArray != null) {
                                    Connection.listenerObject.pagesInterface.pageNumberChange(whiteboardHandler.pageIndex);
                                } else {
                                    Connection.listenerObject.pagesInterface.pageNumberChange(pageNumber);
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Only sets the number; nothing is closed or opened until a later gotoPage or sync.
     */
    public void changePageNum(int pageNum) {
        pageNumber = pageNum;
    }

}
