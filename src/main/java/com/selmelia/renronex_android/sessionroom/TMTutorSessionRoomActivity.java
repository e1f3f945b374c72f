/*
 * Adapts a session-room play activity. It broadcasts an update on finish, shows a reused loading
 * dialog, shows a guide on first use outside playback, and switches camera and consultant video
 * around a temporary-leave dialog. It also warns once per session when no headset is detected.
 * Dialogs are built lazily and kept for reuse, and each show path first checks that the activity
 * is running and the dialog is not already showing. The headset warning stores the warned
 * session's serial in SessionRoomSetting so the warning is not repeated.
 */
package com.selmelia.renronex_android.sessionroom;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.selmelia.lorvidor.LorviDorPlayActivity;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.AppSetting;
import com.ralbevo.androidcore.utils.TraceLog;
import com.zhuge.analysis.stat.ZhugeSDK;

public class TMTutorSessionRoomActivity extends LorviDorPlayActivity {
    private GuideTutorSessionRoomDialog guideTutorSessionRoomDialog;
    private TempLeaveTutorSessionRoomDialog tempLeaveTutorSessionRoomDialog;
    /**
     * With a total of 1, the very first counted detection reaches the threshold.
     */
    private final static int CHECK_HEADSET_TOTAL_TYPES = 1;
    private int detectHeadsetNumber;
    private ProgressDialog progress = null;
    public static boolean needLogin = false;
    AlertDialog dialog;
    String TAG = "TMTutorSessionRoomActivity";
    private int seeSec = 900;

    @Override
    public void finish() {
        super.finish();
        // The broadcast goes out after super.finish(), to any receiver registered for this action
        // string.
        Intent upDateSessionInfo = new Intent("UPDATE_SESSION_INFO");
        sendBroadcast(upDateSessionInfo);
    }

    @Override
    public void showProgress(DialogInterface.OnCancelListener onCancelListener) {
        if (!isActivityRunning()){
            return;
        }
        if (progress != null && progress.isShowing()) {
            return;
        }

        // The dialog is built once and reused on later calls.
        if(progress == null){
            progress = new ProgressDialog(this, R.style.ProgressDialogTheme);
        }

        // Both branches make the dialog cancelable. When null is passed, a listener set on an
        // earlier call stays attached, because the dialog is reused.
        if (onCancelListener != null) {
            progress.setCancelable(true);
            progress.setOnCancelListener(onCancelListener);
        } else {
            progress.setCancelable(true);
        }
        progress.show();
        progress.setCanceledOnTouchOutside(true);
        // Setting the content after show() replaces the layout the dialog installs when it is
        // first shown, so the custom loading view is what appears.
        progress.setContentView(R.layout.progressdialog_loading);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but the stored first-use flag limits the guide to one showing.
        showInfoDialogIfFirstTime();
        ZhugeSDK.getInstance().track(this, TMTutorSessionRoomActivity.class.getName());
    }

    private void showInfoDialogIfFirstTime(){
        if(isPlayBack()){
            return;
        }
        if(AppSetting.getInstance(this).isFirstTimeUseSessionRoom()){
            showInfo();
            // The flag is cleared and saved right after showing, so later resumes skip the guide.
            AppSetting.getInstance(this).setFirstTimeUseSessionRoom(false);
            AppSetting.getInstance(this).saveData();
        }
    }

    @Override
    public void showInfo() {
        if (guideTutorSessionRoomDialog == null){
            guideTutorSessionRoomDialog = new GuideTutorSessionRoomDialog(this, isLobbySession(), false);
            guideTutorSessionRoomDialog.setDialogDismissListener( new GuideTutorSessionRoomDialog.DialogDismissListener(){
                @Override
                public void dialogDismiss() {
                    // Dismissing the general guide leads straight to the room-type guide.
                    showGuideByRoomType();
                }
            });
        }
        if (isActivityRunning() && !guideTutorSessionRoomDialog.isShowing()) {
            // For two-way video, the room-type guide is requested here and again when the general
            // guide is dismissed.
            if(isTwoWayVideo()){
                showGuideByRoomType();
            }
            guideTutorSessionRoomDialog.show();
        }
    }

    @Override
    public void showTemporarilyLeave() {
        TraceLog.i();
        if (tempLeaveTutorSessionRoomDialog == null){
            tempLeaveTutorSessionRoomDialog = new TempLeaveTutorSessionRoomDialog(this);

            tempLeaveTutorSessionRoomDialog.setOnDialogDismissListener(new TempLeaveTutorSessionRoomDialog.onDialogDismissListener() {
                @Override
                public void onDialogDismiss() {

                    // Leaving the dialog restores the "class now" status text and redraws
                    // consultant video with the camera flag false.
                    TMTutorSessionRoomActivity.this.getSessionToolBar().getStudentStatus().setText(R.string.student_status_class_now);
                    if(liveClass != null){
                        isEnableCamera = false;
                        showConsultantVideo();
                    }
                }
            });
        }
        if (isActivityRunning() && !tempLeaveTutorSessionRoomDialog.isShowing()) {
            // isEnableCamera is set before showConsultantVideo runs, here to true and on dismiss
            // to false, so each call sees the matching value.
            closeUserVideo();
            if(liveClass != null){
                isEnableCamera = true;
                showConsultantVideo();
            }
            tempLeaveTutorSessionRoomDialog.show();
        }
    }

    @Override
    public void onHeadsetNotIn() {
        // Playback and lobby sessions never trigger the headset warning.
        if(isPlayBack() || isLobbySession()){
            return;
        }

        // A stored serial equal to this session's serial means the warning was already shown for
        // this session.
        if(SessionRoomSetting.getInstance(this).getConnectedSessionSn().equals(mUserInfo.sessionSn)){
            TraceLog.i(TAG, "1.Device was connected headset on this session.\n2.This session already show prompt.\nSo don't show prompt again. ");
        }
        else{
            // Counts detections for a session not yet warned. Example: the first call raises the
            // count from 0 to 1, matching the total, so the warning fires; any later call finds
            // the saved serial first.
            detectHeadsetNumber++;
            if(CHECK_HEADSET_TOTAL_TYPES == detectHeadsetNumber){
                TraceLog.i(TAG, "Already confirm all headset type.");

                if(!SessionRoomSetting.getInstance(this).getConnectedSessionSn().equals(mUserInfo.sessionSn)){

                    SessionRoomSetting.getInstance(this).setConnectedSessionSn(mUserInfo.sessionSn);
                    // The serial is persisted before the alert, so the warning stays suppressed
                    // for this session even in a new activity instance.
                    SessionRoomSetting.getInstance(this).save();
                    showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.reminder), getString(R.string.exception_mic_prompt), getString(R.string.iknown));
                }
            }
        }
    }
}
