package com.selmelia.getuilibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import backend.Backend;
import backend.PushArea;
import com.igexin.sdk.PushService;
import com.selmelia.getuilibrary.service.GetuiPushService;
import com.selvilia.view.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/**
 * Push through the Getui stand-in: the client id it hands the app is registered with the push server, the class
 * reminder channel is switched on, and a message it delivers becomes a notification that opens the app.
 */
@RunWith(RobolectricTestRunner.class)
public class GetuiPushTest {

    @Test
    public void clientIdIsRegisteredAndMessageShowsNotificationOpeningTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushArea push = Backend.start().area(PushArea.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as MainActivity.initPush sets it up for a signed-in user
        PushConfigSetting setting = new PushConfigSetting.Builder()
                .setLang("zh-cn").setBrandId("5").setIsStage(false).setDeviceId("device-1").setAppVersion("")
                .setClientSn("1001").setPackageName(app.getPackageName()).setResultActivity("com.selvilia.view.main.MainActivity")
                .setSmallIcon(com.selmelia.renronex_android.R.drawable.notification_icon)
                .setLargeIcon(com.selmelia.renronex_android.R.mipmap.ic_launcher)
                .setPushToDeviceOs("Android").setPushServerKey("PRODUCTION_PUSH_SERVER_KEY").initPushSetting();
        PushManager.getInstance().initialize(activity, setting);
        runStartedServices(app);

        String clientId = setting.getGetuiToken();
        PushArea.Token token = await(() -> push.tokens.get(clientId));
        assertEquals("1001", token.clientSn);
        assertEquals("Getui", token.platform);
        assertEquals("device-1", token.deviceId);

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

    private static <T> T await(java.util.concurrent.Callable<T> value) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            T found = value.call();
            if (found != null) return found;
        }
        throw new AssertionError("the push server got nothing");
    }
}
