/*
 * Mutable, serializable snapshot of traffic counters: byte and packet counts at the protocol layer
 * and byte counts at the transport layer, stamped with a time in milliseconds since the epoch.
 * Most constructors read that time from the system clock, one accepts it explicitly, and a copy
 * constructor duplicates all seven fields. The fields are public, so callers may change counts
 * after construction.
 */
package com.quanoria.uv;

import java.io.Serializable;

public final class ProtocolLayerInfo implements Serializable
{
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Time stamp of statistics.
     */
    public long timestamp;

    /**
     * Number of protocol read bytes.
     */
    public long readBytes;

    /**
     * Number of protocol written bytes.
     */
    public long writtenBytes;

    /**
     * Number of protocol read packets.
     */
    public long readPackets;

    /**
     * Number of protocol written packets.
     */
    public long writtenPackets;

    /**
     * Number of transport read bytes.
     */
    public long transportReadBytes;

    /**
     * Number of transport written bytes.
     */
    public long transportWrittenBytes;

    public ProtocolLayerInfo()
    {
        // Builds zero counters stamped with the current time, through the six-count constructor.
        this( 0, 0, 0, 0, 0, 0 );
    }

    public ProtocolLayerInfo( final long readBytes, final long writtenBytes, final long readPackets, final long writtenPackets )
    {
        this.timestamp = System.currentTimeMillis();
        this.readBytes = readBytes;
        this.writtenBytes = writtenBytes;
        this.readPackets = readPackets;
        this.writtenPackets = writtenPackets;
        // Transport byte counts are set equal to the protocol byte counts; for example, 100 read
        // bytes also gives transportReadBytes 100.
        this.transportReadBytes = readBytes;
        this.transportWrittenBytes = writtenBytes;
    }

    public ProtocolLayerInfo(
        final long readBytes, final long writtenBytes,
        final long readPackets, final long writtenPackets,
        final long transportReadBytes, final long transportWrittenBytes )
    {
        this.timestamp = System.currentTimeMillis();
        this.readBytes = readBytes;
        this.writtenBytes = writtenBytes;
        this.readPackets = readPackets;
        this.writtenPackets = writtenPackets;
        this.transportReadBytes = transportReadBytes;
        this.transportWrittenBytes = transportWrittenBytes;
    }

    public ProtocolLayerInfo(
        final long timestamp, final long readBytes, final long writtenBytes,
        final long readPackets, final long writtenPackets,
        final long transportReadBytes, final long transportWrittenBytes )
    {
        // The caller-supplied time is stored as given, with no check against the clock.
        this.timestamp = timestamp;
        this.readBytes = readBytes;
        this.writtenBytes = writtenBytes;
        this.readPackets = readPackets;
        this.writtenPackets = writtenPackets;
        this.transportReadBytes = transportReadBytes;
        this.transportWrittenBytes = transportWrittenBytes;
    }

    public ProtocolLayerInfo( final ProtocolLayerInfo s )
    {
        // A null source throws NullPointerException on this first field read.
        this.timestamp = s.timestamp;
        this.readBytes = s.readBytes;
        this.writtenBytes = s.writtenBytes;
        this.readPackets = s.readPackets;
        this.writtenPackets = s.writtenPackets;
        this.transportReadBytes = s.transportReadBytes;
        this.transportWrittenBytes = s.transportWrittenBytes;
    }

    /*
     * java.lang.Object methods  
     */

    @Override
    public String toString()
    {
        // For example, protocol bytes 8/16, packets 1/2 and transport bytes 10/20 print as
        // "ProtocolLayerInfo [time=<millis>, transport bytes (r/w)=10/20, protocol bytes
        // (r/w)=8/16, packets (r/w)=1/2]".
        return "ProtocolLayerInfo [time=" + timestamp +
               ", transport bytes (r/w)=" + transportReadBytes + "/" + transportWrittenBytes +
               ", protocol bytes (r/w)=" + readBytes + "/" + writtenBytes +
               ", packets (r/w)=" + readPackets + "/" + writtenPackets + "]";
    }
}
