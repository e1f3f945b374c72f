package com.selmelia.renronex_android.sessioninfo;

import static com.selmelia.renronex_android.ClassScreens.alert;
import static com.selmelia.renronex_android.ClassScreens.await;
import static com.selmelia.renronex_android.ClassScreens.history;
import static com.selmelia.renronex_android.ClassScreens.host;
import static com.selmelia.renronex_android.ClassScreens.shown;
import static com.selmelia.renronex_android.ClassScreens.signIn;
import static com.selmelia.renronex_android.ClassScreens.signOut;
import static com.selmelia.renronex_android.ClassScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import backend.Backend;
import backend.BookingArea;
import backend.Client;
import backend.SessionArea;
import backend.SessionInfoArea;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseAppCompatActivity;
import com.selmelia.renronex_android.feedback.FeedbackFragment;
import com.selmelia.renronex_android.projectup.sessionInfo.SessionInfoJump;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionInfoFragmentTest {
    private Client amy;
    private BaseAppCompatActivity activity;

    @After
    public void tearDown() {
        signOut();
    }

    @Before
    public void setUp() throws Exception {
        amy = signIn();
        activity = host();
    }

    /** The class's info page, opened as the home page and the web pages open it (SessionInfoJump). */
    private View open(BookingArea.Booking b) throws Exception {
        new SessionInfoJump().jump(activity, b.sessionSn);
        return shown(activity, SessionInfoFragment.class).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void anAttendedClassShowsItsInfoAndItsConsultantCanBeFollowed() throws Exception {
        BookingArea.Booking attended = history.get(0);
        View page = open(attended);
        assertEquals(attended.title, text(page, R.id.sessionTitleText));
        assertEquals("Fruits We Like", text(page, R.id.sessionEnTitleText));
        assertEquals(activity.getString(R.string.enteredSession), text(page, R.id.sessionStatusText));
        assertEquals("Anna Smith", text(page, R.id.consultantNameText));
        assertEquals("Amy spoke up a lot today. Keep practising the fruit words!", text(page, R.id.conCommentText));
        assertEquals("70", text(page, R.id.listeningText));

        tap(page.findViewById(R.id.favoriteConsultantButton));
        String consultant = Backend.start().area(SessionArea.class).extra(attended).consultantSn;
        await(() -> Backend.start().area(SessionInfoArea.class).favourites.getOrDefault(amy.clientSn, Collections.emptySet()).contains(consultant));
        await(() -> activity.getString(R.string.cancelFavoriteConsultant).equals(text(page, R.id.favoriteConsultantButton))); // once its answer is in

        shown(activity, SessionInfoFragment.class).dismiss();
        assertEquals("followed when opened again", activity.getString(R.string.cancelFavoriteConsultant),
                text(open(attended), R.id.favoriteConsultantButton));
    }

    @Test
    public void thePageLeadsToTheMaterialTheHomeworkAndTheRating() throws Exception {
        View page = open(history.get(0));
        tap(page.findViewById(R.id.materialPreveiwText));
        shown(activity, MaterialPreviewFragment.class).dismiss();
        tap(page.findViewById(R.id.sessionHomeworkText));
        shown(activity, HomeworkFragment.class).dismiss();
        tap(page.findViewById(R.id.sessionEvaluationText));
        shown(activity, FeedbackFragment.class);
    }

    @Test
    public void whatThePageAllowsFollowsTheClassState() throws Exception {
        View missed = open(history.get(2));
        assertEquals(activity.getString(R.string.absent), text(missed, R.id.sessionStatusText));
        tap(missed.findViewById(R.id.sessionEvaluationText));
        assertEquals(activity.getString(R.string.sessionEvaluationAbsent), alert());
        activity.dismissAlertDialog();
        shown(activity, SessionInfoFragment.class).dismiss();

        View soon = open(history.get(3));
        assertEquals(activity.getString(R.string.waitForEnterSession), text(soon, R.id.sessionStatusText));
        assertFalse("not rated before it happens", soon.findViewById(R.id.sessionEvaluationText).isSelected());
        assertTrue("its material can be read within the hour", soon.findViewById(R.id.materialPreveiwText).isSelected());
        tap(soon.findViewById(R.id.materialPreveiwText));
        shown(activity, MaterialPreviewFragment.class);
    }
}
