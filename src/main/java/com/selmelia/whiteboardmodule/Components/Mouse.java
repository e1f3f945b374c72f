/*
 * Represents a fixed 32x32 pointer marker that shows a bundled image at an x, y position. It has
 * no drawable geometry of its own. Its parameter list is always empty. Its JSON still reports
 * lineType, lineSize and lineColor, which are never set in this class.
 */
package com.selmelia.whiteboardmodule.Components;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.selmelia.whiteboardmodule.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Mouse extends WbItem {

    public Mouse(int x, int y) { // create mouse item
        this.x = x;
        this.y = y;
        // The size is fixed at 32x32 and is what the JSON w and h report.
        width = 32;
        height = 32;
        this.shapeType = "12";
    }

    public Mouse(int x, int y, String id) { // create mouse item with id
        this.x = x;
        this.y = y;
        width = 32;
        height = 32;
        this.id = id;
        this.shapeType = "12";
    }

    @Override
    public ArrayList<Map> createShapeParams() { // create params for item
        // Always empty, so callers that read parameters get nothing for this item.
        ArrayList<Map> params = new ArrayList<>();
        return params;
    }

    @Override
    public JSONObject createShapeJsonParams(String action, int h, int s, int v) { // create json params for item
        JSONObject result = null;
        try {
            result = new JSONObject("{objId : \"" + id + "\", shape : { name : MOUSE, property : " + lineType + "}, x : " + x + ", y : " + y + ", z : " + z + ", w : " + width + ", h : " + height + ", strokeWidth : " + lineSize + ", strokeColor : " + lineColor + ", action : " + action + ", position : { h : " + h + ", s : " + s + ", v : " + v + "} }");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void drawShape(ImageView view) { // draw mouse shape in imageview
        view.setImageDrawable(null);
        try {
            // The resource is decoded again on every draw, and FIT_XY stretches it to whatever
            // bounds the view already has.
            Bitmap bmp = BitmapFactory.decodeResource(view.getResources(), R.mipmap.bangbang);
            view.setScaleType(ImageView.ScaleType.FIT_XY);

            view.setImageBitmap(bmp);
        } catch (Exception e) {
        }
    }


    @Override
    public void setId(String id) { // set item id
        this.id = id;
    }
}
