/*
 * Replays a recorded class session: it builds the session room layout, switches it into playback
 * mode and drives a PlaybackClass, which reports back through the AppLayerCallback methods.
 * onCreate runs a fixed order: parseIntent fills userInfo and sets the playback flag, init looks
 * up views and the chat adapter, and playBackStart wires the seek bar and the play/pause button.
 * Only after that is the PlaybackClass created and its file opened. Player callbacks feed the
 * consultant video view, the chat list and the two time labels; onGetDurationCallback ends loading
 * and enables seeking, onPositionCallback moves the elapsed time and onPlayEnd locks the controls.
 * The seek bar value, seekPosition and firstLoad are shared by the seek listener and the position
 * callback, all in milliseconds.
 */
package com.selmelia.lorvidor;

import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selmelia.siena.AppRTCAudioManager;
import com.selmelia.siena.UserInfo;
import com.selmelia.siena.course.AppLayerCallback;
import com.selmelia.siena.course.PlaybackClass;
import com.selmelia.siena.wrapper.struct.ChatMessage;
import com.selmelia.lorvidor.base.SessionRoomBaseActivity;
import com.selmelia.lorvidor.base.RenroNexUtils;
import com.selmelia.lorvidor.view.chat.ChatBaseAdapter;
import com.selmelia.lorvidor.view.toolbar.SessionToolBar;
import com.lorvidor.whiteboardmodule.WhiteboardContainer;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LorviDorPlayBackActivity extends SessionRoomBaseActivity implements AppLayerCallback, View.OnClickListener {
    public static final String TAG = "SessionRoomActivity";

    private PlaybackClass playbackClass;

    private LinearLayout consultantView;
    private ImageView consultantLoading;
    private TextView consultantName;

    private RelativeLayout consultantLayout;
    private ImageView cameraButton;
    private ImageView consultArrowButton;

    private ChatBaseAdapter chatBaseAdapter;
    private ListView chatListView;

    private WhiteboardContainer whiteboardContainer;

    private SeekBar playbackSeekBar;
    private TextView timeTextView;
    private TextView initialTextView;
    private ImageView previewBackground;

    private ImageView playOrPauseButton;

    private SessionToolBar sessionToolBar;
    private UserInfo userInfo;

    private AppRTCAudioManager appRTCAudioManager = null;

    /**
     * Starts true so that the first tap on the play/pause button pauses; recordedPauseOrPLay flips
     * it on each call.
     */
    boolean isPlaying = true;

    /**
     * Set by onProgressChanged and cleared by the next onPositionCallback, which then shows
     * seekPosition once instead of the reported position.
     */
    private boolean firstLoad;
    /**
     * Last seek bar progress in milliseconds, written on every progress change, whether from a
     * drag or from updateInitialTime.
     */
    private int seekPosition;
    /**
     * Pads each hour, minute and second field to at least two digits; hours above 99 simply print
     * wider.
     */
    private String formatStr = "%02d";


    /**
     * Guards showConsultantLayout for 250 ms after a toggle so that repeated taps during that
     * window are ignored.
     */
    private boolean isAnimation = false;

    /**
     * The consultant panel starts visible, so the first arrow tap takes the hide branch.
     */
    private boolean isConsultantLayoutShow = true;

    /**
     * Filled from the layout height only on the first hide, while the panel is still laid out.
     */
    private int consultantLayoutHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TraceLog.i(TAG, " onCreate ");
        // 設定版面
        setMainLayout(R.layout.activity_tm_session_room);

        // Needs whiteboardContainer, which init assigns, so it must follow setMainLayout.
        whiteboardContainer.setScale(getResources().getDisplayMetrics().density);
        // 設定回看模式
        playBackStart();

        // The application context is passed, while this activity is the callback target that
        // receives every player event.
        playbackClass = new PlaybackClass(this.getApplicationContext(), userInfo, this,
                whiteboardContainer);
        playbackClass.openFile();
    }


    /**
     * 設定版面
     */
    private void setMainLayout(int resId) {
        TraceLog.i(TAG, " setMainLayout ");
        setContentView(resId);
        // parseIntent must come before init, since init builds the chat adapter with the userInfo
        // that parseIntent creates.
        parseIntent();
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        TraceLog.i(TAG, " init ");
        sessionToolBar = (SessionToolBar) findViewById(R.id.toolbar);
        sessionToolBar.setMaskView(findViewById(R.id.maskView));
        sessionToolBar.setSessionRoomPlayBackActivity(this);

        consultantLayout = (RelativeLayout) findViewById(R.id.consultantLayout);
        cameraButton = (ImageView) findViewById(R.id.cameraButton);
        // Playback has no camera switching, so the button is hidden but keeps its place in the
        // layout.
        cameraButton.setVisibility(View.INVISIBLE);
        consultArrowButton = (ImageView) findViewById(R.id.consultArrowButton);
        consultArrowButton.setOnClickListener(this);

        consultantView = (LinearLayout) findViewById(R.id.local_video_view);
        consultantLoading = (ImageView) findViewById(R.id.consultantLoading);
        consultantName = (TextView) findViewById(R.id.consultantName);

        chatListView = (ListView) findViewById(R.id.chatListView);
        // The adapter is created only when absent, because onLoadConsultantList may already have
        // created it.
        if (chatBaseAdapter == null) {
            chatBaseAdapter = new ChatBaseAdapter(this, userInfo);
        }
        chatListView.setAdapter(chatBaseAdapter);

        whiteboardContainer = (WhiteboardContainer) findViewById(R.id.whiteboardcontainer);

        previewBackground = (ImageView) findViewById(R.id.previewBackground);
    }

    private void playBackStart() {
        TraceLog.i(TAG, " playBackStart ");
        // Shows the loading state until onGetDurationCallback dismisses it; cancelling it runs
        // exit and leaves the screen.
        showProgress(progressCancel);
        // Uses sessionToolBar, which init sets, so this method must run after init.
        sessionToolBar.setPlayBackMode();

        RelativeLayout playBackControl = (RelativeLayout) findViewById(R.id.playBackControl);
        playBackControl.setVisibility(View.VISIBLE);
        LinearLayout llMask = (LinearLayout) findViewById(R.id.studentCircularMaskView);
        llMask.setVisibility(View.GONE);
        RelativeLayout sendBar = (RelativeLayout) findViewById(R.id.sendBar);
        sendBar.setVisibility(View.GONE);
        RelativeLayout controlBar = (RelativeLayout) findViewById(R.id.controlBar);
        controlBar.setVisibility(View.INVISIBLE);
        LinearLayout controlBarGroup = (LinearLayout) findViewById(R.id.controlBarGroup);
        controlBarGroup.setVisibility(View.GONE);

        timeTextView = (TextView) findViewById(R.id.timeTextView);
        initialTextView = (TextView) findViewById(R.id.initialTextView);
        playbackSeekBar = (SeekBar) findViewById(R.id.playbackSeekBar);
        // Kept disabled until the duration is known, so no seek can be sent before the player has
        // loaded.
        playbackSeekBar.setEnabled(false);
        playbackSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                TraceLog.i(TAG, " onProgressChanged ");
                seekPosition = progress;
                firstLoad = true;
                updateInitialTime(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                TraceLog.i(TAG, " onStartTrackingTouch ");
                // isSeek is set only while a network connection exists; without one, a fixed alert
                // is shown instead.
                if (RenroNexUtils.isInternetConnect(LorviDorPlayBackActivity.this)) {
                    isSeek = true;
                } else {
                    showExceptionAlertDialog("\u7f51\u7edc\u8fde\u7ebf\u5f02\u5e38,\u8bf7\u91cd\u8bd5");
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                TraceLog.i(TAG, " onStopTrackingTouch ");
                dismissProgress();
                // Seeks only when the network is up on release; otherwise the bar has moved but
                // the player is never told.
                if (RenroNexUtils.isInternetConnect(LorviDorPlayBackActivity.this)) {
                    if (playbackClass != null) {
                        isSeek = false;
                        // Empties the chat list before seeking, so the list then holds only
                        // messages that onChatMessageUpdate delivers after the seek.
                        chatBaseAdapter.clear();
                        // Progress is in the same millisecond units as the duration set as the
                        // bar's maximum.
                        playbackClass.seek(seekBar.getProgress());
                    }
                }
            }
        });

        playOrPauseButton = (ImageView) findViewById(R.id.playOrPauseButton);
        playOrPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordedPauseOrPLay();
            }
        });
    }

    /**
     * 事件
     */
    private DialogInterface.OnCancelListener progressCancel = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            exit();
        }
    };


    private void parseIntent() {
        TraceLog.i(TAG, " parseIntent ");
        // With this flag true, exit closes the screen at once and skips the confirmation dialogs.
        isPlayBack = true;
        userInfo = new UserInfo();
        Bundle bundle = this.getIntent().getExtras();
        // Without a userId extra, userInfo keeps its default userId.
        if (bundle != null && bundle.containsKey("userId")) {
            userInfo.userId = bundle.getString("userId");
        }
    }

    /**
     * Does nothing until playbackClass exists. Pausing also disables the seek bar, so seeking is
     * only possible while playing.
     */
    public void recordedPauseOrPLay() {
        TraceLog.i(" recordedPauseOrPLay ");
        if (playbackClass != null) {
            if (isPlaying) {
                playOrPauseButton.setImageResource(R.drawable.btn_play);
                playbackSeekBar.setEnabled(false);
                playbackClass.pause();
                isPlaying = false;
            } else {
                playOrPauseButton.setImageResource(R.drawable.btn_pause);
                playbackSeekBar.setEnabled(true);
                playbackClass.resume();
                isPlaying = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TraceLog.i(TAG, " onDestroy ");
        // Closes the player and releases the audio manager; the null check covers a destroy that
        // happens before the player was created.
        if (playbackClass != null) {
            playbackClass.close();
        }
        if (appRTCAudioManager != null) {
            appRTCAudioManager.close();
            appRTCAudioManager = null;
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * 離開, 回看的時候不會有警訊
     */
    public void exit() {
        TraceLog.i(TAG, " exit ");
        View.OnClickListener positiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation path for live sessions: it marks the activity finishing, closes the
                // connection, then dismisses the dialog and finishes.
                isFinish = true;
                closeConnection();
                dismissConfirmDialog();
                finish();
            }
        };

        // Taken whenever isPlayBack is true, which parseIntent sets. Demo or invitee sessions get
        // the D01Msg01 prompt, and any other session gets D01Msg05.
        if (isPlayBack) {
            dismissConfirmDialog();
            isFinish = true;
            finish();
        } else if (isDemo || isInvitee) {
            showConfirmDialog(this.getString(R.string.alertTitle),
                    this.getString(R.string.D01Msg01),
                    this.getString(R.string.D01Msg01_YES),
                    positiveListener,
                    this.getString(R.string.D01Msg01_NO));
        } else {
            showConfirmDialog(this.getString(R.string.alertTitle),
                    this.getString(R.string.D01Msg05),
                    this.getString(R.string.D01Msg01_YES),
                    positiveListener,
                    this.getString(R.string.D01Msg01_NO));
        }
    }

    /**
     * 控制view顯示狀況
     *
     * @param isShow true : 顯示中 , false : 載入中
     */
    public void showConsultantVideo(boolean isShow) {
        TraceLog.i(TAG, " showConsultantVideo ");
        // Loading indicator and video view are mutually exclusive: true shows the video, false
        // shows the loading image.
        consultantLoading.setVisibility(isShow ? View.GONE : View.VISIBLE);
        consultantView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    /**
     * 事件
     */
    @Override
    public void onUserEnter(final UserInfo finalUserInfo, final View videoView) {
        TraceLog.i(TAG, " onUserEnter ");
        // View changes are posted through runOnUiThread, so this callback can be invoked from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {
                    // The incoming video view is stretched to fill the consultant container, and
                    // any previous views are removed first so that only one is shown.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    videoView.setLayoutParams(layoutParams);
                    consultantView.removeAllViews();
                    consultantView.addView(videoView);
                    showConsultantVideo(true);
                    consultantName.setText(finalUserInfo.name);
                }
            }
        });

    }

    @Override
    public void onUserLeave(final UserInfo finalUserInfo, final View finalVideoView) {
        TraceLog.i(TAG, " onUserLeave ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing changes when no video view is given; otherwise the name is cleared and
                // the panel returns to its loading state.
                if (finalVideoView != null) {
                    consultantView.removeView(finalVideoView);
                    consultantName.setText("");
                    consultantView.invalidate();
                    showConsultantVideo(false);
                }
            }
        });

    }

    @Override
    public void onLeftCallback() {
        TraceLog.i(TAG, " onLeftCallback ");
    }

    @Override
    public void onEnteredCallback() {
        TraceLog.i(TAG, " onEnteredCallback ");
    }

    /**
     * 錯誤(Error)
     */
    @Override
    public void onError(JSONObject errorJsonObj) {
        // Stays empty when the JSON has no "code", which then falls through to the default message
        // with an empty code.
        String code = "";
        try {
            code = errorJsonObj.getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TraceLog.i(TAG, " onError code = " + code);

        String message;
        // Groups codes into shared messages, for example "052" maps to class_error_050_055; an
        // unlisted code such as "099" is formatted into tplus_exception_default.
        switch (code) {
            case "001":
            case "002":
            case "003":
                message = getString(R.string.class_error_001_003);
                break;
            case "004":
            case "005":
            case "006":
            case "007":
            case "008":
                message = getString(R.string.class_error_004_008);
                break;
            case "050":
            case "051":
            case "052":
            case "053":
            case "054":
            case "055":
                message = getString(R.string.class_error_050_055);
                break;
            default:
                message = getString(R.string.tplus_exception_default, code);
                break;
        }
        final String finalMsg = message;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showConfirmDialog(
                        getString(R.string.alertTitle),
                        finalMsg,
                        getString(R.string.D01Msg01_YES),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The error dialog has no negative button; confirming it closes
                                // the playback screen.
                                dismissConfirmDialog();
                                finish();
                            }
                        },
                        null);
            }
        });
    }

    /**
     * 攝相頭切換(這功能回看沒有)
     */
    @Override
    public void onCameraPositionRequest(String uid, String deviceId) {
        TraceLog.i(TAG, " onCameraPositionRequest ");
    }

    /**
     * 攝相頭切換
     */
    @Override
    public void onCameraPositionResult(String uid, String deviceId, boolean b) {
        TraceLog.i(TAG, " onCameraPositionResult b " + String.valueOf(b));
    }

    /**
     * 白板編輯權限
     */
    @Override
    public void onWhiteboardDrawableUpdate(boolean b) {
        TraceLog.i(TAG, " onWhiteboardDrawableUpdate b " + String.valueOf(b));
    }

    /**
     * 聊天窗權限
     */
    @Override
    public void onChatPermissionUpdate(boolean b) {
        TraceLog.i(TAG, " onChatPermissionUpdate b " + String.valueOf(b));
    }

    /**
     * 文字訊息(用來更新文字訊息)
     */
    @Override
    public void onChatMessageUpdate(final List<ChatMessage> chatMessages) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Appends the new messages to the adapter on the UI thread; the list was emptied
                // on the last seek release.
                chatBaseAdapter.addDatas(chatMessages);
            }
        });
    }

    /**
     * 請顧問狀態更新
     */
    @Override
    public void onHelpMessageStateUpdate(HashMap<String, String> hashMap) {
        TraceLog.i(TAG, "onHelpMessageStateUpdate ");
    }

    /**
     * 上課教材目前第幾頁，如果有切換時會收到此事件
     */
    @Override
    public void onMaterialCurrentPageUpdate(int i) {
        TraceLog.i(TAG, "onMaterialCurrentPageUpdate ");
    }

    /**
     * 上課教材共有幾頁
     */
    @Override
    public void onMaterialTotalPageUpdate(int i) {
        TraceLog.i(TAG, "onMaterialTotalPageUpdate ");

    }

    /**
     * 發言時間更新
     */
    @Override
    public void onTalkTimeUpdate(JSONObject jsonObject) {
        TraceLog.i(TAG, "onTalkTimeUpdate ");

    }

    @Override
    public void onPositionCallback(final long position) {
        TraceLog.i(TAG, "onPositionCallback position = " + String.valueOf(position));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Picks the time to display. With no seek yet (seekPosition 0), the reported
                // position is shown. After a seek to 90000 ms, the first callback shows 00:01:30
                // and clears firstLoad. Later callbacks show the reported position, except a
                // position of 0, which keeps the seek target on screen.
                if (seekPosition != 0) {
                    if (firstLoad) {
                        firstLoad = false;
                        updateInitialTime(seekPosition);
                    } else {
                        if (position == 0) {
                            updateInitialTime(seekPosition);
                        } else {
                            updateInitialTime(position);
                        }
                    }
                } else {
                    updateInitialTime(position);
                }
            }
        });
    }

    @Override
    public void onGetDurationCallback(final long duration) {
        TraceLog.i("onGetDurationCallback duration = " + String.valueOf(duration));
        runOnUiThread(new

                              Runnable() {
                                  @Override
                                  public void run() {
                                      // The duration marks the end of loading: the preview is
                                      // hidden, the progress is dismissed, the video is shown and
                                      // seeking is enabled.
                                      previewBackground.setVisibility(View.INVISIBLE);
                                      dismissProgress();
                                      showConsultantVideo(true);
                                      playbackSeekBar.setEnabled(true);
                                      // The bar's maximum equals the duration in milliseconds, so
                                      // progress values map directly to playback time.
                                      playbackSeekBar.setMax((int) duration);
                                      updateTime(duration);
                                      // A zero duration hides the total-time label instead of
                                      // showing 00:00:00.
                                      if (duration == 0) {
                                          timeTextView.setVisibility(View.GONE);
                                      } else {
                                          timeTextView.setVisibility(View.VISIBLE);
                                      }
                                  }
                              }

        );
    }

    @Override
    public void onPlayEnd(final long timestamp) {
        TraceLog.i(TAG, "onPlayEnd timestamp = " + String.valueOf(timestamp));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Setting both the maximum and the progress to the end timestamp leaves the bar
                // full and both labels equal.
                playbackSeekBar.setMax((int) timestamp);
                updateTime(timestamp);
                updateInitialTime(timestamp);
                // Both controls stay disabled after the end; nothing in this class enables them
                // again.
                playbackSeekBar.setEnabled(false);
                playOrPauseButton.setEnabled(false);
                Toast.makeText(LorviDorPlayBackActivity.this.getApplicationContext(), getString(R.string.playback_finish), Toast.LENGTH_LONG).show();

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        TraceLog.i(TAG, "onKeyDown ");
        // Volume keys adjust the voice-call stream and consume the event only when an audio
        // manager is present; otherwise the default key handling applies.
        if (appRTCAudioManager != null) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                appRTCAudioManager.audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                appRTCAudioManager.audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLoadConsultantList() {
        TraceLog.i();
        // Creates the adapter if init has not yet done so, then replaces the consultant help list
        // and refreshes the chat view.
        if (chatBaseAdapter == null) {
            chatBaseAdapter = new ChatBaseAdapter(this, userInfo);
        }
        chatBaseAdapter.setConsultantHelps(msgToConsultantList);
        chatBaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == consultArrowButton.getId()) {
            showConsultantLayout();
        }
    }

    public void showConsultantLayout() {
        TraceLog.i(TAG, "showConsultantLayout ");
        // Showing happens at once and only the guard is released after 250 ms. Hiding waits the
        // 250 ms before making the panel GONE and switching the arrow and camera images to level
        // 1.
        if (!isAnimation) {
            if (!isConsultantLayoutShow) {
                isAnimation = true;
                isConsultantLayoutShow = true;
                consultantLayout.setVisibility(View.VISIBLE);
                consultArrowButton.setImageLevel(0);
                cameraButton.setEnabled(true);
                cameraButton.setImageLevel(0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isAnimation = false;
                    }
                }, 250);
            } else {
                // Height is read only once, on the first hide, because the panel is GONE
                // afterwards and no longer laid out.
                if (consultantLayoutHeight == 0) {
                    consultantLayoutHeight = consultantLayout.getHeight();
                }
                isAnimation = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isConsultantLayoutShow = false;
                        isAnimation = false;
                        consultantLayout.setVisibility(View.GONE);
                        consultArrowButton.setImageLevel(1);
                        cameraButton.setEnabled(false);
                        cameraButton.setImageLevel(1);
                    }
                }, 250);
            }
        }
    }

    /**
     * Formats milliseconds as hh:mm:ss into the total-time label. For example, 3725000 ms gives
     * 3725 s, 1 hour, 125 s left, 2 minutes and 5 seconds, which is "01:02:05"; leftover
     * milliseconds are dropped.
     */
    public void updateTime(long position) {
        long totalSeconds = position / 1000;
        long hours = totalSeconds / 3600;
        long remainder = totalSeconds - hours * 3600;
        long mins = remainder / 60;
        remainder = remainder - mins * 60;
        long secs = remainder;
        timeTextView.setText(String.format(formatStr, hours) + ":"
                + String.format(formatStr, mins) + ":"
                + String.format(formatStr, secs));
    }

    /**
     * Same hh:mm:ss breakdown for the elapsed label. It also moves the seek bar, which fires
     * onProgressChanged and so resets seekPosition and firstLoad to this value.
     */
    public void updateInitialTime(long position) {
        long totalSeconds = position / 1000;
        long hours = totalSeconds / 3600;
        long remainder = totalSeconds - hours * 3600;
        long mins = remainder / 60;
        remainder = remainder - mins * 60;
        long secs = remainder;
        initialTextView.setText(String.format(formatStr, hours) + ":"
                + String.format(formatStr, mins) + ":"
                + String.format(formatStr, secs));
        playbackSeekBar.setProgress((int) position);
    }

    @Override
    public void onPlayerLoading(boolean b) {
        TraceLog.e("onPlayerLoading b = " + String.valueOf(b));
    }

    @Override
    public void onPlayerOnSucceed() {
        TraceLog.i();
        // A successful load or reload dismisses the reload prompt that onPlayerOnError may have
        // shown.
        dismissConfirmDialog();
    }

    @Override
    public void onPlayerOnError() {
        TraceLog.e();
        // Offers a reload only when a player exists; "yes" asks the same PlaybackClass to reload
        // the video, and "no" has no action of its own.
        if (playbackClass != null) {
            showConfirmDialog(
                    0,
                    this.getString(R.string.alertTitle),
                    this.getString(R.string.load_error_reload),
                    this.getString(R.string.yes),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playbackClass.reloadPlayVideo();
                        }
                    },
                    this.getString(R.string.no),
                    null
            );
        }
    }
}
