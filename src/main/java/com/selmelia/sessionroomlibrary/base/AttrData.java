/*
 * Holds the preset tables for drawing tools and one mutable set of current drawing attributes. The
 * static arrays list the choices for stroke width, line width and text size, plus three colour
 * palettes. Each instance keeps one chosen value per attribute and three text style flags. Getters
 * and setters only store and return values, and nothing ties an instance field to the tables.
 */
package com.selmelia.sessionroomlibrary.base;

import com.selmelia.sessionroomlibrary.R;

public class AttrData {
    /**
     * The stroke and line width tables each hold five ascending values, and at any index the
     * stroke width is larger, e.g. index 2 gives 9 against 3.
     */
    public static int[] DRAW_STROKE_WIDTHS = new int[]{3, 5, 9, 12, 16};
    public static int[] DRAW_LINE_WIDTHS = new int[]{1, 2, 3, 5, 9};
    /**
     * Entries are colour resource identifiers from R, not ARGB values, so they have to be resolved
     * through resources before painting.
     */
    public static int[] DRAW_COLORS = new int[]{R.color.draw_tool_color_red, R.color.draw_tool_color_orange, R.color.draw_tool_color_yellow, R.color.draw_tool_color_green,
            R.color.draw_tool_color_purple, R.color.draw_tool_color_black, R.color.draw_tool_color_dark_grey, R.color.draw_tool_color_grey,
            R.color.draw_tool_color_blue, R.color.draw_tool_color_cyan};
    /**
     * Ten entries, like DRAW_COLORS, with the same hues in the same slots except positions 1, 5, 6
     * and 7.
     */
    public static int[] DRAW_FILL_COLORS = new int[]{R.color.draw_tool_color_red, R.color.draw_tool_color_pink, R.color.draw_tool_color_yellow, R.color.draw_tool_color_green,
            R.color.draw_tool_color_purple, R.color.white, R.color.draw_tool_color_dark_grey_4a, R.color.draw_tool_color_grey_f1,
            R.color.draw_tool_color_blue, R.color.draw_tool_color_cyan};
    /**
     * Darker counterparts in the fill palette's slot order, except that slots 5 and 6 hold dark
     * grey and white, the reverse of the fill palette.
     */
    public static int[] DRAW_BAR_COLORS = new int[]{R.color.draw_tool_color_dark_red, R.color.draw_tool_color_dark_pink, R.color.draw_tool_color_dark_yellow,
            R.color.draw_tool_color_dark_green, R.color.draw_tool_color_dark_purple, R.color.draw_tool_color_dark_grey_4a, R.color.white,
            R.color.draw_tool_color_dark_grey_b7, R.color.draw_tool_color_dark_blue, R.color.draw_tool_color_dark_cyan};
    public static int[] TEXT_SIZE = new int[]{5, 7, 10, 12, 14};

    /**
     * All attributes start at zero or false, and the setters accept any int without checking it
     * against the tables above.
     */
    private int strokeWidth = 0;
    private int lineWidth = 0;
    private int color = 0;
    private int fillColor = 0;
    private int barColor = 0;
    /**
     * No table here describes triangleStyle, so its meaning rests entirely on the code that sets
     * it.
     */
    private int triangleStyle = 0;
    private int textSize = 0;
    private boolean textBold = false;
    private boolean textItalics = false;
    private boolean textUnderLine = false;

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getBarColor() {
        return barColor;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public int getTriangleStyle() {
        return triangleStyle;
    }

    public void setTriangleStyle(int triangleStyle) {
        this.triangleStyle = triangleStyle;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public boolean isTextBold() {
        return textBold;
    }

    public void setTextBold(boolean textBold) {
        this.textBold = textBold;
    }

    public boolean isTextItalics() {
        return textItalics;
    }

    public void setTextItalics(boolean textItalics) {
        this.textItalics = textItalics;
    }

    public boolean isTextUnderLine() {
        return textUnderLine;
    }

    public void setTextUnderLine(boolean textUnderLine) {
        this.textUnderLine = textUnderLine;
    }
}
