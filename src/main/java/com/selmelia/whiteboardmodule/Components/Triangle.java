/*
 * Reuses Rectangle's fields and constructors for a triangle whose form depends on triangleType.
 * The index/value list extends Rectangle's with one extra entry, the JSON names the shape TRIANGLE
 * and carries the type as a string property, and drawShape builds a Path from the same box. With
 * triangleType 1 the vertices are the top-left, bottom-right and bottom-left corners; any other
 * value gives a base along y with its apex height pixels above it at mid-width.
 */
package com.selmelia.whiteboardmodule.Components;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Triangle extends Rectangle {
    public Triangle(int x, int y, int width, int height, int lineSize, int lineColor, int fillColor,
                    int triangleType) {
        super(x, y, width, height, lineSize, lineColor, fillColor);
        this.triangleType = triangleType;
        // Overrides the "2" set by the Rectangle constructor.
        this.shapeType = "4";
    }

    public Triangle(int x, int y, String id, int width, int height, int lineSize,
                    int lineColor, int fillColor, int triangleType) {
        super(x, y, id, width, height, lineSize, lineColor, fillColor);
        this.triangleType = triangleType;
        this.shapeType = "4";
    }

    @Override
    public ArrayList<Map> createShapeParams() {
        // Rectangle's seven entries come first, then index "8" holds the triangle type.
        ArrayList<Map> list = super.createShapeParams();
        Map propertyValues = new HashMap();
        propertyValues.put("i", "8");
        propertyValues.put("v", this.triangleType);
        list.add(propertyValues);
        return list;
    }

    @Override
    public JSONObject createShapeJsonParams(String action, int positionH, int positionS, int positionV) {
        JSONObject data = new JSONObject();
        try {
            data.put("objId", this.id);
            JSONObject shape = new JSONObject();
            shape.put("name", "TRIANGLE");
            shape.put("property", String.valueOf(this.triangleType));
            data.put("shape", shape);
            data.put("x", this.x);
            data.put("y", this.y);
            data.put("z", this.z);
            data.put("w", this.width);
            data.put("h", this.height);
            data.put("strokeWidth", this.lineSize);
            data.put("strokeColor", this.lineColor);
            data.put("fillColor", this.fillColor);
            data.put("action", action);
            // The shape variable is reused for the position object after the earlier one is stored
            // under "shape".
            shape = new JSONObject();
            shape.put("h", positionH);
            shape.put("s", positionS);
            shape.put("v", positionV);
            data.put("position", shape);
        } catch (JSONException e) {
            // Unlike Rectangle, a JSONException here still returns the object with whatever keys
            // were put before the failure.
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void drawShape(ImageView view) {
        view.setImageDrawable(null);
        try {
            Bitmap bmp = Bitmap.createBitmap(Math.abs(this.width) + this.lineSize, Math.abs(this.height) + this.lineSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(0);
            view.draw(canvas);
            int xShift = Math.min(this.x, this.x + this.width) - ((int) Math.ceil(this.lineSize / 2.0));
            // For the apex-up form the top edge is y - height, so the smaller of y and y - height
            // is used. Example: y=200, height=50, lineSize=4 gives 150 - 2 = 148, putting the base
            // at 52 and the apex at 2 in a 54-pixel-tall bitmap.
            int yShift = this.triangleType == 1 ? Math.min(this.y, this.y + this.height) - ((int) Math.ceil(this.lineSize / 2.0)) : Math.min(this.y, this.y - this.height) - ((int) Math.ceil(this.lineSize / 2.0));
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // As in Rectangle, a fill color of 0 or below means the triangle is only outlined.
            if (this.fillColor > 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFF000000 + this.fillColor);
                paint.setStrokeWidth(0.0f);
                Path path = new Path();
                path.moveTo((float) (this.x - xShift), (float) (this.y - yShift));
                if (this.triangleType == 1) {
                    path.lineTo((float) ((this.x - xShift) + this.width), (float) ((this.y - yShift) + this.height));
                    path.lineTo((float) (this.x - xShift), (float) ((this.y - yShift) + this.height));
                } else {
                    path.lineTo((float) ((this.x - xShift) + this.width), (float) (this.y - yShift));
                    // Integer division sets the apex offset to width/2, e.g. 22 for a width of 45.
                    path.lineTo((float) ((this.x - xShift) + (this.width / 2)), (float) ((this.y - yShift) - this.height));
                }
                path.close();
                canvas.drawPath(path, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFF000000 + this.lineColor);
            paint.setStrokeWidth((float) this.lineSize);
            Path outline = new Path();
            outline.moveTo((float) (this.x - xShift), (float) (this.y - yShift));
            if (this.triangleType == 1) {
                outline.lineTo((float) ((this.x - xShift) + this.width), (float) ((this.y - yShift) + this.height));
                outline.lineTo((float) (this.x - xShift), (float) ((this.y - yShift) + this.height));
            } else {
                outline.lineTo((float) ((this.x - xShift) + this.width), (float) (this.y - yShift));
                outline.lineTo((float) ((this.x - xShift) + (this.width / 2)), (float) ((this.y - yShift) - this.height));
            }
            // The outline returns to its start before closing, and it is drawn after the fill so
            // the stroke stays on top.
            outline.lineTo((float) (this.x - xShift), (float) (this.y - yShift));
            outline.close();
            canvas.drawPath(outline, paint);
            view.setImageBitmap(bmp);
        } catch (Exception e) {
        }
    }

    @Override
    public void setId(String id) {
        // Storage of the id is left to Rectangle.
        super.setId(id);
    }
}
