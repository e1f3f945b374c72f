package com.selvilia.view.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvilia.dataBean.home.MainPageInfoData;
import com.selvilia.dataBean.home.RecommendLobbySession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home page's data (Content/Common/GetMainPageInfoForVjr) as HomePresenterImpl asks for it. */
@RunWith(RobolectricTestRunner.class)
public class HomePresenterImplTest {

    @Test
    public void aStudentSeesBannersRecommendedClassesAndFreeResources() throws Exception {
        HomeFixture.signIn(1);

        MainPageInfoData.DataBean shown = HomeFixture.mainPage();

        assertNotNull(shown);
        assertEquals(2, shown.getBanner().size());
        assertEquals("Spring reading challenge", shown.getBanner().get(0).getTitle1());
        assertEquals(4, shown.getRecommendLobbySession().size());
        RecommendLobbySession first = shown.getRecommendLobbySession().get(0);
        assertEquals(99, first.SessionType);
        assertTrue("recommended classes lie ahead", first.StartTime > System.currentTimeMillis());
        assertNotNull(first.getClassDetail().TitleLocal);
        assertEquals(4, shown.getFreeResources().size());
        assertEquals(2, shown.getFreeSessionHome().size());
        assertNull("a paying student is offered no trial class", shown.getDemoInfo());
    }

    @Test
    public void signedOutTheHomePageOffersTheTrialClass() throws Exception {
        HomeFixture.signOut();

        MainPageInfoData.DataBean shown = HomeFixture.mainPage();

        assertEquals(0, shown.getDemoInfo().getDemoStatus());
        assertEquals(99, shown.getDemoInfo().getDemoPrice());
        assertEquals(2, shown.getBanner().size());
    }
}
