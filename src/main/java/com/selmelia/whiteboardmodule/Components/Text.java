/*
 * Models a text box on the whiteboard: position, size, color, string, font family, size index and
 * bold/italic/underline flags. createShapeParams and createShapeJsonParams serialise those fields,
 * while drawShape lays the string out with StaticLayout and paints it into a bitmap for an
 * ImageView. drawShape writes back to text and height, so calling it before serialising changes
 * what is sent.
 */
package com.selmelia.whiteboardmodule.Components;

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

public class Text extends WbItem {
    public Text(int x, int y, String id, int width, int height, int textColor, String text, String font,
                int fontSize, boolean bold, boolean italic, boolean underline) {
        this.x = x;
        this.y = y;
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
        // Type code "7" marks this item as text.
        this.shapeType = "7";
    }

    public Text(int x, int y, int width, int height, int textColor, String text, String font, int fontSize, boolean bold, boolean italic, boolean underline) {
        this.x = x;
        this.y = y;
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
        // Same index/value map layout as the shapes, in order 0, 1, then 3 through 11; text and
        // font go in as strings and the style flags as Booleans.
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
        propertyValues5.put("v", Integer.valueOf(this.textColor));
        Map propertyValues6 = new HashMap();
        propertyValues6.put("i", "6");
        propertyValues6.put("v", this.text);
        Map propertyValues7 = new HashMap();
        propertyValues7.put("i", "7");
        propertyValues7.put("v", this.font);
        Map propertyValues8 = new HashMap();
        propertyValues8.put("i", "8");
        propertyValues8.put("v", Integer.valueOf(this.fontSize));
        Map propertyValues9 = new HashMap();
        propertyValues9.put("i", "9");
        propertyValues9.put("v", Boolean.valueOf(this.bold));
        Map propertyValues10 = new HashMap();
        propertyValues10.put("i", "10");
        propertyValues10.put("v", Boolean.valueOf(this.italic));
        Map propertyValues11 = new HashMap();
        propertyValues11.put("i", "11");
        propertyValues11.put("v", Boolean.valueOf(this.underline));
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
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("objId", this.id);
            JSONObject shapeObj = new JSONObject();
            shapeObj.put("name", "TEXT");
            object.put("shape", shapeObj);
            object.put("x", this.x);
            object.put("y", this.y);
            object.put("z", this.z);
            object.put("w", this.width);
            object.put("h", this.height);
            // TextUtils.isEmpty is true for null as well, so a null text is sent as an empty
            // string instead of the key being dropped.
            if (TextUtils.isEmpty(this.text)) {
                object.put("text", "");
            } else {
                object.put("text", this.text);
            }
            JSONObject fontObj = new JSONObject();
            JSONObject styleObj = new JSONObject();
            styleObj.put("italic", this.italic);
            styleObj.put("bold", this.bold);
            styleObj.put("underline", this.underline);
            // org.json's put removes the key when given null, so a null font leaves family out of
            // the font object.
            fontObj.put("family", this.font);
            fontObj.put("color", this.textColor);
            fontObj.put("sizeIndex", this.fontSize);
            fontObj.put("style", styleObj);
            object.put("font", fontObj);
            object.put("action", action);
            // The style variable is reused for the position object; the font object already holds
            // the earlier instance, so its style is unaffected.
            styleObj = new JSONObject();
            styleObj.put("h", positionH);
            styleObj.put("s", positionS);
            styleObj.put("v", positionV);
            object.put("position", styleObj);
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException yields null rather than a partial object.
            return null;
        }
    }

    @Override
    public void drawShape(ImageView view) {
        view.setImageDrawable(null);
        try {
            // Carriage returns become line breaks for StaticLayout, and the converted string is
            // stored back into the field. A null text throws here and the catch leaves the view
            // blank.
            this.text = this.text.replace("\r", "\n");
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(0xFF000000 + this.textColor);
            // fontSize is an index into the supported text sizes
            textPaint.setTextSize(new float[]{7.0f, 8.0f, 9.0f, 10.0f, 12.0f, 14.0f, 16.0f, 19.0f, 20.0f, 22.0f, 23.0f, 25.0f, 29.0f, 36.0f, 48.0f}[this.fontSize]);
            textPaint.setAntiAlias(true);
            textPaint.setUnderlineText(this.underline);
            // The style ints are Typeface constants: 3 is bold-italic, 2 italic, 1 bold; with
            // neither flag set the default typeface stays.
            if (this.italic & this.bold) {
                textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 3));
            } else if (this.italic) {
                textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 2));
            } else if (this.bold) {
                textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
            }
            // Lines wrap at this.width; a negative width makes the layout throw, which ends the
            // draw with a blank view.
            StaticLayout staticLayout = new StaticLayout(this.text, textPaint, this.width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            if (this.width < staticLayout.getWidth()) {
                this.width = staticLayout.getWidth();
            }
            // The stored height grows to fit the wrapped lines, for example a 20-pixel box holding
            // three lines takes the layout height, and it is never shrunk here.
            if (this.height < staticLayout.getHeight()) {
                this.height = staticLayout.getHeight();
            }
            // The view is resized from its current top-left corner so that getWidth below matches
            // the text box width.
            view.layout(view.getLeft(), view.getTop(), view.getLeft() + this.width, view.getTop() + this.height);
            Bitmap bmp = Bitmap.createBitmap(view.getWidth(), Math.abs(this.height), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.save();
            // Text is drawn 5 pixels in from the left edge; save and restore keep the translation
            // from affecting later drawing on this canvas.
            canvas.translate(5.0f, 0.0f);
            staticLayout.draw(canvas);
            canvas.restore();
            view.setImageBitmap(bmp);
        } catch (Exception e) {
        }
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }
}
