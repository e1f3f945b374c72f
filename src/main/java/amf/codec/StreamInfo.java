package amf.codec;

import com.quanoria.uv.client.rtmp.INetStream;
import com.quanoria.uv.client.rtmp.IVideo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores NetStream information.
 */
public final class StreamInfo {

    /**
     * Data received.
     */
    public boolean dataReceived = false;

    /**
     * Video associated with this stream.
     */
    public IVideo video = null;

    /**
     * MetaData.
     */
    public Map<String, Object> metadata = new HashMap<String, Object>();

    public final int streamId;
    public final int sessionId;
    public final INetStream stream;
    public final RtmpClient.EventListener listener;

    /**
     * Constructs a new instance.
     * 
     * @param sess
     *            session id
     * @param stm
     *            stream id
     * @param netStream
     *            the associated NetStream
     * @param listener
     *            the associated event listener
     */
    public StreamInfo(int sess, int stm,
        INetStream netStream,
        RtmpClient.EventListener listener) {
        // No video is attached.
        this(sess, stm,netStream, listener, null);
    }

    public StreamInfo(int sess, int stm, INetStream netStream,
        RtmpClient.EventListener listener, IVideo video) {
        this.streamId = stm;
        this.sessionId = sess;
        stream = netStream;
        this.listener = listener;
        this.video = video;
    }

    /**
     * Gets the stream buffer time, at least 100.
     */
    public int getBufferTime() {

        // The value is truncated toward zero and raised to at least 100: 0.0 gives 100, 250.7
        // gives 250. Throws NullPointerException if stream is null.
        final int time = (int) stream.bufferTime();
        return (time < 100) ? 100 : time;
    }

    @Override
    public boolean equals(Object object) {

        // Equality is by identity, while hashCode uses the stream. Two infos for one stream are
        // therefore unequal but share a hash code, which still keeps the contract.
        return this == object;
    }

    @Override
    public int hashCode() {

        return stream.hashCode();
    }

    @Override
    public String toString() {

        return "NetStreamInfo [" + sessionId + "," + streamId
            + "," + dataReceived + "]";
    }
}
