/*
 * Hosts a drawing board as a ViewGroup whose children are WbImageView instances, each rendering
 * one WbItem shape, text or image. Touch handling in dispatchTouchEvent takes one of four paths,
 * chosen by hasServiceClientDrawEvent, drawType and the long-press grabber's state: live shape
 * drawing, default dispatch for selection, grabber select-and-drag, or gesture and page-swipe
 * handling. Drawing, text entry and keyboard callbacks share wbImageView, wbItem, stringText,
 * stop_x/stop_y and mode. Typed keys reach the current text item through dispatchKeyEvent, and the
 * soft-keyboard callbacks move the board up while editing. Call setSoftKeyboard and assign
 * wbEventInterface before drawing or editing text, because both are used without null checks.
 */
package com.selmelia.whiteboardmodule;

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

import com.selmelia.whiteboardmodule.Components.Circle;
import com.selmelia.whiteboardmodule.Components.Image;
import com.selmelia.whiteboardmodule.Components.Line;
import com.selmelia.whiteboardmodule.Components.Marker;
import com.selmelia.whiteboardmodule.Components.Rectangle;
import com.selmelia.whiteboardmodule.Components.Text;
import com.selmelia.whiteboardmodule.Components.Triangle;
import com.selmelia.whiteboardmodule.Components.WBInternalInterface;
import com.selmelia.whiteboardmodule.Components.WbImageView;
import com.selmelia.whiteboardmodule.Components.WbItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Whiteboard extends ViewGroup implements WBInternalInterface {
	// visual elements
	public WbImageView wbImageView;
	private WbImageView changePageWbImageView;
	/**
	 * Item being built or edited. For non-text shapes it is non-null at ACTION_UP only if a move
	 * produced a shape, and it is cleared after reporting.
	 */
	private WbItem wbItem;

	// scale
	public int movingX = 0;
	/**
	 * Together with movingX, the anchor that setScale places the first child at.
	 */
	public int movingY = 0;
	/**
	 * Current absolute scale. setScale divides by it to get the factor relative to the present
	 * layout.
	 */
	public float scaleOverall = 1.0f;
	/**
	 * Set by the first setScale so that initialX/initialY are recorded only once.
	 */
	public boolean afterScale = false;
	public int initialX;
	public int initialY;

	// setting for wbImage
	public String drawType = "0";
	public int lineSize = 4;
	public int lineColor = Color.rgb(255, 0, 0);
	public int fillColor = Color.TRANSPARENT;
	public int  triangleType = 0;
	public int textColor = 0;
	public String font = "_sans";
	public int fontSize = 12;
	public boolean bold = false;
	public boolean italic = false;
	public boolean underline = false;

	// selcted wbImage
	public String selectedId = ""; // = WbImageView.id
	/**
	 * Cleared by childUnSelected, while selectedId is left as it is.
	 */
	public boolean hasSelected = false;

	// touch event
	private Point coord_ori; // coordinate of first touch point in the screen
	/**
	 * Down position in view coordinates. It anchors new shapes and measures the page-swipe
	 * distance.
	 */
	private int stop_x, stop_y;
	/**
	 * Values used here: 0 idle, 1 one finger down, 2 two fingers farther than 10px apart, 6
	 * drawing a shape, and 7 or 8 page swipe.
	 */
	private int mode = 0;

	// gesture detector
	private GestureDetector gestureDetector;

	// long press grabber
	private WbLongPressGrabber mGrabber;

	// services
	public boolean hasServiceClientDrawEvent = false;

	// zoom
	private float scale = 1.05f;
	private float beforeLength;

	/**
	 * Raw points of the current free-line or marker stroke. It is cleared on each drawing down,
	 * and its first entry is the down point.
	 */
	private ArrayList<Map> originalPoints = new ArrayList<Map>();
	
	/**
	 * Last x used for a page-swipe step, so each move shifts only by the change since the previous
	 * move.
	 */
	private int changePageX;
	/**
	 * True while the swipe has covered more than half the board width since the down event.
	 */
	private boolean isChagePage = false;

	// text view
	private String stringText;

	// Soft keyboard
	private float mTranslationY;
	/**
	 * Dereferenced without a null check by the text tool, showSoftKeyboard and closeSoftKeyboard.
	 */
	private SoftKeyboard mSoftKeyboard;

	// Handler
	private Handler mHandler = new Handler();

	// context
	private Context context;

	// interface
	public WBInternalInterface wbInternalInterface;
	/**
	 * Passed to every new child and called on shape creation, update and clear, so it must be set
	 * before any drawing.
	 */
	public WBEventInterface wbEventInterface;

	// material
	private ArrayList<Material> materials = new ArrayList<Material>();

	/**
	 * Entry in the material list, with a default size of 700x528 when only a url is given.
	 */
	public class Material {
		public boolean isVisible = true;
		public String imgUrl;
		public int width = 700;
		public int height = 528;

		public Material(String url) {
			this.imgUrl = url;
		}
		
		public Material(String url, int width, int height) {
			this.imgUrl = url;
			this.width = width;
			this.height = height;
		}
	}

	public Material getMaterialAt(int index) {
		// An index at or past the end gives null, while a negative index still throws from
		// ArrayList.get.
		if (materials.size() > index) {
			return materials.get(index);
		} else {
			return null;
		}
	}

	public int getMaterialNum() {
		// Counts only visible entries, so the result can be lower than getMaterialTotalNum.
		int count = 0;
		for (int i = 0; i < materials.size(); ++i) {
			if (materials.get(i).isVisible) {
				count += 1;
			}
		}
		return count;
	}

	public int getMaterialTotalNum() {
		return materials.size();
	}

	public void addMaterial(Material mtr) {
		materials.add(mtr);
	}

	public void removeMaterial(Material mtr) {
		materials.remove(mtr);
	}

	public void removeMaterial(int index) {
		// Index-based removal; an out-of-range index throws.
		materials.remove(index);
	}

	public void clearMaterials() {
		materials.clear();
	}

	public Whiteboard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// All three constructors finish in initial, so setup is the same however the view is
		// inflated.
		initial(context);
	}

	public Whiteboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		initial(context);
	}

	public Whiteboard(Context context) {
		super(context);
		initial(context);
	}

	/**
	 * Creates the gesture detector bound to this board and the long-press grabber, turns on static
	 * child transformations, and exposes the board as its own internal interface.
	 */
	public void initial(Context context) {
		// gesture detector initialization
		gestureDetector = new GestureDetector(context,
				new GestureListener(this));

		// long press grabber initialization
		mGrabber = new WbLongPressGrabber();

		// enable static transformations of the children
		this.setStaticTransformationsEnabled(true);

		// Component variable
		this.context = context;

		this.wbInternalInterface = this;
	}

	public WbLongPressGrabber getGrabber() {
		return mGrabber;
	}

	public void setScale(float scaleTo) {
		// Scales below 0.7, a scale equal to the current one, or a board with no children leave
		// the layout unchanged.
		if (scaleTo < 0.7)
			return;

		if (scaleTo == scaleOverall)
			return;

		// count is at least 1, otherwise not intended to scale
		int count = 0;
		if ((count = this.getChildCount()) <= 0)
			return;

		// Relative factor from the current scale to the target. For example, going from 1.0 to 1.5
		// gives 1.5, and then going from 1.5 to 2.0 gives (1/1.5)*2 ≈ 1.333.
		float scaleBy = (1 / scaleOverall) * scaleTo;

		scaleOverall = scaleTo;
		WbImageView imageItem0 = (WbImageView) this.getChildAt(0);
		int scalePxX0 = imageItem0.getLeft();
		int scalePxY0 = imageItem0.getTop();

		// initialX/initialY keep the first child's offset from the moving anchor, taken before the
		// first scaling.
		if (!afterScale) {
			// on the first scaling, remember the initial offset of the first
			// view
			initialX = scalePxX0 - movingX;
			initialY = scalePxY0 - movingY;
			afterScale = true;
		}

		// Each child keeps its offset from the first child, scaled, and is re-anchored at
		// (movingX, movingY). With the first child's left at 100, a child at 300, factor 1.5 and
		// movingX 0, the new left is round(200*1.5)=300, and a width of 50 becomes 75. Every child
		// must be a WbImageView or the cast throws.
		for (int i = 0; i < count; ++i) {
			WbImageView imageItem = (WbImageView) this.getChildAt(i);

			int scaleFrameX = movingX
					+ (Math.round((imageItem.getLeft() - scalePxX0) * scaleBy));
			int scaleFrameY = movingY
					+ (Math.round((imageItem.getTop() - scalePxY0) * scaleBy));

			int scaleFrameXX = Math.round((imageItem.getRight() - imageItem
					.getLeft()) * scaleBy)
					+ scaleFrameX;
			int scaleFrameYY = Math.round((imageItem.getBottom() - imageItem
					.getTop()) * scaleBy)
					+ scaleFrameY;

			imageItem.setFrameOverride(scaleFrameX, scaleFrameY, scaleFrameXX,
					scaleFrameYY);
		}
		this.invalidate();
	}

	/**
	 * Left empty so the layout pass keeps children where layout and setFrameOverride put them.
	 */
	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3,
			int arg4) {
	}

	/**
	 * Moves every child by (moveX, moveY) and keeps its size. For example, a left of 100 with
	 * moveX -30 becomes 70. Page swipes call it with moveY 0.
	 */
	public void setPosition(int moveX, int moveY) {
		int count = 0;
		if ((count = this.getChildCount()) <= 0)
			return;

		for (int i = 0; i < count; ++i) {
			WbImageView imageItem = (WbImageView) this.getChildAt(i);
			int x = moveX + (imageItem.getLeft());
			int y = moveY + (imageItem.getTop());
			imageItem.layout(x, y, x + ((int) imageItem.getWidth()), y
					+ ((int) imageItem.getHeight()));
		}

	}
	
	
	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Never takes events from children, so all board-level decisions stay in
		// dispatchTouchEvent.
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// System keys, left shift, delete and forward delete skip the text-append path and are not
		// passed to super.
		if (event.isSystem() || event.getKeyCode() == KeyEvent.KEYCODE_SHIFT_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DEL || event.getKeyCode() == KeyEvent.KEYCODE_FORWARD_DEL) {
			// Only delete on key up trims text, so one press removes one character. Empty or
			// missing text is left alone.
			if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && wbItem != null && stringText != null && stringText.length() > 0
					&& event.getAction() == KeyEvent.ACTION_UP) {
				stringText = stringText.substring(0, stringText.length() - 1);
				wbItem.text = stringText;
				wbImageView.drawShape(wbItem);
				wbEventInterface.updateShape(wbImageView, wbItem);
			}
		} else {
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				break;
			case KeyEvent.ACTION_UP:
				// Printable input is appended on key up. ACTION_MULTIPLE carries a whole string,
				// which is appended at once.
				stringText += (char) event.getUnicodeChar();
				break;
			case KeyEvent.ACTION_MULTIPLE:
				stringText += event.getCharacters();
				break;
			default:
				break;
			}
			// After appending, the current text item is redrawn and reported, and then the key
			// still goes to normal dispatch.
			if (wbItem != null) {
				wbItem.text = stringText;
				wbImageView.drawShape(wbItem);
				wbEventInterface.updateShape(wbImageView, wbItem);
			}
			result = super.dispatchKeyEvent(event);
		}
		
		return result;
	}

	public void showSoftKeyboard(View editText) {
		// set focus
		if (editText.requestFocus()) {
			// open softkeyboard
			mSoftKeyboard.openSoftKeyboard();
		}
	}

	public WbImageView createWbImageView(String type) {
		// The child is appended last, so it draws on top. It gets the board as its internal
		// interface and the current event interface.
		WbImageView wb = new WbImageView(context, this, wbEventInterface);
		
		wb.shapeType = type;
		this.addView(wb);
		
		return wb;
	}
	
	public WbImageView createWbImageView(String type, int index) {
		// Same as above but inserts at the given child index, which sets its drawing order.
		WbImageView wb = new WbImageView(context, this, wbEventInterface);
		
		wb.shapeType = type;
		this.addView(wb, index);
		
		return wb;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// Drawing path, which takes every drawType except the ones handled below.
		if (hasServiceClientDrawEvent && drawType != "0"
				&& drawType != "100") {
			switch (e.getAction() & 0xff) {
			// one point
			case MotionEvent.ACTION_DOWN:
				// A new stroke starts: the old points are dropped, the anchor is recorded, and an
				// empty child for the current type is created.
				originalPoints.clear();
				stop_x = (int) e.getX();
				stop_y = (int) e.getY();
				coord_ori = new Point((int) e.getRawX(), (int) e.getRawY());
				mode = 6;

				Map<String, Integer> map = new LinkedHashMap<String, Integer>();
				map.put("x", stop_x);
				map.put("y", stop_y);
				originalPoints.add(map);

				wbImageView = createWbImageView(drawType);
				break;

			// release finger
			case MotionEvent.ACTION_UP:
				// Text tool. If the keyboard is already up, the tap ends editing by removing the
				// just-created view. Otherwise it makes an empty 250x50 Text item at the down
				// point, makes the view focusable, opens the keyboard and reports creation. wbItem
				// stays set, so later keys edit this item.
				if (drawType.equals("7")) {
					if (mSoftKeyboard.isShowing()) {
						removeView(wbImageView);
						closeSoftKeyboard();
					} else {
						stringText = "";
						wbItem = new Text(stop_x, stop_y, 250, 50, textColor,
								stringText, font, fontSize, bold, italic,
								underline);
						wbImageView.layout(
								Math.min(wbItem.x, wbItem.x + wbItem.width),
								Math.min(wbItem.y, wbItem.y + wbItem.height),
								Math.max(wbItem.x, wbItem.x + wbItem.width),
								Math.max(wbItem.y, wbItem.y + wbItem.height));
						wbImageView.setFocusable(true);
						wbImageView.setFocusableInTouchMode(true);
						wbImageView.setClickable(true);
						showSoftKeyboard(wbImageView);
						wbEventInterface.createShape(wbImageView, wbItem);
					}
				} else {
					// A tap with no move never built an item, so its empty view is removed instead
					// of being reported.
					if (wbItem != null) {
						wbEventInterface.createShape(wbImageView, wbItem);
						wbItem = null;
					} else {
						removeView(wbImageView);
					}
				}
				mode = 0;
				break;

			// pointers up
			case MotionEvent.ACTION_POINTER_UP:
				break;

			// pointers down
			case MotionEvent.ACTION_POINTER_DOWN:
				break;

			// finger sliding on screen
			case MotionEvent.ACTION_MOVE:
				// Each move rebuilds the shape from the down anchor to the current finger. min/max
				// lets a drag up or left give negative width or height but valid bounds. The right
				// and bottom edges are padded by lineSize, plus 1 for lines, so the stroke at the
				// far edge is not clipped.
				if (mode == 6) {
					switch (drawType) {
					case "1": // line drawing
						wbItem = new Line(stop_x, stop_y, (int) e.getX(),
								(int) e.getY(), lineSize, lineColor);
						wbImageView
								.layout(
										Math.min(wbItem.x, wbItem.x
												+ wbItem.width),
										Math.min(wbItem.y, wbItem.y
												+ wbItem.height),
										Math.max(wbItem.x, wbItem.x
												+ wbItem.width)
												+ wbItem.lineSize + 1,
										Math.max(wbItem.y, wbItem.y
												+ wbItem.height)
												+ wbItem.lineSize + 1);
						break;
					// Example: down at (100,100), finger at (60,140), lineSize 4 gives width -40
					// and height 40. The layout is then left 60, top 100, right 104, bottom 144.
					case "2": // rectangle drawing
						wbItem = new Rectangle(stop_x, stop_y,
								(int) e.getX() - stop_x,
								(int) e.getY() - stop_y, lineSize, lineColor,
								fillColor);
						wbImageView
								.layout(
										Math.min(wbItem.x, wbItem.x
												+ wbItem.width),
										Math.min(wbItem.y, wbItem.y
												+ wbItem.height),
										Math.max(wbItem.x, wbItem.x
												+ wbItem.width)
												+ wbItem.lineSize,
										Math.max(wbItem.y, wbItem.y
												+ wbItem.height)
												+ wbItem.lineSize);
						break;
					case "3": // circle drawing
						wbItem = new Circle(stop_x, stop_y,
								(int) e.getX() - stop_x,
								(int) e.getY() - stop_y, lineSize, lineColor,
								fillColor);
						wbImageView
								.layout(
										Math.min(wbItem.x, wbItem.x
												+ wbItem.width),
										Math.min(wbItem.y, wbItem.y
												+ wbItem.height),
										Math.max(wbItem.x, wbItem.x
												+ wbItem.width)
												+ wbItem.lineSize,
										Math.max(wbItem.y, wbItem.y
												+ wbItem.height)
												+ wbItem.lineSize);
						break;
					case "4": // triangle drawing
						wbItem = new Triangle(stop_x, stop_y,
								(int) e.getX() - stop_x,
								(int) e.getY() - stop_y, lineSize, lineColor,
								fillColor,triangleType);
						wbImageView
								.layout(
										Math.min(wbItem.x, wbItem.x
												+ wbItem.width),
										Math.min(wbItem.y, wbItem.y
												+ wbItem.height),
										Math.max(wbItem.x, wbItem.x
												+ wbItem.width)
												+ wbItem.lineSize,
										Math.max(wbItem.y, wbItem.y
												+ wbItem.height)
												+ wbItem.lineSize);
						break;

					// Free line and marker keep every move point. They recompute the top-left
					// minimum and rebase the points onto it, so the item's x,y is the stroke's
					// corner. For example, (50,80) and (30,90) give a minimum of (30,80) and
					// relative points (20,0) and (0,10).
					case "11": // line free drawing
					case "6": // marker drawing
						map = new LinkedHashMap<String, Integer>();
						map.put("x", (int) e.getX());
						map.put("y", (int) e.getY());
						originalPoints.add(map);

						int minX, minY, maxX, maxY;

						// find minimum x, y
						minX = (Integer) originalPoints.get(0).get("x");
						minY = (Integer) originalPoints.get(0).get("y");
						for (int i = 1; i < originalPoints.size(); ++i) {
							// should calculate all point
							if (minX > (Integer) originalPoints.get(i).get("x")) {
								minX = (Integer) originalPoints.get(i).get("x");
							}
							if (minY > (Integer) originalPoints.get(i).get("y")) {
								minY = (Integer) originalPoints.get(i).get("y");
							}
						}

						// recalculate x, y based on new minimum (x, y)
						ArrayList<Map> points = new ArrayList<Map>();
						for (int i = 0; i < originalPoints.size(); ++i) {

							Map<String, Integer> newPoint = new LinkedHashMap<String, Integer>();
							newPoint.put("x", (Integer) originalPoints.get(i).get("x")
									- minX);
							newPoint.put("y", (Integer) originalPoints.get(i).get("y")
									- minY);

							points.add(newPoint);
						}

						// find maximum width, height
						maxX = lineSize;
						maxY = lineSize;

						for (int i = 0; i < points.size(); ++i) {

							if (Math.abs((Integer) points.get(i).get("x")) > Math
									.abs(maxX)) {
								maxX = (Integer) points.get(i).get("x");
							}

							if (Math.abs((Integer) points.get(i).get("y")) > Math
									.abs(maxY)) {
								maxY = (Integer) points.get(i).get("y");
							}
						}

						// points are relative to the minimum (x, y); set layout
						if (drawType.equals("11")) {
							wbItem = new Marker(minX, minY, maxX, maxY,
									lineSize, lineColor, points, 0);
						} else {
							wbItem = new Marker(minX, minY, maxX, maxY,
									lineSize, lineColor, points, 1);
						}
						wbImageView.layout(
								Math.min(wbItem.x, wbItem.x + wbItem.width),
								Math.min(wbItem.y, wbItem.y + wbItem.height),
								Math.max(wbItem.x, wbItem.x + wbItem.width)
										+ wbItem.lineSize,
								Math.max(wbItem.y, wbItem.y + wbItem.height)
										+ wbItem.lineSize);
						break;

					}
					// Text is not redrawn during moves; its content comes only from key input.
					if (!"7".equals(drawType)) {
						wbImageView.drawShape(wbItem);
						this.invalidate();
					}
				}
				break;
			}
		} else if (hasServiceClientDrawEvent && drawType == "100") {
			// selection mode: default dispatch
			return super.dispatchTouchEvent(e);
		} else if (hasServiceClientDrawEvent && getGrabber().isActive()) {
			// long press grabber mode
			switch (e.getAction() & 0xFF) {
			// single finger dropped
			case MotionEvent.ACTION_DOWN:
				// be aware of locked, to unlock and callback as default
				if (getGrabber().isRunning()) {
					// While dragging is running, a down outside the selected child ends it. The
					// grabber is reset, the selection and all borders are cleared, the same event
					// is dispatched again under the new state, and the keyboard is closed.
					View srcView = getChild(getSelectedId());
					Point currentPoint = new Point((int) e.getX(),
							(int) e.getY());
					if (!getGrabber().isTouched(srcView, currentPoint)) {
						// reset
						getGrabber().idle();

						// unselect
						selectedId = "";
						setChildFocus(false);
						childUnSelected(getSelectedId());

						// re-dispatch
						dispatchTouchEvent(e);

						// close keyboard
						closeSoftKeyboard();

						return true;
					}
				}
				break;

			// single finger raise
			case MotionEvent.ACTION_UP:
				// Lifting the finger while preparing decides the outcome: inside the selected
				// child starts drag-and-drop, and outside it resets and deselects as on down, but
				// leaves the keyboard open.
				if (getGrabber().isPreparing()) {
					// be aware of idled, to lock mode
					View srcView = getChild(getSelectedId());
					Point currentPoint = new Point((int) e.getX(),
							(int) e.getY());
					if (getGrabber().isTouched(srcView, currentPoint)) {
						// turn on grabber - drag and drop
						getGrabber().run();
					} else {
						// reset
						getGrabber().idle();

						// unselect
						selectedId = "";
						setChildFocus(false);
						childUnSelected(getSelectedId());

						// re-dispatch
						dispatchTouchEvent(e);

						return true;
					}
				}
				break;

			default:
				break;
			}

			// Events the grabber does not consume still reach the children through default
			// dispatch.
			return super.dispatchTouchEvent(e);

		} else {

			// The detector sees every event in this path first, so onLongPress can move the
			// grabber into preparing.
			gestureDetector.onTouchEvent(e);

			switch (e.getAction() & 0xff) {
			// one point
			case MotionEvent.ACTION_DOWN:
				stop_x = (int) e.getX();
				stop_y = (int) e.getY();
				coord_ori = new Point((int) e.getRawX(), (int) e.getRawY());
				changePageX = stop_x;
				// A down inside the outer eighth of the width on either side is ignored for mode.
				// With width 800, that means x < 100 or x > 700.
				if ((int) e.getX() < getWidth() / 8 || getWidth() - (int) e.getX() < getWidth() / 8)
					return  true;
				else {

					mode = 1;

					// two pointers
					if (e.getPointerCount() == 2) {
						beforeLength = spacing(e);
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				// During moves in modes 7 and 8 the children were shifted by the total x - stop_x.
				// This call shifts them back by the same amount. For example, down at 400 and up
				// at 250 first moved them -150, and this adds +150.
				getGrabber().idle();

				// change page adjustment
				if (mode == 7 || mode == 8){
					setPosition(stop_x-(int)e.getX(), 0);
				}

				removeView(changePageWbImageView);
				isChagePage = false;

				mode = 0;
				break;

			case MotionEvent.ACTION_OUTSIDE:
				break;

			// pointers up
			case MotionEvent.ACTION_POINTER_UP:
				mode = 0;
				break;

			// pointers down
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger counts as a pinch only when the fingers are more than 10px
				// apart.
				if (spacing(e) > 10f) {
					mode = 2;
					beforeLength = spacing(e);
				}
				break;
			// finger(s) moving
			case MotionEvent.ACTION_MOVE:
				// Raw screen coordinates are compared with the down point, so leaving the
				// grabber's 10 range locks it even though the view itself may move.
				Point coord_new = new Point((int) e.getRawX(), (int) e.getRawY());

				// stop_x, stop_y : first coordinate when down
				// e.getX(), e.getY() : coordinate
				if (!getGrabber().isInRange(coord_ori, coord_new, 10)) {
					// if not valid, finger up to lock mode
					getGrabber().lock();
				}

				// isChagePage turns on once the drag from the down point exceeds half the width,
				// for example 400px on an 800px board.
				if (mode == 8) {
					// change page
					if(Math.abs((int) e.getX()-stop_x)>getWidth()/2)
						isChagePage=true;
					else
						isChagePage=false;
					setPosition((int) e.getX()-changePageX,0);
					changePageX=(int) e.getX();

				}

				if (mode == 7) {
					// change page
					if((Math.abs((int) e.getX()-stop_x))>getWidth()/2)
						isChagePage=true;
					else
						isChagePage=false;
					setPosition((int) e.getX()-changePageX,0);
					changePageX=(int) e.getX();
				}
				break;
			}
		}
		return true;
	}

	/*
	 * find view
	 */
	public View getChild(String id) {
		// Returns the first child whose id matches, or null when none does. Every child must be a
		// WbImageView.
		for (int i = 0; i < this.getChildCount(); ++i) {
			WbImageView wbImageView = (WbImageView) this.getChildAt(i);
			if (wbImageView != null && wbImageView.id != null
					&& wbImageView.id.equals(id)) {
				return this.getChildAt(i);
			}
		}
		return null;
	}

	/*
	 * remove view
	 */
	public void removeChild(String id) {
		// Removes each matching child and invalidates after each removal.
		for (int i = 0; i < this.getChildCount(); ++i) {
			WbImageView wbImageView = (WbImageView) this.getChildAt(i);
			if (wbImageView != null && wbImageView.id != null
					&& wbImageView.id.equals(id)) {
				this.removeView(wbImageView);
				this.invalidate();
			}
		}
	}

	/*
	 * check view
	 */
	public boolean isChildExist(String id) {
		boolean result = false;
		// Scans all children and reports whether any has a matching id.
		for (int i = 0; i < this.getChildCount(); ++i) {
			if (((WbImageView) this.getChildAt(i)).id != null
					&& ((WbImageView) this.getChildAt(i)).id.equals(id)) {
				result = true;
			}
		}
		return result;
	}

	/*
	 * shape clearness
	 */
	public void clearShapes() {
		// Only forwards to the event interface; no view is removed here.
		wbEventInterface.clearShapes();
	}

	/*
	 * check undo
	 */
	public boolean canUndo() {
		int count = 0;
		WbImageView wb = null;
		for (int i = 0; i < this.getChildCount(); ++i) {
			if (this.getChildAt(i).getVisibility() == View.VISIBLE) {
				wb = (WbImageView) this.getChildAt(i);
				++count;
			}
		}
		// False only when exactly one child is visible and it is a slide image (type "10" with
		// isPPT 1). With no visible children the count check fails first, so the null wb is never
		// read.
		if (count == 1 && wb.shapeType.equals("10")
				&& wb.wbItem.isPPT == 1) {
			return false;
		} else {
			return true;
		}
	}

	public void drawImage(String url, int width, int height, int isPPT) {
		// Places the image at the origin with the given size, appends it on top, draws it and
		// reports it. wbItem is then cleared so the next gesture starts fresh.
		wbItem = new Image(0, 0, width, height, url, isPPT);
		wbImageView = createWbImageView("10");
		wbImageView.drawShape(wbItem);
		wbEventInterface.createShape(wbImageView, wbItem);
		wbItem = null;
	}

	public void removeAll() {
		// Walks backwards so removals do not shift indexes still to be visited. It keeps children
		// of type "10" or with isPPT 1, and children that have no type or item.
		for (int i = (getChildCount() - 1); i >= 0; i--) {
			WbImageView wb = (WbImageView) this.getChildAt(i);
			if (wb != null && wb.shapeType != null && wb.wbItem != null) {
				if (!wb.shapeType.equals("10")
						&& wb.wbItem.isPPT != 1) {
					this.removeViewAt(i);
				}
			}
		}
	}

	public void removeAllExceptMaterial() {
		for (int i = (getChildCount() - 1); i >= 0; i--) {
			WbImageView wb = (WbImageView) this.getChildAt(i);
			if (wb != null && wb.shapeType != null && wb.wbItem != null) {
				// Removes every non-slide child, including non-slide images.
				if (wb.wbItem.isPPT != 1) {
					this.removeViewAt(i);
				}
			}
		}
	}

	public void removeAllIncludeMaterial() {
		for (int i = (getChildCount() - 1); i >= 0; i--) {
			WbImageView wb = (WbImageView) this.getChildAt(i);
			// Removes every child that has both a type and an item.
			if (wb != null && wb.shapeType != null && wb.wbItem != null) {
				this.removeViewAt(i);
			}
		}
	}

	public void removePPT() {
		for (int i = (getChildCount() - 1); i >= 0; i--) {
			WbImageView wb = (WbImageView) this.getChildAt(i);
			// Removes only slide images, which are type "10" with isPPT 1.
			if (wb != null && wb.shapeType != null && wb.wbItem != null
					&& wb.shapeType.equals("10")
					&& wb.wbItem.isPPT == 1) {
				this.removeViewAt(i);
			}
		}
	}

	// get distance of two fingers touching screen
	private float spacing(MotionEvent event) {
		// With fewer than two pointers the distance is 0. Pointers at (0,0) and (30,40) give 50.
		float x = 0, y = 0;
		if (event.getPointerCount() >= 2) {
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
		}

		return (float) Math.sqrt(x * x + y * y);
	}

	// gesture detector
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		Whiteboard w;

		public GestureListener(Whiteboard whiteBoard) {
			w = whiteBoard;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// A long press on drawType "0" with an idle grabber moves it to preparing. The press
			// is then dispatched again so the board handles it in that state.
			if (hasServiceClientDrawEvent) {
				if (drawType == "0" && getGrabber().isIdle()) {
					// turn on long press mode
					getGrabber().prepare();

					// dispatch the event again in preparing mode
					w.dispatchTouchEvent(e);
				}
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			return true;
		}

	}

	@Override
	public void childSelected(String id) {
		// Clears borders on every child, then borders and redraws only the chosen one. The id must
		// belong to a child, or getChild's null is dereferenced.
		selectedId = id;
		hasSelected = true;
		setChildFocus(false);

		WbImageView wb = (WbImageView) getChild(id);
		wb.hasBorder = true;
		wb.drawShape(wb.wbItem);
	}

	@Override
	public void childUnSelected(String id) {
		// The id is ignored and only the flag changes.
		hasSelected = false;
	}

	@Override
	public String getSelectedId() {
		return selectedId;
	}

	@Override
	public boolean hasSelected() {
		return hasSelected;
	}

	@Override
	public void updateTextView(WbItem item, WbImageView v) {
		// Makes an existing text item the edit target, seeding stringText with its content so
		// typing continues after it.
		wbItem = item;
		stringText = wbItem.text;
		wbImageView = v;
		wbImageView.setFocusable(true);
		wbImageView.setFocusableInTouchMode(true);
		wbImageView.setClickable(true);
		showSoftKeyboard(wbImageView);
	}

	@Override
	public void closeSoftKeyboard() {
		// The keyboard is closed only once some view has been created or edited.
		if (wbImageView != null) {
			mSoftKeyboard.closeSoftKeyboard();
		}
	}

	@Override
	public PointF getScale() {
		// Reports the view's scaleX/scaleY properties, which setScale does not change.
		return new PointF(this.getScaleX(), this.getScaleY());
	}

	@Override
	public void setSoftKeyboard(SoftKeyboard sk) {
		mSoftKeyboard = sk;
	}

	@Override
	public void onSoftKeyboardShow() {
		// After a 500 ms delay, compares the parent's bottom on screen with the edited view's
		// bottom scaled by scaleY. If the view is lower, the board shifts up by the difference: a
		// parent bottom of 1200 and a view bottom of 1350 lower translationY by 150. The
		// translation from before the shift is saved for hide.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				int[] coord_root = new int[2];
				View root = (View) getParent();
				root.getLocationOnScreen(coord_root);

				// location is read a second time
				root.getLocationOnScreen(coord_root);

				int h_root = root.getHeight();
				int y_root = coord_root[1] + h_root;

				int[] coord_view = new int[2];
				wbImageView.getLocationOnScreen(coord_view);

				// location is read a second time
				wbImageView.getLocationOnScreen(coord_view);

				int h_view = (int) (wbImageView.getHeight() * getScaleY());
				int y_view = coord_view[1] + h_view;

				// if the view's bottom is below the parent's bottom
				if (y_root < y_view) {
					mTranslationY = getTranslationY();
					float offset = y_root - y_view;
					float finalY = mTranslationY + offset;
					setTranslationY(finalY);
				}

				// re-draw
				wbImageView.hasFrame = true;
				wbImageView.drawShape(wbItem);
			}
		}, 500);
	}

	@Override
	public void onSoftKeyboardHide() {
		// Restores the translation saved by the last show that shifted the board, or 0 if none
		// has. It then redraws every child with its frame turned off.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// reset
				setTranslationY(mTranslationY);

				// re-draw all children
				for (int i = 0; i < getChildCount(); ++i) {
					WbImageView wb = (WbImageView) getChildAt(i);
					wb.hasFrame = false;
					wb.drawShape(wb.wbItem);
				}
			}
		});
	}

	/**
	 * Sets the border flag on every child and redraws each, so false removes all selection
	 * borders.
	 */
	public void setChildFocus(boolean hasFrame) {
		// board setting
		for (int i = 0; i < this.getChildCount(); ++i) {
			WbImageView wb = (WbImageView) this.getChildAt(i);

			wb.hasBorder = hasFrame;
			wb.drawShape(wb.wbItem);
		}
	}
}
