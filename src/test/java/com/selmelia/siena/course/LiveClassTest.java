package com.selmelia.siena.course;

import static com.selmelia.renronex_android.ClassScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorvidor.whiteboardmodule.WhiteboardContainer;
import com.selmelia.player.media.IjkVideoView;
import com.selmelia.siena.Calls;
import com.selmelia.siena.LocalBackend;
import com.selmelia.siena.RoomInfo;
import com.selmelia.siena.SienaConfig;
import com.selmelia.siena.UserInfo;
import com.selmelia.siena.rooms.ShadowPeerConnectionFactory;
import com.selmelia.siena.wrapper.SocketIOWrapper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Entering a TM+ class: memberInfo from the TutorMeet+ API, then the room. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "org.webrtc", shadows = ShadowPeerConnectionFactory.class)
public class LiveClassTest {
    private LocalBackend backend;
    private final Calls calls = new Calls();
    private WhiteboardContainer board;
    private UserInfo me;
    private LiveClass liveClass;

    @Before
    public void setUp() throws Exception {
        backend = new LocalBackend();
        SienaConfig.LOG_SERVICE_URI = backend.url();
        SienaConfig.APM_SERVICE_URI = backend.url() + "/apm?";
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Fresco's SoLoader needs a native library folder, which Robolectric leaves unset
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        board = new WhiteboardContainer(RuntimeEnvironment.getApplication());
        me = new UserInfo();
        me.userId = "u1";
        liveClass = new LiveClass(RuntimeEnvironment.getApplication(), calls.of(LiveClassAppLayerCallback.class), me, board);
    }

    @After
    public void tearDown() {
        liveClass.leave(SienaConfig.LEAVE_TYPE_EXIT);
        backend.stop();
    }

    private void serveMemberInfo(int roomStatus, String roomType) {
        // the room's socket servers are not running here: their hosts are URLs the socket.io client cannot parse
        backend.answers.put("/tutormeetplus/webapi/1/enterRoom/memberInfo/u1", "{data:{roomStatus:" + roomStatus + ","
                + "memberInfo:{role:'" + SienaConfig.ROLE_USER + "',userName:'Amy',roomType:'" + roomType + "',sessionRoomId:'room1',"
                + "log:{userSn:7,userType:1,sessionSn:'S1',compStatus:'0'}},"
                + "serverInfo:{consoleHost:'" + backend.url() + "',cagliariHost:'http://127.0.0.1 ',milanoHost:'" + backend.url() + "',"
                + "manarolaHost:'http://127.0.0.1 ',cagliariSock:'',cdnHost:'',relayIP:'',kmsIP:''}}}");
    }

    @Test
    public void lobbyClassShowsTheTeachersStream() throws Exception {
        serveMemberInfo(1, SienaConfig.ROOM_LOBBY_HLS);
        backend.answers.put("/api/v1/livestream/u1", "{data:{Delay:2,StreamUrl:'" + backend.url() + "/live/room1.m3u8'}}");
        liveClass.enter();
        await(() -> calls.last("onEnter") != null);
        assertEquals("room1", ((RoomInfo) calls.last("onRoomInfo")[0]).memberInfo.sessionRoomId);
        assertEquals("Amy", me.name);
        assertEquals(backend.url() + "/TutorConsolePlus", SienaConfig.CONSOLE_SERVER_URI);

        // the teacher comes in (Manarola signal): the lobby asks for the stream and shows it
        SocketIOWrapper wrapper = (SocketIOWrapper) board.whiteboard.wbEventInterface;
        wrapper.newSignalMessage(new JSONObject("{action:'onUserIn',user:{token:'t1',role:'" + SienaConfig.ROLE_COORDINATOR + "',displayName:'Tom'}}"));
        await(() -> calls.last("onUserEnter") != null);
        assertEquals("t1", ((UserInfo) calls.last("onUserEnter")[0]).userId);
        assertTrue(calls.last("onUserEnter")[1] instanceof IjkVideoView);
        assertEquals("t1", liveClass.getParticipantList().get(0).userId);
        await(() -> calls.last("onPlayerOnSucceed") != null);
    }

    @Test
    public void finishedClassIsClosedWithoutARoom() throws Exception {
        serveMemberInfo(4, SienaConfig.ROOM_CONFERENCE);
        liveClass.enter();
        await(() -> calls.last("onRoomClose") != null);
        assertNull(calls.last("onEnter"));
        assertNull(board.whiteboard.wbEventInterface);
    }

    @Test
    public void enteringAgainAfterAFailedMemberInfoReachesTheRoom() throws Exception {
        // a failed memberInfo answer left the class "entering", so a later enter() did nothing
        liveClass.enter(); // memberInfo not served yet: 404
        await(() -> calls.last("onError") != null);
        assertEquals("003", calls.last("onError")[0]);
        serveMemberInfo(4, SienaConfig.ROOM_CONFERENCE);
        liveClass.enter();
        await(() -> calls.last("onRoomInfo") != null);
        assertEquals("room1", ((RoomInfo) calls.last("onRoomInfo")[0]).memberInfo.sessionRoomId);
    }
}
