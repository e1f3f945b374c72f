/*
 * Sends whiteboard edits and page changes over an RTMP NetConnection as remote calls, each named
 * by the prefix plus a short suffix ("p", "u", "d", "ud", "s", "gp"). Each public method wraps its
 * arguments in a private Runnable and hands it to the executor owned by the
 * PagesSharedObjectListener, so the caller never waits on the network. Every Runnable first checks
 * that the connection exists and is connected, and otherwise drops the request with no error or
 * retry. Only the page query and shape creation pass a Responder: the first moves the listener to
 * the returned page, and the second stores the server-assigned id on the image view.
 */
package com.selmelia.sessionroommodule.WhiteboardController;

import android.util.Log;

import com.quanoria.uv.Responder;
import com.quanoria.uv.client.rtmp.NetConnection;
import com.selmelia.sessionroommodule.Connection;
import com.selmelia.sessionroommodule.SharedObjectListener.PagesSharedObjectListener;
import com.selmelia.whiteboardmodule.Components.WbImageView;
import com.selmelia.whiteboardmodule.Components.WbItem;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class ShapeDrawExecutor {

    /**
     * Read when each task runs, not when it is submitted, so a connection that drops in between
     * causes the call to be skipped.
     */
    private NetConnection connection;
    /**
     * Prepended to every remote method name; for example, a prefix of "wb." turns the delete call
     * into "wb.d".
     */
    private String prefix;
    private WhiteboardHandler whiteboardHandler;
    private PagesSharedObjectListener pagesSharedObjectListener;

    public ShapeDrawExecutor(NetConnection connection, WhiteboardHandler whiteboardHandler, String prefix, PagesSharedObjectListener pagesSharedObjectListener) {
        this.connection = connection;
        this.prefix = prefix;
        this.whiteboardHandler = whiteboardHandler;
        this.pagesSharedObjectListener = pagesSharedObjectListener;
    }

    public void globalUndo() {
        pagesSharedObjectListener.executor.execute(new globalUndoThread());
    }

    public void createShape(WbItem wbItem, WbImageView wbImageView) {
        pagesSharedObjectListener.executor.execute(new createShpaeThread(wbItem, wbImageView));
    }

    /**
     * The list reference is stored, not copied, so any change made to it before the task runs is
     * what gets sent after wbId.
     */
    public void updateShape(String wbId, ArrayList<Map> parametersOrder) {
        pagesSharedObjectListener.executor.execute(new updateShapeThread(wbId, parametersOrder));
    }

    public void setSelectedPage(int currentPageNum) {
        pagesSharedObjectListener.executor.execute(new setSelectedPageThread(currentPageNum));
    }

    public void deleteShape(String wbId) {
        pagesSharedObjectListener.executor.execute(new deleteShpaeThread(wbId));
    }

    public void gobackToCurrentGlobalPage() {
        pagesSharedObjectListener.executor.execute(new gobackToCurrentGlobalPageThread());
    }

    private class gobackToCurrentGlobalPageThread implements Runnable {
        @Override
        public void run() {
            if (connection != null && connection.connected()) {
                // The Responder runs when the server answers, and its result must be an Integer
                // page number.
                connection.call(prefix + "gp", new Responder() {
                    @Override
                    public void onResult(Object o) {
                        // The same server value first updates the listener's page number and then
                        // shows that page.
                        pagesSharedObjectListener.changePageNum((Integer) o);
                        pagesSharedObjectListener.gotoPage((Integer) o);
                    }

                    @Override
                    public void onStatus(Map<String, Object> map) {
                    }
                });
            }
        }
    }

    private class globalUndoThread implements Runnable {
        @Override
        public void run() {
            if (connection != null && connection.connected()) {
                connection.call(prefix + "ud", null);
            }
        }
    }

    private class setSelectedPageThread implements Runnable {
        private int pageNum;

        public setSelectedPageThread(int pageNum) {
            this.pageNum = pageNum;
        }

        @Override
        public void run() {
            if (connection != null && connection.connected()) {
                // pageNum is sent as the only call argument, and no reply is awaited.
                connection.call(prefix + "s", null, pageNum);
            }
        }
    }

    private class updateShapeThread implements Runnable {
        private String wbId;
        private ArrayList<Map> parametersOrder;

        public updateShapeThread(String wbId, ArrayList<Map> parametersOrder) {
            this.wbId = wbId;
            this.parametersOrder = parametersOrder;
        }

        @Override
        public void run() {
            if (connection != null && connection.connected()) {
                connection.call(prefix + "u", null,
                        wbId, parametersOrder);
            }
        }
    }

    private class deleteShpaeThread implements Runnable {
        private String wbId;

        public deleteShpaeThread(String wbId) {
            this.wbId = wbId;
        }

        @Override
        public void run() {
            if (connection != null && connection.connected()) {
                connection.call(prefix + "d", null,
                        wbId);
            }
        }
    }

    private class createShpaeThread implements Runnable {
        private WbItem wbItem;
        private WbImageView wbImageView;

        public createShpaeThread(WbItem wbItem, WbImageView wbImageView) {
            this.wbItem = wbItem;
            this.wbImageView = wbImageView;
        }

        @Override
        public void run() {
            if (connection != null && connection.connected()) {
                // It has one permit, which is taken at once below, so the later tryAcquire can
                // succeed only after a Responder callback gives the permit back.
                final Semaphore available = new Semaphore(1, true);
                try {
                    // If this acquire is interrupted, the permit stays free and the tryAcquire
                    // below returns at once, so the task does not wait for the id.
                    available.acquire();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                connection.call(prefix + "p", new Responder() {
                    @Override
                    public void onResult(Object o) {
                        if (Connection.DEBUG) Log.d("sessionroommodule", "createShpaeThread id: " + o);
                        // The server's Integer reply becomes the view's id as a decimal string;
                        // for example, 42 becomes "42".
                        wbImageView.id = Integer.toString((Integer) o);
                        available.release();
                    }

                    @Override
                    public void onStatus(Map<String, Object> map) {
                        // A status reply also ends the wait, so a server notice does not hold the
                        // thread for the full timeout, and the id is left unchanged.
                        available.release();
                        if (Connection.DEBUG) Log.d("sessionroommodule", map + "");
                    }
                },
                        wbItem.shapeType,
                        wbItem.createShapeParams()
                );
                try {
                    // Holds this executor thread until a reply arrives or 3000 ms pass. A timeout
                    // is not reported, and a reply that arrives later still sets the id.
                    available.tryAcquire(3000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The semaphore is local to this run, so nothing reads it after this release.
                available.release();
                if (Connection.DEBUG) Log.d("sessionroommodule", "createShpaeThread finish");
            }
        }
    }

}
