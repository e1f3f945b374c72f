/*
 * Base activity that traces each lifecycle callback and reports resume and pause to Umeng
 * analytics. It owns one lazily created loading dialog, which every show and dismiss call reuses.
 * Error statuses are copied into a StatusCode and handed to the inherited doErrorHandle. Fragments
 * built on BaseMVPFragment route their dialog and error calls here.
 */
package com.selvilia.mvp;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.selmelia.renronex_android.base.BaseAppCompatActivity;
import com.selmelia.renronex_android.base.TutorApp;
import com.dorvonex.base.StatusCode;
import com.umeng.analytics.MobclickAgent;
import com.ralbevo.androidcore.apisdk.http.Entry;
import com.ralbevo.androidcore.utils.TraceLog;
import com.ralbevo.core.R;

public class BaseMVPActivity extends BaseAppCompatActivity implements IBaseMVPView {
    /**
     * Created on the first showLoadingDialog call and kept afterwards, so dismissing only hides it
     * and later calls reuse it with updated settings.
     */
    private ProgressDialog progress = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        TraceLog.i();
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        TraceLog.i();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        TraceLog.i();
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause, and both must run for this activity's
        // analytics session to be tracked.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        TraceLog.i(this.getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        TraceLog.i();
        super.onStop();
    }

    @Override
    protected void onPause() {
        TraceLog.i();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean isProgressShowing() {
        return progress != null && progress.isShowing();
    }

    @Override
    public void showLoadingDialog() {
        TraceLog.i();
        // On first use the dialog is shown before setContentView, so its own creation step has
        // already run and the loading layout replaces the default one instead of being overwritten
        // by it.
        if (progress == null) {

            progress = new ProgressDialog(this, R.style.ProgressDialogTheme);
            //加入try防闪退
            try {
                progress.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
        // Runs on every call, so a dialog last made cancelable by the boolean overload becomes
        // non-cancelable again.
        progress.setCancelable(false);
        progress.setContentView(R.layout.progressdialog_loading);
        try {
            progress.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showLoadingDialog(boolean isCancelable) {
        TraceLog.i();
        if (progress == null) {
            progress = new ProgressDialog(this, R.style.ProgressDialogTheme);
            //加入try防闪退
            try {
                progress.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
        progress.setCancelable(isCancelable);
        progress.setContentView(R.layout.progressdialog_loading);
        // Only this overload makes the window background fully transparent, because color 0 has
        // zero alpha.
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        try {
            progress.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // Keeps the instance so the next show reuses it, and does nothing before the first show.
        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    /**
     * 获取TutorApp
     */
    @Override
    public TutorApp getAppInstance() {
        return TutorApp.getInstance();
    }



    @Override
    public void showError(Entry.Status status) {
        // Both error methods build the same StatusCode from the status code and message, then
        // leave display to doErrorHandle. A null status throws at getCode.
        StatusCode statusCode = new StatusCode(this);
        statusCode.code = status.getCode();
        statusCode.msg = status.getMsg();
        doErrorHandle(statusCode);

    }


    @Override
    public void showErrorCode(Entry.Status status) {
        StatusCode statusCode = new StatusCode(this);
        statusCode.code = status.getCode();
        statusCode.msg = status.getMsg();
        doErrorHandle(statusCode);
    }

    @Override
    public void showDefaultError() {
    }

    public void showToast(@NonNull String title) {
        Toast.makeText(this, title, Toast.LENGTH_SHORT).show();
    }

    public void showToastCenter(@NonNull String title) {
        Toast t = Toast.makeText(this, title, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }
}
