package com.selvilia.view.personal;

import static com.selvilia.view.personal.LearnGoalsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import com.selvilia.mvp.BaseMVPActivity;
import android.view.View;

import com.selmelia.renronex_android.R;
import com.selvilia.view.personal.noviceArea.devicetest.EvnDeviceTestFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The device test: record and hear the microphone, then see the camera; all three answered yes completes it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTestTest {

    @Test
    public void recordPlayAndCameraCheckedCompleteTheTest() throws Exception {
        BaseMVPActivity activity = Robolectric.setupActivity(BaseMVPActivity.class);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        EvnDeviceTestFragment test = new EvnDeviceTestFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, test).commitNow();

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
