package com.evvanix.google.flatbuffers;

/**
 * Class that holds the common `SIZEOF_*` constants (sizes in bytes of the various Java primitive
 * types).
 */
 @SuppressWarnings("unused")
public class Constants {
    static final int SIZEOF_SHORT = 2;
    static final int SIZEOF_INT = 4;
    static final int SIZEOF_FLOAT = 4;
    static final int SIZEOF_LONG = 8;
    static final int SIZEOF_DOUBLE = 8;
    static final int SIZEOF_BYTE = 1;
    /**
     * Length in bytes of a buffer's file identifier, not a primitive size.
     */
    static final int FILE_IDENTIFIER_LENGTH = 4;
}
