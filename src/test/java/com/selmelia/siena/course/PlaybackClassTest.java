package com.selmelia.siena.course;

import static com.selmelia.renronex_android.ClassScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorvidor.whiteboardmodule.WhiteboardContainer;
import com.selmelia.player.media.IjkVideoView;
import com.selmelia.siena.Calls;
import com.selmelia.siena.LocalBackend;
import com.selmelia.siena.SienaConfig;
import com.selmelia.siena.UserInfo;
import com.selmelia.siena.wrapper.struct.ChatMessage;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Playing a recorded TM+ class: its videos one after the other, its room events replayed in step. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaybackClassTest {
    private static final long BEGIN = 1500000000000L;
    private LocalBackend backend;
    private final Calls calls = new Calls();
    private WhiteboardContainer board;
    private PlaybackClass playback;

    @Before
    public void setUp() throws Exception {
        backend = new LocalBackend();
        SienaConfig.LOG_SERVICE_URI = backend.url();
        SienaConfig.MILANO_SERVER_URI = backend.url();
        SienaConfig.APM_SERVICE_URI = backend.url() + "/apm?";
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        board = new WhiteboardContainer(RuntimeEnvironment.getApplication());
        UserInfo me = new UserInfo();
        me.userId = "rec1";
        playback = new PlaybackClass(RuntimeEnvironment.getApplication(), me, calls.of(AppLayerCallback.class), board);
    }

    @After
    public void tearDown() {
        playback.close();
        backend.stop();
    }

    private static String event(long offset, String channel, String data) throws Exception {
        return JSONObject.quote(new JSONObject().put("timestamp", BEGIN + offset).put("channel", channel).put("data", new JSONObject(data)).toString());
    }

    @Test
    public void recordedClassPlaysWithItsChatAndWhiteboard() throws Exception {
        backend.answers.put("/api/v2/records/rec1", "{code:0,data:{sessionRoomId:'room1',"
                + "info:[{url:'" + backend.url() + "/rec/1.mp4',beginTime:" + BEGIN + ",endTime:" + (BEGIN + 60000) + "},"
                + "{url:'" + backend.url() + "/rec/2.mp4',beginTime:" + (BEGIN + 60000) + ",endTime:" + (BEGIN + 90000) + "}],"
                + "eventLog:[" + event(0, "CHAT", "{sender:'t1',role:'coordinator',name:'Tom',msg:{type:'TEXT',content:'Hello'},receiver:{type:'ALL'}}")
                + "," + event(5000, "WB", "{action:'ADD',objId:'s1',shape:{name:'RECTANGLE'},x:'10',y:'10',w:'50',h:'40',strokeWidth:'2',"
                + "strokeColor:'255',fillColor:'0',position:{h:'0',s:'0',v:'0'}}") + "]}}");
        playback.openFile();
        await(() -> calls.last("onGetDurationCallback") != null);
        assertEquals(90000L, calls.last("onGetDurationCallback")[0]);
        assertTrue(calls.last("onUserEnter")[1] instanceof IjkVideoView);
        await(() -> calls.last("onChatMessageUpdate") != null);
        assertEquals("Hello", ((ChatMessage) ((List<?>) calls.last("onChatMessageUpdate")[0]).get(0)).msg.content);
        await(() -> calls.last("onPlayerOnSucceed") != null);

        // the whiteboard event comes 5 s into the video
        assertNull(board.whiteboard.getChild("s1"));
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertNotNull(board.whiteboard.getChild("s1"));

        // seeking back clears the board and the chat list, then rebuilds them up to that point
        playback.seek(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(board.whiteboard.getChild("s1"));
        assertEquals(2, calls.count("onChatMessageUpdate"));

        // seeking into the second video plays it and redraws what the board had by then
        playback.seek(70000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(board.whiteboard.getChild("s1"));
        assertTrue((Long) calls.last("onPositionCallback")[0] >= 60000);
    }

    @Test
    public void missingRecordIsReportedAsFileNotFound() throws Exception {
        playback.openFile();
        await(() -> calls.last("onError") != null);
        assertEquals("401", ((JSONObject) calls.last("onError")[0]).getString("code"));
    }
}
