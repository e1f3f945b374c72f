/*
 * Plays a recorded session stored as several video segments as if it were one continuous timeline
 * in milliseconds, and replays the session's event log alongside it. The constructor turns each
 * segment's length into a running total in durationList. choosePlayFile uses those totals to map a
 * global timestamp to a segment index, and startPlayback then opens that segment and seeks to the
 * offset inside it. While the video plays, mHandler polls the player, adds timeStampOffset to get
 * the global time and passes it on. When a segment completes, playback moves to the next segment,
 * and the end of the last one is reported as the end of the session.
 */
package com.selmelia.siena.rooms;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selmelia.player.media.IjkVideoView;
import com.selmelia.siena.SessionEventLogPlayer;
import com.selmelia.siena.UserInfo;
import com.selmelia.siena.course.struct.Records;
import com.selmelia.siena.rooms.RoomBase.RoomCallback;
import com.selmelia.siena.util.LogUploadUtils;
import com.selmelia.siena.util.LooperExecutor;
import com.selmelia.siena.wrapper.SocketIOWrapper;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlaybackRoomNew {
    public LooperExecutor looperExecutor;
    public UserInfo userInfo;
    private int totalDuration;
    /**
     * Cumulative end time of each segment. For segment lengths 60000 and 30000 it holds [60000,
     * 90000], and totalDuration is 90000.
     */
    private List<Integer> durationList = new ArrayList<>();
    /**
     * Global start time of the segment being played, that is the total of all earlier segments; it
     * is added to the player's position to get the global position.
     */
    private long timeStampOffset = 0;
    private int currentIndex = 0;
    private int startPlayPosition = 0;
    /**
     * Last global position reported by setProgress or set by seek; reloadVideo restarts from it.
     */
    private int curTimeStamp = 0;
    private Context context;
    private SocketIOWrapper socketIOWrapper;
    private IjkVideoView video_view;
    private static final int SHOW_PROGRESS = 2;
    /**
     * Delay in ms between a player error and reporting it; a successful start within that time
     * cancels the report.
     */
    private final int PLAY_ERROR_TIMEOUT = 5000;
    protected RoomCallback roomCallback;
    private Records records;
    private SessionEventLogPlayer sessionEventLogPlayer;

    Runnable playErrorRunable = new Runnable() {
        @Override
        public void run() {
            palyError();
        }
    };

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs this object.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case SHOW_PROGRESS:
                    pos = setProgress();
                    if (video_view.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Re-arms itself only while the video is playing, timed to the next whole
                        // second of global position: at 75300 the next update comes 700 ms later.
                        // A pause therefore stops the loop until resume or a new start sends
                        // SHOW_PROGRESS again.
                        sendMessageDelayed(msg, (1000 - (pos % 1000)));
                    }
                    break;
            }
        }
    };


    public PlaybackRoomNew(Context context, UserInfo userInfo, Records records, RoomCallback roomCallback, SocketIOWrapper socketIOWrapper) {
        this.context = context;
        this.userInfo = userInfo;
        this.roomCallback = roomCallback;
        this.socketIOWrapper = socketIOWrapper;
        this.records = records;
        looperExecutor = new LooperExecutor();
        looperExecutor.requestStart();
        if (records != null && records.info != null) {
            totalDuration = 0;
            durationList.clear();

            for (Records.VideoItemInfo item : records.info) {
                // Each segment's length, endTime minus beginTime, is added to the running total,
                // and the total so far is recorded as that segment's end.
                totalDuration += item.endTime - item.beginTime;
                durationList.add(totalDuration);
            }
        }
        initPlayer();
    }

    //initial player
    private void initPlayer() {
        // The native player libraries are loaded before the view is created. The view is handed to
        // the callback at once, before any file is opened.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        video_view = new IjkVideoView(context);
        if (roomCallback != null) {
            roomCallback.onUserEnter(this.userInfo, video_view);
        }
        setPlayOnListener();
    }

    private void palyError() {
        if (roomCallback != null) {
            Log.d("PlaybackRoomNew", "palyError");
            roomCallback.onPlayerLoading(false);
            roomCallback.onPlayerOnError();
        }
        mHandler.removeCallbacks(playErrorRunable);
    }

    void setPlayOnListener() {
        if (video_view != null) {
            video_view.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    Log.d("PlaybackRoomNew", "onError: " + currentIndex);
                    // The error is reported only after PLAY_ERROR_TIMEOUT; onStartSucceed removes
                    // this pending report if playback starts first.
                    mHandler.postDelayed(playErrorRunable, PLAY_ERROR_TIMEOUT);
                    return false;
                }
            });

            video_view.setOnPlayState(new IjkVideoView.OnPlayState() {
                @Override
                public void onStartSucceed() {
                    Log.d("PlaybackRoomNew", "onStartSucceed: " + currentIndex);
                    mHandler.removeCallbacks(playErrorRunable);
                    mHandler.sendEmptyMessage(SHOW_PROGRESS);
                    if (roomCallback != null) {
                        roomCallback.onPlayerStartSucceed();
                        roomCallback.onPlayerLoading(false);
                    }
                }
            });

            video_view.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    Log.d("PlaybackRoomNew", "onCompletion: " + currentIndex);
                    if (currentIndex + 1 < records.info.size()) {
                        // One past the current segment's cumulative end falls in the next segment.
                        // With [60000, 90000], completion of segment 0 starts playback at 60001,
                        // which is segment 1 at position 1.
                        startPlayback(durationList.get(currentIndex) + 1);
                    } else {
                        if (roomCallback != null) {
                            roomCallback.onPlayerLoading(false);
                            roomCallback.onPlayEnd(totalDuration);
                        }
                        if (roomCallback != null) {
                            roomCallback.onGetDurationCallback(totalDuration);
                        }
                    }
                }
            });
        }
    }


    //close
    public void close() {
        if (video_view != null) {
            mHandler.removeCallbacks(playErrorRunable);
            video_view.stopPlayback();
            video_view.release(true);
            video_view.stopBackgroundPlay();
            IjkMediaPlayer.native_profileEnd();
        }
    }

    //Reload Video
    public void reloadVideo() {
        String strRoomFile = "";
        // Reloads only when the current segment has a non-empty URL, restarting at curTimeStamp,
        // the last known global position.
        if (records != null && currentIndex < records.info.size()) {
            strRoomFile = records.info.get(currentIndex).url;
        }
        if (video_view != null && !strRoomFile.isEmpty()) {
            if (roomCallback != null) {
                roomCallback.onPlayerLoading(true);
            }
            startPlayback(curTimeStamp);
        }
    }

    private void startPlayback(int timeStamp) {
        currentIndex = choosePlayFile(timeStamp);

        // A timestamp past the total makes choosePlayFile return -1. Playback then falls back to
        // segment 0, and the raw timestamp is used as the position inside it.
        if (currentIndex == -1) {
            currentIndex = 0;
        }

        // With [60000, 90000], timeStamp 75000 selects segment 1, so playback starts 15000 ms into
        // it and timeStampOffset becomes 60000.
        startPlayPosition = currentIndex != 0 ? timeStamp - durationList.get(currentIndex - 1) : timeStamp;
        timeStampOffset = currentIndex != 0 ? durationList.get(currentIndex - 1) : 0;

        String strRoomFile = "";
        if (records != null && currentIndex < records.info.size()) {
            strRoomFile = records.info.get(currentIndex).url;
        }

        if (video_view != null && !strRoomFile.isEmpty()) {
            if (roomCallback != null) {
                roomCallback.onPlayerLoading(true);
            }
            video_view.setVideoURI(Uri.parse(strRoomFile));
            video_view.seekTo(startPlayPosition);
            video_view.start();
        }

        // The event-log player is set up on the first start. The session room id and total
        // duration are reported, and the log player is created and started on looperExecutor's
        // thread, with the first segment's beginTime as its timestamp base; calls made after it
        // exists skip this block.
        if (sessionEventLogPlayer == null) {
            if (roomCallback != null && records.sessionRoomId != null) {
                roomCallback.onPlaySessionRoomId(records.sessionRoomId);
            }
            looperExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (records.eventLog != null) {
                        sessionEventLogPlayer = new SessionEventLogPlayer(records.eventLog, roomCallback, socketIOWrapper);
                        sessionEventLogPlayer.setTimestampBase(records.info.get(0).beginTime);
                        sessionEventLogPlayer.play();
                    }
                }
            });

            if (roomCallback != null) {
                roomCallback.onGetDurationCallback(totalDuration);
            }
        }
    }

    public void openFile() {
        // Starts from the beginning of the first segment; this first start also sets up the
        // event-log player.
        startPlayback(0);
    }

    //pause
    public void pause() {
        if (video_view != null && video_view.isPlaying()) {
            video_view.pause();
            LogUploadUtils.sendEvent("13", "406", "", "", false);
        }
    }

    //resume
    public void resume() {
        if (video_view != null) {
            // Progress polling has to be restarted because the handler loop stops once the player
            // is not playing.
            video_view.start();
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
            LogUploadUtils.sendEvent("13", "408", "", "", false);
        }
    }

    //seek
    public void seek(final int timestamp) {
        // Drawn shapes are cleared and the event log is resynced before the video moves. The log
        // player works in recorded time, so its base is added back to the global timestamp.
        if (socketIOWrapper != null) {
            socketIOWrapper.removeAllShaps();
        }
        if (sessionEventLogPlayer != null) {
            sessionEventLogPlayer.syncBySeek(timestamp + sessionEventLogPlayer.getTimestampBase());
            sessionEventLogPlayer.onSeekChatEvent();
            sessionEventLogPlayer.updateTimestamp(timestamp);
        }
        final int tmpPlayIndex = choosePlayFile(timestamp);
        // A seek that crosses into another segment reopens that file through startPlayback. A seek
        // within the current segment only moves the player, and timeStampOffset stays as it is.
        if (tmpPlayIndex != currentIndex) {
            startPlayback(timestamp);
        } else {
            startPlayPosition = currentIndex != 0 ? timestamp - durationList.get(currentIndex - 1) : timestamp;
            curTimeStamp = timestamp;
            if (video_view != null) {
                // Removing pending SHOW_PROGRESS first keeps a single update loop running once it
                // is restarted after the seek.
                mHandler.removeMessages(SHOW_PROGRESS);
                video_view.seekTo(startPlayPosition);
                mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
                LogUploadUtils.sendEvent("13", "410", "timestamp", String.valueOf(timestamp), false);
            }
        }
    }

    /**
     * Returns 0 without reporting when the player is not in a playback state. Otherwise the global
     * position is the segment offset plus the player position, and it is sent to both the callback
     * and the event-log player.
     */
    private int setProgress() {
        int position = 0;
        if (video_view != null && video_view.isInPlaybackState()) {
            position = (int) timeStampOffset + (int) video_view.getCurrentPosition();
            curTimeStamp = position;
            if (roomCallback != null) {
                roomCallback.onPositionCallback((int) position);
            }
            if (sessionEventLogPlayer != null) {
                sessionEventLogPlayer.updateTimestamp(position);
            }
        }
        return position;
    }

    /**
     * Returns the first segment whose cumulative end is at or after timeStamp, so a timestamp
     * exactly on a boundary (60000) stays in the earlier segment. It returns -1 when timeStamp is
     * past the total; with a single segment, that is decided on the first comparison.
     */
    private int choosePlayFile(long timeStamp) {
        for (int i = 0; i < durationList.size(); i++) {
            if (timeStamp <= durationList.get(i)) {
                return i;
            }
            if (durationList.size() == 1) {

                return -1;
            }
        }
        return -1;
    }

}
