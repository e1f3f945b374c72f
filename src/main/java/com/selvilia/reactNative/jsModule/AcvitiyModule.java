/*
 * Exposes to React Native JavaScript a native method that finishes whichever activity is currently
 * in front of the bridge.
 */
package com.selvilia.reactNative.jsModule;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.ralbevo.androidcore.utils.TraceLog;

/**
 * RN调用的acvitiy方法
 */

@ReactModule(name = "NativeDataModule")
public class AcvitiyModule extends ReactContextBaseJavaModule {
    public static final String NAME = "AcvitiyModule";

    public AcvitiyModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * JavaScript uses the name returned here to look up this module.
     */
    @Override
    public String getName() {
        return NAME;
    }


    /**
     * 关闭当前Activity
     */
    @ReactMethod
    public void finish() {
        TraceLog.i();
        // This is null when no activity is attached to the React context, and then the call only
        // logs.
        Activity activity = getCurrentActivity();
        if(null!=activity){
            TraceLog.i(activity.getLocalClassName());
            activity.finish();
        }
    }
}
