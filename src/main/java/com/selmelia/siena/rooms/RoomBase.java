/*
 * Abstract base for one live-room session that sets up WebRTC and a Socket.IO connection, sends
 * room messages and reports errors to a RoomCallback. The constructor initializes the
 * PeerConnectionFactory tracer and globals, builds the socket URI from SienaConfig, and starts a
 * LooperExecutor. enterRoom and leaveRoom build JSON messages and send them through sendRoomEvent
 * on the TUTORMEETS_LIVE channel. leaveRoom closes the socket after its message is sent, and
 * close() stops the tracer started in the constructor. The two protected socket listeners share a
 * counter of consecutive connect failures and report every third one through onError.
 */
package com.selmelia.siena.rooms;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.selmelia.siena.SienaConfig;
import com.selmelia.siena.UserInfo;
import com.selmelia.siena.clients.LiveRoomClient;
import com.selmelia.siena.clients.RoomClientBase;
import com.selmelia.siena.course.struct.MediaStats;
import com.selmelia.siena.util.LogUploadUtils;
import com.selmelia.siena.util.LooperExecutor;
import com.selmelia.siena.wrapper.struct.ChatMessage;
import com.selmelia.siena.wrapper.struct.PrivateChatMessage;
import com.selmelia.siena.wrapper.struct.Questionnaire;
import com.selmelia.socketio.SocketIoBase;

import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnectionFactory;

public abstract class RoomBase {

    /**
     * Receiver for room events. Within this class only onError and onMediaStats are invoked; the
     * other methods are not called here.
     */
    public interface RoomCallback {
        //对方加入
        void onUserEnter(UserInfo userInfo, View view);
        //对方离开
        void onUserLeave(UserInfo userInfo, View view);

        void onChatMessageUpdate(List<ChatMessage> msgs);
        void onPrivateChatMsg(PrivateChatMessage msg);

        void onQuestionnaireStart(Questionnaire.Detail detail);
        void onQuestionnaireStop(Questionnaire.Result result);

        void onMateriaLock(boolean isLock);
        void onUserSilenceStateChanged(boolean isSilenced);
        void onChatSilence(boolean isSilenced);

        void onForceRefresh();
        void onPeopleCount(int count);
        void onPlayEnd(long duration);
        void onRoomClosed();
        void onPlayerOnError();

        void onRoomIsFull();
        void onUserIsBanned();

        //客户端socket返回的error信息
        void onError(JSONObject jsonObject);

        void onLeaveCallback();
        void onEnteredCallback();
        void onMediaStats(MediaStats stats);

        void onPositionCallback(long current);
        void onGetDurationCallback(long duration);
        void onPlayerStartSucceed();
        void onPlayerLoading(boolean isLoading);

        void onMaterialCurrentPageUpdate(int currentPagesNum);
        void onMaterialTotalPageUpdate(int totalPagesNum);

        void onMsgDelay(int delay);

        void onCoordinatorIn(UserInfo userInfo);
        void onCoordinatorOut();

        void onPlaySessionRoomId(String sessionRoodId);

        void onSystemBroadcast(String msg);
    }

    /**
     * Uses the WebRTC field-trial format "Name/Group/" to enable automatic resizing in the
     * MediaCodec video encoder.
     */
    private static final String FIELD_TRIAL_AUTOMATIC_RESIZE = "WebRTC-MediaCodecVideoEncoder-AutomaticResize/Enabled/";

    /**
     * Static, so it is shared by every room instance. leaveRoom reads it, but it is not assigned
     * anywhere in this class.
     */
    public static String token;
    public UserInfo userInfo;
    public Context context;
    public SocketIoBase socketIoBase;
    public LiveRoomClient senderClient;
    public LooperExecutor looperExecutor;
    /**
     * Static default of 5; it is not read in this class.
     */
    public static int micGainLevel = 5;
	/**
	 * Starts empty and is not filled or read in this class.
	 */
	public ArrayList<RoomClientBase> clients = new ArrayList<RoomClientBase>();

    protected RoomCallback mRoomCallback;

    public RoomBase(Context context, UserInfo userInfo, RoomCallback roomCallback) {

        {
            // The tracer started here is stopped and shut down by close().
            PeerConnectionFactory.initializeInternalTracer();
        }

        final boolean initializeAudio = true;
        final boolean initializeVideo = true;
        // Field trials are set before the Android globals, with both audio and video
        // initialization enabled.
        PeerConnectionFactory.initializeFieldTrials(FIELD_TRIAL_AUTOMATIC_RESIZE);
        PeerConnectionFactory.initializeAndroidGlobals(context, initializeAudio, initializeVideo, true);


        this.context = context;
        this.userInfo = userInfo;
        mRoomCallback = roomCallback;
        String uri;
        // With server URI "A" and an empty sock URI, uri is "A". With sock URI "B", uri becomes
        // "A/?cag=B".
        if (SienaConfig.CAGLIARI_SOCK_URI.isEmpty()) {
            uri = SienaConfig.CAGLIARI_SERVER_URI;
        } else {
            uri = SienaConfig.CAGLIARI_SERVER_URI + "/?cag=" + SienaConfig.CAGLIARI_SOCK_URI;
        }
        socketIoBase = new SocketIoBase(uri, true, true, 3);
        looperExecutor = new LooperExecutor();
        // The executor is started at once, although it is not used anywhere in this class.
        looperExecutor.requestStart();

    }

    /**
     * Uses the passed userInfo, not the field. It sends {id:"enterRoom", roomId,
     * user:{name:userId, role, displayName:name, mediaConstraint}}, where mediaConstraint holds
     * the audio/video flags.
     */
    public void enterRoom(UserInfo userInfo) {
        JSONObject json = new JSONObject();
        try {
            // A null userInfo throws here before any JSON is built, because only JSONException is
            // caught.
            LogUploadUtils.sendEvent("10", "1", "userInfo", userInfo.toString(), false);
            json.put("id", "enterRoom");
            json.put("roomId", userInfo.sessionRoomId);

            JSONObject jsonUser = new JSONObject();
            jsonUser.put("name", userInfo.userId);
            jsonUser.put("role", userInfo.role);
            jsonUser.put("displayName", userInfo.name);

            JSONObject jsonMediaConstraint = new JSONObject();
            jsonMediaConstraint.put("audio", userInfo.publishAudio);
            jsonMediaConstraint.put("video", userInfo.publishVideo);
            // The constraint object is nested as its string form, not as a JSON object.
            jsonUser.put("mediaConstraint", jsonMediaConstraint.toString());

            json.put("user", jsonUser);

            sendRoomEvent(SienaConfig.TUTORMEETS_LIVE, json);

        } catch (JSONException e) {
            e.printStackTrace();
            LogUploadUtils.sendEvent("10", "2", "exception", e.toString(), true);
        }
    }

    /**
     * Uses the userInfo field and the static token. The leave message is emitted before the socket
     * is closed, so it goes out on the still-open connection.
     */
    public void leaveRoom() {
        JSONObject json = new JSONObject();
        try {
            LogUploadUtils.sendEvent("10", "5", "userName", userInfo.name, false);
            json.put("id", "leaveRoom");
            json.put("token", token);
            sendRoomEvent(SienaConfig.TUTORMEETS_LIVE, json);
            if (socketIoBase != null) {
                socketIoBase.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUploadUtils.sendEvent("10", "6", "exception", e.toString(), true);
        }
    }

    /**
     * Logs the full payload, then emits it unchanged. It needs the socket created by the
     * constructor.
     */
    public void sendRoomEvent(String channleName, JSONObject jsonObject) {
        Log.d("siena", jsonObject.toString());
        socketIoBase.emitMessage(channleName, jsonObject);
    }

    /**
     * Only the tracer is torn down here; the socket is closed by leaveRoom.
     */
    public void close() {
            PeerConnectionFactory.stopInternalTracingCapture();
            PeerConnectionFactory.shutdownInternalTracer();
    }

    protected Emitter.Listener onConnectSucceed = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d("siena", "Cagliary onConnectSucceed");
            LogUploadUtils.sendEvent("10", "9", "onConnectSucceed", "Cagliary connected", false);
            // Resetting the counter on success means only consecutive failures add up to a report.
            connectErrorTimes = 0;
        }
    };

    /**
     * Counts consecutive connect failures. It is reset on success and each time an error is
     * reported.
     */
    private int connectErrorTimes = 0;
    protected Emitter.Listener onConnectError = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            Log.d("siena", "Cagliary ConnectError");
            connectErrorTimes++;
            // 连续三次连接失败后上报错误
            if (connectErrorTimes >= 3) {
                connectErrorTimes = 0;
                LogUploadUtils.sendEvent("10", "7", "onDisconnect", "Cagliary Disconnect", true);
                // Without a callback, the counter is still reset and the event is still logged.
                if (mRoomCallback != null) {
                    JSONObject errorJson = new JSONObject();
                    try {
                        errorJson.putOpt("service", "Cagliari");
                        errorJson.putOpt("code", "005");
                        errorJson.putOpt("msg", "Cagliari ConnectError");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If a put failed, onError still receives whatever fields were set.
                    mRoomCallback.onError(errorJson);
                }
            }
        }
    };

    /**
     * Reports in the same service/code/msg shape as the connect error, with service
     * "peerConntion". The error is dropped when no callback is set.
     */
    public void onPeerConnectionError(String code, String msg) {
        if (mRoomCallback != null) {
            JSONObject errorJson = new JSONObject();
            try {
                errorJson.putOpt("service", "peerConntion");
                errorJson.putOpt("code", code);
                errorJson.putOpt("msg", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mRoomCallback.onError(errorJson);
        }
    }

    public void onMediaStats(MediaStats mediaStats) {
        if (mRoomCallback != null) {
            mRoomCallback.onMediaStats(mediaStats);
        }
    }

}
