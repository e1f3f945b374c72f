package com.evvanix.trackEvent;

import com.evvanix.google.flatbuffers.FlatBufferBuilder;
import com.evvanix.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SWInfo extends Table {

    public static SWInfo getRootAsSWInfo(ByteBuffer _bb) {
        return getRootAsSWInfo(_bb, new SWInfo());
    }

    public static SWInfo getRootAsSWInfo(ByteBuffer _bb, SWInfo obj) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        return obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    }

    public void __init(int _i, ByteBuffer _bb) {
        bb_pos = _i;
        bb = _bb;
    }

    public SWInfo __assign(int _i, ByteBuffer _bb) {
        __init(_i, _bb);
        return this;
    }

    public String name() {
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public ByteBuffer nameAsByteBuffer() {
        return __vector_as_bytebuffer(4, 1);
    }

    public String ver() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public ByteBuffer verAsByteBuffer() {
        return __vector_as_bytebuffer(6, 1);
    }

    public boolean status() {
        int o = __offset(8);
        return o != 0 ? 0 != bb.get(o + bb_pos) : false;
    }

    public static int createSWInfo(FlatBufferBuilder builder,
                                   int nameOffset,
                                   int verOffset,
                                   boolean status) {
        builder.startObject(3);
        SWInfo.addVer(builder, verOffset);
        SWInfo.addName(builder, nameOffset);
        SWInfo.addStatus(builder, status);
        return SWInfo.endSWInfo(builder);
    }

    public static void startSWInfo(FlatBufferBuilder builder) {
        builder.startObject(3);
    }

    public static void addName(FlatBufferBuilder builder, int nameOffset) {
        builder.addOffset(0, nameOffset, 0);
    }

    public static void addVer(FlatBufferBuilder builder, int verOffset) {
        builder.addOffset(1, verOffset, 0);
    }

    public static void addStatus(FlatBufferBuilder builder, boolean status) {
        builder.addBoolean(2, status, false);
    }

    public static int endSWInfo(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
}
