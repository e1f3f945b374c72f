package com.vjr.stub.rtmp;

import amf.codec.Amf0Reader;
import amf.codec.Amf0Writer;
import amf.codec.DefaultReferenceContext;
import amf.codec.ReferenceContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the TutorMeet classroom server (see {@link ClassroomServer}): one client's RTMP connection.
 * Handshake, chunked messages both ways (AMF0 and AMF3 commands and shared-object messages in, AMF0 out), the
 * connect, calls, shared objects and played streams of one of the server's applications.
 */
final class RtmpSession implements Runnable {

    private static final int OUT_CHUNK_SIZE = 4096;

    private final ClassroomServer server;
    private final Socket socket;
    private DataInputStream in;
    private OutputStream out;
    private int inChunkSize = 128;
    private final Map<Integer, ChunkState> chunkStates = new HashMap<Integer, ChunkState>();
    private final Map<Integer, PlayedStream> streams = new HashMap<Integer, PlayedStream>();
    private int nextStreamId = 1;

    /** The room, recorded class or console this connection belongs to. */
    Room room;
    /** The user who connected: the ConnectClass's userName, or the first connect argument. */
    String userName = "";
    String role = "";

    private static final class ChunkState {
        int length;
        int type;
        int streamId;
        boolean extended;
        byte[] body;
        int position;
    }

    RtmpSession(ClassroomServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    ClassroomServer server() {
        return server;
    }

    @Override
    public void run() {
        try {
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            handshake();
            while (true) {
                readMessage();
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            close();
        }
    }

    void close() {
        for (PlayedStream stream : new ArrayList<PlayedStream>(streams.values())) {
            stream.stop();
        }
        if (room != null) {
            room.leave(this);
        }
        try {
            socket.close();
        } catch (IOException e) {
            // closed already
        }
        server.sessionClosed(this);
    }

    private void handshake() throws IOException {
        final byte[] c0c1 = new byte[1537];
        in.readFully(c0c1);
        final byte[] s0s1s2 = new byte[1 + 2 * 1536];
        s0s1s2[0] = 3;
        System.arraycopy(c0c1, 1, s0s1s2, 1537, 1536); // <- S2 echoes C1
        synchronized (this) {
            out.write(s0s1s2);
            out.flush();
        }
        in.readFully(new byte[1536]);
        writeMessage(2, 1, 0, 0, new byte[] { 0, 0, (byte) (OUT_CHUNK_SIZE >> 8), (byte) OUT_CHUNK_SIZE }); // <- set chunk size
    }

    // ---- reading

    private void readMessage() throws IOException {
        while (true) {
            final int first = in.readUnsignedByte();
            final int fmt = first >> 6;
            int csid = first & 0x3f;
            if (csid == 0) {
                csid = 64 + in.readUnsignedByte();
            } else if (csid == 1) {
                csid = 64 + in.readUnsignedByte() + in.readUnsignedByte() * 256;
            }
            ChunkState cs = chunkStates.get(csid);
            if (cs == null) {
                cs = new ChunkState();
                chunkStates.put(csid, cs);
            }
            int timestamp = 0;
            if (fmt <= 2) {
                timestamp = readUInt24();
            }
            if (fmt <= 1) {
                cs.length = readUInt24();
                cs.type = in.readUnsignedByte();
            }
            if (fmt == 0) {
                cs.streamId = in.readUnsignedByte() | in.readUnsignedByte() << 8 | in.readUnsignedByte() << 16
                    | in.readUnsignedByte() << 24;
            }
            if (fmt <= 2) {
                cs.extended = timestamp == 0xffffff;
            }
            if (cs.extended) {
                in.readInt();
            }
            if (cs.body == null) {
                cs.body = new byte[cs.length];
                cs.position = 0;
            }
            final int n = Math.min(inChunkSize, cs.length - cs.position);
            in.readFully(cs.body, cs.position, n);
            cs.position += n;
            if (cs.position == cs.length) {
                final byte[] body = cs.body;
                cs.body = null;
                onMessage(cs.type, cs.streamId, body);
                return;
            }
        }
    }

    private int readUInt24() throws IOException {
        return in.readUnsignedByte() << 16 | in.readUnsignedByte() << 8 | in.readUnsignedByte();
    }

    private void onMessage(int type, int streamId, byte[] body) throws IOException {
        switch (type) {
        case 1: // <- set chunk size
            inChunkSize = new DataInputStream(new ByteArrayInputStream(body)).readInt() & 0x7fffffff;
            break;
        case 17: // <- AMF3 command: a format byte, then AMF0 values that may switch to AMF3
        case 20:
            onCommand(streamId, readValues(body, type == 17 ? 1 : 0));
            break;
        case 16: // <- AMF3 shared object message, with a format byte
        case 19:
            onSharedObjectMessage(body, type == 16 ? 1 : 0);
            break;
        default:
            // acknowledgements, user control, the client's own media: nothing to answer
        }
    }

    private static List<Object> readValues(byte[] body, int offset) throws IOException {
        final InputStream values = new ByteArrayInputStream(body, offset, body.length - offset);
        final ReferenceContext refs = new DefaultReferenceContext();
        final List<Object> list = new ArrayList<Object>();
        while (values.available() > 0) {
            list.add(Amf0Reader.readMarkedValue(values, refs, null));
        }
        return list;
    }

    private void onCommand(int streamId, List<Object> values) throws IOException {
        final String name = (String) values.get(0);
        final int tx = values.size() > 1 && values.get(1) instanceof Number ? ((Number) values.get(1)).intValue() : 0;
        final Object commandObject = values.size() > 2 ? values.get(2) : null;
        final List<Object> args = values.size() > 3 ? values.subList(3, values.size()) : new ArrayList<Object>();
        final PlayedStream stream = streams.get(streamId);

        if ("connect".equals(name)) {
            final String app = String.valueOf(((Map<?, ?>) commandObject).get("app"));
            final String refusal = server.connect(this, app, args);
            if (refusal != null) {
                writeCommand(0, "_error", tx, null, status("error", "NetConnection.Connect.Rejected", refusal));
            } else {
                writeMessage(2, 5, 0, 0, new byte[] { 0, 0x26, 0x25, (byte) 0xa0 }); // <- window ack size 2500000
                final Map<String, Object> properties = new LinkedHashMap<String, Object>();
                properties.put("fmsVer", "FMS/3,5,7,7009");
                properties.put("capabilities", 31);
                writeCommand(0, "_result", tx, properties,
                    status("status", "NetConnection.Connect.Success", "Connection succeeded."));
                room.joined(this);
            }
        } else if ("createStream".equals(name)) {
            final int id = nextStreamId++;
            streams.put(id, new PlayedStream(this, id));
            writeCommand(0, "_result", tx, null, id);
        } else if ("deleteStream".equals(name)) {
            final PlayedStream deleted = streams.remove(((Number) args.get(0)).intValue());
            if (deleted != null) {
                deleted.stop();
            }
        } else if (stream != null) {
            stream.onCommand(name, args);
        } else {
            final Object result = room.call(this, name, args);
            if (tx != 0) {
                writeCommand(0, "_result", tx, null, result);
            }
        }
    }

    private void onSharedObjectMessage(byte[] body, int offset) throws IOException {
        final DataInputStream message = new DataInputStream(new ByteArrayInputStream(body, offset, body.length - offset));
        final String name = message.readUTF();
        message.readInt(); // <- version
        message.readInt(); // <- persistence
        message.readInt(); // <- reserved
        while (message.available() > 0) {
            final int type = message.readUnsignedByte();
            final byte[] data = new byte[message.readInt()];
            message.readFully(data);
            final DataInputStream event = new DataInputStream(new ByteArrayInputStream(data));
            final ReferenceContext refs = new DefaultReferenceContext();
            switch (type) {
            case 1: // <- use
                room.use(this, name);
                break;
            case 2: // <- release
                room.release(this, name);
                break;
            case 3: { // <- request change
                final String key = event.readUTF();
                room.setProperty(name, key, Amf0Reader.readMarkedValue(event, refs, null));
                break;
            }
            case 6: { // <- send message
                final String method = (String) Amf0Reader.readMarkedValue(event, refs, null);
                final List<Object> args = new ArrayList<Object>();
                while (event.available() > 0) {
                    args.add(Amf0Reader.readMarkedValue(event, refs, null));
                }
                room.send(name, method, args.toArray());
                break;
            }
            case 10: // <- request remove
                room.removeProperty(name, event.readUTF());
                break;
            default:
            }
        }
    }

    // ---- writing

    static Map<String, Object> status(String level, String code, String description) {
        final Map<String, Object> status = new LinkedHashMap<String, Object>();
        status.put("level", level);
        status.put("code", code);
        status.put("description", description);
        return status;
    }

    private static byte[] encode(Object... values) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream body = new DataOutputStream(bytes);
        final ReferenceContext refs = new DefaultReferenceContext();
        for (Object value : values) {
            Amf0Writer.writeMarkedValue(body, value, refs);
        }
        return bytes.toByteArray();
    }

    /** A command (AMF0): a call of the client's method, an answer, a stream's status. */
    void writeCommand(int streamId, String name, int tx, Object commandObject, Object... args) throws IOException {
        final Object[] values = new Object[3 + args.length];
        values[0] = name;
        values[1] = tx;
        values[2] = commandObject;
        System.arraycopy(args, 0, values, 3, args.length);
        writeMessage(3, 20, streamId, 0, encode(values));
    }

    /** A data message (AMF0) on a stream: a call of the stream's client. */
    void writeData(int streamId, Object... values) throws IOException {
        writeMessage(4 + streamId, 18, streamId, 0, encode(values));
    }

    /**
     * A shared object message (AMF0); each event is {type, key, value}, with the method's arguments as the value
     * of a "send" (6).
     */
    void writeSharedObject(String name, int version, List<Object[]> events) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream body = new DataOutputStream(bytes);
        body.writeUTF(name);
        body.writeInt(version);
        body.writeInt(0);
        body.writeInt(0);
        for (Object[] event : events) {
            final int type = (Integer) event[0];
            final ByteArrayOutputStream data = new ByteArrayOutputStream();
            final DataOutputStream eventData = new DataOutputStream(data);
            if (type == 4) {
                eventData.writeUTF((String) event[1]);
                eventData.write(encode(event[2]));
            } else if (type == 5 || type == 9) {
                eventData.writeUTF((String) event[1]);
            } else if (type == 6) {
                final Object[] args = (Object[]) event[2];
                final Object[] values = new Object[1 + args.length];
                values[0] = event[1];
                System.arraycopy(args, 0, values, 1, args.length);
                eventData.write(encode(values));
            }
            body.writeByte(type);
            body.writeInt(data.size());
            body.write(data.toByteArray());
        }
        writeMessage(3, 19, 0, 0, bytes.toByteArray());
    }

    /** Writes one message: a full header, then continuation chunks of OUT_CHUNK_SIZE bytes. */
    synchronized void writeMessage(int csid, int type, int streamId, long timestamp, byte[] body) throws IOException {
        final ByteArrayOutputStream message = new ByteArrayOutputStream(body.length + 16);
        message.write(new byte[] { (byte) csid, (byte) (timestamp >> 16), (byte) (timestamp >> 8), (byte) timestamp,
            (byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length, (byte) type, (byte) streamId,
            (byte) (streamId >> 8), (byte) (streamId >> 16), (byte) (streamId >> 24) });
        for (int n = 0; n < body.length; n += OUT_CHUNK_SIZE) {
            if (n > 0) {
                message.write(0xc0 | csid);
            }
            message.write(body, n, Math.min(OUT_CHUNK_SIZE, body.length - n));
        }
        if (socket.isClosed()) {
            throw new EOFException("closed");
        }
        out.write(message.toByteArray());
        out.flush();
    }
}
