/*
 * Receives live-room socket messages and turns each into a call on a LiveRoomEventListener chosen
 * by the message's id field. A subclass assigns liveRoomEventListener and then calls
 * setLiveRoomEventListener, which registers the live channel together with the connection events
 * on the socket held by RoomBase. existingParticipants is public state that subclasses fill from
 * server replies.
 */
package com.selmelia.siena.rooms;

import android.content.Context;

import com.selmelia.siena.SienaConfig;
import com.selmelia.siena.UserInfo;

import io.socket.emitter.Emitter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LiveRoomBase extends RoomBase {

    /**
     * One method per message id the dispatcher recognises; each receives the whole parsed message.
     */
    public interface LiveRoomEventListener{
        void onIceCandidate(JSONObject data);
        void onUserIn(JSONObject data);
        void onUserOut(JSONObject data);
        void onEnterRoomRes(JSONObject data);
        void onPlayRes(JSONObject data);
        void addSdpOffer(JSONObject data);
        void addSdpAnswer(JSONObject data);
        void onError(JSONObject data);
        void onRoomClosed(JSONObject data);
    }

    /**
     * Must be assigned before setLiveRoomEventListener, since every dispatched message is passed
     * to it.
     */
    protected LiveRoomEventListener liveRoomEventListener;
    public JSONArray existingParticipants;

    public LiveRoomBase(Context context, UserInfo userInfo, RoomCallback roomCallback) {
        super(context, userInfo, roomCallback);
    }

    public void setLiveRoomEventListener()
    {
        // Event names and handlers are paired by array position, so both arrays must keep the same
        // order.
        socketIoBase.eventListener(new String[]{SienaConfig.TUTORMEETS_LIVE, "connect_error", "connect"}, new Emitter.Listener[]{onNewLiveRoomMessage, onConnectError, onConnectSucceed});
    }

    private Emitter.Listener onNewLiveRoomMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                // args[0] is parsed from its string form; text that is not a JSON object, or a
                // message without an id, ends in the catch and is dropped.
                JSONObject data = new JSONObject(args[0].toString());
                if (data != null) {
                    String msg = data.getString("id");
                    switch (msg) {
                        case "onIceCandidate":
                            liveRoomEventListener.onIceCandidate(data);
                            break;
                        case "onUserIn":
                            liveRoomEventListener.onUserIn(data);
                            break;
                        case "onUserOut":
                            liveRoomEventListener.onUserOut(data);
                            break;
                        case "onEnterRoomRes":
                            liveRoomEventListener.onEnterRoomRes(data);
                            break;
                        case "onPlayRes":
                            liveRoomEventListener.onPlayRes(data);
                            break;
                        case "addSdpOffer":
                            liveRoomEventListener.addSdpOffer(data);
                            break;
                        case "addSdpAnswer":
                            liveRoomEventListener.addSdpAnswer(data);
                            break;
                        case "onError":
                            liveRoomEventListener.onError(data);
                            break;
                        case "onRoomClosed":
                            liveRoomEventListener.onRoomClosed(data);
                            break;
                        // Ids not listed above are ignored without notice.
                        default:
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
