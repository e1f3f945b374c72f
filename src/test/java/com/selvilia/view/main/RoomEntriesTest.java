package com.selvilia.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import backend.Backend;
import backend.BookingArea;
import backend.Client;
import backend.CloudCourseArea;
import backend.RoomArea;
import backend.SessionArea;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.SessionRoomControl;
import com.selmelia.renronex_android.sessionroom.TMTutorSessionRoomActivity;
import com.selmelia.renronex_android.sessionroom.TutorSessionRoomActivity;
import com.selmelia.sessionroomlibrary.ShadowFFmpegNDK;
import com.selmelia.sessionroomlibrary.ShadowLicensedNetConnection;
import com.selmelia.sessionroommodule.Playback.PlaybackConnection;
import com.obleno.common.TutorSetting;
import com.selvilia.view.main.home.HomeFixture;
import com.vjr.stub.rtmp.Room;

import java.util.ArrayList;
import java.util.List;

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
 * The classrooms as the main screen reaches them, against the backend stand-in: a recorded class played from its
 * classroom server, a booked class entered live on the classroom server (its pages turned), and a booked free live class
 * entered from Home into its TM+ room. The classroom tests pass the RTMP client's licence check
 * (ShadowLicensedNetConnection); with the tree's placeholder key a room ends in the app's connection message.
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
    @Config(shadows = ShadowLicensedNetConnection.class)
    public void anAttendedClassRecordPlaysFromTheClassroomServer() throws Exception {
        BookingArea.Booking attended = Backend.start().area(SessionArea.class).addHistory(client).get(0);
        String videoFileName = Backend.start().area(SessionArea.class).extra(attended).videoFileName;
        TutorSetting.getInstance(RuntimeEnvironment.getApplication()).setTutormeetHost(Backend.start().url()); // <- the splash's track/start
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        // as the main screen's enter button plays a class's record
        new SessionRoomControl(main).startSessionRoomNormalRecord(videoFileName, attended.materialSn, attended.consultantName);
        Intent[] next = new Intent[1];
        HomeFixture.await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(TutorSessionRoomActivity.class.getName(), next[0].getComponent().getClassName());

        room = Robolectric.buildActivity(TutorSessionRoomActivity.class, next[0]);
        room.get().setTheme(com.selmelia.sessionroomlibrary.R.style.AppTheme);
        TutorSessionRoomActivity activity = room.setup().get();
        TextView length = (TextView) activity.findViewById(com.selmelia.sessionroomlibrary.R.id.timeTextView);
        HomeFixture.await(() -> "00:25:00".equals(length.getText().toString()));
        HomeFixture.await(() -> !PlaybackConnection.recordNetStreams.isEmpty()
            && PlaybackConnection.recordNetStreams.get(0).netStream.time() >= 500);
    }

    /** Enters her class in five minutes as the Home lesson's enter button does (session/2/enter, tutormeet_init, login.do over https). */
    private TutorSessionRoomActivity enterLiveRoom(BookingArea.Booking live) throws Exception {
        live.startTime -= 25 * 60 * 1000L; // <- in five minutes: the classroom lets in from ten minutes before
        TutorSetting.getInstance(RuntimeEnvironment.getApplication()).setTutormeetHost(Backend.start().url()); // <- the splash's track/start
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        new SessionRoomControl(main).enterSessionRoom(live.sessionSn, live.materialSn, null, live.lobbySn,
                String.valueOf(live.startTime), live.consultantName, true, String.valueOf(live.sessionType));
        Intent[] next = new Intent[1];
        HomeFixture.await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(TutorSessionRoomActivity.class.getName(), next[0].getComponent().getClassName());

        room = Robolectric.buildActivity(TutorSessionRoomActivity.class, next[0]);
        room.get().setTheme(com.selmelia.sessionroomlibrary.R.style.AppTheme);
        return room.setup().get();
    }

    @Test
    @Config(shadows = ShadowLicensedNetConnection.class)
    public void aBookedClassOpenNowEntersItsLiveRoom() throws Exception {
        BookingArea.Booking live = Backend.start().area(SessionArea.class).addHistory(client).get(3); // in half an hour
        TutorSessionRoomActivity activity = enterLiveRoom(live);
        Room classroom = Backend.start().area(RoomArea.class).server.openRoom("1001_" + live.sessionSn);
        HomeFixture.await(() -> classroom.users().containsKey("~" + client.clientSn) && classroom.users().containsKey("Anna~"
                + Backend.start().area(SessionArea.class).extra(live).consultantSn));
        HomeFixture.await(() -> live.attended); // <- checked in

        // the material is up at its first page; the student turns forward and back (her own view of it)
        TextView nowPage = (TextView) activity.findViewById(com.selmelia.sessionroomlibrary.R.id.nowPageTextView);
        HomeFixture.await(() -> "1".equals(nowPage.getText().toString()));
        activity.findViewById(com.selmelia.sessionroomlibrary.R.id.forwardButton).performClick();
        HomeFixture.await(() -> "2".equals(nowPage.getText().toString()));
        activity.findViewById(com.selmelia.sessionroomlibrary.R.id.backButton).performClick();
        HomeFixture.await(() -> "1".equals(nowPage.getText().toString()));
    }

    @Test
    public void withThePlaceholderLicenceKeyTheLiveRoomShowsTheConnectionMessage() throws Exception {
        BookingArea.Booking live = Backend.start().area(SessionArea.class).addHistory(client).get(3);
        TutorSessionRoomActivity activity = enterLiveRoom(live);

        // NetConnection.Connect.Failed, the app's error 3
        String message = activity.getString(com.selmelia.sessionroomlibrary.R.string.exception_default, 200003);
        HomeFixture.await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView text = (TextView) dialog.findViewById(com.selmelia.sessionroomlibrary.R.id.msgTextView);
                if (dialog.isShowing() && text != null && message.equals(text.getText().toString())) return true;
            }
            return false;
        });
        assertFalse(Backend.start().area(RoomArea.class).server.openRoom("1001_" + live.sessionSn).users().containsKey("~" + client.clientSn));
    }

    @Test
    public void aBookedLiveClassOpenNowEntersItsTmPlusRoom() throws Exception {
        Backend.start().area(CloudCourseArea.class).courses.get(9001).students.add(client.clientSn); // live since 5 minutes
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        String enter = main.getString(R.string.enter_classroom);
        List<Button> buttons = new ArrayList<>();
        HomeFixture.await(() -> {
            buttons.clear();
            collect(main.getWindow().getDecorView(), R.id.btn_cloud_course, buttons);
            return !buttons.isEmpty() && enter.contentEquals(buttons.get(0).getText());
        });

        buttons.get(0).performClick();
        Intent[] next = new Intent[1];
        HomeFixture.await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(TMTutorSessionRoomActivity.class.getName(), next[0].getComponent().getClassName());
        // the room takes its user by the token EnterCloundCourse gave
        assertEquals("tmplus-9001-" + client.clientSn, next[0].getStringExtra("userId"));
        assertEquals(2, next[0].getIntExtra("sessionTypeSn", 0));
    }

    private static void collect(View view, int id, List<Button> found) {
        if (view.getId() == id && view instanceof Button) found.add((Button) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }
}
