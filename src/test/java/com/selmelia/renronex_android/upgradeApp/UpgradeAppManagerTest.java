package com.selmelia.renronex_android.upgradeApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import backend.StartArea;
import com.selmelia.renronex_android.R;
import com.selvilia.view.main.MainActivity;
import com.selvilia.view.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * An upgrade offered by System/Config/GetAPPSetting: the optional prompt can be declined, the forced one cannot;
 * accepting downloads the package through DownloadManager and DownLoadCompleteReceiver hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSystemDownloadManager.class)
public class UpgradeAppManagerTest {
    private String latest;
    private String minimum;

    @Before
    public void keepVersions() throws Exception {
        StartArea start = Backend.start().area(StartArea.class);
        latest = start.latestVersion;
        minimum = start.minimumVersion;
    }

    @After
    public void restoreVersions() throws Exception {
        StartArea start = Backend.start().area(StartArea.class);
        start.latestVersion = latest;
        start.minimumVersion = minimum;
    }

    @Test
    public void optionalUpgradeIsDownloadedAndInstalled() throws Exception {
        Dialog prompt = offerUpgrade("2.2.0", "2.0.0");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.upgrade_msg_tip), text(prompt, R.id.msg));
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.btn_cancel).getVisibility());

        prompt.findViewById(R.id.btn_ok).performClick();

        assertInstalled("2.2.0");
    }

    @Test
    public void forcedUpgradeCannotBeClosedAndShowsDownloadProgress() throws Exception {
        Dialog prompt = offerUpgrade("2.3.0", "2.3.0");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.upgrade_msg_compel_tip), text(prompt, R.id.msg));
        assertEquals(View.GONE, prompt.findViewById(R.id.close).getVisibility());
        assertEquals(View.GONE, prompt.findViewById(R.id.btn_layout).getVisibility());
        assertFalse(shadowOf(prompt).isCancelable());

        prompt.findViewById(R.id.btn_ok_center).performClick();

        assertInstalled("2.3.0");
        // the app queries the download's progress every 100 ms: read the dialog once its next query has run
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertEquals(100, ((ProgressDialog) progress).getProgress());
    }

    /** The backend offers a newer version; the app starts, and its main screen checks for an upgrade as it resumes. */
    private static Dialog offerUpgrade(String latest, String minimum) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartArea start = Backend.start().area(StartArea.class);
        start.latestVersion = latest;
        start.minimumVersion = minimum;
        // the launcher's start-up reads the app settings (System/Config/GetAPPSetting), then opens the main screen
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the start-up did not finish", next);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        for (Dialog prompt : ShadowDialog.getShownDialogs()) {
            if (prompt.isShowing() && prompt.findViewById(R.id.btn_ok_center) != null) return prompt; // the standard dialog
        }
        throw new AssertionError("no upgrade prompt");
    }

    /** The installer is opened on the downloaded package, which is the offered version. */
    private static void assertInstalled(String version) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent install = null;
        for (long end = System.currentTimeMillis() + 10000; install == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the installer was not opened", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (ZipInputStream apk = new ZipInputStream(new FileInputStream(new File(install.getData().getPath())))) {
            ZipEntry entry = apk.getNextEntry();
            assertEquals("assets/version.txt", entry.getName());
            assertEquals(version, new String(readAll(apk), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(ZipInputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
