/*
 * Provides a net stream that accepts every stream call and does nothing. Each control method has
 * an empty body, each numeric query returns zero, the camera, microphone and video getters return
 * null, and getInfo returns a new Info. Listener handling, the client object and the buffer time
 * all come from AbstractNetStream and keep working as usual.
 */
package amf.codec;

import com.quanoria.uv.client.ICamera;
import com.quanoria.uv.client.IMicrophone;
import com.quanoria.uv.client.rtmp.INetStream;
import com.quanoria.uv.client.rtmp.IVideo;

/**
 * A value passed to bufferTime(double) is still stored by the base class, even though bufferLength
 * here always reports 0.
 */
public class NullNetStream extends AbstractNetStream {

    // ------------------------------------------------------------------------------
    // public methods implementing the com.quanoria.uv.client.rtmp.INetStream interface
    // ------------------------------------------------------------------------------

    /** {@inheritDoc} */
    @Override
    public void attachAudio(IMicrophone microphone) {

    }

    /** {@inheritDoc} */
    @Override
    public void attachCamera(ICamera camera, int snapshotMilliseconds) {

    }

    /** {@inheritDoc} */
    @Override
    public double bufferLength() {

        double result = 0D;

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public int bufferSize() {

        int result = 0;

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public long bytesLoaded() {

        long result = 0L;

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public long bytesTotal() {

        long result = 0L;

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public int clearBuffer() {

        int result = 0;

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public double currentFPS() {

        double result = 0D;

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public ICamera getCamera() {

        // attachCamera stores nothing, so no camera is ever available to return.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public INetStream.Info getInfo() {

        // A new Info is built on every call, so changes a caller makes to it do not show up in
        // later calls.
        return new INetStream.Info();
    }

    /** {@inheritDoc} */
    @Override
    public IMicrophone getMicrophone() {

        return null;
    }

    /** {@inheritDoc} */
    @Override
    public IVideo getVideo() {

        return null;
    }

    /** {@inheritDoc} */
    @Override
    public double liveDelay() {

        double result = 0D;

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public void pause() {

    }

    /** {@inheritDoc} */
    @Override
    public void play(IVideo stream, Object... parameters) {

    }

    /** {@inheritDoc} */
    @Override
    public void publish(String publishName, String live) {

    }

    /** {@inheritDoc} */
    @Override
    public void receiveAudio(boolean value) {

    }

    /** {@inheritDoc} */
    @Override
    public void receiveVideo(boolean value) {

    }

    /** {@inheritDoc} */
    @Override
    public void resume() {

    }

    /** {@inheritDoc} */
    @Override
    public void seek(double positionSeconds) {

    }

    /** {@inheritDoc} */
    @Override
    public void send(String command, Object... parameters) {

    }

    /** {@inheritDoc} */
    @Override
    public double time() {

        // seek and play do nothing, so the playback position stays at 0.
        double result = 0D;

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public void togglePause() {

    }

}
