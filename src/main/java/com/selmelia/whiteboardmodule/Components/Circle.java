/*
 * Renders an ellipse into an ImageView and serializes it to a JSON object, with construction, the
 * parameter list and setId handed to the Rectangle parent. drawShape and the JSON builder both
 * read the position, size, stroke and fill fields set through the constructors. drawShape replaces
 * the view's image with a new bitmap that fits the ellipse plus its stroke.
 */
package com.selmelia.whiteboardmodule.Components;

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


    public Circle(int x, int y, int width, int height, int lineSize, int lineColor, int fillColor) { // create new circle
        super(x, y, width, height, lineSize, lineColor, fillColor);
        this.shapeType = "3";
    }

    public Circle(int x, int y, String id, int width, int height, int lineSize, int lineColor, int fillColor) { // create circle with id
        super(x, y, id, width, height, lineSize, lineColor, fillColor);
        shapeType = "3";
    }

    @Override
    public ArrayList<Map> createShapeParams() { // create params for item
        return super.createShapeParams();
    }

    @Override
    public JSONObject createShapeJsonParams(String action, int h, int s, int v) { // create json params for item
        JSONObject result = null;
        try {
            // org.json reads the unquoted keys and bare words such as CIRCLE as strings; if
            // parsing fails, the stack trace is printed and null is returned.
            result = new JSONObject("{objId : \"" + id + "\", shape : { name : CIRCLE}, x : " + x + ", y : " + y + ", z : " + z + ", w : " + width + ", h : " + height + ", strokeWidth : " + lineSize + ", strokeColor : " + lineColor + ", fillColor : " + fillColor + ", action : " + action + ", position : { h : " + h + ", s : " + s + ", v : " + v + "} }");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void drawShape(ImageView view) { // draw circle shape in imageview
        view.setImageDrawable(null);
        try { // set view size (width, height)
            // The bitmap is lineSize wider and taller because the stroke straddles the outline.
            // Math.abs lets a negative width or height size it too. A zero size makes createBitmap
            // throw, the empty catch swallows it, and the view stays cleared.
            Bitmap bmp = Bitmap.createBitmap(Math.abs(width) + lineSize, Math.abs(height) + lineSize, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            c.drawColor(Color.TRANSPARENT);
            view.draw(c);

            // x=100, width=40, lineSize=5 gives ceil(2.5)=3, so x_shift=97 and the oval spans
            // 3..43 in a 45-px bitmap.
            int x_shift = Math.min(x, x + width) - (int) Math.ceil(lineSize / (double) 2);
            int y_shift = Math.min(y, y + height) - (int) Math.ceil(lineSize / (double) 2);

            Paint p = new Paint();
            p.setAntiAlias(true);

            // Fill is drawn only for positive values, and before the stroke so the outline stays
            // on top.
            if (fillColor > 0) {// if has fillColor
                p.setStyle(Paint.Style.FILL);
                p.setColor(fillColor + 0xFF000000);
                p.setStrokeWidth(0);
                c.drawOval(new RectF(x - x_shift, y - y_shift, x + width - x_shift, y + height - y_shift), p);
            }

            p.setStyle(Paint.Style.STROKE);
            p.setColor(lineColor + 0xFF000000);
            p.setStrokeWidth(lineSize);
            c.drawOval(new RectF(x - x_shift, y - y_shift, x + width - x_shift, y + height - y_shift), p);
            view.setImageBitmap(bmp);

        } catch (Exception e) { }
    }

    @Override
    public void setId(String id) { // set item id
        super.setId(id);
    }
}
