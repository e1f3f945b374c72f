/*
 * Base for a landscape session-room screen that runs either a live session or a playback. onCreate
 * fixes the orientation, applies the language from the intent, keeps the screen on and asks music
 * players to pause; init then reads intent extras into flags and a TutorMeetInit and registers
 * this activity as the callback target for the mode chosen by isPlayBack. connection and
 * playbackConnection are only set to null in this class; the lifecycle methods pause, resume and
 * close whichever one is present, gated by isPlayBack, isReady and isConnection. Error and exit
 * callbacks switch to the main thread and become dialogs that close the connections and finish the
 * activity. One shared dialog field and one progress field track what is on screen.
 */
package com.selmelia.sessionroomlibrary.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.sessionroomlibrary.R;
import com.selmelia.sessionroommodule.ChatListener;
import com.selmelia.sessionroommodule.Connection;
import com.selmelia.sessionroommodule.CustomerSupport.CustSuptNetConnInterface;
import com.selmelia.sessionroommodule.ErrorMsgInterface;
import com.selmelia.sessionroommodule.ListenerObject;
import com.selmelia.sessionroommodule.Playback.PlaybackConnection;
import com.selmelia.sessionroommodule.Playback.PlaybackInterface;
import com.selmelia.sessionroommodule.RemoteControlInterface;
import com.selmelia.sessionroommodule.SharedObjectListener.ARMaskSOInterface;
import com.selmelia.sessionroommodule.SharedObjectListener.PagesInterface;
import com.selmelia.sessionroommodule.SharedObjectListener.UserSOInterface;
import com.selmelia.sessionroommodule.StreamPublish.PublishInterface;
import com.selmelia.sessionroommodule.TutorMeetInit;
import com.selmelia.sessionroommodule.Utils;
import com.selmelia.sessionroommodule.VideoView;
import com.selmelia.whiteboardmodule.WbLongPressGrabberEvent;
import com.selmelia.whiteboardmodule.WhiteboardContainer;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements every listener interface the session module calls back into, so a single
 * ListenerObject can point all its slots at this activity. Most callbacks are empty here and are
 * left for subclasses to override.
 */
public abstract class SessionRoomBaseActivity extends AppCompatActivity implements OnClickListener, ErrorMsgInterface, RemoteControlInterface, ChatListener,
        PublishInterface, CustSuptNetConnInterface, PagesInterface, PlaybackInterface, UserSOInterface, ARMaskSOInterface, WbLongPressGrabberEvent {


    /**
     * Log tag used by the TraceLog and Log calls that pass a tag explicitly.
     */
    private final String TAG = "SessionRoomBaseActivity";


    protected Connection connection;
    protected PlaybackConnection playbackConnection;
    protected ListenerObject listenerObject;
    protected TutorMeetInit tutorMeetInit;
    protected String consultantNameText;
    /**
     * Mode and state flags. isPlayBack, isDemo, isInvitee and isCloudCourse come from the intent
     * in init. isFinish is set once an exception or exit dialog starts tearing the room down.
     * isReady and isPause gate playback resume in onResume.
     */
    protected boolean isDemo = false;
    protected boolean isConnection = false;
    protected boolean isFinish = false;
    protected boolean isReady = false;
    protected boolean isSeek = false;
    protected boolean isPause = false;
    public boolean isMute = false;
    /**
     * True only while refreshSessionRoom's close-and-restart cycle is running; it blocks nested
     * refreshes and suppresses the SESSION_END dialog in runOnUI.
     */
    boolean isReFresh = false;
    protected boolean isPlayBack = false;
    protected boolean isCloudCourse = false;
    protected boolean isInvitee = false;

    /**
     * Read from the "sesstionType" extra, spelled exactly that way; it stays empty when the extra
     * or the whole bundle is missing.
     */
    protected String sesstionType = "";
    public static final String SESSION_TYPE_PROJECTUP_LOBBY = "72";

    /**
     * 播放時間
     */
    protected String classStartTime;
    // 各種錯哈
    private static final int SESSION_END = 2;
    /**
     * Exit codes compared in exitApp; SESSION_END is also handled separately in runOnUI.
     */
    private static final int SESSION_SERVER_KICK = 3;


    private static final int SESSION_DUPLICATE_LOGIN = 7;


    protected WhiteboardContainer whiteboardContainer;

    /**
     * Becomes true after NotifyMsg reports code 0. From then on onResume offers a reconnect dialog
     * instead of resuming silently.
     */
    private boolean notFirstConnect;

    /**
     * Created in init, which runs from onCreate, so the runnables posted to it run on the main
     * thread and may touch views.
     */
    protected Handler handler;
    /**
     * Null when the "lang" extra is empty. Any value containing "zh" collapses to "zh", so "zh_TW"
     * and "zh-CN" both become "zh".
     */
    private String lang;


    public boolean isPlayBack() {
        return isPlayBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Picks a landscape mode by API level: below 9 a fixed landscape; 9 to 17 sensor
        // landscape, which allows both landscape directions; 18 and up user landscape, which also
        // honours the user's rotation lock.
        if (Build.VERSION.SDK_INT < 18) {
            if (Build.VERSION.SDK_INT >= 9) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }

        // Logs the version string reported by Connection.readVersion at each creation.
        TraceLog.i(TAG, Connection.readVersion());

        if (!TextUtils.isEmpty(getIntent().getStringExtra("lang"))) {
            lang = getIntent().getStringExtra("lang");
            if (lang.contains("zh")) {
                lang = "zh";
            }
        }
        // Runs before init, so the views and dialogs created afterwards use the chosen language.
        RenroNexUtils.updateLanguage(this, lang);

        // Keeps the display awake for as long as this window is visible.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Sends the music-service pause command before the session starts, so a music app that
        // handles the broadcast does not play over session audio.
        pauseDeviceAudio();

        // init runs last, after the window flags and language are set; it creates handler, so no
        // callback that posts to handler may run before this call.
        init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.w(TAG, "onConfigurationChanged: ORIENTATION_LANDSCAPE");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.w(TAG, "onConfigurationChanged: ORIENTATION_PORTRAIT");
        }
        // The language is reapplied on every configuration change, and again in onResume, so the
        // chosen locale stays in effect after rotation or other configuration updates.
        RenroNexUtils.updateLanguage(this, lang);
    }

    /**
     * Sets the static DEBUG flags of Connection and PlaybackConnection; the flags are shared by
     * every instance of those classes.
     */
    public static void setLogEnable(boolean enable) {
        Connection.DEBUG = true;
        PlaybackConnection.DEBUG = true;
    }

    /**
     * Broadcasts the "com.android.music.musicservicecommand.pause" action with command "pause";
     * music services that listen for this action pause playback.
     */
    private void pauseDeviceAudio() {
        Intent i = new Intent();
        i.setAction("com.android.music.musicservicecommand.pause");
        i.putExtra("command", "pause");
        sendBroadcast(i);
    }

    /**
     * Reads the launch extras and builds the listener wiring. It must run before any callback
     * arrives, because the callbacks use handler and mediaPlayerManager.
     */
    private void init() {
        handler = new Handler();
        // init data
        Bundle b = getIntent().getExtras();
        // Created even when the intent has no extras; its host fields then keep whatever defaults
        // TutorMeetInit gives them.
        tutorMeetInit = new TutorMeetInit();
        if (null != b) {
            isPlayBack = b.getBoolean("isPlayBack", false);
            isDemo = b.getBoolean("isDemo", false);
            isInvitee = b.getBoolean("isInvitee", false);

            sesstionType = b.getString("sesstionType", "");
            consultantNameText = b.getString("consultantNameText");
            // The start time is read only in playback mode and stays null for live sessions.
            if (isPlayBack) {
                classStartTime = b.getString("classStartTime");
                TraceLog.i(classStartTime);
            }
            isCloudCourse = b.getBoolean("isCloudCourse", false);
            // Missing host extras become empty strings, except the playback web host, which falls
            // back to a fixed non-empty host.
            tutorMeetInit.consoleHost = b.getString("KEY_CONSOLE_HOST", "");
            tutorMeetInit.mobApiHost = b.getString("KEY_MOBAPI_HOST", "");
            tutorMeetInit.logHost = b.getString("KEY_LOG_HOST", "");
            tutorMeetInit.materialHost = b.getString("KEY_MATERIAL_HOST", "");
            tutorMeetInit.playbackWebHost = b.getString("KEY_PLAYBACK_WEB_HOST", "203.0.113.10:81");
        }
        // Both modes register remote control, error, chat and publish callbacks. Playback adds
        // only playbackInterface. A live session adds customer-support network, pages, user and
        // AR-mask shared-object callbacks, so those callbacks are wired only for a live session.
        listenerObject = new ListenerObject();
        listenerObject.remoteControlInterface = this;
        listenerObject.errorMsgInterface = this;
        if (isPlayBack) {
            listenerObject.chatMsgChangeListener = this;
            listenerObject.publishInterface = this;
            listenerObject.playbackInterface = this;
        } else {
            listenerObject.chatMsgChangeListener = this;
            listenerObject.publishInterface = this;
            listenerObject.custSuptNetConnInterface = this;
            listenerObject.pagesInterface = this;
            listenerObject.userSOInterface = this;
            listenerObject.arMaskSOInterface = this;
        }
        // The whiteboard container is built here and later passed to connection.start in
        // refreshSessionRoom; its long-press grab events return to onGrabberStart and
        // onGrabberStop.
        whiteboardContainer = new WhiteboardContainer(this);
        whiteboardContainer.setWBLongPressGrabberEvent(this);

        // Created once per activity; onStopPlaySoundFromSrvr and onDestroy release it.
        mediaPlayerManager = new MediaPlayerManager();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RenroNexUtils.updateLanguage(this, lang);
        // Playback resumes only when it is ready and was not paused by the user. If playback is
        // not ready, the else branch runs instead, and that branch acts only when a live
        // connection exists and isConnection is true.
        if (isPlayBack && playbackConnection != null && isReady) {
            if (!isPause) {
                playbackConnection.resume();
            }
        } else if (connection != null && isConnection) {
            connection.resume();
            // After a first successful connect, each resume shows a confirm dialog whose OK button
            // restarts the session and then dismisses the dialog; Cancel only closes the dialog.
            if (notFirstConnect) {
                showConfirmDialog(getString(R.string.alertTitle), getString(R.string.re_connect), getString(R.string.confirm), new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        refreshSessionRoom();
                        dismissConfirmDialog();
                    }

                }, getString(R.string.cancel));
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // The spinner is dismissed and dropped whenever the activity leaves the foreground; the
        // next showProgress builds a new one.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        progress = null;
        // Playback is paused even when isReady is false; live sessions are paused only if
        // isConnection is true.
        if (isPlayBack && playbackConnection != null) {
            playbackConnection.pause();
        } else if (connection != null && isConnection) {
            connection.pause();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Closes both connections and releases the media player when the activity is destroyed.
        super.onDestroy();
        closeConnection();
        if(mediaPlayerManager != null){
            mediaPlayerManager.release();
        }

    }

    /**
     * Can be called more than once, since each reference is nulled after closing. Resetting
     * isReady stops onResume from resuming a playback that is already closed. The argument 5 goes
     * straight to Connection.close.
     */
    public void closeConnection() {
        if (connection != null) {
            connection.close(5);
            connection = null;
        }
        if (playbackConnection != null) {
            playbackConnection.close();
            playbackConnection = null;
            isReady = false;
        }
    }

    /**
     * Requires a live connection; after closeConnection has run, connection is null and this call
     * throws a NullPointerException.
     */
    public void sendMsg(String msg) {
        connection.sendMessage(msg);
    }

    public boolean isTabletDevice() {
        return RenroNexUtils.isTabletDevice(this);
    }

    /**
     * Reports only whether finish() has been requested; it does not check whether the activity has
     * been destroyed.
     */
    public boolean isActivityRunning() {
        return !isFinishing();
    }

    /**
     * False when no spinner exists, including right after onPause.
     */
    public boolean isProgressShowing() {
        return progress == null ? false : progress.isShowing();
    }

    // subclass override
    public void showInfo() {
    }

    /**
     * Empty hook for subclasses, like showInfo above.
     */
    public void showTemporarilyLeave() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Logs the code and hands it to runOnUI, because building dialogs needs the UI thread.
     */
    @Override
    public void errorCode(final int errorCode) {
        TraceLog.e("errorCode=" + errorCode);
        runOnUI(errorCode);
    }

    private void runOnUI(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Codes 0, 512, 513, 514 and 256 get their own messages; any other code gets the
                // generic text with 200000 added, so code 9 shows 200009. SESSION_END (2) is shown
                // only during playback and only when no teardown or refresh is running. Every
                // branch that shows a dialog also closes the connections and finishes the activity
                // when its button is pressed.
                switch (errorCode) {
                    case 0:
                        showExceptionAlertDialog(getString(R.string.CONNECT_TIMEOUT_200000));
                        break;
                    case 512:
                        showExceptionAlertDialog(getString(R.string.READ_MATERIAL_URL_FAIL_200512));
                        break;
                    case 513:
                        showExceptionAlertDialog(getString(R.string.READ_RECORDING_FILE_URL_FAIL_200513));
                        break;
                    case 514:
                        showExceptionAlertDialog(getString(R.string.READ_API_HOST_FAIL_200514));
                        break;
                    case 256:
                        showExceptionAlertDialog(getString(R.string.exception_mic_init));
                        break;
                    case SESSION_END:
                        if (!isFinish && !isReFresh && isPlayBack) {
                            showExceptionAlertDialog(errorCode);
                        }
                        break;
                    default:
                        showExceptionAlertDialog(errorCode);
                        break;

                }
            }
        });
    }

    /**
     * Routes the remote mute request to mute or unmute, which also record the state in isMute.
     */
    @Override
    public void muteSpeaker(boolean isMute) {
        if (isMute) {
            mute();
        } else {
            unmute();
        }

    }

    /**
     * isMute is set even when no connection exists.
     */
    public void mute() {
        TraceLog.d(TAG, "mute");
        if (connection != null) {
            connection.mute();
        }
        isMute = true;
    }

    public void unmute() {
        TraceLog.d(TAG, "unmute");
        if (connection != null) {
            connection.unmute();
        }
        isMute = false;
    }

    @Override
    public void videoOnOff(boolean arg0) {
    }

    @Override
    public void permissionToChat(boolean isChat) {
    }

    /**
     * Posts to handler so the dialog is built on the main thread, whichever thread delivered the
     * message.
     */
    @Override
    public void onAdminMessage(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showAlertDialog(msg);
            }
        });
    }

    /**
     * A server re-login request triggers the same close-and-restart cycle as the reconnect dialog.
     */
    @Override
    public void reLoginFromSvr() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshSessionRoom();
            }
        });
    }

    /**
     * Ignored while a refresh is running. It shows the spinner, waits 1500 ms, closes the
     * connection with -1, waits another 2500 ms and then restarts the same Connection object with
     * the same whiteboardContainer and tutorMeetInit, about 4000 ms in total. If closeConnection
     * nulls connection during the wait, the restart is skipped but isReFresh is still cleared.
     */
    public void refreshSessionRoom() {
        if (!isReFresh) {
            showProgress();
            isReFresh = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (connection != null) {
                        connection.close(-1);
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (connection != null) {
                                connection.start(whiteboardContainer, tutorMeetInit);
                            }
                            isReFresh = false;
                        }
                    }, 2500);
                }
            }, 1500);
        }
    }

    /**
     * Only code 0, logged as a successful connect, changes state by setting notFirstConnect; other
     * codes are only logged.
     */
    @Override
    public void NotifyMsg(final int notifyMsg) {
        TraceLog.d("SessionRoomActivityNotifyMsg: " + notifyMsg);
        if (notifyMsg == 0) {
            TraceLog.d("SessionRoomActivityNotifyMsg CONNECT_SUCCESS");
            notFirstConnect = true;
        }
    }

    @Override
    public void updateConsultantName(String cName) {
    }

    @Override
    public void isLockMic(final boolean isMic) {
    }

    @Override
    public void isLoadingFinish(boolean flag) {
    }

    @Override
    public void isWhiteboardToolboxEnable(boolean flag) {
    }

    @Override
    public void whiteboardEvent(int type) {

    }

    @Override
    public void onCameraControlRequest(boolean cameraon, boolean isMeetingHost) {

    }

    @Override
    public void onCameraControlRequest(boolean cameraon) {

    }

    @Override
    public void onUserVideoStateChanged(String _userName, boolean pauseStatus) {

    }

    @Override
    public void getTalkTimeMap(HashMap<String, Integer> talkTimeMap) {

    }

    @Override
    public void onHeadsetStateChanged(boolean isConnected, String device) {

    }

    @Override
    public void onSwitch3DScene(String id) {

    }

    /**
     * Only the second string is passed to the media player; the first string and the long value
     * are only logged.
     */
    @Override
    public void onPlaySoundFromSrvr(String s, String s1, long l) {
        TraceLog.i("s:" + s);
        TraceLog.i("s1:" + s1);
        TraceLog.i("l:" + l);
        mediaPlayerManager.start(s1);

    }

    /**
     * Stopping a server sound calls release, the same call onDestroy makes.
     */
    @Override
    public void onStopPlaySoundFromSrvr(String s, String s1) {
        TraceLog.i("s:" + s);
        TraceLog.i("s1:" + s1);
        mediaPlayerManager.release();
    }

    @Override
    public void onRewardUpdate(String name, String imgUrl, String text, String count) {
        TraceLog.i();
    }

    /**
     * Ignored when no live connection exists, for example after closeConnection or in playback.
     * SESSION_END shows the session-end exit dialog. SESSION_SERVER_KICK shows the generic
     * exception text, so code 3 shows 200003. SESSION_DUPLICATE_LOGIN pauses the connection first
     * and then shows the double-login exit dialog. Other codes do nothing.
     */
    @Override
    public void exitApp(final int errorCode) {
        TraceLog.i("SessionRoomBaseActivity exitApp state = " + errorCode);
        if (connection != null) {
            switch (errorCode) {
                case SESSION_END:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showExitAlertDialog(getString(R.string.exception_session_end));
                        }
                    });
                    break;
                case SESSION_SERVER_KICK:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showExceptionAlertDialog(errorCode);
                        }
                    });
                    break;
                case SESSION_DUPLICATE_LOGIN:
                    if (connection != null) {
                        connection.pause();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showExitAlertDialog(getString(R.string.exception_double_login));
                        }
                    });
                    break;
            }
        }

    }

    @Override
    public void chatChange(Utils.ChatMessage msg) {
    }

    @Override
    public void chatHistory(ArrayList<Utils.ChatMessage> msgList) {
    }

    @Override
    public void chatChangeFromIT(Utils.ChatMessage msg) {
    }

    @Override
    public void onNetStatus(String state) {

    }

    @Override
    public void audioVoice(int micVolume) {

    }

    @Override
    public void helpMsgConfirmFromSrvr(String msg, String type, int sec) {

    }

    @Override
    public void pageNumberChange(int pageNumber) {
    }

    @Override
    public void updateTotalPageNumber(int totalPage) {

    }

    @Override
    public void setStreamLength(double streamLength) {

    }

    @Override
    public void setSessionStartTimeGap(double sessionStartTimeGap) {

    }

    @Override
    public void updateTimer(int time) {
    }

    @Override
    public void onUserIn(String publishName, String role, VideoView videoView) {
    }

    @Override
    public void onUserOut(String publishName, String role) {
    }

    @Override
    public void onConsultantLost(String consultant) {
    }


    // Alert and dialog
    AlertDialog dialog;

    /**
     * 显示确认提示框
     *
     * @param title
     * @param msg
     * @param positiveBt
     * @param positiveListener
     * @param negativeBt
     */
    public void showConfirmDialog(String title, String msg, String positiveBt, OnClickListener positiveListener, String negativeBt) {
        // An iconId of 0 makes the full overload use the default tips icon.
        showConfirmDialog(0, title, msg, positiveBt, positiveListener, negativeBt);
    }

    /**
     * 显示确认提示框
     *
     * @param iconId
     * @param title
     * @param msg
     * @param positiveBt
     * @param positiveListener
     * @param negativeBt
     */
    public void showConfirmDialog(int iconId, String title, String msg, String positiveBt, OnClickListener positiveListener, String negativeBt) {
        // A null negative listener makes the negative button simply dismiss the dialog.
        showConfirmDialog(iconId, title, msg, positiveBt, positiveListener, negativeBt, null);
    }

    /**
     * 显示确认提示框
     *
     * @param iconId
     * @param title
     * @param msg
     * @param positiveBt
     * @param positiveListener
     * @param negativeBt
     */
    public void showConfirmDialog(int iconId, String title, String msg, String positiveBt, OnClickListener positiveListener, String negativeBt, OnClickListener negativeListener) {

        // Closes whatever the shared dialog field holds before building a new one, so only one
        // dialog tracked by that field is shown at a time.
        dismissConfirmDialog();
        LayoutInflater factory = LayoutInflater.from(this);
        View dialogView = factory.inflate(R.layout.dialog_confirm, null);
        dialog = new AlertDialog.Builder(this).create();
        dialog.setView(dialogView);
        // Not cancelable, so the back key cannot close it; the buttons must dismiss it.
        dialog.setCancelable(false);

        Window dialogWindow = dialog.getWindow();
        LayoutParams lp = dialogWindow.getAttributes();
        // Transparent window background, centred, full-width attributes; the layout's own drawable
        // provides the visible frame.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = LayoutParams.MATCH_PARENT;
        if (iconId != 0) {
            ImageView dialog_icon = (ImageView) dialogView.findViewById(R.id.dialog_icon);
            dialog_icon.setImageResource(iconId);
        } else {
            ImageView dialog_icon = (ImageView) dialogView.findViewById(R.id.dialog_icon);
            dialog_icon.setImageResource(R.drawable.learning_icon_tips);
        }

        // A null title, message or button label leaves that view as the layout defines it. The
        // positive button does not dismiss on its own, so positiveListener must call
        // dismissConfirmDialog, as onResume's listener does.
        if (title != null) {
            TextView titleTextView = (TextView) dialogView.findViewById(R.id.titleTextView);
            titleTextView.setText(title);
        }
        if (msg != null) {
            TextView msgTextView = (TextView) dialogView.findViewById(R.id.msgTextView);
            msgTextView.setText(msg);
        }
        if (positiveBt != null) {
            Button positiveButton = (Button) dialogView.findViewById(R.id.positiveButton);
            positiveButton.setOnClickListener(positiveListener);
            positiveButton.setText(positiveBt);
        }
        if (negativeBt != null) {
            Button negativeButton = (Button) dialogView.findViewById(R.id.negativeButton);
            if (null != negativeListener) {
                negativeButton.setOnClickListener(negativeListener);
            } else {
                // Captures this dialog in a final local, because the field may later point to
                // another dialog; the button then closes the dialog it belongs to.
                final AlertDialog confirmDialog = dialog;
                negativeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        confirmDialog.dismiss();
                    }
                });
            }
            negativeButton.setText(negativeBt);
        }
        // Skipped while the activity is finishing, so no window is shown for an activity that is
        // going away.
        if (isActivityRunning()) {
            dialog.show();
        }
    }

    /**
     * Dismisses whichever dialog the shared field currently holds, which may be an alert,
     * exception or exit dialog, not only a confirm dialog. Exceptions from dismiss are printed and
     * swallowed.
     */
    public void dismissConfirmDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Uses the tips icon, the notice title and an acknowledge label; this is the path
     * onAdminMessage takes.
     */
    public AlertDialog showAlertDialog(String message) {
        return showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.titleNotice), message, getString(R.string.iknown));
    }

    /**
     * 显示普通提示框
     *
     * @param iconId
     * @param title
     * @param msg
     * @param positiveBt
     */
    public AlertDialog showAlertDialog(int iconId, String title, String msg, String positiveBt) {
        // Unlike the confirm and exception dialogs, this one stays cancelable. Its positive button
        // only dismisses the dialog.
        LayoutInflater factory = LayoutInflater.from(this);
        View dialogView = factory.inflate(R.layout.dialog_alert, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(dialogView);

        Window dialogWindow = dialog.getWindow();
        LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = LayoutParams.MATCH_PARENT;
        if (iconId != 0) {
            ImageView dialog_icon = (ImageView) dialogView.findViewById(R.id.dialog_icon);
            dialog_icon.setImageResource(iconId);
        } else {
            ImageView dialog_icon = (ImageView) dialogView.findViewById(R.id.dialog_icon);
            dialog_icon.setImageResource(R.drawable.learning_icon_tips);
        }

        if (title != null) {
            TextView titleTextView = (TextView) dialogView.findViewById(R.id.titleTextView);
            titleTextView.setText(title);
        }
        if (msg != null) {
            TextView msgTextView = (TextView) dialogView.findViewById(R.id.msgTextView);
            msgTextView.setText(msg);
        }
        if (positiveBt != null) {
            Button positiveButton = (Button) dialogView.findViewById(R.id.positiveButton);
            positiveButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            positiveButton.setText(positiveBt);
        }
        if (!isFinishing()) {
            dialog.show();
        }
        // The field is overwritten after the dialog is shown, so a dialog it held before stays on
        // screen but can no longer be reached through dismissConfirmDialog.
        SessionRoomBaseActivity.this.dialog = dialog;
        return dialog;
    }

    /**
     * Turns a numeric code into the generic message by adding 200000; for example 3 becomes
     * 200003, formatted into the exception_default string.
     */
    public void showExceptionAlertDialog(int errorCode) {
        int err = 200000;
        showExceptionAlertDialog(getString(R.string.exception_default, err + errorCode));
    }

    /**
     * 顯示例外提示框
     *
     * @param error_msg
     */
    public void showExceptionAlertDialog(String error_msg) {
        // isFinish is set and the connections are closed before the dialog is built, so no more
        // session traffic is handled while the message is shown. The button dismisses the dialog
        // and finishes the activity.
        isFinish = true;
        closeConnection();
        int iconId = 0;
        LayoutInflater factory = LayoutInflater.from(this);
        View dialogView = factory.inflate(R.layout.dialog_alert, null);
        dialog = new AlertDialog.Builder(this).create();
        dialog.setView(dialogView);
        dialog.setCancelable(false);

        Window dialogWindow = dialog.getWindow();
        LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = LayoutParams.MATCH_PARENT;
        // iconId is always 0 here, so the default tips icon is always used.
        if (iconId != 0) {
            ImageView dialog_icon = (ImageView) dialogView.findViewById(R.id.dialog_icon);
            dialog_icon.setImageResource(iconId);
        } else {
            ImageView dialog_icon = (ImageView) dialogView.findViewById(R.id.dialog_icon);
            dialog_icon.setImageResource(R.drawable.learning_icon_tips);
        }
        TextView msgTextView = (TextView) dialogView.findViewById(R.id.msgTextView);
        // A null message falls back to the exception_finish string. No title is set, so the
        // layout's default title shows.
        if (error_msg == null) {
            msgTextView.setText(getString(R.string.exception_finish));
        } else {
            msgTextView.setText(error_msg);
        }
        Button positiveButton = (Button) dialogView.findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                finish();
            }
        });
        positiveButton.setText(getString(R.string.D01Msg01_YES));
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * @param message String | 错误消息
     */
    public void showExitAlertDialog(String message) {
        // Same teardown as the exception dialog, plus a fixed alert title; the message is shown
        // exactly as given.
        isFinish = true;
        closeConnection();
        int iconId = 0;
        LayoutInflater factory = LayoutInflater.from(this);
        View dialogView = factory.inflate(R.layout.dialog_alert, null);
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.setView(dialogView);

        Window dialogWindow = dialog.getWindow();
        LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = LayoutParams.MATCH_PARENT;
        if (iconId != 0) {
            ImageView dialog_icon = (ImageView) dialogView.findViewById(R.id.dialog_icon);
            dialog_icon.setImageResource(iconId);
        } else {
            ImageView dialog_icon = (ImageView) dialogView.findViewById(R.id.dialog_icon);
            dialog_icon.setImageResource(R.drawable.learning_icon_tips);
        }

        TextView titleTextView = (TextView) dialogView.findViewById(R.id.titleTextView);
        titleTextView.setText(getString(R.string.alertTitle));
        TextView msgTextView = (TextView) dialogView.findViewById(R.id.msgTextView);
        msgTextView.setText(message);
        Button positiveButton = (Button) dialogView.findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Set again in the button handler, in case the flag was changed after the dialog
                // was shown.
                isFinish = true;
                finish();
            }
        });
        positiveButton.setText(getString(R.string.D01Msg01_YES));
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * At most one spinner instance; it is reused across showProgress calls and cleared in onPause.
     */
    private ProgressDialog progress = null;

    public void showProgress() {
        showProgress(null);
    }

    /**
     * Does nothing while finishing. A non-null listener makes the spinner cancelable with the back
     * key and calls the listener on cancel; null makes it non-cancelable. A touch outside never
     * cancels it.
     */
    public void showProgress(DialogInterface.OnCancelListener listener) {
        if (!isFinishing()) {
            if (progress != null) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
            if (progress == null) {
                progress = new ProgressDialog(this);
                progress.setMessage(getString(R.string.loading));
            }
            if (listener != null) {
                progress.setCancelable(true);
                progress.setOnCancelListener(listener);
            } else {
                progress.setCancelable(false);
            }
            progress.setCanceledOnTouchOutside(false);
            progress.show();
        }
    }

    /**
     * Hides the spinner but keeps the instance, so the next showProgress reuses it.
     */
    public void dismissProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Whiteboard long-press grab hooks; empty here for subclasses to fill.
     */
    @Override
    public void onGrabberStart() {
    }

    @Override
    public void onGrabberStop() {
    }

    /**
     * AR-mask shared-object callbacks, registered only for live sessions; empty here.
     */
    @Override
    public void onARMaskEnable(boolean isEnable) {
    }

    @Override
    public void onARMaskSelect(String categoryId, int seatNo, String maskId) {
    }

    @Override
    public void onARMaskConsultant(int seatNo) {
    }

    /**
     * Assigned in init; the server sound callbacks and onDestroy rely on it.
     */
    private MediaPlayerManager mediaPlayerManager = null;

    @Override
    public void onARMaskAllow(String maskId) {
    }

}// end class
