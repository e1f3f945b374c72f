/*
 * Models a straight segment as a start point plus signed extents, draws it with round caps into an
 * ImageView, and serializes it as a parameter list or a JSON object. The constructors turn the
 * endpoint pair into x, y, width and height. drawShape replaces the view's image with a bitmap
 * just large enough for the segment and its stroke. It shifts coordinates so the segment lands
 * inside that bitmap. lineType is always 0 for items built here, and both serializers emit it.
 */
package com.selmelia.whiteboardmodule.Components;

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

    public Line(int x1, int y1, int x2, int y2, int lineSize, int lineColor) { // create line item
        this.x = x1;
        this.y = y1;
        // Width and height keep their sign: from (10,20) to (4,50) gives width -6 and height 30,
        // so the end point is always x+width, y+height.
        this.width = x2 - x1;
        this.height = y2 - y1;
        this.lineSize = lineSize;
        this.lineColor = lineColor;
        this.lineType = 0;
        this.shapeType = "1";
    }

    public Line(int x1, int y1, String id, int x2, int y2, int lineSize, int lineColor) { // create line item with id
        this.x = x1;
        this.y = y1;
        this.id = id;
        this.width = x2 - x1;
        this.height = y2 - y1;
        this.lineSize = lineSize;
        this.lineColor = lineColor;
        this.lineType = 0;
        this.shapeType = "1";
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
        propertyValues3.put("i", "3"); // width
        propertyValues3.put("v", this.width);
        Map propertyValues4 = new HashMap();
        propertyValues4.put("i", "4"); // height
        propertyValues4.put("v", this.height);
        Map propertyValues5 = new HashMap();
        propertyValues5.put("i", "5"); // lineSize
        propertyValues5.put("v", this.lineSize);
        Map propertyValues6 = new HashMap();
        propertyValues6.put("i", "6"); // lineColor
        propertyValues6.put("v", this.lineColor);
        Map propertyValues7 = new HashMap();
        // The list skips index 2, and index 7 carries lineType, which is 0 for every Line built
        // here.
        propertyValues7.put("i", "7"); // lineType
        propertyValues7.put("v", this.lineType);

        params.add(propertyValues);
        params.add(propertyValues1);
        params.add(propertyValues3);
        params.add(propertyValues4);
        params.add(propertyValues5);
        params.add(propertyValues6);
        params.add(propertyValues7);

        return params;
    }

    @Override
    public JSONObject createShapeJsonParams(String action, int h, int s, int v) { // create json params for item
        JSONObject result = null;
        try {
            result = new JSONObject("{objId : \"" + id + "\", shape : { name : LINE, property : " + lineType + "}, x : " + x + ", y : " + y + ", z : " + z + ", w : " + width + ", h : " + height + ", strokeWidth : " + lineSize + ", strokeColor : " + lineColor + ", action : " + action + ", position : { h : " + h + ", s : " + s + ", v : " + v + "} }");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void drawShape(ImageView view) { // draw line shape in imageview
        view.setImageDrawable(null);
        try { // set view size (width, height)
            // Math.abs sizes the bitmap for any drag direction, and lineSize adds room for the
            // stroke. If both extents and lineSize are 0, createBitmap throws and the empty catch
            // leaves the view blank.
            Bitmap bmp = Bitmap.createBitmap(Math.abs(width) + lineSize, Math.abs(height) + lineSize, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            c.drawColor(Color.TRANSPARENT);
            view.draw(c);

            // Subtracting the half stroke from the smaller end keeps the round cap inside the
            // bitmap; for example, x=100, width=40, lineSize=6 gives x_shift=97.
            int x_shift = Math.min(x, x + width) - (int) Math.ceil(lineSize / (double) 2);
            int y_shift = Math.min(y, y + height) - (int) Math.ceil(lineSize / (double) 2);
            // On an axis-aligned line the pad across its length is dropped. For a vertical line at
            // x=50, y=10, height 40, lineSize 6, x_shift=47 and y_shift=7+3=10, so the line is
            // drawn from (3,0) to (3,40) in a 6x46 bitmap.
            if (width == 0)
                y_shift += (int) Math.ceil(lineSize / (double) 2);
            if (height == 0)
                x_shift += (int) Math.ceil(lineSize / (double) 2);

            Paint p = new Paint();
            p.setAntiAlias(true);
            // Adding 0xFF000000 gives a 24-bit RGB value full alpha, e.g. 0x3366CC becomes opaque
            // 0xFF3366CC.
            p.setColor(lineColor + 0xFF000000);
            p.setStrokeCap(Paint.Cap.ROUND);

            p.setStrokeWidth(lineSize);
            p.setPathEffect(new CornerPathEffect(p.getStrokeWidth() / 2));
            c.drawLine(x - x_shift, y - y_shift, x + width - x_shift, y + height - y_shift, p);
            view.setImageBitmap(bmp);
        } catch (Exception e) { }
    }

    @Override
    public void setId(String id) { // set item id
        this.id = id;
    }
}
