/*
 * Captures one frame of the screen through a MediaProjection and saves it as a PNG under the
 * external Pictures folder. Call setCode with the projection permission result before
 * startCapture, because startVirtual builds the projection from that stored code and Intent when
 * none exists yet. startCapture reads the display size and density and creates an ImageReader. It
 * then mirrors the display into a virtual display on the reader's surface and arms a one-shot
 * image listener. saveBitmap converts the first frame, writes the file, asks the media scanner to
 * index it, releases the virtual display and reports through IScreenshotCallBack.
 * tearDownMediaProjection stops the projection separately.
 */
package com.selmelia.business.module.screenShots

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.DisplayMetrics
import android.view.WindowManager

import com.ralbevo.androidcore.bugreport.BugReportManager
import com.ralbevo.androidcore.utils.TraceLog

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class ScreenshotManager(
    // activity内部对象
    private val mContext: Context,
    /**
     * Callback when screenShot Stop
     */
    private val screenshotCallBack: IScreenshotCallBack
) {
    // 截屏时必要的对象
    private var mMediaProjection: MediaProjection? = null
    private var mWindowManager: WindowManager? = null
    private var mVirtualDisplay: VirtualDisplay? = null
    private var mMediaProjectionManager: MediaProjectionManager? = null
    // 屏幕分辨率的长宽，供ImageReader使用
    private var windowWidth = 0
    private var windowHeight = 0
    /**
     * Holds at most two frames; a new reader replaces it on every startCapture.
     */
    private var mImageReader: ImageReader? = null
    // 屏幕dpi
    private var mScreenDensity = 0
    // 返回信息Intent
    var resultData: Intent? = null
        /**
         * Only setCode writes this; startVirtual needs it to be non-null when it has to build a
         * projection.
         */
        private set
    /**
     * Paired with resultData and passed with it to getMediaProjection.
     */
    private var mResultCode = 0

    /**
     * 准备虚拟环境并开始截屏
     */
    fun startCapture() {
        // Order matters: startVirtual reads mMediaProjectionManager, the size, the density and
        // mImageReader that the environment step fills in.
        createVirtualEnvironment()
        startVirtual()
    }

    /**
     * Fetches the system service only when none is cached; createVirtualEnvironment later
     * overwrites the field regardless.
     */
    fun setupMediaProjectionManager(): MediaProjectionManager? {
        if (null == mMediaProjectionManager) {
            mMediaProjectionManager = mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        }
        TraceLog.i("mMediaProjection defined")
        return mMediaProjectionManager
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun setCode(resultCode: Int, resultData: Intent) {
        mResultCode = resultCode
        this.resultData = resultData
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun tearDownMediaProjection() {
        if (null != mMediaProjection) {
            mMediaProjection!!.stop()
            mMediaProjection = null
        }
        TraceLog.i("mMediaProjection undefined")
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun startVirtual() {
        // An existing projection is reused; otherwise resultData!! throws if setCode was never
        // called.
        if (mMediaProjection != null) {
            TraceLog.i("want to display virtual")
            virtualDisplay()
        } else {
            TraceLog.i("start screen capture intent")
            TraceLog.i("want to build mediaprojection and display virtual")
            mMediaProjection = mMediaProjectionManager!!.getMediaProjection(mResultCode, resultData!!)
            virtualDisplay()
        }
    }

    private fun createVirtualEnvironment() {
        mMediaProjectionManager = mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        mWindowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The capture size is the default display's size in pixels, so the reader and the virtual
        // display share these dimensions.
        windowWidth = mWindowManager!!.defaultDisplay.width
        windowHeight = mWindowManager!!.defaultDisplay.height
        val metrics = DisplayMetrics()
        mWindowManager!!.defaultDisplay.getMetrics(metrics)
        mScreenDensity = metrics.densityDpi
        // RGBA_8888 gives 4 bytes per pixel, which matches the ARGB_8888 bitmap the bytes are
        // copied into later.
        mImageReader = ImageReader.newInstance(windowWidth, windowHeight, PixelFormat.RGBA_8888, 2)
        TraceLog.i("prepared the virtual environment")
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun virtualDisplay() {
        // AUTO_MIRROR shows the default display's content on the reader's surface; no callback or
        // handler is given.
        mVirtualDisplay = mMediaProjection!!.createVirtualDisplay(
            "screen-mirror",
            windowWidth, windowHeight, mScreenDensity,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
            mImageReader!!.surface, null, null
        )
        TraceLog.i("virtual displayed")
        mImageReader?.setOnImageAvailableListener(object : ImageReader.OnImageAvailableListener {
            override fun onImageAvailable(reader: ImageReader) {
                // Removing the listener on the first frame ensures that only one screenshot is
                // saved per capture.
                mImageReader?.setOnImageAvailableListener(null, null)
                saveBitmap()
            }
        }, null)
    }

    private fun stopVirtual() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay!!.release()
            mVirtualDisplay = null
            TraceLog.i("virtual display stopped")
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun saveBitmap() {
        // 图片文件
        var fileImage: File
        // Stays the target path unless a file error resets it to empty; the callback receives this
        // value.
        var nameImage = ""
        var contentUri: Uri = Uri.EMPTY
        try {
            // The file name is the current time down to the second, with the hour on a 12-hour
            // clock.
            val dateFormat = SimpleDateFormat("yyyy_MM_dd_hh_mm_ss", Locale.CHINA)
            val strDate = dateFormat.format(Date())
            val pathImage = Environment.getExternalStorageDirectory().path + "/Pictures/"
            nameImage = "$pathImage$strDate.png"
            val fileDir = File(pathImage)
            // mkdir creates only the last folder level, and its result is ignored.
            if (!fileDir.exists()) {
                fileDir.mkdir()
            }
            val image = mImageReader?.acquireLatestImage()
            // No frame available: report the unwritten path with Uri.EMPTY and stop, leaving the
            // virtual display in place.
            if (image == null) {
                contentUri = Uri.EMPTY
                screenshotCallBack.onScreenStop(nameImage, contentUri)
                return
            }
            val width = image.width
            val height = image.height
            val planes = image.planes
            val buffer = planes[0].buffer
            //每个像素的间距
            val pixelStride = planes[0].pixelStride
            //总的间距
            val rowStride = planes[0].rowStride
            // Rows can be longer than the visible width. Example: width 1080, pixelStride 4,
            // rowStride 4352 gives 4352 - 4320 = 32 bytes of padding, which is 8 extra pixels.
            val rowPadding = rowStride - pixelStride * width
            // The widened bitmap (1088 in the example) matches the buffer's size so
            // copyPixelsFromBuffer can read it whole; the next step crops it back to width by
            // height.
            var bitmap = Bitmap.createBitmap(
                width + rowPadding / pixelStride, height,
                Bitmap.Config.ARGB_8888
            )
            bitmap.copyPixelsFromBuffer(buffer)
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height)
            // Closing the image hands its buffer back to the reader.
            image.close()
            TraceLog.i("image data captured")

            fileImage = File(nameImage)
            // An existing file is overwritten. If the file cannot be created, the path is reported
            // with Uri.EMPTY.
            if (!fileImage.exists()) {
                val fileCreate = fileImage.createNewFile()
                TraceLog.i("image file created $fileCreate")
                if (!fileCreate) {
                    screenshotCallBack.onScreenStop(nameImage, contentUri)
                    return
                }
            }
            val out = FileOutputStream(fileImage)
            // PNG is lossless, so Android ignores the quality value of 80.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, out)
            out.flush()
            out.close()
            // The file URI is broadcast so the media scanner indexes the new image.
            val media = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            contentUri = Uri.fromFile(fileImage)
            media.data = contentUri
            mContext.sendBroadcast(media)
            // The virtual display is released only on this successful path.
            stopVirtual()
            TraceLog.i("screen image saved")
        } catch (fe: FileNotFoundException) {
            BugReportManager.getsInstance().reportIssue(fe)
            fe.printStackTrace()
            nameImage = ""
        } catch (e: IOException) {
            e.printStackTrace()
            BugReportManager.getsInstance().reportIssue(e)
            nameImage = ""
        } catch (ex: Exception) {
            ex.printStackTrace()
            BugReportManager.getsInstance().reportIssue(ex)
        }
        // Reached after a successful save or after any caught exception, so each of these paths
        // reports exactly once.
        screenshotCallBack.onScreenStop(nameImage, contentUri)
    }
}
