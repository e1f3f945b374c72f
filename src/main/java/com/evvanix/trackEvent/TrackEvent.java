/*
 * Reads and writes one FlatBuffers table of tracking-event fields: mostly strings, three 32-bit
 * numbers, a boolean and a vector of Data tables. Reading starts at getRootAsTrackEvent, which
 * positions an instance on the root table; each accessor then looks up its field's slot in the
 * table's vtable and returns null, 0 or false when the slot is absent. Writing uses the static
 * methods on a FlatBufferBuilder: the strings and the Data vector are created first, then
 * startTrackEvent or createTrackEvent adds each field, and endTrackEvent yields the table offset.
 */
package com.evvanix.trackEvent;

import com.evvanix.google.flatbuffers.FlatBufferBuilder;
import com.evvanix.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class TrackEvent extends Table {
  public static TrackEvent getRootAsTrackEvent(ByteBuffer _bb) { return getRootAsTrackEvent(_bb, new TrackEvent()); }
  /**
   * Forces little-endian order on the caller's buffer, and that setting stays after the call. It
   * then reads the 32-bit root offset stored at the current position and adds that position to
   * reach the table. Passing an existing obj lets a caller reuse one instance for many buffers.
   */
  public static TrackEvent getRootAsTrackEvent(ByteBuffer _bb, TrackEvent obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  /**
   * Repositions this instance on another table in place, so one object can walk many tables;
   * data(Data, int) uses the same pattern for its elements.
   */
  public TrackEvent __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Vtable slots run 4 + 2 × field index, so appClient is field 0 at slot 4 and data, field 18,
   * sits at slot 40. __offset gives 0 when the slot is absent, which yields null here.
   */
  public String appClient() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Gives the string's bytes as a buffer view with element size 1, so callers can read the text
   * without building a String.
   */
  public ByteBuffer appClientAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public String deviceKey() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer deviceKeyAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public String appID() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer appIDAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public String appVersion() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer appVersionAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public String version() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer versionAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }
  public int uuid() { int o = __offset(14); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String leadSN() { int o = __offset(16); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer leadSNAsByteBuffer() { return __vector_as_bytebuffer(16, 1); }
  public String clientSN() { int o = __offset(18); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer clientSNAsByteBuffer() { return __vector_as_bytebuffer(18, 1); }
  public String uid() { int o = __offset(20); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer uidAsByteBuffer() { return __vector_as_bytebuffer(20, 1); }
  /**
   * Stored as 32 bits and widened as unsigned by the mask: a stored int of -1 reads back as
   * 4294967295, not -1.
   */
  public long classNum() { int o = __offset(22); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0; }
  public String role() { int o = __offset(24); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer roleAsByteBuffer() { return __vector_as_bytebuffer(24, 1); }
  public String brand() { int o = __offset(26); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer brandAsByteBuffer() { return __vector_as_bytebuffer(26, 1); }
  /**
   * The flag is one byte; any non-zero value reads as true.
   */
  public boolean isEvent() { int o = __offset(28); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public long sessionID() { int o = __offset(30); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0; }
  public String pageTitle() { int o = __offset(32); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer pageTitleAsByteBuffer() { return __vector_as_bytebuffer(32, 1); }
  public String refPagePath() { int o = __offset(34); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer refPagePathAsByteBuffer() { return __vector_as_bytebuffer(34, 1); }
  public String pagePath() { int o = __offset(36); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer pagePathAsByteBuffer() { return __vector_as_bytebuffer(36, 1); }
  public String network() { int o = __offset(38); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer networkAsByteBuffer() { return __vector_as_bytebuffer(38, 1); }
  public Data data(int j) { return data(new Data(), j); }
  /**
   * __vector(o) is where the elements start. Each element is a 4-byte offset, so element j is at
   * start + j × 4, and __indirect follows it to the Data table. j is not checked, so callers must
   * keep it between 0 and dataLength() − 1.
   */
  public Data data(Data obj, int j) { int o = __offset(40); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int dataLength() { int o = __offset(40); return o != 0 ? __vector_len(o) : 0; }

  public static int createTrackEvent(FlatBufferBuilder builder,
      int appClientOffset,
      int deviceKeyOffset,
      int appIDOffset,
      int appVersionOffset,
      int versionOffset,
      int uuid,
      int leadSNOffset,
      int clientSNOffset,
      int uidOffset,
      long classNum,
      int roleOffset,
      int brandOffset,
      boolean isEvent,
      long sessionID,
      int pageTitleOffset,
      int refPagePathOffset,
      int pagePathOffset,
      int networkOffset,
      int dataOffset) {
    // Fields are added so that all 4-byte offsets and ints come before the single 1-byte boolean,
    // which keeps them aligned without padding. Every string and the Data vector must already be
    // finished in the builder, since a table under construction cannot nest another.
    builder.startObject(19);
    TrackEvent.addData(builder, dataOffset);
    TrackEvent.addNetwork(builder, networkOffset);
    TrackEvent.addPagePath(builder, pagePathOffset);
    TrackEvent.addRefPagePath(builder, refPagePathOffset);
    TrackEvent.addPageTitle(builder, pageTitleOffset);
    TrackEvent.addSessionID(builder, sessionID);
    TrackEvent.addBrand(builder, brandOffset);
    TrackEvent.addRole(builder, roleOffset);
    TrackEvent.addClassNum(builder, classNum);
    TrackEvent.addUid(builder, uidOffset);
    TrackEvent.addClientSN(builder, clientSNOffset);
    TrackEvent.addLeadSN(builder, leadSNOffset);
    TrackEvent.addUuid(builder, uuid);
    TrackEvent.addVersion(builder, versionOffset);
    TrackEvent.addAppVersion(builder, appVersionOffset);
    TrackEvent.addAppID(builder, appIDOffset);
    TrackEvent.addDeviceKey(builder, deviceKeyOffset);
    TrackEvent.addAppClient(builder, appClientOffset);
    TrackEvent.addIsEvent(builder, isEvent);
    return TrackEvent.endTrackEvent(builder);
  }

  public static void startTrackEvent(FlatBufferBuilder builder) { builder.startObject(19); }
  public static void addAppClient(FlatBufferBuilder builder, int appClientOffset) { builder.addOffset(0, appClientOffset, 0); }
  public static void addDeviceKey(FlatBufferBuilder builder, int deviceKeyOffset) { builder.addOffset(1, deviceKeyOffset, 0); }
  public static void addAppID(FlatBufferBuilder builder, int appIDOffset) { builder.addOffset(2, appIDOffset, 0); }
  public static void addAppVersion(FlatBufferBuilder builder, int appVersionOffset) { builder.addOffset(3, appVersionOffset, 0); }
  public static void addVersion(FlatBufferBuilder builder, int versionOffset) { builder.addOffset(4, versionOffset, 0); }
  public static void addUuid(FlatBufferBuilder builder, int uuid) { builder.addInt(5, uuid, 0); }
  public static void addLeadSN(FlatBufferBuilder builder, int leadSNOffset) { builder.addOffset(6, leadSNOffset, 0); }
  public static void addClientSN(FlatBufferBuilder builder, int clientSNOffset) { builder.addOffset(7, clientSNOffset, 0); }
  public static void addUid(FlatBufferBuilder builder, int uidOffset) { builder.addOffset(8, uidOffset, 0); }
  /**
   * The cast keeps only the low 32 bits of classNum: 4294967296L is stored as 0 and reads back as
   * 0.
   */
  public static void addClassNum(FlatBufferBuilder builder, long classNum) { builder.addInt(9, (int)classNum, 0); }
  public static void addRole(FlatBufferBuilder builder, int roleOffset) { builder.addOffset(10, roleOffset, 0); }
  public static void addBrand(FlatBufferBuilder builder, int brandOffset) { builder.addOffset(11, brandOffset, 0); }
  public static void addIsEvent(FlatBufferBuilder builder, boolean isEvent) { builder.addBoolean(12, isEvent, false); }
  public static void addSessionID(FlatBufferBuilder builder, long sessionID) { builder.addInt(13, (int)sessionID, 0); }
  public static void addPageTitle(FlatBufferBuilder builder, int pageTitleOffset) { builder.addOffset(14, pageTitleOffset, 0); }
  public static void addRefPagePath(FlatBufferBuilder builder, int refPagePathOffset) { builder.addOffset(15, refPagePathOffset, 0); }
  public static void addPagePath(FlatBufferBuilder builder, int pagePathOffset) { builder.addOffset(16, pagePathOffset, 0); }
  public static void addNetwork(FlatBufferBuilder builder, int networkOffset) { builder.addOffset(17, networkOffset, 0); }
  public static void addData(FlatBufferBuilder builder, int dataOffset) { builder.addOffset(18, dataOffset, 0); }
  /**
   * The builder fills its buffer from the end toward the start, so offsets are added last to
   * first, which leaves data[0] as element 0; element size and alignment are both 4 bytes.
   */
  public static int createDataVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  /**
   * After this the caller must add numElems offsets, last element first, and close the vector with
   * the builder's endVector to get the offset for addData.
   */
  public static void startDataVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  /**
   * Returns the finished table's offset; the caller must still finish the builder with it as root
   * before getRootAsTrackEvent can read it.
   */
  public static int endTrackEvent(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
