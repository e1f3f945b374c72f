/*
 * Marker holds a pen stroke as a list of point maps and picks one of two renderings from the first
 * point's map. A map with three entries is treated as a bezier anchor, whose "p" position and "i"
 * and "o" handles feed cubic curves. Any other map is read as a plain x, y point, and consecutive
 * points are joined by straight segments. The pen type chooses the type code, the JSON shape name
 * and the drawing alpha. The point list goes unchanged into the parameter list and is flattened to
 * anchor positions in the JSON path.
 */
package com.lorvidor.whiteboardmodule.Components;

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
     * Padding in pixels added on every side of the bitmap and the view for bezier strokes, because
     * the control handles can bend a curve outside the anchors' bounds.
     */
    public final int BIZIER_OFFSET = 20;

    private int type = MARKER_PEN;

    public static final int MARKER_PEN = 0;
    public static final int FREEHAND_PEN = 1;

    /**
     * The end-point arguments are stored unchanged as width and height, unlike Line, which stores
     * differences. The points list is kept by reference, so later changes by the caller show up in
     * the stroke. Type 0 (MARKER_PEN) gets code "11" and any other value gets "6".
     */
    public Marker(int startPointX, int startPointY, int endPointX, int endPointY, int width, int color, ArrayList<Map> points, int type) {
        x = startPointX;
        y = startPointY;
        this.width = endPointX;
        this.height = endPointY;
        this.lineSize = width;
        this.lineColor = color;
        this.points = points;
        this.type = type;
        if (type == 0)
            shapeType = "11";
        else
            shapeType = "6";
    }

    public Marker(int startPointX, int startPointY, String id,  int endPointX, int endPointY, int width, int color, ArrayList<Map> points, int type) {
        x = startPointX;
        y = startPointY;
        this.id = id;
        this.width = endPointX;
        this.height = endPointY;
        this.lineSize = width;
        this.lineColor = color;
        this.points = points;
        this.type = type;
        if (type == 0)
            shapeType = "11";
        else
            shapeType = "6";
    }

    @Override
    public ArrayList<Map> createShapeParams() {
        ArrayList<Map> shapeParams = new ArrayList<>();
        Map<String, Object> property = new HashMap<>();
        property.put("i", "0");
        property.put("v", x);
        shapeParams.add(property);
        property = new HashMap<>();
        property.put("i", "1");
        property.put("v", y);
        shapeParams.add(property);
        property = new HashMap<>();
        property.put("i", "3");
        property.put("v", this.lineSize);
        shapeParams.add(property);
        property = new HashMap<>();
        property.put("i", "4");
        property.put("v", this.lineColor);
        shapeParams.add(property);
        property = new HashMap<>();
        property.put("i", "5");
        // The whole points list is stored as one value, and bezier maps are not converted.
        property.put("v", this.points);
        shapeParams.add(property);
        return shapeParams;
    }

    @Override
    public JSONObject createShapeJsonParams(String action, int h, int s, int v) {
        JSONObject shapeJsonParams = null;
        try {
            String shape = (shapeType == "11") ? "MARKER" : "FREEHAND";
            // Example: points {x:1, y:2} and {x:3, y:4} build "[{ x : 1, y : 2},{ x : 3, y : 4},"
            // and become a two-element array once the trailing comma is cut. With no points, the
            // cut removes the opening bracket instead, the text no longer parses, and null is
            // returned.
            String pointArray = "[";
            for (int i  = 0; i < points.size(); i++){
                Map pt = points.get(i);
                // bezier anchors keep their coordinates in the "p" entry
                if (pt.containsKey("p")) pt = (Map) pt.get("p");
                pointArray += "{ x : " + pt.get("x") + ", y : " + pt.get("y") + "},";
            }
            // drop the trailing comma
            pointArray = pointArray.substring(0, pointArray.length() -1);
            pointArray += "]";
            shapeJsonParams = new JSONObject("{objId : \"" + this.id + "\", " +
                    "shape : { name : " + shape + "}, " +
                    "x : " + this.x + ", " +
                    "y : " + this.y + ", " +
                    "z : " + this.z + ", " +
                    "w : " + this.width + ", " +
                    "h : " + this.height + ", " +
                    "strokeWidth : " + this.lineSize + ", " +
                    "strokeColor : " + this.lineColor + ", " +
                    "fillColor : " + this.fillColor + ", " +
                    "action : " + action +", " +
                    "position : { h : " + h + ", s : " + s + ", v : " + v +
                    "}, path : " + pointArray + "}");
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        return shapeJsonParams;
    }

    @Override
    public void drawShape(ImageView view) {
        view.setImageDrawable(null);
        try {
            // An empty point list draws nothing and leaves the view cleared.
            if (this.points.size() > 0) {
                Paint p = new Paint();
                p.setStrokeCap(Paint.Cap.ROUND);
                p.setStyle(Paint.Style.STROKE);
                p.setAntiAlias(true);
                // freehand is drawn opaque, the marker half transparent
                if (this.type == FREEHAND_PEN) p.setColor(this.lineColor + 0xFF000000);
                else if (this.type == MARKER_PEN) p.setColor(this.lineColor + 0x7F000000);
                p.setStrokeWidth(this.lineSize);
                p.setPathEffect(new CornerPathEffect(p.getStrokeWidth() / 2));
                // points with "p", "i" and "o" entries are bezier anchors with in and out handles
                if (points.get(0).size() == 3) {
                    // The bitmap size comes from the stored width and height plus the stroke and
                    // BIZIER_OFFSET on both sides, so those fields must cover the stroke's extent
                    // or its edges are clipped.
                    Bitmap bmp = Bitmap.createBitmap(Math.abs(this.width) + this.lineSize + BIZIER_OFFSET * 2, Math.abs(this.height) + this.lineSize + BIZIER_OFFSET * 2, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bmp);
                    c.drawColor(Color.TRANSPARENT);
                    view.draw(c);
                    Path path = new Path();
                    // The shift starts at the first anchor and is lowered to the smallest anchor x
                    // and the smallest anchor y, truncated to int. Handles are not considered
                    // here.
                    int x_shift = toInt((((Map) points.get(0).get("p")).get("x")));
                    int y_shift = toInt((((Map) points.get(0).get("p")).get("y")));
                    for (int i = 1; i < points.size(); i++) {
                        if (toInt((((Map) points.get(i).get("p")).get("x"))) < x_shift) {
                            x_shift = toInt((((Map) points.get(i).get("p")).get("x")));
                        }
                        if (toInt((((Map) points.get(i).get("p")).get("y"))) < y_shift) {
                            y_shift = toInt((((Map) points.get(i).get("p")).get("y")));
                        }
                    }
                    // Subtracting half the stroke plus one pixel keeps the leftmost and topmost
                    // anchors clear of the bitmap edge.
                    x_shift = x_shift - (int) Math.ceil(this.lineSize / 2.0) - 1;
                    y_shift = y_shift - (int) Math.ceil(this.lineSize / 2.0) - 1;
                    path.moveTo(toInt(((Map) points.get(0).get("p")).get("x")) - x_shift + BIZIER_OFFSET, toInt(((Map) points.get(0).get("p")).get("y")) - y_shift + BIZIER_OFFSET);
                    for (int i = 1; i < points.size(); i++) {
                        // Handles are offsets from their anchors. The first control point is the
                        // previous anchor plus its "o" handle, the second is the current anchor
                        // plus its "i" handle, and the curve ends at the current anchor. Every
                        // point is moved by the shift and the padding.
                        path.cubicTo(toFloat(((Map) points.get(i - 1).get("p")).get("x")) + toFloat(((Map) points.get(i - 1).get("o")).get("x")) - x_shift + BIZIER_OFFSET,
                                toFloat(((Map) points.get(i - 1).get("p")).get("y")) + toFloat(((Map) points.get(i - 1).get("o")).get("y")) - y_shift + BIZIER_OFFSET,
                                toFloat(((Map) points.get(i).get("p")).get("x")) + toFloat(((Map) points.get(i).get("i")).get("x")) - x_shift + BIZIER_OFFSET,
                                toFloat(((Map) points.get(i).get("p")).get("y")) + toFloat(((Map) points.get(i).get("i")).get("y")) - y_shift + BIZIER_OFFSET,
                                toFloat(((Map) points.get(i).get("p")).get("x")) - x_shift + BIZIER_OFFSET, toFloat(((Map) points.get(i).get("p")).get("y")) - y_shift + BIZIER_OFFSET);
                    }
                    c.drawPath(path, p);
                    // The view spans from x - BIZIER_OFFSET to that value plus width, ordered with
                    // min and max, then widened by the stroke and twice the padding to match the
                    // bitmap. Example: x = 100, width = 50 and lineSize = 4 give left 80 and right
                    // 130 + 4 + 40 = 174, a 94-pixel span for a 94-pixel-wide bitmap.
                    view.layout(Math.min(this.x - BIZIER_OFFSET, (this.x - BIZIER_OFFSET) + this.width), Math.min((this.y - BIZIER_OFFSET), (this.y - BIZIER_OFFSET) + this.height),
                            Math.max(this.x - BIZIER_OFFSET, (this.x - BIZIER_OFFSET) + this.width) + this.lineSize + (BIZIER_OFFSET * 2), Math.max((this.y - BIZIER_OFFSET), (this.y - BIZIER_OFFSET) + this.height) + this.lineSize + (BIZIER_OFFSET * 2));
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    view.setImageBitmap(bmp);
                } else {
                    Bitmap bmp = Bitmap.createBitmap(Math.abs(this.width) + this.lineSize, Math.abs(this.height) + this.lineSize, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bmp);
                    c.drawColor(Color.TRANSPARENT);
                    view.draw(c);
                    Path path = new Path();
                    int x_shift = toInt(points.get(0).get("x"));
                    int y_shift = toInt(points.get(0).get("y"));
                    for (int i = 1; i < points.size(); i++) {
                        if (toInt(points.get(i).get("x")) < x_shift) {
                            x_shift = toInt(points.get(i).get("x"));
                        }
                        if (toInt(points.get(i).get("y")) < y_shift) {
                            y_shift = toInt(points.get(i).get("y"));
                        }
                    }
                    // Example: points (5, 8) and (2, 10) with lineSize 4 give minima 2 and 8 and
                    // shifts of -1 and 5, so the path runs from (6, 3) to (3, 5).
                    x_shift = x_shift - (int) Math.ceil(this.lineSize / 2.0) - 1;
                    y_shift = y_shift - (int) Math.ceil(this.lineSize / 2.0) - 1;
                    path.moveTo(toInt(points.get(0).get("x")) - x_shift, toInt(points.get(0).get("y")) - y_shift);
                    for (int i = 1; i < points.size(); i++) {
                        path.lineTo(toInt(points.get(i).get("x")) - x_shift, toInt(points.get(i).get("y")) - y_shift);
                    }
                    c.drawPath(path, p);
                    // Unlike the bezier branch, this branch does not lay out the view, so the
                    // caller places it.
                    view.setImageBitmap(bmp);
                }
            }
        } catch (Exception e){};
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Parses the value's string form as a double and truncates toward zero, so 12.7 gives 12 and
     * -3.5 gives -3. A null or non-numeric value throws NumberFormatException, which drawShape's
     * catch swallows.
     */
    public int toInt(Object obj){
        Double temp = Double.parseDouble(obj + "");
        return temp.intValue();
    }

    /**
     * Parses like toInt but keeps the fraction, so bezier points can land at sub-pixel positions.
     */
    public float toFloat(Object obj){
        Double temp = Double.parseDouble(obj + "");
        return temp.floatValue();
    }
}
