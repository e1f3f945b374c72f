package amf.codec;

import com.quanoria.io.ByteArray;
import com.quanoria.logger.ILogger;
import com.quanoria.uv.ObjectEncoding;
import com.quanoria.uv.ProtocolLayerInfo;
import com.quanoria.uv.Responder;
import com.quanoria.uv.UrlInfo;
import com.quanoria.uv.amf.IObjectCreator;
import com.quanoria.uv.client.rtmp.INetConnection;
import com.quanoria.uv.client.rtmp.INetStream;
import com.quanoria.uv.client.rtmp.ISharedObject;
import com.quanoria.uv.client.rtmp.IVideo;
import com.quanoria.uv.invoker.IMethodInvoker;
import com.quanoria.uv.stream.MediaData;
import com.quanoria.uv.stream.support.MediaDataByteArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The RTMP client of one connection: handshake, chunk stream, commands, streams and shared objects.
 * All protocol work runs on the connection's single scheduler thread, which also polls the transport;
 * the public methods hand their work to it.
 */
public final class DefaultRtmpClient implements RtmpClient, ConnectionFactory, Connection2.Listener {

    private static final int SET_CHUNK_SIZE = 1;
    private static final int ABORT = 2;
    private static final int ACKNOWLEDGEMENT = 3;
    private static final int USER_CONTROL = 4;
    private static final int WINDOW_ACK_SIZE = 5;
    private static final int SET_PEER_BANDWIDTH = 6;
    private static final int AUDIO = 8;
    private static final int VIDEO = 9;
    private static final int DATA_AMF3 = 15;
    private static final int SHARED_OBJECT_AMF3 = 16;
    private static final int COMMAND_AMF3 = 17;
    private static final int DATA_AMF0 = 18;
    private static final int SHARED_OBJECT_AMF0 = 19;
    private static final int COMMAND_AMF0 = 20;
    private static final int AGGREGATE = 22;

    private static final int CONTROL_CHANNEL = 2;
    private static final int COMMAND_CHANNEL = 3;
    private static final int STREAM_CHANNEL = 8;

    private static final AtomicInteger sessions = new AtomicInteger();

    private final int sessionId = sessions.incrementAndGet();
    private final Map<String, Object> config;
    private final ILogger logger;
    private final IMethodInvoker invoker;
    private final IObjectCreator creator;
    private final ScheduledExecutorService scheduler;

    private INetConnection connection;
    private EventListener connectionListener = new NullEventListener();
    private Connection2 transport;
    private String label = "";
    private volatile boolean connected = false;
    private boolean statusSent = false;

    private OutputStream out;
    private int outChunkSize = 128;
    private int inChunkSize = 128;
    private byte[] received = new byte[16 * 1024];
    private int receivedLength = 0;
    private final Map<Integer, ChunkStream> chunkStreams = new HashMap<Integer, ChunkStream>();
    private long bytesIn = 0;
    private long bytesAcknowledged = 0;
    private long windowAckSize = 0;
    private long bytesOut = 0;
    private long packetsIn = 0;
    private long packetsOut = 0;

    private int transactionId = 1;
    private final Map<Integer, Responder> pendingCalls = new HashMap<Integer, Responder>();
    private final Map<INetStream, Stream> streams = new ConcurrentHashMap<INetStream, Stream>();
    private final Map<Integer, Stream> streamsById = new HashMap<Integer, Stream>();
    private final Map<String, SharedObjectSynchronizer> sharedObjects = new ConcurrentHashMap<String, SharedObjectSynchronizer>();

    /**
     * Creates a client using the given (checked) connection configuration.
     */
    public DefaultRtmpClient(Map<String, Object> config) {
        this.config = config;
        this.logger = (ILogger) config.get("logger");
        this.invoker = (IMethodInvoker) config.get("methodInvoker");
        this.creator = (IObjectCreator) config.get("objectCreator");
        this.scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            final Thread thread = new Thread(r, "RtmpClient-" + sessionId);
            thread.setDaemon(true);
            return thread;
        });
    }

    // ---------------------------------
    // Connection factory and transport
    // ---------------------------------

    /**
     * Creates the transport for the URL: a socket for rtmp, an HTTP tunnel for rtmpt/rtmps.
     * 
     * @param command
     *            the command the transport is opened for ("connect")
     * @param uri
     *            the URL
     * @param defaultPort
     *            the port when the URL names none
     * @param args
     *            the connection configuration
     */
    @Override
    public ConnectionHandle createConnection(String command, String uri, int defaultPort, Map<String, Object> args) {
        final UrlInfo url = UrlInfo.parseUrl(uri, defaultPort);
        final Connection2 transport = url.protocol.equalsIgnoreCase("rtmp")
            ? new RtmpSocketConnection(scheduler, args, url.host, url.port)
            : new HttpTunnelConnection(scheduler, args, url.protocol.equalsIgnoreCase("rtmps"), url.host, url.port);
        return new ConnectionHandle(url, transport);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onData(InputStream in, int available) {
        try {
            if (available <= 0) {
                if (transport instanceof RtmpConnectionBase && ((RtmpConnectionBase) transport).isInputClosed()) {
                    transport.close();
                }
                return;
            }
            if (receivedLength + available > received.length) {
                received = Arrays.copyOf(received, Math.max(2 * received.length, receivedLength + available));
            }
            for (int n = 0, r; n < available; n += r) {
                r = in.read(received, receivedLength, available - n);
                if (r < 0) {
                    break;
                }
                receivedLength += r;
                bytesIn += r;
            }
            int pos = 0;
            for (int n; (n = readChunk(received, pos, receivedLength)) > 0;) {
                pos += n;
            }
            System.arraycopy(received, pos, received, 0, receivedLength - pos);
            receivedLength -= pos;
            if (windowAckSize > 0 && bytesIn - bytesAcknowledged >= windowAckSize) {
                bytesAcknowledged = bytesIn;
                writeMessage(CONTROL_CHANNEL, ACKNOWLEDGEMENT, 0, 0, intBytes((int) bytesIn));
            }
        } catch (Exception e) {
            logger.log(ILogger.ERROR, "RTMP read failed", e);
            connectionListener.onMessage(String.valueOf(e.getMessage()));
            transport.close();
        }
    }

    @Override
    public void onClose(Exception e) {
        final boolean wasConnected = connected;
        connected = false;
        if (statusSent || wasConnected) {
            handleStatus(status("status", INetConnection.CONNECT_CLOSED, ""));
        } else {
            handleStatus(status("error", INetConnection.CONNECT_FAILED, "Connection closed during connect"));
        }
        scheduler.shutdown();
    }

    /**
     * Closes the connection; listeners learn of it from the "NetConnection.Connect.Closed" status.
     */
    public void close() {
        if (transport != null) {
            transport.close();
        }
    }

    // ------------------------
    // RtmpClient: connection
    // ------------------------

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void invokeConnect(final INetConnection connection, final ConnectionHandle uri, final String flashVer,
        final String appShortName, final EventListener listener, final Object... arguments) {

        this.connection = connection;
        this.connectionListener = listener;
        this.transport = uri.transport;
        this.label = uri.url.toString();
        execute(() -> {
            try {
                transport.connect(this);
                handshake();
                transport.start();
                final int chunkSize = (Integer) config.get("chunkSize");
                if (chunkSize != outChunkSize) {
                    writeMessage(CONTROL_CHANNEL, SET_CHUNK_SIZE, 0, 0, intBytes(chunkSize));
                    outChunkSize = chunkSize;
                }
                final Map<String, Object> params = AbstractNetConnection.createConnectParameters(connection,
                    label, appShortName);
                if (flashVer != null) {
                    params.put("flashVer", flashVer);
                }
                pendingCalls.put(1, new Responder() {

                    @Override
                    public void onResult(Object result) {
                        final Map<String, Object> info = toMap(result);
                        if (info.get("objectEncoding") instanceof Number) {
                            connection.objectEncoding(((Number) info.get("objectEncoding")).intValue() == 3
                                ? ObjectEncoding.AMF3 : ObjectEncoding.AMF0);
                        }
                        connected = true;
                        statusSent = true;
                        handleStatus(info);
                    }

                    @Override
                    public void onStatus(Map<String, Object> status) {
                        statusSent = true;
                        handleStatus(status);
                        transport.close();
                    }
                });
                writeCommand(COMMAND_CHANNEL, 0, false, "connect", 1, params,
                    arguments == null ? new Object[0] : arguments);
            } catch (Exception e) {
                logger.log(ILogger.WARN, "RTMP connect to " + label + " failed", e);
                statusSent = true;
                handleStatus(status("error", INetConnection.CONNECT_FAILED, String.valueOf(e.getMessage())));
                transport.close();
                closeQuietly();
            }
        });
    }

    @Override
    public void invokeRemote(final String command, final Responder cb, final Object... args) {
        execute(() -> {
            if (out == null || (statusSent && !connected)) {
                if (cb != null) {
                    cb.onStatus(status("error", INetConnection.CALL_FAILED, "Not connected"));
                }
                return;
            }
            final int tx = (cb == null) ? 0 : ++transactionId;
            if (cb != null) {
                pendingCalls.put(tx, cb);
            }
            writeCommand(COMMAND_CHANNEL, 0, connection.objectEncoding() == ObjectEncoding.AMF3, command, tx, null, args);
        });
    }

    @Override
    public void handleStatus(Map<String, Object> result) {
        connectionListener.onInfo(result);
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public int getPendingCount() {
        return pendingCalls.size();
    }

    @Override
    public int getSessionId() {
        return sessionId;
    }

    @Override
    public ProtocolLayerInfo getProtocolInfo() {
        final RtmpConnectionBase base = (transport instanceof RtmpConnectionBase) ? (RtmpConnectionBase) transport : null;
        return new ProtocolLayerInfo(bytesIn, bytesOut, packetsIn, packetsOut,
            base == null ? bytesIn : base.getBytesReceived(), base == null ? bytesOut : base.getBytesSent());
    }

    /**
     * Delivers an event to the connection's listener.
     */
    @Override
    public void dispatchEvent(String type, boolean proxy, Object object) {
        connectionListener.onEvent(type, toMap(object));
    }

    // ---------------------
    // RtmpClient: streams
    // ---------------------

    @Override
    public void bindStream(INetConnection connection, final INetStream stream, final EventListener factory) {
        execute(() -> {
            final Stream s = new Stream(stream, factory);
            streams.put(stream, s);
            final int tx = ++transactionId;
            pendingCalls.put(tx, new Responder() {

                @Override
                public void onResult(Object result) {
                    s.info = new StreamInfo(sessionId, ((Number) result).intValue(), stream, factory);
                    if (stream instanceof AbstractNetStream) {
                        ((AbstractNetStream) stream).setStreamInfo(s.info);
                    }
                    streamsById.put(s.info.streamId, s);
                    for (Runnable op : s.pending) {
                        op.run();
                    }
                    s.pending.clear();
                }

                @Override
                public void onStatus(Map<String, Object> status) {
                    factory.onInfo(status);
                }
            });
            writeCommand(COMMAND_CHANNEL, 0, false, "createStream", tx, null);
        });
    }

    @Override
    public void playVideo(INetStream netStream, final IVideo video, final Object... arguments) {
        onStream(netStream, s -> {
            s.info.video = video;
            s.state = STATE_PLAYING;
            final byte[] bufferLength = new byte[10];
            System.arraycopy(shortBytes(3), 0, bufferLength, 0, 2);
            System.arraycopy(intBytes(s.info.streamId), 0, bufferLength, 2, 4);
            System.arraycopy(intBytes(s.info.getBufferTime()), 0, bufferLength, 6, 4);
            writeMessage(CONTROL_CHANNEL, USER_CONTROL, 0, 0, bufferLength);
            writeStreamCommand(s, "play", arguments);
        });
    }

    @Override
    public void publishStream(INetStream netStream, final String publishName, final String live) {
        onStream(netStream, s -> {
            s.state = STATE_PLAYING;
            writeStreamCommand(s, "publish", publishName, live);
        });
    }

    /**
     * Sends FLV tag data (as an aggregate message).
     */
    @Override
    public void pushMediaData(INetStream stream, final MediaData data) {
        onStream(stream, s -> writeMessage(STREAM_CHANNEL, AGGREGATE, s.info.streamId, 0, toBytes(data)));
    }

    @Override
    public void queueMediaData(INetStream ns, MediaData msg) {
        pushMediaData(ns, msg);
    }

    /**
     * Sends AMF0 encoded data (a data message).
     */
    @Override
    public void queueMetaData(INetStream ns, final MediaData msg) {
        onStream(ns, s -> writeMessage(STREAM_CHANNEL, DATA_AMF0, s.info.streamId, 0, toBytes(msg)));
    }

    @Override
    public void sendStreamCommand(INetStream netStream, final String command, final Object... arguments) {
        onStream(netStream, s -> writeMessage(STREAM_CHANNEL, DATA_AMF0, s.info.streamId, 0,
            encode(false, new Object[] { command }, arguments)));
    }

    @Override
    public void seekStream(INetStream netStream, final double secs) {
        onStream(netStream, s -> writeStreamCommand(s, "seek", secs));
    }

    @Override
    public void pauseStream(INetStream netStream) {
        onStream(netStream, s -> {
            s.state = STATE_PAUSED;
            writeStreamCommand(s, "pause", true, s.lastTimestamp);
        });
    }

    @Override
    public void resumeStream(INetStream netStream) {
        onStream(netStream, s -> {
            s.state = STATE_PLAYING;
            writeStreamCommand(s, "pause", false, s.lastTimestamp);
        });
    }

    @Override
    public void setReceiveAudio(INetStream netStream, final boolean value) {
        onStream(netStream, s -> writeStreamCommand(s, "receiveAudio", value));
    }

    @Override
    public void setReceiveVideo(INetStream netStream, final boolean value) {
        onStream(netStream, s -> writeStreamCommand(s, "receiveVideo", value));
    }

    @Override
    public void closeStream(final INetStream netStream) {
        onStream(netStream, s -> {
            s.state = STATE_CLOSED;
            writeStreamCommand(s, "closeStream");
            writeCommand(COMMAND_CHANNEL, 0, false, "deleteStream", 0, null, s.info.streamId);
            streams.remove(netStream);
            streamsById.remove(s.info.streamId);
        });
    }

    @Override
    public int getStreamState(INetStream netStream) {
        final Stream s = streams.get(netStream);
        return (s == null) ? STATE_IDLE : (s.info == null) ? STATE_OPEN : s.state;
    }

    @Override
    public int getBufferLength(INetStream ns) {
        final Stream s = streams.get(ns);
        return (s == null || s.info == null || s.info.video == null) ? 0 : (int) s.info.video.bufferLength();
    }

    /**
     * Sets the buffer time of the streams played from now on, ms.
     */
    @Override
    public void setBufferDuration(int duration) {
        for (Stream s : streams.values()) {
            s.stream.bufferTime(duration);
        }
    }

    @Override
    public int getDroppedFrames(INetStream netStream) {
        return 0;
    }

    // ----------------------------
    // RtmpClient: shared objects
    // ----------------------------

    @Override
    public void bindSharedObject(INetConnection connection, final ISharedObject sharedObject, String method,
        final EventListener factory) {

        execute(() -> {
            final SharedObjectSynchronizer synchronizer = new SharedObjectSynchronizer(sharedObject, factory,
                update -> writeSharedObjectUpdate(sharedObject, update));
            synchronizer.setMethodInvoker(invoker);
            sharedObjects.put(sharedObject.getName(), synchronizer);
            synchronizer.clearData(); // <- queues the "use" event
            synchronizer.flushPending();
        });
    }

    @Override
    public Map<String, Object> snapshotSharedObject(ISharedObject sharedObject) {
        final SharedObjectSynchronizer synchronizer = sharedObjects.get(sharedObject.getName());
        final Map<String, Object> snapshot = new LinkedHashMap<String, Object>();
        if (synchronizer != null) {
            for (Object key : synchronizer.getData().keySet()) {
                snapshot.put((String) key, synchronizer.getData().get(key));
            }
        }
        return snapshot;
    }

    @Override
    public void setSharedProperty(final ISharedObject sharedObject, final String name, final Object value) {
        onSharedObject(sharedObject, synchronizer -> synchronizer.getData().put(name, value));
    }

    @Override
    public void sendSharedCommand(ISharedObject sharedObject, final String command, final Object... arguments) {
        onSharedObject(sharedObject, synchronizer -> synchronizer.sendMethod(command, arguments));
    }

    @Override
    public void closeSharedObject(final ISharedObject sharedObject) {
        onSharedObject(sharedObject, synchronizer -> {
            synchronizer.close();
            sharedObjects.remove(sharedObject.getName());
        });
    }

    @Override
    public int getSharedObjectVersion(ISharedObject so) {
        final SharedObjectSynchronizer synchronizer = sharedObjects.get(so.getName());
        return (synchronizer == null) ? 0 : synchronizer.getVersion();
    }

    // ------------------
    // Receiving
    // ------------------

    /**
     * Reads one chunk from the buffer.
     * 
     * @return the number of bytes the chunk took, or 0 if it is not complete yet
     */
    private int readChunk(byte[] b, int pos, int end) throws Exception {
        int p = pos;
        if (p >= end) {
            return 0;
        }
        final int fmt = (b[p] & 0xff) >> 6;
        int csid = b[p++] & 0x3f;
        if (csid == 0) {
            if (p + 1 > end) {
                return 0;
            }
            csid = 64 + (b[p++] & 0xff);
        } else if (csid == 1) {
            if (p + 2 > end) {
                return 0;
            }
            csid = 64 + (b[p] & 0xff) + ((b[p + 1] & 0xff) << 8);
            p += 2;
        }
        ChunkStream cs = chunkStreams.get(csid);
        if (cs == null) {
            cs = new ChunkStream();
            chunkStreams.put(csid, cs);
        }
        final int headerLength = (fmt == 0) ? 11 : (fmt == 1) ? 7 : (fmt == 2) ? 3 : 0;
        if (p + headerLength > end) {
            return 0;
        }
        final int timeField = (fmt <= 2) ? uint24(b, p) : 0;
        final boolean extended = (fmt <= 2) ? timeField == 0xffffff : cs.extended;
        final int payloadStart = p + headerLength + (extended ? 4 : 0);
        if (payloadStart > end) {
            return 0;
        }
        final long time = extended ? (uint24(b, p + headerLength) & 0xffffffL) << 8 | (b[p + headerLength + 3] & 0xff)
            : timeField;
        final boolean newMessage = cs.body == null;
        final int length = (fmt <= 1) ? uint24(b, p + 3) : cs.length;
        final int n = Math.min(inChunkSize, newMessage ? length : cs.length - cs.bodyPosition);
        if (payloadStart + n > end) {
            return 0;
        }

        if (fmt <= 1) {
            cs.length = length;
            cs.type = b[p + 6] & 0xff;
        }
        if (fmt == 0) {
            cs.streamId = (b[p + 7] & 0xff) | (b[p + 8] & 0xff) << 8 | (b[p + 9] & 0xff) << 16 | (b[p + 10] & 0xff) << 24;
            cs.timestamp = time;
            cs.delta = time;
        } else if (fmt <= 2) {
            cs.delta = time;
        }
        if (newMessage && fmt != 0) {
            cs.timestamp += cs.delta;
        }
        cs.extended = extended;
        if (newMessage) {
            cs.body = new byte[cs.length];
            cs.bodyPosition = 0;
        }
        System.arraycopy(b, payloadStart, cs.body, cs.bodyPosition, n);
        cs.bodyPosition += n;
        if (cs.bodyPosition == cs.length) {
            final byte[] body = cs.body;
            cs.body = null;
            packetsIn++;
            onMessage(csid, cs.type, cs.streamId, cs.timestamp, body);
        }
        return payloadStart + n - pos;
    }

    private void onMessage(int csid, int type, int streamId, long timestamp, byte[] body) {
        try {
            switch (type) {
            case SET_CHUNK_SIZE:
                inChunkSize = readInt(body, 0) & 0x7fffffff;
                break;
            case ABORT: {
                final ChunkStream cs = chunkStreams.get(readInt(body, 0));
                if (cs != null) {
                    cs.body = null;
                }
                break;
            }
            case USER_CONTROL:
                if (((body[0] & 0xff) << 8 | (body[1] & 0xff)) == 6) { // <- ping request
                    final byte[] response = body.clone();
                    response[1] = 7;
                    writeMessage(CONTROL_CHANNEL, USER_CONTROL, 0, 0, response);
                }
                break;
            case WINDOW_ACK_SIZE:
                windowAckSize = readInt(body, 0) & 0xffffffffL;
                break;
            case SET_PEER_BANDWIDTH:
                writeMessage(CONTROL_CHANNEL, WINDOW_ACK_SIZE, 0, 0, Arrays.copyOf(body, 4));
                break;
            case AUDIO:
            case VIDEO:
            case AGGREGATE:
                onMediaData(type, streamId, timestamp, body);
                break;
            case COMMAND_AMF3:
            case COMMAND_AMF0:
                onCommand(streamId, readValues(body, type == COMMAND_AMF3 ? 1 : 0));
                break;
            case DATA_AMF3:
            case DATA_AMF0:
                onDataMessage(streamId, readValues(body, type == DATA_AMF3 ? 1 : 0));
                break;
            case SHARED_OBJECT_AMF3:
            case SHARED_OBJECT_AMF0: {
                final SharedObjectUpdate update = SharedObjectUpdate.read(body, type == SHARED_OBJECT_AMF3 ? 1 : 0,
                    creator);
                final SharedObjectSynchronizer synchronizer = sharedObjects.get(update.name);
                if (synchronizer != null) {
                    synchronizer.applyUpdate(update);
                }
                break;
            }
            default:
            }
        } catch (Exception e) {
            logger.log(ILogger.WARN, "RTMP message of type " + type + " failed", e);
            final Stream s = streamsById.get(streamId);
            (s == null ? connectionListener : s.listener).onError(String.valueOf(e.getMessage()), e);
        }
    }

    private void onCommand(int streamId, List<Object> values) {
        final String name = (String) values.get(0);
        final int tx = ((Number) values.get(1)).intValue();
        final Object commandObject = values.size() > 2 ? values.get(2) : null;
        final List<Object> args = values.size() > 3 ? values.subList(3, values.size()) : new ArrayList<Object>();
        final Stream s = streamsById.get(streamId);

        if ("_result".equals(name) || "_error".equals(name)) {
            final Responder responder = pendingCalls.remove(tx);
            final Object result = args.isEmpty() ? commandObject : args.get(0);
            if (responder == null) {
                return;
            } else if ("_result".equals(name)) {
                responder.onResult(result);
            } else {
                responder.onStatus(toMap(result));
            }
        } else if ("onStatus".equals(name)) {
            final Map<String, Object> info = toMap(args.isEmpty() ? commandObject : args.get(0));
            if (s != null) {
                s.listener.onInfo(info);
            } else {
                handleStatus(info);
            }
        } else {
            final Object result = invoker.invoke(s != null ? s.stream.client() : connection.client(), name, null,
                args.toArray());
            if (tx != 0) {
                writeCommand(COMMAND_CHANNEL, streamId, connection.objectEncoding() == ObjectEncoding.AMF3, "_result",
                    tx, null, result);
            }
        }
    }

    private void onDataMessage(int streamId, List<Object> values) {
        final String name = (String) values.get(0);
        final List<Object> args = values.subList(1, values.size());
        final Stream s = streamsById.get(streamId);
        final IVideo video = (s == null) ? null : s.info.video;
        final Object first = args.isEmpty() ? null : args.get(0);

        if (s != null && "onMetaData".equals(name)) {
            s.info.metadata = toMap(first);
            if (video != null) {
                video.onMetaData(first);
            }
            s.listener.onCallback(s.info.metadata);
        } else if (s != null && "onCuePoint".equals(name)) {
            if (video != null) {
                video.onCuePoint(first);
            }
            s.listener.onEvent(name, toMap(first));
        } else if (s != null && "onPlayStatus".equals(name)) {
            s.listener.onPlayback(toMap(first));
        } else if (s != null && "@setDataFrame".equals(name)) {
            if (video != null && args.size() > 1) {
                video.onSetDataFrame((String) first, args.get(1));
            }
        } else {
            // "|RtmpSampleAccess" and the like reach the client as "_RtmpSampleAccess"
            invoker.invoke(s != null ? s.stream.client() : connection.client(), name.replace('|', '_'), null,
                args.toArray());
        }
    }

    private void onMediaData(int type, int streamId, long timestamp, byte[] body) {
        final Stream s = streamsById.get(streamId);
        if (s == null) {
            return;
        }
        s.info.dataReceived = true;
        final IVideo video = s.info.video;
        final int slot = (type == AUDIO) ? 0 : (type == VIDEO) ? 1 : 2;
        final long previous = s.mediaTimestamps[slot];
        final int rtime = (previous < 0)
            ? (Boolean.TRUE.equals(config.get("setFirstMediaFrameRtimeToZero")) ? 0 : (int) timestamp)
            : (int) (timestamp - previous);
        s.mediaTimestamps[slot] = timestamp;
        s.lastTimestamp = timestamp;
        if (video == null) {
            return;
        }
        final MediaData data = Boolean.TRUE.equals(config.get("enableMediaStreamAbsoluteTimestamp"))
            ? new MediaDataByteArray(rtime, timestamp, new ByteArray(body))
            : new MediaDataByteArray(rtime, new ByteArray(body));
        if (type == AUDIO) {
            video.onAudioData(data);
        } else if (type == VIDEO) {
            video.onVideoData(data);
        } else {
            video.onFlvData(data);
        }
    }

    private List<Object> readValues(byte[] body, int offset) throws IOException {
        final InputStream in = new ByteArrayInputStream(body, offset, body.length - offset);
        final ReferenceContext refs = new DefaultReferenceContext();
        final List<Object> values = new ArrayList<Object>();
        while (in.available() > 0) {
            values.add(Amf0Reader.readMarkedValue(in, refs, creator));
        }
        return values;
    }

    // ------------------
    // Sending
    // ------------------

    /**
     * Performs the plain RTMP handshake (C0+C1, S0+S1+S2, C2).
     */
    private void handshake() throws IOException {
        out = transport.getOutputStream();
        final InputStream in = transport.getInputStream();
        final byte[] c0c1 = new byte[1 + 1536];
        c0c1[0] = 3;
        final byte[] random = new byte[1528];
        new Random().nextBytes(random);
        System.arraycopy(random, 0, c0c1, 9, random.length);
        out.write(c0c1, 0, c0c1.length);
        out.flush();

        final byte[] s0s1s2 = new byte[1 + 1536 + 1536];
        final long deadline = System.currentTimeMillis() + 1000L * (Integer) config.get("handshakeTimeout");
        for (int n = 0; n < s0s1s2.length;) {
            final int available = in.available();
            if (available > 0) {
                final int r = in.read(s0s1s2, n, Math.min(available, s0s1s2.length - n));
                if (r < 0) {
                    throw new IOException("Connection closed during handshake");
                }
                n += r;
            } else if (((RtmpConnectionBase) transport).isInputClosed()) {
                throw new IOException("Connection closed during handshake");
            } else if (System.currentTimeMillis() > deadline) {
                throw new IOException("Handshake timeout");
            } else {
                out.flush();
                ThreadUtil.sleep(5);
            }
        }
        if (s0s1s2[0] != 3) {
            throw new IOException("Unsupported RTMP version " + s0s1s2[0]);
        }
        out.write(s0s1s2, 1, 1536);
        out.flush();
    }

    private void writeStreamCommand(Stream s, String command, Object... args) {
        writeCommand(STREAM_CHANNEL, s.info.streamId, s.stream.objectEncoding() == ObjectEncoding.AMF3, command, 0,
            null, args);
    }

    private void writeCommand(int csid, int streamId, boolean amf3, String command, int tx, Object commandObject,
        Object... args) {

        writeMessage(csid, amf3 ? COMMAND_AMF3 : COMMAND_AMF0, streamId, 0,
            encode(amf3, new Object[] { command, tx, commandObject }, args));
    }

    /**
     * Encodes the head values in AMF0, the others in AMF0 or (after the switch marker) AMF3.
     */
    private static byte[] encode(boolean amf3, Object[] head, Object[] values) {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream body = new DataOutputStream(bytes);
            final ReferenceContext refs = new DefaultReferenceContext();
            if (amf3) {
                body.writeByte(0);
            }
            for (Object value : head) {
                Amf0Writer.writeMarkedValue(body, value, refs);
            }
            for (Object value : values) {
                SharedObjectUpdate.writeValue(body, value, amf3 && value != null, refs);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void writeSharedObjectUpdate(ISharedObject sharedObject, SharedObjectUpdate update) {
        try {
            final boolean amf3 = sharedObject.objectEncoding() == ObjectEncoding.AMF3;
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream body = new DataOutputStream(bytes);
            if (amf3) {
                body.writeByte(0);
            }
            update.write(body, amf3);
            writeMessage(COMMAND_CHANNEL, amf3 ? SHARED_OBJECT_AMF3 : SHARED_OBJECT_AMF0, 0, 0, bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes a message as chunks: a full header first, then continuation headers.
     */
    private void writeMessage(int csid, int type, int streamId, long timestamp, byte[] body) {
        final ByteArrayOutputStream chunks = new ByteArrayOutputStream(body.length + 16 + body.length / outChunkSize);
        final boolean extended = timestamp >= 0xffffff;
        chunks.write(csid);
        writeUint24(chunks, extended ? 0xffffff : (int) timestamp);
        writeUint24(chunks, body.length);
        chunks.write(type);
        chunks.write(streamId);
        chunks.write(streamId >> 8);
        chunks.write(streamId >> 16);
        chunks.write(streamId >> 24);
        for (int p = 0; p < body.length || p == 0; p += outChunkSize) {
            if (p > 0) {
                chunks.write(0xc0 | csid);
            }
            if (extended) {
                chunks.write(intBytes((int) timestamp), 0, 4);
            }
            chunks.write(body, p, Math.min(outChunkSize, body.length - p));
            if (body.length == 0) {
                break;
            }
        }
        try {
            out.write(chunks.toByteArray());
            out.flush();
            bytesOut += chunks.size();
            packetsOut++;
        } catch (IOException e) {
            throw new IllegalStateException("RTMP write failed", e);
        }
    }

    // ------------------
    // Helpers
    // ------------------

    private void execute(Runnable task) {
        try {
            scheduler.execute(() -> {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    logger.log(ILogger.WARN, "RTMP task failed", e);
                    connectionListener.onError(String.valueOf(e.getMessage()), e);
                }
            });
        } catch (RejectedExecutionException e) {
            logger.log(ILogger.INFO, "RTMP connection is closed", null);
        }
    }

    private interface StreamTask {

        void run(Stream s);
    }

    /**
     * Runs the task for the stream once the server created it.
     */
    private void onStream(final INetStream netStream, final StreamTask task) {
        execute(() -> {
            final Stream s = streams.get(netStream);
            if (s == null) {
                return;
            } else if (s.info == null) {
                s.pending.add(() -> task.run(s));
            } else {
                task.run(s);
            }
        });
    }

    private interface SharedObjectTask {

        void run(SharedObjectSynchronizer synchronizer);
    }

    /**
     * Runs the task for the shared object, then sends the changes it made.
     */
    private void onSharedObject(final ISharedObject sharedObject, final SharedObjectTask task) {
        execute(() -> {
            final SharedObjectSynchronizer synchronizer = sharedObjects.get(sharedObject.getName());
            if (synchronizer != null) {
                task.run(synchronizer);
                synchronizer.flushPending();
            }
        });
    }

    private void closeQuietly() {
        try {
            NetUtil2.closeQuietly(transport.getInputStream(), transport.getOutputStream());
        } catch (IOException ignored) {
        }
        scheduler.shutdown();
    }

    static Map<String, Object> status(String level, String code, String description) {
        final Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("level", level);
        info.put("code", code);
        info.put("description", description);
        return info;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> toMap(Object o) {
        return (o instanceof Map) ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    private static byte[] toBytes(MediaData data) {
        try {
            final InputStream in = data.read();
            final byte[] bytes = new byte[data.size()];
            for (int n = 0, r; n < bytes.length && (r = in.read(bytes, n, bytes.length - n)) > 0; n += r) {
            }
            return bytes;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int uint24(byte[] b, int p) {
        return (b[p] & 0xff) << 16 | (b[p + 1] & 0xff) << 8 | (b[p + 2] & 0xff);
    }

    private static int readInt(byte[] b, int p) {
        return (b[p] & 0xff) << 24 | uint24(b, p + 1);
    }

    private static void writeUint24(ByteArrayOutputStream out, int n) {
        out.write(n >> 16);
        out.write(n >> 8);
        out.write(n);
    }

    private static byte[] intBytes(int n) {
        return new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n };
    }

    private static byte[] shortBytes(int n) {
        return new byte[] { (byte) (n >> 8), (byte) n };
    }

    /**
     * Receive state of one chunk stream.
     */
    private static final class ChunkStream {

        int length;
        int type;
        int streamId;
        long timestamp;
        long delta;
        boolean extended;
        byte[] body;
        int bodyPosition;
    }

    /**
     * A NetStream bound to this client.
     */
    private static final class Stream {

        final INetStream stream;
        final EventListener listener;
        final List<Runnable> pending = new ArrayList<Runnable>();
        StreamInfo info;
        int state = STATE_OPEN;
        long lastTimestamp = 0;
        final long[] mediaTimestamps = { -1, -1, -1 };

        Stream(INetStream stream, EventListener listener) {
            this.stream = stream;
            this.listener = listener;
        }
    }
}
