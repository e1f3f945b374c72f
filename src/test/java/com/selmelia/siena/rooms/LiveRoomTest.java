package com.selmelia.siena.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.selmelia.siena.Calls;
import com.selmelia.siena.SienaConfig;
import com.selmelia.siena.UserInfo;
import com.selmelia.siena.clients.RoomClientBase;

import io.socket.emitter.Emitter;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Which participants a live room connects to, and what it receives from each, as the room server's events arrive.
 * WebRTC's native engine cannot load here: ShadowPeerConnectionFactory stands in for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "org.webrtc", shadows = ShadowPeerConnectionFactory.class)
public class LiveRoomTest {
    private final Calls calls = new Calls();
    private UserInfo me;

    @Before
    public void setUp() {
        // no room server here (a URL the client cannot parse): events are handed over as its listener gets them
        SienaConfig.CAGLIARI_SERVER_URI = "http://127.0.0.1 ";
        me = new UserInfo();
        me.userId = "u1";
        me.name = "Amy";
        me.sessionRoomId = "room1";
        me.isMe = true;
    }

    private LiveRoom enter(String role, String roomType) throws Exception {
        me.role = role;
        me.roomType = roomType;
        LiveRoom room = new LiveRoom(RuntimeEnvironment.getApplication(), me, calls.of(RoomBase.RoomCallback.class));
        deliver(room, "{id:'onEnterRoomRes',user:{token:'tok-u1',name:'u1',role:'" + role + "',displayName:'Amy'},existingUsers:["
                + "{token:'tok-t1',name:'t1',role:'" + SienaConfig.ROLE_COORDINATOR + "',displayName:'Tom'},"
                + "{token:'tok-u2',name:'u2',role:'" + SienaConfig.ROLE_USER + "',displayName:'Ben'},"
                + "{token:'tok-it',name:'it1',role:'" + SienaConfig.ROLE_IT + "',displayName:'IT'},"
                + "{token:'tok-sc',name:'sc1',role:'" + SienaConfig.ROLE_SCREEN + "',displayName:'Screen'}]}");
        return room;
    }

    /** Hands an event to the room's listener on its channel, as the socket.io client does. */
    private static void deliver(LiveRoomBase room, String event) throws Exception {
        Field f = LiveRoomBase.class.getDeclaredField("onNewLiveRoomMessage");
        f.setAccessible(true);
        ((Emitter.Listener) f.get(room)).call(new JSONObject(event));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** name -> "video,audio" received from that participant */
    private static Map<String, String> connections(RoomBase room) {
        Map<String, String> m = new TreeMap<>();
        for (RoomClientBase c : room.clients) {
            m.put(c.name, c.receiveVideo + "," + c.receiveAudio);
        }
        return m;
    }

    @Test
    public void studentReceivesTeacherAndScreenAndHearsClassmates() throws Exception {
        LiveRoom room = enter(SienaConfig.ROLE_USER, SienaConfig.ROOM_CONFERENCE);
        assertNotNull(calls.last("onEnteredCallback"));
        assertEquals("tok-u1", RoomBase.token);
        assertEquals("{sc1=true,false, t1=true,true, u1=false,false, u2=false,true}", connections(room).toString());
        assertEquals("u1", room.senderClient.name);
        assertEquals(5 - 1, calls.count("onUserEnter"));
    }

    @Test
    public void coordinatorSeesAndHearsEveryone() throws Exception {
        LiveRoom room = enter(SienaConfig.ROLE_COORDINATOR, SienaConfig.ROOM_CONFERENCE);
        assertEquals("{sc1=true,false, t1=true,true, u1=false,false, u2=true,true}", connections(room).toString());
    }

    @Test
    public void lobbyConnectsOnlyToTeacherAndScreen() throws Exception {
        LiveRoom room = enter(SienaConfig.ROLE_USER, SienaConfig.ROOM_LOBBY);
        assertEquals("{sc1=true,false, t1=true,true}", connections(room).toString());
        assertNull(room.senderClient);
    }

    @Test
    public void participantsComeAndGo() throws Exception {
        LiveRoom room = enter(SienaConfig.ROLE_USER, SienaConfig.ROOM_CONFERENCE);
        deliver(room, "{id:'onUserIn',user:{token:'tok-u3',name:'u3',role:'" + SienaConfig.ROLE_USER + "',displayName:'Cat'}}");
        assertEquals("false,true", connections(room).get("u3"));
        assertEquals("u3", ((UserInfo) calls.last("onUserEnter")[0]).userId);

        deliver(room, "{id:'onUserOut',userToken:'tok-t1'}");
        assertNull(connections(room).get("t1"));
        assertEquals("t1", ((UserInfo) calls.last("onUserLeave")[0]).userId);

        deliver(room, "{id:'onError',code:'008',msg:'kms down'}");
        assertEquals("008", ((JSONObject) calls.last("onError")[0]).getString("code"));
        deliver(room, "{id:'onRoomClosed'}");
        assertNotNull(calls.last("onRoomClosed"));
    }
}
