package com.quanoria.uv.amf;

/**
 * Stands for a value whose AMF type marker is not known.
 */
public final class UnknownType {

    public final int marker;

    public UnknownType(final int marker) {
        this.marker = marker;
    }

    @Override
    public String toString() {
        return "UnknownType [" + marker + "]";
    }
}
