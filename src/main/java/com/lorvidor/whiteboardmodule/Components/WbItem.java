/*
 * Abstract model of one whiteboard shape: a string type code, a position and signed size, style
 * and text fields, and abstract hooks that subclasses implement to build parameters, JSON messages
 * and their own rendering into an ImageView. WbImageView reads and changes these public fields
 * directly during gestures.
 */
package com.lorvidor.whiteboardmodule.Components;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public abstract class WbItem {
	
	/**
	 * Type codes are strings and are compared to shapeType with equals.
	 */
	public static final String NONE = "0";
	public static final String LINE = "1";
	public static final String RECTANGLE = "2";
	public static final String CIRCLE = "3";
	public static final String TRIANGLE = "4";
	public static final String TEXT = "7";
	public static final String FREEHAND = "6";
	public static final String IMAGE = "10";
	public static final String MARKER = "11";
	public static final String MOUSE = "12";
	public static final String CLEAR_SHAPES = "103";
	public static final String UNDO = "102";
	public static final String REMOVE = "101";
	public static final String GRAB = "100";
	
    public String id;// Shape的id
    public float angle;// 图形旋转角度

    /**
     * Width and height are signed, so x+width can lie left of x; WbImageView takes min and max to
     * find the bounds.
     */
    public int height; // 图形高
    public int width;  // 图形宽

    public String shapeTypeProperty;// 图形附加属性
    public int triangleType;
    public class TriangleType{
    	public static final int ISOSCELES = 0;
    	public static final int RIGHT = 1;
    }
    public int h; // 圆角矩形角弧形大小（高）
    public int s; // 圆角矩形角弧形大小（宽）


    public String shapeType;// 图形类型
    public int fillColor;//填充颜色代码
    public int lineColor;//划线颜色代码
    public String font; //字体
    public int fontSize;//字号
    public int textColor;//字体颜色
    public boolean bold;//粗体
    public boolean italic;//斜体
    public boolean underline;//下划线
    public Double textHeight;//字体高度
    public String text;//文字内容
    public String imgUrl; //图片内容
    

    public int x;
    public int y;
    public int z;
    public int lineType; //0：实线   1：虚线
    
    public int v;
    public ArrayList<Map> points;//存储 根据不同图形生成的具体的参数

    public int lineSize;
    
    public String contentMode;//图片适用模型
    
    /**
     * A value of 1 makes the item frameless and untouchable in WbImageView.
     */
    public int isPPT;//1表示是PPT
	
    public abstract ArrayList<Map> createShapeParams();
	public abstract JSONObject createShapeJsonParams(String event, int page, int x, int y);
	public abstract void setId(String id);
	/**
	 * Called after every geometry change so the view shows the item's current values.
	 */
	public abstract void drawShape(ImageView imageView);
	
    
}
