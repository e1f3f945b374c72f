/*
 * Line stores a straight segment as a start point plus a signed extent, where width and height are
 * end minus start. It turns the segment into an indexed parameter list, a JSON object named LINE
 * and a rendered bitmap. drawShape draws the segment with round caps into a transparent bitmap
 * just large enough for the extent and the stroke, then sets that bitmap on the ImageView and
 * leaves the view's placement to the caller.
 */
package com.lorvidor.whiteboardmodule.Components;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Line extends WbItem {
    /**
     * Width and height are signed differences: start (10, 50) and end (40, 20) give width 30 and
     * height -30. lineType is fixed at 0 and is sent as property 7 and inside the JSON shape.
     */
    public Line(int startPointX, int startPointY, int endPointX, int endPointY, int width, int color) {
        x = startPointX;
        y = startPointY;
        this.width = endPointX - startPointX;
        this.height = endPointY - startPointY;
        this.lineSize = width;
        this.lineColor = color;
        lineType = 0;
        shapeType = "1";
    }

    public Line(int startPointX, int startPointY, String id,  int endPointX, int endPointY, int width, int color) {
        x = startPointX;
        y = startPointY;
        this.id = id;
        this.width = endPointX - startPointX;
        this.height = endPointY - startPointY;
        this.lineSize = width;
        this.lineColor = color;
        lineType = 0;
        shapeType = "1";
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
        property.put("v", width);
        shapeParams.add(property);
        property = new HashMap<>();
        property.put("i", "4");
        property.put("v", height);
        shapeParams.add(property);
        property = new HashMap<>();
        property.put("i", "5");
        property.put("v", lineSize);
        shapeParams.add(property);
        property = new HashMap<>();
        property.put("i", "6");
        property.put("v", lineColor);
        shapeParams.add(property);
        property = new HashMap<>();
        property.put("i", "7");
        property.put("v", lineType);
        shapeParams.add(property);
        return shapeParams;
    }

    @Override
    public JSONObject createShapeJsonParams(String action, int h, int s, int v) {
        JSONObject shapeJsonParams = null;
        try {
            shapeJsonParams = new JSONObject("{objId : \"" + this.id + "\", " +
                    "shape : { name : LINE, " +
                    "property : " + lineType +"}, " +
                    "x : " + this.x + ", " +
                    "y : " + this.y + ", " +
                    "z : " + this.z + ", " +
                    "w : " + this.width + ", " +
                    "h : " + this.height + ", " +
                    "strokeWidth : " + this.lineSize + ", " +
                    "strokeColor : " + this.lineColor + ", " +
                    "action : " + action +", " +
                    "position : { h : " + h + ", s : " + s + ", v : " + v + "} }");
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
            // Absolute extents are used because the differences may be negative, and lineSize adds
            // room for the stroke and its caps.
            Bitmap bmp = Bitmap.createBitmap(Math.abs(this.width) + this.lineSize, Math.abs(this.height) + this.lineSize, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            c.drawColor(Color.TRANSPARENT);
            view.draw(c);
            // Each shift is the smaller end coordinate less half the stroke, rounded up, so the
            // segment sits inside the bitmap with half a line width of margin.
            int x_shift = Math.min(this.x, this.x + this.width) - (int)Math.ceil(this.lineSize / 2.0);
            int y_shift = Math.min(this.y, this.y + this.height) - (int)Math.ceil(this.lineSize / 2.0);
            // straight vertical or horizontal lines need no padding across the line
            if (this.width == 0){
                y_shift = y_shift + (int)Math.ceil(this.lineSize / 2.0);
            }
            if (this.height == 0){
                x_shift = x_shift + (int)Math.ceil(this.lineSize / 2.0);
            }
            Paint p = new Paint();
            p.setAntiAlias(true);
            // colors are stored as RGB; adding 0xFF000000 makes them opaque
            p.setColor(this.lineColor + 0xFF000000);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeWidth(this.lineSize);
            p.setPathEffect(new CornerPathEffect(p.getStrokeWidth()/2));
            // Subtracting the shifts maps both ends into bitmap coordinates. The start-to-end
            // order is kept, so a segment with a negative extent is still drawn from its start
            // point.
            c.drawLine(this.x - x_shift, this.y - y_shift, this.x + this.width - x_shift, this.y + this.height - y_shift, p);
            view.setImageBitmap(bmp);
        } catch (Exception e){};
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }
}
