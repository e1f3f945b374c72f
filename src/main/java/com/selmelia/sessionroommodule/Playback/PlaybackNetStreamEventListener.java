/*
 * Listens for RTMP status events on one recorded stream and acts only on seek completion. When a
 * presenter's seek completes, its play clock is reset and its queued session events are dropped.
 * If a connection-wide seek was pending, that flag is cleared, and a pending recover request
 * becomes doRecoverWb, which PlaybackNetStream.onTimeCodeEvent acts on at the next presenter
 * timecode. Every stream then clears its own isSeeking flag, which lets PlaybackNetStream resync
 * it again.
 */
package com.selmelia.sessionroommodule.Playback;

import android.util.Log;

import com.quanoria.uv.client.rtmp.INetStream;
import com.selmelia.sessionroommodule.Connection;

import java.util.Map;

public class PlaybackNetStreamEventListener implements INetStream.IListener {

    PlaybackConnection.RecordNetStream recordNetStream;

    public PlaybackNetStreamEventListener(PlaybackConnection.RecordNetStream recordNetStream) {
        this.recordNetStream = recordNetStream;
    }

    @Override
    public void onMetaData(INetStream netStream, Map<String, Object> info) {
    }

    @Override
    public void onPlayStatus(INetStream netStream, Map<String, Object> info) {
    }

    @Override
    public void onCuePoint(INetStream netStream, Map<String, Object> info) {
    }

    @Override
    public void onNetStatus(INetStream netStream, Map<String, Object> info) {
        String value = (String) info.get("code");
        switch (value) {
            case "NetStream.Seek.Notify":
                if (recordNetStream.isPresenter) {
                    // Clearing the queue keeps events from before the seek from replaying at the
                    // new position.
                    recordNetStream.playbackNetStream.playTimeCode = -1;
                    recordNetStream.playbackNetStream.sessionEvents.clear();
                    if (PlaybackConnection.isSeeking) {
                        if (Connection.DEBUG) {
                            Log.d("sessionroommodule", "Presenter seek finish");
                        }
                        PlaybackConnection.isSeeking = false;
                        if (PlaybackConnection.isNeedRecover) {
                            PlaybackConnection.isNeedRecover = false;
                            PlaybackConnection.doRecoverWb = true;
                        }
                    }
                }
                // This runs for every stream, not just the presenter, and re-enables the resync
                // seek in onTimeCodeEvent.
                recordNetStream.isSeeking = false;
                break;
            case "NetStream.Unpause.Notify":
                if (Connection.DEBUG) {
                    Log.d("sessionroommodule",recordNetStream.publishName + " unpause");
                }
                break;
        }
    }

    @Override
    public void onIOError(INetStream netStream, String info) {

    }

    @Override
    public void onAsyncError(INetStream netStream, String info, Exception e) {

    }

}
