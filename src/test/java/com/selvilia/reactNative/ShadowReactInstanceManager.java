package com.selvilia.reactNative;

import com.facebook.react.ReactInstanceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plain stand-in for React Native's engine under Robolectric: the JavaScript engine and the native bridge
 * (libreactnativejni, JSC) cannot load on the JVM, so no React context is made. A React Native screen
 * (FeedbackAcvity) opens empty and Back closes it, as React Native does while it has no context.
 */
@Implements(value = ReactInstanceManager.class, isInAndroidSdk = false)
public class ShadowReactInstanceManager {
    @Implementation
    protected void createReactContextInBackground() {
    }
}
