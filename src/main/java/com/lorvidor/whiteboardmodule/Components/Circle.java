/*
 * Circle draws an ellipse filling the bounding box it inherits from Rectangle, and describes that
 * ellipse for sending. It reuses Rectangle's constructors and parameter list, changes only the
 * type code to "3", and builds its own JSON object named CIRCLE. drawShape renders into a new
 * transparent bitmap sized to the box plus the stroke and sets it on the ImageView without laying
 * the view out, so the caller must place the view.
 */
package com.lorvidor.whiteboardmodule.Components;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Circle extends Rectangle {

    public Circle(int x, int y, int width, int height, int lineSize, int lineColor, int solidColor) {
        super(x, y, width, height, lineSize, lineColor, solidColor);
        // Set after super() so it replaces whatever type code Rectangle's constructor assigned.
        shapeType = "3";
    }

    public Circle(int x, int y, String id,  int width, int height, int lineSize, int lineColor, int solidColor) {
        super(x, y, id, width, height, lineSize, lineColor, solidColor);
        shapeType = "3";
    }

    @Override
    public ArrayList<Map> createShapeParams(){
        return super.createShapeParams();
    }

    @Override
    public JSONObject createShapeJsonParams(String action, int h, int s, int v) {
        JSONObject shapeJsonParams = null;
        try {
            // The text uses unquoted keys and bare words such as CIRCLE and the action value,
            // which org.json's lenient parser accepts. If parsing still fails, the stack trace is
            // printed and null is returned, so callers must handle null.
            shapeJsonParams = new JSONObject("{objId : \"" + this.id + "\", " +
                    "shape : { name : CIRCLE}, " +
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
                    "} }");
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
            // Width and height may be negative when the box extends up or left of x, y, so
            // absolute values are used. Adding lineSize leaves room for half a stroke on each
            // side.
            Bitmap bmp = Bitmap.createBitmap(Math.abs(this.width) + this.lineSize, Math.abs(this.height) + this.lineSize, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            c.drawColor(Color.TRANSPARENT);
            view.draw(c);
            // Each shift is the box's smaller edge less half the stroke, rounded up. Example: x =
            // 100, width = -40 and lineSize = 5 give a minimum of 60, ceil(2.5) = 3 and a shift of
            // 57, so the oval's horizontal edges land at 43 and 3 inside a 45-pixel-wide bitmap.
            int x_shift = Math.min(this.x, this.x + this.width) - (int) Math.ceil(this.lineSize / 2.0);
            int y_shift = Math.min(this.y, this.y + this.height) - (int) Math.ceil(this.lineSize / 2.0);
            Paint p = new Paint();
            p.setAntiAlias(true);
            // Only a positive fillColor gets a fill, so a value of 0 draws just the outline.
            if (fillColor > 0) {
                p.setStyle(Paint.Style.FILL);
                // colors are stored as RGB; adding 0xFF000000 makes them opaque
                p.setColor(this.fillColor + 0xFF000000);
                p.setStrokeWidth(0);
                c.drawOval(new RectF(this.x - x_shift, this.y - y_shift, this.x + this.width - x_shift, this.y + this.height - y_shift), p);
            }
            p.setStyle(Paint.Style.STROKE);
            p.setColor(this.lineColor + 0xFF000000);
            p.setStrokeWidth(this.lineSize);
            c.drawOval(new RectF(this.x - x_shift, this.y - y_shift, this.x + this.width - x_shift, this.y + this.height - y_shift), p);
            view.setImageBitmap(bmp);
        } catch (Exception e){};
    }

    @Override
    public void setId(String id) {
        super.setId(id);
    }
}
