package com.selmelia.sessionroomlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selmelia.sessionroommodule.ConnectionParams;
import com.selmelia.sessionroommodule.Playback.PlaybackConnection;
import com.selmelia.sessionroommodule.Utils;
import com.selmelia.whiteboardmodule.Whiteboard;
import com.selmelia.whiteboardmodule.WhiteboardContainer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.vjr.stub.rtmp.ClassroomServer;
import com.vjr.stub.rtmp.Recording;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A recorded class played from the classroom server stand-in, its events and material from a local web server
 * (what the backend and the TutorMeet web server hand out).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowFFmpegNDK.class,
    instrumentedPackages = "com.selmelia.sessionroommodule")
public class RecordedClassTest {

    private static final long START = 1546300800000L;

    private ClassroomServer server;
    private HttpServer web;
    private ActivityController<SessionRoomActivity> controller;

    @Before
    public void setUp() throws IOException {
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        server = new ClassroomServer();
        server.start(0);
        server.addRecording("1001_2019010110001/2019010110001_presenter", Recording.silence(120));
        web = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        web.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                final String path = exchange.getRequestURI().getPath();
                final String web = "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
                final String body;
                if (path.endsWith("/aftersession/1/getrecordingurl")) {
                    body = "{\"data\":\"" + web + "/record/events.txt?server=127.0.0.1:" + server.getPort() + "\"}";
                } else if (path.equals("/record/events.txt")) {
                    body = START + "-a-init-0\r\n"
                        + START + "-r-presenter|1|1\r\n"
                        + START + "-p-0\r\n"
                        + START + "-c-<h1>Tom 10:30:00</h1>|Welcome to the class\r\n"
                        + (START + 120000) + "-t-end\r\n";
                } else if (path.endsWith("/aftersession/1/getmaterialurl")) {
                    body = "{\"data\":{\"pptUrl\":\"" + web + "/material/ppt.xml\",\"picUrl\":\"" + web + "/material/\"}}";
                } else if (path.equals("/material/ppt.xml")) {
                    body = "<files><file name=\"1.jpg\" w=\"800\" h=\"600\"/><file name=\"2.jpg\" w=\"800\" h=\"600\"/></files>";
                } else {
                    body = "{}";
                }
                final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        web.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        web.stop(0);
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theRecordingPlaysWithItsPagesAndChat() throws Exception {
        final ConnectionParams params = new ConnectionParams();
        params.sessionRoomId = "1001";
        params.sessionSn = "2019010110001";
        params.userSn = "5001";
        params.compStatus = "selvilia";
        params.materialSn = "77";
        params.serverUrl = "127.0.0.1:" + server.getPort();
        final String webHost = "127.0.0.1:" + web.getAddress().getPort();
        final Intent intent = new Intent(Intent.ACTION_VIEW)
            .putExtra("connectionParams", params)
            .putExtra("isPlayBack", true)
            .putExtra("classStartTime", "10:30")
            .putExtra("consultantNameText", "Tom")
            .putExtra("KEY_MOBAPI_HOST", webHost)
            .putExtra("KEY_LOG_HOST", webHost)
            .putExtra("KEY_PLAYBACK_WEB_HOST", webHost);
        controller = Robolectric.buildActivity(SessionRoomActivity.class, intent);
        controller.get().setTheme(R.style.AppTheme);
        final SessionRoomActivity activity = controller.setup().get();

        final SeekBar seekBar = (SeekBar) activity.findViewById(R.id.playbackSeekBar);
        waitFor("the recording to load", () -> seekBar.isEnabled());
        assertEquals(120, seekBar.getMax());
        assertEquals("00:02:00", ((TextView) activity.findViewById(R.id.timeTextView)).getText().toString());

        // what the class had shown and said up to its start: the first page, the consultant's welcome
        final Whiteboard whiteboard = ((WhiteboardContainer) ((RelativeLayout) activity.findViewById(R.id.materialLayout)).getChildAt(0)).whiteboard;
        waitFor("the first page", () -> whiteboard.getChild("0") != null);
        final Adapter chat = ((ListView) activity.findViewById(R.id.chatListView)).getAdapter();
        waitFor("the recorded chat", () -> chat.getCount() == 1);
        assertEquals("Welcome to the class", ((Utils.ChatMessage) chat.getItem(0)).msg);
        assertEquals("Tom", ((Utils.ChatMessage) chat.getItem(0)).name);

        // the consultant's recording streams in from its start
        waitFor("the recording's sound", () -> PlaybackConnection.recordNetStreams.get(0).netStream.time() >= 1000);
    }
}
