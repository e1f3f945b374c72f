/*
 * Manages one live WebRTC room: it joins on construction, turns server messages into one
 * LiveRoomClient peer per participant, and lets the app tune what it receives and sends. Messages
 * dispatched by LiveRoomBase arrive in the listener methods, which create clients through
 * createLiveRoomClient, route SDP answers and ICE candidates to the client whose token matches,
 * and remove clients when users leave. The shared clients list and senderClient tie these
 * together: the per-user getters and setters look clients up by name, while server messages match
 * by token. One EglBase is shared by every renderer and peer created here, and close leaves the
 * room, tears down all clients and then reports the exit.
 */
package com.selmelia.siena.rooms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.selmelia.siena.SienaConfig;
import com.selmelia.siena.UserInfo;
import com.selmelia.siena.clients.LiveRoomClient;
import com.selmelia.siena.clients.RoomClientBase;
import com.selmelia.siena.util.CommonUtils;
import com.selmelia.siena.util.LogUploadUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

public class LiveRoom extends LiveRoomBase implements LiveRoomBase.LiveRoomEventListener {
    /**
     * Shared GL context for all renderers and peer connections; it is created in the constructor
     * after enterRoom and must exist before any posted createLiveRoomClient task runs.
     */
    private EglBase eglBase;

    public LiveRoom(Context context, UserInfo userInfo, RoomCallback roomCallback) {
        super(context, userInfo, roomCallback);

        // Registering this object first gives the socket dispatcher a target before enterRoom
        // triggers the server's reply.
        liveRoomEventListener = this;
        setLiveRoomEventListener();     //設定監聽事件

        enterRoom(userInfo);            //進入房間

        eglBase = EglBase.create();
    }

    /**
     * Tears down every client in three full passes: all peers disconnect first, then every factory
     * is disposed, then each remote renderer is released and cleared; the clients list itself is
     * not emptied here.
     */
    public void disconnect()
    {
        LogUploadUtils.sendEvent("10","64","","",false);

        for(int i = 0 ; i < clients.size() ; i++)
        {
            clients.get(i).disconnect();
        }

        for(int i = 0 ; i < clients.size() ; i++)
        {
            clients.get(i).disposeFactory();
        }

        for(int i = 0 ; i < clients.size() ; i++)
        {
            if(((LiveRoomClient)clients.get(i)).remoteRender != null) {
                ((LiveRoomClient)clients.get(i)).remoteRender.release();
                ((LiveRoomClient)clients.get(i)).remoteRender = null;
            }
        }
    }

    /**
     * Builds a peer client for one participant, with token and name required and role and
     * displayName optional. The work is posted so the renderer and client are created on the main
     * thread; a JSON error keeps the defaults, and a missing token or name leaves name null so no
     * client is made.
     */
    public void createLiveRoomClient(JSONObject jsonObject, final boolean offerToReceiveVideo, final boolean offerToReceiveAudio)
    {
        if(jsonObject != null && jsonObject != null){
            final LiveRoom room = this;

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String token = null, name = null, role = SienaConfig.ROLE_USER, displayName = "";

                    try {
                        token = jsonObject.getString("token");
                        name = jsonObject.getString("name");
                        if(jsonObject.has("role")) role = jsonObject.getString("role");
                        if(jsonObject.has("displayName")) displayName = jsonObject.getString("displayName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //create user
                    final UserInfo user = new UserInfo();
                    user.userId = name;
                    user.role = role;
                    user.name = displayName;

                    if(!TextUtils.isEmpty(name)) {
                        //create user render
                        final SurfaceViewRenderer remoteRender = new SurfaceViewRenderer(context);
                        remoteRender.init(eglBase.getEglBaseContext(), null);

                        LiveRoomClient liveRoomClient = null;

                        // Receiving anything, or publishing nothing, makes this a viewer client:
                        // the renderer goes in the remote slot and both publish flags are false.
                        // Otherwise it is the local publishing client, e.g. onEnterRoomRes passes
                        // false, false, so a user with publishVideo true gets the renderer as
                        // local render plus its own publish flags.
                        if(offerToReceiveVideo || offerToReceiveAudio || (!userInfo.publishVideo && !userInfo.publishAudio))
                            liveRoomClient = new LiveRoomClient(room, looperExecutor, context, eglBase, null, remoteRender, token, name, offerToReceiveVideo, offerToReceiveAudio, false, false);
                        else
                            liveRoomClient = new LiveRoomClient(room, looperExecutor, context, eglBase, remoteRender, null, token, name, offerToReceiveVideo, offerToReceiveAudio, userInfo.publishVideo, userInfo.publishAudio);
                        if(liveRoomClient != null)
                        {
                            liveRoomClient.userInfo = user;
                            // The client joins clients before createOffer so that answers and
                            // candidates matched by token can find it.
                            clients.add(liveRoomClient);//新增 peer client 物件
                            liveRoomClient.peerConnectionClient.createOffer();//創造peer

                            // The client whose token equals this user's room token becomes
                            // senderClient and carries the local UserInfo instead of the parsed
                            // one.
                            if(token.equals(RoomBase.token))
                            {
                                senderClient = liveRoomClient;
                                senderClient.userInfo = userInfo;
                                senderClient.isVideoEnable = userInfo.publishVideo;
                            }
                        }

                        //通知用戶進入
                        if(mRoomCallback != null) {
                            // The renderer is handed to the app only when it will show something,
                            // received media or local video; otherwise the app gets null.
                            if(offerToReceiveVideo || offerToReceiveAudio || userInfo.publishVideo) mRoomCallback.onUserEnter(user, remoteRender);
                            else mRoomCallback.onUserEnter(user, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks the server to start or stop forwarding one media type from userToken to myToken;
     * receive is sent as the string true or false.
     */
    private void receive(String myToken, String userToken, String mediaType, boolean receive)
    {
        JSONObject params = new JSONObject();
        try {
            params.put("id","receive");
            params.put("token",myToken);
            params.put("userToken",userToken);

            params.put("mediaType",mediaType);
            params.put("receive",receive+"");

            sendRoomEvent(SienaConfig.TUTORMEETS_LIVE,params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the flag of the first client with this name, or false when none matches, so false
     * does not tell an unknown name apart.
     */
    public boolean getClientVideoReceive(String name)
    {
        for (RoomClientBase client : clients)
        {
            if(client.name.equals(name))
            {
                return client.receiveVideo;
            }
        }
        return false;
    }

    /**
     * Updates the first client with this name, tells the server through receive and uploads a log
     * event; returns false without sending anything when no client matches.
     */
    public boolean setClientVideoReceive(String name, boolean receive)
    {
        boolean isSetSuccess = false;

        for (RoomClientBase client : clients)
        {
            if(client.name.equals(name)) {
                client.receiveVideo = receive;
                receive(RoomBase.token, client.token, SienaConfig.MEDIA_TYPE_VIDEO, receive);
                isSetSuccess = true;

                String value = "name:"+name+" receive:"+receive;
                LogUploadUtils.sendEvent("10", "63","value", value,false);

                break;
            }
        }

        return isSetSuccess;
    }

    /**
     * Same lookup as getClientVideoReceive, for the audio flag.
     */
    public boolean getClientAudioReceive(String name)
    {
        for (RoomClientBase client : clients)
        {
            if(client.name.equals(name))
            {
                return client.receiveAudio;
            }
        }
        return false;
    }

    /**
     * Audio counterpart of setClientVideoReceive, with its own log event.
     */
    public boolean setClientAudioReceive(String name, boolean receive)
    {
        boolean isSetSuccess = false;

        for (RoomClientBase client : clients)
        {
            if(client.name.equals(name)) {
                client.receiveAudio = receive;
                receive(RoomBase.token, client.token, SienaConfig.MEDIA_TYPE_AUDIO, receive);
                isSetSuccess = true;

                String value = "name:"+name+" receive:"+receive;
                LogUploadUtils.sendEvent("10", "62","value", value,false);

                break;
            }
        }

        return isSetSuccess;
    }

    /**
     * Returns speakerVolume of the first matching client, or -1 if none matches.
     */
    public int getClientAudioVolume(String name)
    {
        for (RoomClientBase client : clients)
        {
            if(client.name.equals(name))
            {
                return client.speakerVolume;
            }
        }

        return -1;//找不到用戶
    }

    public boolean setClientAudioVolume(String name, int volume, int scale)
    {
        boolean isSetSuccess = false;

        for (RoomClientBase client : clients)
        {
            if(client.name.equals(name)) {
                // The peer gets volume times scale divided by ten, e.g. volume 5 and scale 4 give
                // 2.0, while speakerVolume keeps the unscaled 5 for getClientAudioVolume.
                double finalValue = (double)volume * (double)scale / 10;
                client.peerConnectionClient.setAudioVolume(finalValue);
                client.speakerVolume = volume;
                isSetSuccess = true;

                String value = "name:"+name+" volume:"+volume+" factor:"+scale;
                LogUploadUtils.sendEvent("10", "61","value", value,false);

                break;
            }
        }

        return isSetSuccess;
    }

    public boolean getVideoEnable()
    {
        return senderClient != null ? senderClient.isVideoEnable : false;
    }

    /**
     * Starts or stops the local video source on senderClient; returns false only when no sender
     * client exists yet, such as before the own client's posted creation has run.
     */
    public boolean setVideoEnable(boolean isEnable)
    {
        boolean isSetSuccess = true;

        Log.d("siena","setVideoEnable");
        LogUploadUtils.sendEvent("10", "60","enable",String.valueOf(isEnable),false);

        if(senderClient != null) {

            if(isEnable)
            {
                senderClient.isVideoEnable = true;
                senderClient.peerConnectionClient.startVideoSource();
            }
            else {
                senderClient.isVideoEnable = false;
                senderClient.peerConnectionClient.stopVideoSource();
            }
        }
        else isSetSuccess = false;

        return isSetSuccess;
    }

    @Override
    public void close()
    {
        // Order: leave the room, tear down the peers, notify the app, then let RoomBase finish
        // closing.
        LogUploadUtils.sendEvent("10","59","","",false);
        leaveRoom();
        disconnect();

        if(mRoomCallback != null) {
            mRoomCallback.onLeaveCallback();
        }

        super.close();
    }

    /**
     * Toggles video for whichever client owns aRender: the local render flips senderClient's
     * camera source, and a remote render flips the first remote video track and asks the server to
     * match. It reads senderClient.token, so a sender client must exist.
     */
    private void disableClientVideo(SurfaceViewRenderer aRender)
    {
        for(int i = 0 ; i < clients.size() ; i++)
        {
            LiveRoomClient client = (LiveRoomClient) clients.get(i);

            if(aRender.equals(client.localRender))
            {
                if(client.equals(senderClient))
                {
                    if(client.isVideoEnable)
                    {
                        client.isVideoEnable = false;
                        client.peerConnectionClient.stopVideoSource();
                    }
                    else {
                        client.isVideoEnable = true;
                        client.peerConnectionClient.startVideoSource();
                    }
                }
            }
            else if(aRender.equals(client.remoteRender))
            {
                if(client.isVideoEnable)
                {
                    clients.get(i).peerConnectionClient.remoteMediaStream.videoTracks.get(0).setEnabled(false);
                    receive(senderClient.token, clients.get(i).token, SienaConfig.MEDIA_TYPE_VIDEO, false);
                    client.isVideoEnable = false;
                }
                else
                {
                    clients.get(i).peerConnectionClient.remoteMediaStream.videoTracks.get(0).setEnabled(true);
                    receive(senderClient.token, clients.get(i).token, SienaConfig.MEDIA_TYPE_VIDEO, true);
                    client.isVideoEnable = true;
                }
            }
        }
    }

    @Override
    public void onIceCandidate(JSONObject data) {
        try {
            LogUploadUtils.sendEvent("10","57","sdp",data.toString(),false);

            JSONObject candidate = data.getJSONObject("candidate");

            // The candidate object must carry sdpMid, sdpMLineIndex and candidate; a missing field
            // ends in the catch below.
            IceCandidate iceCandidate = new IceCandidate(candidate.getString("sdpMid"),candidate.getInt("sdpMLineIndex"),candidate.getString("candidate"));
            // Only candidates accepted by CommonUtils.checkIceCandidate are routed; the first
            // client whose token equals userToken gets it, and with no match it is dropped.
            if(CommonUtils.checkIceCandidate(iceCandidate))
            {
                Log.d("siena","remote iceCandidate: " + iceCandidate.sdp);

                for(int i = 0 ; i < clients.size() ; i++)
                {
                    if(clients.get(i).token.equals(data.getString("userToken")))
                    {
                        clients.get(i).peerConnectionClient.addRemoteIceCandidate(iceCandidate);
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

            LogUploadUtils.sendEvent("10","58","exception",e.toString(),true);
        }
    }

    /**
     * Records the newcomer in existingParticipants and picks what to receive from them: screen
     * shares give video only, coordinators give both, and other roles are handled only outside the
     * two lobby room types.
     */
    @Override
    public void onUserIn(JSONObject data) {
        try {
            LogUploadUtils.sendEvent("10","55","userName",data.toString(),false);

            existingParticipants.put(data.getJSONObject("user"));

            if(data.getJSONObject("user").get("role").equals(SienaConfig.ROLE_SCREEN)){
                createLiveRoomClient(data.getJSONObject("user") , true, false);
            }
            else if(data.getJSONObject("user").get("role").equals(SienaConfig.ROLE_COORDINATOR))
            {
                createLiveRoomClient(data.getJSONObject("user") , true, true);
            }
            else if(!userInfo.roomType.equals(SienaConfig.ROOM_LOBBY) && !userInfo.roomType.equals(SienaConfig.ROOM_LOBBY_HLS)) {

                // IT users get no client at all; a local coordinator receives video and audio from
                // everyone else, other local users audio only.
                if(data.getJSONObject("user").get("role").equals(SienaConfig.ROLE_IT))
                {

                }
                else if(userInfo.role.equals(SienaConfig.ROLE_COORDINATOR))
                {
                    createLiveRoomClient(data.getJSONObject("user"), true, true);
                }
                else {
                    createLiveRoomClient(data.getJSONObject("user"), false, true);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();

            LogUploadUtils.sendEvent("10","56","exception",e.toString(),true);
        }
    }

    /**
     * Finds the leaving user's client by token, disconnects it and tells the app before the
     * renderer is released, so the callback still gets the unreleased renderer; break follows the
     * removal, so the loop never continues over shifted indices.
     */
    @Override
    public void onUserOut(JSONObject data) {
        try {

            Log.d("siena", "participantLeft");

            for (int i = 0; i < clients.size(); i++)
            {
                if(clients.get(i).token.equals(data.getString("userToken")))
                {
                    LogUploadUtils.sendEvent("10","50","userName",clients.get(i).userInfo.name,false);

                    clients.get(i).disconnect();

                    if(mRoomCallback != null) {
                        mRoomCallback.onUserLeave(clients.get(i).userInfo, ((LiveRoomClient)clients.get(i)).remoteRender);
                    }

                    if(((LiveRoomClient)clients.get(i)).remoteRender != null) {
                        ((LiveRoomClient)clients.get(i)).remoteRender.release();
                        ((LiveRoomClient)clients.get(i)).remoteRender = null;
                    }

                    clients.remove(i);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUploadUtils.sendEvent("10","51","exception",e.toString(),true);
        }
    }

    /**
     * Handles the join reply: notifies the app, creates the own client outside lobby rooms, stores
     * the room token, then creates clients for users already present with the same role rules as
     * onUserIn.
     */
    @Override
    public void onEnterRoomRes(JSONObject data) {
        try {
            LogUploadUtils.sendEvent("10","3","json",data.toString(),false);

            if(mRoomCallback != null) mRoomCallback.onEnteredCallback();

            if(!userInfo.roomType.equals(SienaConfig.ROOM_LOBBY) && !userInfo.roomType.equals(SienaConfig.ROOM_LOBBY_HLS)) {
                createLiveRoomClient(data.getJSONObject("user"), false, false);
            }

            // RoomBase.token is assigned after the createLiveRoomClient call above; since that
            // call only posts its work, the sender check in the posted task reads the token later,
            // when it runs.
            RoomBase.token = data.getJSONObject("user").getString("token"); //get the user token

            // This replaces any earlier list; onUserIn later appends to it.
            existingParticipants = data.getJSONArray("existingUsers");

            for (int i = 0; i < existingParticipants.length(); i++) {
                Log.d("siena",existingParticipants.get(i) + " in room");
                if(((JSONObject)existingParticipants.get(i)).get("role").equals(SienaConfig.ROLE_SCREEN))
                {
                    createLiveRoomClient((JSONObject)existingParticipants.get(i), true, false);
                }
                else if(((JSONObject)existingParticipants.get(i)).get("role").equals(SienaConfig.ROLE_COORDINATOR))
                {
                    createLiveRoomClient((JSONObject)existingParticipants.get(i), true, true);
                }
                else if(!userInfo.roomType.equals(SienaConfig.ROOM_LOBBY) && !userInfo.roomType.equals(SienaConfig.ROOM_LOBBY_HLS))
                {

                    if(((JSONObject)existingParticipants.get(i)).get("role").equals(SienaConfig.ROLE_IT))
                    {

                    }
                    else if(userInfo.role.equals(SienaConfig.ROLE_COORDINATOR))
                    {
                        createLiveRoomClient((JSONObject)existingParticipants.get(i), true, true);
                    }
                    else {
                        createLiveRoomClient((JSONObject)existingParticipants.get(i), false, true);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUploadUtils.sendEvent("10","4","exception",e.toString(),true);
        }
    }

    /**
     * Applies the server's SDP answer to the first client whose token matches userToken; answers
     * for unknown tokens are ignored but still logged.
     */
    @Override
    public void onPlayRes(JSONObject data) {
        try {
            SessionDescription sdp = new SessionDescription(SessionDescription.Type.ANSWER, data.getString("sdpAnswer"));

            for(int i = 0 ; i < clients.size() ; i++)
            {
                if(clients.get(i).token.equals(data.getString("userToken")))
                {
                    clients.get(i).peerConnectionClient.setRemoteDescription(sdp);
                    break;
                }
            }

            LogUploadUtils.sendEvent("10","52","sdpAnswer",sdp.toString(),false);

        } catch (JSONException e) {
            e.printStackTrace();
            LogUploadUtils.sendEvent("10","53","exception",e.toString(),true);
        }
    }

    @Override
    public void addSdpOffer(JSONObject data) {

    }

    @Override
    public void addSdpAnswer(JSONObject data) {

    }

    /**
     * The error is forwarded and uploaded only when a callback is registered.
     */
    @Override
    public void onError(JSONObject data) {
        if(mRoomCallback != null) {
            mRoomCallback.onError(data);
            LogUploadUtils.sendEvent("10","54","error",data.toString(),true);
        }
    }

    @Override
    public void onRoomClosed(JSONObject data) {
        if(mRoomCallback != null) mRoomCallback.onRoomClosed();
    }
}
