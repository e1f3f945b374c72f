/*
 * Gives the base application class its start-up settings, taken from the build constants plus the
 * launcher icon and app name resources.
 */
package com.ralbevo.vipmobilevjr;

import com.selmelia.renronex_android.base.TutorApp;

import java.util.ArrayList;

public class VJrApplication extends TutorApp {

    @Override
    public TutorApp.AppInitInfo getAppInitInfo() {
        AppInitInfo appInitInfo = new AppInitInfo();
        appInitInfo.applicationId=BuildConfig.APPLICATION_ID;
        appInitInfo.apiHostEnv=BuildConfig.apiHostEnv;
        appInitInfo.buglyId=BuildConfig.buglyId;
        appInitInfo.umengKey=BuildConfig.umengKey;
        appInitInfo.zhugeKey=BuildConfig.zhugeKey;
        appInitInfo.brandId=BuildConfig.brandId;
        appInitInfo.ic_launcher= R.mipmap.ic_launcher;
        appInitInfo.appName=getBaseContext().getString(R.string.app_name);
        appInitInfo.reactNaviteMode=BuildConfig.reactNaviteMode;
        // The shared static brand list is replaced with a fresh one holding only this build's
        // brand, so repeated calls reset it instead of adding to it.
        TutorApp.brandIdList = new ArrayList<>();
        TutorApp.brandIdList.add(appInitInfo.brandId);
        return appInitInfo;
    }
}
