/*
 * Reads and writes a FlatBuffers table with two slots: slot 0 holds an offset to an HWInfo table,
 * and slot 1 holds a vector of offsets to SWInfo tables. The HWInfo table and the SWInfo vector
 * must be finished before createEventExt or startEventExt is called, because the builder cannot
 * nest objects.
 */
package com.ralbevo.track.flat.data.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class EventExt extends Table {
    public static EventExt getRootAsEventExt(ByteBuffer _bb) { return getRootAsEventExt(_bb, new EventExt()); }
    /**
     * The first four bytes at the buffer's position are an offset to the root table, counted from
     * that position; with position 0 and a stored 12, the table starts at byte 12.
     */
    public static EventExt getRootAsEventExt(ByteBuffer _bb, EventExt obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public EventExt __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    public HWInfo hwInfo() { return hwInfo(new HWInfo()); }
    public HWInfo hwInfo(HWInfo obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
    public SWInfo swInfo(int j) { return swInfo(new SWInfo(), j); }
    /**
     * Each vector entry is a 4-byte offset, so entry j sits j*4 bytes past the vector start, and
     * __indirect follows it to the SWInfo table; keep j below swInfoLength().
     */
    public SWInfo swInfo(SWInfo obj, int j) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
    public int swInfoLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }

    public static int createEventExt(FlatBufferBuilder builder,
            int hw_infoOffset,
            int sw_infoOffset) {
        builder.startObject(2);
        EventExt.addSwInfo(builder, sw_infoOffset);
        EventExt.addHwInfo(builder, hw_infoOffset);
        return EventExt.endEventExt(builder);
    }

    public static void startEventExt(FlatBufferBuilder builder) { builder.startObject(2); }
    public static void addHwInfo(FlatBufferBuilder builder, int hwInfoOffset) { builder.addOffset(0, hwInfoOffset, 0); }
    public static void addSwInfo(FlatBufferBuilder builder, int swInfoOffset) { builder.addOffset(1, swInfoOffset, 0); }
    /**
     * Elements are added from last to first because the builder writes backwards, which leaves
     * data[0] as entry 0 when the vector is read.
     */
    public static int createSwInfoVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
    public static void startSwInfoVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
    public static int endEventExt(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
}
