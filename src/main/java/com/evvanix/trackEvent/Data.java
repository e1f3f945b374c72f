package com.evvanix.trackEvent;

import com.evvanix.google.flatbuffers.FlatBufferBuilder;
import com.evvanix.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Data extends Table {
    public static Data getRootAsData(ByteBuffer _bb) { return getRootAsData(_bb, new Data()); }
    public static Data getRootAsData(ByteBuffer _bb, Data obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public Data __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    public String eventType() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer eventTypeAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
    public long eventID() { int o = __offset(6); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0; }
    public EventItem event(int j) { return event(new EventItem(), j); }
    public EventItem event(EventItem obj, int j) { int o = __offset(8); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
    public int eventLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
    public EventExt eventExt() { return eventExt(new EventExt()); }
    public EventExt eventExt(EventExt obj) { int o = __offset(10); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }

    public static int createData(FlatBufferBuilder builder,
            int eventTypeOffset,
            long eventID,
            int eventOffset,
            int eventExtOffset) {
        builder.startObject(4);
        Data.addEventExt(builder, eventExtOffset);
        Data.addEvent(builder, eventOffset);
        Data.addEventID(builder, eventID);
        Data.addEventType(builder, eventTypeOffset);
        return Data.endData(builder);
    }

    public static void startData(FlatBufferBuilder builder) { builder.startObject(4); }
    public static void addEventType(FlatBufferBuilder builder, int eventTypeOffset) { builder.addOffset(0, eventTypeOffset, 0); }
    public static void addEventID(FlatBufferBuilder builder, long eventID) { builder.addInt(1, (int)(eventID & 0xFFFFFFFFL), 0); }
    public static void addEvent(FlatBufferBuilder builder, int eventOffset) { builder.addOffset(2, eventOffset, 0); }
    public static int createEventVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
    public static void startEventVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
    public static void addEventExt(FlatBufferBuilder builder, int eventExtOffset) { builder.addOffset(3, eventExtOffset, 0); }
    public static int endData(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
}
