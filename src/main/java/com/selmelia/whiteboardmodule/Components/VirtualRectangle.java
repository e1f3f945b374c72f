/*
 * Serialises exactly like Rectangle, with type code "2", the same index/value list and a JSON
 * shape named RECTANGLE, but paints no bitmap of its own. drawShape clears the image and gives the
 * view a bordered background drawable instead, so the visible box follows the view's own bounds
 * rather than the stored width, height, colors or stroke size.
 */
package com.selmelia.whiteboardmodule.Components;

import android.widget.ImageView;

import com.selmelia.whiteboardmodule.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VirtualRectangle extends WbItem {
    public VirtualRectangle(int x, int y, int width, int height, int lineSize, int lineColor, int fillColor) {
        // Shares type code "2" with Rectangle, so receivers of the serialised data cannot tell the
        // two apart.
        this.shapeType = "2";
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.lineSize = lineSize;
        this.lineColor = lineColor;
        this.fillColor = fillColor;
    }

    public VirtualRectangle(int x, int y, String id, int width, int height, int lineSize, int lineColor, int fillColor) {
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
    public ArrayList<Map> createShapeParams() {
        // Index/value pairs in the order 0, 1, then 3 to 7, identical to Rectangle's list.
        ArrayList<Map> params = new ArrayList();
        Map propertyValues = new HashMap();
        propertyValues.put("i", "0");
        propertyValues.put("v", Integer.valueOf(this.x));
        Map propertyValues1 = new HashMap();
        propertyValues1.put("i", "1");
        propertyValues1.put("v", Integer.valueOf(this.y));
        Map propertyValues3 = new HashMap();
        propertyValues3.put("i", "3");
        propertyValues3.put("v", Integer.valueOf(this.width));
        Map propertyValues4 = new HashMap();
        propertyValues4.put("i", "4");
        propertyValues4.put("v", Integer.valueOf(this.height));
        Map propertyValues5 = new HashMap();
        propertyValues5.put("i", "5");
        propertyValues5.put("v", Integer.valueOf(this.lineSize));
        Map propertyValues6 = new HashMap();
        propertyValues6.put("i", "6");
        propertyValues6.put("v", Integer.valueOf(this.lineColor));
        Map propertyValues7 = new HashMap();
        propertyValues7.put("i", "7");
        propertyValues7.put("v", Integer.valueOf(this.fillColor));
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
    public JSONObject createShapeJsonParams(String action, int positionH, int positionS, int positionV) {
        JSONObject object;
        try {
            // Parsed leniently; if id or action breaks the JSON syntax the method prints the error
            // and returns null.
            object = new JSONObject("{objId : \"" + this.id
                    + "\", shape : { name : RECTANGLE}, x : " + this.x
                    + ", y : " + this.y + ", z : " + this.z + ", w : " + this.width
                    + ", h : " + this.height + ", strokeWidth : " + this.lineSize
                    + ", strokeColor : " + this.lineColor + ", fillColor : "
                    + this.fillColor + ", action : " + action + ", position : { h : "
                    + positionH + ", s : " + positionS + ", v : " + positionV + "} }");
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    @Override
    public void drawShape(ImageView view) {
        // Clearing the drawable removes any bitmap left from an earlier draw; the border comes
        // from the background resource, so stored colors and line size have no effect on what is
        // shown.
        view.setImageDrawable(null);
        view.setBackgroundResource(R.drawable.bg_border_stroke);
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }
}
