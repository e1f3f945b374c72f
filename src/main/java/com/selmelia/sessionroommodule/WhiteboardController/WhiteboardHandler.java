/*
 * Keeps a per-page model of whiteboard shape records in sync with a remote shared object and
 * renders those records as views on a Whiteboard. Incoming change lists reach pageSync, which
 * creates or updates records and then posts updatePage to the main thread, where ReflashPageItem
 * turns each record's property slots into a drawable item and lays out its view. Shapes drawn
 * locally come back through the WBEventInterface callbacks and are forwarded to the static shape
 * draw executor. The page array must be sized through setNumOfPage, setPageNum or
 * setCurrentPageNum before pageSync runs. A pending-clear flag is shared between the model methods
 * and the posted runnables: the first runnable that runs afterwards removes every view and resets
 * it.
 */
package com.selmelia.sessionroommodule.WhiteboardController;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quanoria.uv.client.rtmp.ISharedObject;
import com.selmelia.sessionroommodule.Connection;
import com.selmelia.sessionroommodule.SharedObjectListener.PagesSharedObjectListener;
import com.selmelia.sessionroommodule.TutorMeetConstants;
import com.selmelia.sessionroommodule.Utils;
import com.selmelia.whiteboardmodule.Components.Circle;
import com.selmelia.whiteboardmodule.Components.Image;
import com.selmelia.whiteboardmodule.Components.ImageLoader;
import com.selmelia.whiteboardmodule.Components.Line;
import com.selmelia.whiteboardmodule.Components.Marker;
import com.selmelia.whiteboardmodule.Components.Rectangle;
import com.selmelia.whiteboardmodule.Components.Text;
import com.selmelia.whiteboardmodule.Components.Triangle;
import com.selmelia.whiteboardmodule.Components.WbImageView;
import com.selmelia.whiteboardmodule.Components.WbItem;
import com.selmelia.whiteboardmodule.WBEventInterface;
import com.selmelia.whiteboardmodule.Whiteboard;
import com.selmelia.whiteboardmodule.WhiteboardContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhiteboardHandler implements WBEventInterface {

    /**
     * Logical page count. clearPages loops up to it and addChildAtPage compares against it.
     * extendArraySize sets it to the new array length when growing, but setNumOfPage can also set
     * it below pages.length.
     */
    private int numOfPage;
    public int pageIndex;
    /**
     * Index into pages used by pageSync, readItem, readItemPos and clearShapes. The addChild
     * runnable reads it when it runs on the main thread, not when it is posted.
     */
    public int currentPageNum;
    /**
     * When true, image records are drawn without the session and room-type checks in
     * ReflashPageItem.
     */
    public boolean isPlayback;
    /**
     * Indexed by page number. setNumOfPage and extendArraySize fill every slot they create with a
     * Page, so index lookups below length never see a null page after those calls.
     */
    public Page[] pages;

    public Map<String, Integer> pageNumArray = null;
    /**
     * Set to true at the end of each posted updatePage run. Because it is static, every handler
     * instance shares it.
     */
    public static boolean isUpdateFinish = true;
    /**
     * Deferred clear request. The next runnable from reDrawPage, updatePage or addChild calls
     * removeAllViews and then resets it. pageSync also empties the current page's records while it
     * is set, but it leaves the flag for the runnable to reset.
     */
    private boolean isNeedClearPage = false;

    private Whiteboard whiteboard;
    private WBEventInterface wbEventInterface;
    private Utils utils = new Utils();

    /**
     * One shape record: a string id, a shape type code and up to twelve positional property slots,
     * filled by pageSync or getWhiteboardObj. ReflashPageItem reads slots 0 and 1 as the start x
     * and y. isNeedUpdate starts as true, so updatePage draws a record the first time it sees it.
     */
    public class whiteboardObj {
        public String id;
        public String shapeType;
        /**
         * Twelve slots. getWhiteboardObj writes at most indexes 0 to 11, and only for type 7.
         */
        public Object[] property = new Object[12];
        public boolean isNeedUpdate = true;

        public whiteboardObj() {}

        public whiteboardObj(String id, String shape_type) {
            this.id = id;
            this.shapeType = shape_type;
        }
    }

    /**
     * Holds the shape records of one page, with pageNum set to the page's index in the array.
     */
    public class Page {
        public int pageNum;
        public ArrayList<whiteboardObj> items = new ArrayList<whiteboardObj>();
        public String pageImageName;
        public int width;
        public int height;
        public Page(int id) {
            this.pageNum = id;
        }

        /**
         * Leaves the local list unchanged and asks the executor to delete each record that has a
         * non-empty id and type. Type "10" records, which ReflashPageItem builds as images, are
         * skipped, so they survive a clear.
         */
        public void clearShpaes() {
            for (int i = 0; i < items.size(); i++) {
                if (!TextUtils.isEmpty(items.get(i).id) && !TextUtils.isEmpty(items.get(i).shapeType)
						&& !items.get(i).shapeType.equals("10")) {
                    PagesSharedObjectListener.shapeDrawExecutor.deleteShape(items.get(i).id);
                }
            }
        }
    }
    
    /**
     * Leaves whiteboard and wbEventInterface unset, so any method that touches views needs the
     * container constructor instead.
     */
    public WhiteboardHandler(){
        
    }

    /**
     * Registers this handler as the container's event interface, so shapes drawn on the whiteboard
     * come back through createShape, updateShape and deleteShape.
     */
    public WhiteboardHandler(WhiteboardContainer whiteboardContainer) {
        this.whiteboard = whiteboardContainer.whiteboard;
        wbEventInterface = this;
        whiteboardContainer.setWBEventInterface(wbEventInterface);
    }
    
    @Override
    public void createShape(WbImageView wbImageView, WbItem wbItem) {
        // Binds the item to its view before forwarding it, so the view holds the shape it now
        // shows.
        wbImageView.wbItem = wbItem;
        PagesSharedObjectListener.shapeDrawExecutor.createShape(wbItem, wbImageView);
    }

    @Override
    public void updateShape(WbImageView wbImageView, WbItem wbItem) {
        wbImageView.wbItem = wbItem;
        // Only the view id and the item's own shape parameters go to the executor.
        PagesSharedObjectListener.shapeDrawExecutor.updateShape(wbImageView.id, wbItem.createShapeParams());
    }

    @Override
    public void deleteShape(String wbImageViewId) {
        PagesSharedObjectListener.shapeDrawExecutor.deleteShape(wbImageViewId);
    }

    @Override
    public void viewPagerOnPageSelected(int position) {
    }

    @Override
    public void globalUndo() {
        // The undo is forwarded only when the local whiteboard reports something to undo and
        // whiteboard editing is enabled.
        if (whiteboard.canUndo() && Connection.isEnableWB) {
            PagesSharedObjectListener.shapeDrawExecutor.globalUndo();
        } 
    }

    /**
     * Clear all shapes in current whiteboard page.
     */
    @Override
    public void clearShapes() {
        if (Connection.isEnableWB) {
            // Assumes currentPageNum is inside pages. Each deletion goes through the executor, not
            // through the local model.
            pages[currentPageNum].clearShpaes();
        } 
    }
    
    public void clearWhiteboard() {
        // Only records the request. The views are removed by whichever posted runnable runs next.
        this.isNeedClearPage = true;
    }

    /**
     * The first call allocates and fills the array. Later calls only grow it: with 5 pages, a call
     * with 3 sets numOfPage to 3 while the array keeps all 5 pages and their items.
     */
    public void setNumOfPage(int num_of_page) {
        this.numOfPage = num_of_page;
        if (pages == null) {
            pages = new Page[num_of_page];
            for (int i = 0; i < num_of_page; i++) {
                pages[i] = new Page(i);
            }
        } else {
        	extendArraySize(num_of_page);
        }
    }

	/**
	 * Empties the records of the first numOfPage pages and requests that views be cleared on the
	 * next UI runnable.
	 */
	public void clearPages() {
		for (int i = 0; i < numOfPage; i++) {
			if(pages != null){
				if(pages[i].items != null){
					pages[i].items.clear();
				}
			}
		}
		isNeedClearPage = true;
	}

    /**
     * Switches pages and grows the array so the index is valid, without drawing anything. With
     * pages null, setPageNum(2) calls setNumOfPage(3), which creates pages 0 to 2.
     */
    public void setPageNum(int current_page_num) {
        this.currentPageNum = current_page_num;
        if (pages == null) {
        	setNumOfPage(current_page_num + 1);
        } else if (current_page_num >= pages.length) {
            extendArraySize(current_page_num + 1);
        }
    }

    /**
     * Same sizing as setPageNum. It then posts one addChild runnable for each stored record whose
     * id is not "0", so the page's shapes are drawn one at a time on the main thread.
     */
    public void setCurrentPageNum(int current_page_num) {
        this.currentPageNum = current_page_num;
        if (pages == null) {
        	setNumOfPage(current_page_num + 1);
        } else if (current_page_num >= pages.length) {
            extendArraySize(current_page_num + 1);
        }

        for (int i = 0; i < pages[current_page_num].items.size(); i++) {

            whiteboardObj pageItem = pages[current_page_num].items.get(i);
            if (!pageItem.id.equals("0")) {
                addChild(pageItem.id, pageItem.shapeType, pageItem);
            }
        }
    }

    /**
     * Linear search of the current page by id. It returns null when currentPageNum is past the
     * array or no record matches. Records with a null id are skipped, not compared.
     */
    public whiteboardObj readItem(String id) {

        if (currentPageNum >= pages.length) {
            return null;
        } else if (pages[currentPageNum].items != null) {

            for (int i = 0; i < pages[currentPageNum].items.size(); i++) {
                if (pages[currentPageNum].items.get(i).id != null) {
                    if (pages[currentPageNum].items.get(i).id.equals(id)) {
                        return pages[currentPageNum].items.get(i);
                    }
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Returns the list index of the first record with this id, or -1. pageSync calls it only after
     * readItem has found the record.
     */
    public int readItemPos(String id) {

        for (int i = 0; i < pages[currentPageNum].items.size(); i++) {
            if (pages[currentPageNum].items.get(i).id != null) {
                if (pages[currentPageNum].items.get(i).id.equals(id)) {
                    return i;
                }
            }
        }

        return -1;

    }

    /**
     * Applies one batch of shared-object changes to the current page. An attribute such as "7"
     * sets the shape type of record 7. An attribute such as "7.3" sets property slot 3 of record
     * 7. A record first created by a property change has a null shapeType, and ReflashPageItem
     * keeps it hidden until its type arrives.
     */
    public void pageSync(List<ISharedObject.Change> changeList) {

        whiteboardObj tempItem;
        int pos;
        ISharedObject.Change change;

        // The model for the current page is emptied here, and the views are removed later in the
        // posted updatePage run, which also resets the flag.
        if (isNeedClearPage) {
            if (currentPageNum < pages.length) {
                if (this.pages[currentPageNum] != null) {
                    this.pages[currentPageNum].items.clear();
                }
            }
        }

        // Returns before touching the list when the page index has no slot, so a page that was
        // never sized produces no update run.
        if (currentPageNum >= pages.length) {
            return;
        }

        for (int i = 0; i < changeList.size(); i++) {

            change = changeList.get(i);

            //only changes with code 2 are handled
            if (change.code != 2) {
                continue;
            }

            //check this is about index
            String attribute = change.attribute;
            // The integer test must come before isDouble, because "7" also parses as a double and
            // would otherwise be split on a dot it does not have.
            if (isInteger(attribute)) {

                //check data already exist
                tempItem = readItem(attribute);
                if (tempItem == null) {
                    // A new record from a type change takes the attribute as its id and the new
                    // value's string form as its shape type. Its property slots stay empty until
                    // property changes arrive.
                    tempItem = new whiteboardObj("" + change.attribute, "" + change.newValue);
                    pages[currentPageNum].items.add(tempItem);

                } else {
                    tempItem.shapeType = (String) change.newValue;        //shape_type
                    // Flagging the record makes the posted updatePage redraw it.
                    tempItem.isNeedUpdate = true;
                    pos = readItemPos(tempItem.id);
                    pages[currentPageNum].items.set(pos, tempItem);
                }

                continue;
            }

            //check this is about property
            if (isDouble(attribute)) {
                // Splits an attribute such as "12.5" into record id "12" and slot index 5.
                int dotPos = attribute.indexOf(".");
                String aid = attribute.substring(0, dotPos);                //whiteboard Id
                int propertyIndex = Integer.parseInt(attribute.substring(dotPos + 1)); //property index

                //check data already exist
                tempItem = readItem(aid);
                if (tempItem == null) {
                    // A property can arrive before the record's type, so a record without a type
                    // is created to hold it.
                    tempItem = new whiteboardObj();
                    tempItem.id = aid;
                    tempItem.property[propertyIndex] = change.newValue;

                    pages[currentPageNum].items.add(tempItem);

                } else {
                    if (propertyIndex < tempItem.property.length) {
                        tempItem.property[propertyIndex] = change.newValue;
                        tempItem.isNeedUpdate = true;
                        pos = readItemPos(tempItem.id);
                        pages[currentPageNum].items.set(pos, tempItem);
                    }
                }
            }
        }

        // Posted even when every change in the batch was skipped. Only records flagged
        // isNeedUpdate are redrawn.
        updatePage(currentPageNum);
    }

    /**
     * Builds a record from a split command. Element 1 is the shape type, element 2 the start x,
     * element 3 the start y and the last element the id, which is also copied into slot 2. The
     * remaining slots are copied only when the array is long enough for that type; otherwise only
     * slot 0 is set.
     */
    public whiteboardObj getWhiteboardObj(String[] commandArray) {

        whiteboardObj pItem = new whiteboardObj();
        if (commandArray.length >= 3) {

            // the last element holds the shape id
            pItem.id = commandArray[commandArray.length - 1];
            pItem.shapeType = commandArray[1];
            pItem.property[2] = pItem.id;

            switch (pItem.shapeType) {
                case "4":
                    // For type 4 with at least 10 elements, elements 3 to 9 go to slots 1 and 3 to
                    // 8, skipping slot 2, which holds the id.
                    pItem.property[0] = commandArray[2];

                    if (commandArray.length >= 10) {
                        pItem.property[1] = commandArray[3];
                        pItem.property[3] = commandArray[4];
                        pItem.property[4] = commandArray[5];
                        pItem.property[5] = commandArray[6];
                        pItem.property[6] = commandArray[7];
                        pItem.property[7] = commandArray[8];
                        pItem.property[8] = commandArray[9];
                    }
                    break;
                case "1":
                case "3":
                case "2":
                    // For types 1, 2 and 3 with ten elements, for example [c, "1", "10", "20", a,
                    // b, c, d, e, "42"], the record gets id "42", x "10", y "20", and slots 3 to 7
                    // from elements 4 to 8.
                    pItem.property[0] = commandArray[2];

                    if (commandArray.length >= 9) {
                        pItem.property[1] = commandArray[3];
                        pItem.property[3] = commandArray[4];
                        pItem.property[4] = commandArray[5];
                        pItem.property[5] = commandArray[6];
                        pItem.property[6] = commandArray[7];
                        pItem.property[7] = commandArray[8];
                    }
                    break;

                case "7":
                    pItem.property[0] = commandArray[2];

                    if (commandArray.length >= 13) {
                        pItem.property[1] = commandArray[3];
                        pItem.property[3] = commandArray[4];
                        pItem.property[4] = commandArray[5];
                        pItem.property[5] = commandArray[6];
                        pItem.property[6] = commandArray[7];
                        pItem.property[7] = commandArray[8];
                        pItem.property[8] = commandArray[9];
                        pItem.property[9] = commandArray[10];
                        pItem.property[10] = commandArray[11];
                        pItem.property[11] = commandArray[12];
                    }
                    break;

                case "10":
                    // Type 10 reorders its fields: element 8 goes to slot 5, which ReflashPageItem
                    // reads as the image URL, and elements 6 and 7 go to slots 6 and 7. Slot 8 is
                    // fixed at 0, which ReflashPageItem reads as the image flag.
                    pItem.property[0] = commandArray[2];

                    if (commandArray.length >= 9) {
                        pItem.property[1] = commandArray[3];
                        pItem.property[3] = commandArray[4];
                        pItem.property[4] = commandArray[5];
                        pItem.property[5] = commandArray[8];
                        pItem.property[6] = commandArray[6];
                        pItem.property[7] = commandArray[7];
                        pItem.property[8] = 0;
                    }
                    break;

                case "6":
                case "11":
                    pItem.property[0] = commandArray[2];
                    if (commandArray.length >= 10) {
                        pItem.property[1] = commandArray[3];
                        // For types 6 and 11, slots 3 and 4 come from elements 6 and 7. Elements 4
                        // and 5 are not used.
                        pItem.property[3] = commandArray[6];
                        pItem.property[4] = commandArray[7];

                        ArrayList<Map> pointSet = new ArrayList<Map>();
                        // The (0,0) origin entry stays last, because each parsed point is inserted
                        // just before it.
                        Map<String, Object> point = new HashMap<String, Object>();
                        point.put("x", 0);
                        point.put("y", 0);
                        pointSet.add(point);

                        // Points are read from element 8 up to, but not including, the last
                        // element, which is the id. For "3,4" and "5,6" the list becomes (3,4),
                        // (5,6), (0,0). An element that does not split into exactly two parts is
                        // dropped.
                        for (int i = 8; i < commandArray.length - 1; i++) {
                            String[] xy = commandArray[i].split(",");
                            if (xy.length == 2) {
                                point = new HashMap<String, Object>();
                                // Parsed coordinates are stored as strings, while the origin uses
                                // integers. toInt accepts both.
                                point.put("x", xy[0]);
                                point.put("y", xy[1]);
                                pointSet.add(pointSet.size() - 1, point);
                            }
                        }

                        pItem.property[5] = pointSet;
                    }
                    break;
            }
        }

        return pItem;
    }


    /**
     * Replaces any record with the same id, then appends the new one so it ends up last. The array
     * is grown first when pagenum is past numOfPage.
     */
    public void addChildAtPage(whiteboardObj item, int pagenum) {
        if (pagenum >= numOfPage) {
            extendArraySize(pagenum + 1);
        }
        for (int i = 0; i < pages[pagenum].items.size(); i++) {
            if (pages[pagenum].items.get(i).id.equals(item.id)) {
                pages[pagenum].items.remove(i);
            }
        }

        pages[pagenum].items.add(item);
    }

    /**
     * Removes only the first matching record. Views are not touched.
     */
    public void removeChildAtPage(String id, int pagenum) {
        for (int i = 0; i < pages[pagenum].items.size(); i++) {
            if (pages[pagenum].items.get(i).id.equals(id)) {
                pages[pagenum].items.remove(i);
                break;
            }
        }
    }

    /**
     * Rebuilds a page on the main thread, since Android views must be changed there. The parameter
     * hides the field of the same name. Unlike updatePage, it adds a new view for every record
     * regardless of isNeedUpdate, and existing views are removed only when a clear is pending.
     */
    public void reDrawPage(final int currentPageNum) {
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (isNeedClearPage) {
                    whiteboard.removeAllViews();
                    isNeedClearPage = false;
                }

                if (pages[currentPageNum].items != null) {

                    whiteboardObj pageItem;
                    for (int i = 0; i < pages[currentPageNum].items.size(); i++) {
                        pageItem = pages[currentPageNum].items.get(i);
                        // The flag is cleared before drawing, so a later updatePage does not draw
                        // these records again.
                        pageItem.isNeedUpdate = false;
                        pages[currentPageNum].items.set(i, pageItem);
                        WbImageView pageLayout = new WbImageView(whiteboard.getContext(), whiteboard.wbInternalInterface, wbEventInterface);
                        pageLayout.id = pageItem.id;
                        pageLayout.shapeType = pageItem.shapeType;
                        whiteboard.addView(pageLayout);
                        // Relies on whiteboard.getChild finding the view just added under this id.
                        ReflashPageItem(pageItem.id, pageItem);
                    }
                }
            }
        });
    }


    /**
     * Incremental refresh on the main thread. Only flagged records are redrawn. The view is looked
     * up by id and created only when it is missing, so repeated syncs do not stack duplicate
     * views.
     */
    public void updatePage(final int currentPageNum) {
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (isNeedClearPage) {
                    whiteboard.removeAllViews();
                    isNeedClearPage = false;
                }

                if (pages[currentPageNum].items != null) {
                    whiteboardObj pageItem;
                    for (int i = 0; i < pages[currentPageNum].items.size(); i++) {
                        pageItem = pages[currentPageNum].items.get(i);
                        if (pageItem.isNeedUpdate) {
                            pageItem.isNeedUpdate = false;
                            pages[currentPageNum].items.set(i, pageItem);
                            WbImageView pageLayout = (WbImageView) whiteboard.getChild(pageItem.id);
                            if (pageLayout == null) {
                                pageLayout = new WbImageView(whiteboard.getContext(), whiteboard.wbInternalInterface, wbEventInterface);
                                pageLayout.id = pageItem.id;
                                pageLayout.shapeType = pageItem.shapeType;
                                whiteboard.addView(pageLayout);
                            }
                            ReflashPageItem(pageItem.id, pageItem);
                        }

                    }
                }

                // Set even when there was nothing to redraw.
                isUpdateFinish = true;
            }
        });
    }

    /**
     * Draws one record on the main thread. If a view with this id already exists, the first model
     * record with that id is removed, and the given pageItem is added back further down, so the
     * passed object replaces it at the end of the list. Otherwise a view is created and inserted
     * by numeric id.
     */
    public void addChild(final String id, final String shapeType, final whiteboardObj pageItem) {

        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (isNeedClearPage) {
                    whiteboard.removeAllViews();
                    isNeedClearPage = false;
                }

                if (whiteboard.isChildExist(id)) {
                    for (int i = 0; i < pages[currentPageNum].items.size(); i++) {
                        if (pages[currentPageNum].items.get(i).id.equals(id)) {
                            pages[currentPageNum].items.remove(i);
                            break;
                        }
                    }

                } else {
                    WbImageView pageLayout = new WbImageView(whiteboard.getContext(), whiteboard.wbInternalInterface, wbEventInterface);
                    pageLayout.id = id;
                    pageLayout.shapeType = shapeType;

                    //sort child view
                    int index = 0;
                    // Both the new id and every child's id must parse as integers. With children
                    // 3, 8 and 15 and new id 10, index ends at 1 (id 8), so the view is inserted
                    // at 2, giving 3, 8, 10, 15. With no children the loop does not run and the
                    // view is appended.
                    for (int i = 0; i < whiteboard.getChildCount(); i++) {

                        if (Integer.parseInt(pageLayout.id) > Integer.parseInt(((WbImageView) whiteboard.getChildAt(i)).id)) {
                            index = i;
                        }
                    }

                    if (index < whiteboard.getChildCount()) {
                        whiteboard.addView(pageLayout, index + 1);
                    } else {
                        whiteboard.addView(pageLayout);
                    }
                }

                // contains relies on equals, which whiteboardObj does not override, so this tests
                // for the same object.
                if (!pages[currentPageNum].items.contains(pageItem)) {
                    pages[currentPageNum].items.add(pageItem);
                }
                ReflashPageItem(id, pageItem);
            }
        });
    }

    /**
     * Removes only the view. The model record stays in its page.
     */
    public void removeChild(final String id) {
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                whiteboard.removeChild(id);
            }
        });
    }

    /**
     * Turns a record into a drawable item and positions its view. It is called from the posted
     * runnables and dereferences the view that whiteboard.getChild returns for the id. A record
     * without a type or start position is hidden. A record missing any other required slot returns
     * early, leaving the view visible but not redrawn.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void ReflashPageItem(String id, whiteboardObj pageItem) {

        WbImageView pageLayout = (WbImageView) whiteboard.getChild(id);
        WbItem wbItem = null;

        String ShapeType = pageItem.shapeType;
        if (ShapeType == null) {
            pageLayout.setVisibility(View.INVISIBLE);
            return;
        }

        if (pageItem.property[0] == null || pageItem.property[1] == null) {
            pageLayout.setVisibility(View.INVISIBLE);
            return;
        }
        pageLayout.setVisibility(View.VISIBLE);

        int x_start = toInt(pageItem.property[0]);
        int y_start = toInt(pageItem.property[1]);

        // Whenever a record with a type and position is refreshed, any child with id "-2000" is
        // hidden.
        if (whiteboard.isChildExist("-2000")) {
            whiteboard.getChild("-2000").setVisibility(View.INVISIBLE);
        }
        //set drawgraphic property
        switch (ShapeType) {
            case "1": {
                if (pageItem.property[3] == null || pageItem.property[4] == null ||
                        pageItem.property[5] == null || pageItem.property[6] == null ||
                        pageItem.property[7] == null) return;

                // Slots 3 and 4 are offsets that are added to the start point to form an absolute
                // end point. Start (10,20) with offsets (30,-5) gives an end point of (40,15).
                wbItem = new Line(x_start, y_start, pageLayout.id,
                        toInt(pageItem.property[3]) + x_start,
                        toInt(pageItem.property[4]) + y_start,
                        toInt(pageItem.property[5]),
                        toInt(pageItem.property[6]));

                // min and max keep left below right even when width or height is negative. The
                // bounds are padded by lineSize plus one pixel.
                pageLayout.layout(Math.min(wbItem.x, wbItem.x + wbItem.width), Math.min(wbItem.y, wbItem.y + wbItem.height),
                        Math.max(wbItem.x, wbItem.x + wbItem.width) + wbItem.lineSize + 1, Math.max(wbItem.y, wbItem.y + wbItem.height) + wbItem.lineSize + 1);
            }
            break;

            case "2": {
                if (pageItem.property[3] == null || pageItem.property[4] == null ||
                        pageItem.property[5] == null || pageItem.property[6] == null ||
                        pageItem.property[7] == null)
                    return;

                // Rectangle and Circle receive slots 3 to 7 unchanged and use the same normalised
                // bounds, without the extra pixel.
                wbItem = new Rectangle(x_start, y_start, pageLayout.id,
                        toInt(pageItem.property[3]),
                        toInt(pageItem.property[4]),
                        toInt(pageItem.property[5]),
                        toInt(pageItem.property[6]),
                        toInt(pageItem.property[7]));

                pageLayout.layout(Math.min(wbItem.x, wbItem.x + wbItem.width), Math.min(wbItem.y, wbItem.y + wbItem.height),
                        Math.max(wbItem.x, wbItem.x + wbItem.width) + wbItem.lineSize, Math.max(wbItem.y, wbItem.y + wbItem.height) + wbItem.lineSize);
            }
            break;
            case "3": {
                if (pageItem.property[3] == null || pageItem.property[4] == null ||
                        pageItem.property[5] == null || pageItem.property[6] == null ||
                        pageItem.property[7] == null)
                    return;

                wbItem = new Circle(x_start, y_start, pageLayout.id,
                        toInt(pageItem.property[3]),
                        toInt(pageItem.property[4]),
                        toInt(pageItem.property[5]),
                        toInt(pageItem.property[6]),
                        toInt(pageItem.property[7]));

                pageLayout.layout(Math.min(wbItem.x, wbItem.x + wbItem.width), Math.min(wbItem.y, wbItem.y + wbItem.height),
                        Math.max(wbItem.x, wbItem.x + wbItem.width) + wbItem.lineSize, Math.max(wbItem.y, wbItem.y + wbItem.height) + wbItem.lineSize);
            }
            break;

            case "4": {
                if (pageItem.property[3] == null || pageItem.property[4] == null ||
                        pageItem.property[5] == null || pageItem.property[6] == null ||
                        pageItem.property[7] == null || pageItem.property[8] == null)
                    return;

                wbItem = new Triangle(x_start, y_start, pageLayout.id,
                        toInt(pageItem.property[3]),
                        toInt(pageItem.property[4]),
                        toInt(pageItem.property[5]),
                        toInt(pageItem.property[6]),
                        toInt(pageItem.property[7]),
                        toInt(pageItem.property[8]));

                pageLayout.layout(Math.min(wbItem.x, wbItem.x + wbItem.width), Math.min(wbItem.y, wbItem.y + wbItem.height),
                        Math.max(wbItem.x, wbItem.x + wbItem.width) + wbItem.lineSize, Math.max(wbItem.y, wbItem.y + wbItem.height) + wbItem.lineSize);

                // The whiteboard is invalidated here as well as after drawShape at the end of the
                // method.
                whiteboard.invalidate();

            }
            break;
            
            case "7":
				if (pageItem.property[3] == null || pageItem.property[4] == null
						|| pageItem.property[5] == null
						|| pageItem.property[6] == null
						|| pageItem.property[7] == null
						|| pageItem.property[8] == null
						|| pageItem.property[9] == null
						|| pageItem.property[10] == null
						|| pageItem.property[11] == null)
					return;
				// Width and height come from slots 3 and 4 and are clamped before use.
				int height = toInt(pageItem.property[4]);
				int width = toInt(pageItem.property[3]);

				// A width below 45 becomes 250, and both sides are capped at 2048. Width 30 and
				// height 3000 become 250 by 2048.
				if (width < 45) {
					width = 250;
				}

				if (height > 2048) {
					height = 2048;
				}
				if (width > 2048) {
					width = 2048;
				}

				String temp = ((String) pageItem.property[6]);
				wbItem = new Text(x_start, y_start, pageLayout.id, width, height, toInt(pageItem.property[5]), temp,
						((String) pageItem.property[7]), toInt(pageItem.property[8]),
						toBoolean(pageItem.property[9]), toBoolean(pageItem.property[10]),
						toBoolean(pageItem.property[11]));
				// The bounds use the clamped local width and height, not the item's fields, and
				// are not padded by a line size.
				pageLayout.layout(Math.min(wbItem.x, wbItem.x + width), Math.min(wbItem.y, wbItem.y + height),
						Math.max(wbItem.x, wbItem.x + width), Math.max(wbItem.y, wbItem.y + height));
            
            break;

            case "10":
                // Any exception in this branch is logged only in debug builds. wbItem then stays
                // null, so nothing is drawn.
                try {

                    if (pageItem.property[3] == null || pageItem.property[4] == null ||
                            pageItem.property[5] == null || pageItem.property[8] == null) {
						return;
					}
                    int ppt_width = toInt(pageItem.property[3]);
                    int ppt_height = toInt(pageItem.property[4]);
                    String imageUrl = ((String) pageItem.property[5]);
                    int isPPTImg = toInt(pageItem.property[8]);
                    if (Connection.DEBUG) {
                        Log.d("sessionroommodule", "shareObject imageUrl: " + imageUrl);
                    }

                    // An image is drawn in playback, when its URL contains the session serial or a
                    // sticker asset path, or when the room type is none of the four listed.
                    // Otherwise the method returns and the view stays visible but empty.
                    if (isPlayback || imageUrl.contains(Connection.sessionSn) || imageUrl.contains("sticker/assets/") || 
                    		!((Connection.roomType == TutorMeetConstants.ROOM_TYPE_NORMAL) || 
                    				(Connection.roomType == TutorMeetConstants.ROOM_TYPE_WEBCAST1) || 
									(Connection.roomType == TutorMeetConstants.ROOM_TYPE_10MIN_SHORT_SESSION) || 
									(Connection.roomType == TutorMeetConstants.ROOM_TYPE_20MIN_SHORT_SESSION))) {

                        if (!TextUtils.isEmpty(TutorMeetConstants.MATERIAL_HOST)) {
                            int startIndex = imageUrl.indexOf("://") + "://".length();
                            String storageHostPrefix = imageUrl.substring(0, startIndex);
                            String urlSuffix = imageUrl.substring(startIndex).substring(imageUrl.substring(startIndex).indexOf("/"));
                            String replacedUrl = storageHostPrefix + TutorMeetConstants.MATERIAL_HOST + urlSuffix;

                            ImageLoader imageLoader = new ImageLoader(whiteboard.getContext());
                            // The rewritten URL is used only when the loader returns a non-null
                            // bitmap for it. Otherwise the original URL is kept.
                            if (imageLoader.getBitmap(replacedUrl) != null) {
                                imageUrl = replacedUrl;
                                if (Connection.DEBUG) {
                                    Log.d("sessionroommodule", "replaced imageUrl: " + imageUrl);
                                }
                            }
                        }

                        wbItem = new Image(x_start, y_start, pageLayout.id, ppt_width, ppt_height, imageUrl, isPPTImg);
                        // Image bounds are taken directly from the item, with no min/max
                        // normalisation.
                        pageLayout.layout(wbItem.x, wbItem.y, wbItem.x + wbItem.width, wbItem.y + wbItem.height);
                    } else {
                    	return;
                    }
                } catch (Exception e) {
                    if (Connection.DEBUG) {
                        Log.d("sessionroommodule", String.valueOf(e.getMessage()));
                    }
                }
                break;
                
            case "6":
            case "11":
                if (pageItem.property[3] == null || pageItem.property[4] == null ||
                        pageItem.property[5] == null) {
                    return;
                }

                // The marker's size is the larger of the line size and the largest point
                // coordinate. With lineSize 4 and points (3,4), (5,6), (0,0), the size is 5 by 6,
                // and the layout runs from (x,y) to (x+9, y+10).
                int lineSize = toInt(pageItem.property[3]);
                try {
                    int width_point = lineSize;
                    int height_point = lineSize;

                    // A slot 5 that is not a list of maps fails here or in toInt, and the catch
                    // below swallows the failure.
                    ArrayList<Map> point = (ArrayList<Map>) pageItem.property[5];
                    for (int i = 0; i < point.size(); i++) {
                        if (toInt(point.get(i).get("x")) > width_point)
                            width_point = toInt(point.get(i).get("x"));
                        if (toInt(point.get(i).get("y")) > height_point)
                            height_point = toInt(point.get(i).get("y"));
                    }

                    // Types 6 and 11 build the same Marker and differ only in the last argument: 1
                    // for type 6, 0 for type 11.
                    if (ShapeType.equals("6")) {
                        wbItem = new Marker(x_start, y_start, pageLayout.id,
                                width_point,
                                height_point,
                                toInt(pageItem.property[3]),
                                toInt(pageItem.property[4]),
                                (ArrayList<Map>) pageItem.property[5],
                                1);

                    } else if (ShapeType.equals("11")) {
                        wbItem = new Marker(x_start, y_start, pageLayout.id,
                                width_point,
                                height_point,
                                toInt(pageItem.property[3]),
                                toInt(pageItem.property[4]),
                                (ArrayList<Map>) pageItem.property[5],
                                0);
                    }

                    pageLayout.layout(Math.min(x_start, x_start + width_point),
                            Math.min(y_start, y_start + height_point),
                            Math.max(x_start, x_start + width_point) + lineSize,
                            Math.max(y_start, y_start + height_point) + lineSize);
                } catch (Exception e) {
                    if (Connection.DEBUG) {
                        Log.d("sessionroommodule", String.valueOf(e.getMessage()));
                    }
                }

                break;
        }

        // wbItem is still null for an unknown type or when a branch failed in its try block, so
        // nothing is drawn in those cases.
        if (wbItem != null) {
            pageLayout.drawShape(wbItem);
            whiteboard.invalidate();
        }

    }

    /**
     * Only grows the array. Every new slot first gets a fresh Page, then the old pages are copied
     * over the first slots so they keep their items. Growing from 2 to 4 keeps pages 0 and 1 and
     * adds empty pages 2 and 3. pages must already be non-null.
     */
    public void extendArraySize(int arrayLength) {    //extend size

        if (this.pages.length < arrayLength) {
            this.numOfPage = arrayLength;

            // A shallow clone: the copied slots refer to the same Page objects as before.
            Page[] temp = this.pages.clone();

            this.pages = new Page[arrayLength];
            for (int i = 0; i < this.numOfPage; i++) {
                this.pages[i] = new Page(i);
            }
            System.arraycopy(temp, 0, this.pages, 0, temp.length);
        }
    }


    /**
     * Goes through the string form and Double, so Integer, Double and numeric String all work. The
     * fraction is truncated toward zero: "12.9" gives 12 and "-3.7" gives -3. A null becomes
     * "null", which fails to parse.
     */
    public int toInt(Object property) {
        Double temp = Double.parseDouble(property + "");
        return temp.intValue();
    }

    /**
     * Returns true only for the text "true" in any letter case. Anything else, including null,
     * gives false.
     */
    public boolean toBoolean(Object property) {
        return Boolean.valueOf(property + "");
    }

    /**
     * "7" gives true, while "7.2" and "" give false.
     */
    private boolean isInteger(String input) {
        boolean isInt = false;
        try {
            Integer.parseInt(input);
            isInt = true;
        } catch (NumberFormatException e) {

        }

        return isInt;
    }

    /**
     * Accepts "7.2" and also plain integers such as "7", which is why pageSync tests isInteger
     * first.
     */
    private boolean isDouble(String input) {
        boolean isInt = false;
        try {
            Double.parseDouble(input);
            isInt = true;
        } catch (NumberFormatException e) {

        }

        return isInt;
    }

}
