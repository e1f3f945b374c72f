/*
 * Drives one receive-only WebRTC playback session over the room's signalling channel. The
 * constructor builds the peer connection through the base class with no local renderer and with
 * local publishing off, and sets taskId. When the connection produces its offer or its ICE
 * candidates, the callbacks pass the work to looperExecutor, which sends it to the room as JSON
 * under the playback event. Each message carries token. The control methods (pause, resume, stop,
 * seek and the duration and position queries) build the same kind of message but send it directly
 * on the caller's thread, so they need roomBase to be non-null.
 */
package com.selmelia.siena.clients;

import android.content.Context;
import android.util.Log;

import com.selmelia.siena.SienaConfig;
import com.selmelia.siena.rooms.RoomBase;
import com.selmelia.siena.util.LogUploadUtils;
import com.selmelia.siena.util.LooperExecutor;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;

public class PlaybackRoomClient extends RoomClientBase {
    public String playPath;
    public String taskId;
    public long duration, position;

    public PlaybackRoomClient(RoomBase roomBase, LooperExecutor looperExecutor, Context context,
                              EglBase rootEglBase, SurfaceViewRenderer localRender,
                              SurfaceViewRenderer remoteRender, boolean OfferToReceiveVideo, boolean OfferToReceiveAudio) {
        // localRender is passed on as null even though one is accepted, so the base constructor
        // always takes its remote-render branch. The last two false values are the base's
        // offerToPublishVideo and offerToPublishAudio, so nothing local is published.
        super(roomBase, looperExecutor, context, rootEglBase, null, remoteRender, OfferToReceiveVideo, OfferToReceiveAudio, false, false);
        // taskId is the construction time in epoch milliseconds, written as a decimal string.
        taskId = "" + new Date().getTime();
    }

    @Override
    public void onLocalDescription(final SessionDescription sdp) {
        // The send runs on looperExecutor rather than on the calling thread, the same executor the
        // candidate callback below uses.
        looperExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    // When roomBase is null nothing is sent, yet the debug line below still logs
                    // as if the offer went out.
                    if (roomBase != null) {
                        jsonObject.put("id", "play");
                        jsonObject.put("token", token);
                        jsonObject.put("sdpOffer", sdp.description);
                        roomBase.sendRoomEvent(SienaConfig.TUTORMEETS_PLAYBACK, jsonObject);
                    }
                    Log.d("siena", "send play sdp offer");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        looperExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", "addIceCandidate");
                    // With TCP_ONLY_CANDIDATE set, any candidate whose SDP has a space-separated
                    // token equal to udp (ignoring case) is dropped. For example, "candidate:1 1
                    // UDP 2122260223 ... typ host" splits into tokens, and the third lowercases to
                    // udp. The return then leaves run() entirely, so nothing is sent or logged.
                    if(SienaConfig.TCP_ONLY_CANDIDATE) {
                        String[] ss = candidate.sdp.split(" ");
                        for(int i = 0; i < ss.length; i++) {
                            if(ss[i].toLowerCase().equals("udp"))
                                return;
                        }
                    }
                    // The candidate goes out as a nested object holding sdp, sdpMid and
                    // sdpMLineIndex, next to the outer id and token.
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("candidate", candidate.sdp);
                    jsonObject1.put("sdpMid", candidate.sdpMid);
                    jsonObject1.put("sdpMLineIndex", candidate.sdpMLineIndex);
                    jsonObject.put("candidate", jsonObject1);
                    jsonObject.put("token", token);
                    if (roomBase != null) {
                        roomBase.sendRoomEvent(SienaConfig.TUTORMEETS_PLAYBACK, jsonObject);
                    }
                    Log.d("siena", "Send local candidate: " + candidate.sdp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onIceConnected() {
        Log.d("siena", playPath + " onIceConnected");
    }

    @Override
    public void onIceDisconnected() {
        Log.d("siena", playPath + " onIceDisconnected");
    }

    @Override
    public void onPeerConnectionClosed() {
        Log.d("siena", playPath + " onPeerConnectionClosed");
    }

    @Override
    public void onPeerConnectionStatsReady(StatsReport[] reports) {

    }

    @Override
    public void onPeerConnectionError(String type, String description) {
        Log.d("siena", name + " onPeerConnectionError " + description);
        // The error is uploaded and passed to the room only when roomBase is set; otherwise it is
        // only logged.
        if (roomBase != null) {
            LogUploadUtils.sendEvent("11", "327", "description", description, true);
            roomBase.onPeerConnectionError(type, description);
        }
    }

    /**
     * Unlike the callbacks, none of the control methods uses looperExecutor or checks roomBase, so
     * they must not be called before the room is attached.
     */
    public void pause() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", "pause");
            jsonObject.put("token", token);
            roomBase.sendRoomEvent(SienaConfig.TUTORMEETS_PLAYBACK, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void resume() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", "resume");
            jsonObject.put("token", token);
            roomBase.sendRoomEvent(SienaConfig.TUTORMEETS_PLAYBACK, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", "stop");
            jsonObject.put("token", token);
            roomBase.sendRoomEvent(SienaConfig.TUTORMEETS_PLAYBACK, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns nothing: it only sends the getDuration request and does not set the duration field.
     */
    public void getDuration() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", "getDuration");
            jsonObject.put("token", token);
            roomBase.sendRoomEvent(SienaConfig.TUTORMEETS_PLAYBACK, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getPosition() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", "getPosition");
            jsonObject.put("token", token);
            roomBase.sendRoomEvent(SienaConfig.TUTORMEETS_PLAYBACK, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * value is sent unchanged as the position field, with no range check here.
     */
    public void seek(long value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", "seek");
            jsonObject.put("token", token);
            jsonObject.put("position", value);
            roomBase.sendRoomEvent(SienaConfig.TUTORMEETS_PLAYBACK, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
