package com.selvilia.view.main;

import static com.selmelia.renronex_android.ClassScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import backend.Backend;
import backend.BookingArea;
import backend.Client;
import backend.RoomArea;
import backend.SessionArea;
import com.selmelia.renronex_android.SessionRoomControl;
import com.selmelia.renronex_android.sessionroom.TutorSessionRoomActivity;
import com.selmelia.sessionroomlibrary.ShadowFFmpegNDK;
import com.selmelia.sessionroommodule.ConnectionParams;
import com.selmelia.sessionroommodule.Playback.PlaybackConnection;
import com.obleno.common.TutorSetting;
import com.selvilia.view.main.home.HomeFixture;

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
 * A classroom as the main screen reaches it, against the backend stand-in: a booked class entered live, which with the
 * tree's placeholder licence key ends in the app's connection message. (The rooms behind the RTMP client's licence check:
 * SessionRoomTest, RecordedClassTest; a free live class entered from Home: TMTutorSessionRoomActivityTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFFmpegNDK.class, instrumentedPackages = { "com.selmelia.sessionroommodule", "com.quanoria.uv.client.rtmp" })
public class RoomEntriesTest {
    private Client client;
    private ActivityController<TutorSessionRoomActivity> room;

    @Before
    public void setUp() throws Exception {
        // Fresco's SoLoader wants a native library folder
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        client = HomeFixture.signIn(1);
        PlaybackConnection.sessionTime = 0;
    }

    @After
    public void tearDown() {
        if (room != null) room.pause().stop().destroy();
        HomeFixture.signOut();
    }

    @Test
    public void withThePlaceholderLicenceKeyTheLiveRoomShowsTheConnectionMessage() throws Exception {
        BookingArea.Booking live = Backend.start().area(SessionArea.class).addHistory(client).get(3); // in half an hour
        live.startTime -= 25 * 60 * 1000L; // <- in five minutes: the classroom lets in from ten minutes before
        TutorSetting.getInstance(RuntimeEnvironment.getApplication()).setTutormeetHost(Backend.start().url()); // <- the splash's track/start
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        // as the Home lesson's enter button enters a booked class (session/2/enter, tutormeet_init, login.do over https)
        new SessionRoomControl(main).enterSessionRoom(live.sessionSn, live.materialSn, null, live.lobbySn,
                String.valueOf(live.startTime), live.consultantName, true, String.valueOf(live.sessionType));
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(TutorSessionRoomActivity.class.getName(), next[0].getComponent().getClassName());
        room = Robolectric.buildActivity(TutorSessionRoomActivity.class, next[0]);
        room.get().setTheme(com.selmelia.sessionroomlibrary.R.style.AppTheme);
        TutorSessionRoomActivity activity = room.setup().get();

        // NetConnection.Connect.Failed, the app's error 3
        String message = activity.getString(com.selmelia.sessionroomlibrary.R.string.exception_default, 200003);
        await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView text = (TextView) dialog.findViewById(com.selmelia.sessionroomlibrary.R.id.msgTextView);
                if (dialog.isShowing() && text != null && message.equals(text.getText().toString())) return true;
            }
            return false;
        });
        assertFalse(Backend.start().area(RoomArea.class).server.openRoom("1001_" + live.sessionSn).users().containsKey("~" + client.clientSn));
    }

    @Test
    public void aLiveClassEnteredAfterARecordingOpensTheLiveRoom() throws Exception {
        // one SessionRoomControl that had played a recording opened that recording again for a live class
        BookingArea.Booking live = Backend.start().area(SessionArea.class).addHistory(client).get(3); // in half an hour
        live.startTime -= 25 * 60 * 1000L; // <- in five minutes
        TutorSetting.getInstance(RuntimeEnvironment.getApplication()).setTutormeetHost(Backend.start().url());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        SessionRoomControl control = new SessionRoomControl(main);
        control.startSessionRoomOxfordRecord("free_2019010190001", "1001", "Anna", null); // a free video's recording
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertTrue(next[0].getBooleanExtra("isPlayBack", false));

        control.enterSessionRoom(live.sessionSn, live.materialSn, null, live.lobbySn,
                String.valueOf(live.startTime), live.consultantName, true, String.valueOf(live.sessionType));
        await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertFalse("the live class opened as a playback", next[0].getBooleanExtra("isPlayBack", true));
        assertEquals(live.sessionSn, ((ConnectionParams) next[0].getSerializableExtra("connectionParams")).sessionSn);
    }
}
