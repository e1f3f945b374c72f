package amf.codec;

import com.quanoria.uv.ProtocolLayerInfo;
import com.quanoria.uv.Responder;
import com.quanoria.uv.client.rtmp.INetConnection;
import com.quanoria.uv.client.rtmp.INetStream;
import com.quanoria.uv.client.rtmp.ISharedObject;
import com.quanoria.uv.client.rtmp.IVideo;
import com.quanoria.uv.stream.MediaData;

import java.util.List;
import java.util.Map;

/**
 * Defines an abstract RTMP client.
 * 
 */
public interface RtmpClient {

    /**
     * Idle (not connected)
     */
    public static final byte STATE_IDLE = 0;

    /**
     * Opening (creating the connection)
     */
    public static final byte STATE_OPEN = 1;

    /**
     * Opened (ready to use)
     */
    public static final byte STATE_READY = 2;

    /**
     * NetStream is playing or publishing
     */
    public static final byte STATE_PLAYING = 3;

    /**
     * NetStream is paused
     */
    public static final byte STATE_PAUSED = 4;

    /**
     * Closed (was opened before)
     */
    public static final byte STATE_CLOSED = 5;

    // ---------------
    // Inner classes
    // ---------------

    /**
     * Abstract RTMP command listener.
     */
    public interface EventListener {

        /**
         * Call when a shared object is synchronized.
         * 
         * @param changes
         *            list of changes which occurred during the current sync
         *            call
         */
        void onSync(List<ISharedObject.Change> changes);

        /**
         * Called when service call succeeds.
         * 
         * @param result
         *            information object describing the result of this call
         */
        void onResult(Map<String, Object> result);

        /**
         * Called when an event warning occurs.
         * 
         * @param warning
         *            warning message
         */
        void onWarning(String warning);

        /**
         * Called when an error occurs.
         * 
         * @param errorType
         *            error identifier
         * @param exception
         *            exception (if applicable)
         */
        void onError(String errorType, Exception exception);

        /**
         * Called when an event occurs.
         * 
         * @param event
         *            event identifier
         * @param args
         *            event-specific arguments
         */
        void onEvent(String event, Map<String, Object> args);

        /**
         * Called when timeout exceeds.
         * 
         * @param seconds
         *            amount of the timeout
         */
        void onTimeout(int seconds);

        /**
         * Notifies listeners about bytes I/O transfer progress.
         * 
         * @param loaded
         *            bytes loaded
         * @param total
         *            bytes total
         */
        void onBytes(long loaded, long total);

        /**
         * Called when information occurs.
         * 
         * @param info
         *            information message
         */
        void onInfo(Map<String, Object> info);

        /**
         * Called when message occurs.
         * 
         * @param message
         *            message
         */
        void onMessage(String message);

        /**
         * Called when the code occurs with status.
         * 
         * @param code
         *            the status code
         */
        void onCode(int code);

        /**
         * Called when callback occurs.
         * 
         * @param metaData
         *            callback data
         */
        void onCallback(Map<String, Object> metaData);

        /**
         * Notifies listeners about playback information.
         */
        void onPlayback(Map<String, Object> info);
    }

    /**
     * Null RTMP command listener.
     */
    public class NullEventListener implements EventListener {

        /**
         * Every callback is empty, so this can fill a required listener argument where events are
         * not wanted. applyUpdate then still returns its changes, but onSync drops them. As a
         * class nested in an interface it is implicitly public and static, so new
         * RtmpClient.NullEventListener() needs no enclosing instance.
         */
        @Override
        public void onSync(List<ISharedObject.Change> changes) {

        }

        @Override
        public void onResult(Map<String, Object> result) {

        }

        @Override
        public void onWarning(String warning) {

        }

        /**
         * The exception is discarded; nothing is logged or rethrown.
         */
        @Override
        public void onError(String errorType, Exception exception) {

        }

        @Override
        public void onEvent(String event, Map<String, Object> args) {

        }

        @Override
        public void onTimeout(int seconds) {

        }

        @Override
        public void onBytes(long loaded, long total) {

        }

        @Override
        public void onInfo(Map<String, Object> info) {

        }

        @Override
        public void onMessage(String message) {

        }

        @Override
        public void onCode(int code) {

        }

        @Override
        public void onCallback(Map<String, Object> metaData) {

        }

        @Override
        public void onPlayback(Map<String, Object> info) {

        }
    }

    /**
     * Gets label of the RTMP client.
     * 
     * @return label
     */
    String getLabel();

    /**
     * Gets data of the given shared object.
     * 
     * @param sharedObject
     *            shared object
     * 
     * @return shared object data
     */
    Map<String, Object> snapshotSharedObject(ISharedObject sharedObject);

    /**
     * Invokes connect command.
     * 
     * @param connection
     *            connection to use
     * @param uri
     *            connection handle
     * @param flashVer
     *            flash version
     * @param appShortName
     *            application short name
     * @param listener
     *            listener
     * @param arguments
     *            arbitrary arguments to pass
     */
    void invokeConnect(INetConnection connection, ConnectionHandle uri,
        String flashVer, String appShortName, EventListener listener,
        Object... arguments);

    /**
     * Binds a NetStream to connection.
     * 
     * @param connection
     *            connection to use
     * @param stream
     *            NetStream to bind
     * @param factory
     *            event listener
     */
    void bindStream(INetConnection connection, INetStream stream,
        EventListener factory);

    /**
     * Binds a shared object to connection.
     * 
     * @param connection
     *            connection to use
     * @param sharedObject
     *            SO to bind
     * @param method
     *            method string
     * @param factory
     *            event listener to use
     */
    void bindSharedObject(INetConnection connection,
        ISharedObject sharedObject, String method, EventListener factory);

    /**
     * Changes current NetStream position.
     * 
     * @param netStream
     *            stream to use
     * @param secs
     *            position
     */
    void seekStream(INetStream netStream, double secs);

    /**
     * Plays NetStream.
     * 
     * @param netStream
     *            NetStream to use
     * @param stream
     *            video to use
     * @param arguments
     *            play arguments
     */
    void playVideo(INetStream netStream, IVideo stream, Object... arguments);

    /**
     * Pushes the given data.
     * 
     * @param stream
     *            stream to use
     * @param data
     *            pushed data
     */
    void pushMediaData(INetStream stream, MediaData data);

    /**
     * Publishes NetStream.
     * 
     * @param netStream
     *            NetStream to use
     * @param publishName
     *            stream name to use
     * @param live
     *            publish type
     */
    void publishStream(INetStream netStream, String publishName,
        String live);

    /**
     * Sends command.
     * 
     * @param netStream
     *            NetStream to use
     * @param command
     *            command string
     * @param arguments
     *            0..N arguments to pass via command
     */
    void sendStreamCommand(INetStream netStream, String command,
        Object... arguments);

    /**
     * Enables or disables receiving audio messages.
     * 
     * @param netStream
     *            NetStream to use
     * @param value
     *            boolean value
     */
    void setReceiveAudio(INetStream netStream, boolean value);

    /**
     * Enables or disables receiving video messages.
     * 
     * @param netStream
     *            NetStream to use
     * @param value
     *            boolean value
     */
    void setReceiveVideo(INetStream netStream, boolean value);

    /**
     * Sets shared object property.
     * 
     * @param sharedObject
     *            shared object to use
     * @param name
     *            property name
     * @param value
     *            new value
     */
    void setSharedProperty(ISharedObject sharedObject, String name,
        Object value);

    /**
     * Sends SO command.
     * 
     * @param sharedObject
     *            shared object to use
     * @param command
     *            command string
     * @param arguments
     *            0..N arguments to pass via command
     */
    void sendSharedCommand(ISharedObject sharedObject,
        String command, Object... arguments);

    /**
     * Invokes remote method.
     * 
     * @param command
     *            command to be invoked
     * @param cb
     *            result responder
     * @param args
     *            command arguments
     */
    void invokeRemote(String command, Responder cb,
        Object... args);

    // ------------------
    // Proxied INetStream
    // ------------------

    /**
     * Closes NetStream.
     * 
     * @param netStream
     *            NetStream to use
     */
    void closeStream(INetStream netStream);

    // ------------------------
    // Proxied ISharedObject
    // ------------------------

    /**
     * Closes shared object.
     * 
     * @param sharedObject
     *            shared object to use
     */
    void closeSharedObject(ISharedObject sharedObject);

    // ------------------------
    // Extension methods
    // ------------------------

    /**
     * Gets protocol layer information.
     * 
     * @return protocol layer information
     */
    ProtocolLayerInfo getProtocolInfo();

    /**
     * Gets state of the specified NetStream.
     * 
     * @param netStream
     *            NetStream to use
     * @return state of the stream
     */
    int getStreamState(INetStream netStream);

    void dispatchEvent(String type, boolean proxy, Object object);

    int getBufferLength(INetStream ns);

    void setBufferDuration(int duration);

    int getDroppedFrames(INetStream netStream);

    void pauseStream(INetStream netStream);

    void queueMediaData(INetStream ns, MediaData msg);

    void queueMetaData(INetStream ns, MediaData msg);

    void resumeStream(INetStream netStream);

    boolean isConnected();

    int getPendingCount();

    int getSharedObjectVersion(ISharedObject so);

    void handleStatus(Map<String, Object> result);

    int getSessionId();
}
