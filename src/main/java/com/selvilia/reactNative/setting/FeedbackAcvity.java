package com.selvilia.reactNative.setting;

import com.facebook.react.ReactActivity;

/**
 * 意见反馈：React Native 页面（bundle 中注册的 Feedback 组件）
 */
public class FeedbackAcvity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "Feedback";
    }
}
