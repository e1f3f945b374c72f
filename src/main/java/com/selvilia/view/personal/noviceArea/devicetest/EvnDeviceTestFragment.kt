/*
 * Runs a step-by-step device check screen as the passive view of EnvDevicePresenter: an idle start
 * page, microphone recording, playback with a volume bar, a camera preview, then a success or
 * failure summary. The presenter decides which stage comes next and calls the showStep and
 * hideView methods. Each stage is a layout inflated once and added to or removed from the
 * step_parent container, keyed by the codes 1, 2, 4, 8 and 32, with 16 for the completion panel.
 * Button handlers pass the user's answers back to the presenter, and lifecycle callbacks tell it
 * when to show the idle stage, recheck or release the camera, and release everything.
 * highlightView keeps the progress strip in step with the same codes.
 */
package com.selvilia.view.personal.noviceArea.devicetest

import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Outline
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.utils.TrackUtils
import com.ralbevo.androidcore.utils.TraceLog
import com.selvilia.mvp.BaseMVPFragment
import com.selvilia.view.personal.noviceArea.devicetest.camera.CameraSurfaceView

import com.selvilia.view.personal.noviceArea.devicetest.EnvDevicePresenter

class EvnDeviceTestFragment : BaseMVPFragment(), IEnvDeviceView {

    /**
     * Assigned in onCreate; every lifecycle callback and click handler below calls into it, so
     * nothing may use it before onCreate has run.
     */
    lateinit var envDevicePresenter : EnvDevicePresenter

    /**
     * Stage layouts inflated once with no parent and reused on every visit. A View can have only
     * one parent, so each must be removed through hideView before its showStep method adds it
     * again, or addView throws IllegalStateException.
     */
    lateinit var idleView : View
    lateinit var recordView : View
    lateinit var playView : View
    lateinit var cameraView : View
    lateinit var failedView : View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter receives this fragment as its IEnvDeviceView. EnvDeviceHelper.setTested()
        // runs on every creation, before any stage is shown.
        envDevicePresenter = EnvDevicePresenter(this)
        EnvDeviceHelper.setTested()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var parentView = inflater.inflate(R.layout.fragment_envdevice_layout, container, false)
        // initViews only inflates detached layouts and never reads `view`, which stays null until
        // this method returns; any lookup in `view` has to wait until after onCreateView.
        initViews()
        return parentView
    }

    private fun initViews() {
        idleView = View.inflate(acvitity, R.layout.layout_device_idle, null)
        recordView = View.inflate(acvitity, R.layout.layout_device_record, null)
        playView =  View.inflate(acvitity, R.layout.layout_device_play, null)
        cameraView =  View.inflate(acvitity, R.layout.layout_device_camera, null)
        failedView =  View.inflate(acvitity, R.layout.layout_device_failed, null)
    }

    override fun onStart() {
        super.onStart()
        // Runs on each onStart, so the presenter sets up the idle stage every time the fragment
        // becomes started again.
        envDevicePresenter.setUpDefaultIdle()
    }

    override fun onResume() {
        super.onResume()
        // Paired with releaseCamera in onPause, so the camera is given up while the fragment is
        // paused and checked again on resume.
        envDevicePresenter.onResumeCheckCamera()
    }

    override fun onPause() {
        super.onPause()
        envDevicePresenter.releaseCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        envDevicePresenter.releaseAll()
    }

    override fun showStepIdle() {
        TraceLog.i()
        // MATCH_PARENT in both directions makes the stage fill step_parent; every showStep method
        // adds its layout the same way.
        var layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        (view.findViewById(R.id.step_parent) as RelativeLayout).addView(idleView,layoutParams)
        // setOnClickListener replaces any earlier listener, so binding again on each visit does
        // not stack handlers. Start hands the presenter stage code 2.
        idleView.findViewById<View>(R.id.device_idle_start).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                envDevicePresenter.setUpStep(2)
                //trace
                TrackUtils.customTrack(context,"新手专区设备检测","开始设备检测")
            }

        })
        highlightView(1)
    }

    override fun showStep2() {
        TraceLog.i()
        var layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        (view.findViewById(R.id.step_parent) as RelativeLayout).addView(recordView,layoutParams)
        // Reset to the start-record button on every visit, because showStopRecordIcon swapped the
        // two buttons on the previous pass.
        recordView.findViewById<View>(R.id.record_btn).visibility = View.VISIBLE
        recordView.findViewById<View>(R.id.stop_record_btn).visibility = View.GONE
        (recordView.findViewById(R.id.device_record_title) as TextView).setText(Html.fromHtml("请按录音并念出文字：<font color='red'>我正在测试耳机与麦克风。</font>"))
        recordView.findViewById<View>(R.id.record_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                envDevicePresenter.startRecord()
                //trace
                TrackUtils.customTrack(context,"新手专区设备检测","开始录音")
            }

        })
        // Stopping calls stopRecord first and then moves on to stage code 4, the playback stage.
        recordView.findViewById<View>(R.id.stop_record_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                envDevicePresenter.stopRecord()
                envDevicePresenter.setUpStep(4)
            }
        })
        highlightView(2)
    }

    override fun showStep3() {
        TraceLog.i()
        var layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        (view.findViewById(R.id.step_parent) as RelativeLayout).addView(playView,layoutParams)
        playView.findViewById<View>(R.id.play_ok_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The boolean is the user's answer about hearing the playback; both answers
                // continue to the camera stage (8), so a failed playback does not end the check
                // early.
                envDevicePresenter.stopPlayRecord(true)
                envDevicePresenter.setUpStep(8)
                //trace
                TrackUtils.customTrack(context,"新手专区设备检测","听得到")
            }

        })
        playView.findViewById<View>(R.id.play_failed_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                envDevicePresenter.stopPlayRecord(false)
                envDevicePresenter.setUpStep(8)
                TrackUtils.customTrack(context, "新手专区设备检测", "听不到")
            }
        })
        ((view.findViewById(R.id.step_parent) as RelativeLayout).findViewById(R.id.seekBar) as SeekBar).max = envDevicePresenter.getMaxAudioVoice()
        ((view.findViewById(R.id.step_parent) as RelativeLayout).findViewById(R.id.seekBar) as SeekBar).progress = envDevicePresenter.getCurAudioVoice()
        ((view.findViewById(R.id.step_parent) as RelativeLayout).findViewById(R.id.seekBar) as SeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            // Only progress changes matter; the start and stop touch callbacks have nothing to do.
            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // fromUser is ignored, so drags and the voice_min and voice_max taps all reach
            // setAudioVoice. The initial progress is set before this listener is attached, so it
            // does not call setAudioVoice. max is set before progress because SeekBar clamps
            // progress to the current max: with the default max of 100, a current value of 120
            // would be cut to 100 if set first.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                TraceLog.i("progress " + progress)
                envDevicePresenter.setAudioVoice(progress)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }

        })
        (view.findViewById(R.id.step_parent) as RelativeLayout).findViewById<View>(R.id.voice_min).setOnClickListener(object : View.OnClickListener{
            // Setting progress to 0 goes through onProgressChanged, which forwards 0 to
            // setAudioVoice; if progress is already 0, no callback fires.
            override fun onClick(v: View?) {
                ((view.findViewById(R.id.step_parent) as RelativeLayout).findViewById(R.id.seekBar) as SeekBar).progress = 0
            }
        })

        (view.findViewById(R.id.step_parent) as RelativeLayout).findViewById<View>(R.id.voice_max).setOnClickListener(object : View.OnClickListener{
            // Jumps to the bar's max, which is the value from getMaxAudioVoice.
            override fun onClick(v: View?) {
                ((view.findViewById(R.id.step_parent) as RelativeLayout).findViewById(R.id.seekBar) as SeekBar).progress = ((view.findViewById(R.id.step_parent) as RelativeLayout).findViewById(R.id.seekBar) as SeekBar).max
            }
        })
        // Playback is the third marker, so code 4 selects tv_step_3.
        highlightView(4)
    }

    override fun showStep4() {
        TraceLog.i()
        var layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        (view.findViewById(R.id.step_parent) as RelativeLayout).addView(cameraView,layoutParams)
        var cameraSurfaceView = cameraView.findViewById(R.id.camera_preview) as CameraSurfaceView
        // The outline is installed before startCamera; on versions below Lollipop the radius is
        // ignored.
        setRoundRadius(cameraSurfaceView, resources.getDimension(R.dimen.device_step_camera_radius))
        (cameraView.findViewById(R.id.camera_preview) as CameraSurfaceView).startCamera()
        cameraView.findViewById<View>(R.id.camera_ok_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The view only records the answer; checkResultStep lets the presenter decide
                // between the complete and failed stages.
                envDevicePresenter.stopCamera(true)
                envDevicePresenter.checkResultStep()
                TrackUtils.customTrack(context,"新手专区设备检测","看得到")
            }

        })
        cameraView.findViewById<View>(R.id.camera_failed_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                envDevicePresenter.stopCamera(false)
                envDevicePresenter.checkResultStep()
                TrackUtils.customTrack(context, "新手专区设备检测", "看不到")
            }

        })
        highlightView(8)
    }

    private fun setRoundRadius(surfaceCamera: CameraSurfaceView, radius: Float) {
        // Outline clipping needs API 21. On older devices the preview stays rectangular.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            surfaceCamera.outlineProvider = TextureVideoViewOutlineProvider(radius)
            surfaceCamera.clipToOutline = true
        }
    }

    /**
     * Builds a rounded-rectangle outline the size of the view's visible area, in the view's own
     * coordinates.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    class TextureVideoViewOutlineProvider(private val mRadius: Float) : ViewOutlineProvider() {
        /**
         * The global visible rect gives only width and height here. For example, (100, 200, 500,
         * 500) becomes (0, 0, 400, 300). If the view is partly off screen, the outline shrinks to
         * the visible part.
         */
        override fun getOutline(view: View, outline: Outline) {
            val rect1 = Rect()
            view.getGlobalVisibleRect(rect1)

            // All margins are zero, so the rectangle starts at the view's origin.
            val marginLeft = 0
            val margingRight = 0
            val marginTop = 0
            val rect = Rect(marginLeft, marginTop, rect1.right - rect1.left - margingRight, rect1.bottom - rect1.top - marginTop)
            outline.setRoundRect(rect, mRadius)
        }
    }

    override fun showStepComplete() {
        // Completion does not use step_parent. The whole container is hidden and the separate
        // step_complete panel is shown, which is why hideView(16) changes visibility instead of
        // removing a child.
        TraceLog.i()
        (view.findViewById(R.id.step_parent) as RelativeLayout).visibility = View.GONE
        view.findViewById<View>(R.id.step_complete).visibility = View.VISIBLE
        // Codes 16 and 32 both light the fifth marker.
        highlightView(16)
    }

    override fun showStepFailed() {
        TraceLog.i()
        var layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        (view.findViewById(R.id.step_parent) as RelativeLayout).addView(failedView,layoutParams)
        failedView.findViewById<View>(R.id.device_failed_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Retry asks the presenter to start again from stage 1.
                envDevicePresenter.setUpStep(1)
                //trace
                TrackUtils.customTrack(context,"新手专区设备检测","再测一次") }

        })
        // Each marker's selected state is set straight from the presenter's result flag for the
        // microphone, playback and camera checks.
        failedView.findViewById<View>(R.id.device_failed_mic).isSelected= envDevicePresenter.recordResult
        failedView.findViewById<View>(R.id.device_failed_voice).isSelected = envDevicePresenter.playResult
        failedView.findViewById<View>(R.id.device_failed_camera).isSelected = envDevicePresenter.cameraResult
        (failedView.findViewById(R.id.device_failed_help) as TextView).setText(Html.fromHtml("技术性问题请致电 <font color='red'>4000-12－34-56</font> 由专人为您服务。"))
        highlightView(32)
    }

    /**
     * Gives the presenter the host activity.
     */
    override fun getActivityInstance(): Activity = acvitity


    override fun hideView(step : Int) {
        TraceLog.i("step " + step)
        // Each code removes the layout that its showStep method added. Unknown codes are ignored.
        when(step){
            1 -> {
                (view.findViewById(R.id.step_parent) as RelativeLayout).removeView(idleView)
            }
            2 -> {
                (view.findViewById(R.id.step_parent) as RelativeLayout).removeView(recordView)
            }
            4 -> {
                (view.findViewById(R.id.step_parent) as RelativeLayout).removeView(playView)
            }
            8 -> {
                (view.findViewById(R.id.step_parent) as RelativeLayout).removeView(cameraView)
            }
            32 -> {
                (view.findViewById(R.id.step_parent) as RelativeLayout).removeView(failedView)
            }
            // The completion panel was only made visible, so here it is only hidden.
            16 -> {
                view.findViewById<View>(R.id.step_complete).visibility = View.GONE
            }
            else -> {

            }
        }
    }

    override fun showStopRecordIcon() {
        // Called by the presenter once recording starts: the start-record button is hidden and the
        // stop button shown.
        recordView.findViewById<View>(R.id.record_btn).visibility = View.GONE
        recordView.findViewById<View>(R.id.stop_record_btn).visibility = View.VISIBLE
    }

    /**
     * Restarts the preview on the CameraSurfaceView already in place, without adding the camera
     * stage again.
     */
    override fun openSurfaceCamera() {
        (cameraView.findViewById(R.id.camera_preview) as CameraSurfaceView).startCamera()
    }

    private fun highlightView(step : Int){
        // Only code 1 clears markers; every other code only sets its own marker, so markers add
        // up. After codes 1, 2 and 4, markers 1 to 3 are selected. Showing stage 1 again resets
        // the strip. Marker 1 has only a text view, with no view_step1 here.
        when(step){
            1 -> {
                (view.findViewById(R.id.tv_step_1) as TextView).setSelected(true)
                (view.findViewById(R.id.tv_step_2) as TextView).setSelected(false)
                view.findViewById<View>(R.id.view_step2).setSelected(false)
                (view.findViewById(R.id.tv_step_3) as TextView).setSelected(false)
                view.findViewById<View>(R.id.view_step3).setSelected(false)
                (view.findViewById(R.id.tv_step_4) as TextView).setSelected(false)
                view.findViewById<View>(R.id.view_step4).setSelected(false)
                (view.findViewById(R.id.tv_step_5) as TextView).setSelected(false)
                view.findViewById<View>(R.id.view_step5).setSelected(false)
            }
            2 -> {
                (view.findViewById(R.id.tv_step_2) as TextView).setSelected(true)
                view.findViewById<View>(R.id.view_step2).setSelected(true)

            }
            4 -> {
                (view.findViewById(R.id.tv_step_3) as TextView).setSelected(true)
                view.findViewById<View>(R.id.view_step3).setSelected(true)

            }
            8 -> {
                (view.findViewById(R.id.tv_step_4) as TextView).setSelected(true)
                view.findViewById<View>(R.id.view_step4).setSelected(true)
            }
            32,16 -> {
                (view.findViewById(R.id.tv_step_5) as TextView).setSelected(true)
                view.findViewById<View>(R.id.view_step5).setSelected(true)
            }
            else -> {

            }
        }
    }

    override fun showRecordErrorToast() {
        // Both toasts go through the activity's showToast with string resources.
        acvitity.showToast(getString(R.string.device_auth_audio_permission))
    }

    override fun showPermissionToast() {
        acvitity.showToast(getString(R.string.device_auth_permission))
    }
    /**
     * Opens the system details screen for this app's package; if no activity handles it, opens the
     * application list settings instead.
     */
    private fun enterSetting() {
        TraceLog.i()
        try {
            // This action string is the value of Settings.ACTION_APPLICATION_DETAILS_SETTINGS, and
            // the data URI takes the form "package:<name>".
            var intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            intent.data = Uri.parse("package:" + acvitity.applicationContext.packageName)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // The fallback intent carries no package data, so it shows the general application
            // list.
            var intent = Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS)
            startActivity(intent)
        } catch (e: Exception) {

        }
    }
}
