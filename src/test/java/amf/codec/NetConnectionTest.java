package amf.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.quanoria.uv.client.rtmp.INetConnection;
import com.quanoria.uv.client.rtmp.NetConnection;
import com.selmelia.sessionroomlibrary.ShadowLicensedNetConnection;

import java.net.InetAddress;
import java.net.ServerSocket;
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
 * The RTMP client's failed connect, which the room reports (past the licence check): no server listens at the address.
 * (Connecting, calls, shared objects and played streams are taken by the room tests against the classroom server.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowLicensedNetConnection.class,
    instrumentedPackages = "com.quanoria.uv.client.rtmp")
public class NetConnectionTest {

    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
    private NetConnection nc;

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
    public void tearDown() {
        if (nc != null) {
            nc.close();
        }
    }

    @Test
    public void anUnreachableServerReportsAFailedConnect() throws Exception {
        final ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        final int port = closed.getLocalPort();
        closed.close();
        connect("rtmp://127.0.0.1:" + port + "/tutormeet/room1");
        assertEquals(INetConnection.CONNECT_FAILED, nextStatus());
        assertFalse(nc.connected());
    }
}
