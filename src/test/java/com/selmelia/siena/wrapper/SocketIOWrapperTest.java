package com.selmelia.siena.wrapper;

import static com.selmelia.renronex_android.ClassScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorvidor.whiteboardmodule.WhiteboardContainer;
import com.selmelia.siena.Calls;
import com.selmelia.siena.LocalBackend;
import com.selmelia.siena.SienaConfig;
import com.selmelia.siena.UserInfo;
import com.selmelia.siena.rooms.RoomBase;
import com.selmelia.siena.wrapper.struct.ChatMessage;
import com.selmelia.siena.wrapper.struct.PrivateChatMessage;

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

/** The rules SocketIOWrapper applies to the room events the socket.io client hands it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketIOWrapperTest {
    private LocalBackend backend;
    private final Calls calls = new Calls();
    private WhiteboardContainer board;
    private SocketIOWrapper wrapper;

    @Before
    public void setUp() throws Exception {
        backend = new LocalBackend();
        backend.answers.put("/materials/room1/index.json", "{\"files\":[{\"img\":\"p1.png\"},{\"img\":\"p2.png\"},{\"img\":\"p3.png\"}]}");
        SienaConfig.MILANO_SERVER_URI = backend.url();
        SienaConfig.APM_SERVICE_URI = backend.url() + "/apm?";
        // no Manarola server here (a URL the client cannot parse): events are handed over as its listeners do
        SienaConfig.MANAROLA_SERVER_URI = "http://127.0.0.1 ";
        UserInfo me = new UserInfo();
        me.userId = "u1";
        me.name = "Amy";
        me.role = SienaConfig.ROLE_USER;
        me.sessionRoomId = "room1";
        // Fresco's SoLoader needs a native library folder, which Robolectric leaves unset
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        board = new WhiteboardContainer(RuntimeEnvironment.getApplication());
        wrapper = new SocketIOWrapper(me, board, calls.of(RoomBase.RoomCallback.class), false);
        await(() -> calls.last("onMaterialTotalPageUpdate") != null);
    }

    @After
    public void tearDown() {
        wrapper.close();
        backend.stop();
    }

    private static JSONObject chat(String sender, String role, String text, String receiverType, String resource) throws Exception {
        return new JSONObject("{sender:'" + sender + "',role:'" + role + "',name:'N',timestamp:1,msg:{type:'TEXT',content:'" + text + "'},"
                + "receiver:{type:'" + receiverType + "'}" + (resource == null ? "" : ",resource:" + resource) + "}");
    }

    @Test
    public void chatIsSplitIntoPublicAndPrivateAndConsultantStatusIsDropped() throws Exception {
        wrapper.newChatMessage(chat("t1", SienaConfig.ROLE_COORDINATOR, "Hello", "ALL", null));
        List<?> pub = (List<?>) calls.last("onChatMessageUpdate")[0];
        assertEquals("Hello", ((ChatMessage) pub.get(0)).msg.content);

        wrapper.newChatMessage(chat("it1", SienaConfig.ROLE_IT, "Can you hear me?", "SINGLE", null));
        assertEquals("Can you hear me?", ((PrivateChatMessage) calls.last("onPrivateChatMsg")[0]).msg);
        assertEquals(1, calls.count("onChatMessageUpdate"));

        wrapper.newChatMessage(chat("u2", SienaConfig.ROLE_USER, "", "SINGLE", "{type:'TO_CONSULTANT',id:'1001'}"));
        assertEquals(1, calls.count("onChatMessageUpdate"));
        assertEquals(1, calls.count("onPrivateChatMsg"));

        wrapper.newSignalMessage(new JSONObject().put("action", "getChatHistory").put("data", new org.json.JSONArray()
                .put(chat("t1", SienaConfig.ROLE_COORDINATOR, "Welcome", "ALL", null))
                .put(chat("it1", SienaConfig.ROLE_IT, "Hi", "SINGLE", null))
                .put(chat("u2", SienaConfig.ROLE_USER, "", "SINGLE", "{type:'TO_CONSULTANT',id:'1000'}"))));
        List<?> history = (List<?>) calls.last("onChatMessageUpdate")[0];
        assertEquals(1, history.size());
        assertEquals("Welcome", ((ChatMessage) history.get(0)).msg.content);
        assertEquals("Hi", ((PrivateChatMessage) calls.last("onPrivateChatMsg")[0]).msg);
    }

    @Test
    public void aPrivateMessageInAnArrayOfChatStaysOutOfThePublicChat() throws Exception {
        // a one-to-one message arriving in an array of chat messages was also added to the public chat
        wrapper.newChatMessage(new org.json.JSONArray()
                .put(chat("t1", SienaConfig.ROLE_COORDINATOR, "Hello all", "ALL", null))
                .put(chat("it1", SienaConfig.ROLE_IT, "Only for you", "SINGLE", null)));
        assertEquals("Only for you", ((PrivateChatMessage) calls.last("onPrivateChatMsg")[0]).msg);
        List<?> pub = (List<?>) calls.last("onChatMessageUpdate")[0];
        assertEquals(1, pub.size());
        assertEquals("Hello all", ((ChatMessage) pub.get(0)).msg.content);
    }

    @Test
    public void roomSignalsReachTheClassroom() throws Exception {
        wrapper.newSignalMessage(new JSONObject("{action:'onRoomInfo',data:{'chat.silence':'student',isUserSilenced:true,'whiteboard.pagingEnabled':false}}"));
        assertEquals(true, calls.last("onChatSilence")[0]);
        assertEquals(true, calls.last("onUserSilenceStateChanged")[0]);
        assertEquals(false, calls.last("onMateriaLock")[0]);
        wrapper.newSignalMessage(new JSONObject("{action:'setState',data:{key:'chat.silence',value:'none'}}"));
        assertEquals(false, calls.last("onChatSilence")[0]);

        wrapper.newSignalMessage(new JSONObject("{action:'onUserIn',user:{token:'t1',role:'" + SienaConfig.ROLE_COORDINATOR + "',displayName:'Tom'}}"));
        assertEquals("t1", ((UserInfo) calls.last("onCoordinatorIn")[0]).userId);
        wrapper.newSignalMessage(new JSONObject("{action:'onUserOut',token:'u2'}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(calls.last("onCoordinatorOut"));
        wrapper.newSignalMessage(new JSONObject("{action:'onUserOut',token:'t1'}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(calls.last("onCoordinatorOut"));

        wrapper.newSignalMessage(new JSONObject("{action:'onCount',data:'5'}"));
        assertEquals(5, calls.last("onPeopleCount")[0]);
        wrapper.newSignalMessage(new JSONObject("{action:'prepareToDisconnect',data:'roomIsFull'}"));
        assertNotNull(calls.last("onRoomIsFull"));
        wrapper.newSignalMessage(new JSONObject("{action:'prepareToDisconnect',data:'userIsBanned'}"));
        assertNotNull(calls.last("onUserIsBanned"));
        wrapper.newSignalMessage(new JSONObject("{action:'onKickoff'}"));
        assertEquals("u1", ((UserInfo) calls.last("onUserLeave")[0]).userId);
    }

    @Test
    public void coordinatorEventsWaitForTheStreamDelay() throws Exception {
        wrapper.setHLSRoom(true);
        wrapper.setMsgDelay(3);
        wrapper.newChatMessage(chat("t1", SienaConfig.ROLE_COORDINATOR, "Look here", "ALL", null));
        wrapper.newChatMessage(chat("u2", SienaConfig.ROLE_USER, "Hi all", "ALL", null));
        wrapper.newSignalMessage(new JSONObject("{action:'onRoomClosed'}"));
        assertEquals(1, calls.count("onChatMessageUpdate"));
        assertEquals("Hi all", ((ChatMessage) ((List<?>) calls.last("onChatMessageUpdate")[0]).get(0)).msg.content);

        shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
        assertNull(calls.last("onRoomClosed"));
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertNotNull(calls.last("onRoomClosed"));
        assertEquals("Look here", ((ChatMessage) ((List<?>) calls.last("onChatMessageUpdate")[0]).get(0)).msg.content);
    }

    @Test
    public void whiteboardShowsTheCurrentPageOnly() throws Exception {
        assertEquals(3, calls.last("onMaterialTotalPageUpdate")[0]);
        wrapper.newWhiteboardMessage(new JSONObject("{action:'ADD',objId:'s1',shape:{name:'RECTANGLE'},x:'10',y:'10',w:'50',h:'40',"
                + "strokeWidth:'2',strokeColor:'255',fillColor:'0',position:{h:'0',s:'0',v:'0'}}"));
        wrapper.newWhiteboardMessage(new JSONObject("{action:'ADD',objId:'s2',shape:{name:'CIRCLE'},x:'10',y:'10',w:'50',h:'40',"
                + "strokeWidth:'2',strokeColor:'255',fillColor:'0',position:{h:'1',s:'0',v:'0'}}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(board.whiteboard.getChild("s1"));
        assertNull(board.whiteboard.getChild("s2"));

        wrapper.newWhiteboardMessage(new JSONObject("{action:'REMOVE',objId:'s1',position:{h:'0',s:'0',v:'0'}}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(board.whiteboard.getChild("s1"));

        wrapper.newMaterialMessage(new JSONObject("{action:{type:'FLIP',position:{h:3,s:0,v:0}}}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, calls.last("onMaterialCurrentPageUpdate")[0]);
    }

    @Test
    public void repeatedConnectErrorsAreReportedAsAManarolaError() throws Exception {
        for (int i = 1; i < SienaConfig.MANAROLA_RECONNECTION_TIMES; i++) {
            wrapper.onConnectError();
        }
        assertNull(calls.last("onError"));
        wrapper.onConnectError();
        JSONObject error = (JSONObject) calls.last("onError")[0];
        assertEquals("Manarola", error.getString("service"));
        assertEquals("007", error.getString("code"));
    }
}
