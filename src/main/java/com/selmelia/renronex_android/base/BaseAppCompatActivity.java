/*
 * Shared lifecycle and dialog handling for activities that subclass it. onCreate applies the
 * brand's language, fixes landscape orientation, registers with TutorApp and starts tracking, and
 * the other lifecycle callbacks pair analytics start and end calls and tear dialogs down. It keeps
 * at most one progress dialog and one alert dialog at a time, and every alert-showing method first
 * dismisses the current alert. The countdown dialogs store the remaining milliseconds in the
 * countdown TextView's tag. countDownRunnable, posted on the activity's Handler once a second,
 * copies that value into startTime and redraws the text until dismissAlertDialog or onDestroy
 * removes it.
 */
package com.selmelia.renronex_android.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.utils.TrackUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.common.TutorSetting;
import com.dorvonex.base.StatusCode;
import com.umeng.analytics.MobclickAgent;
import com.view.dialog.StandardDialog;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;
import com.ralbevo.core.common.LangSetting;
import com.zhuge.analysis.stat.ZhugeSDK;

/**
 * This class implements basic methods for common use.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
    /**
     * Holds the runtime simple name of the concrete subclass, so logs and the Umeng page names
     * identify the actual screen rather than this base class.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Created lazily by the first showProgress call and reused afterwards; onDestroy dismisses it
     * and sets it back to null.
     */
    private ProgressDialog progress = null;
    /**
     * The one alert this activity tracks. Each show method dismisses the previous alert before
     * storing the new one, and countDownRunnable looks up its countdown view here.
     */
    private AlertDialog alertDialog = null;
    private ErrorHandle errorHandle;
    /**
     * Remaining countdown time in milliseconds. Long.MIN_VALUE means the next tick must first read
     * the value from the countdown view's tag. dismissAlertDialog resets it when it closes a
     * showing dialog.
     */
    public long startTime = Long.MIN_VALUE;
    /**
     * Created in onCreate on the main thread, so countdown ticks run on the UI thread and may
     * update views. It is null before onCreate.
     */
    private Handler handler;
    /**
     * True only between onStart and onStop; showDialogFragment refuses to commit outside that
     * window.
     */
    private boolean isInActivityState;

    /**
     * this method will be called when this page is created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceLog.i(TAG, "onCreate:" + getClass().getSimpleName());

        super.onCreate(savedInstanceState);

        // setup language setting.
        int brandId = Integer.valueOf(TutorSetting.getInstance(this).getBrandId());
        // The brand id is stored as a string, and Integer.valueOf throws NumberFormatException if
        // it is not a decimal integer, which would abort onCreate. Subclasses that call
        // super.onCreate first get the language applied before they build their own views.
        LangSetting.setLang(this, LangSetting.getLang(brandId));

        // doErrorHandle forwards every status to this handler, which is bound to this activity.
        errorHandle = new ErrorHandle(this);

        // UI settings
        if (Build.VERSION.SDK_INT < 18) {            // Build.VERSION_CODES.JELLY_BEAN_MR2
            // API 9 (Android 2.3, build version 9) introduced sensor orientations.
            if (Build.VERSION.SDK_INT >= 9) {
                // USER_LANDSCAPE only exists from API 18, so older devices get sensor landscape:
                // either landscape direction, following the sensor. Devices below API 9 get fixed
                // landscape.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                TraceLog.d(TAG, "set SCREEN_ORIENTATION_SENSOR_LANDSCAPE");
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                TraceLog.d(TAG, "set SCREEN_ORIENTATION_LANDSCAPE");
            }
        } else {
            // Allows both landscape directions while honouring the user's rotation lock.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            TraceLog.d(TAG, "set SCREEN_ORIENTATION_USER_LANDSCAPE");
        }

        handler = new Handler();
        TraceLog.i(TAG, this.getClass().getSimpleName() + ":set isRunning true;");

        // Balanced by removeActivity in onDestroy.
        TutorApp.getInstance().addActivity(this);

        // track this activity
        TrackUtils.onCreate(this, getClass().getSimpleName());
    }

    public void doErrorHandle(StatusCode status) {
        // Status reports that arrive after the activity is destroyed are logged and dropped
        // instead of reaching ErrorHandle.
        if (isDestroyed()) {
            TraceLog.e("doErrorHandle page isDestroyed");
            return;
        }

        errorHandle.errorHandle(status);
    }

    public void showDialogFragment(String tag, DialogFragment dialogFragment) {
        TraceLog.i();
        // isActivityRunning() and isFinishing() == false are the same test. The real extra
        // conditions are being between onStart and onStop and this fragment instance not being
        // added already.
        if (isActivityRunning() && isInActivityState() && !dialogFragment.isAdded() && isFinishing() == false) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Any fragment already registered under the same tag is removed in the same
            // transaction, so repeated calls replace the dialog instead of stacking copies.
            Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
            if (prev != null)
                ft.remove(prev);
            // With a back stack entry, dismissing the DialogFragment pops this transaction, which
            // also undoes the removal of the previous fragment.
            ft.addToBackStack(null);
            // show() adds the fragment with the tag and commits the transaction built above.
            dialogFragment.show(ft, tag);

            TraceLog.d(TAG, "dialogFragment show");
        }
    }

    /**
     * add fragment
     *
     * @param id
     * @param fragment
     */
    public void addFragment(int id, Fragment fragment) {
        TraceLog.i(TAG, "addFragment");
        // Adds on top of whatever the container holds and records a back stack entry.
        // commitAllowingStateLoss does not throw after state is saved, but the change can then be
        // lost if the activity is restored.
        getSupportFragmentManager().beginTransaction().addToBackStack(null).add(id, fragment).commitAllowingStateLoss();
    }

    /**
     * replace fragment
     */
    public void replaceFragment(int id, Fragment fragment) {
        TraceLog.i(TAG, "replaceFragment");

        if (isDestroyed()) {
            TraceLog.i(TAG + "isDestroyed() return");
            return;
        }

        // Unlike addFragment this records no back stack entry, so Back does not bring back the
        // replaced fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(id, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * find fragment
     *
     * @param id
     * @return
     */
    public Fragment findFragment(int id) {
        TraceLog.i(TAG, "findFragment");
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * this method will be called when this page is started
     */
    @Override
    protected void onStart() {
        super.onStart();
        TraceLog.i(TAG, this.getClass().getSimpleName() + ": onStart");
        isInActivityState = true;
    }

    /**
     * this method will be called when this page is stopped
     */
    @Override
    protected void onStop() {
        TraceLog.i(TAG, this.getClass().getSimpleName() + ":onStop");
        super.onStop();

        isInActivityState = false;
    }

    /**
     * This method will be called when this page is destroyed
     */
    @Override
    protected void onDestroy() {
        TraceLog.i(TAG, this.getClass().getSimpleName() + ":onDestroy");
        TutorApp.getInstance().removeActivity(this);

        // Dialogs still showing at destruction would leak their windows. Any exception while
        // closing them is reported and swallowed so teardown still reaches super.onDestroy.
        try {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            dismissAlertDialog();
        } catch (Exception ex) {
            BugReportManager.getsInstance().reportIssue(ex);
            ex.printStackTrace();
        }
        alertDialog = null;
        progress = null;

        super.onDestroy();

        // Removes a pending countdown tick so it cannot run against the destroyed activity and its
        // released dialog.
        handler.removeCallbacks(countDownRunnable);

        TrackUtils.onDestroy();
    }

    /**
     * this method will be called when user comes back to this page.
     */
    @Override
    protected void onResume() {
        TraceLog.i(TAG, this.getClass().getSimpleName() + ":onResume");
        super.onResume();
        // Paired with onPageEnd in onPause under the same TAG name.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        // Zhuge is initialised again on every resume, with the application context.
        ZhugeSDK.getInstance().init(getApplicationContext());
        TrackUtils.onResume(this);
    }

    /**
     * this method will be called when user exists this page.
     */
    @Override
    protected void onPause() {
        TraceLog.i(TAG, this.getClass().getSimpleName() + ":onPause");
        super.onPause();
        TrackUtils.onPause(this);
        MobclickAgent.onPageEnd(TAG);

    }

    /**
     * Only invoked for configuration changes the activity declares it handles itself. It logs the
     * new orientation and nothing more.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            TraceLog.i(TAG, "onConfigurationChanged: ORIENTATION_LANDSCAPE");

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            TraceLog.i(TAG, "onConfigurationChanged: ORIENTATION_PORTRAIT");
        }
    }

    /**
     * This method will get the actionbar height.
     *
     * @return Actionbar height in pixels.
     */
    public int getActionBarSize() {
        TypedValue typedValue = new TypedValue();
        int[] textSizeAttr = new int[]{R.attr.actionBarSize};
        int indexOfAttrTextSize = 0;
        TypedArray a = obtainStyledAttributes(typedValue.data, textSizeAttr);
        // Resolves the actionBarSize theme attribute to whole pixels, or -1 if it is not a
        // dimension. The TypedArray is recycled right after because the framework pools these
        // arrays.
        int actionBarSize = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
        a.recycle();

        return actionBarSize;
    }

    /**
     * This method helps you setup the material ripple effect for a specific view.
     *
     * @param view This view will be observed so if the user touches it, the ripple effect will be performed.
     */
    public void setMaterialRippleLayout(View view) {
        RenroNexUtils.setMaterialRippleLayout(view);
    }

    /**
     * Returns false when no progress dialog has been created yet.
     */
    public boolean isProgressShowing() {
        TraceLog.i(TAG, "showProgressLoading");
        return progress != null ? progress.isShowing() : false;
    }

    /**
     * show loading dialog
     */
    public void showProgress() {
        TraceLog.i(TAG, "showProgress");
        showProgress(null);
    }

    /**
     * The single ProgressDialog is reused. When it is already showing, the call returns without
     * touching its cancelable flag or listener.
     */
    public void showProgress(final DialogInterface.OnCancelListener listener) {
        TraceLog.i(TAG, this.getClass().getSimpleName() + ":showProgressLoading");
        TraceLog.i(TAG, "isActivityRunning:" + isActivityRunning());

        if (!isActivityRunning()) {
            TraceLog.i(TAG, "Can not show progress......WTF!!!!!!!!!!!!!!!!!!!!!!!");
            return;
        }

        if (progress == null || !progress.isShowing()) {

            if (null == progress) {
                progress = new ProgressDialog(BaseAppCompatActivity.this, R.style.ProgressDialogTheme);

            }

            // A cancel listener makes the dialog cancelable by Back. Without one it can only close
            // through dismissProgress or onDestroy.
            if (listener != null) {
                progress.setCancelable(true);
                progress.setOnCancelListener(listener);
            } else {
                progress.setCancelable(false);
            }

            progress.show();
            TraceLog.i(TAG, "progress.show");
            // Set after show() because the dialog builds its default layout when first shown,
            // which would replace a layout set earlier.
            progress.setContentView(R.layout.progressdialog_loading);
        }
    }

    /**
     * dismiss loading dialog
     */
    public void dismissProgress() {
        // Skips after destruction or finishing; onDestroy dismisses the dialog itself in that
        // case.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        TraceLog.i(TAG, this.getClass().getSimpleName() + ":dismissProgress");

        if (progress != null && progress.isShowing()) {
            TraceLog.i(TAG, "do dismiss progress");
            progress.dismiss();
        }
    }

    /**
     * Show alert dialog. This is standard style dialog.
     *
     * @param msg this value will be shown.
     */
    public void showAlertDialog(String msg) {
        // Uses an empty title and the iknown label, with no click listener.
        showAlertDialog(R.drawable.learning_icon_tips, "", msg, getString(R.string.iknown));
    }

    public void showAlertDialog(String msg, View.OnClickListener listener) {
        showAlertDialog(R.drawable.learning_icon_tips, "", msg, getString(R.string.iknown), listener);
    }

    public AlertDialog showConfirmDialog(int iconResID, String title, String msg, String positiveMsg, View.OnClickListener positiveListener, String negativeMsg) {
        return showConfirmDialog(iconResID, title, msg, positiveMsg, positiveListener, negativeMsg, null);
    }

    /**
     * The true flag sits where the overload below passes twoBtn, and the false flag sits where it
     * passes isCancel. The dialog is returned and also kept in alertDialog so later calls can
     * dismiss it.
     */
    public AlertDialog showConfirmDialog(int iconResID, String title, String msg, String positiveMsg, View.OnClickListener positiveListener, String negativeMsg, View.OnClickListener negativeListener) {
        dismissAlertDialog();

        alertDialog = StandardDialog.showStandardAlertDialog
                (this, true, false, title, msg,
                positiveMsg, positiveListener, negativeMsg, negativeListener);
        return alertDialog;
    }

    public AlertDialog showConfirmDialogWithCountdown(int iconResID, String title, String msg, String secondMessage, long deadline, String positiveMsg, View.OnClickListener positiveListener, String negativeMsg) {
        dismissAlertDialog();

        // The negative button runs dismissAlertDialog, which also stops the countdown. The
        // positive button uses the caller's listener.
        alertDialog = RenroNexUtils.getConfirmDialogWithCountdown(this, iconResID, title, msg, secondMessage, deadline, positiveMsg, positiveListener, negativeMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlertDialog();
            }
        });

        // The dialog is shown and the first tick scheduled only while the activity is not
        // finishing. The tick does nothing unless this dialog contains a countDownText view.
        alertDialog.setCancelable(false);
        if (isActivityRunning()) {
            alertDialog.show();
            handler.postDelayed(countDownRunnable, 1000);
        }

        return alertDialog;
    }

    /**
     * This method is another standard alert dialog.
     *
     * @param title
     * @param msg
     * @param positiveMsg
     */

    public AlertDialog showAlertDialog(int resId, String title, String msg, String positiveMsg) {
        dismissAlertDialog();

        alertDialog = StandardDialog.showStandardAlertDialog
                (this, false, false, title, msg,
                        positiveMsg, null, null, null);

        return alertDialog;
    }

    public AlertDialog showAlertDialog(int resId, String title, String msg, String positiveMsg, View.OnClickListener listener) {
        dismissAlertDialog();

        alertDialog = StandardDialog.showStandardAlertDialog
                (this, false, false, title, msg,
                        positiveMsg, listener, null, null);

        return alertDialog;
    }

    public AlertDialog showAlertDialog(int resId,boolean twoBtn, String title, String msg, String positiveMsg, View.OnClickListener listener) {
        dismissAlertDialog();

        alertDialog = StandardDialog.showStandardAlertDialog
                (this, twoBtn, false, title, msg,
                        positiveMsg, listener, null, null);

        return alertDialog;
    }

    public AlertDialog showAlertDialog(int resId, String title, String msg, String positiveMsg, View.OnClickListener listener, boolean isCancel) {
        dismissAlertDialog();

        alertDialog = StandardDialog.showStandardAlertDialog
                (this, false, isCancel, title, msg,
                        positiveMsg, listener, null, null);

        return alertDialog;
    }

    /**
     * Builds its own layout rather than using StandardDialog, so the countdown view and its tag
     * are under this method's control.
     */
    public AlertDialog showAlertDialogWithCountdown(int resId, String title, String msg, long deadline, String positiveMsg) {
        dismissAlertDialog();

        LayoutInflater factory = LayoutInflater.from(this);
        View dialogView = factory.inflate(com.selmelia.renronex_android.R.layout.dialog_alert_count_down, null);

        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(false);
        Window dialogWindow = alertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // A transparent window background leaves only the inflated layout visible. The layout is
        // centred, and lp is the window's attribute object, widened to full width.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogWindow.setGravity(Gravity.CENTER);

        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;

        // set icon
        if (resId != 0) {
            ImageView dialog_icon = (ImageView) dialogView.findViewById(com.selmelia.renronex_android.R.id.dialog_icon);
            dialog_icon.setImageResource(resId);
        }

        // set title
        if (title != null) {
            TextView titleTextView = (TextView) dialogView.findViewById(com.selmelia.renronex_android.R.id.titleTextView);
            titleTextView.setText(title);

            if (title.length() == 0) {
                titleTextView.setVisibility(View.GONE);
            }
        }

        // set msg.
        if (msg != null) {
            TextView msgTextView = (TextView) dialogView.findViewById(com.selmelia.renronex_android.R.id.msgTextView);
            msgTextView.setText(msg);
        }

        // set count down msg.
        TextView countDownText = (TextView) dialogView.findViewById(com.selmelia.renronex_android.R.id.countDownText);
        // Splits the milliseconds into minutes and seconds. For example, 125500 gives minute 2 and
        // second (125500 - 120000) / 1000 = 5, shown as "(02:05" followed by the
        // timeAfterStartSession text.
        int minute = (int) (deadline / (60 * 1000));
        int second = (int) ((deadline - minute * 60 * 1000L) / 1000);
        countDownText.setText(String.format("(%02d:%02d" + getString(R.string.timeAfterStartSession), minute, second));
        // countDownRunnable reads the starting value from this tag on its first tick.
        countDownText.setTag(Long.valueOf(deadline));    // store deadline.

        // The positive button only dismisses the dialog. No caller listener is attached, and with
        // a null positiveMsg the button keeps its layout defaults.
        if (positiveMsg != null) {
            Button positiveButton = (Button) dialogView.findViewById(com.selmelia.renronex_android.R.id.positiveButton);
            setMaterialRippleLayout(positiveButton);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAlertDialog();
                }
            });

            positiveButton.setText(positiveMsg);
        }

        if (isActivityRunning()) {
            alertDialog.show();
        }

        // The first tick is posted one second from now. dismissAlertDialog or onDestroy removes
        // it.
        handler.postDelayed(countDownRunnable, 1000);

        return alertDialog;
    }

    public AlertDialog showAlertDialog(String title, String msg, String positiveMsg) {
        dismissAlertDialog();

        alertDialog = StandardDialog.showStandardAlertDialog
                (this, false, false, title, msg,
                        positiveMsg, null, null, null);

        return alertDialog;
    }

    /**
     * This method dismisses the above standard dialog.
     */
    public void dismissAlertDialog() {
        // Acts only on a showing dialog. Resetting startTime makes the next countdown read its own
        // starting value from its tag.
        if (alertDialog != null && alertDialog.isShowing()) {
            startTime = Long.MIN_VALUE;
            handler.removeCallbacks(countDownRunnable);
            try {
                alertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isActivityRunning() {
        return isFinishing() ? false : true;
    }

    public boolean isInActivityState() {
        return isInActivityState;
    }

    // the sign-in screen's next step; HomeSigninActivity opens its main screen
    public void startMainActivity() {
    }

    /**
     * One tick of the countdown. Each run takes one second off startTime and either redraws and
     * reposts itself, or switches to the warning text and stops.
     */
    private Runnable countDownRunnable = new Runnable() {
        public void run() {
            // If the current alert has no countDownText view, the tick does nothing and is not
            // reposted.
            TextView countDownText = (TextView) alertDialog.findViewById(com.selmelia.renronex_android.R.id.countDownText);
            if (countDownText != null) {
                // init time.
                if (startTime == Long.MIN_VALUE) {
                    startTime = (Long) countDownText.getTag();
                }

                // Deducts a fixed second per tick rather than measuring elapsed time, so any delay
                // in the message queue stretches the countdown.
                startTime -= 1000;

                // Once the value goes negative the tick stops without changing the text.
                if (startTime >= 0) {
                    // Below five minutes the text becomes exceedBookTime in red and no further
                    // tick is posted. For example, a tag of 301000 first shows 300000 as "(05:00";
                    // the next tick reaches 299000 and switches to the warning.
                    if (startTime < 5 * 60 * 1000) {
                        countDownText.setText(getString(R.string.exceedBookTime));
                        countDownText.setTextColor(0xffff0000);
                    } else {
                        int minute = (int) (startTime / (60 * 1000));
                        int second = (int) ((startTime - minute * 60 * 1000L) / 1000);
                        countDownText.setText(String.format("(%02d:%02d" + getString(R.string.timeAfterStartSession), minute, second));
                        countDownText.setTag(Long.valueOf(startTime));      // update tag

                        // Reposting is what keeps the countdown going. Every branch above that
                        // skips it ends the countdown.
                        handler.postDelayed(countDownRunnable, 1000);
                    }
                }
            }
        }
    };
}
