/*
 * Decodes FLV1 video through a native FFmpeg context and paints each frame onto a SurfaceView,
 * keeping the shared video clock in streamPlayer in step with audio. decode() only queues frames;
 * the print thread started in the constructor polls the queue, drops each frame's first byte,
 * decodes the rest into width*height*4 bytes of pixels, draws them as a Bitmap and then advances
 * streamPlayer.videoTimestamp. In ARMaskMode a second thread keeps redrawing a mask on a third
 * surface over the latest videoBitmap. Both threads loop while the inherited isPlaying flag holds,
 * and release() waits for them before freeing the bitmap and the native context.
 */
package com.selmelia.sessionroommodule.AudioVideoDecode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.selmelia.sessionroommodule.Connection;
import com.selmelia.sessionroommodule.FFmpegNDK;
import com.selmelia.sessionroommodule.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FLV1Decoder extends VideoDecoder {
    private Thread printThread;
    private Thread maskThread;

    public Bitmap videoBitmap;
    private StreamPlayer streamPlayer;


    /**
     * Codec id handed to FFmpegNDK.NdkContextInit in initial().
     */
    private final int AV_CODEC_ID_FLV1 = 22;
    /**
     * Native decoder state made in initial() and passed to every FFmpegNDK.videodecode call on the
     * print thread.
     */
    private ByteBuffer videoNdkContext;

    public FLV1Decoder(SurfaceView videoView, SurfaceView videoView2, SurfaceView videoView3, boolean isReview,StreamPlayer streamPlayer){
        super(videoView,videoView2,videoView3);
        this.isReview=isReview;
        this.streamPlayer=streamPlayer;

        // The print thread starts at construction and idles on the empty queue until decode() adds
        // frames.
        printThread =new Thread(new VideoPrintWorker(), "Video Print");
        printThread.start();
        if (Connection.ARMaskMode) {
            maskThread = new Thread(new MaskPrintWorker(), "Mask Print");
            maskThread.start();
        }
    }

    @Override
    public void clearBuffer() {

        while(videoFrames.size()>0) {
            VideoFrame videoFrame=videoFrames.poll();
            streamPlayer.videoTimestamp += videoFrame.rTime;
        }
    }

    @Override
    protected void initial() {
        videoNdkContext = FFmpegNDK.NdkContextInit(AV_CODEC_ID_FLV1);
    }

    @Override
    public void pause() {
        isPause=true;

    }

    @Override
    public void resume() {
        isPause=false;

    }



    @Override
    protected void decode(byte[] data, int rTime, long timestamp) {
        VideoFrame videoFrame = new VideoFrame(data,rTime,timestamp);
        videoFrames.add(videoFrame);
    }

    /**
     * Frame most recently polled by the print thread, kept as a field rather than a local.
     */
    private VideoFrame videoFrame;

    @Override
    protected void release() {
        if (printThread != null) {
            try {
                // Each join is bounded to two seconds, so release() returns even if a worker is
                // still looping.
                printThread.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (maskThread != null) {
            try {
                maskThread.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (videoBitmap != null) {
            videoBitmap.recycle();
            videoBitmap = null;
        }
        if (videoFrames != null) videoFrames.clear();
        // The native context is freed last, after the threads have had their chance to stop.
        if (videoNdkContext != null) FFmpegNDK.NdkContextRelease(videoNdkContext);
    }
    private boolean isReview=false;
    public ConcurrentLinkedQueue<VideoFrame> videoFrames = new ConcurrentLinkedQueue<>();

    /**
     * A timestamp of -1 means the frame has no absolute time; the workers then add rTime to the
     * video clock instead of setting it.
     */
    public class VideoFrame {

        Bitmap frame=null;
        int rTime=0;
        long timestamp=-1;
        byte[] buffer;

        public VideoFrame(byte[] data,int rT,long t){
            buffer=data;
            rTime=rT;
            timestamp=t;
        }
    }

    private class MaskPrintWorker implements Runnable {

        MaskPrintWorker() {

        }

        @Override
        public void run() {
            while (isPlaying) {
                while (isPause && isPlaying) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if(Connection.consultantMask != null) {
                    Canvas c = videoView3.getHolder().lockCanvas();
                    if (c != null) {
                        // Clears the surface to transparent each pass so the mask never leaves
                        // trails from earlier frames.
                        c.drawColor(0, PorterDuff.Mode.CLEAR);
                        try {
                            Connection.consultantMask.draw(c, videoBitmap);
                        } catch (Exception e) {
                            // Exceptions from the mask draw are only logged, so one bad draw does
                            // not end the thread.
                            Log.d("sessionroommodule", "Drawing consultant mask error occurred");
                        }
                        videoView3.getHolder().unlockCanvasAndPost(c);
                    }

                }
            }

            // After playback stops the mask surface is cleared once more so no stale mask remains
            // on screen.
            Canvas c = videoView3.getHolder().lockCanvas();
            if (c != null) {
                c.drawColor(0, PorterDuff.Mode.CLEAR);
                videoView3.getHolder().unlockCanvasAndPost(c);
            }

            if (Connection.DEBUG) Log.d("sessionroommodule", "MaskPrintWorker Finish");
        }
    }

    private class VideoPrintWorker implements Runnable {

        VideoPrintWorker() {

        }

        @Override
        public void run() {

            while (isPlaying) {
                while (isPause && isPlaying) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (videoFrames.size() > 0) {

                    // View visibility is changed on the main thread; this post repeats on each
                    // pass until videoView1 actually reports VISIBLE.
                    if(videoView1.getVisibility()!= View.VISIBLE){
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                videoView1.setVisibility(View.VISIBLE);
                                videoView2.setVisibility(View.INVISIBLE);
                            }
                        });
                    }

                    videoFrame = videoFrames.poll();

                    // A frame polled before the size is known is dropped without moving the video
                    // clock.
                    if (width == 0 || height == 0) continue;
                    // Four bytes per pixel, so 320x240 needs 307200 bytes.
                    ByteBuffer videoByteBuffer = ByteBuffer.allocateDirect(width * height * 4);
                    byte[] newbuffer = videoFrame.buffer;
                    // The leading byte is dropped; only the remaining payload goes to the native
                    // decoder.
                    byte[] newdata = Arrays.copyOfRange(newbuffer, 1, newbuffer.length);
                    int buf_size = FFmpegNDK.videodecode(videoNdkContext, newdata, videoByteBuffer, width, height);
                    // The native call returns how many bytes it wrote, and only that many are
                    // kept.
                    byte[] temp = Arrays.copyOfRange(videoByteBuffer.array(), 0, buf_size);

                    // Reads the bytes as ints in native byte order, one per pixel; 307200 bytes
                    // give 76800 ints.
                    IntBuffer intBuf = ByteBuffer.wrap(temp).order(ByteOrder.nativeOrder()).asIntBuffer();
                    int[] dat = new int[intBuf.remaining()];
                    intBuf.get(dat);


                    // With no decoded pixels the frame is not drawn, but the else branch still
                    // advances the clock so audio sync does not stall.
                    if (dat.length > 0 && videoByteBuffer.limit() == (width * height * 4)) {

                        try {
                            // With video off the frame is decoded but not drawn; the clock still
                            // advances and the loop moves on.
                            if(!Connection.isVideoOn){//audio only,play as we can

                                if(videoFrame.timestamp!=-1){
                                    streamPlayer.videoTimestamp =videoFrame.timestamp;
                                }else{
                                    streamPlayer.videoTimestamp +=videoFrame.rTime;
                                }
                                continue;
                            }else {
                                // Holds the frame in 10 ms steps until the audio clock catches up,
                                // so video never runs ahead; video at 5000 and audio at 4960 waits
                                // until audio reaches 5000.
                                while (streamPlayer.videoTimestamp > streamPlayer.audioTimestamp && isPlaying) {//sync
                                    Thread.sleep(10);
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }


                        if( videoView1.getVisibility()== View.VISIBLE){

                                Canvas c = videoView1.getHolder().lockCanvas();
                                if (c != null) {
                                    if (Connection.ARMaskMode){
                                        // The log message says face detection fails on an odd
                                        // width, so that case is logged but still drawn.
                                        if (width % 2 != 0) Log.e("sessionroommodule", "FaceDetector invalid because width=" + width + " is not even.");
                                        // In mask mode the bitmap is kept in videoBitmap so the
                                        // mask thread can draw over it.
                                        videoBitmap = Bitmap.createBitmap(dat, width, height, Bitmap.Config.RGB_565);
                                        c.drawBitmap(videoBitmap, 0, 0, null);
                                    } else {
                                        c.drawBitmap(Bitmap.createBitmap(dat, width, height, Bitmap.Config.ARGB_8888), 0, 0, null);
                                    }
                                    videoView1.getHolder().unlockCanvasAndPost(c);

                                    // The clock advances only after the frame is posted; a null
                                    // canvas or a hidden videoView1 leaves it unchanged for this
                                    // frame.
                                    if(videoFrame.timestamp!=-1){
                                        streamPlayer.videoTimestamp =videoFrame.timestamp;
                                    }else{
                                        streamPlayer.videoTimestamp +=videoFrame.rTime;
                                    }
                                }

                        }

                    }else{
                        if(videoFrame.timestamp!=-1){
                            streamPlayer.videoTimestamp =videoFrame.timestamp;
                        }else{
                            streamPlayer.videoTimestamp +=videoFrame.rTime;
                        }

                    }

                    if (Utils.debug)
                        Log.w("VideoPrintWorker", "play video=" + timestamp);
                }
                try {
                    // Sleeps 10 ms on every pass, frame or not, which caps how fast the queue
                    // drains.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (Connection.DEBUG) Log.d("sessionroommodule", "VideoPrintWorker Finish");

            // On exit the video views are hidden from the main thread.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    videoView1.setVisibility(View.GONE);
                    videoView2.setVisibility(View.INVISIBLE);
                }
            });
        }
    }
}
