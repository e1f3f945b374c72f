package com.quanoria.uv.client.rtmp;

import amf.codec.AbstractNetConnection;
import amf.codec.ConnectionHandle;
import amf.codec.DefaultRtmpClient;
import amf.codec.RtmpClient;

import com.quanoria.uv.ProtocolLayerInfo;
import com.quanoria.uv.Responder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Client-side RTMP connection: connects, calls remote methods and carries the {@link NetStream}s
 * and {@link SharedObject}s made on it. Status events reach the listeners added with
 * {@link #addEventListener}; the server's calls go to {@link #client()}.
 */
public class NetConnection extends AbstractNetConnection {

    /**
     * The licence key handed over by {@link License#setKey(String)}.
     */
    private static byte[] licenseKey = null;

    private DefaultRtmpClient rtmpClient = null;

    public NetConnection() {
        super();
    }

    public NetConnection(Map<String, Object> configuration) {
        super(configuration);
    }

    public static void setLicenseKey(byte[] key) {
        licenseKey = key;
    }

    /**
     * Whether a licence key was set and holds more than zero bytes (the placeholder key's digits are all invalid).
     */
    private static boolean licensed() {
        for (int i = 0; licenseKey != null && i < licenseKey.length; i++) {
            if (licenseKey[i] != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The RTMP client of the current connection (null before {@link #connect}).
     */
    RtmpClient rtmpClient() {
        return rtmpClient;
    }

    /**
     * Connects to the application at the URL (rtmp://host[:port]/app[/instance]); the arguments
     * follow the command object of the "connect" command. The outcome arrives as a status event; without a licence
     * key the connection fails at once and no socket is opened.
     */
    @Override
    public void connect(String uri, Object... args) {
        super.connect(uri, args);
        if (!licensed()) {
            final Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("level", "error");
            info.put("code", CONNECT_FAILED);
            info.put("description", "No licence key: the RTMP client is not licensed (License.setKey)");
            notifyNetStatus(info);
            return;
        }
        final int defaultPort = uri.startsWith("rtmpt") ? 80 : uri.startsWith("rtmps") ? 443 : 1935;
        rtmpClient = new DefaultRtmpClient(configuration());
        final ConnectionHandle handle = rtmpClient.createConnection("connect", uri, defaultPort, configuration());
        rtmpClient.invokeConnect(this, handle, null, handle.url.getApp(), new RtmpClient.NullEventListener() {

            @Override
            public void onInfo(Map<String, Object> info) {
                notifyNetStatus(info);
            }

            @Override
            public void onError(String errorType, Exception exception) {
                notifyAsyncError(errorType, exception);
            }

            @Override
            public void onMessage(String message) {
                notifyIOError(message);
            }
        }, args);
    }

    @Override
    public boolean connected() {
        return rtmpClient != null && rtmpClient.isConnected();
    }

    @Override
    public void call(String command, Responder responder, Object... args) {
        if (rtmpClient != null) {
            rtmpClient.invokeRemote(command, responder, args);
        }
    }

    @Override
    public void close() {
        if (rtmpClient != null) {
            rtmpClient.close();
        }
    }

    @Override
    public ProtocolLayerInfo getInfo() {
        return (rtmpClient == null) ? new ProtocolLayerInfo() : rtmpClient.getProtocolInfo();
    }

    @Override
    public void setMaxUploadBandwidth(int kbits_s) {
        configuration().put(Configuration.MAX_UPLOAD_BANDWIDTH, kbits_s);
    }

    @Override
    public int getUploadBufferSize() {
        return 0; // <- messages are written as they are sent
    }

    /**
     * Headers belong to AMF remoting over HTTP; an RTMP connection has none to send.
     */
    @Override
    public void addHeader(String name, boolean mustUnderstand, Object param) {
    }

    @Override
    public String connectedProxyType() {
        return connected() ? (rtmpClient.getLabel().startsWith("rtmp:") ? PROXY_TYPE_NONE : PROXY_TYPE_HTTP) : null;
    }

    @Override
    public boolean usingTLS() {
        return connected() && rtmpClient.getLabel().startsWith("rtmps:");
    }
}
