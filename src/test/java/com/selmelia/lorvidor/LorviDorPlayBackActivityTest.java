package com.selmelia.lorvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.player.media.IjkVideoView;
import com.selmelia.siena.LocalBackend;
import com.selmelia.siena.SienaConfig;
import com.selmelia.siena.wrapper.struct.ChatMessage;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Watching a recorded TM+ class in LorviDorPlayBackActivity; the record is served by the test. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LorviDorPlayBackActivityTest {
    private static final long BEGIN = 1500000000000L;
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new LocalBackend();
        SienaConfig.LOG_SERVICE_URI = backend.url();
        SienaConfig.MILANO_SERVER_URI = backend.url();
        SienaConfig.APM_SERVICE_URI = backend.url() + "/apm?";
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Fresco's SoLoader needs a native library folder, which Robolectric leaves unset
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String event(long offset, String channel, String data) throws Exception {
        return JSONObject.quote(new JSONObject().put("timestamp", BEGIN + offset).put("channel", channel).put("data", new JSONObject(data)).toString());
    }

    @Test
    public void recordedClassShowsItsLengthAndChatAndPauses() throws Exception {
        backend.answers.put("/api/v2/records/rec1", "{code:0,data:{sessionRoomId:'room1',"
                + "info:[{url:'" + backend.url() + "/rec/1.mp4',beginTime:" + BEGIN + ",endTime:" + (BEGIN + 90000) + "}],"
                + "eventLog:[" + event(0, "CHAT", "{sender:'t1',role:'coordinator',name:'Tom',msg:{type:'TEXT',content:'Hello'},receiver:{type:'ALL'}}") + "]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LorviDorPlayBackActivity.class).putExtra("userId", "rec1");
        LorviDorPlayBackActivity activity = Robolectric.buildActivity(LorviDorPlayBackActivity.class, intent).setup().get();

        TextView total = activity.findViewById(R.id.timeTextView);
        await(() -> "00:01:30".equals(total.getText().toString()));
        ListView chat = activity.findViewById(R.id.chatListView);
        await(() -> chat.getAdapter().getCount() == 1);
        assertEquals("Hello", ((ChatMessage) chat.getAdapter().getItem(0)).msg.content);
        IjkVideoView video = (IjkVideoView) ((LinearLayout) activity.findViewById(R.id.local_video_view)).getChildAt(0);
        await(video::isPlaying);

        activity.findViewById(R.id.playOrPauseButton).performClick();
        assertFalse(video.isPlaying());
        activity.findViewById(R.id.playOrPauseButton).performClick();
        assertTrue(video.isPlaying());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
