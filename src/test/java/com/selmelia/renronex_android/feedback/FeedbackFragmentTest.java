package com.selmelia.renronex_android.feedback;

import static com.selmelia.renronex_android.ClassScreens.alert;
import static com.selmelia.renronex_android.ClassScreens.await;
import static com.selmelia.renronex_android.ClassScreens.extra;
import static com.selmelia.renronex_android.ClassScreens.history;
import static com.selmelia.renronex_android.ClassScreens.consultantInfo;
import static com.selmelia.renronex_android.ClassScreens.host;
import static com.selmelia.renronex_android.ClassScreens.shown;
import static com.selmelia.renronex_android.ClassScreens.signIn;
import static com.selmelia.renronex_android.ClassScreens.signOut;
import static com.selmelia.renronex_android.ClassScreens.tap;
import static com.selmelia.renronex_android.ClassScreens.text;
import static com.selmelia.renronex_android.ClassScreens.videoInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import backend.BookingArea;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseAppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {
    private BookingArea.Booking attended;
    private BaseAppCompatActivity activity;

    @After
    public void tearDown() {
        signOut();
    }

    @Before
    public void setUp() throws Exception {
        signIn();
        attended = history.get(0);
        activity = host();
    }

    /** The rating form, as the schedule opens it for a class that can be rated. */
    private View openForm() throws Exception {
        activity.showDialogFragment(FeedbackFragment.TAG,
                FeedbackFragment.newInstance(attended.sessionSn, videoInfo(attended), consultantInfo(attended)));
        View form = shown(activity, FeedbackFragment.class).getView();
        await(() -> form.findViewById(R.id.progressWheel).getVisibility() == View.GONE); // the classmates to rate are in
        return form;
    }

    private static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aRatingIsSentAndReadBack() throws Exception {
        View form = openForm();
        tap(text(form, "5"));
        tap(text(form, "很喜歡"));
        tap(text(form, "連線不好"));
        View problems = shown(activity, FeedbackSubItemsFragment.class).getView();
        tap(text(problems, "聲音延遲"));
        tap(text(problems, "有回音"));
        tap(problems.findViewById(R.id.saveBtn));
        ((TextView) form.findViewById(R.id.suggestion)).setText("More songs please");
        tap(form.findViewById(R.id.send));

        assertEquals(activity.getString(R.string.send_success_message), alert());
        assertEquals("5", extra(attended).rating.get("consultantRating"));
        assertEquals("1,1,3", extra(attended).rating.get("overallRating"));

        activity.showDialogFragment(ReadFeedbackFragment.TAG,
                ReadFeedbackFragment.newInstance(attended.sessionSn, videoInfo(attended), consultantInfo(attended)));
        View read = shown(activity, ReadFeedbackFragment.class).getView();
        await(() -> read.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals("5", textOf(read, R.id.consultantRating));
        assertEquals("非常好", textOf(read, R.id.consultantRatingStr));
        assertEquals("很喜歡", textOf(read, R.id.materialRatingStr));
        assertEquals("連線不好", textOf(read, R.id.connectionRatingStr));
        assertEquals("連線問題,聲音延遲、有回音", textOf(read, R.id.optionConnectState));
        assertEquals("More songs please", textOf(read, R.id.suggestion));
    }

    @Test
    public void reopenedConnectionProblemsShowOnlyThoseChosen() throws Exception {
        // the saved "1,3" was matched by substring: the main answer's value 1 pre-checked the problem whose value is 1 too
        View form = openForm();
        tap(text(form, "連線不好"));
        FeedbackSubItemsFragment first = shown(activity, FeedbackSubItemsFragment.class);
        tap(text(first.getView(), "有回音"));
        tap(first.getView().findViewById(R.id.saveBtn));
        await(() -> !first.isAdded());

        tap(text(form, "連線不好"));
        View problems = shown(activity, FeedbackSubItemsFragment.class).getView();
        assertTrue(((CheckBox) text(problems, "有回音")).isChecked());
        assertFalse("聲音延遲 was never chosen", ((CheckBox) text(problems, "聲音延遲")).isChecked());
    }

    @Test
    public void aRatingWithoutTheConsultantsScoreIsNotSent() throws Exception {
        View form = openForm();
        tap(text(form, "很喜歡"));
        tap(form.findViewById(R.id.send));

        assertEquals(activity.getString(R.string.not_finish_message), alert());
        assertNull(extra(attended).rating);
    }
}
