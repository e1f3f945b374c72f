/*
 * Reads and writes a FlatBuffers table holding three string fields: an event key, a value and a
 * timestamp. Writers create the three strings with the builder first and pass their offsets to
 * createEventItem. Readers get null for any field that was not written.
 */
package com.ralbevo.track.flat.data.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class EventItem extends Table {
    public static EventItem getRootAsEventItem(ByteBuffer _bb) { return getRootAsEventItem(_bb, new EventItem()); }
    public static EventItem getRootAsEventItem(ByteBuffer _bb, EventItem obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public EventItem __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    /**
     * Field slot n is found at vtable offset 4 + 2n, so key, value and timestamp use 4, 6 and 8.
     * The AsByteBuffer variants return the raw UTF-8 bytes without building a String.
     */
    public String eventKey() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer eventKeyAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
    public String eventValue() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer eventValueAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
    public String eventTS() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer eventTSAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }

    public static int createEventItem(FlatBufferBuilder builder,
            int evt_keyOffset,
            int evt_valueOffset,
            int evt_tsOffset) {
        builder.startObject(3);
        // Fields are added last to first, but order does not move them, since each call names its
        // slot. An offset of 0 equals the default and is left out, so that field reads back as
        // null.
        EventItem.addEventTS(builder, evt_tsOffset);
        EventItem.addEventValue(builder, evt_valueOffset);
        EventItem.addEventKey(builder, evt_keyOffset);
        return EventItem.endEventItem(builder);
    }

    public static void startEventItem(FlatBufferBuilder builder) { builder.startObject(3); }
    public static void addEventKey(FlatBufferBuilder builder, int eventKeyOffset) { builder.addOffset(0, eventKeyOffset, 0); }
    public static void addEventValue(FlatBufferBuilder builder, int eventValueOffset) { builder.addOffset(1, eventValueOffset, 0); }
    public static void addEventTS(FlatBufferBuilder builder, int eventTSOffset) { builder.addOffset(2, eventTSOffset, 0); }
    public static int endEventItem(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
}
