/*
 * Drives playback of a recorded session for one user. The constructor sets up audio routing on the
 * music stream, a socket wrapper and log upload. openFile then fetches the user's record list over
 * HTTP, checks it, and builds a PlaybackRoomNew that shares the socket wrapper and reports back
 * through this object as its RoomCallback. pause, resume, seek and reloadPlayVideo pass through to
 * that room and do nothing until openFile has succeeded. Room events are logged and forwarded to
 * the AppLayerCallback, or dropped where the override body is empty, and close tears the pieces
 * down.
 */
package com.selmelia.siena.course;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;

import com.selmelia.siena.AppRTCAudioManager;
import com.selmelia.siena.SienaConfig;
import com.selmelia.siena.UserInfo;
import com.selmelia.siena.course.struct.MediaStats;
import com.selmelia.siena.course.struct.Records;
import com.selmelia.siena.rooms.PlaybackRoomNew;
import com.selmelia.siena.rooms.RoomBase;
import com.selmelia.siena.util.JsonHelper;
import com.selmelia.siena.util.LogUploadUtils;
import com.selmelia.siena.util.okhttp.GenericsCallback;
import com.selmelia.siena.util.okhttp.JsonGenericsSerializator;
import com.selmelia.siena.util.okhttp.OkhttpUtils;
import com.selmelia.siena.wrapper.SocketIOWrapper;
import com.selmelia.siena.wrapper.struct.ChatMessage;
import com.selmelia.siena.wrapper.struct.PrivateChatMessage;
import com.selmelia.siena.wrapper.struct.Questionnaire;
import com.lorvidor.whiteboardmodule.WhiteboardContainer;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackClass implements RoomBase.RoomCallback {
    /**
     * Stays null until a records response passes the checks in initRecordFiles; every control
     * method checks it before calling into the room.
     */
    private PlaybackRoomNew playbackRoom;
    /**
     * Created once in the constructor and later handed to the room, so the room and this object
     * share one wrapper instance.
     */
    private SocketIOWrapper socketIOWrapper;
    private Context context = null;
    private UserInfo userInfo;
    /**
     * May be null; every forward to the app layer checks it first.
     */
    private AppLayerCallback callback;
    private AppRTCAudioManager appRTCAudioManager = null;

    public PlaybackClass(Context context,
                         UserInfo userInfo,
                         AppLayerCallback appLayerCallback,
                         WhiteboardContainer whiteboardContainer) {
        // With a null userInfo nothing is set up, and every field keeps its null default.
        if (userInfo != null) {
            this.context = context;
            this.userInfo = userInfo;
            this.callback = appLayerCallback;

            // Runs after context is assigned, because the audio manager is created from it.
            setAudioManager(AudioManager.STREAM_MUSIC);

            // Registers this object as the wrapper's callback; the wrapper must exist before
            // openFile, since initRecordFiles passes it to the room.
            socketIOWrapper = new SocketIOWrapper(userInfo, whiteboardContainer, this, true);

            // The log uploader needs its instance before the user id and alarms are set; close
            // stops the alarms started here.
            LogUploadUtils.initInstance(context);
            LogUploadUtils.setUserId(userInfo.userId);
            LogUploadUtils.initAlarms();
        }
    }

    /**
     * Static, so log configuration can be set before any instance exists.
     */
    public static void initLogConfig(String UUID, String logServerURL) {
        LogUploadUtils.initConfig(UUID, logServerURL);
    }

    public void close() {
        LogUploadUtils.sendEvent("13", "450", "", "", false);
        // Cancels the records request from openFile, which carries this object as its tag.
        OkhttpUtils.getInstance().cancelTag(this);

        if (socketIOWrapper != null)
            socketIOWrapper.close();

        if (playbackRoom != null) {
            playbackRoom.close();
        }

        if (appRTCAudioManager != null) {
            appRTCAudioManager.close();
            // Nulling the manager after closing it keeps a second close from closing it again.
            appRTCAudioManager = null;
        }
        LogUploadUtils.stopAlarms();
    }

    public void openFile() {
        // Example: userId "u7" gives LOG_SERVICE_URI followed by "/api/v2/records/u7".
        String serviceURL = SienaConfig.LOG_SERVICE_URI + "/api/v2/records/" + userInfo.userId;

        OkhttpUtils.get().url(serviceURL).id(104).tag(this).build().execute(new GenericsCallback<String>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                getRecordFilesError();
            }

            @Override
            public void onResponse(String response, int id) {
                // An empty body is handled like a failed request and reported as file not found.
                if (TextUtils.isEmpty(response)) {
                    getRecordFilesError();
                    return;
                } else {
                    initRecordFiles(response);
                }
            }
        });
    }

    private void initRecordFiles(String strInfo) {
        try {
            JSONObject jsonObj = new JSONObject(strInfo);
            // Accepts only a body shaped like {"code":0,"data":{...}}; any other code, or a
            // missing data key, is an error, and a code that is not a number throws JSONException,
            // caught below.
            if (jsonObj != null && jsonObj.has("code") && jsonObj.getInt("code") == 0 && jsonObj.has("data")) {
                // getString returns the data object as JSON text, which JsonHelper then maps onto
                // Records.
                Records records = JsonHelper.getInstance().fromJson(jsonObj.getString("data"), Records.class);

                // Playback needs at least one video item, at least one event log entry and a
                // non-empty room id; for example, two info items with an empty eventLog still
                // fail.
                if (records == null || records.info == null || records.eventLog==null
                        || records.info.size() <= 0 || records.eventLog.size() <= 0 || TextUtils.isEmpty(records.sessionRoomId)) {
                    getRecordFilesError();
                    return;
                }
                // The room receives this object as its callback and the same socket wrapper
                // created in the constructor.
                playbackRoom = new PlaybackRoomNew(context, userInfo, records, this, socketIOWrapper);
                if (playbackRoom != null) {
                    playbackRoom.openFile();
                }
            } else {
                getRecordFilesError();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            getRecordFilesError();
        }
    }

    /**
     * Builds one fixed error object, with code as the string "401", and sends it through onError,
     * so it is logged and forwarded the same way as errors raised by the room.
     */
    private void getRecordFilesError() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("service", "TutorMeetApi");
            jsonObject.putOpt("code", "401");
            jsonObject.putOpt("msg", "file not found");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onError(jsonObject);
    }

    public void reloadPlayVideo() {
        if (playbackRoom != null) {
            playbackRoom.reloadVideo();
        }
    }

    public void pause() {
        LogUploadUtils.sendEvent("13", "453", "", "", false);
        if (playbackRoom != null) {
            playbackRoom.pause();
        }
    }

    public void resume() {
        LogUploadUtils.sendEvent("13", "454", "", "", false);
        if (playbackRoom != null) {
            playbackRoom.resume();
        }
    }

    /**
     * msec is narrowed to int for the room, so positions must stay at or below Integer.MAX_VALUE
     * milliseconds, about 24.8 days.
     */
    public void seek(long msec) {
        LogUploadUtils.sendEvent("13", "455", "timestamp", String.valueOf(msec), false);
        if (playbackRoom != null) {
            playbackRoom.seek((int) msec);
        }
    }

    /**
     * Manages the state of the audio.
     *
     * @param streamType AudioManager.STREAM_VOICE_CALL or STREAM_MUSIC on
     *                   Android devices
     */
    private void setAudioManager(int streamType) {
        // The Runnable routes audio state changes to onAudioManagerChangedState, whose body is
        // empty.
        appRTCAudioManager = AppRTCAudioManager.create(context, new Runnable() {
                    @Override
                    public void run() {
                        onAudioManagerChangedState();
                    }
                }
        );
        // init takes the stream type; the constructor passes STREAM_MUSIC.
        appRTCAudioManager.init(streamType);
    }

    private void onAudioManagerChangedState() {
    }

    @Override
    public void onUserEnter(UserInfo userInfo, View userView) {
        // The parameter shadows the userInfo field, so the logged id is that of the user entering,
        // not the local user.
        LogUploadUtils.sendEvent("13", "456", "userId", userInfo.userId, false);
        if (callback != null) {
            callback.onUserEnter(userInfo, userView);
        }
    }

    @Override
    public void onUserLeave(UserInfo userInfo, View userView) {
        LogUploadUtils.sendEvent("13", "457", "userId", userInfo.userId, false);
        if (callback != null) {
            callback.onUserLeave(userInfo, userView);
        }
    }

    @Override
    public void onEnteredCallback() {
    }

    @Override
    public void onLeaveCallback() {
    }

    @Override
    public void onError(JSONObject jsonObject) {
        // Logs the whole error JSON before forwarding it; room errors and getRecordFilesError both
        // arrive here.
        LogUploadUtils.sendEvent("13", "458", "json", jsonObject.toString(), true);
        if (callback != null) {
            callback.onError(jsonObject);
        }
    }

    @Override
    public void onRoomClosed() {
    }

    @Override
    public void onChatMessageUpdate(List<ChatMessage> talkMessages) {
        if (callback != null) {
            callback.onChatMessageUpdate(talkMessages);
        }
    }

    @Override
    public void onPrivateChatMsg(PrivateChatMessage privateChatMessage) {
    }

    @Override
    public void onMaterialCurrentPageUpdate(int currentPage) {

    }

    @Override
    public void onMaterialTotalPageUpdate(int totalPage) {

    }

    /**
     * Forwarded to the app without a log event.
     */
    @Override
    public void onPositionCallback(long msec) {
        if (callback != null) {
            callback.onPositionCallback(msec);
        }
    }

    @Override
    public void onGetDurationCallback(long msec) {
        LogUploadUtils.sendEvent("13", "459", "", "", false);
        if (callback != null) {
            callback.onGetDurationCallback(msec);
        }
    }

    @Override
    public void onPlayEnd(long time) {
        // The end time is logged as text before the app is told.
        LogUploadUtils.sendEvent("13", "461", "timestamp", String.valueOf(time), false);
        if (callback != null) {
            callback.onPlayEnd(time);
        }
    }

    /**
     * Hands the room id from the room to the socket wrapper; nothing is forwarded to the app.
     */
    @Override
    public void onPlaySessionRoomId(String sessionRoomId) {
        if (socketIOWrapper != null)
            socketIOWrapper.setSessionRoomId(sessionRoomId);
    }

    /**
     * Every override from here through onCoordinatorOut has an empty body, so these events reach
     * neither the log nor the app layer.
     */
    @Override
    public void onMsgDelay(int msec) {

    }

    @Override
    public void onMediaStats(MediaStats mediaStats) {

    }

    @Override
    public void onChatSilence(boolean silence) {

    }

    @Override
    public void onPeopleCount(int count) {

    }

    @Override
    public void onRoomIsFull() {

    }

    @Override
    public void onUserIsBanned() {

    }

    @Override
    public void onForceRefresh() {

    }

    @Override
    public void onSystemBroadcast(String level) {

    }

    @Override
    public void onUserSilenceStateChanged(boolean isSilence) {

    }

    @Override
    public void onQuestionnaireStart(Questionnaire.Detail detail) {

    }

    @Override
    public void onQuestionnaireStop(Questionnaire.Result result) {

    }

    @Override
    public void onMateriaLock(boolean lock) {
    }

    @Override
    public void onCoordinatorIn(UserInfo userInfo) {
    }

    @Override
    public void onCoordinatorOut() {
    }

    /**
     * Forwarded under a different name, onPlayerOnSucceed.
     */
    @Override
    public void onPlayerStartSucceed() {
        if (callback != null) {
            callback.onPlayerOnSucceed();
        }
    }

    @Override
    public void onPlayerLoading(boolean play) {
        if (callback != null) {
            callback.onPlayerLoading(play);
        }
    }

    @Override
    public void onPlayerOnError() {
        if (callback != null) {
            callback.onPlayerOnError();
        }
    }
}
