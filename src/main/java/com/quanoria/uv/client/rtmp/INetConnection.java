package com.quanoria.uv.client.rtmp;

import com.quanoria.uv.ObjectEncoding;
import com.quanoria.uv.ProtocolLayerInfo;
import com.quanoria.uv.Responder;

import java.util.Map;

/**
 * Client-side remoting connection, RTMP.
 * 
 */
public interface INetConnection {

    /**
     * Errors and status from one connection; implement all four callbacks or extend
     * ListenerAdapter.
     */
    public static interface IListener {

		/**
         * Handles IO error.
         * 
         * @param nc               source
         * @param ex               IO error
         */
        void onIOError(INetConnection nc, String ex);

        /**
         * Handles security error.
         * 
         * @param nc               source
         * @param ex               security error
         */
        void onSecurityError(INetConnection nc, String ex);

        /**
         * Handles asynchronous error.
         * 
         * @param connection       source
         * @param info             code
         * @param exception        async error
         */
        void onAsyncError(INetConnection connection, String info, Exception exception);

		/**
         * Handles error, status or warning.
         * 
         * @param connection       source
         * @param data             status data
         */
        void onNetStatus(INetConnection connection, Map<String, Object> data);
    }

    /**
     * No-op implementations, so a listener overrides only the events it handles.
     */
    public static class ListenerAdapter implements IListener {

        /**
         * Left as is, IO errors reach no one unless a subclass overrides this.
         */
        @Override
        public void onIOError(INetConnection nc, String ex) {
            // empty
        }

        @Override
        public void onSecurityError(INetConnection nc, String ex) {
            // empty
        }

        @Override
        public void onAsyncError(INetConnection connection, String info, Exception exception) {
            // empty
        }

        @Override
        public void onNetStatus(INetConnection connection, Map<String, Object> data) {
            // empty
        }
    }

    /**
     * Status codes are plain dotted strings; the text is the value, so renaming a constant keeps
     * it but editing the string changes what it matches.
     */
    public static final String CALL_BADVERSION = "NetConnection.Call.BadVersion";

    public static final String CALL_FAILED = "NetConnection.Call.Failed";

    /**
     * Application has been shut down.
     */
    public static final String CONNECT_APPSHUTDOWN = "NetConnection.Connect.AppShutdown";

    public static final String CONNECT_BANDWIDTH = "NetConnection.Connect.Bandwidth";

    /**
     * Connection closed.
     */
    public static final String CONNECT_CLOSED = "NetConnection.Connect.Closed";

    /**
     * Connecting to application failed.
     */
    public static final String CONNECT_FAILED = "NetConnection.Connect.Failed";

    /**
     * Invalid application.
     */
    public static final String CONNECT_INVALID_APPLICATION = "NetConnection.Connect.InvalidApp";

    /**
     * Connection rejected.
     */
    public static final String CONNECT_REJECTED = "NetConnection.Connect.Rejected";

    /**
     * Connecting to application successful.
     */
    public static final String CONNECT_SUCCESS = "NetConnection.Connect.Success";

    /**
     * Best connect.
     */
    public static final String PROXY_TYPE_BEST = "best";

    /**
     * HTTP CONNECT.
     */
    public static final String PROXY_TYPE_CONNECT = "CONNECT";

    /**
     * HTTP tunnelling.
     */
    public static final String PROXY_TYPE_HTTP = "HTTP";

    /**
     * No proxy.
     */
    public static final String PROXY_TYPE_NONE = "none";

    /**
     * Default connection object encoding.
     */
    public static final ObjectEncoding defaultObjectEncoding = ObjectEncoding.AMF3;

    /**
     * Returns connection's configuration.
     * 
     * @return configuration
     */
	Map<String, Object> configuration();

    /**
     * Updates max upload bandwidth (limits outgoing traffic).
     * 
     * @param kbits_s limit
     */
	void setMaxUploadBandwidth(int kbits_s);

    /**
     * Returns upload buffer size in bytes.
     * 
     */
	int getUploadBufferSize();

    /**
     * Adds an object to the message header table.
     * 
     * @param name name
     * @param mustUnderstand must understand
     * @param param parameter/operation
     */
	void addHeader(String name, boolean mustUnderstand, Object param);

    /**
     * Returns protocol layer information.
     * 
     * @return connection information.
     */
	ProtocolLayerInfo getInfo();

    /**
     * A generic object that contains properties and methods that the server
     * invokes on the client.
     * 
     * @return client object
     */
	Object client();

    /**
     * A generic object that contains properties and methods that the server
     * invokes on the client.
     * 
     * @param client client object
     */
	void client(Object client);

    /**
     * Checks whether the connection is established.
     * 
     * @return true if connected
     */
	boolean connected();

    /**
     * Current object encoding (AMF0/AMF3).
     * 
     * @return current encoding of client and remote peer
     */
	ObjectEncoding objectEncoding();

    /**
     * Sets the object encoding.
     *
     * @param objectEncoding new object encoding
     */
	void objectEncoding(ObjectEncoding objectEncoding);

    /**
     * The protocol (such as HTTP) that is requested for this connection.
     * 
     * @return protocol
     */
	String proxyType();

    /**
     * The protocol (such as HTTP) that is requested for this connection.
     * 
     * @param proxyType protocol
     */
	void proxyType(String proxyType);

    /**
     * The protocol (such as HTTP) that is currently in use for this connection.
     * 
     * @return protocol
     */
	String connectedProxyType();

    /**
     * Whether TLS is used.
     * 
     * @return true if TLS is used
     */
	boolean usingTLS();

    /**
     * The URI passed to the NetConnection.connect() method.
     * 
     * @return URI
     */
	String uri();

    /**
     * Connects to the server.
     * 
     * @param command remote command (can be absent)
     * @param args command arguments
     */
	void connect(String command, Object... args);

    /**
     * Invokes a command or method on the remote end. Used for remoting.
     * 
     * @param command command
     * @param responder result/status handler (optional)
     * @param args remote command's arguments
     */
	void call(String command, Responder responder, Object... args);

    /**
     * Closes the connection to the server.
     */
	void close();

    /**
     * Sets event listener.
     * 
     * @param listener event listener
     */
	void addEventListener(IListener listener);

    /**
     * Clears event listener that was assigned earlier.
     * 
     * @param listener event listener
     */
	void removeEventListener(IListener listener);

    /**
     * Configuration settings.
     * 
     */
	class Configuration {
		
        /**
         * Setting names as strings; the string, not the constant name, is the key, so it must be
         * spelt exactly.
         */
        public static final String AUDIO_CODECS                   = "audioCodecs";

        public static final String CAPABILITIES                   = "capabilities";

        public static final String CHUNK_SIZE                     = "chunkSize";

        public static final String ENABLE_ACKNOWLEDGEMENT_EVENT_NOTIFICATION = "enableAcknowledgementEventNotification";

        public static final String ENABLE_MEDIA_STREAM_ABSOLUTE_TIMESTAMP    = "enableMediaStreamAbsoluteTimestamp";

        public static final String FLASH_VER                      = "flashVer";

        public static final String FPAD                           = "fpad";

        public static final String HANDSHAKE_TIMEOUT              = "handshakeTimeout";

        public static final String INACTIVITY_TIMEOUT             = "inactivityTimeout";

        /**
         * The key is "IOTimeout", capitalised unlike the camel-case keys around it.
         */
        public static final String IO_TIMEOUT                     = "IOTimeout";

        public static final String LOGGER                         = "logger";

        public static final String MAX_RTMP_PACKET_SIZE           = "maxRtmpPacketSize";

        public static final String MAX_UPLOAD_BANDWIDTH           = "maxUploadBandwidth";

        public static final String METHOD_INVOKER                 = "methodInvoker";

        public static final String OBJECT_CREATOR                 = "objectCreator";

        public static final String PAGE_URL                       = "pageUrl";

        public static final String PROXY                          = "proxy";

        /**
         * Constant name and key differ: this is stored as "rcvBufSize", a separate key from
         * SOCKET_SO_RCVBUF.
         */
        public static final String RECEIVE_BUFFER_SIZE            = "rcvBufSize";

        public static final String RTMPS_BASED_ON_RTMP            = "rtmpsBasedOnRtmp";

        public static final String RTMPS_SSL_CONTEXT              = "rtmpsSSLContext";

        public static final String RTMPT_USE_HTTP_URL_CONNECTION  = "rtmptUseHttpUrlConnection";

        public static final String RTMPT_REUSE_SOCKET_CONNECTION  = "rtmptReuseSocketConnection";

        public static final String RTMPT_ENABLE_FCS_IDENT         = "rtmptEnableFcsIdent";

        public static final String RTMPT_PIPELINING               = "rtmptPipelining";

        /**
         * Deprecated but still defined, so code that sets it keeps compiling, with a warning.
         */
        @Deprecated
        public static final String RTMPT_WAIT_FOR_RESPONSE        = "rtmptWaitForResponse";

        /**
         * Stored as "sndBufSize", a separate key from SOCKET_SO_SNDBUF; the two are not aliases.
         */
        public static final String SEND_BUFFER_SIZE               = "sndBufSize";

        public static final String SET_FIRST_MEDIA_FRAME_RTIME_TO_ZERO = "setFirstMediaFrameRtimeToZero";

        public static final String SOCKET_ENABLE_CONFIGURATION    = "socketEnableConfiguration";

        public static final String SOCKET_SO_RCVBUF               = "socketSoRcvBuf";

        public static final String SOCKET_SO_SNDBUF               = "socketSoSndBuf";

        public static final String SOCKET_TCP_NO_DELAY            = "socketTcpNoDelay";

        public static final String SOCKET_TRAFFIC_CLASS           = "socketTrafficClass";

        /**
         * "streamBufSize" is a third buffer key, distinct from both the send and receive keys.
         */
        public static final String STREAM_BUFFER_SIZE             = "streamBufSize";

        public static final String SWF_HASH                       = "swfHash";

        public static final String SWF_SIZE                       = "swfSize";

        public static final String SWF_URL                        = "swfUrl";

        public static final String VIDEO_CODECS                   = "videoCodecs";

        public static final String VIDEO_FUNCTION                 = "videoFunction";

        public static final String WINDOW_ACKNOWLEDGEMENT_SIZE    = "windowAcknowledgementSize";

        /**
         * Protected constructor: only the package and subclasses can create one; the class serves
         * for its constants.
         */
        protected Configuration() {}
    }
}
