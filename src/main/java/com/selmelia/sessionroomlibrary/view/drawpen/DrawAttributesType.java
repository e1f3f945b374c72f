/*
 * Lists seven drawing attribute kinds, each bound to a fixed integer code from 0 to 6 that
 * getValue returns.
 */
package com.selmelia.sessionroomlibrary.view.drawpen;

public enum DrawAttributesType {
    PEN(0),
    HIGHLIGHT(1),
    LINE(2),
    SQUARE(3),
    CIRCLE(4),
    TRIANGLE(5),
    TEXT(6);

    private int value;

    private DrawAttributesType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

}
