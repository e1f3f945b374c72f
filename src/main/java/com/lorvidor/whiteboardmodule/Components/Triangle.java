/*
 * Models a triangle by extending Rectangle: it reuses the parent's constructors and property list,
 * then sets shapeType to "4" and records triangleType. Two orientations are drawn: type 1 is a
 * right triangle filling the lower-left half of its box, and any other type is an isosceles
 * triangle whose base lies at y and whose apex is height units above. The JSON form is built field
 * by field, and drawShape repeats the parent's bitmap approach with a path.
 */
package com.lorvidor.whiteboardmodule.Components;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Triangle extends Rectangle {


    public Triangle(int x, int y,int width,int height,int lineSize,int lineColor,int fillColor,int triangleType) {
        // shapeType must be set after super, since the parent constructor assigns "2".
        super(x,y,width,height,lineSize,lineColor,fillColor);
        this.triangleType = triangleType;
        this.shapeType = "4";
    }

    public Triangle(int x, int y,String id,int width,int height,int lineSize,int lineColor,int fillColor,int triangleType) {
        super(x,y,id,width,height,lineSize,lineColor,fillColor);
        this.triangleType = triangleType;
        this.shapeType = "4";
    }

    @Override
    public ArrayList<Map> createShapeParams()
    {
        // Appends one entry, index 8 holding triangleType, after the parent's seven.
        ArrayList<Map> list = super.createShapeParams();

        Map<String,Object>  propertyValues = new HashMap<>();
        propertyValues.put("i", "8");
        propertyValues.put("v", this.triangleType);

        list.add(propertyValues);

        return list;
    }

    @Override
    public JSONObject createShapeJsonParams(String action, int positionH, int positionS, int positionV)
    {
        JSONObject jsonParams = new JSONObject();

        try
        {

            jsonParams.put("objId",this.id);


            JSONObject shape = new JSONObject();
            shape.put("name","TRIANGLE");
            // The shape block carries the orientation as a string, e.g. "1".
            shape.put("property",String.valueOf(this.triangleType));


            jsonParams.put("shape",shape);

            jsonParams.put("x",this.x);
            jsonParams.put("y",this.y);
            jsonParams.put("z",this.z);
            jsonParams.put("w",this.width);
            jsonParams.put("h",this.height);
            jsonParams.put("strokeWidth",this.lineSize);
            jsonParams.put("strokeColor",this.lineColor);
            jsonParams.put("fillColor",this.fillColor);

            jsonParams.put("action",action);

            JSONObject position = new JSONObject();
            position.put("h",positionH);
            position.put("s",positionS);
            position.put("v",positionV);

            jsonParams.put("position",position);


        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Unlike the parent, a JSONException returns the object filled up to the failing put
        // rather than null.
        return  jsonParams;
    }

    @Override
    public void drawShape(ImageView dest)
    {
        dest.setImageDrawable(null);
        try
        {
        Bitmap b = Bitmap.createBitmap(Math.abs(this.width)+this.lineSize,Math.abs(this.height)+this.lineSize, Bitmap.Config.ARGB_8888 );
        Canvas c = new Canvas(b);
        c.drawColor(Color.TRANSPARENT);
        dest.draw(c);

            // x_shift matches the parent. y_shift must find the topmost vertex: y itself for type
            // 1, whose other vertices sit at y+height, but y-height for the other type, whose apex
            // is above. Example: y=200, height=50, lineSize=4 gives min(200,150)=150, minus 2, so
            // y_shift=148; the base lands at 52 and the apex at 2 in a 54-pixel-tall bitmap.
            int x_shift = Math.min(this.x,this.x+this.width)-(int)Math.ceil(this.lineSize/2.0);
            int y_shift =0;
            if(this.triangleType == 1) {
                y_shift = Math.min(this.y, this.y + this.height) - (int) Math.ceil(this.lineSize / 2.0);
            }else{
                y_shift = Math.min(this.y, this.y - this.height) - (int) Math.ceil(this.lineSize / 2.0);
            }

        Paint p = new Paint();
        p.setAntiAlias(true);

            if(this.fillColor > 0) {
                p.setStyle(Paint.Style.FILL);
                int c_col = this.fillColor;
                // 0x00RRGGBB - 0x01000000 wraps to an opaque 0xFFRRGGBB
                p.setColor(c_col - 0x01000000);
                p.setStrokeWidth(0);

                Path path = new Path();
                path.moveTo(this.x - x_shift,this.y-y_shift);

                // Type 1 vertices are (x,y), (x+width, y+height), (x, y+height); otherwise (x,y),
                // (x+width, y), (x+width/2, y-height), with width/2 truncated by integer division.
                if(this.triangleType == 1) {
                    path.lineTo(this.x - x_shift + this.width, this.y - y_shift + this.height);
                    path.lineTo(this.x - x_shift, this.y - y_shift+ this.height);
                }
                else
                {
                    path.lineTo(this.x - x_shift + this.width, this.y - y_shift);
                    path.lineTo(this.x - x_shift+this.width/2, this.y - y_shift - this.height);
                }

                path.close();

                c.drawPath(path,p);
            }

            // The outline repeats the fill's vertices on a new path and is drawn after the fill so
            // it sits on top.
            p.setStyle(Paint.Style.STROKE);
            int c_col = this.lineColor;
            p.setColor(c_col - 0x01000000);
            p.setStrokeWidth(this.lineSize);

            Path path = new Path();
            path.moveTo(this.x - x_shift,this.y-y_shift);

            if(this.triangleType == 1) {
                path.lineTo(this.x - x_shift + this.width, this.y - y_shift + this.height);
                path.lineTo(this.x - x_shift, this.y - y_shift+ this.height);
            }
            else
            {
                path.lineTo(this.x - x_shift + this.width, this.y - y_shift);
                path.lineTo(this.x - x_shift+this.width/2, this.y - y_shift - this.height);
            }

            path.lineTo(this.x - x_shift,this.y-y_shift);

            path.close();

            c.drawPath(path,p);


        dest.setImageBitmap(b);
        }
        catch(Exception e)
        {
        }
    }

    @Override
    public void setId(String id) {
        // Delegates to Rectangle, which stores id.
        super.setId(id);
    }
}
