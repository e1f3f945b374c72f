package com.evvanix.trackEvent;

import com.evvanix.google.flatbuffers.FlatBufferBuilder;
import com.evvanix.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TrackEvents extends Table {
    public static TrackEvents getRootAsTrackEvents(ByteBuffer _bb) { return getRootAsTrackEvents(_bb, new TrackEvents()); }
    public static TrackEvents getRootAsTrackEvents(ByteBuffer _bb, TrackEvents obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public TrackEvents __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    public TrackEvent trackEvents(int j) { return trackEvents(new TrackEvent(), j); }
    public TrackEvent trackEvents(TrackEvent obj, int j) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
    public int trackEventsLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }

    public static int createTrackEvents(FlatBufferBuilder builder,
            int trackEventsOffset) {
        builder.startObject(1);
        TrackEvents.addTrackEvents(builder, trackEventsOffset);
        return TrackEvents.endTrackEvents(builder);
    }

    public static void startTrackEvents(FlatBufferBuilder builder) { builder.startObject(1); }
    public static void addTrackEvents(FlatBufferBuilder builder, int trackEventsOffset) { builder.addOffset(0, trackEventsOffset, 0); }
    public static int createTrackEventsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
    public static void startTrackEventsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
    public static int endTrackEvents(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
    public static void finishTrackEventsBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
