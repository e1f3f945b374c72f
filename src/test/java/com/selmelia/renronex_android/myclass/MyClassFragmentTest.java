package com.selmelia.renronex_android.myclass;

import static com.selmelia.renronex_android.ClassScreens.add;
import static com.selmelia.renronex_android.ClassScreens.await;
import static com.selmelia.renronex_android.ClassScreens.history;
import static com.selmelia.renronex_android.ClassScreens.host;
import static com.selmelia.renronex_android.ClassScreens.shown;
import static com.selmelia.renronex_android.ClassScreens.shows;
import static com.selmelia.renronex_android.ClassScreens.signIn;
import static com.selmelia.renronex_android.ClassScreens.signOut;
import static com.selmelia.renronex_android.ClassScreens.tap;
import static com.selmelia.renronex_android.ClassScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import backend.BookingArea;
import backend.Client;
import backend.HomeArea;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseAppCompatActivity;
import com.selmelia.renronex_android.sessioninfo.SessionInfoEmptyFragment;
import com.selmelia.renronex_android.sessioninfo.SessionInfoForClassFragment;
import com.selmelia.renronex_android.sessioninfo.SessionInfoFragment;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selvilia.view.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyClassFragmentTest {
    private Client amy;
    private BaseAppCompatActivity activity;
    private MyClassFragment myClasses;

    @After
    public void tearDown() {
        signOut();
    }

    @Before
    public void setUp() throws Exception {
        amy = signIn();
    }

    /** The row of the class in the list (its title and time), or null. */
    private View row(BookingArea.Booking b) {
        RecyclerView list = myClasses.getView().findViewById(R.id.recyclerViewMyClass);
        String time = CalendarUtils.getHHmmDateFormat(b.startTime) + " - " + CalendarUtils.getHHmmDateFormat(b.endTime);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (shows(row, b.title) && shows(row, time)
                    && ((TextView) row.findViewById(R.id.textDate)).getText().equals(CalendarUtils.getMMddEEEstr(activity, b.startTime))) {
                return row;
            }
        }
        return null;
    }

    /** The page's class status, once the page has it. */
    private String status(View page) throws Exception {
        TextView status = page.findViewById(R.id.sessionStatusText);
        return await(() -> status.length() > 0 ? status.getText().toString() : null);
    }

    @Test
    public void theBookedClassesToComeAreListedAndEachOpensAsFarAsItsTimeAllows() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class); // opens on the Home tab
        tap(text(activity.getWindow().getDecorView(), activity.getString(R.string.tabMyClass)));
        myClasses = shown(activity, MyClassFragment.class);
        BookingArea.Booking soon = history.get(3);
        BookingArea.Booking later = history.get(4);
        await(() -> row(soon) != null && row(later) != null);
        assertNull("classes over are not listed", row(history.get(0)));

        tap(row(later)); // more than an hour ahead: nothing to show yet
        View empty = shown(activity, SessionInfoEmptyFragment.class).getView();
        assertEquals(activity.getString(R.string.waitForEnterSession), status(empty));
        shown(activity, SessionInfoEmptyFragment.class).dismiss();

        tap(row(soon)); // within the hour: the class's info
        View info = shown(activity, SessionInfoFragment.class).getView();
        assertEquals(activity.getString(R.string.waitForEnterSession), status(info));
        assertEquals(soon.title, ((TextView) info.findViewById(R.id.sessionTitleText)).getText().toString());
        assertEquals("Anna Smith", ((TextView) info.findViewById(R.id.consultantNameText)).getText().toString());
    }

    @Test
    public void aBookedLobbyClassOpensItsInfoAndBackClosesIt() throws Exception {
        long now = System.currentTimeMillis();
        HomeArea.Lobby lobby = Backend.start().area(HomeArea.class).recommended(amy, now).get(0);
        BookingArea booking = Backend.start().area(BookingArea.class);
        assertNull(booking.book(amy, HomeArea.SESSION_TYPE_LOBBY, lobby.startTime, now));
        BookingArea.Booking booked = booking.booking(amy.clientSn, lobby.startTime);
        activity = Robolectric.setupActivity(MainActivity.class);
        tap(text(activity.getWindow().getDecorView(), activity.getString(R.string.tabMyClass)));
        myClasses = shown(activity, MyClassFragment.class);
        await(() -> row(booked) != null);

        tap(row(booked)); // more than an hour ahead: the lobby class's own page
        SessionInfoForClassFragment info = shown(activity, SessionInfoForClassFragment.class);
        View page = info.getView();
        assertEquals(lobby.title, ((TextView) page.findViewById(R.id.sessionTitleText)).getText().toString());
        assertEquals(HomeArea.LEVEL, ((TextView) page.findViewById(R.id.suitableLevelText)).getText().toString());
        assertEquals(lobby.consultant, ((TextView) page.findViewById(R.id.consultantNameText)).getText().toString());
        assertEquals(activity.getString(R.string.waitForEnterSession), status(page));

        info.getDialog().getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("SessionInfoForClassFragment") == null);
    }

    @Test
    public void aCancelledClassClosesItsPageAndLeavesTheList() throws Exception {
        activity = host();
        myClasses = add(activity, MyClassFragment.newInstance());
        shown(activity, MyClassFragment.class);
        BookingArea.Booking later = history.get(4);
        await(() -> row(later) != null);
        tap(row(later));
        shown(activity, SessionInfoEmptyFragment.class);

        // cancelled (session/1/cancel), then the result as the booking screens send it round
        assertNull(Backend.start().area(BookingArea.class).cancel(amy, later.startTime, System.currentTimeMillis()));
        activity.sendBroadcast(new Intent("ACTION_UPDATE_SUBSCRIBE_FRAGMENT")
                .putExtra("KEY_OF_ACTION", 19).putExtra("KEY_OF_RESULT_RESERVE_OR_CANCEL_CLASS", 1));

        await(() -> activity.getSupportFragmentManager().findFragmentByTag("SessionInfoFragment") == null);
        await(() -> !activity.isProgressShowing() && row(history.get(3)) != null);
        assertFalse(row(later) != null);
    }
}
