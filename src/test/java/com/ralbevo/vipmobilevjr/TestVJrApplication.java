package com.ralbevo.vipmobilevjr;

import android.hardware.Camera;
import backend.Backend;
import com.selmelia.renronex_android.local_calendar.CalendarProviderStandIn;
import com.tencent.bugly.crashreport.CrashReport;
import org.robolectric.shadows.ShadowCamera;

/**
 * The application of the tests and the start command (robolectric.properties): the app's own VJrApplication, started
 * after the backend stand-in is up and the app is pointed at it, so no run reaches an address the code names. After
 * the app's start, Bugly's crash monitor is closed (CrashReport.closeCrashReport): Bugly posts each crash it catches
 * to a fixed address that no setting moves. Robolectric gives the package no native library folder, which SoLoader
 * reads: it gets an empty one. The device's calendar provider, where the app writes its booked classes, is a stand-in.
 * The device has a front camera (the TM+ room's video).
 */
public class TestVJrApplication extends VJrApplication {
    @Override
    public void onCreate() {
        try {
            Backend.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        CalendarProviderStandIn.install();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        getApplicationInfo().nativeLibraryDir = getDir("lib", MODE_PRIVATE).getPath();
        super.onCreate();
        CrashReport.closeCrashReport();
    }
}
