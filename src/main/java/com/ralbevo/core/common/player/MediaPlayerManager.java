/*
 * Plays one audio URL at a time with Android's MediaPlayer, with optional looping. start or
 * startLoop records the URL and the loop flag, then openMp3 discards any previous player and
 * prepares a new one asynchronously. onPrepared starts playback once preparation finishes. stop
 * halts the current player, and release frees it.
 */
package com.ralbevo.core.common.player;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ralbevo.androidcore.utils.TraceLog;

import java.io.IOException;

public class MediaPlayerManager implements MediaPlayer.OnPreparedListener {
    MediaPlayer player = null;
    String targetVideoUrl;
    boolean bLoop = false;

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback begins here, after prepareAsync completes, not at the moment start returns.
        player.start();
    }

    public void start(String targeUrl) {
        bLoop = false;
        targetVideoUrl = targeUrl;
        openMp3();
    }

    public void startLoop(String targeUrl) {
        bLoop = true;
        targetVideoUrl = targeUrl;
        openMp3();
    }

    private void openMp3() {
        TraceLog.i(targetVideoUrl);
        // A null URL returns early and leaves any earlier player untouched.
        if (targetVideoUrl == null)
            return;

        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        try {
            player = new MediaPlayer();
            if (bLoop) {
                player.setLooping(true);
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setDataSource(targetVideoUrl);
            player.prepareAsync();
        } catch (IOException ex) {
            // On either exception the error is logged, and the new player stays assigned but is
            // never prepared, so onPrepared never runs.
            TraceLog.e("Unable to open content: " + targetVideoUrl, ex);
        } catch (IllegalArgumentException ex) {
            TraceLog.e("Unable to open content: " + targetVideoUrl, ex);
        }
    }

    /**
     * stop keeps the player object; release must still be called to free it.
     */
    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void release() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
            bLoop = false;
        }
    }
}
