/*
 * Base activity for session-room screens. On creation it locks the screen to landscape, keeps the
 * display on, sets a translucent window format, broadcasts a pause command for music playback,
 * creates a Handler and starts an asynchronous fetch of help items into msgToConsultantList, which
 * onLoadConsultantList then reports. It builds confirm, alert and exception dialogs from custom
 * layouts, and all three store their AlertDialog in the single dialog field, so isShowing and
 * dismissConfirmDialog act on whichever was built last. A reusable ProgressDialog is shown and
 * hidden through showProgress and dismissProgress. Hooks such as closeConnection, mute, showInfo
 * and the whiteboard grabber callbacks are empty here, and both onDestroy and
 * showExceptionAlertDialog call closeConnection.
 */
package com.selmelia.lorvidor.base;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.siena.util.HelperInfoUtils;
import com.selmelia.lorvidor.R;
import com.lorvidor.whiteboardmodule.WbLongPressGrabberEvent;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.List;

/**
 * TutorMeet base activity
 */
@SuppressWarnings("all")
public class SessionRoomBaseActivity extends AppCompatActivity implements
        WbLongPressGrabberEvent {

    protected boolean isDemo = false;
    protected boolean isConnection = false;
    /**
     * Set to true by showExceptionAlertDialog before it closes the connection; nothing in this
     * class resets it.
     */
    protected boolean isFinish = false;
    protected boolean isSeek = false;
    public boolean isMute = false;
    /**
     * Exposed through isPlayBack(); this class never changes it, so it stays false unless a
     * subclass sets it.
     */
    protected boolean isPlayBack = false;
    protected boolean isHomeWork = true;
    protected boolean isInvitee = false;

    /**
     * Created on the first showProgress call and reused afterwards, so its loading message is set
     * only once.
     */
    private ProgressDialog progress = null;

    /**
     * Created by init during onCreate, so it is null before onCreate runs.
     */
    protected Handler handler;
    /**
     * Shared by all three dialog builders. Each new confirm, alert or exception dialog replaces
     * this reference, so isShowing and dismissConfirmDialog only see the most recent one.
     */
    private AlertDialog dialog;
    /**
     * Filled asynchronously by initItAndConsultantsMsg and stays null until its callback fires.
     */
    protected List<HelperInfoUtils.HelpItemInfo> msgToConsultantList;

    public boolean isPlayBack() {
        return isPlayBack;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API levels below 18 lack USER_LANDSCAPE, so older devices fall back to SENSOR_LANDSCAPE
        // (available from API 9) or plain LANDSCAPE. For example, API 16 gets SENSOR_LANDSCAPE and
        // API 21 gets USER_LANDSCAPE.
        if (Build.VERSION.SDK_INT < 18) {
            if (Build.VERSION.SDK_INT >= 9) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
        //set screen always on
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // init runs before initItAndConsultantsMsg, so handler already exists when the help-item
        // callback, and any subclass onLoadConsultantList, runs.
        pauseDeviceAudio();
        init();

        initItAndConsultantsMsg();
    }

    // asks the music player to pause playback
    private void pauseDeviceAudio(){
        // The intent is sent as an ordinary broadcast with no target package, so any receiver
        // registered for this action may act on it; nothing here confirms that playback actually
        // stopped.
        Intent freshIntent = new Intent();
        freshIntent.setAction("com.android.music.musicservicecommand.pause");
        freshIntent.putExtra("command", "pause");
        sendBroadcast(freshIntent);
    }

    private void init() {
        handler = new Handler();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // closeConnection runs after super.onDestroy. It is empty here, so a subclass that
        // overrides it gets its teardown on every destroy.
        super.onDestroy();
        closeConnection();
    }

    /**
     * Empty hook. showExceptionAlertDialog also calls it, so an override can run twice if that
     * dialog appears before the activity is destroyed.
     */
    public void closeConnection() {

    }

    public boolean isTabletDevice() {
        return RenroNexUtils.isTabletDevice(this);
    }

    /**
     * Returns true until finish() has been called; it does not check whether the activity is
     * resumed or visible.
     */
    public boolean isActivityRunning() {
        return !isFinishing();
    }

    public void showTemporarilyLeave() {
    }

    private void runOnUI(int code) {
    }

    public void mute() {

    }

    public void unmute() {
    }

    /**
     * Convenience overload: iconId 0 selects the default tips icon, and the negative listener is
     * left null, so the negative button just dismisses.
     */
    public void showConfirmDialog(String title, String msg, String positiveText, OnClickListener positiveListener, String negativeText) {
        showConfirmDialog(0, title, msg, positiveText, positiveListener, negativeText);
    }

    public void showConfirmDialog(int iconId, String title, String msg, String positiveText, OnClickListener positiveListener, String negativeText) {
        showConfirmDialog(iconId, title, msg, positiveText, positiveListener, negativeText, null);
    }

    /**
     * Does nothing while any dialog held in the dialog field is showing, so a second call is
     * dropped rather than queued. For example, an open alert blocks a new confirm.
     */
    public void showConfirmDialog(int iconId, String title, String msg, String positiveText, OnClickListener positiveListener, String negativeText, OnClickListener negativeListener) {
        if (!isShowing()) {
            LayoutInflater factory = LayoutInflater.from(this);
            final View textEntryView = factory.inflate(R.layout.dialog_confirm, null);
            dialog = new AlertDialog.Builder(this).create();
            dialog.setView(textEntryView);
            // Not cancelable, so the back key cannot close it. It closes only through its buttons
            // or dismissConfirmDialog.
            dialog.setCancelable(false);
            Window dialogWindow = dialog.getWindow();
            android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
            // is visible.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            dialogWindow.setGravity(Gravity.CENTER);

            lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;

            if (iconId != 0) {
                ImageView dialog_icon = (ImageView) textEntryView.findViewById(R.id.dialog_icon);
                dialog_icon.setImageResource(iconId);
            } else {
                ImageView dialog_icon = (ImageView) textEntryView.findViewById(R.id.dialog_icon);
                dialog_icon.setImageResource(R.drawable.learning_icon_tips);
            }
            if (title != null) {
                TextView titleTextView = (TextView) textEntryView.findViewById(R.id.titleTextView);
                titleTextView.setText(title);
            }

            if (msg != null) {
                TextView msgTextView = (TextView) textEntryView.findViewById(R.id.msgTextView);
                msgTextView.setText(msg);
            }
            // With positiveText null, the positive button keeps its layout text, gets no listener,
            // and positiveListener is ignored. A positive click does not dismiss the dialog unless
            // positiveListener does so itself.
            if (positiveText != null) {
                Button comfirmBtn = (Button) textEntryView.findViewById(R.id.positiveButton);
                comfirmBtn.setOnClickListener(positiveListener);
                comfirmBtn.setText(positiveText);
            }

            Button negativeBtn = (Button) textEntryView.findViewById(R.id.negativeButton);

            // A null negativeText removes the negative button from the layout (GONE). Otherwise a
            // null negativeListener falls back to a plain dismiss.
            if (null != negativeText) {
                if (negativeListener != null) {
                    negativeBtn.setOnClickListener(negativeListener);
                } else {
                    negativeBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                negativeBtn.setText(negativeText);
            } else {
                negativeBtn.setVisibility(View.GONE);
            }

            // The dialog is built and stored in the dialog field even when the activity is
            // finishing; only show() is skipped.
            if (isActivityRunning()) {
                dialog.show();
            }
        }
    }

    /**
     * Dismisses whatever dialog the field holds, not only confirm dialogs. Any exception thrown by
     * dismiss is caught and printed so the caller continues.
     */
    public void dismissConfirmDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isShowing() {
        return (dialog != null && dialog.isShowing());
    }

    /**
     * Uses the tips icon, the titleNotice title and the iknown string as the button text.
     */
    public AlertDialog showAlertDialog(String msg) {
        return showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.titleNotice), msg, getString(R.string.iknown));
    }

    /**
     * Unlike showConfirmDialog, this does not check isShowing and stays cancelable, so it can
     * stack over another dialog. It still replaces the dialog field, and the returned reference
     * lets callers dismiss this exact instance.
     */
    public AlertDialog showAlertDialog(int iconId, String title, String msg, String positiveText) {

        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.dialog_alert, null);

        final AlertDialog showdialog = new AlertDialog.Builder(this).create();
        showdialog.setView(textEntryView);
        Window dialogWindow = showdialog.getWindow();

        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setGravity(Gravity.CENTER);

        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;

        if (iconId != 0) {
            ImageView dialog_icon = (ImageView) textEntryView.findViewById(R.id.dialog_icon);
            dialog_icon.setImageResource(iconId);
        } else {
            ImageView dialog_icon = (ImageView) textEntryView.findViewById(R.id.dialog_icon);
            dialog_icon.setImageResource(R.drawable.learning_icon_tips);
        }

        if (title != null) {
            TextView titleTextView = (TextView) textEntryView.findViewById(R.id.titleTextView);
            titleTextView.setText(title);
        }
        if (msg != null) {
            TextView msgTextView = (TextView) textEntryView.findViewById(R.id.msgTextView);
            msgTextView.setText(msg);
        }
        if (positiveText != null) {
            Button comfirmBtn = (Button) textEntryView.findViewById(R.id.positiveButton);
            // The positive button only dismisses this dialog. With positiveText null it has no
            // listener at all.
            comfirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showdialog.dismiss();
                }
            });
            comfirmBtn.setText(positiveText);
        }


        if (!isFinishing()) {
            showdialog.show();
        }
        dialog = showdialog;
        return showdialog;
    }

    /**
     * Sets isFinish and calls closeConnection before building the dialog, so teardown happens even
     * if the activity is already finishing and the dialog is never shown.
     */
    public void showExceptionAlertDialog(String msg) {
        isFinish = true;
        closeConnection();
        // iconId is fixed at 0 here, so the branch below always picks the tips icon.
        int iconId = 0;

        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.dialog_alert, null);
        dialog = new AlertDialog.Builder(this).create();
        dialog.setView(textEntryView);
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();

        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setGravity(Gravity.CENTER);

        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;

        if (iconId != 0) {
            ImageView dialog_icon = (ImageView) textEntryView.findViewById(R.id.dialog_icon);
            dialog_icon.setImageResource(iconId);
        } else {
            ImageView dialog_icon = (ImageView) textEntryView.findViewById(R.id.dialog_icon);
            dialog_icon.setImageResource(R.drawable.learning_icon_tips);
        }
        TextView msgTextView = (TextView) textEntryView.findViewById(R.id.msgTextView);
        // A null msg falls back to the exception_finish string resource.
        if (msg == null) {
            msgTextView.setText(getString(R.string.exception_finish));
        } else {
            msgTextView.setText(msg);
        }

        Button comfirmBtn = (Button) textEntryView.findViewById(R.id.positiveButton);
        // Confirming dismisses the dialog and then finishes the activity. Because the dialog is
        // not cancelable, this button is the user's only way out.
        comfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        comfirmBtn.setText(getString(R.string.D01Msg01_YES));
        if (!isFinishing()) {
            dialog.show();
        }
    }

    public void showProgress() {
        showProgress(null);
    }

    /**
     * The whole call is skipped while finishing. A visible progress dialog is dismissed and shown
     * again, so repeated calls never stack. Both branches leave it cancelable, and it also closes
     * on an outside touch. A listener passed once stays attached on later calls that pass null,
     * since it is never cleared.
     */
    public void showProgress(final DialogInterface.OnCancelListener cl) {
        TraceLog.i();
        if (!isFinishing()) {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            if (progress == null) {
                progress = new ProgressDialog(this);
                progress.setMessage(this.getString(R.string.loading));
            }
            if (cl != null) {
                progress.setCancelable(true);
                progress.setOnCancelListener(cl);
            } else {
                progress.setCancelable(true);
            }
            progress.setCanceledOnTouchOutside(true);
            progress.show();
        }
    }

    /**
     * Safe to call when no progress dialog was ever created or it is already hidden; the instance
     * is kept for reuse.
     */
    public void dismissProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Empty implementations of the whiteboard long-press grabber callbacks.
     */
    @Override
    public void onGrabberStart() {

    }

    @Override
    public void onGrabberStop() {

    }


    public void showInfo() {

    }

    /**
     * Passes this activity to HelperInfoUtils.getMsgToConsultantList. When the callback delivers
     * its result, the list is stored before onLoadConsultantList is called, so overrides can read
     * msgToConsultantList.
     */
    protected void initItAndConsultantsMsg(){
        TraceLog.i();
        HelperInfoUtils.getMsgToConsultantList(this, new HelperInfoUtils.GetMsgToConsultantCallback() {
            @Override
            public void onMsgToConsultantList(List<HelperInfoUtils.HelpItemInfo> result) {
                TraceLog.i();
                msgToConsultantList = result;
                onLoadConsultantList();
            }
        });
    }

    /**
     * Hook called after each help-item result arrives; here it only logs.
     */
    protected void onLoadConsultantList(){
        TraceLog.i();
    }
}
