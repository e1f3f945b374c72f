package com.selmelia.renronex_android.demo.reservation;

import static com.selmelia.renronex_android.ClassScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obleno.common.data.DemoPlanData;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseAppCompatActivity;
import com.selvilia.dataBean.home.MainPageInfoData;
import com.selvilia.view.main.home.HomeFixture;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Booking the trial class as the home page's trial card opens it: DemoReservationFragment (a day's slots,
 * Session/Demo/getDemoPlan), then DemoReservationConfirmFragment (the English level, Session/Demo/bookDemo).
 */
@RunWith(RobolectricTestRunner.class)
public class BookTrialClassTest {

    @After
    public void signOut() {
        HomeFixture.signOut();
    }

    private BaseAppCompatActivity activity;

    private View viewOf(Class<?> fragment) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(fragment.getSimpleName());
        return f == null ? null : f.getView();
    }

    /** Picks the first bookable slot of the days offered, books it as a good speaker; returns the slot's time. */
    private long bookFirstFreeSlot() throws Exception {
        activity.showDialogFragment(DemoReservationFragment.class.getSimpleName(), DemoReservationFragment.newInstance());
        await(() -> viewOf(DemoReservationFragment.class) != null);
        View reservation = viewOf(DemoReservationFragment.class);
        ViewGroup days = reservation.findViewById(R.id.layTabDates);
        RecyclerView sessions = reservation.findViewById(R.id.recyclerViewSession);
        AtomicReference<View> free = new AtomicReference<>();
        for (int day = 0; day < days.getChildCount() && free.get() == null; day++) {
            View tab = days.getChildAt(day);
            if (day > 0) tab.performClick();
            String date = dayOf(((DemoReservationFragment.DateEntity) tab.getTag()).timeMs);
            await(() -> sessions.getChildCount() > 0 && date.equals(dayOf(((DemoPlanData.DataBean)
                    sessions.getChildAt(0).findViewById(R.id.txtSessionTime).getTag()).getStartTime())));
            for (int i = 0; i < sessions.getChildCount(); i++) {
                View slot = sessions.getChildAt(i).findViewById(R.id.txtSessionTime);
                if (slot.isEnabled()) {
                    free.set(slot);
                    break;
                }
            }
        }
        assertNotNull("no bookable slot in the days offered", free.get());
        long time = ((DemoPlanData.DataBean) free.get().getTag()).getStartTime();
        free.get().performClick();
        reservation.findViewById(R.id.txtNext).performClick();

        await(() -> viewOf(DemoReservationConfirmFragment.class) != null);
        View confirm = viewOf(DemoReservationConfirmFragment.class);
        confirm.findViewById(R.id.layoutGood).performClick();
        confirm.findViewById(R.id.txtYes).performClick();
        return time;
    }

    private static String dayOf(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date(time));
    }

    private String alertMessage() throws Exception {
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        return ((TextView) alert.findViewById(R.id.msg)).getText().toString();
    }

    @Test
    public void aBookedTrialClassShowsOnTheHomePage() throws Exception {
        HomeFixture.signIn(3);
        activity = Robolectric.buildActivity(BaseAppCompatActivity.class).setup().get();

        long time = bookFirstFreeSlot();

        assertEquals(activity.getString(R.string.txt_demo_reservation_confirm_successful_title), alertMessage());
        MainPageInfoData.DataBean.DemoInfoBean demo = HomeFixture.mainPage().getDemoInfo();
        assertEquals(2, demo.getDemoStatus());
        assertEquals(time, demo.getDemoStartDate());
    }

    @Test
    public void closedAtOnceTheScreenLeavesItsFirstDayUnpicked() throws Exception {
        HomeFixture.signIn(3);
        activity = Robolectric.buildActivity(BaseAppCompatActivity.class).setup().get();
        DemoReservationFragment reservation = DemoReservationFragment.newInstance();
        activity.showDialogFragment(DemoReservationFragment.class.getSimpleName(), reservation);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(reservation.getView());

        reservation.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the first day's pick, 512 ms after the opening
        assertFalse(reservation.isAdded());
    }

    @Test
    public void aSecondTrialClassIsRefusedWithTheAppsMessage() throws Exception {
        HomeFixture.signIn(3);
        activity = Robolectric.buildActivity(BaseAppCompatActivity.class).setup().get();
        bookFirstFreeSlot();
        alertMessage();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_center).performClick();
        ShadowDialog.reset();

        bookFirstFreeSlot();

        assertEquals(activity.getString(R.string.txt_demo_error_duplication), alertMessage());
    }
}
