package amf.codec;

import com.quanoria.uv.ObjectEncoding;
import com.quanoria.uv.client.rtmp.INetStream;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Abstract NetStream implementation class.
 */
public abstract class AbstractNetStream implements INetStream {

    private Object clientObject;
    private ObjectEncoding objectEncoding;

    private Collection<INetStream.IListener> listeners;
    private StreamInfo streamInfo;
    private double bufferTimeSeconds;

    /**
     * Constructs a new instance.
     */
    public AbstractNetStream() {
        // The client defaults to the stream itself, and client(Object) restores this on null.
        clientObject = this;
        // Nothing in this class changes the encoding, so objectEncoding() here always returns
        // AMF0.
        objectEncoding = ObjectEncoding.AMF0;
        listeners = new CopyOnWriteArraySet<INetStream.IListener>();
        // Stays null until setStreamInfo is called; both accessors are package-private.
        streamInfo = null;
        // bufferTime(double) stores the value unchecked. StreamInfo.getBufferTime truncates it and
        // raises anything below 100 to 100.
        this.bufferTimeSeconds = 0D;
    }

    /**
     * Gets raw NetStream information.
     * 
     * @return NetStream info
     */
    final StreamInfo getStreamInfo() {

        return this.streamInfo;
    }

    /**
     * Sets raw NetStream information.
     * 
     * @param netStreamInfo
     *            new NetStream information
     */
    void setStreamInfo(StreamInfo netStreamInfo) {

        this.streamInfo = netStreamInfo;
    }

    // ----------------------------------------------------------------------------------
    // Protected methods for notifying listeners about IO, asynchronous, and NetStatus
    // events
    // ----------------------------------------------------------------------------------

    /**
     * Notifies listeners about input/output error.
     * 
     * @param errorString
     *            error string
     */
    protected final void notifyIOError(String errorString) {

        // Listeners run in insertion order on the calling thread. An exception from one skips the
        // rest.
        for (INetStream.IListener listener : this.listeners) {
            listener.onIOError(this, errorString);
        }
    }

    /**
     * Notifies listeners about asynchronous error.
     * 
     * @param errorString
     *            error string
     * @param e
     *            exception (if applicable)
     */
    protected final void notifyAsyncError(String errorString, Exception e) {

        for (INetStream.IListener listener : this.listeners) {
            listener.onAsyncError(this, errorString, e);
        }
    }

    /**
     * Notifies listeners about onCuePoint call.
     * 
     * @param info
     *            cue point information
     */
    protected final void notifyCuePoint(Map<String, Object> info) {

        for (INetStream.IListener listener : this.listeners) {
            listener.onCuePoint(this, info);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void addEventListener(INetStream.IListener listener) {

        this.listeners.add(listener);
    }

    /**
     * Notifies listeners about onMetaData call.
     * 
     * @param info
     *            metadata object
     */
    protected final void notifyMetaData(Map<String, Object> info) {

        for (INetStream.IListener listener : this.listeners) {
            listener.onMetaData(this, info);
        }
    }

    /** {@inheritDoc} */
    @Override
    public double bufferTime() {

        return this.bufferTimeSeconds;
    }

    /** {@inheritDoc} */
    @Override
    public void bufferTime(double value) {

        this.bufferTimeSeconds = value;
    }

    /**
     * Notifies listeners about NetStatus event.
     * 
     * @param info
     *            information object describing the status code
     */
    protected final void notifyNetStatus(Map<String, Object> info) {

        for (INetStream.IListener listener : this.listeners) {
            listener.onNetStatus(this, info);
        }
    }

    /** {@inheritDoc} */
    @Override
    public Object client() {

        return this.clientObject;
    }

    /** {@inheritDoc} */
    @Override
    public void client(Object client) {

        if (client == null) {
            client = this;
        }

        this.clientObject = client;
    }

    /** {@inheritDoc} */
    @Override
    public void close() {

        // Only the listeners are dropped, so later notify calls reach nobody. The client and
        // stream info are kept.
        this.listeners.clear();
    }

    /**
     * Notifies listeners about onPlayStatus call.
     * 
     * @param info
     *            play status information
     */
    protected final void notifyPlayStatus(Map<String, Object> info) {

        for (INetStream.IListener listener : this.listeners) {
            listener.onPlayStatus(this, info);
        }
    }

    /** {@inheritDoc} */
    @Override
    public ObjectEncoding objectEncoding() {

        return this.objectEncoding;
    }

    /** {@inheritDoc} */
    @Override
    public void removeEventListener(INetStream.IListener listener) {

        this.listeners.remove(listener);
    }

}
