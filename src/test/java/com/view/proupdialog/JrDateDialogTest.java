package com.view.proupdialog;

import static com.selmelia.renronex_android.ClassScreens.add;
import static com.selmelia.renronex_android.ClassScreens.alert;
import static com.selmelia.renronex_android.ClassScreens.await;
import static com.selmelia.renronex_android.ClassScreens.confirmAlert;
import static com.selmelia.renronex_android.ClassScreens.host;
import static com.selmelia.renronex_android.ClassScreens.shown;
import static com.selmelia.renronex_android.ClassScreens.shows;
import static com.selmelia.renronex_android.ClassScreens.signIn;
import static com.selmelia.renronex_android.ClassScreens.showMonthOf;
import static com.selmelia.renronex_android.ClassScreens.signOut;
import static com.selmelia.renronex_android.ClassScreens.tap;
import static com.selmelia.renronex_android.ClassScreens.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import backend.Backend;
import backend.BookingArea;
import backend.Client;
import backend.OxfordArea;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseAppCompatActivity;
import com.selmelia.renronex_android.schedule.ScheduleFragment;
import com.selmelia.renronex_android.utils.CalendarUtils;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A missed Oxford class made up from the schedule: the date dialog asks for a time, then books the class at it. */
@RunWith(RobolectricTestRunner.class)
public class JrDateDialogTest {
    @After
    public void tearDown() {
        signOut();
    }

    @Test
    public void aMissedOxfordClassIsMadeUpAtTheTimePicked() throws Exception {
        Client amy = signIn();
        BookingArea.Booking missed = Backend.start().area(OxfordArea.class).plan(amy).get(0);
        BaseAppCompatActivity activity = host();
        ScheduleFragment schedule = add(activity, ScheduleFragment.newInstance());
        shown(activity, ScheduleFragment.class);
        showMonthOf(schedule, missed);
        RecyclerView list = schedule.getView().findViewById(R.id.recyclerViewSchedule);
        View row = await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), missed.title)) return list.getChildAt(i);
            }
            return null;
        });
        tap(row.findViewById(R.id.btn_miss_lesson));
        Dialog dialog = await(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.findViewById(R.id.gv_time) != null ? shown : null;
        });
        tap(dialog.findViewById(R.id.btn_ok));
        assertEquals("no time picked", activity.getString(R.string.change_pls_select_time), alert());
        confirmAlert();

        GridView times = (GridView) dialog.findViewById(R.id.gv_time);
        View ten = text(times, "10:00");
        times.performItemClick(ten, times.getPositionForView(ten), 0);
        tap(dialog.findViewById(R.id.btn_ok));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        assertEquals(activity.getString(R.string.repeat_msg_ok) + CalendarUtils.getBookChangeTimeStr(activity, tomorrow.getTimeInMillis()), alert());
        assertEquals("the make-up class", missed.title, Backend.start().area(BookingArea.class).booking(amy.clientSn, tomorrow.getTimeInMillis()).title);
    }
}
