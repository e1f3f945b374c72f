package com.selmelia.renronex_android.sessioninfo;

import static com.selmelia.renronex_android.ClassScreens.alert;
import static com.selmelia.renronex_android.ClassScreens.api;
import static com.selmelia.renronex_android.ClassScreens.await;
import static com.selmelia.renronex_android.ClassScreens.call;
import static com.selmelia.renronex_android.ClassScreens.extra;
import static com.selmelia.renronex_android.ClassScreens.history;
import static com.selmelia.renronex_android.ClassScreens.confirmAlert;
import static com.selmelia.renronex_android.ClassScreens.consultantInfo;
import static com.selmelia.renronex_android.ClassScreens.host;
import static com.selmelia.renronex_android.ClassScreens.shown;
import static com.selmelia.renronex_android.ClassScreens.signIn;
import static com.selmelia.renronex_android.ClassScreens.signOut;
import static com.selmelia.renronex_android.ClassScreens.tap;
import static com.selmelia.renronex_android.ClassScreens.text;
import static com.selmelia.renronex_android.ClassScreens.videoInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import backend.BookingArea;
import com.obleno.common.data.SessionInfoBySessionSnData;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseAppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeworkFragmentTest {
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

    /** The homework of the class, as its session info page opens it. */
    private View open() throws Exception {
        SessionInfoBySessionSnData info = (SessionInfoBySessionSnData) call(t -> api().getSessionInfo(t, attended.sessionSn, false));
        HomeworkFragment homework = HomeworkFragment.newInstance(videoInfo(attended), info, consultantInfo(attended));
        activity.showDialogFragment("HomeworkFragment", homework);
        View view = shown(activity, HomeworkFragment.class).getView();
        await(() -> view.findViewById(R.id.progressRelative).getVisibility() == View.GONE);
        return view;
    }

    @Test
    public void handedInHomeworkIsMarkedAndReadBack() throws Exception {
        View homework = open();
        tap(text(homework, "apple"));
        tap(text(homework, "banana"));
        tap(text(homework, "bread"));
        tap(text(homework, activity.getString(R.string.homework_submit)));
        confirmAlert();

        TextView score = homework.findViewById(R.id.scoreText);
        await(() -> homework.findViewById(R.id.scoreLayout).getVisibility() == View.VISIBLE);
        assertEquals(" 67 ", score.getText().toString());
        assertEquals(Integer.valueOf(67), extra(attended).homeworkScore);

        shown(activity, HomeworkFragment.class).dismiss();
        View again = open();
        assertEquals(View.VISIBLE, again.findViewById(R.id.scoreLayout).getVisibility());
        assertEquals(" 67 ", ((TextView) again.findViewById(R.id.scoreText)).getText().toString());
    }

    @Test
    public void unansweredQuestionsKeepTheHomeworkFromBeingSent() throws Exception {
        View homework = open();
        tap(text(homework, "apple"));
        tap(text(homework, activity.getString(R.string.homework_submit)));

        assertEquals(activity.getString(R.string.sessionCheckSubmit), alert());
        assertNull(extra(attended).homeworkScore);
    }
}
