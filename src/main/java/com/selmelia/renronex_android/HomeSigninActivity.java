/*
 * Gates app startup, then shows either the sign-in fragment or an update prompt. onStart checks
 * connectivity, then the token-failed flag, then two runtime permissions. Only then does it start
 * a chain of MobileApi calls whose results return through the TaskListener callbacks, keyed by
 * task id: init, then trackStart, then getGreenDayAppConfig, then getTaskConfig, then
 * checkUpdateMode. The isShowLogin flag is shared by onStart, onResume and showSignIn, so the
 * chain runs at most once until sign-in is shown. trackStartData must arrive before
 * checkUpdateMode or updateClick read it.
 */
package com.selmelia.renronex_android;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selmelia.renronex_android.base.BaseAppCompatActivity;
import com.selmelia.renronex_android.signin.SigninFragment;
import com.selmelia.renronex_android.utils.ChannelUtil;
import com.ralbevo.androidcore.utils.TraceLog;
import com.selmelia.renronex_android.utils.TrackUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.selmelia.renronex_android.utils.permission.PermissionUtil;
import com.obleno.MobileApi;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.TrackStartData;
import com.obleno.common.data.UserInfoData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.umeng.analytics.MobclickAgent;

/**
 * Passes itself as the listener to every MobileApi call, so each asynchronous result comes back to
 * onTaskSuccess or onTaskFailed and is told apart only by its task id.
 */
public class HomeSigninActivity extends BaseAppCompatActivity implements TaskListener {
    final String TAG = "HomeSigninActivity";

    View v_bg, mask;
    TextView checkAndRestart;
    MobileApi mobileApi;
    TutorSetting setting;
    /**
     * isShowLogin becomes true in showSignIn and stays true, which stops later onStart calls from
     * restarting init. isTokenFailed comes from the launching intent and skips the whole init
     * chain.
     */
    boolean isShowLogin = false, isTokenFailed = false;
    /**
     * Filled only by the trackStart success callback; checkUpdateMode and updateClick dereference
     * it, so they must run after that callback.
     */
    TrackStartData trackStartData;

    /**
     * Used as the "later" button of the optional-update dialog: it goes on to sign-in, then closes
     * the dialog.
     */
    View.OnClickListener showSignInClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showSignIn();
            dismissAlertDialog();
        }
    };

    /**
     * Opens the APK link from trackStartData in whatever app handles ACTION_VIEW, then finishes
     * this activity, so the user leaves the startup flow.
     */
    View.OnClickListener updateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "getApkLink=" + trackStartData.getApkLink());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(trackStartData.getApkLink()));
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // Defaults to false when the intent carries no "tokenFailed" extra.
        isTokenFailed = getIntent().getBooleanExtra("tokenFailed", false);

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplication()));

        setContentView(R.layout.activity_signin_home);

        MobclickAgent.openActivityDurationTrack(false);

        checkAndRestart = (TextView) findViewById(R.id.checkAndRestart);
        v_bg = findViewById(R.id.v_bg);
        mask = findViewById(R.id.mask);

        mobileApi = MobileApi.getInstance(this);
        setting = TutorSetting.getInstance(this);
        // These settings are applied in onCreate, which always runs before onStart, so they are in
        // place before mobileApi.init is first called.
        mobileApi.setBrandId(Integer.toString(4));
        mobileApi.setIsStage(false);
        mobileApi.setIsMobresource(false);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        View v_is_phone_type = findViewById(R.id.v_is_phone_type);
        // findViewById returns null unless the inflated layout variant contains this view, so the
        // warning toast appears only with that variant.
        if (v_is_phone_type != null) {
            Toast.makeText(this, getString(R.string.tip_warning_is_pad_app), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Background views are shown again on resume only after sign-in has been displayed.
        if (isShowLogin) {
            playHomeVideo();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        //網路檢查
        if (!RenroNexUtils.isInternetConnect(this)) {
            showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.alertTitle), getString(R.string.checkInternet), getString(R.string.iknown));
            // The restart hint stays visible until some path starts init and hides it.
            checkAndRestart.setVisibility(View.VISIBLE);
            playHomeVideo();

        } else if (isTokenFailed) {
            showSignIn();

        } else if (!isShowLogin) {
            if (PermissionUtil.isGrantedPermission(this, "android.permission.READ_PHONE_STATE")
                    && PermissionUtil.isGrantedPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                checkAndRestart.setVisibility(View.GONE);
                // 2 = tablet, 1 = phone
                mobileApi.init(this, RenroNexUtils.isTabletDevice(this) ? 2 : 1);
                // The progress indicator stays up until checkUpdateMode dismisses it, after the
                // config task succeeds.
                showProgress();

            } else {
                // Request code 22 is the case that onRequestPermissionsResult matches to continue
                // startup.
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                        22);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 22:
                // isPassed ends true only if every result is PERMISSION_GRANTED. An empty
                // grantResults array, which the platform delivers when the request is interrupted,
                // leaves it false and leads to the dialog.
                boolean isPassed = false;
                for (int grantResult : grantResults) {
                    isPassed = grantResult == PackageManager.PERMISSION_GRANTED;
                    if (!isPassed) {
                        break;
                    }
                }
                if (isPassed) {
                    mobileApi.init(this, RenroNexUtils.isTabletDevice(this) ? 2 : 1);
                    showProgress();
                    checkAndRestart.setVisibility(View.GONE);
                } else {
                    // Both buttons still call init, so startup continues with or without the
                    // permissions. The settings button also opens the system settings page.
                    showConfirmDialog(R.drawable.learning_icon_tips, getString(R.string.reminder), getString(R.string.settingPermissionText), getString(R.string.seeting), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mobileApi.init(HomeSigninActivity.this, RenroNexUtils.isTabletDevice(HomeSigninActivity.this) ? 2 : 1);
                            showProgress();
                            dismissAlertDialog();
                            enterSetting();
                            checkAndRestart.setVisibility(View.GONE);
                        }
                    }, getString(R.string.subscribe_class_point_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mobileApi.init(HomeSigninActivity.this, RenroNexUtils.isTabletDevice(HomeSigninActivity.this) ? 2 : 1);
                            showProgress();
                            dismissAlertDialog();
                            checkAndRestart.setVisibility(View.GONE);
                        }
                    });
                }
                break;
        }
    }

    private void enterSetting() {
        try {
            // Opens this app's own details page, found by its package URI. If no activity handles
            // that, it falls back to the general application list. Any other exception is
            // swallowed, so the activity stays open.
            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
            startActivity(i);
        } catch (ActivityNotFoundException ignored) {
            Intent i = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            startActivity(i);
        } catch (Exception ignored) {
        }
    }

    private void showSignIn() {
        // A new fragment is created on each call and replaces whatever is in signinContent. It
        // receives the current token-failed state.
        SigninFragment signinFragment = new SigninFragment();
        signinFragment.setHomeSigninActivity(this);
        signinFragment.isTokenFailed = this.isTokenFailed;
        replaceFragment(R.id.signinContent, signinFragment);

        isShowLogin = true;
    }

    private void getConfigByApi() {
        mobileApi.getTaskConfig(this);
    }

    /**
     * Only makes the background and mask views visible. It is called by the offline branch of
     * onStart and by onResume once sign-in is shown.
     */
    public void playHomeVideo() {
        Log.w(TAG, "playHomeVideo");
        v_bg.setVisibility(View.VISIBLE);
        mask.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
        if (taskId == 1) {
            Log.w(TAG, "init onTaskSuccess");
            // Reports startup with the channel name; its success comes back as task 34.
            mobileApi.trackStart(this, ChannelUtil.getChannelName(this));

        } else if (taskId == 34) {
            Log.w(TAG, "TASK_START onTaskSuccess");
            // Kept for checkUpdateMode, which reads the upgrade mode, and for updateClick, which
            // reads the APK link.
            trackStartData = (TrackStartData) result;

            getGreenDayConfigure();

        }else if(100 == taskId){
            TraceLog.i("TASK_GET_GREEN_DAY_APPCONFIG success");
            // The config request follows here, and also from onTaskFailed for the same task, so
            // the chain reaches the config task whether this step succeeds or not.
            getConfigByApi();

        } else if (36 == taskId) {
            Log.i(TAG, "TASK_CONFIG onTaskSuccess");

            checkUpdateMode();

            // When user info exists, its client serial number and level are copied into the shared
            // TrackUtils.TRACK_MAP, the level as a string.
            if (UserInfoData.getUserInfo(this) != null) {
                TrackUtils.TRACK_MAP.put("client_sn", UserInfoData.getUserInfo(this).clientSn);
                TrackUtils.TRACK_MAP.put("学习等级", String.valueOf(UserInfoData.getUserInfo(this).level));
            }

        }
    }

    private void getGreenDayConfigure() {
        mobileApi.getGreenDayAppConfig(this, RenroNexUtils.getAppVersion(this));
    }

    private void checkUpdateMode() {
        dismissProgress();
        // Upgrade mode 0 goes to sign-in, 1 offers an optional update, and 2 forces one. Any other
        // value dismisses the progress and shows nothing, leaving the user on the bare screen.
        if (trackStartData.getUpgradeMode() == 0) {
            showSignIn();
        } else if (trackStartData.getUpgradeMode() == 1) {
            showConfirmDialog(R.drawable.learning_icon_tips, getString(R.string.alertTitle),
                    getString(R.string.suggestUpdate),
                    getString(R.string.updateNow),
                    updateClick,
                    getString(R.string.later),
                    showSignInClick);
        } else if (trackStartData.getUpgradeMode() == 2) {
            AlertDialog dialog = showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.alertTitle), getString(R.string.enforceUpdate), getString(R.string.updateNow), updateClick, true);
            // Cancelling the forced-update dialog finishes the activity, so sign-in is never
            // reached without updating.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onTaskFailed(int taskId, StatusCode statusCode) {
        // A failed init, trackStart or config task is only logged and then falls through to
        // doErrorHandle, as does any unknown id. The app-config task is the exception: it
        // continues to the config request and returns before error handling.
        if (taskId == 1) {
            Log.w(TAG, "init onTaskFailed");

        } else if (taskId == 34) {
            Log.w(TAG, "TASK_START onTaskFailed");

        } else if (36 == taskId) {
            Log.w(TAG, "TASK_CONFIG onTaskFailed");

        }else if (100 == taskId) {
            getConfigByApi();
            TraceLog.w(TAG, "TASK_GET_GREEN_DAY_APPCONFIG onTaskFailed");
            return;
        }

        doErrorHandle(statusCode);
    }

    @Override
    public void startMainActivity() {
        // Finishes this activity, then starts MainActivity.
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
