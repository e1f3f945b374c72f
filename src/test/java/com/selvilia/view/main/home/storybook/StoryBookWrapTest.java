package com.selvilia.view.main.home.storybook;

import static com.selmelia.renronex_android.ClassScreens.alert;
import static com.selmelia.renronex_android.ClassScreens.await;
import static com.selmelia.renronex_android.ClassScreens.tap;
import static com.selmelia.renronex_android.ClassScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import backend.Backend;
import backend.HomeArea;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.projectup.mp4.ProjectupMp4PlayActivity;
import com.selvilia.dataBean.home.storybook.StoryBookItem;
import com.selvilia.view.main.MainActivity;
import com.selvilia.view.main.home.HomeFixture;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home's story books: a tap asks for the book's videos (MaterialExtraForBtLibrary) and plays the first. */
@RunWith(RobolectricTestRunner.class)
public class StoryBookWrapTest {

    @After
    public void signOut() {
        HomeFixture.signOut();
    }

    @Test
    public void eachStoryBookOpensItsOwnVideo() throws Exception {
        HomeFixture.signIn(1);
        List<StoryBookItem> books = HomeFixture.mainPage().BtLibraryMaterialCollection;
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View home = main.findViewById(R.id.contentFragment);

        String[] urls = new String[2];
        for (int i = 0; i < 2; i++) {
            tap(text(home, books.get(i).Title));
            Intent video = await(() -> shadowOf(main).getNextStartedActivity());
            assertEquals(ProjectupMp4PlayActivity.class.getName(), video.getComponent().getClassName());
            urls[i] = video.getStringExtra(ProjectupMp4PlayActivity.URL);
            assertTrue(urls[i], urls[i].contains(books.get(i).MaterialSn));
        }
        assertNotEquals(urls[0], urls[1]);
    }

    @Test
    public void aBookNoLongerInTheLibraryIsRefusedWithTheServersMessage() throws Exception {
        HomeFixture.signIn(1);
        StoryBookItem book = HomeFixture.mainPage().BtLibraryMaterialCollection.get(0);
        HomeArea homeArea = Backend.start().area(HomeArea.class);
        homeArea.withdrawnBooks.add(book.MaterialSn);
        try {
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            tap(text(main.findViewById(R.id.contentFragment), book.Title));

            assertTrue(alert(), alert().startsWith("no such story book"));
        } finally {
            homeArea.withdrawnBooks.remove(book.MaterialSn);
        }
    }
}
