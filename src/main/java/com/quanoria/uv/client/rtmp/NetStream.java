package com.quanoria.uv.client.rtmp;

import amf.codec.NullNetStream;
import amf.codec.RtmpClient;

import java.util.Map;

/**
 * A stream played over a {@link NetConnection}; the media goes to the {@link IVideo} given to
 * {@link #play}, status and metadata events to the listeners, the server's calls to {@link #client()}.
 */
public class NetStream extends NullNetStream {

    private final RtmpClient rtmpClient;
    private IVideo video = null;

    public NetStream(NetConnection connection) {
        this.rtmpClient = connection.rtmpClient();
        rtmpClient.bindStream(connection, this, new RtmpClient.NullEventListener() {

            @Override
            public void onInfo(Map<String, Object> info) {
                notifyNetStatus(info);
            }

            @Override
            public void onCallback(Map<String, Object> metaData) {
                notifyMetaData(metaData);
            }

            @Override
            public void onPlayback(Map<String, Object> info) {
                notifyPlayStatus(info);
            }

            @Override
            public void onEvent(String event, Map<String, Object> args) {
                notifyCuePoint(args);
            }

            @Override
            public void onError(String errorType, Exception exception) {
                notifyAsyncError(errorType, exception);
            }
        });
    }

    @Override
    public void play(IVideo video, Object... parameters) {
        this.video = video;
        rtmpClient.playVideo(this, video, parameters);
    }

    @Override
    public IVideo getVideo() {
        return video;
    }

    /**
     * Returns the play position, ms.
     */
    @Override
    public double time() {
        return (video == null) ? 0 : video.time();
    }

    @Override
    public void pause() {
        rtmpClient.pauseStream(this);
    }

    @Override
    public void resume() {
        rtmpClient.resumeStream(this);
    }

    /**
     * Moves the play position, ms.
     */
    @Override
    public void seek(double position) {
        rtmpClient.seekStream(this, position);
    }

    @Override
    public void receiveAudio(boolean value) {
        rtmpClient.setReceiveAudio(this, value);
    }

    @Override
    public void receiveVideo(boolean value) {
        rtmpClient.setReceiveVideo(this, value);
    }

    @Override
    public void close() {
        rtmpClient.closeStream(this);
        super.close();
    }
}
