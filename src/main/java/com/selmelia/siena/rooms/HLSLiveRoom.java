/*
 * Plays a host's live stream in an IjkVideoView and reports loading, start, errors and the host's
 * arrival and departure through a RoomCallback. The constructor loads the native player and sets
 * the player listeners. onCoordinatorIn then requests the stream address over HTTP, stores it in
 * videoURL and starts playback through reloadVideo. Completion triggers an immediate reload; a
 * player error schedules a delayed retry that a successful start cancels, and the retry reloads
 * only while the coordinator is marked present. Volume and video-receive settings are applied only
 * while the view is playing, and close cancels the pending request and releases the player.
 */
package com.selmelia.siena.rooms;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.selmelia.player.media.IjkVideoView;
import com.selmelia.siena.SienaConfig;
import com.selmelia.siena.UserInfo;
import com.selmelia.siena.apmlog.ApmLogDo;
import com.selmelia.siena.util.LogUploadUtils;
import com.selmelia.siena.util.okhttp.GenericsCallback;
import com.selmelia.siena.util.okhttp.JsonGenericsSerializator;
import com.selmelia.siena.util.okhttp.OkhttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class HLSLiveRoom {

    private Context context;
    private RoomBase.RoomCallback roomCallback;
    private UserInfo userInfo;
    /**
     * Created once in initPlayer and reused by every reload; the same view is passed to
     * onUserEnter and onUserLeave.
     */
    private IjkVideoView video_view;

    /**
     * Replaced only when a stream response has a StreamUrl; reloadVideo always plays whatever this
     * holds.
     */
    private String videoURL = "";
    private UserInfo hostInfo;
    /**
     * Last volume accepted by setClientAudioVolume; starts at 10 and is returned unchanged for any
     * userId.
     */
    private int volume = 10;
    private boolean receiveVideo = true;

    /**
     * Bound to the Looper of the thread that runs the constructor, so that thread needs a Looper;
     * every retry and restart runnable runs there.
     */
    private Handler handler;
    /**
     * Milliseconds between a player error and the retry in palyError.
     */
    private final int PLAY_ERROR_TIMEOUT = 5000;
    /**
     * Set by onCoordinatorIn and cleared by onCoordinatorOut; palyError reloads only while it is
     * true.
     */
    private boolean coordinatorIsInRoom;

    public HLSLiveRoom(Context context, UserInfo userInfo, boolean isRoundVideo, RoomBase.RoomCallback roomCallback) {
        this.context = context;
        this.userInfo = userInfo;
        this.roomCallback = roomCallback;

        // Must exist before setPlayOnListener, because the listeners post to it.
        handler = new Handler();
        initPlayer(isRoundVideo);
        setPlayOnListener();
    }

    private void initPlayer(boolean isRoundVideo) {
        IjkMediaPlayer.loadLibrariesOnce(null);
        // Paired with native_profileEnd in close.
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        video_view = new IjkVideoView(context, isRoundVideo);
    }

    void setPlayOnListener() {
        if (video_view != null) {
            video_view.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    Log.d("HLSLiveRoom", "onPrepared");
                    if (roomCallback != null)
                        roomCallback.onPlayerLoading(false);
                }
            });
            video_view.setOnPlayState(new IjkVideoView.OnPlayState() {
                @Override
                public void onStartSucceed() {
                    Log.d("HLSLiveRoom", "onStartSucceed");
                    // Playback recovered, so any retry still queued from onError is dropped.
                    handler.removeCallbacks(playErrorRunable);
                    if (roomCallback != null) {
                        roomCallback.onPlayerLoading(false);
                        roomCallback.onPlayerStartSucceed();
                    }
                }
            });
            video_view.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    Log.d("HLSLiveRoom", "onCompletion");
                    // A zero delay still queues the restart on the handler, so the reload runs
                    // after this player callback returns, not inside it.
                    handler.postDelayed(restartRunable, 0);
                }
            });
            video_view.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    Log.d("HLSLiveRoom", "onError");
                    // Each error queues another copy of the retry; removeCallbacks in
                    // onStartSucceed or palyError clears all queued copies at once.
                    handler.postDelayed(playErrorRunable, PLAY_ERROR_TIMEOUT);
                    return false;
                }
            });
        }
    }

    Runnable playErrorRunable = new Runnable() {
        @Override
        public void run() {
            palyError();
        }
    };

    /**
     * Reloads only when a callback exists and the coordinator is present; in every case it clears
     * the other queued retries, so a burst of errors causes at most one reload.
     */
    private void palyError() {
        if (roomCallback != null) {
            Log.d("HLSLiveRoom", "palyError");
            if (coordinatorIsInRoom) {
                ApmLogDo.getInstance().sendLog(3, 22, "ijkPlayer", "playError", "");
                roomCallback.onPlayerLoading(true);
                reloadVideo();
            }
        }
        handler.removeCallbacks(playErrorRunable);
    }

    Runnable restartRunable = new Runnable() {
        @Override
        public void run() {
            reloadVideo();
        }
    };

    /**
     * Fully tears down the current player, then sets the address again and starts from scratch.
     * The loading indicator shown here is cleared later by onPrepared or onStartSucceed.
     */
    public void reloadVideo() {
        if (video_view != null) {
            Log.d("HLSLiveRoom", "reloadVideo");
            video_view.stopPlayback();
            video_view.release(true);
            video_view.stopBackgroundPlay();
            if (roomCallback != null) {
                roomCallback.onPlayerLoading(true);
            }
            video_view.setVideoURI(Uri.parse(videoURL));
            video_view.start();
        }
    }

    /**
     * Clearing the flag stops later errors from reloading. hostInfo is kept, so the leave notice
     * uses the last host that entered.
     */
    public void onCoordinatorOut() {
        coordinatorIsInRoom = false;
        if (roomCallback != null && hostInfo != null && video_view != null)
            roomCallback.onUserLeave(hostInfo, video_view);
    }


    /**
     * The flag and host are set before the request so initStreamUrl can use them when the response
     * arrives. The address is built from the local user's id, not the host's, and the request is
     * tagged with this instance so close can cancel it.
     */
    public void onCoordinatorIn(UserInfo userInfo) {
        coordinatorIsInRoom = true;
        this.hostInfo = userInfo;

        String serviceURL = SienaConfig.LOG_SERVICE_URI + "/api/v1/livestream/" + this.userInfo.userId;
        OkhttpUtils.get()
                .url(serviceURL)
                .id(101)
                .tag(this)
                .build()
                .execute(new GenericsCallback<String>(new JsonGenericsSerializator()) {


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ApmLogDo.getInstance().sendLog(3, 22, "getLiveStream", "failed", "onError");
                        onGetStreamUrlFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty body counts as a failure, just like a network error.
                        if (TextUtils.isEmpty(response)) {
                            ApmLogDo.getInstance().sendLog(3, 22, "getLiveStream", "failed", "response is null");
                            onGetStreamUrlFail();
                        } else {
                            ApmLogDo.getInstance().sendLog(3, 22, "getLiveStream", "succeed", "");
                            initStreamUrl(response);
                        }
                    }
                });

    }

    /**
     * Expects a body like {"data":{"Delay":3,"StreamUrl":"..."}}: Delay is passed to onMsgDelay
     * and StreamUrl replaces videoURL. If StreamUrl is missing, an address from an earlier
     * response is kept and played again. A JSON parse error is only printed, with no failure
     * callback.
     */
    private void initStreamUrl(final String strInfo) {
        try {
            JSONObject jsonObject = new JSONObject(strInfo);
            if (jsonObject != null) {
                LogUploadUtils.sendEvent("10", "65", "json", jsonObject.toString(), false);
                Log.d("siena", "getLiveStreamInfo:" + jsonObject);
                if (jsonObject.has("data")) {
                    if (jsonObject.getJSONObject("data").has("Delay")) {
                        int _delay = jsonObject.getJSONObject("data").getInt("Delay");
                        if (roomCallback != null)
                            roomCallback.onMsgDelay(_delay);
                    }
                    if (jsonObject.getJSONObject("data").has("StreamUrl")) {
                        videoURL = jsonObject.getJSONObject("data").getString("StreamUrl");
                    }
                }
                if (!TextUtils.isEmpty(videoURL)) {
                    // Playback starts only when a callback and host exist; onUserEnter comes first
                    // so the view is handed over before it starts loading.
                    if (roomCallback != null && hostInfo != null) {
                        roomCallback.onUserEnter(hostInfo, video_view);
                        reloadVideo();
                    }
                } else {
                    onGetStreamUrlFail();
                }
            }
            } catch(JSONException e){
                e.printStackTrace();
            }
    }

    public int getClientAudioVolume(String userId) {
        return volume;
    }

    public boolean setClientAudioVolume(String userId, int volume, int depVolume) {//音量设置
        if (video_view != null && video_view.isPlaying()) {
            this.volume = volume;
            // Scales the requested volume by depVolume and maps it to the player's 0-to-1 style
            // gain: volume 5 and depVolume 8 give 5*8/10 = 4.0, then 4.0/10 = 0.4; 10 and 10 give
            // 1.0.
            float vol = (float) volume * depVolume / 10f;
            vol = vol / 10f;
            video_view.setVolume(vol);
            return true;
        }
        return false;
    }

    public boolean getClientVideoReceive(String userId) {
        return receiveVideo;
    }

    public boolean setClientVideoReceive(String userId, boolean enable) {
        // When not playing, neither the stored flag nor the renderer changes and false is
        // returned.
        if (video_view != null && video_view.isPlaying()) {
            this.receiveVideo = enable;
            // Posted to the main thread because it changes the view; it reads receiveVideo when it
            // runs, so the latest setting wins.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (receiveVideo) {
                        video_view.setRender(1);
                    } else {
                        video_view.setRender(0);
                    }
                }
            });
            return true;
        }
        return false;
    }

    public void close() {
        // Cancels the stream-address request tagged in onCoordinatorIn.
        OkhttpUtils.getInstance().cancelTag(this);
        if (video_view != null) {
            video_view.stopPlayback();
            video_view.release(true);
            video_view.stopBackgroundPlay();
            IjkMediaPlayer.native_profileEnd();
            // Drops any queued error retry so it cannot reload the released player.
            handler.removeCallbacks(playErrorRunable);
            LogUploadUtils.sendEvent("10", "59", "", "", false);
        }

    }

    /**
     * Reports the failure as a JSON object with service, code and msg fields, and only when a
     * callback is set.
     */
    private void onGetStreamUrlFail() {
        if (roomCallback != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.putOpt("service", "LobbyRoom");
                obj.putOpt("code", "650");
                obj.putOpt("msg", "get stream url failed");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            roomCallback.onError(obj);
        }
    }
}
