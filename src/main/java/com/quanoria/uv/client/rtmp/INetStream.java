package com.quanoria.uv.client.rtmp;

import com.quanoria.uv.ObjectEncoding;
import com.quanoria.uv.client.ICamera;
import com.quanoria.uv.client.IMicrophone;

import java.util.Map;

public interface INetStream {

    /**
     * Every callback carries the source stream, so one listener can serve several streams.
     */
    public static interface IListener {

        public abstract void onMetaData(INetStream stream, Map<String, Object> metaData);
        /**
         * Status arrives as a map of properties; onPlayStatus uses the same map shape.
         */
        public abstract void onNetStatus(INetStream stream, Map<String, Object> data);
        public abstract void onPlayStatus(INetStream stream, Map<String, Object> data);
        public abstract void onCuePoint(INetStream stream, Map<String, Object> data);
        public abstract void onIOError(INetStream stream, String exception);
        /**
         * Carries both a text and the Exception object.
         */
        public abstract void onAsyncError(INetStream stream, String exception, Exception error);
    }

    /**
     * Publish modes passed as how to publish(): "append", "record" or "live"; lower-case, unlike
     * the dotted status codes.
     */
    public static final String APPEND                         = "append";

    /**
     * Video data and audio data could not be read from a file.
     */
    public static final String CLEAR_FAILED                   = "NetStream.Clear.Failed";

    /**
     * Video data, audio data, and data messages from a file were successfully deleted.
     */
    public static final String CLEAR_SUCCESS                  = "NetStream.Clear.Success";

    /**
     * Data is starting.
     */
    public static final String DATA_START                     = "NetStream.Data.Start";

    /**
     * Status codes are plain dotted strings; the text is the value, so editing one changes what it
     * matches.
     */
    public static final String FAILED                         = "NetStream.Failed";

    /**
     * Invalid argument.
     */
    public static final String INVALID_ARGUMENT               = "NetStream.InvalidArg";

    public static final String LIVE                           = "live";

    /**
     * Playback was paused.
     */
    public static final String PAUSE_NOTIFY                   = "NetStream.Pause.Notify";

    /**
     * Playback has completed.
     */
    public static final String PLAY_COMPLETE                  = "NetStream.Play.Complete";

    /**
     * The stream could not be opened.
     */
    public static final String PLAY_FAILED                    = "NetStream.Play.Failed";

    /**
     * The type of file cannot be identified or the structure of the file is invalid.
     */
    public static final String PLAY_FILE_STRUCTURE_INVALID    = "NetStream.Play.FileStructureInvalid";

    public static final String PLAY_INSUFFICIENT_BW           = "NetStream.Play.InsufficientBW";

    /**
     * No playable audio or video tracks were detected in the file.
     */
    public static final String PLAY_NO_SUPPORTED_TRACK_FOUND  = "NetStream.Play.NoSupportedTrackFound";

    /**
     * Publishing a live stream.
     */
    public static final String PLAY_PUBLISH_NOTIFY            = "NetStream.Play.PublishNotify";

    /**
     * The playlist has been reset.
     */
    public static final String PLAY_RESET                     = "NetStream.Play.Reset";

    public static final String PLAY_START                     = "NetStream.Play.Start";

    public static final String PLAY_STOP                      = "NetStream.Play.Stop";

    /**
     * The file or live stream cannot be located.
     */
    public static final String PLAY_STREAM_NOT_FOUND          = "NetStream.Play.StreamNotFound";

    /**
     * A requested switch has succeeded.
     */
    public static final String PLAY_SWITCH                    = "NetStream.Play.Switch";

    /**
     * Stopping a live stream.
     */
    public static final String PLAY_UNPUBLISH_NOTIFY          = "NetStream.Play.UnpublishNotify";

    public static final String PUBLISH_BADNAME                = "NetStream.Publish.BadName";

    public static final String PUBLISH_START                  = "NetStream.Publish.Start";

    /**
     * A publish mode, not a status code; the RECORD_* constants below are the status strings.
     */
    public static final String RECORD                         = "record";

    public static final String RECORD_FAILED                  = "NetStream.Record.Failed";

    public static final String RECORD_NOACCESS                = "NetStream.Record.NoAccess";

    public static final String RECORD_START                   = "NetStream.Record.Start";

    public static final String RECORD_STOP                    = "NetStream.Record.Stop";

    public static final String SEEK_FAILED                    = "NetStream.Seek.Failed";

    public static final String SEEK_NOTIFY                    = "NetStream.Seek.Notify";

    public static final String UNPAUSE_NOTIFY                 = "NetStream.Unpause.Notify";

    public static final String UNPUBLISH_SUCCESS              = "NetStream.Unpublish.Success";

    /**
     * Audio and video statistics of the stream.
     * 
     */
    final class Info {

        /**
         * All fields are final, so updated figures need a new Info.
         */
        public final long audioDuration;
        public final long audioFrames;
        public final long audioSize;
        public final long videoDuration;
        public final long videoFrames;
        public final long videoSize;

        /**
         * All six counters zero, e.g. toString gives "INetStream.Info [audio
         * (duration/frames/size): 0/0/0, video (duration/frames/size): 0/0/0]".
         */
        public Info() {
            this(0, 0, 0, 0, 0, 0);
        }

        /**
         * Order is audio duration, frames, size, then video duration, frames, size; all are longs,
         * so swapped arguments compile without error.
         */
        public Info(long audioDuration, long audioFrames, long audioSize, long videoDuration, long videoFrames, long videoSize) {
            this.audioDuration = audioDuration;
            this.audioFrames   = audioFrames;
            this.audioSize     = audioSize;
            this.videoDuration = videoDuration;
            this.videoFrames   = videoFrames;
            this.videoSize     = videoSize;
        }

        @Override
        public String toString() {
            // Each block prints duration/frames/size in that order, e.g. audio 2000, 50, 8000
            // prints "2000/50/8000".
            return "INetStream.Info"
                + " [audio (duration/frames/size): " + this.audioDuration + "/" + this.audioFrames + "/" + this.audioSize
                + ", video (duration/frames/size): " + this.videoDuration + "/" + this.videoFrames + "/" + this.videoSize
                + "]";
        }
    }

    /**
     * Event listener adapter.
     * 
     */
    public static class ListenerAdapter implements INetStream.IListener {

        /**
         * No-op implementations; override only the events needed.
         */
        @Override
        public void onMetaData(INetStream stream, Map<String, Object> metaData) {
            // empty
        }

        @Override
        public void onNetStatus(INetStream stream, Map<String, Object> data) {
            // empty
        }

        @Override
        public void onPlayStatus(INetStream stream, Map<String, Object> data) {
            // empty
        }

        @Override
        public void onCuePoint(INetStream stream, Map<String, Object> data) {
            // empty
        }

        @Override
        public void onIOError(INetStream stream, String exception) {
            // empty
        }

        @Override
        public void onAsyncError(INetStream stream, String exception, Exception error) {
            // empty
        }
    }

	/**
     * Returns the frames per second being displayed.
     * 
     */
	double currentFPS();

    /**
     * Returns stream information.
     * 
     */
	Info getInfo();

    /**
     * Returns the video used to play this stream.
     * 
     */
	IVideo getVideo();

    /**
     * Callback handler for onMetaData, onCuePoint, NetStatus events.
     * 
     */
	Object client();

    /**
     * Callback handler for onMetaData, onCuePoint, NetStatus events.
     * 
     * @param client callback handler
     */
	void client(Object client);

    /**
     * Returns the live delay.
     * 
     */
	double liveDelay();

    /**
     * Plays the stream into the given video.
     * 
     * @param video video
     * @param args arguments
     */
	void play(IVideo video, Object... args);

    /**
     * Sends a message on a published stream to all subscribing clients.
     * 
     * @param handlerName handler name
     * @param args remote command's arguments
     */
	void send(String handlerName, Object... args);

    /**
     * Publishes a stream.
     * 
     * @param streamName stream name
     * @param how publishing method (append, record or live)
     */
	void publish(String streamName, String how);

    /**
     * Returns the buffer length.
     * 
     */
	double bufferLength();

    /**
     * Specifies the number of seconds to buffer.
     * 
     * @param bufferTime seconds to buffer
     */
	void bufferTime(double bufferTime); //setter

    /**
     * Returns buffer time.
     * @return seconds to buffer
     */
	double bufferTime();

    /**
     * Number of bytes of data that have been loaded into the player.
     * 
     */
	long bytesLoaded();

    /**
     * Size in bytes of the data loaded in the player.
     * 
     */
	long bytesTotal();

    /**
     * Number of seconds elapsed in the stream.
     * 
     */
	double time();

	/**
	 * Read-only here; unlike INetConnection and ISharedObject, this interface has no setter.
	 */
	ObjectEncoding objectEncoding();

    /**
     * Attaches a video source to this stream.
     * 
     * @param source video source
     * @param framesPerSecond frames per second
     */
	void attachCamera(ICamera source, int framesPerSecond);

    /**
     * Attaches an audio source to this stream.
     * 
     * @param source audio source
     */
	void attachAudio(IMicrophone source);

    /**
     * Pauses the stream.
     */
	void pause();

    /**
     * Toggles pause.
     */
	void togglePause();

    /**
     * Resumes the stream.
     */
	void resume();

    /**
     * Seeks the keyframe closest to the specified number of seconds from the
     * beginning of the stream.
     * 
     * @param keyFrameSeconds keyframe to seek
     */
	void seek(double keyFrameSeconds);

    /**
     * Specifies whether to receive audio.
     * 
     * @param receiveAudio specifies whether to receive audio
     */
	void receiveAudio(boolean receiveAudio);

    /**
     * Specifies whether to receive video.
     * 
     * @param receiveVideo specifies whether to receive video
     */
	void receiveVideo(boolean receiveVideo);

    /**
     * Closes the stream.
     */
	void close();

    /**
     * Returns the buffer size.
     * 
     */
	int bufferSize();

    /**
     * Clears the buffer.
     */
	int clearBuffer();

    /**
     * Sets event listener.
     * 
     * @param listener event listener
     */
	void addEventListener(IListener listener);

    /**
     * Clears event listener that was assigned earlier.
     * 
     * @param listener event listener
     */
	void removeEventListener(IListener listener);

    /**
     * Microphone that is attached.
     * 
     * @return microphone or null if no microphone is attached
     */
	IMicrophone getMicrophone();

    /**
     * Camera that is attached.
     * 
     * @return camera or null if no camera is attached
     */
	ICamera getCamera();
}
