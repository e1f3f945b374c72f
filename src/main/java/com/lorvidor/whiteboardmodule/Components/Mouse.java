/*
 * Mouse is a fixed 32 by 32 pointer marker. It sends an empty parameter list and a JSON object
 * named MOUSE with its position, and draws itself by decoding a bundled mipmap resource into the
 * ImageView.
 */
package com.lorvidor.whiteboardmodule.Components;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.lorvidor.whiteboardmodule.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Mouse extends WbItem {

    public Mouse(int x, int y) {
        this.x = x;
        this.y = y;
        // The size is fixed at 32 by 32, and only the position comes from the caller.
        this.width = 32;
        this.height = 32;
        shapeType = "12";
    }

    public Mouse(int x, int y, String id) {
        this.x = x;
        this.y = y;
        this.width = 32;
        this.height = 32;
        this.id = id;
        shapeType = "12";
    }

    @Override
    public ArrayList<Map> createShapeParams() {
        ArrayList<Map> shapeParams = new ArrayList<>();
        return shapeParams;
    }

    @Override
    public JSONObject createShapeJsonParams(String action, int h, int s, int v) {
        JSONObject shapeJsonParams = null;
        try {
            // lineType and the stroke fields are sent with whatever values the inherited fields
            // hold, since no constructor here sets them.
            shapeJsonParams = new JSONObject("{objId : \"" + this.id + "\", " +
                    "shape : { name : MOUSE, " +
                    "property : " + lineType +"}, " +
                    "x : " + this.x + ", " +
                    "y : " + this.y + ", " +
                    "z : " + this.z + ", " +
                    "w : " + this.width + ", " +
                    "h : " + this.height + ", " +
                    "strokeWidth : " + this.lineSize + ", " +
                    "strokeColor : " + this.lineColor + ", " +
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
            Bitmap bmp = BitmapFactory.decodeResource(view.getResources(), R.mipmap.bangbang);
            // FIT_XY stretches the decoded resource to the view's bounds whatever its own size. If
            // decoding yields no bitmap, the view stays cleared.
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setImageBitmap(bmp);
        } catch (Exception e){};
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }
}
