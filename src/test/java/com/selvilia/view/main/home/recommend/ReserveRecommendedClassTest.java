package com.selvilia.view.main.home.recommend;

import static com.selmelia.renronex_android.ClassScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralbevo.androidcore.apisdk.http.Entry;
import com.selvilia.dataBean.home.BookedCourseData;
import com.selvilia.dataBean.home.RecommendLobbySession;
import com.selvilia.dataBean.home.recommend.ReserveRecommendResult;
import com.selvilia.view.main.home.HomeFixture;
import com.selvilia.view.main.home.lessons.ILessonsBookView;
import com.selvilia.view.main.home.lessons.LessonsBookPresenterImpl;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reserving a recommended class (RecommendPresenterImpl, session/1/reserve) and the booked lessons the home page shows
 * (LessonsBookPresenterImpl, Session/Common/QueryReservedClassRecords).
 */
@RunWith(RobolectricTestRunner.class)
public class ReserveRecommendedClassTest {

    @After
    public void signOut() {
        HomeFixture.signOut();
    }

    private ReserveRecommendResult reserveResult;
    private Entry.Status reserveStatus;
    private boolean reserved;
    private Object lessons;

    private final IRecommendView recommendView = (datas, status) -> {
        reserveResult = datas;
        reserveStatus = status;
        reserved = true;
    };

    private final ILessonsBookView lessonsView = new ILessonsBookView() {
        @Override public void onUpdateUI(Object any) { lessons = any; }
        @Override public void onError(Entry.Status status) { lessons = status; }
        @Override public void onFailed(Throwable throwable) { lessons = throwable; }
    };

    /** A class the home page recommends. */
    private RecommendLobbySession recommended(int index) throws Exception {
        return HomeFixture.mainPage().getRecommendLobbySession().get(index);
    }

    private ReserveRecommendResult.DataBean reserve(RecommendLobbySession session) throws Exception {
        reserved = false;
        new RecommendPresenterImpl(recommendView).submitReserve(session);
        await(() -> reserved);
        assertNull(reserveStatus);
        return reserveResult.getData().get(0);
    }

    private List<BookedCourseData.Data> myLessons() throws Exception {
        lessons = null;
        new LessonsBookPresenterImpl(lessonsView).getBookCourseData();
        await(() -> lessons != null);
        assertTrue(String.valueOf(lessons), lessons instanceof BookedCourseData);
        return ((BookedCourseData) lessons).getData();
    }

    @Test
    public void aReservedRecommendedClassShowsAmongMyLessons() throws Exception {
        HomeFixture.signIn(1);
        assertTrue("no lessons yet", myLessons().isEmpty());
        RecommendLobbySession session = recommended(1);

        ReserveRecommendResult.DataBean result = reserve(session);

        assertTrue(result.getCustomMsgLocal(), result.isIsSuccess());
        List<BookedCourseData.Data> mine = myLessons();
        assertEquals(1, mine.size());
        assertEquals(session.StartTime, mine.get(0).getStartTime());
        assertEquals(String.valueOf(session.getClassDetail().LobbySn), mine.get(0).getLobbySn());
    }

    @Test
    public void aClassAtTheTimeOfABookedOneIsRefusedWithTheServersMessage() throws Exception {
        HomeFixture.signIn(1);
        RecommendLobbySession session = recommended(0);
        assertTrue(reserve(session).isIsSuccess());

        ReserveRecommendResult.DataBean again = reserve(session);

        assertFalse(again.isIsSuccess());
        assertEquals("You already have a class at this time", again.getCustomMsgLocal());
        assertEquals(1, myLessons().size());
    }

    @Test
    public void signedOutNothingIsSentAndTheViewHearsOfNoResult() throws Exception {
        HomeFixture.signOut();

        new RecommendPresenterImpl(recommendView).submitReserve(recommended(0));

        assertTrue(reserved);
        assertNull(reserveResult);
        assertNull(reserveStatus);
    }
}
