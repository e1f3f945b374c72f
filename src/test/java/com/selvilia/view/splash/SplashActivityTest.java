package com.selvilia.view.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import backend.Backend;
import backend.StartArea;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.GreenDayAppConfigData;
import com.selmelia.business.module.startup.StartUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherRunsTheStartUpAgainstTheBackendThenOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend backend = Backend.start();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }

        assertNotNull("the launcher opened nothing", next);
        assertEquals("com.selvilia.view.main.MainActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(backend.area(StartArea.class).devices.contains(StartUtils.Companion.getDeviceId()));
        assertEquals("Lobby Class", StartUtils.Companion.getNameBySessionType(99));
        GreenDayAppConfigData.DataBean appConfig = TutorSetting.getInstance(app)
                .getObject(GreenDayAppConfigData.DataBean.class.getSimpleName(), GreenDayAppConfigData.DataBean.class);
        assertEquals(backend.url() + "/h5/", appConfig.getH5Host());
        assertFalse(appConfig.getAPIToken().isEmpty());
    }
}
