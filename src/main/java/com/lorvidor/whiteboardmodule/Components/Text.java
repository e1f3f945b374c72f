/*
 * Models a block of styled text on the board. The constructors store position, box size, color,
 * string, font family, a font size index and bold, italic and underline flags, with shapeType
 * fixed at "7". createShapeParams and createShapeJsonParams serialize these fields, while
 * drawShape lays the text out with StaticLayout, may enlarge width and height to fit, resizes the
 * target view and renders into a bitmap. Because drawShape rewrites text, width and height,
 * calling it before serializing changes what is sent.
 */
package com.lorvidor.whiteboardmodule.Components;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Text extends WbItem
{

   public  Text(int x, int y, String id, int width, int height,int textColor, String text,String font,int fontSize,boolean bold,boolean italic,boolean underline)
    {
       this.x = x;
       this.y=y;
       this.id = id;
       this.width = width;
       this.height = height;
       this.textColor = textColor;
       this.text = text;
       this.font = font;
       this.fontSize = fontSize;
       this.bold = bold;
       this.italic = italic;
       this.underline = underline;
       this.shapeType = "7";
    }


    public Text(int x, int y, int width, int height,int textColor, String text,String font,int fontSize,boolean bold,boolean italic,boolean underline)
    {
        this.x = x;
        this.y=y;
        this.width = width;
        this.height = height;
        this.textColor = textColor;
        this.text = text;
        this.font = font;
        this.fontSize = fontSize;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.shapeType = "7";
    }

    @Override
    public ArrayList<Map> createShapeParams() {

        // Same "i"/"v" entry format as the other shapes; the indices are 0, 1, 3 through 11, with
        // 6 carrying the string and 9 to 11 the style flags.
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
        propertyValues5.put("v", this.textColor);

        Map<String,Object>  propertyValues6 = new HashMap<>();
        propertyValues6.put("i", "6");
        propertyValues6.put("v", this.text);

        Map<String,Object>  propertyValues7 = new HashMap<>();
        propertyValues7.put("i", "7");
        propertyValues7.put("v", this.font);

        Map<String,Object>  propertyValues8 = new HashMap<>();
        propertyValues8.put("i", "8");
        propertyValues8.put("v", this.fontSize);

        Map<String,Object>  propertyValues9 = new HashMap<>();
        propertyValues9.put("i", "9");
        propertyValues9.put("v", this.bold);

        Map<String,Object>  propertyValues10 = new HashMap<>();
        propertyValues10.put("i", "10");
        propertyValues10.put("v", this.italic);

        Map<String,Object>  propertyValues11 = new HashMap<>();
        propertyValues11.put("i", "11");
        propertyValues11.put("v", this.underline);

        params.add(propertyValues);
        params.add(propertyValues1);
        params.add(propertyValues3);
        params.add(propertyValues4);
        params.add(propertyValues5);
        params.add(propertyValues6);
        params.add(propertyValues7);
        params.add(propertyValues8);
        params.add(propertyValues9);
        params.add(propertyValues10);
        params.add(propertyValues11);

        return params;
    }

    @Override
    public JSONObject createShapeJsonParams(String action, int positionH, int positionS, int positionV) {

        try
        {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("objId",this.id);

            JSONObject shape = new JSONObject();
            shape.put("name","TEXT");

            jsonParams.put("shape",shape);

            jsonParams.put("x",this.x);
            jsonParams.put("y",this.y);
            jsonParams.put("z",this.z);
            jsonParams.put("w",this.width);
            jsonParams.put("h",this.height);

            // A null or empty text is sent as an empty string, so the "text" key is always
            // present.
            if(!TextUtils.isEmpty(this.text)) {
                jsonParams.put("text", this.text);
            }else{
                jsonParams.put("text", "");
            }


            JSONObject font = new JSONObject();
            JSONObject fontStyle = new JSONObject();

            fontStyle.put("italic",this.italic);
            fontStyle.put("bold", this.bold);
            fontStyle.put("underline",this.underline);

            // The font block carries the family, the color, the size as an index (the same index
            // drawShape looks up in its size table) and a nested style object.
            font.put("family",this.font);
            font.put("color",this.textColor);
            font.put("sizeIndex",this.fontSize);
            font.put("style",fontStyle);

            jsonParams.put("font",font);

            jsonParams.put("action",action);

            JSONObject position = new JSONObject();
            position.put("h",positionH);
            position.put("s",positionS);
            position.put("v",positionV);

            jsonParams.put("position",position);

            return jsonParams;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Reached only when a put throws; the trace is printed and the caller receives null.
        return null;
    }


    @Override
    public void drawShape(ImageView dest)
    {

        dest.setImageDrawable(null);
        try
        {


        // Turns carriage returns into newlines so StaticLayout breaks lines on them; this
        // overwrites the field, and a null text throws here and is swallowed by the catch, leaving
        // the view empty.
        this.text = this.text.replace("\r","\n");

        TextPaint textPaint = new TextPaint();

        int col = this.textColor;
        // 0x00RRGGBB - 0x01000000 wraps to an opaque 0xFFRRGGBB
        textPaint.setColor(col-0x01000000);

        // Maps fontSize as an index to a text size; valid indices are 0 to 14, e.g. index 4 gives
        // 12.0. An index outside that range throws and the view stays empty.
        float fontSizes[]={7.0f,8.0f,9.0f,10.0f,12.0f,14.0f,16.0f,19.0f,20.0f,22.0f,23.0f,25.0f,29.0f,36.0f,48.0f};

        textPaint.setTextSize(fontSizes[this.fontSize]);
        textPaint.setAntiAlias(true);
        textPaint.setUnderlineText(this.underline);

        // Both flags select BOLD_ITALIC; with neither set the paint keeps its default typeface.
        if(this.italic & this.bold)
        {
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
        }
        else if(this.italic)
        {
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        }
        else if(this.bold)
        {
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        }

        // The layout wraps to this.width, with normal alignment, a line spacing multiplier of 1
        // and padding included.
        StaticLayout sl = new StaticLayout(this.text, textPaint, this.width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true);

        // Width and height only grow, to at least the layout's size, and the new values stay on
        // the object.
        if(this.width < sl.getWidth())
        {
            this.width = sl.getWidth();
        }

        if(this.height < sl.getHeight())
        {
            this.height = sl.getHeight();
        }


          // Resizes the view in place at its current left and top so getWidth below returns the
          // updated width.
          dest.layout(dest.getLeft(),dest.getTop(),dest.getLeft()+this.width,dest.getTop()+this.height);


        // The bitmap takes the view's width and the absolute height, which is why the layout call
        // must run first.
        Bitmap b = Bitmap.createBitmap( dest.getWidth(),Math.abs(this.height), Bitmap.Config.ARGB_8888 );
        Canvas cv = new Canvas(b);
        cv.save();


        // Shifts the text 5 pixels right of the bitmap's left edge; save and restore bracket the
        // shift.
        cv.translate(5.0f, 0.0f);


        sl.draw(cv);

        cv.restore();

        dest.setImageBitmap(b);
        }
        catch(Exception e)
        {
        }
    }



    @Override
    public void setId(String id) {
        this.id = id;
    }
}
