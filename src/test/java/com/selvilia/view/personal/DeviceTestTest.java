package com.selvilia.view.personal;

import static com.selmelia.renronex_android.ClassScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import backend.UserArea;
import com.ralbevo.androidcore.utils.CoreManager;
import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.renronex_android.DetailActivity;
import com.selvilia.mvp.BaseMVPActivity;
import com.selvilia.view.login.LoginActivity;
import com.selvilia.view.main.MainActivity;
import com.selvilia.view.personal.noviceArea.devicetest.EnvDeviceHelper;

import com.selmelia.renronex_android.R;
import com.selvilia.view.personal.noviceArea.devicetest.EvnDeviceTestFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The device test, from the main screen's prompt: record and hear the microphone, then see the camera; all three answered yes completes it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTestTest {

    @After
    public void signOut() {
        UserDataUtils.clear();
        CoreManager.clearUserData();
    }

    @Test
    public void recordPlayAndCameraCheckedCompleteTheTest() throws Exception {
        Backend.start();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) login.findViewById(R.id.accountEditText)).setText(UserArea.KNOWN_ACCOUNT);
        ((TextView) login.findViewById(R.id.passwordEditText)).setText(UserArea.KNOWN_PASSWORD);
        login.findViewById(R.id.loginButton).performClick();
        await(() -> UserDataUtils.Companion.isLogin());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // the main screen asks a student who never ran the test to run it now
        Dialog prompt = await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView msg = dialog.findViewById(R.id.msg);
                if (msg != null && main.getString(R.string.subscribe_class_reserve_done_remind_testing).equals(msg.getText().toString())) return dialog;
            }
            return null;
        });
        prompt.findViewById(R.id.btn_ok).performClick();
        Intent detail = await(() -> shadowOf(main).getNextStartedActivity());
        BaseMVPActivity activity = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        EvnDeviceTestFragment test = (EvnDeviceTestFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentFragment);
        assertFalse("asked once", EnvDeviceHelper.checkNeedTest());

        test.idleView.findViewById(R.id.device_idle_start).performClick();
        test.recordView.findViewById(R.id.record_btn).performClick();
        await(() -> test.recordView.findViewById(R.id.stop_record_btn).getVisibility() == View.VISIBLE);
        test.recordView.findViewById(R.id.stop_record_btn).performClick();
        test.playView.findViewById(R.id.play_ok_btn).performClick();
        test.cameraView.findViewById(R.id.camera_ok_btn).performClick();

        assertTrue(test.envDevicePresenter.getRecordResult());
        assertTrue(test.envDevicePresenter.getPlayResult());
        assertTrue(test.envDevicePresenter.getCameraResult());
        assertEquals("the failed page is not shown", null, test.failedView.getParent());
    }
}
