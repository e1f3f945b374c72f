/*
 * Holds one WbImageView child per shape. It turns touch gestures into shapes, key events into
 * text, and also handles selection, scaling and sideways page dragging. dispatchTouchEvent splits
 * on hasServiceClientDrawEvent and drawType. With a drawing tool, each move rebuilds wbItem, lays
 * out the current child and redraws it, and the release hands the result to
 * wbEventInterface.createShape. In cursor mode, GestureListener's long press prepares the grabber,
 * and later downs and ups decide whether it runs or goes idle. wbItem, wbImageView and stringText
 * are shared by touch drawing, key handling, updateTextView and the keyboard callbacks.
 * wbEventInterface and mSoftKeyboard (via setSoftKeyboard) must be set before shapes or text are
 * created.
 */
package com.lorvidor.whiteboardmodule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidor.whiteboardmodule.Components.Circle;
import com.lorvidor.whiteboardmodule.Components.Image;
import com.lorvidor.whiteboardmodule.Components.Line;
import com.lorvidor.whiteboardmodule.Components.Marker;
import com.lorvidor.whiteboardmodule.Components.Rectangle;
import com.lorvidor.whiteboardmodule.Components.Text;
import com.lorvidor.whiteboardmodule.Components.Triangle;
import com.lorvidor.whiteboardmodule.Components.WBInternalInterface;
import com.lorvidor.whiteboardmodule.Components.WbImageView;
import com.lorvidor.whiteboardmodule.Components.WbItem;
import com.selmelia.whiteboardmodule.WbLongPressGrabber;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implements WBInternalInterface itself, so children can call back into the board for selection,
 * text editing and keyboard events.
 */
public class Whiteboard extends ViewGroup implements WBInternalInterface {
    /**[Interface]*/
    public WBInternalInterface wbInternalInterface;

    /**[移動與縮放]*/
    public int movingX=0;
    public int movingY=0;
    public float scaleOverall=1;
    public boolean afterScale=false;
    /**
     * initialX and initialY are recorded only on the first setScale call that has children,
     * guarded by afterScale, as the first child's offset from movingX/movingY.
     */
    public int initialX;
    public int initialY;

    /**[繪圖相關]*/
    public WBEventInterface wbEventInterface;
    /**
     * The child currently being drawn or edited. Touch drawing, key input, updateTextView and the
     * keyboard show callback all read and replace it.
     */
    public WbImageView wbImageView;
    /**
     * Shape data under construction. A draw-mode move fills it and a draw-mode release clears it
     * after createShape; for text it stays as the item receiving typed characters.
     */
    private WbItem wbItem;

    /**[繪圖設定]*/
    public String drawType="0";
    public int lineSize=4;
    public int lineColor= Color.rgb(255,0,0);
    public int fillColor=0;
    public int triangleType=0;
    public int textColor=0;
    public String font="_sans";
    public int fontSize=12;
    public boolean bold=false;
    public boolean italic=false;
    public boolean underline=false;

    /**[起訖點]*/
    private int stop_x;
    private int stop_y;
    /**
     * Raw screen position of the last down, compared with later moves through the grabber's range
     * check.
     */
    private Point coord_ori;

    /**context*/
    private Context context;

    /**[繪圖工具列]*/
    public String selectedId= "";
    public boolean hasSelected=false;
    /**
     * Gates all drawing and selection; while false, touches take only the gesture, pinch and
     * page-drag path.
     */
    public boolean hasServiceClientDrawEvent=false;

    /**[文字輸入相關]*/
    private SoftKeyboard mSoftKeyboard;
    /**
     * Text buffer of the current Text item. Key events append to it or trim it, then copy it into
     * wbItem.text.
     */
    private String stringText;

    /**[模式]*/
    private int mode=0;
    /**
     * Distance between the first two pointers, taken when a second finger lands or when a down
     * already has two pointers.
     */
    private float beforeLength;
    private float scale=1.05f;
    /**
     * Set during a page drag once the horizontal travel from the down point exceeds half the board
     * width.
     */
    private boolean isChagePage=false;
    private int changePageX;
    /**
     * changePageX is the last x used for incremental page-drag shifts. changePageWbImageView is
     * removed from the board on every release in the gesture branch.
     */
    private WbImageView changePageWbImageView;
    /**
     * Translation in effect before the keyboard pushed the board up; onSoftKeyboardHide restores
     * it.
     */
    private float mTranslationY;

    /**[Marker]*/
    private ArrayList<Map> originalPoints=new ArrayList<Map>();

    /**[長按]*/
    private WbLongPressGrabber mGrabber;
    private GestureDetector gestureDetector;

    /**[Material]*/
    private ArrayList<Material> materials=new ArrayList<Material>();
    /**
     * Describes one material image by URL, size and visibility. Without a size it defaults to
     * 700x528.
     */
    public class Material
    {
        public boolean isVisible=true;
        public String imgUrl;
        public int width = 700;
        public int height = 528;
        public Material(String imgUrl)
        {
            this.imgUrl =imgUrl;
        }

        public Material(String imgUrl,int imgWidth,int imgHeight)
        {
            this.imgUrl =imgUrl;
            this.width=imgWidth;
            this.height=imgHeight;
        }
    }

    /**
     * Returns null when index is at or past the end; a negative index still reaches ArrayList.get,
     * which throws.
     */
    public Material getMaterialAt(int index)
    {
        if(materials.size()>index)
        {
            return materials.get(index);
        }
        else
        {
            return null;
        }
    }

    /**
     * Counts only materials whose isVisible is true, whereas getMaterialTotalNum counts hidden
     * ones too.
     */
    public int getMaterialNum()
    {
        int num=0;
        for(int i=0;i<materials.size();i++)
        {
            if(materials.get(i).isVisible==true) num++;
        }
        return num;
    }

    public int getMaterialTotalNum()
    {
        return materials.size();
    }

    public void addMaterial(Material material)
    {
        materials.add(material);
    }

    public void removeMaterial(Material material)
    {
        materials.remove(material);
    }

    /**
     * Removes by position. Java picks this overload for an int argument and the Material overload
     * for an object.
     */
    public void removeMaterial(int index)
    {
        materials.remove(index);
    }

    public void clearMaterials()
    {
        materials.clear();
    }


    /**[Handler]*/
    private Handler mHandler=new Handler();


    public Whiteboard(Context context) {
        super(context);
        initial(context);
    }

    public Whiteboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial(context);
    }

    public  Whiteboard(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        initial(context);
    }

    /**
     * Shared by all three constructors: creates the gesture detector around GestureListener,
     * creates the grabber, and points wbInternalInterface at this board.
     */
    public void initial(Context context)
    {
        gestureDetector=new GestureDetector(context,new GestureListener(this));
        mGrabber=new WbLongPressGrabber();
        // Makes the ViewGroup ask getChildStaticTransformation for each child while drawing.
        setStaticTransformationsEnabled(true);
        this.context = context;
        wbInternalInterface=this;
    }

    /*[long-press grabber start]*/
    public WbLongPressGrabber getGrabber()
    {
        return mGrabber;
    }
    /*gesture listener*/
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Board the listener re-dispatches long-press events to.
         */
        Whiteboard whiteboard;
        /*constructor*/
        public GestureListener(Whiteboard whiteboard)
        {
            this.whiteboard=whiteboard;
        }
        /**
         * Returning true from onDown lets the detector keep tracking the sequence, which it needs
         * in order to report a long press later.
         */
        @Override
        public boolean onDown(MotionEvent e)
        {
            return true;
        }
        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            return true;
        }
        /**
         * A long press acts only when service drawing is enabled, the tool is the cursor and the
         * grabber is idle. It then prepares the grabber and feeds the same event back through
         * dispatchTouchEvent, so the grabber-aware branch sees it.
         */
        @Override
        public void onLongPress(MotionEvent e)
        {
            /*check if draw event is allowed (from service client)*/
            /*if event is allowed, and currently is mouse click(cursor), then selecting shape*/
            if(hasServiceClientDrawEvent)
            {
                String drawType=Whiteboard.this.drawType;
                WbItem wbItem=Whiteboard.this.wbItem;
                /*[selected is cursor]*/
                if(drawType=="0")
                {
                    if(getGrabber().isIdle())
                    {
                        getGrabber().prepare();
                        whiteboard.dispatchTouchEvent(e);
                    }

                }
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return true;
        }
    }
    /*[long-press grabber end]*/

    protected void onLayout(boolean changed, int l, int t, int r, int b){
    }
    
    /**
     * Shifts every child by (x, y) from its current frame. Each child is cast to WbImageView, so a
     * child of another type would throw ClassCastException.
     */
    public void setPosition(int x,int y)
    {
        for(int i =0 ; i < this.getChildCount() ; i++)
        {
            WbImageView childView = (WbImageView) this.getChildAt(i);
            childView.layout(x + childView.getLeft(), y + childView.getTop(), x + childView.getLeft() + childView.getWidth(),y + childView.getTop() + childView.getHeight());
        }
    }

    /**
     * Rescales all children around the first child. Scales below 0.7 and repeats of the current
     * scale are ignored.
     */
    public void setScale(float s)
    {
        if (s < 0.7) return;
        if (s == scaleOverall) return;
        if (this.getChildCount() > 0) {
            // rate is the new scale over the old one. For example, going from 1 to 2 gives rate 2;
            // a child whose left is 50 px right of the first child's left, and which is 80 px
            // wide, lands 100 px right of movingX and is 160 px wide.
            float rate = 1/scaleOverall*s;
            scaleOverall=s;
            WbImageView child1 = (WbImageView) this.getChildAt(0);
            int l1 = child1.getLeft();
            int t1 = child1.getTop();
            // Captured only once, so later scales keep the offset measured before any scaling.
            if (!afterScale) {
                initialX=l1-movingX;
                initialY=t1-movingY;
                afterScale = true;
            }
            for (int i = 0; i < this.getChildCount(); i++) {
                WbImageView childView = (WbImageView) this.getChildAt(i);
                int left = movingX + Math.round((float) (childView.getLeft() - l1) * rate);
                int top = movingY + Math.round((float) (childView.getTop() - t1) * rate);
                int right = left + Math.round((float) (childView.getRight() - childView.getLeft()) * rate);
                int bottom = top + Math.round((float) (childView.getBottom() - childView.getTop()) * rate);
                childView.setFrameOverride(left, top, right, bottom);
            }
            this.invalidate();
        }
    }

    public WbImageView createWbImageView(String shapeType)
    {
        WbImageView wbImageView=new WbImageView(context,this,wbEventInterface);
        wbImageView.shapeType=shapeType;
        addView(wbImageView);
        return wbImageView;
    }
    /*based on view index create shape*/
    public WbImageView createWbImageView(String shapeType,int viewIndex)
    {
        // Inserts at viewIndex rather than appending, which decides the new child's drawing order
        // among the existing shapes.
        WbImageView wbImageView=new WbImageView(context,this,wbEventInterface);
        wbImageView.shapeType=shapeType;
        addView(wbImageView,viewIndex);
        return wbImageView;
    }

    /**
     * Never intercepts; all board-level handling happens in dispatchTouchEvent before children see
     * events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Routes key input into stringText. System keys, left shift, delete and forward delete add no
     * characters, and only delete on key-up trims the last character. For example, "ab" becomes
     * "a", the item is redrawn and wbEventInterface.updateShape is notified.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean processed = false;
        if( event.isSystem() || event.getKeyCode() == KeyEvent.KEYCODE_SHIFT_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DEL || event.getKeyCode() == KeyEvent.KEYCODE_FORWARD_DEL) {
            if(event.getKeyCode() == KeyEvent.KEYCODE_DEL)
            {
                // Trimming needs an active item and non-empty text. Acting only on ACTION_UP keeps
                // one press from deleting twice.
                if(wbItem != null && stringText != null && stringText.length() > 0 && event.getAction() == KeyEvent.ACTION_UP)
                {
                    stringText = stringText.substring(0,stringText.length()-1);
                    wbItem.text = stringText;
                    wbImageView.drawShape(wbItem);
                    wbEventInterface.updateShape(wbImageView, wbItem);
                }
            }
        } else {
            switch (event.getAction()) {
                case KeyEvent.ACTION_UP:
                    // Appending only on ACTION_UP adds each character once per press.
                    // ACTION_MULTIPLE carries a whole string in getCharacters.
                    stringText += (char)event.getUnicodeChar();
                    break;
                case KeyEvent.ACTION_MULTIPLE:
                    stringText += event.getCharacters();
                    break;
            }
            if (wbItem != null) {
                wbItem.text = stringText;
                wbImageView.drawShape(wbItem);
                wbEventInterface.updateShape(wbImageView, wbItem);
            }
            // Only this branch forwards to the superclass. The system, shift and delete branch
            // returns false, so those keys count as unhandled by the board.
            processed = super.dispatchKeyEvent(event);
        }
        return processed;
    }

    /**
     * The keyboard opens only when the view actually accepts focus; mSoftKeyboard must have been
     * set by then.
     */
    public void showSoftKeyboard(View view)
    {
        if (view.requestFocus())
        {
            mSoftKeyboard.openSoftKeyboard();
        }
    }

    /**
     * Returns true, claiming the stream, except in the "100" pass-through and the active-grabber
     * branch, which return the superclass result.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        /*[serviceClient applies event]*/
        if(hasServiceClientDrawEvent&&drawType!="0"&&drawType!="100")
        {
            // Drawing-tool branch: each stroke gets its own child, rebuilt on every move.
            switch (event.getAction()&MotionEvent.ACTION_MASK) {
                /*press mouse*/
                case MotionEvent.ACTION_DOWN: {
                    /*clear up points when starting new shape*/
                    originalPoints.clear();
                    // The down point is both the first marker point and the fixed corner of line,
                    // rectangle, circle, triangle and text shapes.
                    stop_x=(int)event.getX();
                    stop_y=(int)event.getY();
                    coord_ori=new Point((int)event.getRawX(),(int)event.getRawY());
                    // Mode 6 tells ACTION_MOVE that a stroke started here, so moves that began
                    // elsewhere build nothing.
                    mode=6;
                    /*first point*/
                    Map<String, Integer> tmpPoint = new LinkedHashMap<String, Integer>();
                    tmpPoint.put("x",stop_x);
                    tmpPoint.put("y",stop_y);
                    originalPoints.add(tmpPoint);
                    // The child is created at once; on release it is removed again if no move
                    // produced a shape.
                    wbImageView=createWbImageView(drawType);

                }
                break;
                /*mouse up*/
                case MotionEvent.ACTION_UP: {
                    // Text tool. A release while the keyboard is showing just dismisses it and
                    // discards this stroke's child. Otherwise a 250x50 empty Text is placed at the
                    // down point, made focusable, given the keyboard and reported right away, and
                    // later key events fill it in.
                    if (drawType.equals("7")) {
                        if (mSoftKeyboard.isShowing()) {
                            removeView(wbImageView);
                            closeSoftKeyboard();
                        } else {
                            stringText = "";
                            wbItem = new Text(stop_x, stop_y, 250, 50, textColor, stringText, font, fontSize, bold, italic, underline);
                            wbImageView.layout(Math.min(wbItem.x, wbItem.x + wbItem.width), Math.min(wbItem.y, wbItem.y + wbItem.height), Math.max(wbItem.x, wbItem.x + wbItem.width), Math.max(wbItem.y, wbItem.y + wbItem.height));
                            wbImageView.setFocusable(true);
                            wbImageView.setFocusableInTouchMode(true);
                            wbImageView.setClickable(true);
                            showSoftKeyboard(wbImageView);
                            wbEventInterface.createShape(wbImageView, wbItem);
                        }
                    } else {
                        // A stroke with at least one move is reported and wbItem cleared, so the
                        // next down starts fresh. A plain tap leaves wbItem null, and its empty
                        // child is dropped.
                        if (wbItem != null) {
                            wbEventInterface.createShape(wbImageView, wbItem);
                            wbItem=null;
                        } else {
                            removeView(wbImageView);
                        }
                    }
                    mode = 0;
                }
                break;
                /*mouse move*/
                case MotionEvent.ACTION_MOVE: {
                    if (mode == 6) {
                        switch (drawType) {
                            case "1":
                                wbItem = new Line(stop_x, stop_y, (int) event.getX(), (int) event.getY(), lineSize, lineColor);
                                // Line frames get lineSize+1 extra pixels on the right and bottom
                                // so the stroke is not clipped at the frame edge.
                                wbImageView.layout(Math.min(wbItem.x, wbItem.x + wbItem.width), Math.min(wbItem.y, wbItem.y + wbItem.height), Math.max(wbItem.x, wbItem.x + wbItem.width)+wbItem.lineSize+1, Math.max(wbItem.y, wbItem.y + wbItem.height)+wbItem.lineSize+1);
                                break;
                            case "2":
                                // Width and height can be negative when dragging up or left, and
                                // the min/max calls normalize the frame. Example: down at
                                // (100,100), move to (60,130) gives width -40 and height 30, so
                                // the frame is left 60, top 100, right 100+lineSize, bottom
                                // 130+lineSize.
                                wbItem = new Rectangle(stop_x, stop_y, (int) event.getX() - stop_x, (int) event.getY() - stop_y, lineSize, lineColor, fillColor);
                                wbImageView.layout(Math.min(wbItem.x, wbItem.x + wbItem.width), Math.min(wbItem.y, wbItem.y + wbItem.height), Math.max(wbItem.x, wbItem.x + wbItem.width)+wbItem.lineSize, Math.max(wbItem.y, wbItem.y + wbItem.height)+wbItem.lineSize);
                                break;
                            case "3":
                                wbItem = new Circle(stop_x, stop_y, (int) event.getX() - stop_x, (int) event.getY() - stop_y, lineSize, lineColor, fillColor);
                                wbImageView.layout(Math.min(wbItem.x, wbItem.x + wbItem.width), Math.min(wbItem.y, wbItem.y + wbItem.height), Math.max(wbItem.x, wbItem.x + wbItem.width)+wbItem.lineSize, Math.max(wbItem.y, wbItem.y + wbItem.height)+wbItem.lineSize);
                                break;
                            case "4":
                                wbItem = new Triangle(stop_x, stop_y, (int) event.getX() - stop_x, (int) event.getY() - stop_y, lineSize, lineColor, fillColor, triangleType);
                                wbImageView.layout(Math.min(wbItem.x, wbItem.x + wbItem.width), Math.min(wbItem.y, wbItem.y + wbItem.height), Math.max(wbItem.x, wbItem.x + wbItem.width)+wbItem.lineSize, Math.max(wbItem.y, wbItem.y + wbItem.height)+wbItem.lineSize);
                                break;
                            case "6":
                            // Marker: adds the new point, takes the smallest x and smallest y of
                            // all points as the top-left corner, and rebases every point on it.
                            // Example: (50,80), (40,90), (70,85) have corner (40,80) and become
                            // (10,0), (0,10), (30,5).
                            case "11":
                                /*marker*/
                                Map<String, Integer> tmpPoint = new LinkedHashMap<String, Integer>();
                                tmpPoint.put("x",(int)event.getX());
                                tmpPoint.put("y",(int)event.getY());
                                originalPoints.add(tmpPoint);
                                int oldX=(Integer)originalPoints.get(0).get("x");
                                int oldY=(Integer)originalPoints.get(0).get("y");
                                for(int i=1;i<originalPoints.size();i++)
                                {
                                    if(oldX>(Integer)originalPoints.get(i).get("x")) oldX=(Integer)originalPoints.get(i).get("x");
                                    if(oldY>(Integer)originalPoints.get(i).get("y")) oldY=(Integer)originalPoints.get(i).get("y");
                                }
                                /*points relative to the top-left corner*/
                                ArrayList<Map> points = new ArrayList<Map>();
                                for(int i=0;i<originalPoints.size();i++)
                                {
                                    Map<String, Integer> point = new LinkedHashMap<String, Integer>();
                                    point.put("x",(Integer)originalPoints.get(i).get("x")-oldX);
                                    point.put("y",(Integer)originalPoints.get(i).get("y")-oldY);
                                    points.add(point);
                                }
                                // The extents start at lineSize and take the largest offset.
                                // Rebased offsets are never negative, so the result is the larger
                                // of lineSize and the biggest offset; in the example with lineSize
                                // 4 that is 30 by 10.
                                int newMaxX = lineSize,newMaxY = lineSize;
                                for(int i=0;i<points.size();i++)
                                {
                                    if(Math.abs((Integer)points.get(i).get("x")) > Math.abs(newMaxX)) newMaxX = (Integer)points.get(i).get("x");
                                    if(Math.abs((Integer)points.get(i).get("y")) > Math.abs(newMaxY)) newMaxY = (Integer)points.get(i).get("y");
                                }
                                // "11" passes 0 and "6" passes 1 as the Marker's last argument;
                                // otherwise both build the same stroke.
                                if (drawType.equals("11")) {
                                    wbItem = new Marker(oldX, oldY, newMaxX, newMaxY, lineSize, lineColor, points, 0);
                                } else {
                                    wbItem = new Marker(oldX, oldY, newMaxX, newMaxY, lineSize, lineColor, points, 1);
                                }

                                wbImageView.layout(Math.min(wbItem.x, wbItem.x + wbItem.width), Math.min(wbItem.y, wbItem.y + wbItem.height), Math.max(wbItem.x, wbItem.x + wbItem.width)+wbItem.lineSize, Math.max(wbItem.y, wbItem.y + wbItem.height)+wbItem.lineSize);
                                break;
                        }
                        // Text items are drawn by key handling, so moves with the text tool do not
                        // redraw.
                        if(!"7".equals(drawType))
                        {
                            wbImageView.drawShape(wbItem);
                            this.invalidate();
                        }
                    }
                }
                break;
            }
        }
        else
        {
            /*[if service client is drawing event and drawtype is 100]*/
            if(hasServiceClientDrawEvent&&drawType=="100") return super.dispatchTouchEvent(event);
            /*[if service client is drawing event and the cursor is already active]*/
            if(hasServiceClientDrawEvent&&getGrabber().isActive())
            {
                // Grabber-active branch: decides whether a selection stays and otherwise lets
                // children handle events.
                switch (event.getAction()&MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        /*if is running, check if its clicking a shape*/
                        if(getGrabber().isRunning())
                        {
                            // While running, a down outside the selected child ends the selection:
                            // the grabber goes idle, borders are cleared, the keyboard closes, and
                            // the same event is dispatched again under the new grabber state.
                            View tmpView=this.getChild(getSelectedId());
                            Point cursor=new Point((int) event.getX(),(int)event.getY());
                            if(!getGrabber().isTouched(tmpView,cursor))
                            {
                                getGrabber().idle();
                                selectedId="";
                                setChildFocus(false);
                                childUnSelected(getSelectedId());
                                this.dispatchTouchEvent(event);
                                closeSoftKeyboard();
                                return true;
                            }
                        }
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                    {
                        // Releasing on the selected child after a long press starts the grabber
                        // running. Releasing elsewhere resets the selection the same way a down
                        // outside does.
                        if(getGrabber().isPreparing())
                        {
                            View tmpView=this.getChild(getSelectedId());
                            Point cursor=new Point((int) event.getX(),(int)event.getY());
                            if(getGrabber().isTouched(tmpView,cursor)) getGrabber().run();
                            else
                            {
                                getGrabber().idle();
                                selectedId="";
                                ((Whiteboard)this).setChildFocus(false);
                                ((Whiteboard)this).childUnSelected(getSelectedId());
                                this.dispatchTouchEvent(event);
                                return true;
                            }
                        }
                    }
                }
                // Every other event in this state reaches the children normally.
                return super.dispatchTouchEvent(event);
            }
            /*其他情況*/
            else
            {
                // The detector sees every event here so long presses can be reported even though
                // the board consumes the stream.
                gestureDetector.onTouchEvent(event);
                switch (event.getAction()&MotionEvent.ACTION_MASK) {
                    /*press mouse*/
                    case MotionEvent.ACTION_DOWN: {
                        stop_x=(int)event.getX();
                        stop_y=(int)event.getY();
                        coord_ori=new Point((int)event.getRawX(),(int)event.getRawY());
                        changePageX=stop_x;
                        // A down within the outer eighth of the width on either side returns
                        // before mode is set. For example, with width 800 that is x below 100 or
                        // above 700.
                        if((int)event.getX()<this.getWidth()/8||this.getWidth()-(int)event.getX()<this.getWidth()/8) return true;
                        mode=1;
                        if(event.getPointerCount()==2) beforeLength=spacing(event);
                    }
                    break;
                    /*mouse up*/
                    case MotionEvent.ACTION_UP: {
                    /*check if is in a page changing mode*/
                    /*change page*/
                        getGrabber().idle();
                        // Modes 7 and 8 move the children back by the total horizontal drag on
                        // release. Every release then clears the page-change flag and mode.
                        if(mode==7||mode==8)
                            this.setPosition(stop_x - (int) event.getX(), 0);
                        this.removeView(changePageWbImageView);
                        isChagePage=false;
                        mode = 0;
                    }
                    break;
                    /*mouse move*/
                    case MotionEvent.ACTION_MOVE: {
                    /*check if is in a dragging mode*/
                        Point coord_new=new Point((int)event.getRawX(),(int)event.getRawY());
                        // Once the grabber's range check reports the pointer outside 10 of the
                        // down position, the grabber is locked for the rest of the gesture.
                        if(!getGrabber().isInRange(coord_ori,coord_new,10)) getGrabber().lock();
                        // Single-finger and pinch modes consume moves without moving anything.
                        if(mode==1||mode==2) return true;
                        /*change page*/
                        if(mode==7)
                        {
                            // Travel beyond half the width marks a page change; a shorter drag
                            // leaves the flag false.
                            if(Math.abs((int)event.getX()-stop_x)>this.getWidth()/2)
                            {
                                isChagePage=true;
                            }
                            else
                            {
                                isChagePage=false;
                            }
                            // Children move by the change since the previous move, and changePageX
                            // then records the new x, so shifts add up to the total drag.
                            this.setPosition((int)event.getX()-changePageX,0);
                            changePageX=(int)event.getX();
                        }
                        else if(mode==8)
                        {
                            if(Math.abs((int)event.getX()-stop_x)>this.getWidth()/2)
                            {
                                isChagePage=true;
                            }
                            else
                            {
                                isChagePage=false;
                            }
                            this.setPosition((int)event.getX()-changePageX,0);
                            changePageX=(int)event.getX();
                        }
                    }
                    break;
                    /*second finger down*/
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A pinch starts only when the two pointers are more than 10 px apart, so
                        // nearly overlapping touches stay in their current mode.
                        if(spacing(event) > 10f){
                            mode=2;
                            beforeLength = spacing(event);
                        }
                        break;
                        /*second finger up*/
                    case MotionEvent.ACTION_POINTER_UP:
                        mode=0;
                        break;
                }
            }
        }
        return true;
    }

    /**
     * Returns the first child whose id equals target, or null. Children with a null id are
     * skipped.
     */
    public View getChild(String target)
    {
        View result=null;
        for(int i=0;i<this.getChildCount();i++)
        {
            WbImageView wbImageView=(WbImageView)this.getChildAt(i);
            if(wbImageView!=null&&wbImageView.id!=null)
            {
                if(wbImageView.id.equals(target)) return this.getChildAt(i);
            }
        }
        return result;
    }

    /**
     * Removes children whose id matches target and redraws the board.
     */
    public void removeChild(String target)
    {
        for(int i=0;i<this.getChildCount();i++)
        {
            WbImageView wbImageView=(WbImageView)this.getChildAt(i);
            if(wbImageView!=null&&wbImageView.id!=null)
            {
                if(wbImageView.id.equals(target))
                {
                    this.removeView(wbImageView);
                    this.invalidate();
                }
            }
        }
    }

    /**
     * Scans all children without stopping early and reports whether any id matches.
     */
    public boolean isChildExist(String target)
    {
        boolean result=false;
        for(int i=0;i<this.getChildCount();i++)
        {
            WbImageView tmpView = (WbImageView)this.getChildAt(i);
            if(tmpView.id!=null)
            {
                if(tmpView.id.equals(target))
                    result = true;
            }
        }
        return result;
    }

    /**
     * Straight-line distance between pointers 0 and 1, or 0 with fewer than two pointers. For
     * example, (0,0) and (30,40) give 50.
     */
    private float spacing(MotionEvent event)
    {
        float result =0;
        if(event.getPointerCount()>=2)
        {
            /*fingers*/
            float x=event.getX(0)-event.getX(1);
            float y=event.getY(0)-event.getY(1);
            /*get spacing between points*/
            result = (float)Math.sqrt(x*x+y*y);
        }
        return result;
    }

    /**
     * Clears every child's border, then borders and redraws the child with this id. The id must
     * belong to an existing child.
     */
    @Override
    public void childSelected(String id) {
        this.selectedId=id;
        this.hasSelected=true;
        setChildFocus(false);
        WbImageView child = (WbImageView) this.getChild(id);
        child.hasBorder=true;
        child.drawShape(child.wbItem);
    }

    /**
     * Only clears the flag; selectedId keeps its value.
     */
    @Override
    public void childUnSelected(String id) {
        this.hasSelected=false;
    }

    @Override
    public String getSelectedId() {
        return this.selectedId;
    }

    @Override
    public boolean hasSelected() {
        return this.hasSelected;
    }

    /**
     * Makes this item and child the target of key input. The buffer is seeded with the item's
     * text, so typing continues at its end.
     */
    @Override
    public void updateTextView(final WbItem wbItem , final WbImageView wbImageView) {
        this.wbItem=wbItem;
        this.stringText=wbItem.text;
        this.wbImageView=wbImageView;

        this.wbImageView.setFocusable(true);
        this.wbImageView.setFocusableInTouchMode(true);
        this.wbImageView.setClickable(true);
        this.showSoftKeyboard(wbImageView);
    }

    /**
     * Closes the keyboard only when some child has been drawn or edited.
     */
    @Override
    public void closeSoftKeyboard() {
        if (wbImageView!=null)
            mSoftKeyboard.closeSoftKeyboard();
    }

    /**
     * Reports the board's own view scale, not scaleOverall from setScale.
     */
    @Override
    public PointF getScale() {
        return new PointF(this.getScaleX(), this.getScaleY());
    }

    @Override
    public void setSoftKeyboard(SoftKeyboard softKeyboard) {
        mSoftKeyboard = softKeyboard;
    }

    /*shift the board up when the edited view would end below the parent's bottom*/
    @Override
    public void onSoftKeyboardShow() {
        // Waits 500 ms for the keyboard layout to settle. It then compares the parent's bottom on
        // screen with the edited child's bottom, whose height is scaled by the board's scaleY. If
        // the child ends lower, the board moves up by the difference: a parent bottom of 1000 and
        // a child bottom of 1120 add -120 to the translation. Then the child is framed and
        // redrawn.
        int delay = 500;
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new Runnable() {
            public void run() {
                View root = (View)getParent();
                int[] coord_root = new int[2];
                root.getLocationOnScreen(coord_root);
                root.getLocationOnScreen(coord_root);
                int h_root = root.getHeight();
                int y_root = coord_root[1] + h_root;

                int[] coord_view = new int[2];
                wbImageView.getLocationOnScreen(coord_view);
                wbImageView.getLocationOnScreen(coord_view);
                int h_view = (int) ((wbImageView.getHeight()) * getScaleY());
                int y_view = coord_view[1] + h_view;

                if (y_root < y_view) {
                    mTranslationY = getTranslationY();
                    float ty = mTranslationY + (float)(y_root - y_view);

                    setTranslationY(ty);
                }
                wbImageView.hasFrame = true;
                wbImageView.drawShape(wbItem);
            }
        }, delay);
    }

    /**
     * Restores the translation saved by the last upward shift (0 if none happened) and removes the
     * frame from every child.
     */
    @Override
    public void onSoftKeyboardHide() {
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            public void run() {
                setTranslationY(mTranslationY);
                for (int i = 0; i < getChildCount(); i++) {
                    WbImageView wbImageView = (WbImageView) getChildAt(i);
                    wbImageView.hasFrame = false;
                    wbImageView.drawShape(wbImageView.wbItem);
                }
            }
        });
    }

    /*[set border on every child and redraw]*/
    public void setChildFocus(boolean s)
    {
        // Sets the border flag on every child and redraws each from its own item.
        for(int i=0;i<getChildCount();i++)
        {
            WbImageView wbImageView=(WbImageView)this.getChildAt(i);
            wbImageView.hasBorder=s;
            wbImageView.drawShape(wbImageView.wbItem);
        }
    }

    /*[clear all the shapes]*/
    public void clearShapes(){
        // Delegates entirely to wbEventInterface; no children are removed here.
        this.wbEventInterface.clearShapes();
    }

    /*[check whether undo is possible]*/
    public boolean canUndo()
    {
        // Returns false only when exactly one child is visible and it is a "10" image marked isPPT
        // 1. With no visible children the count test fails first, so the result is true.
        WbImageView wbImageView = null;
        int number = 0;
        for(int i=0;i<this.getChildCount();i++)
        {
            if(this.getChildAt(i).getVisibility() == View.VISIBLE)
            {
                wbImageView=(WbImageView)this.getChildAt(i);
                number++;
            }
        }
        if (number==1&&wbImageView.shapeType.equals("10")&&wbImageView.wbItem.isPPT==1)
            return false;
        else
            return true;
    }

    /**
     * Places an Image at the origin in a new child, reports it, and clears wbItem so later touch
     * drawing does not reuse it.
     */
    public void drawImage(String Url,int width,int height,int isPPT)
    {
        wbItem =new Image(0,0,width,height,Url,isPPT);
        this.wbImageView=createWbImageView("10");
        this.wbImageView.drawShape(wbItem);
        this.wbEventInterface.createShape(wbImageView, wbItem);
        this.wbItem=null;
    }

    /*[remove all the shapes locally]*/
    public void removeAll(){
        // Walks backward so removeViewAt does not shift children still to be checked. It keeps
        // type "10" children and items with isPPT 1, removes the rest, and leaves children lacking
        // a type or item.
        for(int i=this.getChildCount()-1;i>=0;i--)
        {
            WbImageView wbImageView=(WbImageView)this.getChildAt(i);
            if(wbImageView!=null)
            {
                if(wbImageView.shapeType!=null&&wbImageView.wbItem!=null)
                {
                    if(!wbImageView.shapeType.equals("10")&&wbImageView.wbItem.isPPT!=1)
                        this.removeViewAt(i);
                }
            }
        }
    }

    /*[remove all the shapes locally exclude material]*/
    public void removeAllExceptMaterial(){
        // Keeps only items with isPPT 1, whatever their type; children lacking a type or item stay
        // too.
        for(int i=this.getChildCount()-1;i>=0;i--)
        {
            WbImageView wbImageView=(WbImageView)this.getChildAt(i);
            if(wbImageView!=null)
            {
                if(wbImageView.shapeType!=null&&wbImageView.wbItem!=null)
                {
                    if(wbImageView.wbItem.isPPT!=1)
                        this.removeViewAt(i);
                }
            }
        }
    }

    /**
     * Removes every child that has both a shape type and an item, material or not.
     */
    public void removeAllIncludeMaterial(){
        for(int i=this.getChildCount()-1;i>=0;i--)
        {
            WbImageView wbImageView=(WbImageView)this.getChildAt(i);
            if(wbImageView!=null)
            {
                if(wbImageView.shapeType!=null&&wbImageView.wbItem!=null)
                {
                    this.removeViewAt(i);
                }
            }
        }
    }

    /*[remove material]*/
    public void removePPT()
    {
        // Removes only "10" children whose item has isPPT 1, leaving every other shape.
        for(int i=this.getChildCount()-1;i>=0;i--)
        {
            WbImageView wbImageView=(WbImageView)this.getChildAt(i);
            if(wbImageView!=null)
            {
                if(wbImageView.shapeType!=null&&wbImageView.wbItem!=null)
                {
                    if(wbImageView.shapeType.equals("10")&&wbImageView.wbItem.isPPT==1)
                        this.removeViewAt(i);
                }
            }
        }
    }
}
