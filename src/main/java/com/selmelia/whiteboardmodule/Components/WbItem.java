/*
 * Holds the data each whiteboard shape carries and declares what each concrete shape supplies:
 * setting its id, drawing itself into an ImageView, and giving its parameters as a list of maps or
 * as JSON. Shape kinds and status actions are string codes, compared by value as WbImageView does
 * with equals.
 */
package com.selmelia.whiteboardmodule.Components;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public abstract class WbItem {
    // shape_type
    public static final String NONE = "0";
    public static final String LINE = "1";
    public static final String RECTANGLE = "2";
    public static final String CIRCLE = "3";
    public static final String TRIANGLE = "4";
    public static final String TEXT = "7";
    public static final String IMAGE = "10";
    public static final String FREEHAND = "6";
    public static final String MARKER = "11";
    public static final java.lang.String MOUSE = "12";


    // status mode
    public static final String GRAB = "100";
    public static final String REMOVE = "101";
    public static final String UNDO = "102";
    public static final String CLEAR_SHAPES = "103";

    /**
     * WbImageView treats a negative width or height as a shape running left or up from x, y, and
     * either keeps that sign or folds it.
     */
    public int x, y;
    public int width, height;
    public int lineSize;
    public int lineColor;
    public int lineType;
    public int fillColor;
    public int triangleType;
    public String id;
    public String shapeType;
    public String shapeTypeProperty;
    public String text;
    public String font;
    public int textColor;
    public int fontSize;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    /**
     * Only items with isPPT 0 can be selected and dragged in WbImageView, and items with 1 get no
     * outline.
     */
    public int isPPT;
    public Double textHeight;
    public String contentMode;
    public ArrayList<Map> points;

    //Rotation
    public float angle;

    //Z_order
    public int z;
    public int v,h,s;

    // Image
    public String imgUrl;
    public abstract void setId(String id);
    public abstract void drawShape(ImageView imageView);
    public abstract ArrayList<Map> createShapeParams();
    public abstract JSONObject createShapeJsonParams(String id, int x, int y, int z);

    /**
     * Integer codes for triangleType.
     */
    public class TriangleType {
        public static final int ISOSCELES = 0;
        public static final int RIGHT = 1;
    }
}
