/*
 * Reads and writes a FlatBuffers table of fourteen device fields in slots 0 to 13: mostly strings,
 * plus two unsigned 32-bit screen sizes and two booleans. Every string must be created with the
 * builder before createHWInfo or startHWInfo is called. The offset that endHWInfo returns is the
 * one EventExt.createEventExt takes for its hardware slot. Readers fall back to null, 0 or false
 * for any field missing from the buffer.
 */
package com.ralbevo.track.flat.data.event;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class HWInfo extends Table {
    public static HWInfo getRootAsHWInfo(ByteBuffer _bb) { return getRootAsHWInfo(_bb, new HWInfo()); }
    public static HWInfo getRootAsHWInfo(ByteBuffer _bb, HWInfo obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public HWInfo __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    public String userAgent() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer userAgentAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
    public String pixelSize() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer pixelSizeAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
    /**
     * The width is stored as a signed int and masked with 0xFFFFFFFFL into a long, so stored bits
     * 0xFFFFFFFF read as 4294967295, not -1.
     */
    public long screenW() { int o = __offset(8); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0; }
    public long screenH() { int o = __offset(10); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0; }
    public String flashVer() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer flashVerAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }
    /**
     * A boolean takes one byte, and any nonzero byte reads as true.
     */
    public boolean supportJava() { int o = __offset(14); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
    public String language() { int o = __offset(16); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer languageAsByteBuffer() { return __vector_as_bytebuffer(16, 1); }
    public boolean supportCookie() { int o = __offset(18); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
    public String brand() { int o = __offset(20); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer brandAsByteBuffer() { return __vector_as_bytebuffer(20, 1); }
    public String brandVer() { int o = __offset(22); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer brandVerAsByteBuffer() { return __vector_as_bytebuffer(22, 1); }
    public String mac() { int o = __offset(24); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer macAsByteBuffer() { return __vector_as_bytebuffer(24, 1); }
    public String ip() { int o = __offset(26); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer ipAsByteBuffer() { return __vector_as_bytebuffer(26, 1); }
    public String longitude() { int o = __offset(28); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer longitudeAsByteBuffer() { return __vector_as_bytebuffer(28, 1); }
    public String latitude() { int o = __offset(30); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer latitudeAsByteBuffer() { return __vector_as_bytebuffer(30, 1); }

    /**
     * Takes the string fields as offsets the builder already returned, and takes the screen sizes
     * as longs meant for values 0 to 4294967295.
     */
    public static int createHWInfo(FlatBufferBuilder builder,
            int user_agentOffset,
            int pixel_sizeOffset,
            long screen_w,
            long screen_h,
            int flash_verOffset,
            boolean support_java,
            int languageOffset,
            boolean supportCookie,
            int brandOffset,
            int brand_verOffset,
            int macOffset,
            int ipOffset,
            int longitudeOffset,
            int latitudeOffset) {
        // Reserves the fourteen slots used by the add methods below, 0 through 13.
        builder.startObject(14);
        // Fields are added largest first, 4-byte offsets and ints before 1-byte booleans, so the
        // builder needs less alignment padding. The slot number in each add call, not this order,
        // decides where readers find the field.
        HWInfo.addLatitude(builder, latitudeOffset);
        HWInfo.addLongitude(builder, longitudeOffset);
        HWInfo.addIp(builder, ipOffset);
        HWInfo.addMac(builder, macOffset);
        HWInfo.addBrandVer(builder, brand_verOffset);
        HWInfo.addBrand(builder, brandOffset);
        HWInfo.addLanguage(builder, languageOffset);
        HWInfo.addFlashVer(builder, flash_verOffset);
        HWInfo.addScreenH(builder, screen_h);
        HWInfo.addScreenW(builder, screen_w);
        HWInfo.addPixelSize(builder, pixel_sizeOffset);
        HWInfo.addUserAgent(builder, user_agentOffset);
        HWInfo.addSupportCookie(builder, supportCookie);
        HWInfo.addSupportJava(builder, support_java);
        return HWInfo.endHWInfo(builder);
    }

    /**
     * For building field by field: start, then the add calls, then endHWInfo, with all strings
     * created beforehand.
     */
    public static void startHWInfo(FlatBufferBuilder builder) { builder.startObject(14); }
    public static void addUserAgent(FlatBufferBuilder builder, int userAgentOffset) { builder.addOffset(0, userAgentOffset, 0); }
    public static void addPixelSize(FlatBufferBuilder builder, int pixelSizeOffset) { builder.addOffset(1, pixelSizeOffset, 0); }
    /**
     * The long is cut to its low 32 bits, so 1920 stays 1920. A value of 4294967296 becomes 0,
     * which equals the default and is not written, so screenW() reads 0.
     */
    public static void addScreenW(FlatBufferBuilder builder, long screenW) { builder.addInt(2, (int)screenW, (int)0); }
    public static void addScreenH(FlatBufferBuilder builder, long screenH) { builder.addInt(3, (int)screenH, (int)0); }
    public static void addFlashVer(FlatBufferBuilder builder, int flashVerOffset) { builder.addOffset(4, flashVerOffset, 0); }
    /**
     * false equals the default and is not written; the reader then reports false because the field
     * is absent.
     */
    public static void addSupportJava(FlatBufferBuilder builder, boolean supportJava) { builder.addBoolean(5, supportJava, false); }
    public static void addLanguage(FlatBufferBuilder builder, int languageOffset) { builder.addOffset(6, languageOffset, 0); }
    public static void addSupportCookie(FlatBufferBuilder builder, boolean supportCookie) { builder.addBoolean(7, supportCookie, false); }
    public static void addBrand(FlatBufferBuilder builder, int brandOffset) { builder.addOffset(8, brandOffset, 0); }
    public static void addBrandVer(FlatBufferBuilder builder, int brandVerOffset) { builder.addOffset(9, brandVerOffset, 0); }
    public static void addMac(FlatBufferBuilder builder, int macOffset) { builder.addOffset(10, macOffset, 0); }
    public static void addIp(FlatBufferBuilder builder, int ipOffset) { builder.addOffset(11, ipOffset, 0); }
    public static void addLongitude(FlatBufferBuilder builder, int longitudeOffset) { builder.addOffset(12, longitudeOffset, 0); }
    /**
     * Latitude is slot 13, so latitude() looks it up at vtable offset 4 + 2*13 = 30.
     */
    public static void addLatitude(FlatBufferBuilder builder, int latitudeOffset) { builder.addOffset(13, latitudeOffset, 0); }
    public static int endHWInfo(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
}
