package com.evvanix.google.flatbuffers;

import java.nio.ByteBuffer;

/**
 * All structs in the generated code derive from this class, and add their own accessors.
 */
@SuppressWarnings("unused")
public class Struct {
    /**
     * Offset of this struct's first byte within bb.
     */
    protected int bb_pos;
	protected ByteBuffer bb;
}
