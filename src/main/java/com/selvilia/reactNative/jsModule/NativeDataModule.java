/*
 * Answers a React Native request for app data. It fills a NativeData from the app settings, user
 * info and host manager, then passes the Gson JSON string to the JavaScript callback.
 */
package com.selvilia.reactNative.jsModule;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.google.gson.Gson;
import com.selmelia.renronex_android.base.TutorApp;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.common.TutorSetting;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import com.ralbevo.core.common.LangSetting;

/**
 * RN获取原生数据的模块
 */

@ReactModule(name = NativeDataModule.NAME)
public class NativeDataModule extends ReactContextBaseJavaModule {
    public static final String NAME = "NativeDataModule";

    public NativeDataModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * RN调用原生的返回方法
     */
    @ReactMethod
    public void getAppData(Callback successBack) {
        NativeData nativeData = new NativeData();
        TutorSetting tutorSetting = TutorSetting.getInstance(TutorApp.getInstance());
        // Set from the app init info first so a value exists without user info; the user's own
        // brandId replaces it when user info is present.
        nativeData.setBrandId(TutorApp.getInstance().getAppInitInfo().brandId);
        if (tutorSetting.getUserInfo() != null) {
            nativeData.setClientSn(tutorSetting.getUserInfo().getClientSn());
            nativeData.setBrandId(tutorSetting.getUserInfo().getBrandId());
            nativeData.setUserName(tutorSetting.getUserInfo().getEnglishName());
        }
        // The language comes from the init brandId, not from any brandId the user info set above.
        nativeData.setLanguage(LangSetting.getLangId(TutorApp.getInstance().getAppInitInfo().brandId));
        nativeData.setVersion(RenroNexUtils.getAppVersion(TutorApp.getInstance()));
        nativeData.setGreenDayHost(HostManager.getInstance().getApiHost(2));
        nativeData.setMobHost(HostManager.getInstance().getApiHost(1));
        Gson gson = new Gson();
        //相当于原生代码回调JS
        successBack.invoke(gson.toJson(nativeData));
    }


}
