/*
 * Plays one MP3 at a time through a single Android MediaPlayer, preferring a downloaded copy over
 * the remote address, and reports completion and progress through OnMp3PlayListener. start
 * attaches the callbacks, sets the source and prepares asynchronously. Once prepared, playback
 * begins and a main-looper handler polls the position every PLAY_DELAY milliseconds until reset
 * removes its pending message. STATE is the widget's own playing flag, set by start and cleared by
 * completion, error and destory.
 */
package com.selmelia.renronex_android.sessioninfo.materialMp3;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ralbevo.androidcore.utils.TraceLog;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class MediaPlayerWidget {

    public static final int PLAY_POSTION = 0x55;
    public static final int PLAY_DELAY = 1000;
    private static final int STATUS_PLAYING=0x11;
    private static final int STATUS_STOP=0x12;
    public static final int STARTED=0x13;
    public static final int NOT_STARTED=0x14;

    /**
     * Holds only STATUS_PLAYING or STATUS_STOP. reset does not touch it; only the constructor,
     * completion, error and destory set it to STATUS_STOP.
     */
    private int STATE=STATUS_STOP;
    /**
     * 播放器控制項
     */
    private MediaPlayer mediaPlayer;
    /**
     * 播放事件監聽
     */
    private OnMp3PlayListener onMp3PlayListener;
    /**
     * 定時取得播放進度的Handler
     */
    private  GetPostionHandler getPostionHandler;

    public MediaPlayerWidget(){
        STATE=STATUS_STOP;
    }

    /**
     * 播放MP3檔案
     * @param url 播放URL(接受本機或URL)
     * @return 是否成功
     */
    public int start(String url) {
        TraceLog.i(url);
        // The player is created lazily and reused across calls. destory releases and nulls it, so
        // the next start builds a new one.
        if(mediaPlayer==null) {
            mediaPlayer = new MediaPlayer();
        }
        // reset returns a reused player to its idle state, which setDataSource requires, and
        // cancels the previous item's position polling.
        reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                // Starts the position polling loop only after preparation, when current position
                // and duration can be read from the player.
                getCurrentPostion();
                TraceLog.i();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                STATE=STATUS_STOP;
                if(onMp3PlayListener!=null){
                    onMp3PlayListener.onCompletion();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                STATE=STATUS_STOP;
                if(onMp3PlayListener!=null){
                    onMp3PlayListener.onCompletion();
                }
                // Returning false leaves the error unhandled, so MediaPlayer also calls the
                // completion listener after an error.
                return false;
            }
        });

        // Returns an empty string when no downloaded copy exists, in which case the original url
        // is streamed instead.
        String playUrl=Mp3DownLoader.getFileFromLoacal(url);

        if(TextUtils.isEmpty(playUrl)){
            playUrl=url;
        }



        try {
            TraceLog.i("setDataSource"+playUrl);
            mediaPlayer.setDataSource(playUrl);
        } catch (IOException e) {
            e.printStackTrace();
            // Only an IOException from setDataSource yields NOT_STARTED. Preparation failures
            // arrive later through onError.
            return NOT_STARTED;
        }
        // The flag is set before preparation finishes, so isPlaying reports true while the stream
        // is still loading.
        STATE=STATUS_PLAYING;
        mediaPlayer.prepareAsync();
        // STARTED means preparation was requested, not that sound is already playing.
        return STARTED;

    }

    /**
     * 重置播放器
     */
    public void reset() {
        if(mediaPlayer!=null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
        if(getPostionHandler!=null) {
            // Removing the pending PLAY_POSTION message ends the polling loop, since each handled
            // message schedules the next one.
            getPostionHandler.removeMessages(PLAY_POSTION);

        }
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying(){
        // Reads the widget's flag rather than mediaPlayer.isPlaying(), so it is true from start
        // through preparation until completion, error or destory.
        if(STATE==STATUS_PLAYING){ return true;}
        return false;
    }

    /**
     * 銷毀播放器
     */
    public void destory(){
        // Stops, resets and cancels the handler loop before the player is released.
        reset();
        STATE=STATUS_STOP;
        if(mediaPlayer!=null) {
            mediaPlayer.release();
        }
        mediaPlayer=null;
    }

    /**
     * 播放結束監聽，用來顯示播放結束
     * @param listener 傳入監聽器
     */
    public void setOnCompletionListener(OnMp3PlayListener listener){
            onMp3PlayListener=listener;
    }

    private void getCurrentPostion(){

        if(getPostionHandler==null) {
            getPostionHandler=new GetPostionHandler(this);
        }
        // Each call queues one message, and handleMessage calls this method again, forming a loop
        // with a period of PLAY_DELAY, 1000 ms.
        Message msg=getPostionHandler.obtainMessage();
        msg.what=PLAY_POSTION;
        getPostionHandler.sendMessageDelayed(msg,PLAY_DELAY);
    }

    /**
     * 用來定時取得正在播放的毫秒數
     */
    public static class GetPostionHandler extends Handler {

        /**
         * A weak reference means a queued message does not keep the widget alive; once the widget
         * is collected the loop stops.
         */
        private WeakReference<MediaPlayerWidget> mediaPlayerWidgetWeakReference;

        public GetPostionHandler(MediaPlayerWidget mediaPlayerWidget){
            // Bound to the main looper, so listener callbacks run on the UI thread whichever
            // thread created the handler.
            super(Looper.getMainLooper());
            mediaPlayerWidgetWeakReference=new WeakReference<>(mediaPlayerWidget);
        }
        

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case PLAY_POSTION:
                    TraceLog.i();
                    MediaPlayerWidget mediaPlayerWidget=mediaPlayerWidgetWeakReference.get();
                    if(mediaPlayerWidget!=null){
                        // The loop continues only while both a listener and a player exist. After
                        // destory nulls the player, no further message is scheduled.
                        if(mediaPlayerWidget.onMp3PlayListener!=null&&mediaPlayerWidget.mediaPlayer!=null){
                            mediaPlayerWidget.onMp3PlayListener.onPlayDurtion(mediaPlayerWidget.mediaPlayer.getCurrentPosition(),mediaPlayerWidget.mediaPlayer.getDuration());
                            mediaPlayerWidget.getCurrentPostion();
                        }
                    }
                    break;
            }
        }
    }


    public interface OnMp3PlayListener{
        /**
         * 播放完後的回調
         */
        void onCompletion();

        /**
         * 回報目前播放毫秒數與總長度的回調
         * @param msec 目前播放位置
         * @param max 總長度
         */
        void onPlayDurtion(int msec,int max);
    }
}
