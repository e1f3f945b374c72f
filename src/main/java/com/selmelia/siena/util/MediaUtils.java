/*
 * Plays one audio file at a time through a single static MediaPlayer, stopping and releasing any
 * earlier player before it creates a new one.
 */
package com.selmelia.siena.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 音频播放帮助类
 */
public class MediaUtils {
    private static MediaPlayer audioPlayer = null;

    /**
     * Sets the source, prepares it synchronously and then starts playback. If a step fails, the
     * error is printed and audioPlayer stays non-null but is not playing.
     */
    public static void playMP3(String filePath) {
        try {
            if (null != audioPlayer) {
                audioPlayer.stop();
                audioPlayer.release();
                audioPlayer = null;
            }
            if (null == audioPlayer) {
                audioPlayer = new MediaPlayer();
                audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            audioPlayer.setDataSource(filePath);
            audioPlayer.prepare();
            audioPlayer.start();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 关闭播放器
     */
    public static void closeAudioPlayer(){
        if(audioPlayer != null){
             // Only stops playback; the player is released on the next playMP3 call.
             audioPlayer.stop();
        }
    }
}
