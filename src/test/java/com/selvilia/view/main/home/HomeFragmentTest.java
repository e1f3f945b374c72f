package com.selvilia.view.main.home;

import static com.selmelia.renronex_android.ClassScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;
import backend.BookingArea;
import backend.Client;
import backend.HomeArea;
import com.selmelia.renronex_android.R;
import com.selvilia.view.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen opens on the Home tab: the student's booked lessons and the recommended classes from the backend. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @After
    public void signOut() {
        HomeFixture.signOut();
    }

    private static void texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
    }

    @Test
    public void theHomeTabShowsMyLessonsAndTheRecommendedClasses() throws Exception {
        Client client = HomeFixture.signIn(1);
        Backend backend = Backend.start();
        long now = System.currentTimeMillis();
        List<HomeArea.Lobby> recommended = backend.area(HomeArea.class).recommended(client, now);
        HomeArea.Lobby booked = recommended.get(0);
        assertEquals(null, backend.area(BookingArea.class).book(client, 99, booked.startTime, now));
        String other = backend.area(HomeArea.class).recommended(client, now).get(0).title;

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        List<String> shown = new ArrayList<>();
        await(() -> {
            shown.clear();
            texts(main.findViewById(R.id.contentFragment), shown);
            return shown.contains(other);
        });

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contentFragment) instanceof HomeFragment);
        assertTrue(shown.toString(), shown.contains(main.getString(R.string.home_lessons_title)));
        assertTrue(shown.toString(), shown.contains(booked.title));
        assertTrue(shown.toString(), shown.contains(main.getString(R.string.home_recommend_title)));
    }
}
