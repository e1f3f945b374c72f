/*
 * A whiteboard shape view that renders its WbItem through the item's own drawShape, draws a gray
 * selection frame and corner handles over it, and turns touch gestures into moves, pinch scaling
 * or corner resizing. On touch down it asks the internal interface whether anything is already
 * selected, selects this item and picks a mode. Each move applies a raw screen delta divided by
 * the board scale to both the view layout and the item's x, y, width and height. Touch up resets
 * the gesture state and reports the changed item through the event interface. The fields mode,
 * zoomPoint, hasTranslate and originalX/originalY carry state from one event of a gesture to the
 * next.
 */
package com.lorvidor.whiteboardmodule.Components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lorvidor.whiteboardmodule.WBEventInterface;

public class WbImageView extends ImageView{

	/**
	 * Supplies the selection state, the board scale used to convert screen deltas, and text
	 * editing.
	 */
	private WBInternalInterface wbInternalInterface;
	/**
	 * Receives updateShape with the final item when a gesture ends.
	 */
	private WBEventInterface wbEventInterface;
	public WbItem wbItem;
	public boolean hasFrame;
	public boolean hasBorder;
	// 0: idle, 1: drag, 2: pinch zoom, 3: resize from a corner handle
	public int mode = 0;
	public String id;
	public String shapeType;
	/**
	 * Distance between the first two pointers at pinch start, then at the last applied scaling
	 * step.
	 */
	public float beforeLength;
	public float afterLength;
	/**
	 * Last raw screen position of the gesture; each move takes its delta from here and then
	 * overwrites it.
	 */
	public int originalX;
	public int originalY;
	/**
	 * Corner being dragged in resize mode, 0 when none. For lines, 1 moves the start point and 2
	 * the end point. For box shapes, 1 grows width and height, 2 moves x and y, 3 moves x and
	 * grows height, and 4 moves y and grows width.
	 */
	private int  zoomPoint = 0;
	/**
	 * Marks that negative width or height has already been handled for this gesture, so
	 * zoom2Action normalizes at most once.
	 */
	private boolean hasTranslate = false;
	
	/**
	 * MATRIX scale type draws the content through the image matrix instead of fitting it to the
	 * view bounds.
	 */
	public WbImageView(Context context,WbItem wbItem,WBInternalInterface wbLowerModule,WBEventInterface wbEventInterface){
		super(context);
		hasFrame = false;
		hasBorder = false;
		this.wbItem = wbItem;
		wbItem.drawShape(this);
		this.setScaleType(ScaleType.MATRIX);
		this.wbInternalInterface = wbLowerModule;
		this.wbEventInterface = wbEventInterface;
	}

	/**
	 * Leaves wbItem null, so drawShape must supply an item before any touch reaches
	 * dispatchTouchEvent, which dereferences it.
	 */
	public WbImageView(Context context, WBInternalInterface wbLowerModule,WBEventInterface wbEventInterface) {
		super(context);
		this.setScaleType(ScaleType.MATRIX);
		this.wbInternalInterface = wbLowerModule;
		this.wbEventInterface = wbEventInterface;
	}
	
	/**
	 * A null item is ignored and the current one is kept.
	 */
	public void drawShape(WbItem wbItem){
		if(wbItem != null){
			this.wbItem = wbItem;
			wbItem.drawShape(this);
		}
	}
	
	/**
	 * Writes the id to the item, not the view; an item without an id is never selected on touch
	 * down.
	 */
	public void setId(String id){
		if(wbItem!=null)
		wbItem.id = id;
	}
	/**
	 * Exposes the protected setFrame so callers can set the bounds directly.
	 */
	public boolean setFrameOverride(int left, int top, int right, int bottom)
	{
		return super.setFrame(left, top, right, bottom);
	}
	@Override
	public void draw(Canvas canvas) {

		// The frame and handles are painted after the content so they stay on top.
		super.draw(canvas);
		if(hasFrame){
			int linewidth =1;  
	        // 创建画笔  
	        Paint p = new Paint();  
	        p.setAntiAlias(true);  
	        p.setStyle(Paint.Style.STROKE);  
	        p.setStrokeWidth(linewidth);
	        p.setColor(Color.GRAY);
	        // PPT items and lines get no frame; the rectangle sits 3 px inside each edge.
	        if(wbItem.isPPT!=1&&!wbItem.shapeType.equals(WbItem.LINE))
	        	canvas.drawRect(linewidth+2 , linewidth+2, this.getWidth()-linewidth-2, this.getHeight()-linewidth-2, p); 
		}
		if(hasBorder&&wbItem != null){
			int linewidth =1;  
	        // 创建画笔  
	        Paint p = new Paint();  
	        p.setAntiAlias(true);  
	        p.setStyle(Paint.Style.STROKE);  
	        p.setStrokeWidth(linewidth);
	        p.setColor(Color.GRAY);
	        if(wbItem.isPPT!=1&&!wbItem.shapeType.equals(WbItem.LINE))
	        	canvas.drawRect(linewidth+2 , linewidth+2, this.getWidth()-linewidth-2, this.getHeight()-linewidth-2, p); 
	        // Handles are solid 6 px squares.
	        linewidth = 6;
	        p.setStyle(Paint.Style.FILL_AND_STROKE);
	        p.setColor(Color.GRAY);
	        // Box shapes and text get all four corner handles, matching the corners tested on
	        // touch down.
	        if(wbItem.shapeType.equals(WbItem.CIRCLE)||wbItem.shapeType.equals(WbItem.RECTANGLE)||wbItem.shapeType.equals(WbItem.TRIANGLE)||wbItem.shapeType.equals(WbItem.TEXT)){
		        canvas.drawRect(0 , 0, linewidth, linewidth, p);
		        canvas.drawRect(this.getWidth()-linewidth, 0, this.getWidth(), linewidth, p);
		        canvas.drawRect(this.getWidth()-linewidth, this.getHeight()-linewidth, this.getWidth(), this.getHeight(), p);
		        canvas.drawRect(0, this.getHeight()-linewidth, linewidth, this.getHeight(), p);
		        if(wbItem.shapeType.equals(WbItem.TEXT)){
		        	
		        	// The center dot marks where a touch drags the text; on touch down, a touch
		        	// more than 20 px from it that misses every handle opens text editing.
		        	int centerX = wbItem.width/2;
		        	int centerY = (this.getBottom()-this.getTop())/2;
		        	canvas.drawOval(new RectF(centerX-3, centerY-3, centerX+3, centerY+3), p);
		        }
	        }else if(wbItem.shapeType.equals(WbItem.LINE)){
	        	int x1 = wbItem.x;
	    		int y1 = wbItem.y;
	    		int x2 = wbItem.x + wbItem.width;
	    		int y2 = wbItem.y + wbItem.height;
	    		// The handles follow the line's endpoints. With x=10, y=10, width=50, height=30,
	    		// the line runs down-right, so the handles go top-left and bottom-right; otherwise
	    		// they go top-right and bottom-left.
	    		if((x1>x2&&y1>y2)||(x1<x2&&y2>y1)){
	    			canvas.drawRect(0 , 0, linewidth, linewidth, p);
	  		        canvas.drawRect(this.getWidth()-linewidth, this.getHeight()-linewidth, this.getWidth(), this.getHeight(), p);
	        	}else{
	        		canvas.drawRect(this.getWidth()-linewidth, 0, this.getWidth(), linewidth, p);
	    		    canvas.drawRect(0, this.getHeight()-linewidth, linewidth, this.getHeight(), p);
	        	}
	        }
		}
	}
	
	@SuppressLint("FloatMath")
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Masking drops the pointer index, so second-finger down and up events match their cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Only one item can be selected at a time, and PPT items are never selected.
			if(wbItem.id!=null&&!wbInternalInterface.hasSelected()&&wbItem.isPPT==0){
				wbInternalInterface.childSelected(wbItem.id);
				originalX = (int) event.getRawX();
				originalY = (int) event.getRawY();
				mode = 1;
				if(wbItem.shapeType.equals(WbItem.LINE)){
					float x1 = (float) wbItem.x;
		    		float y1 = (float) wbItem.y;
		    		float x2 = (float) (wbItem.x + wbItem.width);
		    		float y2 = (float) (wbItem.y + wbItem.height);
		    		int width = this.getRight()-this.getLeft();
		    		int height = this.getBottom()-this.getTop();
		    		// touching near an end point of the line starts resizing
		    		if((x1>x2&&y1>y2)||(x1<x2&&y1<y2)){
		    			// Resizing starts when the touch is within 30 px of a point 15 px inside
		    			// the corner at one of the line's ends.
		    			if(spacing(15,event.getX(),15,event.getY())<30||spacing(width-15,event.getX(),height-15,event.getY())<30){
		    				mode = 3;
		    			}
		        	}else{
		        		if(spacing(15,event.getX(),height-15,event.getY())<30||spacing(width-15,event.getX(),15,event.getY())<30){
		    				mode = 3;
		    			}
		        	}
		        }else if(shapeType.equals(WbItem.CIRCLE)||shapeType.equals(WbItem.RECTANGLE)||shapeType.equals(WbItem.TRIANGLE)||shapeType.equals(WbItem.TEXT)){
		        	float width = Math.abs(wbItem.width);
		    		float height = Math.abs(wbItem.height);
		    		// touching near a corner starts resizing from that corner
		    		if(wbItem.height<0){
						hasTranslate = true;
						if(spacing(width-15,event.getX(),height-15,event.getY())<30){
		    				mode = 3;
		    				zoomPoint = 2;
		    			}
						else if(spacing(15,event.getX(),15,event.getY())<30){
		    				mode = 3;
		    				zoomPoint = 1;
		    			}else if(spacing(15,event.getX(),height-15,event.getY())<30){
		    				mode = 3;
		    				zoomPoint = 4;
		    			}else if(spacing(width-15,event.getX(),15,event.getY())<30){
		    				mode = 3;
		    				zoomPoint = 3;
		    			}
		    		}else{
		    			if(spacing(width-15,event.getX(),height-15,event.getY())<30){
		    				mode = 3;
		    				zoomPoint = 1;
		    			}
		    			else if(spacing(15,event.getX(),15,event.getY())<30){
		    				mode = 3;
		    				zoomPoint = 2;
		    			}else if(spacing(15,event.getX(),height-15,event.getY())<30){
		    				mode = 3;
		    				zoomPoint = 3;
		    			}else if(spacing(width-15,event.getX(),15,event.getY())<30){
		    				mode = 3;
		    				zoomPoint = 4;
		    			}
		    		}
		    		if(shapeType.equals(WbItem.TEXT)){
		    			// Text that is not being resized is dragged only when the touch lands near
		    			// its center; elsewhere the mode drops to idle and editing opens.
		    			if(mode!=3){
		    				int centerX = wbItem.width/2;
				        	int centerY = (this.getBottom()-this.getTop())/2;
				        	if(spacing(event.getX(), centerX, event.getY(), centerY)>20){
				        		mode = 0;
				        		wbInternalInterface.updateTextView(wbItem, this);
				        	}
		    			}
		    		}
		        }
				break;
			}else if(wbItem.isPPT==1){
				// PPT items return false, so the touch is not consumed here.
				return false;
			}else{
				// The touch is consumed without action when the item has no id or another item is
				// selected.
				return true;
			}
		case MotionEvent.ACTION_POINTER_DOWN:
			beforeLength = spacing(event);// 获取两点的距离
			// Pinching can only start from drag mode, and only with the fingers more than 10 px
			// apart.
			if (beforeLength > 10 && mode == 1) {// 触摸点有大于一个才进行缩放
				mode = 2;// 进入缩放模式
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();
			if (mode == 1 && wbItem.isPPT ==0) {
				// 单点触摸，拖动操作
				int x_diff = (int) ((x - originalX)/wbInternalInterface.getScale().x);
				int y_diff = (int) ((y - originalY)/wbInternalInterface.getScale().y);
				this.layout(x_diff + this.getLeft(), y_diff + this.getTop(), x_diff + this.getRight(), y_diff + this.getBottom());
				this.invalidate();
				wbItem.x = wbItem.x+x_diff;
				wbItem.y = wbItem.y+y_diff;
				// Resetting the origin makes each move incremental.
				originalX = x;
				originalY = y;
			}else if (mode == 2) {
				if(shapeType.equals(WbItem.CIRCLE)||shapeType.equals(WbItem.RECTANGLE)||shapeType.equals(WbItem.TRIANGLE)){
					if(spacing(event) > 10){
						afterLength = spacing(event);// 获取两点的距离
						float gapLenght = afterLength - beforeLength;// 变化的长度
						if (gapLenght == 0) {
							break;
						}
						// Steps of 30 px or less are not applied, and beforeLength is not
						// advanced, so small finger movements add up until they cross the
						// threshold. A gap of 40 widens each side by 20: width grows by 40 and x
						// moves back by 20. A negative width grows in magnitude, and x shifts the
						// other way.
						if (Math.abs(gapLenght) > 30 && event.getPointerCount() == 2) {
							this.layout(this.getLeft() - (int) (gapLenght / 2.0f), this.getTop() - (int) (gapLenght / 2.0f),
										this.getRight() + (int) (gapLenght / 2.0f), this.getBottom() + (int) (gapLenght / 2.0f));
							beforeLength = afterLength;
							if(wbItem.width < 0){
								wbItem.width = (int) (wbItem.width-gapLenght);
								wbItem.x = wbItem.x + (int) (gapLenght / 2.0f);
							}else{
								wbItem.width = (int) (wbItem.width+gapLenght);
								wbItem.x = wbItem.x - (int) (gapLenght / 2.0f);
							}
							if(wbItem.height < 0){
								wbItem.height = (int) (wbItem.height-gapLenght);
								wbItem.y = wbItem.y + (int) (gapLenght / 2.0f);
							}else{
								wbItem.height = (int) (wbItem.height+gapLenght);
								wbItem.y = wbItem.y - (int) (gapLenght / 2.0f);
							}
							wbItem.drawShape(this);
						}
					}
				}
				break;
			}else if(mode == 3){
				zoom2Action(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Ends the gesture: clears all gesture state, releases the selection and reports the
			// final shape.
			mode = 0;
			zoomPoint = 0;
			hasTranslate = false;
			if (wbItem.id!=null) {
				wbInternalInterface.childUnSelected(wbItem.id);
				if(wbItem != null){
					wbEventInterface.updateShape(this, wbItem);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		default:
			break;
		}
		return true;
	}
	/**
	 * Resizes the item from the handle chosen on touch down, then relayouts and redraws it.
	 */
	private void zoom2Action(MotionEvent event){
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		if(shapeType.equals(WbItem.LINE)){
			// Endpoints relative to the view's top-left corner. With x=100 and width=-40, the
			// minimum is 60, so x1=40 and x2=0.
			int x1 = wbItem.x - (Math.min(wbItem.x, wbItem.x + wbItem.width));
    		int x2 = wbItem.x + wbItem.width - (Math.min(wbItem.x, wbItem.x + wbItem.width));
    		int y1 = wbItem.y - (Math.min(wbItem.y, wbItem.y + wbItem.height));
    		int y2 = wbItem.y + wbItem.height - (Math.min(wbItem.y, wbItem.y + wbItem.height));
			int x_diff = (int)((x - originalX)/ wbInternalInterface.getScale().x);
			int y_diff = (int)((y - originalY)/ wbInternalInterface.getScale().y);
			// On the first move the endpoint nearer the touch is chosen, and zoomPoint then locks
			// that choice for the rest of the drag. Moving the start point subtracts the delta
			// from width and height so the end point stays fixed.
			if(((spacing(event.getX(), x1, event.getY(), y1)<(spacing(event.getX(), x2, event.getY(), y2))&&zoomPoint ==0)||zoomPoint==1)){
				wbItem.x = wbItem.x+x_diff;
				wbItem.y = wbItem.y+y_diff;
				wbItem.width = wbItem.width-x_diff;
				wbItem.height = wbItem.height-y_diff;
				zoomPoint = 1;
			}else{
				wbItem.width = wbItem.width+x_diff;
				wbItem.height = wbItem.height+y_diff;
				zoomPoint = 2;
			}
			// Bounds are the line's bounding box plus lineSize+1, so the stroke fits inside the
			// view.
			this.layout(Math.min(wbItem.x, wbItem.x + wbItem.width), Math.min(wbItem.y, wbItem.y + wbItem.height), Math.max(wbItem.x, wbItem.x + wbItem.width) + wbItem.lineSize+1, Math.max(wbItem.y, wbItem.y + wbItem.height) + wbItem.lineSize+1);
		}else if(shapeType.equals(WbItem.CIRCLE) || shapeType.equals(WbItem.RECTANGLE) || shapeType.equals(WbItem.TRIANGLE) || shapeType.equals(WbItem.TEXT)){
			int x_diff = (int)((x - originalX)/ wbInternalInterface.getScale().x);
			int y_diff = (int)((y - originalY)/ wbInternalInterface.getScale().y);
			// Negative sizes are flipped once so that x and y become the top-left corner and the
			// corner numbers apply directly.
			if(!hasTranslate){
				if(wbItem.width < 0){
	    			wbItem.x = wbItem.x+wbItem.width;
	    			wbItem.width = Math.abs(wbItem.width);
	    		}
				if(wbItem.height < 0){
	    			wbItem.y = wbItem.y+wbItem.height;
	    			wbItem.height = Math.abs(wbItem.height);
	    		}
				hasTranslate = true;
			}
			// snapshot of the text item, restored if it gets resized too small
			WbItem cacheWbItem = null;
			// A copy of the text item's values taken before this move is applied.
			if(shapeType.equals(WbItem.TEXT)){
				Text text = new Text(wbItem.x, wbItem.y, wbItem.id, wbItem.width, wbItem.height, wbItem.textColor, wbItem.text, wbItem.font, wbItem.fontSize, wbItem.bold, wbItem.italic, wbItem.underline);
				cacheWbItem = text;
			}
			if(zoomPoint ==1){
				wbItem.width = wbItem.width+x_diff;
				wbItem.height = wbItem.height+y_diff;
			}else if(zoomPoint ==2){
				wbItem.x = wbItem.x+x_diff;
				wbItem.y = wbItem.y+y_diff;
				wbItem.width = wbItem.width-x_diff;
				wbItem.height = wbItem.height-y_diff;
			}else if(zoomPoint ==3){
				wbItem.x = wbItem.x+x_diff;
				wbItem.width = wbItem.width-x_diff;
				wbItem.height = wbItem.height+y_diff;
			}else if(zoomPoint ==4){
				wbItem.y = wbItem.y+y_diff;
				wbItem.width = wbItem.width+x_diff;
				wbItem.height = wbItem.height-y_diff;
			}
			if(shapeType.equals(WbItem.TEXT)){
				// Text below 45 by 20 falls back to the values saved before this move.
				if(wbItem.width<45||wbItem.height<20){
					wbItem = cacheWbItem;
				}
			}
			this.layout(Math.min(wbItem.x, wbItem.x + wbItem.width), Math.min(wbItem.y, wbItem.y + wbItem.height), Math.max(wbItem.x, wbItem.x + wbItem.width) + wbItem.lineSize, Math.max(wbItem.y, wbItem.y + wbItem.height) + wbItem.lineSize);
		}
		// Redraws after every resize step and moves the origin for the next incremental delta.
		wbItem.drawShape(this);
		originalX = x;
		originalY = y;
	}
	
	/**
	 * 计算两点之间的距离
	 */
	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		float x = 0,y = 0;			
		if (event.getPointerCount() >= 2) {
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
		}
		return (float) Math.sqrt(x * x + y * y);
	}

	@SuppressLint("FloatMath")
	private float spacing(float x1,float x2,float y1,float y2) {
		float x = x1 - x2;
		float y = y1 - y2;
		return (float) Math.sqrt(x * x + y * y);
	}
}
