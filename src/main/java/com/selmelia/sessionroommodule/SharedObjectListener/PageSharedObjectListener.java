/*
 * Receives sync events from a single page's shared object and hands the whole change list to
 * WhiteboardHandler.pageSync on the executor it is given. When PagesSharedObjectListener creates
 * it, that executor is the same single-thread one that runs page-list syncs and page switches, so
 * all of them run one at a time in submission order.
 */
package com.selmelia.sessionroommodule.SharedObjectListener;

import com.quanoria.uv.client.rtmp.ISharedObject;
import com.selmelia.sessionroommodule.Utils;
import com.selmelia.sessionroommodule.WhiteboardController.WhiteboardHandler;
import com.selmelia.whiteboardmodule.Whiteboard;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class PageSharedObjectListener extends ISharedObject.ListenerAdapter
{
   private WhiteboardHandler whiteboardHandler;
   private Whiteboard whiteboard;
   private Utils utils = new Utils();
   private ArrayList<Object> pageItems;
   private Executor executor;
   public PageSharedObjectListener(Whiteboard whiteboard, WhiteboardHandler whiteboardHandler, Executor executor){
      this.whiteboardHandler = whiteboardHandler;
      this.whiteboard = whiteboard;
      this.pageItems = new ArrayList<Object>();
      this.executor = executor;
   }



   public void onSync(final ISharedObject source, final List<ISharedObject.Change> changeList) {
            executor.execute(new Runnable() {
                public void run(){
                    // Clears the static flag shared through WhiteboardHandler before syncing.
                    // PageSync waits for this flag to read true again before it handles page-list
                    // changes.
                    WhiteboardHandler.isUpdateFinish = false;
                    whiteboardHandler.pageSync(changeList);
                }
            });
        }
}
