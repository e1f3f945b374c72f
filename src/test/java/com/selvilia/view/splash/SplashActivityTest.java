package com.selvilia.view.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import backend.Backend;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import backend.StartArea;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.GreenDayAppConfigData;
import com.selmelia.business.module.startup.StartUtils;
import com.selmelia.renronex_android.R;
import com.selvilia.view.login.LoginActivity;
import com.selvilia.view.main.MainActivity;
import com.selvilia.view.main.home.HomeFragment;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the launcher as Android does and runs the main looper until it opens something or closes. */
    private SplashActivity launch() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        for (long end = System.currentTimeMillis() + 20000; !splash.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return splash;
    }

    @Test
    public void launcherRunsTheStartUpAgainstTheBackendThenOpensTheMainScreenOnTheHomeTab() throws Exception {
        Backend backend = Backend.start();

        SplashActivity splash = launch();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the launcher opened nothing", next);
        assertEquals("com.selvilia.view.main.MainActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(backend.area(StartArea.class).devices.contains(StartUtils.Companion.getDeviceId()));
        assertEquals("Lobby Class", StartUtils.Companion.getNameBySessionType(99));
        GreenDayAppConfigData.DataBean appConfig = TutorSetting.getInstance(app)
                .getObject(GreenDayAppConfigData.DataBean.class.getSimpleName(), GreenDayAppConfigData.DataBean.class);
        assertEquals(backend.url() + "/h5/", appConfig.getH5Host());
        assertFalse(appConfig.getAPIToken().isEmpty());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the main screen opens on the Home tab",
                main.getSupportFragmentManager().findFragmentById(R.id.contentFragment) instanceof HomeFragment);
        ViewGroup tabs = main.findViewById(R.id.layoutView);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick(); // Personal, a tab that needs sign-in
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startUpThatCannotReachTheBackendShowsWhyAndCloses() throws Exception {
        Backend backend = Backend.start();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        HostManager.getInstance().setHost("http://127.0.0.1:" + closedPort + Backend.VIP);
        try {
            SplashActivity splash = launch();

            assertTrue(splash.isFinishing());
            assertNull(shadowOf(app).getNextStartedActivity());
            assertNotNull(ShadowToast.getTextOfLatestToast());
        } finally {
            HostManager.getInstance().setHost(backend.url() + Backend.VIP);
        }
    }
}
