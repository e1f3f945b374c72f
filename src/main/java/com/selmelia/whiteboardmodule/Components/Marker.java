/*
 * Holds a stroke given as a list of point maps, and draws it either as a half-transparent marker
 * or as an opaque freehand pen. The type chosen at construction decides both the shapeType and the
 * paint alpha. drawShape looks at the first point to pick a format: three entries mean cubic
 * Bezier anchors with in and out handles, and anything else means plain x/y vertices joined by
 * straight segments. Either branch renders into a new bitmap shifted so the smallest coordinate
 * sits just inside the edge. toInt and toFloat turn the loosely typed map values into numbers,
 * whether they arrive as numbers or as strings.
 */
package com.selmelia.whiteboardmodule.Components;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Marker extends WbItem {
    /**
     * Compared against MARKER_PEN and FREEHAND_PEN. Any other value keeps the shapeType of the
     * freehand pen but leaves the paint at its default color.
     */
    private int type = 0; //0: marker, 1: freehand
    public static final int MARKER_PEN = 0;
    public static final int FREEHAND_PEN = 1;
    /**
     * Padding added on every side of the Bezier bitmap, so handles that bend the curve outside the
     * anchors' bounding box are not clipped.
     */
    public final int BIZIER_OFFSET = 20;

    public Marker(int x, int y, int width, int height, int lineSize, int lineColor, ArrayList<Map> points, int type) { // create free hands item
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.lineSize = lineSize;
        this.lineColor = lineColor;
        this.points = points;
        this.type = type;
        if (type == MARKER_PEN)
            this.shapeType = "11";
        else
            this.shapeType = "6";
    }

    public Marker(int x, int y, String id, int width, int height, int lineSize, int lineColor, ArrayList<Map> points, int type) { //create free hands item with id
        this.x = x;
        this.y = y;
        this.id = id;
        this.width = width;
        this.height = height;
        this.lineSize = lineSize;
        this.lineColor = lineColor;
        this.points = points;
        this.type = type;
        if (type == MARKER_PEN)
            this.shapeType = "11";
        else
            this.shapeType = "6";
    }

    @Override
    public ArrayList<Map> createShapeParams() { // create params for item
        ArrayList<Map> params = new ArrayList<>();

        Map propertyValues = new HashMap();
        propertyValues.put("i", "0"); // x
        propertyValues.put("v", this.x);
        Map propertyValues1 = new HashMap();
        propertyValues1.put("i", "1"); // y
        propertyValues1.put("v", this.y);
        Map propertyValues3 = new HashMap();
        propertyValues3.put("i", "3"); // lineSize
        propertyValues3.put("v", this.lineSize);
        Map propertyValues4 = new HashMap();
        propertyValues4.put("i", "4"); // lineColor
        propertyValues4.put("v", this.lineColor);

        Map propertyValues5 = new HashMap();
        propertyValues5.put("i", "5"); // points
        // The points list is passed as is, so later changes to that list show up in these params.
        propertyValues5.put("v", this.points);

        params.add(propertyValues);
        params.add(propertyValues1);
        params.add(propertyValues3);
        params.add(propertyValues4);
        params.add(propertyValues5);

        return params;
    }

    @Override
    public JSONObject createShapeJsonParams(String action, int h, int s, int v) { // create json params for item
        JSONObject result = null;
        try {
            String shape = shapeType == "11" ? "MARKER" : "FREEHAND";
            String pathStr = "[";
            for (int i = 0; i < points.size(); i ++) {
                // Each point contributes its top-level x and y, followed by a trailing comma.
                pathStr += "{ x : " + points.get(i).get("x") + ", y : " + points.get(i).get("y") + "},";
            }
            // Drops the last comma. With no points the string shrinks to "]", parsing fails, and
            // null is returned.
            pathStr = pathStr.substring(0, pathStr.length() - 1);
            pathStr += "]";
            result = new JSONObject("{objId : \"" + id + "\", shape : { name : " + shape + "}, x : " + x + ", y : " + y + ", z : " + z + ", w : " + width + ", h : " + height + ", strokeWidth : " + lineSize + ", strokeColor : " + lineColor + ", fillColor : " + fillColor + ", action : " + action + ", position : { h : " + h + ", s : " + s + ", v : " + v + "}, path : " + pathStr + "}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void drawShape(ImageView view) { // draw free hands shape in imageview
        view.setImageDrawable(null);
        try {
            // An empty list draws nothing and leaves the view cleared.
            if (points.size() > 0) {
                Paint p = new Paint();
                p.setStrokeCap(Paint.Cap.ROUND);
                p.setStyle(Paint.Style.STROKE);
                p.setAntiAlias(true);
                // The freehand pen is opaque (alpha 0xFF). The marker gets alpha 0x7F, about half,
                // so strokes drawn under it show through.
                if (type == FREEHAND_PEN)
                    p.setColor(lineColor + 0xFF000000);
                else if (type == MARKER_PEN)
                    p.setColor(lineColor + 0x7F000000);
                // freehands: have no transparent
                p.setStrokeWidth(lineSize);
                p.setPathEffect(new CornerPathEffect(p.getStrokeWidth() / 2));

                // The format is judged only from the first point. Each Bezier point holds "p"
                // (anchor), "i" (incoming handle) and "o" (outgoing handle), with the handles
                // stored as offsets from the anchor.
                if (points.get(0).size() == 3) {// set view size (width, height), has also control point, than draw bezierCurve
                    Bitmap bmp = Bitmap.createBitmap(Math.abs(width) + lineSize + 2 * BIZIER_OFFSET, Math.abs(height) + lineSize + 2 * BIZIER_OFFSET, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bmp);
                    c.drawColor(Color.TRANSPARENT);

                    view.draw(c);

                    Path path = new Path();

                    // The minimum is taken over the anchors only, not over the handles;
                    // BIZIER_OFFSET covers the handles.
                    int x_shift = toInt(((Map)points.get(0).get("p")).get("x"));
                    int y_shift = toInt(((Map)points.get(0).get("p")).get("y"));
                    for (int i = 1; i < points.size(); i ++) {
                        if (toInt(((Map)points.get(i).get("p")).get("x")) < x_shift)
                            x_shift = toInt(((Map)points.get(i).get("p")).get("x"));
                        if (toInt(((Map)points.get(i).get("p")).get("y")) < y_shift)
                            y_shift = toInt(((Map)points.get(i).get("p")).get("y"));
                    }

                    // The shift pads by half the stroke plus one pixel. With a minimum anchor x of
                    // 100 and lineSize 4, x_shift=97, so that anchor is drawn at 3+20=23.
                    x_shift -= ((int) Math.ceil(lineSize / (double) 2) + 1);
                    y_shift -= ((int) Math.ceil(lineSize / (double) 2) + 1);

                    path.moveTo(toInt(((Map)points.get(0).get("p")).get("x")) - x_shift + 0 + BIZIER_OFFSET, toInt(((Map)points.get(0).get("p")).get("y")) - y_shift + 0 + BIZIER_OFFSET);
                    for (int i = 1; i < points.size(); i ++) {

                        // Segment i runs from anchor i-1 to anchor i. Its first control point is
                        // the previous anchor plus its "o" offset, and its second is the current
                        // anchor plus its "i" offset.
                        float point1X = toFloat(((Map)points.get(i - 1).get("p")).get("x")) + toFloat(((Map)points.get(i - 1).get("o")).get("x")) - x_shift + 0 + BIZIER_OFFSET;
                        float point1Y = toFloat(((Map)points.get(i - 1).get("p")).get("y")) + toFloat(((Map)points.get(i - 1).get("o")).get("y")) - y_shift + 0 + BIZIER_OFFSET;
                        float point2X = toFloat(((Map)points.get(i).get("p")).get("x")) + toFloat(((Map)points.get(i).get("i")).get("x")) - x_shift + 0 + BIZIER_OFFSET;
                        float point2Y = toFloat(((Map)points.get(i).get("p")).get("y")) + toFloat(((Map)points.get(i).get("i")).get("y")) - y_shift + 0 + BIZIER_OFFSET;
                        float point3X = toFloat(((Map)points.get(i).get("p")).get("x")) - x_shift + 0 + BIZIER_OFFSET;
                        float point3Y = toFloat(((Map)points.get(i).get("p")).get("y")) - y_shift + 0 + BIZIER_OFFSET;

                        path.cubicTo(point1X, point1Y, point2X, point2Y, point3X, point3Y);
                    }
                    c.drawPath(path, p);
                    // The layout box starts BIZIER_OFFSET before the item and spans
                    // |width|+lineSize+2*BIZIER_OFFSET, the same size as the bitmap, so FIT_XY
                    // shows it unscaled.
                    view.layout((int) Math.min(x - BIZIER_OFFSET, x - BIZIER_OFFSET + width), (int) Math.min(y - BIZIER_OFFSET, y - BIZIER_OFFSET + height), (int) Math.max(x - BIZIER_OFFSET, x - BIZIER_OFFSET + width) + lineSize + 2 * BIZIER_OFFSET, (int) Math.max(y - BIZIER_OFFSET, y - BIZIER_OFFSET + height) + lineSize + 2 * BIZIER_OFFSET);
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    view.setImageBitmap(bmp);
                } else { // draw lineCurve
                    // The polyline branch has no handle padding and does not relayout the view, so
                    // the bitmap relies on width and height covering every vertex.
                    Bitmap bmp = Bitmap.createBitmap(Math.abs(width) + lineSize, Math.abs(height) + lineSize, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bmp);
                    c.drawColor(Color.TRANSPARENT);

                    view.draw(c);

                    Path path = new Path();

                    int x_shift = toInt(((Map)points.get(0)).get("x"));
                    int y_shift = toInt(((Map)points.get(0)).get("y"));
                    for (int i = 1; i < points.size(); i ++) {
                        if (toInt(((Map)points.get(i)).get("x")) < x_shift)
                            x_shift = toInt(((Map)points.get(i)).get("x"));
                        if (toInt(((Map)points.get(i)).get("y")) < y_shift)
                            y_shift = toInt(((Map)points.get(i)).get("y"));
                    }

                    // The same half-stroke-plus-one margin as in the Bezier branch: with lineSize
                    // 4 the leftmost vertex lands at x=3.
                    x_shift -= ((int) Math.ceil(lineSize / (double) 2) + 1);
                    y_shift -= ((int) Math.ceil(lineSize / (double) 2) + 1);

                    path.moveTo(toInt(((Map)points.get(0)).get("x")) - x_shift + 0, toInt(((Map)points.get(0)).get("y")) - y_shift + 0);
                    for (int i = 1; i < points.size(); i ++) {
                        path.lineTo(toInt(((Map)points.get(i)).get("x")) - x_shift + 0, toInt(((Map)points.get(i)).get("y")) - y_shift + 0);
                    }
                    c.drawPath(path, p);
                    view.setImageBitmap(bmp);
                }
            }
        } catch (Exception e) { }
    }

    @Override
    public void setId(String id) { // set item id
        this.id = id;
    }

    /**
     * Parses the value's string form and truncates toward zero: 12.7 gives 12 and "-3.9" gives -3.
     * A missing key yields "null", which throws and ends drawShape in its catch.
     */
    public int toInt(Object obj) {
        Double temp = Double.parseDouble(obj + "");
        return temp.intValue();
    }

    public float toFloat(Object obj) {
        Double temp = Double.parseDouble(obj + "");
        return temp.floatValue();
    }
}
