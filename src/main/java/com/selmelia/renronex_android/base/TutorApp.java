/*
 * Abstract Application base whose subclass supplies an AppInitInfo. onCreate stores the singleton
 * and installs itself as the default uncaught exception handler. It then configures the API core
 * and brand from AppInitInfo and starts analytics with the install channel. After that it sets the
 * font, loads native libraries, and starts image loading and sharing. It keeps a list of live
 * activities that exit() finishes on a crash, and it serves a ReactNativeHost with fixed packages
 * and a developer mode taken from AppInitInfo.
 */
package com.selmelia.renronex_android.base;

import android.app.Activity;
import android.support.multidex.MultiDexApplication;

import cn.sharesdk.framework.ShareSDK;

import com.AlexanderZaytsev.RNI18n.RNI18nPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.selmelia.sessionroommodule.Connection;
import com.selmelia.siena.course.LiveClass;
import com.selmelia.renronex_android.utils.ChannelUtil;
import com.selmelia.renronex_android.utils.TrackUtils;
import com.selmelia.renronex_android.utils.TypefaceUtil;
import com.obleno.MobileApi;
import com.umeng.analytics.MobclickAgent;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.CoreManager;
import com.ralbevo.androidcore.utils.TraceLog;
import com.selvilia.reactNative.jsModule.CustomReactPackage;
import com.selvilia.utils.FrescoSettingKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class  TutorApp extends MultiDexApplication implements Thread.UncaughtExceptionHandler, ReactApplication {

    private static final String TAG = TutorApp.class.getSimpleName();

    private static TutorApp app;
    private String mChannel = "test";
    public static final String TAppPkg = "com.selmelia.new.tutormobilejr";
    public static final String VAppPkg = "com.ralbevo.vipmobilejr";

    /**
     * Plain holder returned by getAppInitInfo. In this class only applicationId, apiHostEnv,
     * brandId, buglyId and reactNaviteMode are read.
     */
    public static class AppInitInfo{

        public String applicationId;
        public String appName;
        public String fromWhere;
        public int apiHostEnv;
        public int brandId;
        public String buglyId;
        public String umengKey;
        public int ic_launcher;
        public boolean reactNaviteMode;
        public String zhugeKey;
    }

    /**
     * Called several times in setEnv and by the React host, so it must give the same values each
     * time and work from onCreate onward.
     */
    public abstract AppInitInfo getAppInitInfo();

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance() returns this app for the rest of onCreate.
        app = this;
        Thread.setDefaultUncaughtExceptionHandler(this);
        setEnv();

        initTrack();

        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Montserrat-Regular.ttf");

        // SoLoader loads the native libraries that React Native needs, so it must run before the
        // ReactNativeHost creates its instance.
        SoLoader.init(this, false);

        FrescoSettingKt.initFresco();
        ShareSDK.initSDK(this);
    }

    private void initTrack() {
        // The channel found here replaces the default test value, and it is passed to the
        // analytics config and logged.
        mChannel = ChannelUtil.getChannel(this, ChannelUtil.getChannelName(this));
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", mChannel);
        MobclickAgent.startWithConfigure(config);
        TraceLog.i(" initTrack Channel = " + mChannel);
        TrackUtils.initmlsf(this);
    }

    private ArrayList<Activity> activityList;

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        ex.printStackTrace();
        BugReportManager.getsInstance().postCatchedException(ex, thread);
        TraceLog.e(TAG," uncaughtException  exit app ");
        exit();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The list is created on first add. Activities must add and remove themselves; otherwise
     * exit() cannot finish them, or the list keeps holding finished ones.
     */
    public void addActivity(Activity a) {
        if (activityList == null) activityList = new ArrayList<>();
        activityList.add(a);
    }

    public void removeActivity(Activity a) {
        if (activityList != null) activityList.remove(a);
    }

    public void exit() {
        if (activityList == null) return;
        for (Activity a : activityList) {
            a.finish();
        }
    }

    public static TutorApp getInstance() {
        return app;
    }

    public void setEnv() {
        // The Connection and LiveClass versions are read here and passed to CoreManager along with
        // the host environment and ids.
        CoreManager.init(this, getAppInitInfo().apiHostEnv, getAppInitInfo().applicationId,getAppInitInfo().buglyId, Connection.readVersion(), LiveClass.readVersion());
        CoreManager.setDefaultBrandId(String.valueOf(getAppInitInfo().brandId));
        CoreManager.setRetrofitLog(true);
        MobileApi.getInstance(this).setBrandId(Integer.toString(getAppInitInfo().brandId));
    }

    /**
     * Stays null unless a subclass assigns it, so getSupportBrandId can return null.
     */
    protected static List<Integer> brandIdList;
    public List<Integer> getSupportBrandId(){
        return brandIdList;
    }

    /**
     * Developer support follows reactNaviteMode, and getPackages registers the main, custom and
     * RNI18n packages, in that order.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {

        @Override
        public boolean getUseDeveloperSupport() {
            return getAppInitInfo().reactNaviteMode;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            TraceLog.i();
            return Arrays.asList(new MainReactPackage(),
                    new CustomReactPackage(),
                    new RNI18nPackage()
            );
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        TraceLog.i();
        return mReactNativeHost;
    }
}
