package com.evvanix.google.flatbuffers;

/**
 * The relocated FlatBufferBuilder: the served com.google.flatbuffers builder does the work.
 */
public class FlatBufferBuilder extends com.google.flatbuffers.FlatBufferBuilder {

    public FlatBufferBuilder(int initialSize) {
        super(initialSize);
    }
}
