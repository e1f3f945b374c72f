package amf.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quanoria.uv.Responder;
import com.quanoria.uv.client.rtmp.INetConnection;
import com.quanoria.uv.client.rtmp.INetStream;
import com.quanoria.uv.client.rtmp.IVideo;
import com.quanoria.uv.client.rtmp.NetStream;
import com.quanoria.uv.client.rtmp.ISharedObject;
import com.quanoria.uv.client.rtmp.NetConnection;
import com.quanoria.uv.client.rtmp.SharedObject;
import com.quanoria.uv.stream.MediaData;
import com.selmelia.sessionroomlibrary.ShadowLicensedNetConnection;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The RTMP client against a minimal peer on 127.0.0.1: connect, a call with its answer, a shared object's
 * sync and message, a played stream, and the refused and failed connects the room reports (past the licence check).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowLicensedNetConnection.class,
    instrumentedPackages = "com.quanoria.uv.client.rtmp")
public class NetConnectionTest {

    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
    private Peer peer;
    private NetConnection nc;

    /** A peer that speaks just enough RTMP: handshake, whole messages in, single-chunk messages out. */
    static final class Peer {

        final ServerSocket server;
        Socket socket;
        DataInputStream in;
        OutputStream out;

        Peer() throws IOException {
            server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
            server.setSoTimeout(5000);
        }

        void accept() throws IOException {
            socket = server.accept();
            socket.setSoTimeout(5000);
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            final byte[] c0c1 = new byte[1537];
            in.readFully(c0c1);
            assertEquals(3, c0c1[0]);
            final byte[] s0s1s2 = new byte[1 + 2 * 1536];
            s0s1s2[0] = 3;
            System.arraycopy(c0c1, 1, s0s1s2, 1537, 1536);
            out.write(s0s1s2);
            in.readFully(new byte[1536]);
            write(1, 0, new byte[] { 0, 0, 0x10, 0 }); // <- set chunk size 4096
        }

        /** Reads one message sent with 128-byte chunks; returns its type and body. */
        Object[] read() throws IOException {
            final int csid = in.readUnsignedByte() & 0x3f;
            in.readFully(new byte[3]);
            final int length = in.readUnsignedByte() << 16 | in.readUnsignedShort();
            final int type = in.readUnsignedByte();
            in.readFully(new byte[4]);
            final byte[] body = new byte[length];
            for (int n = 0; n < length; n += 128) {
                if (n > 0) {
                    assertEquals(0xc0 | csid, in.readUnsignedByte());
                }
                in.readFully(body, n, Math.min(128, length - n));
            }
            return new Object[] { type, body };
        }

        /** Reads a command and returns its values. */
        List<Object> readCommand() throws IOException {
            final Object[] message = read();
            final byte[] bytes = (byte[]) message[1];
            final int start = message[0].equals(17) ? 1 : 0; // <- AMF3 commands start with a format byte
            assertEquals(start == 1 ? 17 : 20, message[0]);
            final java.io.ByteArrayInputStream body = new java.io.ByteArrayInputStream(bytes, start, bytes.length - start);
            final List<Object> values = new ArrayList<Object>();
            final ReferenceContext refs = new DefaultReferenceContext();
            while (body.available() > 0) {
                values.add(Amf0Reader.readMarkedValue(body, refs, null));
            }
            return values;
        }

        void write(int type, int streamId, byte[] body) throws IOException {
            final ByteArrayOutputStream message = new ByteArrayOutputStream();
            message.write(new byte[] { 3, 0, 0, 0, (byte) (body.length >> 16), (byte) (body.length >> 8),
                (byte) body.length, (byte) type, (byte) streamId, 0, 0, 0 });
            message.write(body);
            out.write(message.toByteArray());
        }

        void writeCommand(Object... values) throws IOException {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream body = new DataOutputStream(bytes);
            final ReferenceContext refs = new DefaultReferenceContext();
            for (Object value : values) {
                Amf0Writer.writeMarkedValue(body, value, refs);
            }
            write(20, 0, bytes.toByteArray());
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        final Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private Object next() throws InterruptedException {
        final Object event = events.poll(5, TimeUnit.SECONDS);
        assertNotNull("no event within 5 s", event);
        return event;
    }

    private String nextStatus() throws InterruptedException {
        return (String) ((Map<?, ?>) next()).get("code");
    }

    private void connect(String url, Object... args) {
        nc = new NetConnection();
        nc.addEventListener(new INetConnection.ListenerAdapter() {

            @Override
            public void onNetStatus(INetConnection connection, Map<String, Object> data) {
                events.add(data);
            }
        });
        nc.connect(url, args);
    }

    @After
    public void tearDown() throws IOException {
        if (nc != null) {
            nc.close();
        }
        if (peer != null) {
            peer.server.close();
            if (peer.socket != null) {
                peer.socket.close();
            }
        }
    }

    /** The room's handler of shared object messages. */
    public final class UsersHandler {

        public void msgFromSrvr(String from, int type) {
            events.add("msg " + from + " " + type);
        }
    }

    @Test
    public void connectCallAndSharedObjectSync() throws Exception {
        peer = new Peer();
        connect("rtmp://127.0.0.1:" + peer.server.getLocalPort() + "/tutormeet/room1", "amy", null);
        peer.accept();

        final List<Object> connect = peer.readCommand();
        assertEquals(Arrays.asList("connect", 1), connect.subList(0, 2));
        assertEquals("tutormeet/room1", ((Map<?, ?>) connect.get(2)).get("app"));
        assertEquals(Arrays.asList("amy", null), connect.subList(3, 5));
        assertFalse(nc.connected());
        peer.writeCommand("_result", 1, map("fmsVer", "FMS/3,5"),
            map("level", "status", "code", INetConnection.CONNECT_SUCCESS));
        assertEquals(INetConnection.CONNECT_SUCCESS, nextStatus());
        assertTrue(nc.connected());

        nc.call("getTalkTimeFromClient", new Responder() {

            @Override
            public void onResult(Object result) {
                events.add(result);
            }

            @Override
            public void onStatus(Map<String, Object> status) {
                events.add(status);
            }
        }, "amy");
        final List<Object> call = peer.readCommand();
        assertEquals("getTalkTimeFromClient", call.get(0));
        assertEquals("amy", call.get(3));
        peer.writeCommand("_result", call.get(1), null, map("amy", 12));
        assertEquals(map("amy", 12), next());

        final SharedObject usersSo = new SharedObject("users_so");
        usersSo.client(new UsersHandler());
        usersSo.addEventListener(new ISharedObject.ListenerAdapter() {

            @Override
            public void onSync(ISharedObject so, List<ISharedObject.Change> changes) {
                events.addAll(changes);
            }
        });
        usersSo.connect(nc, "users_so");
        final Object[] use = peer.read();
        assertEquals(19, use[0]);
        final SharedObjectUpdate useUpdate = SharedObjectUpdate.read((byte[]) use[1], 0, null);
        assertEquals("users_so", useUpdate.name);
        assertEquals(1, useUpdate.entries.get(0).type);

        final SharedObjectUpdate sync = new SharedObjectUpdate("users_so", 1, false);
        sync.entries.add(new SharedObjectUpdate.UpdateEntry(11));
        sync.entries.add(new SharedObjectUpdate.UpdateEntry(4, "u1", map("name", "Amy")));
        sync.entries.add(new SharedObjectUpdate.UpdateEntry(6, "msgFromSrvr", new Object[] { "Amy", 2 }));
        sync.entries.add(new SharedObjectUpdate.UpdateEntry(4, "u1", map("name", "Amy", "video", true)));
        sync.entries.add(new SharedObjectUpdate.UpdateEntry(9, "u1", null));
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        sync.write(new DataOutputStream(bytes), false);
        peer.write(19, 0, bytes.toByteArray());

        assertEquals("msg Amy 2", next());
        assertEquals(ISharedObject.Change.CONNECT, ((ISharedObject.Change) next()).code);
        // a user comes in (old value null), is updated (both values), leaves (new value null)
        final ISharedObject.Change in = (ISharedObject.Change) next();
        assertEquals(ISharedObject.Change.CHANGE, in.code);
        assertEquals("u1", in.attribute);
        assertNull(in.oldValue);
        assertEquals(map("name", "Amy"), in.newValue);
        final ISharedObject.Change update = (ISharedObject.Change) next();
        assertEquals(map("name", "Amy"), update.oldValue);
        assertEquals(map("name", "Amy", "video", true), update.newValue);
        final ISharedObject.Change out = (ISharedObject.Change) next();
        assertEquals(map("name", "Amy", "video", true), out.oldValue);
        assertNull(out.newValue);

        nc.close();
        assertEquals(INetConnection.CONNECT_CLOSED, nextStatus());
        assertFalse(nc.connected());
    }

    @Test
    public void playedStreamDeliversStatusAndMediaToItsVideo() throws Exception {
        peer = new Peer();
        connect("rtmp://127.0.0.1:" + peer.server.getLocalPort() + "/tutormeetplayback/s1_null_760");
        peer.accept();
        peer.readCommand();
        peer.writeCommand("_result", 1, null, map("code", INetConnection.CONNECT_SUCCESS));
        assertEquals(INetConnection.CONNECT_SUCCESS, nextStatus());

        final NetStream ns = new NetStream(nc);
        ns.addEventListener(new INetStream.ListenerAdapter() {

            @Override
            public void onNetStatus(INetStream stream, Map<String, Object> data) {
                events.add(data);
            }
        });
        final IVideo video = (IVideo) Proxy.newProxyInstance(IVideo.class.getClassLoader(),
            new Class<?>[] { IVideo.class }, (proxy, method, args) -> {
                if (args != null && args[0] instanceof MediaData) {
                    events.add(method.getName() + " " + ((MediaData) args[0]).size());
                }
                return method.getReturnType() == double.class ? (Object) 0D : method.getReturnType() == long.class ? (Object) 0L : null;
            });
        // the app plays and pauses at once, before the server created the stream
        ns.play(video, "s1/s1_presenter", 0);
        ns.pause();
        final List<Object> createStream = peer.readCommand();
        assertEquals("createStream", createStream.get(0));
        peer.writeCommand("_result", createStream.get(1), null, 1);
        assertEquals(4, peer.read()[0]); // <- buffer length
        assertEquals(Arrays.asList("play", 0, null, "s1/s1_presenter", 0), peer.readCommand());
        assertEquals(Arrays.asList("pause", 0, null, true, 0), peer.readCommand());

        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Amf0Writer.writeMarkedValue(new DataOutputStream(bytes), "onStatus", new DefaultReferenceContext());
        Amf0Writer.writeMarkedValue(new DataOutputStream(bytes), 0, new DefaultReferenceContext());
        Amf0Writer.writeMarkedValue(new DataOutputStream(bytes), null, new DefaultReferenceContext());
        Amf0Writer.writeMarkedValue(new DataOutputStream(bytes), map("code", INetStream.PLAY_START),
            new DefaultReferenceContext());
        peer.write(20, 1, bytes.toByteArray());
        peer.write(8, 1, new byte[] { 0x62, 1, 2, 3 });
        peer.write(22, 1, new byte[30]);
        assertEquals(INetStream.PLAY_START, nextStatus());
        assertEquals("onAudioData 4", next());
        assertEquals("onFlvData 30", next());
    }

    @Test
    public void refusedAndUnreachableConnectsReportTheirStatus() throws Exception {
        peer = new Peer();
        connect("rtmp://127.0.0.1:" + peer.server.getLocalPort() + "/tutormeet/wrongroom");
        peer.accept();
        assertEquals("connect", peer.readCommand().get(0));
        peer.writeCommand("_error", 1, null, map("level", "error", "code", INetConnection.CONNECT_REJECTED));
        assertEquals(INetConnection.CONNECT_REJECTED, nextStatus());
        assertEquals(INetConnection.CONNECT_CLOSED, nextStatus());
        assertFalse(nc.connected());

        final int port = peer.server.getLocalPort();
        peer.server.close();
        connect("rtmp://127.0.0.1:" + port + "/tutormeet/room1");
        assertEquals(INetConnection.CONNECT_FAILED, nextStatus());
        assertFalse(nc.connected());
    }
}
