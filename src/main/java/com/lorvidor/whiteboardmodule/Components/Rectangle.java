/*
 * Models an axis-aligned box shape and turns its geometry and colors into three forms: an indexed
 * property list from createShapeParams, a JSON message from createShapeJsonParams, and a bitmap
 * drawn into an ImageView by drawShape. All three read the same inherited fields (x, y, z, width,
 * height, lineSize, lineColor, fillColor, id), which the constructors fill, and shapeType is fixed
 * at "2". Triangle extends it and reuses both constructors and the property list.
 */
package com.lorvidor.whiteboardmodule.Components;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Rectangle extends WbItem
{


    /**
     * Leaves id unset; setId can assign it afterwards.
     */
    public Rectangle(int x, int y,int width,int height,int lineSize,int lineColor,int fillColor) {
        this.shapeType = "2";
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.lineSize = lineSize;
        this.lineColor = lineColor;
        this.fillColor = fillColor;
    }


    @Override
    public ArrayList<Map> createShapeParams()
    {
        // Each entry is a map with "i", the property index as a string, and "v", the raw value;
        // indices run 0, 1, 3, 4, 5, 6, 7, with no entry for 2.
        ArrayList<Map> params = new ArrayList<Map>();

        Map<String,Object> propertyValues = new HashMap<>();
        propertyValues.put("i", "0");
        propertyValues.put("v", this.x);

        Map<String,Object> propertyValues1 = new HashMap<>();
        propertyValues1.put("i", "1");
        propertyValues1.put("v", this.y);

        Map<String,Object>  propertyValues3 = new HashMap<>();
        propertyValues3.put("i", "3");
        propertyValues3.put("v", this.width);

        Map<String,Object>  propertyValues4 = new HashMap<>();
        propertyValues4.put("i", "4");
        propertyValues4.put("v", this.height);

        Map<String,Object>  propertyValues5 = new HashMap<>();
        propertyValues5.put("i", "5");
        propertyValues5.put("v", this.lineSize);

        Map<String,Object>  propertyValues6 = new HashMap<>();
        propertyValues6.put("i", "6");
        propertyValues6.put("v", this.lineColor);

        Map<String,Object>  propertyValues7 = new HashMap<>();
        propertyValues7.put("i", "7");
        propertyValues7.put("v", this.fillColor);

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
    public JSONObject createShapeJsonParams(String action, int positionH, int positionS, int positionV)
    {
        JSONObject object = null;
        try {
            // The text goes through org.json's lenient reader, so unquoted keys are accepted and
            // the bare RECTANGLE token is read as a string; only objId is wrapped in quotes. On a
            // parse failure the trace is printed and null is returned.
            object = new JSONObject("{objId : \""+id+"\", shape : { name : RECTANGLE}, x : "+x+", y : "+y+", z : "+z+", w : "+width+", h : "+height+", strokeWidth : "+lineSize+", strokeColor : "+lineColor+", fillColor : "+fillColor+", action : "+action+", position : { h : "+positionH+", s : "+positionS+", v : "+positionV+"} }");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }




    public Rectangle(int x,int y,String id,int width,int height,int lineSize,int lineColor,int fillColor)
    {
        this.shapeType = "2";
        this.x = x;
        this.y = y;
        this.id = id;
        this.width = width;
        this.height = height;
        this.lineSize = lineSize;
        this.lineColor = lineColor;
        this.fillColor = fillColor;
    }



    @Override
    public void drawShape(ImageView dest) {
        dest.setImageDrawable(null);
        // Any exception is swallowed, for example createBitmap rejecting a zero size when a
        // dimension and lineSize are both zero, and the view is left with no image because its
        // drawable was cleared first.
        try
        {
            // The bitmap spans the absolute size plus one stroke width, so half a stroke fits on
            // each side, and a negative width or height (dragged leftward or upward) still gives a
            // positive size.
            Bitmap b = Bitmap.createBitmap(Math.abs(this.width)+this.lineSize,Math.abs(this.height)+this.lineSize, Bitmap.Config.ARGB_8888 );
            Canvas c = new Canvas(b);
            c.drawColor(Color.TRANSPARENT);
            dest.draw(c);

            // x_shift is the left edge minus half the stroke, rounded up, so subtracting it maps
            // board coordinates into the bitmap. Example: x=100, width=-40, lineSize=5 gives
            // min(100,60)=60, ceil(2.5)=3, x_shift=57, so the rect spans 43 to 3 inside a
            // 45-pixel-wide bitmap.
            int x_shift = Math.min(this.x,this.x+this.width)-(int)Math.ceil(this.lineSize/2.0);
            int y_shift = Math.min(this.y,this.y+this.height)-(int)Math.ceil(this.lineSize/2.0);

            Paint p = new Paint();
            p.setAntiAlias(true);

            // A fillColor of zero or below skips the fill, leaving only the outline.
            if(this.fillColor > 0) {
                p.setStyle(Paint.Style.FILL);
                int c_col = this.fillColor;
                // 0x00RRGGBB - 0x01000000 wraps to an opaque 0xFFRRGGBB
                p.setColor(c_col-0x01000000);
                p.setStrokeWidth(0);
                c.drawRect(this.x-x_shift,this.y-y_shift,this.x+this.width-x_shift,this.y+this.height-y_shift,p);
            }

            // The outline is drawn after the fill so it sits on top, reusing the same Paint with
            // style and width switched.
            p.setStyle(Paint.Style.STROKE);
            int c_col = this.lineColor;
            p.setColor(c_col-0x01000000);
            p.setStrokeWidth(this.lineSize);
            c.drawRect(this.x-x_shift,this.y-y_shift,this.x+this.width-x_shift,this.y+this.height-y_shift,p);




            dest.setImageBitmap(b);
        }
        catch (Exception e)
        {
        }
    }



    @Override
    public void setId(String id) {
        this.id = id;
    }
}
