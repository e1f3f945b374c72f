/*
 * Runs a two-party WebRTC call on top of LiveRoomBase. It keeps one LiveRoomClient that publishes
 * the local camera and microphone, and a second that receives the other participant's media. The
 * constructor prepares both renderers on the main thread and then enters the room, and the
 * server's replies arrive through the listener methods this class implements on itself. The side
 * that joins second finds one existing user in onEnterRoomRes, builds both clients there and sends
 * the first offer. The first joiner instead remembers the peer from onUserIn and builds its
 * clients when that offer reaches addSdpOffer; answers and ICE candidates are then routed to the
 * sender or receiver client.
 */
package com.selmelia.siena.rooms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.selmelia.siena.UserInfo;
import com.selmelia.siena.clients.LiveRoomClient;
import com.selmelia.siena.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

public class P2PRoom extends LiveRoomBase implements LiveRoomBase.LiveRoomEventListener {
    /**
     * Shared GL context for both renderers and both clients. It is created inside the task the
     * constructor posts to the main thread, so it stays null until that task has run.
     */
    private EglBase rootEglBase;
    private SurfaceViewRenderer remoteRender;
    private SurfaceViewRenderer localRender;
    private RoomBase roomBase;
    /**
     * The enter-room reply is kept so that addSdpOffer can later build the sender client from this
     * user's own entry.
     */
    private JSONObject senderObj;
    /**
     * The latest user-joined message; addSdpOffer reads the peer's name, role, display name and
     * token from it.
     */
    private JSONObject receiverObj;
    /**
     * Token of the remote participant, taken either from existingUsers in the enter-room reply or
     * from onUserIn.
     */
    private String receiverToken;
    private LiveRoomClient receiverClient;

    public P2PRoom(final Context context, final UserInfo userInfo, final RoomCallback roomCallback) {
        super(context, userInfo, roomCallback);
        // The room's signaling events are handled by this class's own methods below.
        liveRoomEventListener = this;
        setLiveRoomEventListener();
        this.context = context;
        roomBase = this;
        // The renderers and the EGL context are created on the main looper, and enterRoom is
        // called only after they exist. This way the clients later built from the server's replies
        // receive renderers that are already initialised.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                localRender = new SurfaceViewRenderer(context);
                rootEglBase = EglBase.create();
                localRender.init(rootEglBase.getEglBaseContext(), null);
                remoteRender = new SurfaceViewRenderer(context);
                remoteRender.init(rootEglBase.getEglBaseContext(), null);
                enterRoom(userInfo);//enter room
            }
        });

    }

    /**
     * Builds the publishing client for this user from the "user" object of an enter-room reply. It
     * reports this user to the callback with the local renderer, or with no view when video is not
     * published, and adds the client to the inherited clients list.
     */
    public void createSenderClient(JSONObject json) {
        try {
            if (mRoomCallback != null) {
                mRoomCallback.onEnteredCallback();
            }
            String userid = json.getJSONObject("user").getString("name");
            String role = json.getJSONObject("user").getString("role");
            String name = json.getJSONObject("user").getString("displayName");
            UserInfo userInfo = new UserInfo();
            userInfo.userId = userid;
            userInfo.role = role;
            userInfo.name = name;
            senderClient = new LiveRoomClient(roomBase, looperExecutor, context, this.rootEglBase, localRender, null, receiverToken, userid, false, false, this.userInfo.publishVideo, this.userInfo.publishAudio);
            senderClient.userInfo = userInfo;
            // This client's offer goes out under the addSdpOffer command; the receiving client's
            // answer uses addSdpAnswer, which is set in addSdpOffer.
            senderClient.offerCmd = "addSdpOffer";
            if (mRoomCallback != null) {
                if (!this.userInfo.publishVideo) mRoomCallback.onUserEnter(userInfo, null);
                else
                    mRoomCallback.onUserEnter(userInfo, localRender);
            }
            clients.add(senderClient);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onIceCandidate(JSONObject json) {
        try {
            JSONObject iceObj = json.getJSONObject("candidate");
            IceCandidate candidateObj = new IceCandidate(iceObj.getString("sdpMid"), iceObj.getInt("sdpMLineIndex"), iceObj.getString("candidate"));
            if (CommonUtils.checkIceCandidate(candidateObj)) {
                // A candidate marked "send" belongs to the peer's sending side, so it feeds the
                // receiving connection; any other direction goes to the sending connection. The
                // matching client must already exist, and candidates rejected by
                // CommonUtils.checkIceCandidate are dropped.
                if(json.getString("dir").equals("send")){
                    receiverClient.peerConnectionClient.addRemoteIceCandidate(candidateObj);
                }else{
                    senderClient.peerConnectionClient.addRemoteIceCandidate(candidateObj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUserIn(JSONObject json) {
        // Only stored here; the clients for this peer are created when its offer arrives in
        // addSdpOffer.
        receiverObj = json;
        try {
            this.receiverToken = json.getJSONObject("user").getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserOut(JSONObject json) {
        // The peer leaving is passed on as a leave callback; no client is torn down here.
        if (mRoomCallback != null) {
            mRoomCallback.onLeaveCallback();
        }

    }

    @Override
    public void onEnterRoomRes(JSONObject json) {
        try {
            senderObj = json;
            if (mRoomCallback != null) {
                mRoomCallback.onEnteredCallback();
            }
            // token and existingParticipants are inherited fields filled from this reply.
            this.token = json.getJSONObject("user").getString("token");
            this.existingParticipants = json.getJSONArray("existingUsers");
            // Exactly one user already present means this side joined second and starts the
            // negotiation. With zero users it waits for onUserIn and addSdpOffer, and with more
            // than one it builds nothing.
            if (existingParticipants.length() == 1) {
                this.receiverToken = ((JSONObject) json.getJSONArray("existingUsers").get(0)).getString("token");
                String userid = ((JSONObject) json.getJSONArray("existingUsers").get(0)).getString("name");
                String role = ((JSONObject) json.getJSONArray("existingUsers").get(0)).getString("role");
                String name = ((JSONObject) json.getJSONArray("existingUsers").get(0)).getString("displayName");
                UserInfo userInfo = new UserInfo();
                userInfo.userId = userid;
                userInfo.role = role;
                userInfo.name = name;
                createSenderClient(json);
                Log.d("siena", this.existingParticipants.get(0) + " in room");
                // Receive-only client for the existing user: it gets the remote renderer and no
                // local renderer, and it publishes neither video nor audio.
                receiverClient = new LiveRoomClient(roomBase, looperExecutor, context, rootEglBase, null, remoteRender, receiverToken, userid, true, true, false, false);
                receiverClient.userInfo = userInfo;
                if (mRoomCallback != null) {
                    mRoomCallback.onUserEnter(userInfo, remoteRender);
                }
                // The offer is created only after both clients exist, so the answer and the peer's
                // candidates have a connection to land on.
                senderClient.peerConnectionClient.createOffer();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onError(JSONObject json) {

    }

    @Override
    public void onRoomClosed(JSONObject json) {

    }

    @Override
    public void onPlayRes(JSONObject json) {

    }

    @Override
    public void addSdpOffer(JSONObject json) {
        try {
            // A null receiver client means this side joined first. Both clients are built now from
            // the stored senderObj and receiverObj, which onEnterRoomRes and onUserIn must already
            // have filled.
            if (receiverClient == null) {
                createSenderClient(senderObj);
                this.receiverToken = receiverObj.getJSONObject("user").getString("token");
                String userid = receiverObj.getJSONObject("user").getString("name");
                String role = receiverObj.getJSONObject("user").getString("role");
                String name = receiverObj.getJSONObject("user").getString("displayName");
                UserInfo userInfo = new UserInfo();
                userInfo.userId = userid;
                userInfo.role = role;
                userInfo.name = name;
                receiverClient = new LiveRoomClient(roomBase, looperExecutor, context, rootEglBase, null, remoteRender, receiverToken, userid, true, true, false, false);
                receiverClient.userInfo = userInfo;
                if (mRoomCallback != null) {
                    mRoomCallback.onUserEnter(userInfo, remoteRender);
                }
                // The local sender's own offer is sent in the same step, so each side ends up
                // answering the other's offer.
                senderClient.peerConnectionClient.createOffer();
            }
            SessionDescription sdp = new SessionDescription(SessionDescription.Type.OFFER, json.getString("sdpOffer"));
            // The receiving client answers this offer, and its answer goes out under addSdpAnswer.
            receiverClient.offerCmd = "addSdpAnswer";
            receiverClient.peerConnectionClient.setRemoteDescription(sdp);
            receiverClient.peerConnectionClient.createAnswer();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addSdpAnswer(JSONObject json) {
        try {
            SessionDescription sdp = new SessionDescription(SessionDescription.Type.ANSWER, json.getString("sdpAnswer"));
            // An answer completes the offer made by the sending client, so it is applied to
            // senderClient.
            senderClient.peerConnectionClient.setRemoteDescription(sdp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void close() {
        // Leaves the room first, then disconnects both peer connections before disposing of their
        // factories. It also releases any remote renderer a client still holds before the base
        // class closes.
        leaveRoom();
        if (senderClient != null) senderClient.disconnect();
        if (receiverClient != null) receiverClient.disconnect();

        if (senderClient != null) senderClient.disposeFactory();
        if (receiverClient != null) receiverClient.disposeFactory();

        if ((senderClient != null) && (senderClient.remoteRender != null)) {
            senderClient.remoteRender.release();
            senderClient.remoteRender = null;
        }
        if ((receiverClient != null) && (receiverClient.remoteRender != null)) {
            receiverClient.remoteRender.release();
            receiverClient.remoteRender = null;
        }
        super.close();
    }
}
