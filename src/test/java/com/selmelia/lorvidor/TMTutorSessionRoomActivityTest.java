package com.selmelia.lorvidor;

import static com.selmelia.renronex_android.ClassScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import backend.CloudCourseArea;
import backend.Client;
import backend.SessionInfoArea;
import com.lorvidor.whiteboardmodule.WhiteboardContainer;
import com.selmelia.renronex_android.ClassScreens;
import com.selmelia.renronex_android.sessionroom.TMTutorSessionRoomActivity;
import com.selmelia.siena.SienaConfig;
import com.selmelia.siena.rooms.ShadowPeerConnectionFactory;
import com.selmelia.siena.rooms.ShadowVideoCapturerAndroid;
import com.selmelia.siena.wrapper.struct.ChatMessage;
import com.selvilia.view.main.MainActivity;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowProcess;

/**
 * A student in a TM+ class (TMTutorSessionRoomActivity, the app's LorviDorPlayActivity): a booked free live class entered
 * from Home, against the backend stand-in (CloudCourseArea: memberInfo, the course's material) and the room's socket.io
 * stand-in, with a teacher on a plain socket.io client.
 * WebRTC's native engine cannot load here: ShadowPeerConnectionFactory stands in for it and for the Kurento server,
 * ShadowVideoCapturerAndroid for its capturer of the device's front camera (the test application's). The room runs in the
 * app's own application, whose crash handler closes the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.webrtc", shadows = {ShadowPeerConnectionFactory.class, ShadowVideoCapturerAndroid.class})
public class TMTutorSessionRoomActivityTest {
    private Backend backend;
    private CloudCourseArea.Course course;
    private Socket teacherLive;
    private Socket teacherRoom;
    private final List<JSONObject> teacherGot = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        course = backend.area(CloudCourseArea.class).courses.get(9001); // live since 5 minutes
        SienaConfig.LOG_SERVICE_URI = backend.url();
        SienaConfig.APM_SERVICE_URI = backend.url() + "/apm/log?";
        // the student wears a headset: no prompt about one covers the room's errors
        RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setWiredHeadsetOn(true);
    }

    @After
    public void tearDown() {
        if (teacherLive != null) teacherLive.close();
        if (teacherRoom != null) teacherRoom.close();
        ClassScreens.signOut();
    }

    /** The first event the teacher got (and not yet looked at) that has that value under that key. */
    private JSONObject teacherGets(String key, String value) throws Exception {
        JSONObject[] found = new JSONObject[1];
        await(() -> {
            synchronized (teacherGot) {
                for (JSONObject e : teacherGot) {
                    if (value.equals(e.optString(key))) {
                        teacherGot.remove(found[0] = e);
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    private void teacherEnters() throws Exception {
        String rooms = backend.area(CloudCourseArea.class).roomSocketServer();
        IO.Options options = new IO.Options();
        options.forceNew = true;
        teacherLive = IO.socket(rooms, options);
        teacherLive.on(SienaConfig.TUTORMEETS_LIVE, args -> teacherGot.add((JSONObject) args[0]));
        teacherLive.connect();
        teacherLive.emit(SienaConfig.TUTORMEETS_LIVE, new JSONObject("{id:'enterRoom',roomId:'cloud9001',user:{name:'t1',role:'"
                + SienaConfig.ROLE_COORDINATOR + "',displayName:'Tom'}}"));
        teacherGets("id", "onEnterRoomRes");

        teacherRoom = IO.socket(rooms + "/tutormeet?sessionSn=cloud9001&name=Tom&userToken=t1&role=" + SienaConfig.ROLE_COORDINATOR, options);
        for (String channel : new String[]{"CHAT", "WB", "SIGNAL"}) {
            teacherRoom.on(channel, args -> {
                try {
                    teacherGot.add(new JSONObject(args[0].toString()).put("channel", channel));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        }
        teacherRoom.connect();
        teacherGets("action", "onCount");
    }

    /** Home's "Enter classroom" of the booked live class: the room it opens. */
    private static ActivityController<TMTutorSessionRoomActivity> enterFromHome() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Button enter = await(() -> {
            List<Button> buttons = new ArrayList<>();
            collect(main.getWindow().getDecorView(), R.id.btn_cloud_course, buttons);
            return !buttons.isEmpty() && main.getString(R.string.enter_classroom).contentEquals(buttons.get(0).getText()) ? buttons.get(0) : null;
        });
        enter.performClick();
        Intent next = await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(TMTutorSessionRoomActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TMTutorSessionRoomActivity.class, next).setup();
    }

    /** The activity a dialog was made for. */
    private static Context owner(Dialog dialog) {
        Context c = dialog.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    private static void collect(View view, int id, List<Button> found) {
        if (view.getId() == id && view instanceof Button) found.add((Button) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    @Test
    public void studentMeetsTheTeacherChatsDrawsAndLeaves() throws Exception {
        Client amy = ClassScreens.signIn();
        course.students.add(amy.clientSn);
        teacherEnters();
        ActivityController<TMTutorSessionRoomActivity> controller = enterFromHome();
        TMTutorSessionRoomActivity activity = controller.get();
        String token = activity.getIntent().getStringExtra("userId"); // EnterCloundCourse's

        // the room: the teacher is on the student's screen, the student in the teacher's room
        TextView consultantName = activity.findViewById(R.id.consultantName);
        await(() -> "Tom".equals(consultantName.getText().toString()));
        String studentToken = teacherGets("id", "onUserIn").getJSONObject("user").getString("token");
        assertEquals(token, teacherGets("action", "onUserIn").getJSONObject("user").getString("token"));

        // chat both ways
        teacherRoom.emit("CHAT", new JSONObject("{sender:'t1',name:'Tom',role:'" + SienaConfig.ROLE_COORDINATOR + "',timestamp:'1',"
                + "msg:{type:'TEXT',content:'Hello Amy'},receiver:{type:'ALL',user:[]}}").toString());
        ListView chat = activity.findViewById(R.id.chatListView);
        await(() -> chat.getAdapter().getCount() == 1);
        assertEquals("Hello Amy", ((ChatMessage) chat.getAdapter().getItem(0)).msg.content);
        ((EditText) activity.findViewById(R.id.chatEditText)).setText("Hi Tom");
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals("Hi Tom", teacherGets("sender", token).getJSONObject("msg").getString("content"));
        await(() -> chat.getAdapter().getCount() == 2);

        // the whiteboard: the teacher's shape appears; the student's undo takes it off both boards
        WhiteboardContainer board = activity.findViewById(R.id.whiteboardcontainer);
        int pages = SessionInfoArea.material(course.materialSn, course.title).pages; // the course's material
        await(() -> board.whiteboard.getMaterialTotalNum() == pages);
        teacherRoom.emit("WB", new JSONObject("{action:'ADD',objId:'s1',shape:{name:'RECTANGLE'},x:'10',y:'10',w:'50',h:'40',"
                + "strokeWidth:'2',strokeColor:'255',fillColor:'0',position:{h:'0',s:'0',v:'0'},sender:'t1',receiver:{type:'ALL'}}").toString());
        await(() -> board.whiteboard.getChild("s1") != null);
        activity.findViewById(R.id.penForOpenButton).performClick();
        activity.findViewById(R.id.backNormalButton).performClick();
        assertEquals("s1", teacherGets("action", "REMOVE").getString("objId"));
        await(() -> board.whiteboard.getChild("s1") == null);

        // leaving (the first-time guide closed first: the room showed no error), confirmed: the teacher sees the student go
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (owner(d) != activity || !d.isShowing()) continue; // Home's own pop-ups lie under the room
            TextView msg = d.findViewById(R.id.msgTextView);
            assertTrue("the room showed: " + (msg != null ? msg.getText() : ""), d.findViewById(R.id.positiveButton) == null);
            d.findViewById(R.id.tv_close).performClick();
        }
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(studentToken, teacherGets("id", "onUserOut").getString("userToken"));
        assertEquals(token, teacherGets("action", "onUserOut").getString("token"));
        assertFalse("the app closed", ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void refusedEntryShowsTheClassErrorAndCloses() throws Exception {
        // a token the TutorMeet+ API does not know (no class entered): it refuses the entry
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TMTutorSessionRoomActivity.class)
                .putExtra("userId", "tmplus-none").putExtra("sessionTypeSn", LorviDorPlayActivity.ROOM_TYPE_TWO_WAY_VIDEO_4);
        TMTutorSessionRoomActivity activity = Robolectric.buildActivity(TMTutorSessionRoomActivity.class, intent).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.msgTextView) != null
                && activity.getString(R.string.class_error_001_003).equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msgTextView)).getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(activity.isFinishing());
    }
}
