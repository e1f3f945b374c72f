/*
 * Runs a step-by-step device check of camera, microphone recording and playback, keeping the view
 * in sync with a numeric step. setUpStep is the entry point: it hides the old step's view, then
 * the new step's setup creates, starts or releases the MediaRecorder, MediaPlayerManager and
 * camera. Recording runs on a background thread into a file under the app's files directory, and
 * playback loops that same file. The view reports results through stopPlayRecord and stopCamera,
 * and checkResultStep moves to the complete or failed step from the three flags.
 */
package com.selvilia.view.personal.noviceArea.devicetest

import android.Manifest
import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.MediaRecorder
import android.os.Build
import android.support.v4.app.ActivityCompat
import com.selmelia.business.module.base.BasicPresenter
import com.selmelia.sessionroomlibrary.base.MediaPlayerManager
import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.view.personal.noviceArea.devicetest.IEnvDeviceView
import com.selvilia.view.personal.noviceArea.devicetest.camera.CameraManager
import java.io.File
import pub.devrel.easypermissions.EasyPermissions

class EnvDevicePresenter(private var iEnvDeviceView: IEnvDeviceView) : BasicPresenter() {

    private var mediaPlayerManager: MediaPlayerManager? = null
    private var activity: Activity = iEnvDeviceView.getActivityInstance()
    private var audioManager: AudioManager = iEnvDeviceView.getActivityInstance().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    var cameraResult = false
        private set
    var recordResult = false
        private set
    var playResult = false
        private set
    /**
     * -1 means no step has been entered yet; setUpDefaultIdle and releaseOldStep both rely on
     * this.
     */
    private var curStep = -1
    /**
     * Set by reset through generatePath; releasePlayer deletes the file at this path but leaves
     * the string set.
     */
    internal var filePath = ""
    private var mediaRecorder: MediaRecorder? = null

    /**
     * Builds a fresh recorder and player and clears all three result flags; runs each time step 1
     * is entered.
     */
    fun reset() {
        TraceLog.i()
        mediaRecorder = MediaRecorder()
        filePath = generatePath()
        mediaPlayerManager = MediaPlayerManager()
        playResult = false
        recordResult = false
        cameraResult = false
    }

    private fun releaseRecord() {
        TraceLog.i()
        mediaRecorder?.release()
        mediaRecorder = null
    }

    /**
     * The recording file is deleted on a separate thread only if it exists, so repeated calls are
     * harmless.
     */
    private fun releasePlayer() {
        mediaPlayerManager?.release()
        mediaPlayerManager = null
        if (filePath.isNotEmpty()) {
            val file = File(filePath)
            if (file.exists()) {
                Thread { file.delete() }.start()
            }
        }
    }

    fun releaseAll() {
        TraceLog.i()
        releaseRecord()
        releasePlayer()
        releaseCamera()
    }

    fun releaseCamera() {
        TraceLog.i()
        CameraManager.getCameraInstance(activity).stopCamera()
    }

    /**
     * Acts only before any step is set, so a later call does not wipe progress.
     */
    fun setUpDefaultIdle() {
        TraceLog.i("curStep=$curStep")
        if (curStep < 0) {
            setUpStep(1)
        }
    }

    /**
     * Asking for the current step again does nothing, so repeated calls do not rerun that step's
     * setup.
     */
    fun setUpStep(step: Int) {
        TraceLog.d("step $step")
        if (curStep != step) {
            releaseOldStep(curStep)
            changeToNewStep(step)
        }
    }

    /**
     * Steps are powers of two: 1 idle, 2 permission check, 4 playback, 8 camera, 16 complete, 32
     * failed; any other value only updates curStep.
     */
    private fun changeToNewStep(step: Int) {
        TraceLog.d("step $step")
        curStep = step
        when (step) {
            1 -> {
                reset()
                iEnvDeviceView.showStepIdle()
            }
            2 -> {
                iEnvDeviceView.showStep2()
                checkPermission()
            }
            4 -> {
                // The recorder is released before the loop starts playing the file it wrote.
                releaseRecord()
                playRecord()
                iEnvDeviceView.showStep3()
            }
            8 -> {
                releasePlayer()
                iEnvDeviceView.showStep4()
            }
            16 -> {
                releaseAll()
                iEnvDeviceView.showStepComplete()
            }
            32 -> {
                releasePlayer()
                iEnvDeviceView.showStepFailed()
            }
            else -> {
            }
        }
    }

    /**
     * Only positive steps have a view to hide, which skips the initial -1.
     */
    private fun releaseOldStep(curStep: Int) {
        TraceLog.d("curStep $curStep")
        if (curStep > 0) {
            iEnvDeviceView.hideView(curStep)

        }
    }

    /**
     * The calls follow the order MediaRecorder requires: source, format, encoder, output file,
     * prepare, start; any exception lands in the catch.
     */
    fun startRecord() {

        TraceLog.i()

        Thread {
            mediaRecorder?.apply {
                try {
                    setAudioSource(MediaRecorder.AudioSource.MIC)
                    setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
                    setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                    setOutputFile(filePath)
                    setOnInfoListener { _, what, extra -> TraceLog.i("what:$what extra=$extra") }
                    setOnErrorListener { _, what, extra -> TraceLog.w("what:$what extra=$extra") }
                    prepare()
                    start()
                    updateInMainThread { iEnvDeviceView.showStopRecordIcon() }
                } catch (e: Exception) {
                    TraceLog.w(e.message)
                    recordResult = false
                    // Even after a failed start, the flow still advances to the playback step 4 on
                    // the main thread.
                    updateInMainThread {
                        iEnvDeviceView.showRecordErrorToast()
                        setUpStep(4)
                    }
                }
            }
        }.start()
    }

    /**
     * stop can throw, for example when nothing was recorded, so the exception is only logged.
     */
    fun stopRecord() {
        TraceLog.i()
        mediaRecorder?.apply {
            try {
                stop()
            } catch (e: Exception) {
                TraceLog.w()
            }
        }
    }

    private fun playRecord() {
        TraceLog.i()
        mediaPlayerManager?.startLoop(filePath)
    }

    /**
     * One answer from the view sets both the playback and recording flags.
     */
    fun stopPlayRecord(success: Boolean) {
        TraceLog.i("success $success")
        mediaPlayerManager?.stop()
        playResult = success
        recordResult = success
    }

    fun stopCamera(success: Boolean) {
        TraceLog.i("success $success")
        CameraManager.getCameraInstance(activity).stopCamera()
        cameraResult = success
    }

    fun checkResultStep() {
        TraceLog.i("playResult:$playResult,recordResult:$recordResult,cameraResult:$cameraResult")
        // All three flags must be true; for example, play and record true with camera false leads
        // to step 32.
        if (playResult && recordResult && cameraResult) {
            setUpStep(16)
        } else {
            setUpStep(32)
        }
    }

    fun onResumeCheckCamera() {
        TraceLog.i()
        // The camera preview is reopened on resume only while the camera step 8 is active.
        if (curStep == 8) {
            iEnvDeviceView.openSurfaceCamera()
        }
    }

    /**
     * Creates the settingdevices folder if it is missing, but returns the files directory plus the
     * current millis with .3gp, such as files/123.3gp. Any old file at that path is deleted first.
     */
    private fun generatePath(): String {
        val filename = activity.applicationContext.filesDir.absolutePath
        val file = File(filename + FILE_PATH)
        if (!file.exists()) {
            file.mkdir()
        }
        val fileFullPath = filename + "/" + System.currentTimeMillis() + ".3gp"
        val fileFull = File(fileFullPath)
        if (fileFull.exists()) {
            fileFull.delete()
        }
        TraceLog.i("fileFullPath=$fileFullPath")
        return fileFullPath
    }

    fun checkPermission() {
        TraceLog.i()
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // When both permissions are held, only devices below Android M get the toast. Otherwise
        // both are requested with request code 273.
        if (EasyPermissions.hasPermissions(activity, *perms)) {
            TraceLog.i("success")
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                iEnvDeviceView.showPermissionToast()
            }
        } else {
            ActivityCompat.requestPermissions(activity,
                    arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA),
                    273)
        }
    }

    fun getCurAudioVoice(): Int {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    fun getMaxAudioVoice(): Int {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    }

    /**
     * process is an absolute volume index from 0 to getMaxAudioVoice; flag 0 means the system
     * volume UI is not shown.
     */
    fun setAudioVoice(process: Int) {
        TraceLog.d("process $process")
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, process, 0)
    }

    fun setAudioMax() {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, getMaxAudioVoice(), 0)
    }

    fun setAudioMin() {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
    }


    /**
     * Required by BasicPresenter but not used by this flow; both callbacks only log a warning.
     */
    override fun onFail(status: Entry.Status) {
        TraceLog.w("no using this fun,should not be called")
    }

    override fun onSuccessful() {
        TraceLog.w("no using this fun,should not be called")
    }

    companion object {
        /**
         * Folder name appended to the files directory in generatePath.
         */
        const val FILE_PATH = "/settingdevices"
    }

}
