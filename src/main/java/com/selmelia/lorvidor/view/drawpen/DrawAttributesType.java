package com.selmelia.lorvidor.view.drawpen;

/**
 *  Enum for Draw Play view exchange mode

 */
public enum DrawAttributesType {
    /**
     * Each code equals the constant's declaration position, so getValue() matches ordinal() for
     * every constant.
     */
    PEN(0), HIGHLIGHT(1), LINE(2), SQUARE(3), CIRCLE(4), TRIANGLE(5), TEXT(6);

    private int value;

    DrawAttributesType(int val) {
        this.value = val;
    }

    public int getValue() {
        return this.value;
    }
}
