package com.selmelia.getuilibrary;

import static com.selmelia.renronex_android.ClassScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import backend.Backend;
import backend.Client;
import backend.PushArea;
import com.selmelia.business.module.startup.StartUtils;
import com.selmelia.renronex_android.ClassScreens;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.AppSetting;
import com.igexin.sdk.PushService;
import com.selmelia.getuilibrary.service.GetuiPushService;
import com.selvilia.view.main.MainActivity;
import com.selvilia.view.splash.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

/**
 * Push through the Getui stand-in: once she signs in, the main screen sets push up and the client id Getui hands the
 * app is registered with the push server for her; the class reminder channel is switched on, and a message Getui
 * delivers becomes a notification that opens the app.
 */
@RunWith(RobolectricTestRunner.class)
public class GetuiPushTest {

    @After
    public void signOut() {
        ClassScreens.signOut();
    }

    @Test
    public void clientIdIsRegisteredAndMessageShowsNotificationOpeningTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushArea push = Backend.start().area(PushArea.class);
        push.tokens.clear();
        Client amy = ClassScreens.signIn();
        Intent main = shadowOf(app).getNextStartedActivity(); // the sign-in screen opens the main screen
        Robolectric.buildActivity(MainActivity.class, main).setup();
        runStartedServices(app);

        PushArea.Token token = await(() -> push.tokens.isEmpty() ? null : push.tokens.values().iterator().next());
        assertEquals(amy.clientSn, token.clientSn);
        assertEquals("Getui", token.platform);
        assertEquals(StartUtils.Companion.getDeviceId(), token.deviceId);

        PushManager.getInstance().updateAllChannel("remindClass", true);
        await(() -> token.channels.get("remindClass"));

        // Getui's cloud transmits a message to this client while the app is not in front
        app.startService(new Intent(app, GetuiPushService.class).setAction(PushService.ACTION_TRANSMIT)
                .putExtra(PushService.EXTRA_PAYLOAD, "{\"message\":\"Your class starts in 10 minutes\",\"sessionSn\":\"S42\"}"
                        .getBytes(StandardCharsets.UTF_8)));
        runStartedServices(app);

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(111);
        assertNotNull("no notification", notification);
        assertEquals("Your class starts in 10 minutes", shadowOf(notification).getContentText().toString());
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals("S42", opened.getStringExtra("sessionSn"));
    }

    @Test
    public void aClassReminderSwitchedOffAndOnInTheSettingsSetsItsChannelAndStaysAsSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushArea push = Backend.start().area(PushArea.class);
        push.tokens.clear();
        ClassScreens.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        runStartedServices(app);
        PushArea.Token token = await(() -> push.tokens.isEmpty() ? null : push.tokens.values().iterator().next());
        String nextTime = main.getString(R.string.test_next_time); // the device test she is asked to take first
        Dialog deviceTest = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && ClassScreens.shows(d.getWindow().getDecorView(), nextTime)).findFirst().get();
        ClassScreens.tap(ClassScreens.text(deviceTest.getWindow().getDecorView(), nextTime));

        ClassScreens.tap(ClassScreens.text(main.findViewById(R.id.navigationActionBar), main.getString(R.string.personal_title)));
        ClassScreens.tap(await(() -> main.findViewById(R.id.imgSetting)));
        CompoundButton oneHour = await(() -> main.getSupportFragmentManager().findFragmentByTag("SettingFragment"))
                .getView().findViewById(R.id.switchOneHourNotify);
        String channel = AppSetting.getInstance(app).getChannelKeyOneHour();
        ClassScreens.tap(oneHour);
        await(() -> Boolean.FALSE.equals(token.channels.get(channel)));
        settle(); // the push server's answer reaches the settings
        assertFalse(oneHour.isChecked());

        ClassScreens.tap(oneHour);
        await(() -> token.channels.get(channel));
        settle();
        assertTrue(oneHour.isChecked());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++, Thread.sleep(20)) shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the services that the app and the Getui stand-in started, as the system would. */
    @SuppressWarnings("unchecked")
    private static void runStartedServices(Application app) throws Exception {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().handleIntent();
            } else {
                Robolectric.buildService((Class<? extends Service>) type, intent).create().startCommand(0, 1);
            }
        }
    }
}
