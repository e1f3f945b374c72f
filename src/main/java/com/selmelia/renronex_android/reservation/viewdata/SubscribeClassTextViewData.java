/*
 * A plain text row, view type 0, whose special type is the enable value it was built with, 0
 * unless given.
 */
package com.selmelia.renronex_android.reservation.viewdata;

public class SubscribeClassTextViewData extends SubscribeClassViewData {
    private String text;
    private int enable;

    public SubscribeClassTextViewData(String text) {
        // The one-argument form builds the row with enable 0.
        this(text, 0);
    }

    public SubscribeClassTextViewData(String text, int enable) {
        mViewType = 0;

        setText(text);
        setEnable(enable);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns the int flag as stored, and getSpecialType passes it on unchanged.
     */
    public int isEnabled() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    @Override
    public int getSpecialType() {
        return isEnabled();
    }
}
