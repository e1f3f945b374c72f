/*
 * Turns classroom requests into JSON messages for a console socket and routes the socket's replies
 * back into the app. Each request method builds one JSONObject whose "id" is the method's own name
 * and hands it to emitConsoleSocketEvent; several also upload a log record. The constructor
 * registers this instance as the socket client's listener, so its success, failure, message, ack
 * and connect-error calls arrive in the onConsoleSocket* methods and onConnectError. Inbound
 * messages go to mCallback or trigger an automatic reply built from mUserInfo. Acks are checked
 * for an error status, which goes to mEvent, before the few with follow-up work are dispatched.
 */
package com.selmelia.siena.course;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.selmelia.siena.UserInfo;
import com.selmelia.siena.course.socket.ConsoleSocketClient;
import com.selmelia.siena.course.struct.ChatHidden;
import com.selmelia.siena.course.struct.UserData;
import com.selmelia.siena.course.struct.UserMedia;
import com.selmelia.siena.util.LogUploadUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outbound traffic enters through the LiveClassMidLayerInterface methods. Inbound traffic enters
 * through the ConsoleSocketClient.Event methods, which the socket client calls back because the
 * constructor hands it this instance.
 */
public class LiveClassMidLayerManager implements LiveClassMidLayerInterface, ConsoleSocketClient.Event {
    /**
     * Supplies the local user id used as "from" in every automatic reply, and as the target
     * argument for room-wide broadcasts and chat clears. test also takes its room id from here.
     * Those paths read it without a null check, so it must be set before messages arrive.
     */
    private UserInfo mUserInfo = null;
    /**
     * Each inbound dispatch checks this for null first. When it is null the message is dropped,
     * and since the getter calls in the argument list are then never evaluated, a message with
     * missing fields raises no JSONException either.
     */
    private LiveClassMidLayerCallback mCallback = null;
    /**
     * Connection-level listener. It gets the connect result, the connect error, and the code and
     * message of any ack whose status code is not "0". The first two reach it through the main
     * looper; onError is called directly on the thread that delivered the ack.
     */
    private LiveClassMidLayerManager.Event mEvent = null;
    /**
     * Assigned once in the constructor and never replaced, so close and every emit talk to the
     * same client.
     */
    private ConsoleSocketClient mConsoleSocketClient;

    /**
     * Stores the three collaborators before creating the socket client, so they are already set if
     * the client calls back into this instance at any point after its creation.
     */
    public LiveClassMidLayerManager(UserInfo userInfo, LiveClassMidLayerCallback callback, LiveClassMidLayerManager.Event event) {
        this.mUserInfo = userInfo;
        this.mCallback = callback;
        this.mEvent = event;

        // Passing this makes the manager the client's Event listener; that link is how every
        // inbound method below gets called.
        this.mConsoleSocketClient = new ConsoleSocketClient(this);
    }

    /**
     * Only delegates to the socket client. No listener field is cleared, so runnables already
     * posted to the main looper still reach mEvent after close.
     */
    public void close() {
        if (mConsoleSocketClient != null) mConsoleSocketClient.close();
    }

    /**
     * Single exit point for outgoing messages; every request method ends here. The full JSON text,
     * including any msg and helpSn values, is written to the debug log under the "siena" tag
     * before the client sends it.
     */
    private void emitConsoleSocketEvent(JSONObject obj) {
        Log.d("siena", "[emitConsoleSocketEvent] " + obj);
        if (mConsoleSocketClient != null) mConsoleSocketClient.emit(obj);
    }

    /**
     * Callbacks about the socket connection itself, kept apart from mCallback, which receives room
     * messages.
     */
    interface Event {
        /**
         * Called with true from onConsoleSocketSuccess and with false from onConsoleSocketFailure,
         * both posted to the main looper.
         */
        void onConnectResult(boolean result);

        /**
         * Called from onConsoleSocketAck when an ack's status holds both code and msg and the code
         * string is not "0"; that ack is then neither dispatched nor uploaded.
         */
        void onError(String errorCode, String errorMsg);

        /**
         * Called on the main looper from onConnectError; none of the socket's arguments are passed
         * through.
         */
        void onConnectError();
    }

    /**
     * Copies each UserData field under a key of the same name, except userId, which travels as
     * "from". All puts come before the emit, so a JSONException from any of them means nothing is
     * sent and the failure upload runs in place of the success one.
     */
    @Override
    public void loginFromClient(UserData userData) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "loginFromClient");
            obj.put("from", userData.userId);
            obj.put("name", userData.name);
            obj.put("role", userData.role);
            obj.put("sessionRoomId", userData.sessionRoomId);
            obj.put("relay", userData.relay);
            obj.put("device", userData.device);
            obj.put("browser", userData.browser);
            obj.put("camEnable", userData.camEnable);
            obj.put("camFacing", userData.camFacing);
            obj.put("globalVol", userData.globalVol);
            obj.put("micMute", userData.micMute);
            obj.put("whiteboard", userData.whiteboard);
            obj.put("chat", userData.chat);
            // Emit precedes the upload, so the success record below is written only once the
            // message has been handed to the client without an exception.
            emitConsoleSocketEvent(obj);
            // The upload carries the full serialized message; the first two string arguments form
            // a fixed code pair that differs from the one in the catch branch.
            LogUploadUtils.sendEvent("14", "504", "json", obj.toString(), false);
        } catch (JSONException e) {
            e.printStackTrace();
            // The exception text is uploaded with true as the last argument; in this branch the
            // message was never emitted.
            LogUploadUtils.sendEvent("14", "505", "exception", e.toString(), true);
        }
    }

    /**
     * Sends the caller's whole media list in one message. The "participants" value comes from
     * UserMedia.toJSONObject over the list, and any JSONException raised while building it also
     * aborts the send. The matching syncParticipantsAck is ignored.
     */
    @Override
    public void syncParticipantsFromClient(String from, List<UserMedia> userMediaList) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "syncParticipantsFromClient");
            obj.put("from", from);
            // The list is converted in one call, so an empty list still produces a message with a
            // "participants" entry.
            obj.put("participants", UserMedia.toJSONObject(userMediaList));
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * options is forwarded untouched as an int; test sends 0b111, which is 7. The inbound
     * getRoomDetailFromServer case reads an options field of the same name and hands participants
     * and hidden-chat arrays to mCallback.
     */
    @Override
    public void getRoomDetailFromClient(String from, String sessionRoomId, int options) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "getRoomDetailFromClient");
            obj.put("from", from);
            obj.put("sessionRoomId", sessionRoomId);
            obj.put("options", options);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks about user who on behalf of from; test passes the local id as both. The inbound
     * getUserInfoFromServer case converts its "data" object with UserData.toValue before calling
     * mCallback.
     */
    @Override
    public void getUserInfoFromClient(String from, String who) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "getUserInfoFromClient");
            obj.put("from", from);
            obj.put("who", who);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request half of a pair: this form names its target in "to". The inbound
     * askPeerLogoutFromServer case in this class answers with logoutFromClient on its own, without
     * consulting mCallback.
     */
    @Override
    public void askPeerLogoutFromClient(String from, String to, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "askPeerLogoutFromClient");
            obj.put("from", from);
            obj.put("to", to);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answer half: "requester" holds whoever asked, in place of "to". onConsoleSocketMessage calls
     * this with the local user id as from; a later logoutAck with code "0" is turned into
     * mCallback.logoutFromServer.
     */
    @Override
    public void logoutFromClient(String from, String requester, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "logoutFromClient");
            obj.put("from", from);
            obj.put("requester", requester);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks one peer to show msg. The inbound askPeerBroadcastFromServer case passes its from, to,
     * msg and helpSn straight to mCallback.broadcastFromServer rather than replying automatically.
     */
    @Override
    public void askPeerBroadcastFromClient(String from, String to, String msg, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "askPeerBroadcastFromClient");
            obj.put("from", from);
            obj.put("to", to);
            obj.put("msg", msg);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answer half of the peer broadcast; nothing in this class emits it on its own. A successful
     * broadcastAck feeds its requester, from, msg and helpSn fields to
     * mCallback.broadcastFromServer in that order.
     */
    @Override
    public void broadcastFromClient(String from, String requester, String msg, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "broadcastFromClient");
            obj.put("from", from);
            obj.put("requester", requester);
            obj.put("msg", msg);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Room-wide variant keyed by sessionRoomId instead of a single target. The inbound
     * askAllBroadcastFromServer case reads no "to" field and substitutes the local user id as the
     * target argument.
     */
    @Override
    public void askAllBroadcastFromClient(String from, String sessionRoomId, String msg, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "askAllBroadcastFromClient");
            obj.put("from", from);
            obj.put("sessionRoomId", sessionRoomId);
            obj.put("msg", msg);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Room-wide answer carrying both requester and sessionRoomId. broadcastAllAck goes to the same
     * mCallback.broadcastFromServer as broadcastAck, so the callback cannot tell those acks apart
     * by method.
     */
    @Override
    public void broadcastAllFromClient(String from, String requester, String sessionRoomId, String msg, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "broadcastAllFromClient");
            obj.put("from", from);
            obj.put("requester", requester);
            obj.put("sessionRoomId", sessionRoomId);
            obj.put("msg", msg);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the broadcast pair, the inbound askPeerRefreshFromServer case replies by itself
     * through refreshFromClient, so a refresh request is answered even when mCallback is null.
     */
    @Override
    public void askPeerRefreshFromClient(String from, String to, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "askPeerRefreshFromClient");
            obj.put("from", from);
            obj.put("to", to);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Emitted automatically by onConsoleSocketMessage as well as callable directly. The resulting
     * refreshAck is forwarded to mCallback.refreshFromServer with requester first, then from.
     */
    @Override
    public void refreshFromClient(String from, String requester, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "refreshFromClient");
            obj.put("from", from);
            obj.put("requester", requester);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Room-wide refresh request. Receipt of askAllRefreshFromServer makes this class emit
     * refreshAllFromClient with the room id taken from that message, not from mUserInfo.
     */
    @Override
    public void askAllRefreshFromClient(String from, String sessionRoomId, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "askAllRefreshFromClient");
            obj.put("from", from);
            obj.put("sessionRoomId", sessionRoomId);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answer half of the room-wide refresh, also emitted automatically. refreshAllAck shares
     * mCallback.refreshFromServer with refreshAck.
     */
    @Override
    public void refreshAllFromClient(String from, String requester, String sessionRoomId, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "refreshAllFromClient");
            obj.put("from", from);
            obj.put("requester", requester);
            obj.put("sessionRoomId", sessionRoomId);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Room-wide re-enter request. Its inbound form goes to mCallback.reenterRoomFromServer rather
     * than to an automatic reply, and askAllReenterRoomAck is ignored.
     */
    @Override
    public void askAllReenterRoomFromClient(String from, String sessionRoomId, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "askAllReenterRoomFromClient");
            obj.put("from", from);
            obj.put("sessionRoomId", sessionRoomId);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answer half of the re-enter exchange, carrying both requester and sessionRoomId. Unlike the
     * refresh answers, nothing in this class sends it automatically, and reenterRoomAck is
     * ignored.
     */
    @Override
    public void reenterRoomFromClient(String from, String requester, String sessionRoomId, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "reenterRoomFromClient");
            obj.put("from", from);
            obj.put("requester", requester);
            obj.put("sessionRoomId", sessionRoomId);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Three ids travel together: from, to and who, with who copied unchanged. mediaType is a free
     * string; test sends "VIDEO". The inbound form reaches mCallback.receiveMediaFromServer with
     * the same six fields in the same order.
     */
    @Override
    public void askPeerReceiveMediaFromClient(String from, String to, String who, String mediaType, boolean receive, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "askPeerReceiveMediaFromClient");
            obj.put("from", from);
            obj.put("to", to);
            obj.put("who", who);
            obj.put("mediaType", mediaType);
            obj.put("receive", receive);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answer half, with requester in place of to and who placed before requester in the parameter
     * list. Like loginFromClient, it uploads the full message after emitting, or the exception
     * text on a JSONException.
     */
    @Override
    public void receiveMediaFromClient(String from, String who, String requester, String mediaType, boolean receive, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "receiveMediaFromClient");
            obj.put("from", from);
            obj.put("who", who);
            obj.put("requester", requester);
            obj.put("mediaType", mediaType);
            obj.put("receive", receive);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
            // Runs only after the emit call returns without an exception, so each record matches a
            // message actually handed to the client.
            LogUploadUtils.sendEvent("14", "518", "json", obj.toString(), false);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUploadUtils.sendEvent("14", "519", "exception", e.toString(), true);
        }
    }

    /**
     * Asks a peer to change camera facing and enable state. The inbound version is routed to
     * mCallback.requestCameraFromServer, a method whose name differs from the outbound id.
     */
    @Override
    public void askPeerAdjustCameraFromClient(String from, String to, String facing, boolean enable, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "askPeerAdjustCameraFromClient");
            obj.put("from", from);
            obj.put("to", to);
            obj.put("facing", facing);
            obj.put("enable", enable);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Built with exactly the same fields as the request. The inbound
     * rejectPeerAdjustCameraFromServer case reaches mCallback.rejectCameraFromServer with from,
     * to, facing, enable and helpSn.
     */
    @Override
    public void rejectPeerAdjustCameraFromClient(String from, String to, String facing, boolean enable, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "rejectPeerAdjustCameraFromClient");
            obj.put("from", from);
            obj.put("to", to);
            obj.put("facing", facing);
            obj.put("enable", enable);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answer half, which uploads a log record after emitting. Its failure upload passes false as
     * the last argument, where loginFromClient passes true.
     */
    @Override
    public void adjustCameraFromClient(String from, String requester, String facing, boolean enable, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "adjustCameraFromClient");
            obj.put("from", from);
            obj.put("requester", requester);
            obj.put("facing", facing);
            obj.put("enable", enable);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
            LogUploadUtils.sendEvent("14", "520", "json", obj.toString(), false);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUploadUtils.sendEvent("14", "521", "exception", e.toString(), false);
        }
    }

    /**
     * Mute request keyed by one boolean; the inbound form becomes mCallback.muteMicFromServer.
     * This class has no reject method for muting, unlike the enable-mic exchange.
     */
    @Override
    public void askPeerMuteMicFromClient(String from, String to, boolean mute, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "askPeerMuteMicFromClient");
            obj.put("from", from);
            obj.put("to", to);
            obj.put("mute", mute);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answer half of the mute exchange. Nothing here emits it automatically, and muteMicAck is
     * ignored.
     */
    @Override
    public void muteMicFromClient(String from, String requester, boolean mute, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "muteMicFromClient");
            obj.put("from", from);
            obj.put("requester", requester);
            obj.put("mute", mute);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enable-mic request. Its inbound version maps to mCallback.requestMicFromServer, and inbound
     * rejectPeerEnableMicFromServer maps to mCallback.rejectMicFromServer.
     */
    @Override
    public void askPeerEnableMicFromClient(String from, String to, boolean enable, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "askPeerEnableMicFromClient");
            obj.put("from", from);
            obj.put("to", to);
            obj.put("enable", enable);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with the same four fields as the request, so the rejection carries the enable value
     * that was asked for.
     */
    @Override
    public void rejectPeerEnableMicFromClient(String from, String to, boolean enable, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "rejectPeerEnableMicFromClient");
            obj.put("from", from);
            obj.put("to", to);
            obj.put("enable", enable);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answer half of the enable-mic exchange; enableMicAck is ignored.
     */
    @Override
    public void enableMicFromClient(String from, String requester, boolean enable, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "enableMicFromClient");
            obj.put("from", from);
            obj.put("requester", requester);
            obj.put("enable", enable);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Per-user volume request, with vol as an int; test sends 5. The inbound case reads vol with
     * getInt, so a vol that cannot be read as an int raises JSONException and the callback is
     * skipped.
     */
    @Override
    public void askPeerAdjustVolumeFromClient(String from, String to, String who, int vol, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "askPeerAdjustVolumeFromClient");
            obj.put("from", from);
            obj.put("to", to);
            obj.put("who", who);
            obj.put("vol", vol);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answer half; the parameter order puts who before requester, and the JSON keys follow the
     * same order. Uploads the message after emitting, as the other logged answer methods do.
     */
    @Override
    public void adjustVolumeFromClient(String from, String who, String requester, int vol, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "adjustVolumeFromClient");
            obj.put("from", from);
            obj.put("who", who);
            obj.put("requester", requester);
            obj.put("vol", vol);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
            LogUploadUtils.sendEvent("14", "510", "json", obj.toString(), false);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUploadUtils.sendEvent("14", "511", "exception", e.toString(), true);
        }
    }

    /**
     * Carries one globalVol value for the peer, unlike the per-user vol of
     * askPeerAdjustVolumeFromClient. Its inbound form maps to
     * mCallback.adjustGlobalVolumeFromServer.
     */
    @Override
    public void askPeerAdjustGlobalVolumeFromClient(String from, String to, int globalVol, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "askPeerAdjustGlobalVolumeFromClient");
            obj.put("from", from);
            obj.put("to", to);
            obj.put("globalVol", globalVol);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answer half with log uploads. Like adjustCameraFromClient, its failure upload passes false
     * as the last argument.
     */
    @Override
    public void adjustGlobalVolumeFromClient(String from, String requester, int globalVol, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "adjustGlobalVolumeFromClient");
            obj.put("from", from);
            obj.put("requester", requester);
            obj.put("globalVol", globalVol);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
            LogUploadUtils.sendEvent("14", "508", "json", obj.toString(), false);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUploadUtils.sendEvent("14", "509", "exception", e.toString(), false);
        }
    }

    /**
     * Whiteboard toggle request for one peer; the inbound version maps to
     * mCallback.enableWhiteboardFromServer.
     */
    @Override
    public void askPeerEnableWhiteboardFromClient(String from, String to, boolean enable, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "askPeerEnableWhiteboardFromClient");
            obj.put("from", from);
            obj.put("to", to);
            obj.put("enable", enable);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answer half of the whiteboard exchange; enableWhiteboardAck is ignored.
     */
    @Override
    public void enableWhiteboardFromClient(String from, String requester, boolean enable, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "enableWhiteboardFromClient");
            obj.put("from", from);
            obj.put("requester", requester);
            obj.put("enable", enable);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Room-wide lock toggle where isLock is the only state carried. Inbound
     * askAllLockMaterialFromServer reaches mCallback.lockMaterialFromServer together with the room
     * id.
     */
    @Override
    public void askAllLockMaterialFromClient(String from, String sessionRoomId, boolean isLock, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "askAllLockMaterialFromClient");
            obj.put("from", from);
            obj.put("sessionRoomId", sessionRoomId);
            obj.put("isLock", isLock);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answer half including requester and sessionRoomId; lockMaterialAck is ignored.
     */
    @Override
    public void lockMaterialFromClient(String from, String requester, String sessionRoomId, boolean isLock, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "lockMaterialFromClient");
            obj.put("from", from);
            obj.put("requester", requester);
            obj.put("sessionRoomId", sessionRoomId);
            obj.put("isLock", isLock);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chat toggle for one peer; the inbound form maps to mCallback.enableChatFromServer.
     */
    @Override
    public void askPeerEnableChatFromClient(String from, String to, boolean enable, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "askPeerEnableChatFromClient");
            obj.put("from", from);
            obj.put("to", to);
            obj.put("enable", enable);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answer half of the chat toggle; enableChatAck is ignored.
     */
    @Override
    public void enableChatFromClient(String from, String requester, boolean enable, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "enableChatFromClient");
            obj.put("from", from);
            obj.put("requester", requester);
            obj.put("enable", enable);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Room-wide clear request. The inbound handler fills the target argument of
     * mCallback.clearChatFromServer with the local user id, because it reads no "to" field from
     * the message.
     */
    @Override
    public void askAllClearChatFromClient(String from, String sessionRoomId, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "askAllClearChatFromClient");
            obj.put("from", from);
            obj.put("sessionRoomId", sessionRoomId);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answer half of the room-wide clear, with requester and sessionRoomId; clearAllChatAck is
     * ignored.
     */
    @Override
    public void clearAllChatFromClient(String from, String requester, String sessionRoomId, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "clearAllChatFromClient");
            obj.put("from", from);
            obj.put("requester", requester);
            obj.put("sessionRoomId", sessionRoomId);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries only from. The inbound getPrivateChatTargetFromServer case passes its from and a
     * "target" string to mCallback.
     */
    @Override
    public void getPrivateChatTargetFromClient(String from) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "getPrivateChatTargetFromClient");
            obj.put("from", from);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Room-wide toggle naming user who, with isHidden as the state. The inbound form maps to
     * mCallback.hideTargetChatFromServer with the same five fields.
     */
    @Override
    public void askAllHidePeerChatFromClient(String from, String who, String sessionRoomId, boolean isHidden, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "askAllHidePeerChatFromClient");
            obj.put("from", from);
            obj.put("who", who);
            obj.put("sessionRoomId", sessionRoomId);
            obj.put("isHidden", isHidden);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answer half with both who and requester; nothing in this class emits it automatically.
     */
    @Override
    public void hidePeerChatFromClient(String from, String who, String requester, String sessionRoomId, boolean isHidden, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "hidePeerChatFromClient");
            obj.put("from", from);
            obj.put("who", who);
            obj.put("requester", requester);
            obj.put("sessionRoomId", sessionRoomId);
            obj.put("isHidden", isHidden);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other ask methods it carries no helpSn, only helpItemID and msg. The inbound
     * askPeerSendHelpIssueFromServer case answers automatically through sendHelpIssueFromClient.
     */
    @Override
    public void askPeerSendHelpIssueFromClient(String from, String to, int helpItemID, String msg) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "askPeerSendHelpIssueFromClient");
            obj.put("from", from);
            obj.put("to", to);
            obj.put("helpItemID", helpItemID);
            obj.put("msg", msg);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the app or by the automatic reply, where who is the peer that asked. No helpSn is
     * included. A successful emit is followed by a log upload of the whole message.
     */
    @Override
    public void sendHelpIssueFromClient(String from, String who, int helpItemID, String msg) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "sendHelpIssueFromClient");
            obj.put("from", from);
            obj.put("who", who);
            obj.put("helpItemID", helpItemID);
            obj.put("msg", msg);
            emitConsoleSocketEvent(obj);
            LogUploadUtils.sendEvent("14", "500", "json", obj.toString(), false);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUploadUtils.sendEvent("14", "501", "exception", e.toString(), true);
        }
    }

    /**
     * Asks a peer about the issue named by helpSn; the inbound form reaches
     * mCallback.issueResolvedFromServer with from, to and helpSn.
     */
    @Override
    public void askIssueResolvedFromClient(String from, String to, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "askIssueResolvedFromClient");
            obj.put("from", from);
            obj.put("to", to);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * answer is a string; test sends "YES". The put order differs from the parameter order, which
     * has no effect on the JSON object. A later answerIssueResolvedAck with code "0" hands its
     * helpSn and answer to mCallback.answerIssueResolvedAck.
     */
    @Override
    public void answerIssueResolvedFromClient(String from, String who, String requester, String answer, int helpItemID, String msg, String helpSn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "answerIssueResolvedFromClient");
            obj.put("from", from);
            obj.put("who", who);
            obj.put("requester", requester);
            obj.put("helpItemID", helpItemID);
            obj.put("msg", msg);
            obj.put("answer", answer);
            obj.put("helpSn", helpSn);
            emitConsoleSocketEvent(obj);
            LogUploadUtils.sendEvent("14", "506", "json", obj.toString(), false);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUploadUtils.sendEvent("14", "507", "exception", e.toString(), true);
        }
    }

    /**
     * Carries a free-text reason beside helpSn. The inbound forceCloseIssueFromServer case passes
     * from, to, helpSn and reason to mCallback in that order, and onConsoleSocketAck has no case
     * for this request's ack.
     */
    @Override
    public void forceCloseIssueFromClient(String from, String to, String helpSn, String reason) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", "forceCloseIssueFromClient");
            obj.put("from", from);
            obj.put("to", to);
            obj.put("helpSn", helpSn);
            obj.put("reason", reason);
            emitConsoleSocketEvent(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the main looper, so mEvent always runs on the main thread whatever thread the
     * socket client used.
     */
    @Override
    public void onConsoleSocketSuccess(Object... args) {
        Log.d("siena", "[onConsoleSocketSuccess]");

        // A new Handler per call is enough here: it only targets the main looper's queue. mEvent
        // is read when the runnable runs, not when it is posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (mEvent != null) mEvent.onConnectResult(true);
            }
        });
    }

    /**
     * Same posting pattern as the success path, reporting false.
     */
    @Override
    public void onConsoleSocketFailure(Object... args) {
        Log.d("siena", "[onConsoleSocketFailure]");

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (mEvent != null) mEvent.onConnectResult(false);
            }
        });
    }

    /**
     * Parses args[0] as JSON text and dispatches on its id, calling mCallback on the thread the
     * socket client used. Every field goes through a throwing getter, so a missing or wrongly
     * typed field aborts that message: the callback is skipped, no reply is emitted and the
     * failure upload runs instead of the success one. Ids matched by no case fall through and are
     * still logged.
     */
    @Override
    public void onConsoleSocketMessage(Object... args) {
        Log.d("siena", "[onConsoleSocketMessage] " + args[0]);

        try {
            // A string that is not a JSON object throws here, before any dispatch.
            JSONObject receive = new JSONObject(args[0].toString());
            if (receive == null) return;

            // A message without an id throws here as well, landing in the catch.
            final String id = receive.getString("id");
            switch (id) {
                // Participants and hidden-chat users arrive as arrays converted by UserData.toList
                // and ChatHidden.toList; all six fields must be readable before the call is made.
                case "getRoomDetailFromServer": // 0
                    if (mCallback != null)
                        mCallback.getRoomDetailFromServer(receive.getString("from"),
                                receive.getString("sessionRoomId"),
                                receive.getInt("options"),
                                UserData.toList(receive.getJSONArray("participants")),
                                ChatHidden.toList(receive.getJSONArray("chatHiddenUsers")),
                                receive.getBoolean("materialLock"));
                    break;
                case "getUserInfoFromServer": // 1
                    if (mCallback != null)
                        mCallback.getUserInfoFromServer(receive.getString("from"),
                                receive.getString("who"),
                                UserData.toValue(receive.getJSONObject("data")));
                    break;
                // The data object is passed on as its JSON text, unlike getUserInfoFromServer,
                // which converts it with UserData.toValue.
                case "updateUserInfoFromServer": // 2
                    if (mCallback != null)
                        mCallback.updateUserInfoFromServer(receive.getString("who"),
                                receive.getJSONObject("data").toString());
                    break;
                // Answered without mCallback: the local user id becomes from and the sender
                // becomes requester, so the logout answer goes out even when no callback is set.
                case "askPeerLogoutFromServer": // 3
                    logoutFromClient(mUserInfo.userId, receive.getString("from"), receive.getString("helpSn"));
                    break;
                // Keeps the message's own "to" value as the target, unlike the room-wide case
                // below.
                case "askPeerBroadcastFromServer": // 4
                    if (mCallback != null)
                        mCallback.broadcastFromServer(receive.getString("from"),
                                receive.getString("to"),
                                receive.getString("msg"),
                                receive.getString("helpSn"));
                    break;
                // Same callback as the peer broadcast, but the target argument is the local user
                // id rather than a field of the message.
                case "askAllBroadcastFromServer": // 5
                    if (mCallback != null)
                        mCallback.broadcastFromServer(receive.getString("from"),
                                mUserInfo.userId,
                                receive.getString("msg"),
                                receive.getString("helpSn"));
                    break;
                // Example: with local userId "S1", the message
                // {"id":"askPeerRefreshFromServer","from":"T1","helpSn":"h9"} makes this emit
                // {"id":"refreshFromClient","from":"S1","requester":"T1","helpSn":"h9"}.
                case "askPeerRefreshFromServer": // 6
                    refreshFromClient(mUserInfo.userId, receive.getString("from"), receive.getString("helpSn"));
                    break;
                // Room-wide form of the same automatic reply; sessionRoomId and helpSn are copied
                // from the incoming message.
                case "askAllRefreshFromServer": // 7
                    refreshAllFromClient(mUserInfo.userId, receive.getString("from"), receive.getString("sessionRoomId"), receive.getString("helpSn"));
                    break;
                // Forwarded to mCallback instead of being answered here; any re-enter answer goes
                // out only through a separate reenterRoomFromClient call.
                case "askAllReenterRoomFromServer": // 8
                    if (mCallback != null)
                        mCallback.reenterRoomFromServer(receive.getString("from"),
                                receive.getString("sessionRoomId"),
                                receive.getString("helpSn"));
                    break;
                case "askPeerReceiveMediaFromServer": // 9
                    if (mCallback != null)
                        mCallback.receiveMediaFromServer(receive.getString("from"),
                                receive.getString("to"),
                                receive.getString("who"),
                                receive.getString("mediaType"),
                                receive.getBoolean("receive"),
                                receive.getString("helpSn"));
                    break;
                // The id says AdjustCamera but the callback is requestCameraFromServer; the
                // enable-mic case below follows the same renaming.
                case "askPeerAdjustCameraFromServer": // 10
                    if (mCallback != null)
                        mCallback.requestCameraFromServer(receive.getString("from"),
                                receive.getString("to"),
                                receive.getString("facing"),
                                receive.getBoolean("enable"),
                                receive.getString("helpSn"));
                    break;
                case "rejectPeerAdjustCameraFromServer": // 11
                    if (mCallback != null)
                        mCallback.rejectCameraFromServer(receive.getString("from"),
                                receive.getString("to"),
                                receive.getString("facing"),
                                receive.getBoolean("enable"),
                                receive.getString("helpSn"));
                    break;
                case "askPeerMuteMicFromServer": // 12
                    if (mCallback != null)
                        mCallback.muteMicFromServer(receive.getString("from"),
                                receive.getString("to"),
                                receive.getBoolean("mute"),
                                receive.getString("helpSn"));
                    break;
                case "askPeerEnableMicFromServer": // 13
                    if (mCallback != null)
                        mCallback.requestMicFromServer(receive.getString("from"),
                                receive.getString("to"),
                                receive.getBoolean("enable"),
                                receive.getString("helpSn"));
                    break;
                case "rejectPeerEnableMicFromServer": // 14
                    if (mCallback != null)
                        mCallback.rejectMicFromServer(receive.getString("from"),
                                receive.getString("to"),
                                receive.getBoolean("enable"),
                                receive.getString("helpSn"));
                    break;
                // vol is read with getInt; the other three string fields and helpSn must also be
                // present.
                case "askPeerAdjustVolumeFromServer": // 15
                    if (mCallback != null)
                        mCallback.adjustVolumeFromServer(receive.getString("from"),
                                receive.getString("to"),
                                receive.getString("who"),
                                receive.getInt("vol"),
                                receive.getString("helpSn"));
                    break;
                case "askPeerAdjustGlobalVolumeFromServer": // 16
                    if (mCallback != null)
                        mCallback.adjustGlobalVolumeFromServer(receive.getString("from"),
                                receive.getString("to"),
                                receive.getInt("globalVol"),
                                receive.getString("helpSn"));
                    break;
                case "askPeerEnableWhiteboardFromServer": // 17
                    if (mCallback != null)
                        mCallback.enableWhiteboardFromServer(receive.getString("from"),
                                receive.getString("to"),
                                receive.getBoolean("enable"),
                                receive.getString("helpSn"));
                    break;
                case "askAllLockMaterialFromServer": // 18
                    if (mCallback != null)
                        mCallback.lockMaterialFromServer(receive.getString("from"),
                                receive.getString("sessionRoomId"),
                                receive.getBoolean("isLock"),
                                receive.getString("helpSn"));
                    break;
                case "askPeerEnableChatFromServer": // 19
                    if (mCallback != null)
                        mCallback.enableChatFromServer(receive.getString("from"),
                                receive.getString("to"),
                                receive.getBoolean("enable"),
                                receive.getString("helpSn"));
                    break;
                // The target argument is the local user id, matching the room-wide broadcast case.
                case "askAllClearChatFromServer": // 20
                    if (mCallback != null)
                        mCallback.clearChatFromServer(receive.getString("from"),
                                mUserInfo.userId,
                                receive.getString("sessionRoomId"),
                                receive.getString("helpSn"));
                    break;
                case "getPrivateChatTargetFromServer": // 21
                    if (mCallback != null)
                        mCallback.getPrivateChatTargetFromServer(receive.getString("from"),
                                receive.getString("target"));
                    break;
                case "askAllHidePeerChatFromServer": // 22
                    if (mCallback != null)
                        mCallback.hideTargetChatFromServer(receive.getString("from"),
                                receive.getString("who"),
                                receive.getString("sessionRoomId"),
                                receive.getBoolean("isHidden"),
                                receive.getString("helpSn"));
                    break;
                // Automatic reply: the asker's from becomes who, and helpItemID and msg are
                // copied, so this path also runs the log upload inside sendHelpIssueFromClient.
                case "askPeerSendHelpIssueFromServer": // 23
                    sendHelpIssueFromClient(mUserInfo.userId,
                            receive.getString("from"),
                            receive.getInt("helpItemID"),
                            receive.getString("msg"));
                    break;
                case "sendHelpIssueFromServer": // 24
                    if (mCallback != null)
                        mCallback.sendHelpIssueFromServer(receive.getString("from"),
                                receive.getInt("helpItemID"),
                                receive.getString("msg"),
                                receive.getString("helpSn"));
                    break;
                // Only helpSn is read from this message.
                case "sendHelpIssueConfirmFromServer": // 25
                    if (mCallback != null)
                        mCallback.sendHelpIssueConfirmFromServer(receive.getString("helpSn"));
                    break;
                case "askIssueResolvedFromServer": // 26
                    if (mCallback != null)
                        mCallback.issueResolvedFromServer(receive.getString("from"),
                                receive.getString("to"),
                                receive.getString("helpSn"));
                    break;
                // Reads requester and answer besides from, and passes helpItemID and msg along
                // with helpSn.
                case "answerIssueResolvedFromServer": // 27
                    if (mCallback != null)
                        mCallback.answerIssueResolvedFromServer(receive.getString("from"),
                                receive.getString("requester"),
                                receive.getString("answer"),
                                receive.getInt("helpItemID"),
                                receive.getString("msg"),
                                receive.getString("helpSn"));
                    break;
                case "forceCloseIssueFromServer": // 28
                    if (mCallback != null)
                        mCallback.forceCloseIssueFromServer(receive.getString("from"),
                                receive.getString("to"),
                                receive.getString("helpSn"),
                                receive.getString("reason"));
                    break;
            }

            // Reached for every message that parsed and had an id, including ids matched by no
            // case; it re-reads id rather than using the local variable, with the same result.
            LogUploadUtils.sendEvent("14", "502", "id", receive.getString("id"), false);
        } catch (JSONException e) {
            // Catches parse errors and missing-field errors alike, so the failure record covers
            // both.
            e.printStackTrace();
            LogUploadUtils.sendEvent("14", "503", "exception", e.toString(), true);
        }
    }

    /**
     * Checks each ack for an error status before dispatch. Example:
     * {"id":"refreshAck","status":{"code":"0","msg":"ok"},"requester":"A","from":"B","helpSn":"h1"}
     * passes and calls refreshFromServer("A","B","h1"). The same ack with code "3" calls
     * mEvent.onError("3","ok") and returns with no dispatch or upload.
     */
    @Override
    public void onConsoleSocketAck(Object... args) {
        try {
            JSONObject ack = new JSONObject(args[0].toString());
            if (ack == null) return;

            // Acks lacking id or status skip the error check and go straight to dispatch; one
            // lacking id then throws at the getString below.
            if (ack.has("id") && ack.has("status")) {
                Log.d("siena", "[onConsoleSocketAck] " + ack.get("id") + " " + ack.get("status"));

                // A status that is present but not a JSON object throws here and lands in the
                // catch.
                JSONObject status = ack.getJSONObject("status");
                // A status missing code or msg is treated as success and dispatched.
                if (status != null && status.has("code") && status.has("msg")) {
                    // The comparison is on the string form, so only a code equal to "0" counts as
                    // success.
                    if (!status.getString("code").equals("0")) {
                        if (mEvent != null) {
                            mEvent.onError(status.getString("code"), status.getString("msg"));
                        }
                        return;
                    }
                }
            }

            // Most ids are acknowledged with no action. Only logoutAck, broadcastAck,
            // broadcastAllAck, refreshAck, refreshAllAck and answerIssueResolvedAck reach
            // mCallback, and unknown ids fall through to the upload.
            final String id = ack.getString("id");
            switch (id) {
                case "syncParticipantsAck": // 1
                    // DO NOTHING
                    break;
                case "getRoomDetailAck": // 2
                    // DO NOTHING
                    break;
                case "getUserInfoAck": // 3
                    // DO NOTHING
                    break;
                case "askPeerLogoutAck": // 4
                    // DO NOTHING
                    break;
                // The ack's requester goes first and its from second, the reverse of the field
                // order in the request.
                case "logoutAck": // 5
                    if (mCallback != null)
                        mCallback.logoutFromServer(ack.getString("requester"),
                                ack.getString("from"),
                                ack.getString("helpSn"));
                    break;
                case "askPeerBroadcastAck": // 6
                    // DO NOTHING
                    break;
                case "broadcastAck": // 7
                    if (mCallback != null)
                        mCallback.broadcastFromServer(ack.getString("requester"), ack.getString("from"), ack.getString("msg"), ack.getString("helpSn"));
                    break;
                case "askAllBroadcastAck": // 8
                    // DO NOTHING
                    break;
                // Four paths end in broadcastFromServer: the inbound peer and room broadcasts plus
                // broadcastAck and this ack.
                case "broadcastAllAck": // 9
                    if (mCallback != null)
                        mCallback.broadcastFromServer(ack.getString("requester"), ack.getString("from"), ack.getString("msg"), ack.getString("helpSn"));
                    break;
                case "askPeerRefreshAck": // 10
                    // DO NOTHING
                    break;
                case "refreshAck": // 11
                    if (mCallback != null)
                        mCallback.refreshFromServer(ack.getString("requester"), ack.getString("from"), ack.getString("helpSn"));
                    break;
                case "askAllRefreshAck": // 12
                    // DO NOTHING
                    break;
                // Shares refreshFromServer with refreshAck, using the same requester, from, helpSn
                // order.
                case "refreshAllAck": // 13
                    if (mCallback != null)
                        mCallback.refreshFromServer(ack.getString("requester"), ack.getString("from"), ack.getString("helpSn"));
                    break;
                case "askAllReenterRoomAck": // 14
                    // DO NOTHING
                    break;
                case "reenterRoomAck": // 15
                    // DO NOTHING
                    break;
                case "askPeerReceiveMediaAck": // 16
                    // DO NOTHING
                    break;
                case "receiveMediaAck": // 17
                    // DO NOTHING
                    break;
                case "askPeerAdjustCameraAck": // 18
                    // DO NOTHING
                    break;
                case "rejectPeerAdjustCameraAck": // 19
                    // DO NOTHING
                    break;
                case "adjustCameraAck": // 20
                    // DO NOTHING
                    break;
                case "askPeerAdjustMicGainAck": // 21
                    // DO NOTHING
                    break;
                case "adjustMicGainAck": // 22
                    // DO NOTHING
                    break;
                case "askPeerMuteMicAck": // 23
                    // DO NOTHING
                    break;
                case "muteMicAck": // 24
                    // DO NOTHING
                    break;
                case "askPeerEnableMicAck": // 25
                    // DO NOTHING
                    break;
                case "rejectPeerEnableMicAck": // 26
                    // DO NOTHING
                    break;
                case "enableMicAck": // 27
                    // DO NOTHING
                    break;
                case "askPeerAdjustVolumeAck": // 28
                    // DO NOTHING
                    break;
                case "adjustVolumeAck": // 29
                    // DO NOTHING
                    break;
                case "askPeerAdjustGlobalVolumeAck": // 30
                    // DO NOTHING
                    break;
                case "adjustGlobalVolumeAck": // 31
                    // DO NOTHING
                    break;
                case "askPeerEnableWhiteboardAck": // 32
                    // DO NOTHING
                    break;
                case "enableWhiteboardAck": // 33
                    // DO NOTHING
                    break;
                case "askAllLockMaterialAck": // 34
                    // DO NOTHING
                    break;
                case "lockMaterialAck": // 35
                    // DO NOTHING
                    break;
                case "askPeerEnableChatAck": // 36
                    // DO NOTHING
                    break;
                case "enableChatAck": // 37
                    // DO NOTHING
                    break;
                case "askAllClearChatAck": // 38
                    // DO NOTHING
                    break;
                case "clearAllChatAck": // 39
                    // DO NOTHING
                    break;
                case "getPrivateChatTargetAck": // 40
                    // DO NOTHING
                    break;
                case "askAllHidePeerChatAck": // 41
                    // DO NOTHING
                    break;
                case "askPeerSendHelpIssueAck": // 42
                    // DO NOTHING
                    break;
                case "sendHelpIssueAck": // 43
                    // DO NOTHING
                    break;
                case "askIssueResolvedAck": // 44
                    // DO NOTHING
                    break;
                // The only ack case that passes fields other than requester and from: helpSn and
                // answer.
                case "answerIssueResolvedAck": // 45
                    if (mCallback != null)
                        mCallback.answerIssueResolvedAck(ack.getString("helpSn"), ack.getString("answer"));
                    break;
            }

            // Uploads the whole ack text under the "id" label. Error acks returned earlier never
            // reach this line.
            LogUploadUtils.sendEvent("14", "516", "id", ack.toString(), false);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUploadUtils.sendEvent("14", "517", "exception", e.toString(), true);
        }
    }

    /**
     * Posted to the main looper like the success and failure results; the socket's args are
     * dropped.
     */
    @Override
    public void onConnectError(Object... args) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (mEvent != null) mEvent.onConnectError();
            }
        });
    }

    /**
     * Issues one sample request per index, using the local user id for most id arguments and the
     * literal "helpSn" as the helpSn value. Indexes 15 and 16 do nothing, and any index outside 0
     * to 39 is only logged. It reads mUserInfo without a null check.
     */
    public void test(int method) {
        Log.d("siena", "[test] index=" + method);

        switch (method) {
            // Builds a full login profile from fixed values plus the user's own id, name and room,
            // then sends it through the normal login path, upload included.
            case 0: {
                UserData userData = new UserData();
                userData.userId = mUserInfo.userId;
                userData.name = mUserInfo.name;
                userData.role = "STUDENT";
                userData.sessionRoomId = mUserInfo.sessionRoomId;
                userData.relay = "TW";
                userData.device = "Android";
                userData.browser = "";
                userData.camEnable = true;
                userData.camFacing = "FRONT";
                userData.globalVol = 5;
                userData.micMute = false;
                userData.whiteboard = true;
                userData.chat = true;
                loginFromClient(userData);
                break;
            }
            // A one-entry media list for the local user, with audio and video on and vol 5.
            case 1: {
                UserMedia userMedia = new UserMedia();
                userMedia.userId = mUserInfo.userId;
                userMedia.audio = true;
                userMedia.video = true;
                userMedia.vol = 5;
                List<UserMedia> userMediaList = new ArrayList<>();
                userMediaList.add(userMedia);
                syncParticipantsFromClient(mUserInfo.userId, userMediaList);
                break;
            }
            // 0b111 sets the three lowest bits of options, giving 7.
            case 2:
                getRoomDetailFromClient(mUserInfo.userId, mUserInfo.sessionRoomId, 0b111);
                break;
            case 3:
                getUserInfoFromClient(mUserInfo.userId, mUserInfo.userId);
                break;
            // Most cases address the local user to itself, so from, to, requester and who all hold
            // the same id.
            case 4:
                askPeerLogoutFromClient(mUserInfo.userId, mUserInfo.userId, "helpSn");
                break;
            case 5:
                logoutFromClient(mUserInfo.userId, mUserInfo.userId, "helpSn");
                break;
            case 6:
                askPeerBroadcastFromClient(mUserInfo.userId, mUserInfo.userId, "broadcast", "helpSn");
                break;
            case 7:
                broadcastFromClient(mUserInfo.userId, mUserInfo.userId, "broadcast", "helpSn");
                break;
            case 8:
                askPeerRefreshFromClient(mUserInfo.userId, mUserInfo.userId, "helpSn");
                break;
            case 9:
                refreshFromClient(mUserInfo.userId, mUserInfo.userId, "helpSn");
                break;
            case 10:
                askPeerReceiveMediaFromClient(mUserInfo.userId, mUserInfo.userId, mUserInfo.userId, "VIDEO", true, "helpSn");
                break;
            case 11:
                receiveMediaFromClient(mUserInfo.userId, mUserInfo.userId, mUserInfo.userId, "VIDEO", true, "helpSn");
                break;
            case 12:
                askPeerAdjustCameraFromClient(mUserInfo.userId, mUserInfo.userId, "FRONT", true, "helpSn");
                break;
            case 13:
                rejectPeerAdjustCameraFromClient(mUserInfo.userId, mUserInfo.userId, "FRONT", true, "helpSn");
                break;
            case 14:
                adjustCameraFromClient(mUserInfo.userId, mUserInfo.userId, "FRONT", true, "helpSn");
                break;
            case 15:
                break;
            case 16:
                break;
            case 17:
                askPeerMuteMicFromClient(mUserInfo.userId, mUserInfo.userId, true, "helpSn");
                break;
            case 18:
                muteMicFromClient(mUserInfo.userId, mUserInfo.userId, true, "helpSn");
                break;
            case 19:
                askPeerEnableMicFromClient(mUserInfo.userId, mUserInfo.userId, true, "helpSn");
                break;
            case 20:
                rejectPeerEnableMicFromClient(mUserInfo.userId, mUserInfo.userId, true, "helpSn");
                break;
            case 21:
                enableMicFromClient(mUserInfo.userId, mUserInfo.userId, true, "helpSn");
                break;
            case 22:
                askPeerAdjustVolumeFromClient(mUserInfo.userId, mUserInfo.userId, mUserInfo.userId, 5, "helpSn");
                break;
            case 23:
                adjustVolumeFromClient(mUserInfo.userId, mUserInfo.userId, mUserInfo.userId, 5, "helpSn");
                break;
            case 24:
                askPeerAdjustGlobalVolumeFromClient(mUserInfo.userId, mUserInfo.userId, 5, "helpSn");
                break;
            case 25:
                adjustGlobalVolumeFromClient(mUserInfo.userId, mUserInfo.userId, 5, "helpSn");
                break;
            case 26:
                askPeerEnableWhiteboardFromClient(mUserInfo.userId, mUserInfo.userId, true, "helpSn");
                break;
            case 27:
                enableWhiteboardFromClient(mUserInfo.userId, mUserInfo.userId, true, "helpSn");
                break;
            case 28:
                askAllLockMaterialFromClient(mUserInfo.userId, mUserInfo.sessionRoomId, true, "helpSn");
                break;
            case 29:
                lockMaterialFromClient(mUserInfo.userId, mUserInfo.userId, mUserInfo.sessionRoomId, true, "helpSn");
                break;
            case 30:
                askPeerEnableChatFromClient(mUserInfo.userId, mUserInfo.userId, true, "helpSn");
                break;
            case 31:
                enableChatFromClient(mUserInfo.userId, mUserInfo.userId, true, "helpSn");
                break;
            case 32:
                askAllClearChatFromClient(mUserInfo.userId, mUserInfo.sessionRoomId, "helpSn");
                break;
            case 33:
                clearAllChatFromClient(mUserInfo.userId, mUserInfo.userId, mUserInfo.sessionRoomId, "helpSn");
                break;
            case 34:
                getPrivateChatTargetFromClient(mUserInfo.userId);
                break;
            case 35:
                askAllHidePeerChatFromClient(mUserInfo.userId, mUserInfo.userId, mUserInfo.sessionRoomId, true, "helpSn");
                break;
            case 36:
                hidePeerChatFromClient(mUserInfo.userId, mUserInfo.userId, mUserInfo.userId, mUserInfo.sessionRoomId, true, "helpSn");
                break;
            // 0b000 is helpItemID 0; this path also runs the help-issue log upload.
            case 37:
                sendHelpIssueFromClient(mUserInfo.userId, mUserInfo.userId, 0b000, "helpIssue");
                break;
            case 38:
                askIssueResolvedFromClient(mUserInfo.userId, mUserInfo.userId, "helpSn");
                break;
            // Sends a "YES" answer with helpItemID 0 and msg "hello"; this path runs the answer's
            // log upload.
            case 39:
                answerIssueResolvedFromClient(mUserInfo.userId, mUserInfo.userId, mUserInfo.userId, "YES", 0b000, "hello", "helpSn");
                break;
            // Catches every index with no case, including negative values.
            default:
                Log.d("siena", "Undefined index for unit test.");
                break;
        }
    }
}
