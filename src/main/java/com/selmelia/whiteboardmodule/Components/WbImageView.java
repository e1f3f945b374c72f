/*
 * Shows one whiteboard shape as a matrix-scaled ImageView and turns touches on it into moves and
 * resizes of the attached WbItem. A press selects the item through the internal interface and
 * picks a mode: drag, corner resize, or, for text pressed away from its centre, text editing; a
 * second finger can turn a drag into a pinch zoom. Each move changes the item's x, y, width and
 * height, lays the view out on the new bounds and has the item redraw itself into the view.
 * Lifting the finger deselects the item and reports the final shape through the event interface,
 * while draw adds grey outlines and corner handles when hasFrame or hasBorder is set.
 */
package com.selmelia.whiteboardmodule.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.selmelia.whiteboardmodule.WBEventInterface;

public class WbImageView extends ImageView {
    /**
     * shapeType here is a separate field from wbItem.shapeType; the rectangle, circle, triangle
     * and text branches below test this one, while the line branches test the item's.
     */
    public WbItem wbItem;public String shapeType, id;
    public boolean hasFrame = false, hasBorder = false;
    private WBInternalInterface wbInternalInterface;
    private WBEventInterface wbEventInterface;

    // mode: 0 idle, 1 dragging, 2 pinch zoom, 3 resizing by a corner handle
    public int originalX, originalY, mode = 0;
    private int zoomPoint = 0;
    /**
     * Finger distances for pinch zoom: beforeLength is taken when the second finger lands and is
     * reset after each applied step.
     */
    public float beforeLength, afterLength;
    /**
     * When true, zoom2Action keeps negative width or height as they are; it is set at press when
     * height is negative or after the first folding, and cleared on release.
     */
    private boolean hasTranslate = false;

    public WbImageView(Context context, WBInternalInterface wbInternalInterface, WBEventInterface wbEventInterface) {
        super(context);
        // MATRIX scale type stops the drawn bitmap from being fitted or centred when layout
        // changes the view's bounds.
        this.setScaleType(ScaleType.MATRIX);
        this.wbInternalInterface = wbInternalInterface;
        this.wbEventInterface = wbEventInterface;

    }
    /**
     * The item is drawn at once, so a null item cannot be passed here.
     */
    public WbImageView(Context context, WbItem wbItem, WBInternalInterface wbInternalInterface, WBEventInterface wbEventInterface) {
        super(context);
        this.wbItem = wbItem;
        this.wbItem.drawShape(this);
        this.setScaleType(ScaleType.MATRIX);
        this.wbInternalInterface = wbInternalInterface;
        this.wbEventInterface = wbEventInterface;

    }

    /**
     * A null item leaves the current item and drawing in place.
     */
    public void drawShape(WbItem item) {
        if (item != null) {
            wbItem = item;
            wbItem.drawShape(this);
        }

    }

    /**
     * Overloads View.setId(int) with a String and writes the id onto the attached item only; the
     * view's own id field is not changed.
     */
    public void setId(String id){
        if (wbItem != null) {
            wbItem.id = id;
        }
    }



    /**
     * Exposes the protected setFrame so callers can set the view's bounds directly; the result
     * tells whether the frame changed.
     */
    public boolean setFrameOverride(int l, int t, int r, int b) {
        return super.setFrame(l, t, r, b);
    }
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // object selected
                if (wbItem.id != null && !wbInternalInterface.hasSelected() && (wbItem.isPPT==0)) {
                    // Selection needs an id, no other selected child and isPPT 0. Raw screen
                    // coordinates are stored so later moves get deltas that do not shift as the
                    // view itself moves.
                    wbInternalInterface.childSelected(wbItem.id);
                    originalX = (int) event.getRawX();
                    originalY = (int) event.getRawY();

                    // object ready for dragging
                    mode = 1;
                    // Lines resize only from their two end handles, 15 px in from the view's
                    // corners, within 30 px. If both coordinates rise together or fall together
                    // the ends sit top-left and bottom-right, otherwise bottom-left and top-right;
                    // e.g. in a 200x100 view a touch at (20,20) is about 7 px from (15,15), so
                    // mode becomes 3.
                    if (wbItem.shapeType.equals(WbItem.LINE)) {
                        float startX = wbItem.x;
                        float startY = wbItem.y;
                        float endX = wbItem.x + wbItem.width;
                        float endY = wbItem.y + wbItem.height;
                        float widthForChecking = getRight()-getLeft();
                        float heightForCheking = getBottom()-getTop();
                        if ((startX > endX && startY > endY) || (startX < endX && startY < endY)) {
                            if (spacing(15, event.getX(), 15, event.getY())<30 || spacing(widthForChecking-15, event.getX(), heightForCheking-15, event.getY())<30) {
                                mode = 3;
                            }
                        } else {
                            if (spacing(15, event.getX(), heightForCheking-15, event.getY())<30 || spacing(widthForChecking-15, event.getX(), 15, event.getY())<30) {
                                mode = 3;
                            }
                        }
                    } else if (shapeType.equals(WbItem.CIRCLE) || shapeType.equals(WbItem.RECTANGLE) || shapeType.equals(WbItem.TRIANGLE) || shapeType.equals(WbItem.TEXT)) {
                        // Handle checks use the item's absolute size, not the view bounds, and
                        // test the corners in the order bottom-right, top-left, bottom-left,
                        // top-right, so the first one within 30 px wins.
                        float widthForChecking = Math.abs(wbItem.width);
                        float heightForCheking = Math.abs(wbItem.height);
                        // With negative height the handle numbers are swapped in pairs
                        // (bottom-right 2, top-left 1, bottom-left 4, top-right 3), and
                        // hasTranslate stops zoom2Action from folding the signed size.
                        if (wbItem.height<0){
                            hasTranslate = true;
                            if (spacing(widthForChecking-15, event.getX(), heightForCheking-15, event.getY())<30) {
                                mode = 3;
                                zoomPoint = 2;
                            } else if (spacing(15, event.getX(), 15, event.getY())<30) {
                                mode = 3;
                                zoomPoint = 1;
                            } else if (spacing(15, event.getX(), heightForCheking-15, event.getY())<30) {
                                mode = 3;
                                zoomPoint = 4;
                            } else if (spacing(widthForChecking-15, event.getX(), 15, event.getY())<30) {
                                mode = 3;
                                zoomPoint = 3;
                            }
                        } else {
                            // Usual numbering: bottom-right 1, top-left 2, bottom-left 3,
                            // top-right 4, matching the edge updates in zoom2Action.
                            if (spacing(widthForChecking-15, event.getX(), heightForCheking-15, event.getY())<30) {
                                mode = 3;
                                zoomPoint = 1;
                            } else if (spacing(15, event.getX(), 15, event.getY())<30) {
                                mode = 3;
                                zoomPoint = 2;
                            } else if (spacing(15, event.getX(), heightForCheking-15, event.getY())<30) {
                                mode = 3;
                                zoomPoint = 3;
                            } else if (spacing(widthForChecking-15, event.getX(), 15, event.getY())<30) {
                                mode = 3;
                                zoomPoint = 4;
                            }

                        }
                        // A text press that is not on a handle and lies more than 20 px from the
                        // centre (half the item width, half the view height) cancels dragging and
                        // asks for text editing; e.g. width 200 and view height 40 give centre
                        // (100,20), so a touch at (150,20) is 50 px away and opens editing.
                        if (shapeType.equals(WbItem.TEXT) && (mode != 3)) {
                            float xp = wbItem.width/2;
                            float yp = (getBottom()-getTop())/2;
                            if (spacing(event.getX(),xp,event.getY(),yp)>20) {
                                mode = 0;
                                wbInternalInterface.updateTextView(wbItem, this);
                            }
                        }
                    }
                } else {
                    // A press that does not select returns false for slide items (isPPT 1) and is
                    // consumed without action for others.
                    return (!(wbItem.isPPT == 1));
                }

                break;
            case MotionEvent.ACTION_UP:
                // Release ends any gesture and clears the handle and folding state before anything
                // is reported.
                mode = 0;
                zoomPoint = 0;
                hasTranslate = false;


                // childDeselected event
                if (wbItem.id != null) {
                    // Every release of an item with an id deselects it and reports its shape, even
                    // when nothing moved.
                    wbInternalInterface.childUnSelected(wbItem.id);
                    if (wbItem != null) {
                        wbEventInterface.updateShape(this, wbItem);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger's distance seeds the pinch; only a drag turns into a pinch,
                // and only when the fingers are over 10 px apart.
                float length = spacing(event);
                beforeLength = length;
                if (length > 10f && mode == 1) {
                    mode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                if (mode == 1 && (wbItem.isPPT==0)) {
                    // Screen deltas are divided by the board scale so item coordinates stay in
                    // unscaled board units; e.g. a 30 px move at scale 1.5 gives 20. Resetting the
                    // raw origin afterwards makes each move apply only its own step.
                    int x_diff = (int) ((x - originalX) / wbInternalInterface.getScale().x);
                    int y_diff = (int) ((y - originalY) / wbInternalInterface.getScale().y);
                    this.layout(getLeft() + x_diff, getTop() + y_diff, getRight() + x_diff, getBottom() + y_diff);
                    this.invalidate();
                    wbItem.x += x_diff;
                    wbItem.y += y_diff;
                    originalX = x;
                    originalY = y;
                } else if (mode == 2 && (shapeType.equals(WbItem.CIRCLE) || shapeType.equals(WbItem.RECTANGLE) || shapeType.equals(WbItem.TRIANGLE)) && spacing(event) > 10f) {
                    // Pinch resizes only circles, rectangles and triangles, and only with exactly
                    // two fingers in steps over 30 px; smaller changes add up because beforeLength
                    // is kept until a step is applied.
                    afterLength = spacing(event);
                    float gapLength = afterLength - beforeLength;
                    if (gapLength != 0 && Math.abs(gapLength) > 30 && event.getPointerCount() == 2) {
                        // The view grows by half the gap on each side, so its size changes by the
                        // full gap and its centre stays put; e.g. a 40 px gap moves left and top
                        // by -20 and right and bottom by +20.
                        this.layout(getLeft() - (int) (gapLength / 2), getTop() - (int) (gapLength / 2), (int) (gapLength / 2) + getRight(), (int) (gapLength / 2) + getBottom());
                        beforeLength = afterLength;
                        // A negative size is kept negative while its magnitude changes, and x or y
                        // moves the other way, so on both axes the box keeps its centre.
                        if (wbItem.width<0){
                            wbItem.width = (int) (wbItem.width - gapLength);
                            wbItem.x = wbItem.x + (int) (gapLength/2);
                        } else {

                            wbItem.width = (int) (wbItem.width + gapLength);
                            wbItem.x = wbItem.x - (int) (gapLength/2);
                        }
                        if (wbItem.height<0){
                            wbItem.height = (int) (wbItem.height - gapLength);
                            wbItem.y = wbItem.y + (int) (gapLength/2);
                        } else {
                            wbItem.height = (int) (wbItem.height + gapLength);
                            wbItem.y = wbItem.y - (int) (gapLength/2);
                        }
                        wbItem.drawShape(this);

                    }
                } else if (mode == 3) {
                    zoom2Action(event);

                }
                break;

        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        // hasFrame draws a thin grey outline inset 3 px; hasBorder draws the same outline plus
        // corner handles where the touch code looks for them. Items with isPPT 1 and lines get no
        // outline.
        super.draw(canvas);
        if (hasFrame) {
            int border = 1;
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(border);
            p.setColor(Color.GRAY);
            if (wbItem.isPPT!=1) {
                if (!wbItem.shapeType.equals(WbItem.LINE)) {
                    canvas.drawRect(3, 3, getWidth()-3, getHeight()-3, p);
                }
            }
        }
        if (hasBorder) {
            if (wbItem != null) {
                int border = 1;
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(border);
                p.setColor(Color.GRAY);
                if (wbItem.isPPT!=1) {
                    if (!wbItem.shapeType.equals(WbItem.LINE)) {
                        canvas.drawRect(3, 3, getWidth()-3, getHeight()-3, p);
                    }
                }


                // Handles are 6 px filled squares in the view's corners, and text also gets a
                // small dot at the same centre the press test uses.
                border = 6;
                p.setStyle(Paint.Style.FILL_AND_STROKE);
                p.setColor(Color.GRAY);
                if (wbItem.shapeType.equals(WbItem.CIRCLE) || wbItem.shapeType.equals(WbItem.RECTANGLE) || wbItem.shapeType.equals(WbItem.TRIANGLE) || wbItem.shapeType.equals(WbItem.TEXT)) {
                    canvas.drawRect(0, 0, border, border, p);
                    canvas.drawRect(getWidth()-border, 0, getWidth(), border, p);
                    canvas.drawRect(getWidth()-border, getHeight()-border, getWidth(), getHeight(), p);
                    canvas.drawRect(0, getHeight()-border, border, getHeight(), p);
                    if (wbItem.shapeType.equals(WbItem.TEXT)) {
                        float centerX = wbItem.width/2;
                        float centerY = (getBottom()-getTop())/2;
                        canvas.drawOval(new RectF(centerX-3, centerY-3, centerX+3, centerY+3), p);

                    }

                } else if (wbItem.shapeType.equals(WbItem.LINE)) {
                    // Line handles sit on the two corners holding its ends, chosen by the same
                    // direction test as the press code.
                    int startX = wbItem.x;
                    int startY = wbItem.y;
                    int endX = wbItem.x + wbItem.width;
                    int endY = wbItem.y + wbItem.height;


                    if ((startX > endX && startY > endY) || (startX < endX && endY > startY)) {

                        canvas.drawRect(0, 0, border, border, p);
                        canvas.drawRect(getWidth()-border, getHeight()-border, getWidth(), getHeight(), p);
                    } else {
                        canvas.drawRect(getWidth()-border, 0, getWidth(), border, p);
                        canvas.drawRect(0, getHeight()-border, border, getHeight(), p);
                    }
                }
            }
        }
    }

    // Resizes the shape while one of its corner handles is dragged
    private void zoom2Action(MotionEvent event) {
        // Each call applies the raw delta since the previous event, scaled to board units, to the
        // edges chosen by zoomPoint, then lays out, redraws and stores the new raw origin.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        int x_diff = 0;
        int y_diff = 0;
        if (shapeType.equals(WbItem.LINE)) {
            // Line ends are measured from the view's top-left (the smaller of each coordinate
            // pair) so they compare with view-local touches; e.g. x 100 and width -60 give startX
            // 60 and endX 0.
            int startX = wbItem.x - Math.min(wbItem.x, wbItem.x + wbItem.width);
            int endX = wbItem.x + wbItem.width - Math.min(wbItem.x, wbItem.x + wbItem.width);
            int startY = wbItem.y - Math.min(wbItem.y, wbItem.y + wbItem.height);
            int endY = wbItem.y + wbItem.height - Math.min(wbItem.y, wbItem.y + wbItem.height);
            x_diff = (int) ((x - originalX) / wbInternalInterface.getScale().x);
            y_diff = (int) ((y - originalY) / wbInternalInterface.getScale().y);
            // On the first move (zoomPoint 0) the nearer end is chosen and kept for the rest of
            // the gesture: 1 moves the start point and takes the same delta off width and height
            // so the end stays fixed, 2 moves only the end.
            if (spacing(event.getX(), startX, event.getY(), startY) < spacing(event.getX(), endX, event.getY(), endY) && zoomPoint == 0 || zoomPoint == 1) {
                wbItem.x += x_diff;
                wbItem.y += y_diff;
                wbItem.width -= x_diff;
                wbItem.height -= y_diff;
                zoomPoint = 1;
            } else {
                wbItem.width += x_diff;
                wbItem.height += y_diff;
                zoomPoint = 2;
            }
            // The normalised box plus lineSize + 1 leaves room for the stroke past the far edges.
            this.layout(Math.min(wbItem.x, wbItem.x + wbItem.width),
                    Math.min(wbItem.y, wbItem.y + wbItem.height),
                    Math.max(wbItem.x, wbItem.x + wbItem.width) + wbItem.lineSize + 1,
                    Math.max(wbItem.y, wbItem.y + wbItem.height) + wbItem.lineSize + 1);


        } else if (shapeType.equals(WbItem.CIRCLE) || shapeType.equals(WbItem.RECTANGLE) || shapeType.equals(WbItem.TRIANGLE) || shapeType.equals(WbItem.TEXT)) {
            x_diff = (int) ((x - originalX) / wbInternalInterface.getScale().x);
            y_diff = (int) ((y - originalY) / wbInternalInterface.getScale().y);
            // Negative width or height is folded once per gesture into a positive size, with x or
            // y moved to the smaller edge; e.g. x 200 and width -80 become x 120 and width 80.
            if (!hasTranslate) {
                if (wbItem.width < 0) {
                    wbItem.x = wbItem.x + wbItem.width;
                    wbItem.width = Math.abs(wbItem.width);
                }
                if (wbItem.height < 0) {
                    wbItem.y = wbItem.y + wbItem.height;
                    wbItem.height = Math.abs(wbItem.height);
                }
                hasTranslate = true;
            }
            // For text, an item built from the values before this change is kept so they can be
            // restored if the new box is too small.
            Text item = null;
            if (shapeType.equals("7")) {
                item = new Text(wbItem.x, wbItem.y, wbItem.id, wbItem.width, wbItem.height, wbItem.textColor, wbItem.text, wbItem.font, wbItem.fontSize, wbItem.bold, wbItem.italic, wbItem.underline);
            }
            // Each handle moves the edges under its corner: 1 right and bottom, 2 left and top, 3
            // left and bottom, 4 right and top. Moving a left or top edge shifts x or y and takes
            // the same delta off the size, so the opposite edge stays put.
            if (zoomPoint == 1) {
                wbItem.width += x_diff;
                wbItem.height += y_diff;
            } else if (zoomPoint == 2) {
                wbItem.x += x_diff;
                wbItem.y += y_diff;
                wbItem.width -= x_diff;
                wbItem.height -= y_diff;
            } else if (zoomPoint == 3) {
                wbItem.x += x_diff;
                wbItem.width -= x_diff;
                wbItem.height += y_diff;
            } else if (zoomPoint == 4) {
                wbItem.y += y_diff;
                wbItem.width += x_diff;
                wbItem.height -= y_diff;
            }
            if (shapeType.equals(WbItem.TEXT)) {
                // A text box under 45 wide or 20 high is dropped by swapping in the earlier item,
                // so it keeps its last size.
                if (wbItem.width<45 || wbItem.height<20) {
                wbItem = item;
                }
            }
            this.layout(Math.min(wbItem.x, wbItem.x + wbItem.width),
                    Math.min(wbItem.y, wbItem.y + wbItem.height),
                    Math.max(wbItem.x, wbItem.x + wbItem.width) + wbItem.lineSize,
                    Math.max(wbItem.y, wbItem.y + wbItem.height) + wbItem.lineSize);
        }
        wbItem.drawShape(this);
        originalX = x;
        originalY = y;
    }

    /**
     * Distance between the first two pointers, or 0 with fewer than two.
     */
    private float spacing(MotionEvent event) {
        float x = 0, y = 0;
        if (event.getPointerCount() >= 2) {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
        }
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Euclidean distance between (eventX, eventY) and (startX, startY); the parameters alternate x
     * and y.
     */
    private float spacing(float eventX, float startX, float eventY, float startY) {
        float x = eventX - startX;
        float y = eventY - startY;
        return (float) Math.sqrt(x * x + y * y);
    }

}
