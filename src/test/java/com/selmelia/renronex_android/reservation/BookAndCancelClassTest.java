package com.selmelia.renronex_android.reservation;

import static com.selmelia.renronex_android.ClassScreens.await;
import static com.selmelia.renronex_android.ClassScreens.history;
import static com.selmelia.renronex_android.ClassScreens.shown;
import static com.selmelia.renronex_android.ClassScreens.signIn;
import static com.selmelia.renronex_android.ClassScreens.shows;
import static com.selmelia.renronex_android.ClassScreens.signOut;
import static com.selmelia.renronex_android.ClassScreens.tap;
import static com.selmelia.renronex_android.ClassScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import backend.Backend;
import backend.BookingArea;
import backend.Client;
import com.google.gson.Gson;
import com.obleno.common.data.ClassResultData;
import com.selmelia.business.module.startup.EffectiveContractUtils;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.myclass.MyClassFragment;
import com.selmelia.renronex_android.tutorabcjr.ReserveFragment;
import com.selvilia.view.main.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Booking a class through the main screen's subscribe button, a class now through its class-now button, and cancelling
 * a booked class from the booking calendar (ReservationFragment, its day list), each against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BookAndCancelClassTest {
    private Client amy;
    private BookingArea booking;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        amy = signIn();
        booking = Backend.start().area(BookingArea.class);
    }

    @After
    public void tearDown() {
        signOut();
    }

    /** The main screen on its My class tab, where the toolbar has the booking buttons, her contract read in. */
    private void openMyClasses() throws Exception {
        main = Robolectric.setupActivity(MainActivity.class);
        await(() -> EffectiveContractUtils.getEffectiveContractData() != null && ContractInfoSingleton.getSingleton().isContractInService());
        tap(text(main.findViewById(R.id.navigationActionBar), main.getString(R.string.tabMyClass)));
        shown(main, MyClassFragment.class);
    }

    private double sessionsLeft() {
        double left = 0;
        for (Client.Contract c : amy.contracts) left += c.sessionsLeft();
        return left;
    }

    /** The dialog on screen that shows this text (the newest such), once there is one. */
    private static Dialog alertWith(String text, Dialog not) throws Exception {
        return await(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                Dialog d = shown.get(i);
                if (d != not && d.isShowing() && shows(d.getWindow().getDecorView(), text)) return d;
            }
            return null;
        });
    }

    /** The first view with this id shown under root, once there is one. */
    private static View first(View root, int id) throws Exception {
        return await(() -> first(root, id, 0));
    }

    private static View first(View v, int id, int depth) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = first(((ViewGroup) v).getChildAt(i), id, depth + 1);
            if (found != null) return found;
        }
        return null;
    }

    /** The cell of the day in the month the calendar shows. */
    private static View dayCell(View v, int dayOfMonth) {
        if (v instanceof GridView && v.getId() == R.id.calendar_gridview && v.getGlobalVisibleRect(new Rect())) {
            GridView month = (GridView) v;
            for (int i = 0; i < month.getChildCount(); i++) {
                View cell = month.getChildAt(i);
                TextView dayText = cell.findViewById(R.id.dayTextView);
                if (dayText != null && dayText.getText().toString().equals(String.valueOf(dayOfMonth))
                        && (i >= 7 || dayOfMonth < 8)) return cell; // not the last days of the month before
            }
            return null;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = dayCell(((ViewGroup) v).getChildAt(i), dayOfMonth);
            if (found != null) return found;
        }
        return null;
    }

    /** The window of the dialog fragment of this type, once it shows. */
    private View dialogView(Class<? extends DialogFragment> type) throws Exception {
        return await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isResumed() && ((DialogFragment) f).getDialog() != null) {
                    return ((DialogFragment) f).getDialog().getWindow().getDecorView();
                }
            }
            return null;
        });
    }

    @Test
    public void aClassPickedInTheTimetableIsBookedAndTheResultShown() throws Exception {
        openMyClasses();
        int before = booking.bookings(amy.clientSn).size();
        double left = sessionsLeft();

        main.findViewById(R.id.subscribeClassButton).performClick();
        View reserve = dialogView(ReserveFragment.class);
        tap(first(reserve, R.id.imageViewStatus)); // the first class still open
        tap(reserve.findViewById(R.id.tv_confirm)); // next step: the chosen classes
        await(() -> "Confirm".equals(((TextView) reserve.findViewById(R.id.tv_confirm)).getText().toString()));
        tap(reserve.findViewById(R.id.tv_confirm));

        View result = dialogView(SubscribeClassResultDialogFragment.class);
        text(result, main.getString(R.string.subscribe_class_result_reserve_success));
        assertEquals(before + 1, booking.bookings(amy.clientSn).size());
        assertEquals(left - BookingArea.POINTS, sessionsLeft(), 0.001);
    }

    @Test
    public void aBookingResultBroadcastByAnotherAppShowsNothing() throws Exception {
        openMyClasses();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(main.getPackageManager()).installPackage(other);
        ArrayList<ClassResultData> refused = new ArrayList<>();
        refused.add(new Gson().fromJson("{\"isSuccess\":false,\"customMsgLocal\":\"Booked out\"}", ClassResultData.class));

        main.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("ACTION_UPDATE_SUBSCRIBE_FRAGMENT")
                .putExtra("KEY_OF_ACTION", 21).putParcelableArrayListExtra("KEY_OF_ACTION_DATA", refused));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && shows(d.getWindow().getDecorView(), "Booked out")));
    }

    @Test
    public void aClassNowIsBookedForTheTimeTheServerOffers() throws Exception {
        booking.bookings.remove(history.get(3)); // no class of her own in the coming hour
        openMyClasses();

        main.findViewById(R.id.sessionNowButton).performClick();
        Dialog offer = alertWith(main.getString(R.string.sessionNowInfo), null);
        tap(offer.findViewById(R.id.positiveButton));

        Dialog booked = alertWith(main.getString(R.string.sessionNowInfo), offer); // the class's start, counted down
        String shown = ((TextView) booked.findViewById(R.id.countDownText)).getText().toString();
        BookingArea.Booking now = null;
        for (BookingArea.Booking b : booking.bookings(amy.clientSn)) if (b.sessionType == BookingArea.CLASS_NOW) now = b;
        assertNotNull("a class-now booking", now);
        // counted from the time left, not from it less the current time again
        assertTrue(shown, shown.matches("\\(\\d\\d:\\d\\d.*"));
        long shownLeft = (Integer.parseInt(shown.substring(1, 3)) * 60 + Integer.parseInt(shown.substring(4, 6))) * 1000L;
        assertEquals(shown, now.startTime - System.currentTimeMillis(), shownLeft, 5000);
    }

    @Test
    public void aClassCancelledFromItsDayIsGoneAndItsSessionGivenBack() throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3); // a day with no other class of hers
        day.set(Calendar.HOUR_OF_DAY, 10);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        assertNull(booking.book(amy, 99, day.getTimeInMillis(), System.currentTimeMillis())); // a lobby class she booked
        main = Robolectric.setupActivity(MainActivity.class);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.contentFragment, new ReservationFragment()).commitNow();
        double left = sessionsLeft();

        await(() -> ClassDataListSingleton.getSingleton(main).getInScheduleClassDataListByMS(day.getTimeInMillis()) != null);
        View cell = await(() -> dayCell(shown(main, ReservationFragment.class).getView(), day.get(Calendar.DAY_OF_MONTH)));
        GridView month = (GridView) cell.getParent();
        month.performItemClick(cell, month.getPositionForView(cell), 0); // the day of her class
        View list = dialogView(ReservedClassListFragment.class);
        tap(first(list, R.id.rsv_button));
        Dialog ask = alertWith(main.getString(R.string.reserve_cancel), null);
        tap(text(ask.getWindow().getDecorView(), main.getString(R.string.reserve_cancel)));

        View result = dialogView(SubscribeClassResultDialogFragment.class);
        text(result, main.getString(R.string.subscribe_class_result_cancel_success));
        assertNull(booking.booking(amy.clientSn, day.getTimeInMillis()));
        assertEquals(left + BookingArea.POINTS, sessionsLeft(), 0.001);
    }
}
