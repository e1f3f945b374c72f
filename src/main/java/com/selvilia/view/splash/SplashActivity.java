package com.selvilia.view.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.obleno.MobileApi;
import com.obleno.common.TutorSetting;
import com.ralbevo.androidcore.apisdk.http.Entry;
import com.ralbevo.androidcore.utils.TraceLog;
import com.ralbevo.core.common.LangSetting;
import com.selmelia.business.module.base.IModelCallBack;
import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.business.module.startup.EffectiveContractUtils;
import com.selmelia.business.module.startup.GreenDayBodyUtils;
import com.selmelia.business.module.startup.StartUtils;
import com.selmelia.business.module.startup.StartupCallback;
import com.selmelia.renronex_android.base.TutorApp;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.selvilia.view.main.MainActivity;

/**
 * 启动页：track/start、config、App设置，登入用户再刷新合约，然后进入主页
 */
public class SplashActivity extends AppCompatActivity implements StartupCallback, TaskListener {

    private int brandId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        brandId = TutorApp.getInstance().getAppInitInfo().brandId;
        new StartUtils().startup(this, TutorSetting.getInstance(this).getLang(), brandId, this);
    }

    @Override
    public void onSetupGreenDayBody() {
        GreenDayBodyUtils.Companion.init(LangSetting.getLangId(brandId), brandId, 2, RenroNexUtils.getAppVersion(this));
    }

    @Override
    public void onSuccessful() {
        MobileApi.getInstance(this).getGreenDayAppConfig(this, RenroNexUtils.getAppVersion(this));
    }

    @Override
    public void onFail(Entry.Status status) {
        TraceLog.e(status.toString());
        Toast.makeText(this, status.getMsg(), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
        refreshContract();
    }

    @Override
    public void onTaskFailed(int taskId, StatusCode statusCode) {
        TraceLog.w("TASK_GET_GREEN_DAY_APPCONFIG onTaskFailed " + statusCode.code);
        refreshContract();
    }

    private void refreshContract() {
        if (!UserDataUtils.isLogin()) {
            startMainActivity();
            return;
        }
        EffectiveContractUtils.getContract(new IModelCallBack() {
            @Override
            public void onSuccessful() {
                startMainActivity();
            }

            @Override
            public void onFail(Entry.Status status) {
                TraceLog.e(status.toString());
                startMainActivity();
            }
        });
    }

    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
