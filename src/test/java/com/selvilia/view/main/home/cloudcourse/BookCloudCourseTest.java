package com.selvilia.view.main.home.cloudcourse;

import static com.selmelia.renronex_android.ClassScreens.await;
import static org.junit.Assert.assertEquals;

import com.ralbevo.androidcore.apisdk.http.Entry;
import com.selmelia.business.databean.cloudcourse.CloudCourseListEntry.DataBean.SessionListBean;
import com.selmelia.business.databean.cloudcourse.EnterCloudCourseEntry;
import com.selmelia.business.module.cloudcourse.CloudCoursePresenter;
import com.selmelia.business.module.cloudcourse.ICloudCourseView;
import com.selvilia.view.main.home.HomeFixture;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home page's free live classes (Session/CloudCourse/List, getBookList, bookCloundCourse) through CloudCoursePresenter. */
@RunWith(RobolectricTestRunner.class)
public class BookCloudCourseTest {

    @After
    public void signOut() {
        HomeFixture.signOut();
    }

    private List<SessionListBean> all;
    private List<SessionListBean> booked;
    private boolean bookedSuccess;
    private Entry.Status error;

    private final ICloudCourseView view = new ICloudCourseView() {
        @Override public void onRefreshBookedList(List<? extends SessionListBean> bookList) { booked = new ArrayList<>(bookList); }
        @Override public void onEnterTMRoom(EnterCloudCourseEntry.DataBean data) { }
        @Override public void onEnterTMPlusRoom(String token) { }
        @Override public void onRefreshAllCourseList(List<? extends SessionListBean> list) { all = new ArrayList<>(list); }
        @Override public void onBookedSuccess() { bookedSuccess = true; }
        @Override public void onBookedListVisiable(boolean visable) { }
        @Override public void onAllListVisiable(boolean visable) { }
        @Override public void showLoadingDialog() { }
        @Override public void showLoadingDialog(boolean isCanCancel) { }
        @Override public void dismissLoadingDialog() { }
        @Override public void showDefaultError() { }
        @Override public void showErrorCode(Entry.Status status) { error = status; }
    };

    private SessionListBean course(int sessionId) {
        for (SessionListBean bean : all) if (bean.getSessionId() == sessionId) return bean;
        return null;
    }

    @Test
    public void aBookedLiveClassShowsAsBookedAndCannotBeBookedTwice() throws Exception {
        HomeFixture.signIn(1);
        CloudCoursePresenter presenter = new CloudCoursePresenter(view);
        presenter.getAllCloudList(4);
        await(() -> all != null);
        SessionListBean course = course(9002);
        assertEquals(1, (int) course.getSessionStatus());

        presenter.bookCourse(course, 4);
        await(() -> bookedSuccess);

        all = null;
        presenter.getAllCloudList(4);
        presenter.getBookedList(4);
        await(() -> all != null && booked != null);
        assertEquals(2, (int) course(9002).getSessionStatus());
        assertEquals(1, booked.size());
        assertEquals(9002, (int) booked.get(0).getSessionId());

        presenter.bookCourse(course, 4);
        await(() -> error != null);
        assertEquals(300002, error.getCode());
    }
}
