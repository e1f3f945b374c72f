package com.selmelia.renronex_android.schedule;

import static com.selmelia.renronex_android.ClassScreens.add;
import static com.selmelia.renronex_android.ClassScreens.alert;
import static com.selmelia.renronex_android.ClassScreens.await;
import static com.selmelia.renronex_android.ClassScreens.extra;
import static com.selmelia.renronex_android.ClassScreens.history;
import static com.selmelia.renronex_android.ClassScreens.host;
import static com.selmelia.renronex_android.ClassScreens.shown;
import static com.selmelia.renronex_android.ClassScreens.shows;
import static com.selmelia.renronex_android.ClassScreens.signIn;
import static com.selmelia.renronex_android.ClassScreens.signOut;
import static com.selmelia.renronex_android.ClassScreens.tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.Client;
import backend.BookingArea;
import com.selmelia.renronex_android.ClassScreens;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseAppCompatActivity;
import com.selmelia.renronex_android.feedback.FeedbackFragment;
import com.selmelia.renronex_android.feedback.ReadFeedbackFragment;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleFragmentTest {
    private Client amy;
    private BaseAppCompatActivity activity;
    private ScheduleFragment schedule;

    @After
    public void tearDown() {
        signOut();
    }

    @Before
    public void setUp() throws Exception {
        amy = signIn();
        activity = host();
        schedule = add(activity, ScheduleFragment.newInstance());
        shown(activity, ScheduleFragment.class);
        loaded();
    }

    private BookingArea.Booking attended() {
        return history.get(0);
    }

    private BookingArea.Booking lastMonth() {
        return history.get(1);
    }

    private BookingArea.Booking missed() {
        return history.get(2);
    }

    /** Picks the month of the class in the month list, its classes loaded. */
    private void showMonthOf(BookingArea.Booking s) throws Exception {
        ClassScreens.showMonthOf(schedule, s);
        loaded();
    }

    /** Once the month's classes are in (the list no longer refreshing). */
    private void loaded() throws Exception {
        SwipeRefreshLayout refresh = schedule.getView().findViewById(R.id.swipeRefreshSchedule);
        await(() -> !refresh.isRefreshing() && !activity.isProgressShowing());
    }

    /** The row of the class in the list: its title and consultant. */
    private View row(BookingArea.Booking s) throws Exception {
        String consultant = s.consultantName;
        String title = s.title;
        RecyclerView list = schedule.getView().findViewById(R.id.recyclerViewSchedule);
        return await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (shows(row, title) && shows(row, consultant)) return row;
            }
            return null;
        });
    }

    private String status(BookingArea.Booking s) throws Exception {
        return ((TextView) row(s).findViewById(R.id.textStatus)).getText().toString();
    }

    @Test
    public void listsEachMonthsClassesWithWhetherTheStudentCame() throws Exception {
        showMonthOf(attended());
        assertEquals(activity.getString(R.string.attend), status(attended()));
        showMonthOf(missed());
        assertEquals(activity.getString(R.string.absent), status(missed()));
        showMonthOf(lastMonth());
        assertEquals(activity.getString(R.string.attend), status(lastMonth()));
    }

    @Test
    public void ratingFollowsTheClassState() throws Exception {
        showMonthOf(missed());
        tap(row(missed()).findViewById(R.id.buttonSessionEvaluation));
        assertEquals(activity.getString(R.string.sessionEvaluationAbsent), alert());
        activity.dismissAlertDialog();

        showMonthOf(lastMonth());
        tap(row(lastMonth()).findViewById(R.id.buttonSessionEvaluation));
        assertEquals("rated too late", activity.getString(R.string.sessionEvaluationExpired), alert());
        activity.dismissAlertDialog();

        showMonthOf(attended());
        tap(row(attended()).findViewById(R.id.buttonSessionEvaluation));
        shown(activity, FeedbackFragment.class).dismiss();

        // rated (as FeedbackFragment does: the rating kept, then the news of it sent round)
        HashMap<String, String> rating = new HashMap<>();
        rating.put("consultantRating", "5");
        rating.put("materialRating", "3");
        rating.put("overallRating", "3");
        extra(attended()).rating = rating;
        activity.sendBroadcast(new Intent(FeedbackFragment.UPDATE_STATUS).putExtra("SESSION_SN", attended().sessionSn));
        loaded();
        tap(row(attended()).findViewById(R.id.buttonSessionEvaluation));
        assertEquals("5", ((TextView) shown(activity, ReadFeedbackFragment.class).getView().findViewById(R.id.consultantRating)).getText().toString());
    }
}
