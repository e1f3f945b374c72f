/*
 * Extends the shared session room screen for tutoring. It adds launch helpers that pack session
 * settings into intent extras, and a fifteen-minute preview limit on playback for users who are
 * not logged in. It also adds a one-time guide dialog, a temporary-leave mode that pauses the
 * user's mic and camera, and a one-time headset reminder per session. Room callbacks such as users
 * joining, page changes, video toggles, errors and loading are logged through a single sendLog
 * helper before being passed to the base class.
 */
package com.selmelia.renronex_android.sessionroom;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.selmelia.sessionroomlibrary.SessionRoomActivity;
import com.selmelia.sessionroommodule.ConnectionParams;
import com.selmelia.sessionroommodule.TutorMeetConstants;
import com.selmelia.sessionroommodule.VideoView;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.renronex.utils.logutils.LogMessageUtil;
import com.obleno.common.TutorSetting;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

public class TutorSessionRoomActivity extends SessionRoomActivity {

  /**
   * Created lazily and reused by showProgress, so at most one loading dialog exists per activity.
   */
  private ProgressDialog progress = null;
  String TAG = "TutorSessionRoomActivity";
  private static final int CHECK_HEADSET_TOTAL_TYPES = 2;
  /**
   * Counts headset callbacks that reported no headset; onHeadsetStateChanged compares it with
   * CHECK_HEADSET_TOTAL_TYPES.
   */
  private int detectHeadsetNumber;
  /**
   * Static, so it outlives this activity; it is set to true when the user picks login in the
   * preview-limit dialog.
   */
  public static boolean needLogin = false;
  /**
   * Playback position limit, in seconds, for users who are not logged in.
   */
  private int seeSec = 900;//60*15
  /**
   * Preview-limit dialog; it is kept in a field so repeated timer ticks do not stack dialogs and
   * onDestroy can dismiss it.
   */
  AlertDialog dialog;

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  /**
   * Builds the launch intent for a live session; each extra is read back by its string key, so
   * renaming a key here breaks the reader.
   */
  public static void startSessionActivity(Context activity, ConnectionParams params, SessionActivityParameter sessionObj, String lang) {

    Intent intent = new Intent(activity, TutorSessionRoomActivity.class);
    intent.putExtra("connectionParams", params);
    intent.putExtra("isPlayBack", sessionObj.isPlayBack());
    intent.putExtra("consultantNameText", sessionObj.getConsultantName());
    intent.putExtra("isDemo", sessionObj.isDemo());
    intent.putExtra("isInvitee", sessionObj.isInvitee());
    intent.putExtra("sesstionType", sessionObj.getSesstionType());
    intent.putExtra("isCloudCourse", sessionObj.isCloudCourse());
    intent.putExtra("KEY_CONSOLE_HOST", sessionObj.getConsoleHost());
    intent.putExtra("KEY_MOBAPI_HOST", sessionObj.getMobapiHost());
    intent.putExtra("KEY_LOG_HOST", sessionObj.getLogHost());
    intent.putExtra("KEY_MATERIAL_HOST", sessionObj.getMaterialHost());
    intent.putExtra("KEY_PLAYBACK_WEB_HOST", sessionObj.getPlaybackWebHost());
    startSessionActivity(activity, intent);
  }

  /**
   * Playback launch stores the session type under "lobbySn" and also adds the class start time and
   * language, unlike the live launcher.
   */
  public static void startPlayBackActivity(Context activity, ConnectionParams params, SessionActivityParameter sessionObj,
      String lang) {

    Intent intent = new Intent(activity, TutorSessionRoomActivity.class);
    intent.putExtra("connectionParams", params);
    intent.putExtra("classStartTime", sessionObj.getClassStartTime());
    intent.putExtra("isPlayBack", sessionObj.isPlayBack());
    intent.putExtra("consultantNameText", sessionObj.getConsultantName());
    intent.putExtra("lang", lang);
    intent.putExtra("lobbySn", sessionObj.getSesstionType());
    intent.putExtra("KEY_CONSOLE_HOST", sessionObj.getConsoleHost());
    intent.putExtra("KEY_MOBAPI_HOST", sessionObj.getMobapiHost());
    intent.putExtra("KEY_LOG_HOST", sessionObj.getLogHost());
    intent.putExtra("KEY_MATERIAL_HOST", sessionObj.getMaterialHost());
    intent.putExtra("KEY_PLAYBACK_WEB_HOST", sessionObj.getPlaybackWebHost());
    startSessionActivity(activity, intent);
  }

  @Override public void finish() {
    super.finish();
    // The broadcast is sent after finishing so that receivers can refresh session data once the
    // room closes.
    Intent intent = new Intent("UPDATE_SESSION_INFO");
    sendBroadcast(intent);
  }

  @Override public void updateTimer(int playSec) {
    super.updateTimer(playSec);

    // Logged-in users have no preview limit, so the check stops here.
    if(TutorSetting.getInstance(this).isLogin()){
      return;
    }

    if (isPlayBack()) {
      // The effective position is the user's seek offset plus the seconds played, e.g. seek 800
      // plus 101 played gives 901, which passes 900 and triggers the prompt.
      int second = getUserSeek() + playSec;
      if (second > seeSec) {
        // Posted to the handler so the dialog and pause run as a separate task, not inside the
        // timer callback.
        handler.post(new Runnable() {
          @Override public void run() {
            freeSessionConfirmDialog();
            recordedPauseOrPLay();
          }
        });
      }
    }
  }

  public void freeSessionConfirmDialog() {
    // The timer fires on every tick past the limit, so an open dialog must not be replaced.
    if(dialog!=null&&dialog.isShowing()){
      return;
    }
    LayoutInflater factory = LayoutInflater.from(this);
    final View dialogView = factory.inflate(R.layout.dialog_freesession_asklogin, null);
    dialog = new AlertDialog.Builder(this).create();
    dialog.setView(dialogView);
    Window window = dialog.getWindow();
    WindowManager.LayoutParams attrs = window.getAttributes();
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    window.setGravity(Gravity.CENTER);
    attrs.width = WindowManager.LayoutParams.MATCH_PARENT;

    Button registerBtn = (Button) dialogView.findViewById(R.id.registerButton);
    RenroNexUtils.setMaterialRippleLayout(registerBtn);
    registerBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Each button closes the room: register opens registration first, login raises needLogin
        // for the caller to act on, and close dismisses the dialog.
        RenroNexUtils.registerIntent(TutorSessionRoomActivity.this);
        finish();
      }
    });
    Button loginBtn = (Button) dialogView.findViewById(R.id.loginButton);
    RenroNexUtils.setMaterialRippleLayout(loginBtn);
    loginBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        needLogin = true;
        finish();
      }
    });
    Button cancelBtn = (Button) dialogView.findViewById(R.id.closeButton);
    RenroNexUtils.setMaterialRippleLayout(cancelBtn);
    cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
        finish();
      }
    });

    // The dialog is only shown while the activity is running, so a dialog is never shown over a
    // closed screen.
    if (isActivityRunning()) {
      dialog.show();
    }
  }

  @Override public void showProgress(DialogInterface.OnCancelListener listener) {
    if (!isActivityRunning()) {
      return;
    }
    // A dialog that is already showing is left unchanged, so a second call does not reset its
    // listener or cancel setting.
    if (progress == null || !progress.isShowing()) {
      if (progress == null) {
        progress = new ProgressDialog(this, R.style.ProgressDialogTheme);
      }

      // The dialog can be cancelled only when a cancel listener is supplied; otherwise it stays
      // until dismissProgress.
      if (listener != null) {
        progress.setCancelable(true);
        progress.setOnCancelListener(listener);
      } else {
        progress.setCancelable(false);
      }

      progress.show();
      progress.setCanceledOnTouchOutside(false);
      // The custom layout is set after show() so that it replaces the default layout the dialog
      // builds when first shown.
      progress.setContentView(R.layout.progressdialog_loading);
    }
  }

  @Override public void dismissProgress() {
    TraceLog.w(TAG, this.getClass().getSimpleName() + ":dismissProgress");
    // When the activity is going away, dismissal is left to onDestroy.
    if (isDestroyed() || isFinishing()) {
      return;
    }

    if (progress != null && progress.isShowing()) {
      progress.dismiss();
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setLogEnable(true);
  }

  @Override protected void onResume() {
    super.onResume();
    showInfoDialogIfFirstTime();
  }

  @Override protected void onDestroy() {
    // Open dialogs are dismissed before super.onDestroy so their windows do not outlive the
    // activity; any exception is printed so teardown still reaches super.
    try {
      if (progress != null && progress.isShowing()) {
        progress.dismiss();
      }
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    super.onDestroy();
  }

  private void showInfoDialogIfFirstTime() {
    // Live sessions only; the flag is cleared and saved right away, so later resumes skip the
    // guide.
    if (!isPlayBack() && AppSetting.getInstance(this).isFirstTimeUseSessionRoom()) {
      showInfo();

      AppSetting.getInstance(this).setFirstTimeUseSessionRoom(false);
      AppSetting.getInstance(this).saveData();
    }
  }

  private GuideTutorSessionRoomDialog guideTutorSessionRoomDialog;

  @Override public void showInfo() {
    if (guideTutorSessionRoomDialog == null) {
      // Built once with the lobby and AR mask state read at first use; closing it triggers the
      // room-type guide.
      guideTutorSessionRoomDialog = new GuideTutorSessionRoomDialog(this, isLobbySession(), isARMaskFeatureInUsed());
      guideTutorSessionRoomDialog.setDialogDismissListener(new GuideTutorSessionRoomDialog.DialogDismissListener() {
        @Override public void dialogDismiss() {
          showGuideByRoomType();
        }
      });
    }

    if (isActivityRunning() && !guideTutorSessionRoomDialog.isShowing()) {
      // In two-way video rooms the room-type guide is also started before the general guide is
      // shown.
      if (isTwoWayVideo(connectionParams.roomType)) {
        showGuideByRoomType();
      }
      guideTutorSessionRoomDialog.show();
    }
  }

  private TempLeaveTutorSessionRoomDialog tempLeaveTutorSessionRoomDialog;

  @Override public void showTemporarilyLeave() {
    if (tempLeaveTutorSessionRoomDialog == null) {
      tempLeaveTutorSessionRoomDialog = new TempLeaveTutorSessionRoomDialog(this);
      // On return from leave, the room state goes back to normal: the student status text is
      // reset, the away flag is cleared, and mic and camera follow what recordUserStatus holds.
      tempLeaveTutorSessionRoomDialog.setOnDialogDismissListener(new TempLeaveTutorSessionRoomDialog.onDialogDismissListener() {
        @Override public void onDialogDismiss() {
          getSessionToolBar().getStudentStatus().setText(R.string.student_status_class_now);
          if (connection != null) {
            connection.setAway(false);
          }
          if (recordUserStatus.isRecordMute()) {
            mute();
          } else {
            unmute();
          }

          if (recordUserStatus.isRecordVideo()) {
            openUserVideo();
          } else {
            closeUserVideo();
          }
        }
      });
    }

    // Entering leave marks the user away and turns off mic and camera before the dialog appears.
    if (isActivityRunning() && !tempLeaveTutorSessionRoomDialog.isShowing()) {
      if (connection != null) {
        connection.setAway(true);
      }
      mute();
      closeUserVideo();
      tempLeaveTutorSessionRoomDialog.show();
    }
  }

  @Override public void onHeadsetStateChanged(boolean isHeadSetOn, String deviceType) {
    // Playback and lobby rooms skip the headset check entirely.
    if (isPlayBack() || connectionParams.lobbySession) {
      //Is students playback OR lobby room don't need to determine.
      return;
    }

    // The stored session number marks a session already handled on this device; once it matches,
    // later callbacks do nothing.
    if (SessionRoomSetting.getInstance(TutorSessionRoomActivity.this)
        .getConnectedSessionSn()
        .equals(connectionParams.sessionSn)) {// Is the same session in this device?
      TraceLog.i(TAG, "1.Device was connected headset on this session.\n2.This session already show prompt.\nSo don't show prompt again. "
          + deviceType);
      return;
    }

    // A connected headset stores this session at once, so any later callbacks for it return at the
    // check above and no reminder is shown.
    if (isHeadSetOn) {
      TraceLog.i(TAG, "Already Connect Headset: " + deviceType);

      if (!SessionRoomSetting.getInstance(TutorSessionRoomActivity.this)
          .getConnectedSessionSn()
          .equals(connectionParams.sessionSn)) {
        SessionRoomSetting.getInstance(TutorSessionRoomActivity.this).setConnectedSessionSn(connectionParams.sessionSn);
        SessionRoomSetting.getInstance(TutorSessionRoomActivity.this).save();
      }
    } else {
      TraceLog.i(TAG, "Not yet check all headset type. \nConnect status:" + isHeadSetOn + ", type: " + deviceType);
      // Only reports without a headset are counted; e.g. two such reports for different device
      // types bring the count to 2.
      detectHeadsetNumber++;
    }

    // Once every headset type has reported, remember this session and prompt if none is connected.
    if (CHECK_HEADSET_TOTAL_TYPES == detectHeadsetNumber) {
      TraceLog.i(TAG, "Already confirm all headset type.");

      if (!SessionRoomSetting.getInstance(TutorSessionRoomActivity.this)
          .getConnectedSessionSn()
          .equals(connectionParams.sessionSn)) {

        SessionRoomSetting.getInstance(TutorSessionRoomActivity.this).setConnectedSessionSn(connectionParams.sessionSn);
        SessionRoomSetting.getInstance(TutorSessionRoomActivity.this).save();

        // The reminder appears only when the last report also had no headset, and at most once per
        // session, since the session number is saved first.
        if (!isHeadSetOn) {
          showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.reminder), getString(R.string.exception_mic_prompt),
              getString(R.string.iknown));
        }
      }
    }
  }

  /**
   * Logs the exception text, sends it as a crash entry, and passes it to the bug report manager
   * with its thread.
   */
  private void handleUncaughtException(Thread thread, Throwable e) throws Exception {
    String report = e.toString();
    TraceLog.i(TAG, report);
    sendLogForCrash(report);
    BugReportManager.getsInstance().postCatchedException(e, thread);
  }

  @Override public void onUserIn(String userName, String role, VideoView videoPane) {
    // Only co-host and coordinator roles are logged as consultant entry or exit; every role still
    // reaches the base handler.
    if (role.equals(TutorMeetConstants.ROLE_COHOST) || role.equals(TutorMeetConstants.ROLE_COORDINATOR)) {
      sendLogConsultantEnter(CONSULTANT_IN);
    }
    super.onUserIn(userName, role, videoPane);
  }

  @Override public void onUserOut(String userName, String role) {
    if (role.equals(TutorMeetConstants.ROLE_COHOST) || role.equals(TutorMeetConstants.ROLE_COORDINATOR)) {
      sendLogConsultantEnter(CONSULTANT_OUT);
    }
    super.onUserOut(userName, role);
  }

  @Override public void pageNumberChange(int index) {
    sendLogForPageNumberChange(index);
    super.pageNumberChange(index);
  }

  @Override public void updateTotalPageNumber(int total) {
    sendLogForTotalPages(total);
    super.updateTotalPageNumber(total);
  }

  @Override public void videoOnOff(boolean loadVideo) {
    sendLogForVideoOnOff(loadVideo);
    super.videoOnOff(loadVideo);
  }

  @Override public void errorCode(int errorCode) {
    // Error code 2 is not logged once the session is finishing.
    if (!isFinish || errorCode != 2) {
      sendLogForError(errorCode);
    }
    super.errorCode(errorCode);
  }

  @Override public void isLoadingFinish(boolean isLoadingFinish) {
    sendLogForCreateStreamer(isLoadingFinish);
    super.isLoadingFinish(isLoadingFinish);
  }

  /**
   * Values sent under "consultantEnter": 1 on entry, 0 on exit.
   */
  private final int CONSULTANT_OUT = 0;
  private final int CONSULTANT_IN = 1;

  private void sendLogConsultantEnter(int isEnterID) {
    sendLog("consultantEnter", isEnterID);
  }

  private void sendLogForPageNumberChange(int index) {
    sendLog("targetIndex", index);
  }

  private void sendLogForTotalPages(int total) {
    sendLog("totalPages", total);
  }

  /**
   * Values sent under "videoStatus" for the boolean video state.
   */
  private final int CONSULTANT_VIDEO_ON = 1;
  private final int CONSULTANT_VIDEO_OFF = 0;

  private void sendLogForVideoOnOff(boolean loadVideo) {
    sendLog("videoStatus", loadVideo ? CONSULTANT_VIDEO_ON : CONSULTANT_VIDEO_OFF);
  }

  private void sendLogForError(int errorCode) {
    // The error code is sent as a string, unlike the numeric values of the other log entries.
    sendLog("errorInfo", String.valueOf(errorCode));
  }

  private void sendLogForCreateStreamer(boolean isLoadingFinish) {
    sendLog("createStreamer", isLoadingFinish);
  }

  private void sendLogForCrash(String report) {
    sendLog("crashInfo", report);
  }

  /**
   * Playback sends nothing; each live call builds a fresh log message with the user, session and
   * brand ids plus one named value, all sent under the "enterClass" event.
   */
  private void sendLog(String logInfoName, Object logInfoValue) {
    if (!isPlayBack()) {
      LogMessageUtil logMessageUtil = new LogMessageUtil(this);
      logMessageUtil.putParams("clientSn", connectionParams.userSn);
      logMessageUtil.putParams("sessionSn", connectionParams.sessionSn);
      logMessageUtil.putParams("brandId", TutorSetting.getInstance(this).getBrandId());
      logMessageUtil.putParams(logInfoName, logInfoValue);
      logMessageUtil.sendLog(this, "enterClass");
    }
  }
}
