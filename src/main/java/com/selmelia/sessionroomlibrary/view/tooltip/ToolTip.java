package com.selmelia.sessionroomlibrary.view.tooltip;

import android.view.View;

/**
 * What a tooltip shows and how: its content view, colours, shadow and the way it appears.
 */
public class ToolTip {

    public enum AnimationType {
        FROM_MASTER_VIEW,
        FROM_TOP,
        NONE
    }

    private View contentView;
    private int color;
    private int borderColor;
    private boolean shadow;
    private AnimationType animationType = AnimationType.FROM_MASTER_VIEW;

    public ToolTip withContentView(View view) {
        contentView = view;
        return this;
    }

    public ToolTip withColor(int color, int borderColor) {
        this.color = color;
        this.borderColor = borderColor;
        return this;
    }

    public ToolTip withShadow() {
        shadow = true;
        return this;
    }

    public ToolTip withAnimationType(AnimationType type) {
        animationType = type;
        return this;
    }

    public View getContentView() {
        return contentView;
    }

    public int getColor() {
        return color;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public boolean getShadow() {
        return shadow;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }
}
