/*
 * Converts a length-prefixed H.264 stream into start-code units and plays it through an Android
 * MediaCodec decoder onto the second SurfaceView. The first decode call must carry the decoder
 * configuration record, from which the SPS and PPS are pulled into codecPrivateData. Each later
 * call rewrites the NAL length prefixes as start codes, prepends that data, asks native code for
 * the picture size and queues a VideoFrame. A worker thread, started on the first size change,
 * drains the queue into the codec, rebuilding the codec when the size flag is set, and renders
 * each decoded buffer. The two threads share the queue, isLock, the size flag and
 * codecWidth/codecHeight.
 */
package com.selmelia.sessionroommodule.AudioVideoDecode;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.selmelia.sessionroommodule.Connection;
import com.selmelia.sessionroommodule.FFmpegNDK;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class H264Decoder extends VideoDecoder{
    /**
     * Null until setVideoCodec runs on the output thread; release() sets it back to null.
     */
    private MediaCodec videoCodec;
    private ByteBuffer[] videoInputBuffers;

    private StreamPlayer streamPlayer;

    /**
     * False until the first decode call has parsed the configuration record.
     */
    private boolean isFirstFrame=false;
    /**
     * Holds (data[9] & 3) + 1, the byte count of each NAL length prefix, not that value minus one.
     */
    private int lengthSizeMinusOne=0;
    private int codecWidth;
    private int codecHeight;
    /**
     * The SPS and then the PPS, each led by a 00 00 01 start code; prepended to every frame and
     * passed to the codec as csd-0.
     */
    private byte[] codecPrivateData;
    /**
     * True while the codec is being torn down or set up; the output worker leaves the queue alone
     * while it is set.
     */
    private boolean isLock = false;
    /**
     * Set by decode() when the parsed size changes; the output worker rebuilds the codec and then
     * clears it.
     */
    private boolean isChangeVideoSize=false;
    private MediaFormat format;

    /**
     * Filled by decode() on the caller's thread and drained by VideoOutputWorker, hence a
     * concurrent queue.
     */
    public ConcurrentLinkedQueue<VideoFrame> videoFrames = new ConcurrentLinkedQueue<>();

    private VideoFrame videoFrame;
    private Thread outputThread;



    public H264Decoder(SurfaceView videoView,SurfaceView videoView2, SurfaceView videoView3,StreamPlayer streamPlayer){
        super(videoView,videoView2,videoView3);
        this.streamPlayer=streamPlayer;
        // Built here but started only in decode(), once a first size change is seen.
        outputThread = new Thread(new VideoOutputWorker(), "Video Output");



    }

    @Override
    @TargetApi(16)
    public void clearBuffer() {

        // Only drops queued frames; input already handed to the codec is left as it is.
        videoFrames.clear();
    }

    @Override
    protected void initial() {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                videoView1.setVisibility(View.INVISIBLE);
                videoView2.setVisibility(View.VISIBLE);
            }
        });

        // The loop waits for the posted change, so this must not run on the main thread: there the
        // post would run only after this method returns, and the wait would never end.
        while(videoView2.getVisibility()!= View.VISIBLE){
            try {
                Thread.sleep(10);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void pause() {
        isPause=true;
    }

    @Override
    public void resume() {
        isPause=false;
    }

    /**
     * Every call expects a 5-byte header before the payload, and the caller's array is rewritten
     * in place.
     */
    @Override
    @TargetApi(16)
    protected void decode(byte[] data, int rTime, long timestamp) {

        // Length of the 00 00 01 start code written before the SPS and before the PPS.
        int segmentSymbolLength=3;
        int skipFrontByteCount=5;//;assume nal[0..4] is mp4 header,H264 real data is fROM nal[5]


        if(isFirstFrame==false){
            // Keeps the low two bits plus one, so a value of 0xFF gives a 4-byte prefix.
            lengthSizeMinusOne=(int) ((int)data[9]&3)+1;

            isFirstFrame=true;
            //sps
            int numOfSequenceParameterSets=data[10] & 0x1f;//10({00011111})&nal{000xxxxx}
            // Big-endian 16-bit length; the masks stop negative bytes from sign-extending.
            int sequenceParameterSetLength= (( data[11]<<8) & 0xff00)| (data[12] & 0xff);
            if (Connection.DEBUG) {
                Log.d("sessionroommodule", "numOfSequenceParameterSets: " + numOfSequenceParameterSets + " sequenceParameterSetLength: " + sequenceParameterSetLength);
            }

            //pps
            int numOfPictureParameterSets=data[13 + (numOfSequenceParameterSets*sequenceParameterSetLength)];
            int pictureParameterSetLength=(( data[13 + (numOfSequenceParameterSets*sequenceParameterSetLength) + 1]<<8) & 0xff00)| (data[13 + (numOfSequenceParameterSets*sequenceParameterSetLength) + 2] & 0xff);

            // start code + sps + start code + pps
            byte[] temp =new byte[(segmentSymbolLength*2)+(numOfSequenceParameterSets*sequenceParameterSetLength)+(numOfPictureParameterSets*pictureParameterSetLength)];
            int index=0;
            for (int i = 0; i < segmentSymbolLength; i++) {//add segmentSymbol
                if (i == segmentSymbolLength - 1) {
                    temp[index] = 1;
                } else {
                    temp[index] = 0;
                }
                index++;
            }
            //sps
            for(int i=0;i<numOfSequenceParameterSets;i++){
                for (int j = 0; j < sequenceParameterSetLength; j++) {
                    temp[(index)] = data[j+13+(i *sequenceParameterSetLength)];
                    index++;
                }
            }
            for (int i = 0; i < segmentSymbolLength; i++) {
                if (i == segmentSymbolLength - 1) {
                    temp[index] = 1;
                } else {
                    temp[index] = 0;
                }
                index++;
            }
            for(int i=0;i<numOfPictureParameterSets;i++){
                for (int j = 0; j < pictureParameterSetLength; j++) {
                    // The +3 steps over the PPS count byte and its 2-byte length.
                    temp[(index)] = data[j+13+(i *sequenceParameterSetLength)+(numOfSequenceParameterSets*sequenceParameterSetLength)+3];
                    index++;
                }

            }
            codecPrivateData=temp;

        }else{

            int len=0;
            int j=0;
            for (int i = (skipFrontByteCount); i < data.length&&i>=0;) {
                len=0;
                // replace the NAL length prefix with a start code
                for (j = 0; j < lengthSizeMinusOne; j++) {
                    // The shift assumes a 4-byte prefix: a prefix 00 00 01 2C gives len 300, the
                    // bytes become 00 00 00 01, and i then moves on 4 + 300 bytes to the next
                    // prefix.
                    len += (data[i] & 0xff)<<((4-j-1)*8);
                    if (j == (lengthSizeMinusOne- 1)) {
                        data[i] = 1;
                    } else {
                        data[i] = 0;
                    }
                    i++;
                }
                i  +=len;
            }

            // combine codecPrivateData and data
            byte[] temp = new byte[((data.length-(skipFrontByteCount)) + codecPrivateData.length)];
            System.arraycopy(codecPrivateData, 0, temp, 0, codecPrivateData.length);
            System.arraycopy(data, skipFrontByteCount, temp, codecPrivateData.length, data.length-skipFrontByteCount);

            int[] decResult = FFmpegNDK.h264parser(temp);
            int newCodecWidth,newCodecHeight;
            // A parsed size is taken only from 1 to 1919; 0, a negative value or 1920 and above
            // keep the previous one.
            newCodecWidth = ((decResult[0] > 0) ? ((decResult[0] < 1920) ? decResult[0] : codecWidth) : codecWidth);
            newCodecHeight = ((decResult[1] > 0) ? ((decResult[1] < 1920) ? decResult[1] : codecHeight) : codecHeight);

            if (newCodecWidth != codecWidth || newCodecHeight != codecHeight) {
                codecWidth = newCodecWidth;
                codecHeight = newCodecHeight;

                // The worker starts here, so frames are only queued, never decoded, until a size
                // is known.
                if (!outputThread.isAlive()) {
                    outputThread.start();
                }
                isChangeVideoSize = true;
            }

            VideoFrame videoFrame = new VideoFrame(temp,rTime,timestamp);
            videoFrames.add(videoFrame);

        }





    }

    @Override
    protected void release() {
        // Set first so the worker skips the queue while the codec is reset and released.
        isLock = true;
        videoFrames.clear();
        if (videoCodec != null) {
            // reset() exists only from API 21; stop() and release() need API 16.
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    videoCodec.reset();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            if (Build.VERSION.SDK_INT >= 16) {
                try {
                    videoCodec.stop();
                    videoCodec.release();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            // With the size back at zero, the next frame with a valid parsed size differs from it,
            // so decode() sets isChangeVideoSize and the worker builds a new codec.
            codecWidth = 0;
            codecHeight = 0;
            videoCodec = null;
            isLock = false;
        }

    }

    /**
     * Runs on the output worker; always returns true, and needs codecPrivateData from the first
     * decode call, since csd-0 is built from it.
     */
    @TargetApi(16)
    private boolean setVideoCodec(int width, int height) {

        isLock = true;



        try {
            videoCodec = MediaCodec.createDecoderByType("video/avc");
            } catch (IOException e) {
                e.printStackTrace();
            }
        format = MediaFormat.createVideoFormat("video/avc", width, height); //H264
        int colorFormat;
        // The requested color format depends on the API level: ARGB below 23, ABGR from 23.
        if (Build.VERSION.SDK_INT < 23) {
            colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_Format32bitARGB8888;
        } else {
            colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_Format32bitABGR8888;
        }
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        format.setByteBuffer("csd-0",ByteBuffer.wrap(codecPrivateData));

            // Output goes straight to videoView2's surface, the view initial() makes visible.
            videoCodec.configure(format, videoView2.getHolder().getSurface(), null, 0);
        videoCodec.start();
        videoInputBuffers = videoCodec.getInputBuffers();
        videoCodec.getOutputBuffers();

        isLock = false;

        return true;
    }

    @TargetApi(16)
    private class VideoOutputWorker implements Runnable {

        @Override
        public void run() {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            ByteBuffer[] outputBuffers = null;
            int errorCount = 0;
            System.currentTimeMillis();
            while(isPlaying && !Thread.interrupted()) {

                try {

                    // With an empty queue or isLock set, the pass does nothing and the loop spins
                    // again.
                    if (videoFrames.size() > 0 && !isLock) {

                        if (isChangeVideoSize) {

                            setVideoCodec(codecWidth, codecHeight);


                            isChangeVideoSize = false;
                        }

                        if (videoCodec != null) {
                            if (videoInputBuffers == null)videoInputBuffers=videoCodec.getInputBuffers();
                            if (outputBuffers == null)outputBuffers=videoCodec.getOutputBuffers();

                            int flag=0;


                            // The frame is only peeked here and polled once an input buffer is
                            // obtained, so a timeout keeps it queued for the next pass.
                            videoFrame=videoFrames.peek();
                            // The timeout is 10000 microseconds, that is 10 ms.
                            int buf_index = videoCodec.dequeueInputBuffer(10000);

                            if(buf_index >= 0) {
                                videoFrames.poll();

                                //get a empty buffer
                                ByteBuffer inputBuffer = videoInputBuffers[buf_index];

                                inputBuffer.put(videoFrame.buffer);
                                //send to decode
                                if(timestamp!=-1){
                                    streamPlayer.videoTimestamp=timestamp;
                                }else{
                                    streamPlayer.videoTimestamp +=videoFrame.rTime;
                                }
                                videoCodec.queueInputBuffer(buf_index, 0, videoFrame.buffer.length, streamPlayer.videoTimestamp , flag);

                                int buf_index2;
                                try {
                                    // Waits 1 ms; at most one output buffer is taken for each
                                    // input frame.
                                    buf_index2 = videoCodec.dequeueOutputBuffer(info, 1000);
                                } catch (IllegalStateException e) {
                                    if(Connection.DEBUG) Log.d("IllegalStateException","Error "+errorCount);
                                    release();
                                    e.printStackTrace();
                                    continue;
                                }


                                if (videoCodec != null) {
                                    switch (buf_index2) {
                                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                            if(Connection.DEBUG) Log.d("DecodeActivity", "INFO_OUTPUT_BUFFERS_CHANGED");
                                            outputBuffers = videoCodec.getOutputBuffers();
                                            break;
                                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                            format = videoCodec.getOutputFormat();
                                            if(Connection.DEBUG) Log.d("DecodeActivity", "New format " + format.toString());
                                            break;
                                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                                            if(Connection.DEBUG) Log.d("DecodeActivity", "dequeueOutputBuffer timed out!");
                                            errorCount += 1;
                                            break;
                                        default:
                                            errorCount = 0;

                                            ByteBuffer outBuffer = outputBuffers[buf_index2];
                                            try {

                                                // The 55 ms sleep paces display, and releasing with
                                                // true renders the buffer to the surface.
                                                Thread.sleep(55);
                                                videoCodec.releaseOutputBuffer(buf_index2, true);
                                            }catch (Exception e1){

                                                // If rendering fails, both views are hidden on the
                                                // main thread.
                                                Handler mHandler = new Handler(Looper.getMainLooper());
                                                mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        videoView1.setVisibility(View.GONE);
                                                        videoView2.setVisibility(View.INVISIBLE);
                                                    }
                                                });

                                                e1.printStackTrace();
                                            }
                                    }
                                    if (Connection.DEBUG)Log.d("--Error Count---",":"+errorCount);
                                    // More than 24 timeouts with no decoded buffer in between
                                    // release the codec; its zeroed size lets the next valid frame
                                    // rebuild it.
                                    if (errorCount>24) {


                                        if (Connection.DEBUG)Log.d("--output error---","24");
                                        release();
                                        errorCount = 0;
                                    }
                                }
                            }else {

                                // Failed input-buffer requests count toward the same limit of 24.
                                if (++errorCount > 24) {
                                    Log.d("---input error---", "error count limit!");

                                    release();
                                    errorCount = 0;
                                }

                            }
                        }
                    }



                } catch (Exception e1) {
                    if(Connection.DEBUG) Log.d("---Error---", "EXCEPTION");

                    // Any other exception tears the codec down the same way and resets the error
                    // count.
                    isLock = true;
                    release();
                    errorCount = 0;
                    isLock = false;
                    e1.printStackTrace();
                }
            }
        }
    }
}
