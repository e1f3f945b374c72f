package com.selmelia.renronex_android.sessionroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralbevo.androidcore.utils.SharedPreferencesHelper;
import com.selmelia.business.databean.login.UserDataBean;
import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.sessionroomlibrary.R;
import com.selmelia.sessionroomlibrary.ShadowFFmpegNDK;
import com.selmelia.sessionroomlibrary.ShadowLicensedNetConnection;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * A recorded class played in the app's room from the classroom server stand-in, its events and material from a local
 * web server (what the backend and the TutorMeet web server hand out); and the trial limit on it when signed out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = { ShadowFFmpegNDK.class, ShadowLicensedNetConnection.class },
    instrumentedPackages = { "com.selmelia.sessionroommodule", "com.quanoria.uv.client.rtmp" })
public class RecordedClassTest {

    private static final long START = 1546300800000L;

    private ClassroomServer server;
    private HttpServer web;
    private ActivityController<TutorSessionRoomActivity> controller;

    @Before
    public void setUp() throws IOException {
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        SharedPreferencesHelper.init(RuntimeEnvironment.getApplication()); // as CoreManager.init does at start-up
        UserDataUtils.clear();
        PlaybackConnection.sessionTime = 0; // <- process-wide: a class played again in one process starts where the last one did
        server = new ClassroomServer();
        server.start(0);
        // twenty minutes of the consultant's recording; its sound is not Nellymoser, whose decoder (direct buffers
        // read through array()) only runs on Android, and no picture, so nothing is decoded here
        final byte[][] sound = new byte[20 * 60 * 1000 / 32][];
        for (int i = 0; i < sound.length; i++) {
            sound[i] = new byte[] { 0x2e, 0, 0, 0 };
        }
        server.addRecording("1001_2019010110001/2019010110001_presenter", new Recording(sound, 32, null));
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
                        + (START + 20 * 60 * 1000) + "-t-end\r\n";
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
        UserDataUtils.clear();
        TutorSessionRoomActivity.needLogin = false;
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        final long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static double streamTime() {
        return PlaybackConnection.recordNetStreams.get(0).netStream.time();
    }

    /** Opens the recorded class as the app does, and waits until it has loaded and its sound is coming in. */
    private TutorSessionRoomActivity play() throws Exception {
        final ConnectionParams params = new ConnectionParams();
        params.sessionRoomId = "1001";
        params.sessionSn = "2019010110001";
        params.userSn = "5001";
        params.compStatus = "selvilia";
        params.materialSn = "77";
        params.serverUrl = "127.0.0.1:" + server.getPort();
        final SessionActivityParameter session = new SessionActivityParameter();
        session.setPlayBack(true);
        session.setConsultantName("Tom");
        session.setClassStartTime("10:30");
        session.setMobapiHost("127.0.0.1:" + web.getAddress().getPort());
        session.setLogHost("127.0.0.1:" + web.getAddress().getPort());
        session.setPlaybackWebHost("127.0.0.1:" + web.getAddress().getPort());
        final Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TutorSessionRoomActivity.startPlayBackActivity(from, params, session, "en");
        final Intent intent = shadowOf(from).getNextStartedActivity();
        controller = Robolectric.buildActivity(TutorSessionRoomActivity.class, intent);
        controller.get().setTheme(R.style.AppTheme);
        final TutorSessionRoomActivity activity = controller.setup().get();

        final TextView length = (TextView) activity.findViewById(R.id.timeTextView);
        waitFor("the recording's length", () -> "00:20:00".equals(length.getText().toString()));
        waitFor("the recording's sound", () -> streamTime() >= 500);
        return activity;
    }

    @Test
    public void theRecordingPlaysWithItsPagesAndChat() throws Exception {
        final TutorSessionRoomActivity activity = play();
        final SeekBar seekBar = (SeekBar) activity.findViewById(R.id.playbackSeekBar);
        assertEquals(1200, seekBar.getMax());
        assertTrue(seekBar.isEnabled());

        // what the class had shown and said up to its start: the first page, the consultant's welcome
        final Whiteboard whiteboard = ((WhiteboardContainer) ((RelativeLayout) activity.findViewById(R.id.materialLayout)).getChildAt(0)).whiteboard;
        waitFor("the first page", () -> whiteboard.getChild("0") != null);
        final Adapter chat = ((ListView) activity.findViewById(R.id.chatListView)).getAdapter();
        waitFor("the recorded chat", () -> chat.getCount() == 1);
        assertEquals("Welcome to the class", ((Utils.ChatMessage) chat.getItem(0)).msg);
        assertEquals("Tom", ((Utils.ChatMessage) chat.getItem(0)).name);

        // the recording goes on
        final double before = streamTime();
        waitFor("more of the recording", () -> streamTime() >= before + 500);
    }

    @Test
    public void signedOutTheTrialStopsThePlaybackAfterFifteenMinutes() throws Exception {
        final TutorSessionRoomActivity activity = play();

        // the player reports 15 minutes and a second played
        activity.updateTimer(901);
        waitFor("the sign-in offer", () -> ShadowDialog.getLatestDialog() != null
            && ShadowDialog.getLatestDialog().findViewById(com.selmelia.renronex_android.R.id.loginButton) != null);
        assertFalse(((SeekBar) activity.findViewById(R.id.playbackSeekBar)).isEnabled());
        Thread.sleep(300); // <- what the server had sent before it paused
        final double stopped = streamTime();
        Thread.sleep(500);
        assertEquals(stopped, streamTime(), 0);

        final Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(com.selmelia.renronex_android.R.id.loginButton).performClick();
        assertTrue(TutorSessionRoomActivity.needLogin);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signedInThePlaybackGoesOnPastFifteenMinutes() throws Exception {
        final UserDataBean.Data user = new UserDataBean.Data();
        user.setClientSn("5001");
        SharedPreferencesHelper.saveObject(UserDataBean.class.getName(), user);
        final TutorSessionRoomActivity activity = play();

        activity.updateTimer(901);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog() == null ? null
            : ShadowDialog.getLatestDialog().findViewById(com.selmelia.renronex_android.R.id.loginButton));
        final double before = streamTime();
        waitFor("more of the recording", () -> streamTime() >= before + 500);
    }
}
