package com.quanoria.uv.amf;

/**
 * The AMF "undefined" value.
 */
public final class Undefined {

    public static final Undefined INSTANCE = new Undefined();

    private Undefined() {
    }

    @Override
    public String toString() {
        return "undefined";
    }
}
