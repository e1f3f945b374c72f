package com.selmelia.sessionroomlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.sessionroommodule.Connection;
import com.selmelia.sessionroommodule.ConnectionParams;
import com.selmelia.sessionroommodule.TutorMeetConstants;
import com.selmelia.sessionroommodule.Utils;
import com.selmelia.whiteboardmodule.Whiteboard;
import com.selmelia.whiteboardmodule.WhiteboardContainer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.vjr.stub.rtmp.ClassroomServer;
import com.vjr.stub.rtmp.Room;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * The live classroom against the classroom server stand-in: entering, the users, chat both ways, the consultant's
 * page turns and strokes, IT support, leaving; and a room the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = { ShadowFFmpegNDK.class, ShadowLicensedNetConnection.class },
    instrumentedPackages = { "com.selmelia.sessionroommodule", "com.quanoria.uv.client.rtmp" })
public class SessionRoomTest {

    private static final String ROOM = "1001_2019010110001";
    private static final String USER = "Amy~5001";

    private ClassroomServer server;
    private HttpServer web;
    private ActivityController<SessionRoomActivity> controller;

    @Before
    public void setUp() throws IOException {
        // Fresco's SoLoader wants a native library folder
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        server = new ClassroomServer();
        server.start(0);
        // the TutorMeet web server (session and chat logs, talk time): takes everything; a help message (log.do's
        // addHelpMsg) gets its id, 1, and the type it was posted with
        web = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        web.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                final String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                final Matcher type = Pattern.compile("&type=(\\d+)").matcher(form);
                final String code = form.startsWith("action=addHelpMsg") && type.find() ? "1|" + type.group(1) : "";
                final byte[] body = ("{\"status\":\"0\",\"code\":\"" + code + "\"}").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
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

    private SessionRoomActivity enter(String room) {
        final ConnectionParams params = new ConnectionParams();
        params.sessionRoomId = room.split("_")[0];
        params.sessionSn = room.split("_")[1];
        params.roomType = TutorMeetConstants.ROOM_TYPE_JR_CONFERENCE;
        params.role = TutorMeetConstants.ROLE_STUDENT;
        params.userName = USER;
        params.userSn = "5001";
        params.cname = "Amy";
        params.compStatus = TutorMeetConstants.COMPSTATUS_VIP_JUNIOR;
        params.serverUrl = "127.0.0.1:" + server.getPort();
        final String webHost = "127.0.0.1:" + web.getAddress().getPort();
        final Intent intent = new Intent(Intent.ACTION_VIEW)
            .putExtra("connectionParams", params)
            .putExtra("consultantNameText", "Tom")
            .putExtra("KEY_CONSOLE_HOST", "127.0.0.1:" + server.getPort())
            .putExtra("KEY_MOBAPI_HOST", webHost)
            .putExtra("KEY_LOG_HOST", webHost)
            .putExtra("KEY_MATERIAL_HOST", "")
            .putExtra("KEY_PLAYBACK_WEB_HOST", webHost);
        controller = Robolectric.buildActivity(SessionRoomActivity.class, intent);
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    /** Runs the main looper until the condition holds (the room's events arrive on other threads). */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        final long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static boolean hasMessage(Adapter chat, String text) {
        for (int i = 0; i < chat.getCount(); i++) {
            if (text.equals(((Utils.ChatMessage) chat.getItem(i)).msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void enterFollowTheRoomChatAndLeave() throws Exception {
        final Room room = server.openRoom(ROOM);
        room.addUser("Tom~9001", TutorMeetConstants.ROLE_COORDINATOR, "tom_stream");
        room.setPageCount(3);
        final SessionRoomActivity activity = enter(ROOM);

        // the app is in the room's user list; the consultant already there opens the chat and shows the video
        waitFor("the app's user in the room", () -> room.users().containsKey(USER));
        final EditText chatEditText = (EditText) activity.findViewById(R.id.chatEditText);
        waitFor("the consultant", () -> chatEditText.isEnabled()
            && activity.findViewById(R.id.consultantVideoView).getVisibility() == View.VISIBLE);
        // a student coming in joins the class's students
        room.addUser("Ben~5002", TutorMeetConstants.ROLE_STUDENT, "Ben~5002");
        final ViewGroup students = (ViewGroup) activity.findViewById(R.id.panelContent);
        waitFor("the other student", () -> students.getChildCount() == 1
            && "Ben".equals(((TextView) students.getChildAt(0).findViewById(R.id.userNameText)).getText().toString()));
        // the users list (the volume setting) holds the consultant first, then the other student
        activity.getSessionToolBar().findViewById(R.id.volumeSetting).performClick();
        final View popup = activity.findViewById(R.id.activity_main_tooltipRelativeLayout);
        waitFor("the users list", () -> popup.findViewById(R.id.popupListView) != null
            && ((ListView) popup.findViewById(R.id.popupListView)).getCount() == 2);
        final Adapter users = ((ListView) popup.findViewById(R.id.popupListView)).getAdapter();
        assertEquals("Tom", ((Connection.NetStreamItem) users.getItem(0)).getDisplayName());
        assertEquals("Ben", ((Connection.NetStreamItem) users.getItem(1)).getDisplayName());
        activity.findViewById(R.id.maskView).performClick();
        final TextView allPages = (TextView) activity.findViewById(R.id.allPageTextView);
        waitFor("the page count", () -> "3".equals(allPages.getText().toString()));

        // a chat line goes to the room with the user's name, and shows in the user's chat
        chatEditText.setText("Hello Tom");
        activity.findViewById(R.id.submitButton).performClick();
        final Object[] sent = room.awaitCall("msgFromClient", 5000);
        assertNotNull("no chat line reached the room", sent);
        final Map<?, ?> line = (Map<?, ?>) sent[0];
        assertEquals(USER, line.get("username"));
        assertEquals(TutorMeetConstants.EVERYONE, line.get("receiver"));
        assertTrue(String.valueOf(line.get("msg")), String.valueOf(line.get("msg")).matches("<h1>Amy \\d\\d:\\d\\d:\\d\\d</h1><h3>Hello Tom</h3>"));
        final Adapter chat = ((ListView) activity.findViewById(R.id.chatListView)).getAdapter();
        waitFor("the user's own line", () -> hasMessage(chat, "Hello Tom"));
        // the consultant's answer comes back through the room
        room.chat("Tom~9001", "Hi Amy");
        waitFor("the consultant's line", () -> hasMessage(chat, "Hi Amy"));

        // the consultant turns to page 3 and draws a line on it
        room.turnPage(2);
        final TextView nowPage = (TextView) activity.findViewById(R.id.nowPageTextView);
        waitFor("the page turn", () -> "3".equals(nowPage.getText().toString()));
        // the student turns back and forward again (her own view of the material)
        activity.findViewById(R.id.backButton).performClick();
        waitFor("her page turn back", () -> "2".equals(nowPage.getText().toString()));
        activity.findViewById(R.id.forwardButton).performClick();
        waitFor("her page turn forward", () -> "3".equals(nowPage.getText().toString()));
        final int line1 = room.drawShape("1", 10, 20, "", 100, 50, 2, 0xff0000, 0);
        final Whiteboard whiteboard = ((WhiteboardContainer) ((RelativeLayout) activity.findViewById(R.id.materialLayout)).getChildAt(0)).whiteboard;
        waitFor("the stroke", () -> whiteboard.getChild(String.valueOf(line1)) != null
            && whiteboard.getChild(String.valueOf(line1)).getVisibility() == View.VISIBLE);

        // leaving takes the user out of the room
        controller.pause().stop().destroy();
        controller = null;
        waitFor("the user leaving", () -> !room.users().containsKey(USER));
    }

    @Test
    public void sixOtherStudentsAllShowInTheStudentsPanel() throws Exception {
        // with six or more other students the avatar index ran past the six avatars and the room crashed
        final Room room = server.openRoom(ROOM);
        final SessionRoomActivity activity = enter(ROOM);
        waitFor("the app's user in the room", () -> room.users().containsKey(USER));
        for (int i = 2; i <= 7; i++) {
            room.addUser("Student" + i + "~500" + i, TutorMeetConstants.ROLE_STUDENT, "Student" + i + "~500" + i);
        }
        final ViewGroup students = (ViewGroup) activity.findViewById(R.id.panelContent);
        waitFor("the six other students", () -> students.getChildCount() == 6);
        assertEquals("Student7", ((TextView) students.getChildAt(5).findViewById(R.id.userNameText)).getText().toString());
    }

    @Test
    public void askingItSupportReachesTheConsoleAndTheAnswerComesBack() throws Exception {
        final Room room = server.openRoom(ROOM);
        final SessionRoomActivity activity = enter(ROOM);
        waitFor("the app's user in the room", () -> room.users().containsKey(USER));

        // the user picks a problem from IT support's list and sends it: logged (log.do gives its id), then to the console
        activity.getSessionToolBar().findViewById(R.id.talkToIT).performClick();
        final View popup = activity.findViewById(R.id.activity_main_tooltipRelativeLayout);
        waitFor("IT support's list", () -> popup.findViewById(R.id.popupListView) != null
            && ((ListView) popup.findViewById(R.id.popupListView)).getCount() > 0);
        final ListView problems = (ListView) popup.findViewById(R.id.popupListView);
        problems.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        final String problem = activity.getResources().getStringArray(R.array.talkToItArray)[0];
        final Object[] help = server.console().awaitCall("custSuptMsgFromClient4", 5000);
        assertNotNull("no help message reached the support console", help);
        assertEquals(problem, help[0]);
        assertEquals(TutorMeetConstants.CUSTOMER_SUPPORT, help[2]);
        assertEquals(ROOM, help[4]);
        assertEquals(Integer.parseInt(activity.getResources().getStringArray(R.array.talkToItArrayID)[0]), ((Number) help[6]).intValue());
        assertEquals("1", help[8]);

        // IT support answers: the help chat shows the answer and the box to write back, and the reply reaches the console
        room.chatTo("IT~0", USER, "Please check your headset");
        activity.getSessionToolBar().findViewById(R.id.helpMsg).performClick();
        final Adapter itChat = ((ListView) popup.findViewById(R.id.chatListView)).getAdapter();
        waitFor("IT support's answer", () -> hasMessage(itChat, "Please check your headset")
            && popup.findViewById(R.id.chat_content).getVisibility() == View.VISIBLE);
        ((EditText) popup.findViewById(R.id.chatEditText)).setText("It works now");
        popup.findViewById(R.id.submitButton).performClick();
        final Object[] reply = server.console().awaitCall("custSuptMsgFromClient4", 5000);
        assertNotNull("the reply did not reach the support console", reply);
        assertEquals("It works now", reply[0]);
    }

    @Test
    public void aRoomTheServerRefusesShowsTheAppsMessage() throws Exception {
        final SessionRoomActivity activity = enter("1002_2019010110002");
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null
            && ShadowDialog.getLatestDialog().findViewById(R.id.msgTextView) != null
            && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msgTextView)).getText().length() > 0);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.exception_default, 200001),
            ((TextView) dialog.findViewById(R.id.msgTextView)).getText().toString());
    }
}
