package com.selmelia.renronex_android.projectup;

import static com.selmelia.renronex_android.ClassScreens.await;
import static com.selmelia.renronex_android.ClassScreens.shown;
import static com.selmelia.renronex_android.ClassScreens.signIn;
import static com.selmelia.renronex_android.ClassScreens.signOut;
import static com.selmelia.renronex_android.ClassScreens.tap;
import static com.selmelia.renronex_android.ClassScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import backend.Backend;
import backend.BookingArea;
import backend.Client;
import backend.OxfordArea;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selvilia.view.main.MainActivity;
import com.selvilia.view.splash.SplashActivity;

import java.util.Comparator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Oxford tab: its timetable page, and the change-plan screen's delay by a week. */
@RunWith(RobolectricTestRunner.class)
public class ProjectupWebActivityTest {
    @After
    public void tearDown() {
        signOut();
    }

    /** The alert on screen with this message, once it shows. */
    private static Dialog alert(String msg) throws Exception {
        return await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView text = dialog.isShowing() ? dialog.findViewById(R.id.msg) : null;
                if (text != null && msg.equals(text.getText().toString())) return dialog;
            }
            return null;
        });
    }

    @Test
    public void delayingTheStudyPlanMovesItsNextClassAWeek() throws Exception {
        Client amy = signIn();
        Backend backend = Backend.start();
        // the app started from its launcher: its start fetches the app setting (the pages' addresses) and her contracts
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        await(splash::isFinishing);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        tap(text(main.getWindow().getDecorView(), main.getString(R.string.tabProjectUp)));
        ProjectupWebFragment tab = shown(main, ProjectupWebFragment.class);
        WebView page = tab.getView().findViewById(R.id.webview);
        String timetable = backend.url() + OxfordArea.TIMETABLE_PAGE + "?token=";
        await(() -> shadowOf(page).getLastLoadedUrl() != null && shadowOf(page).getLastLoadedUrl().startsWith(timetable));

        BookingArea.Booking next = backend.area(OxfordArea.class).plan(amy).stream()
                .filter(b -> b.startTime - System.currentTimeMillis() > BookingArea.CANCEL_CLOSES).min(Comparator.comparingLong(b -> b.startTime)).get();
        long weekLater = next.startTime + 7 * BookingArea.DAY;
        tap(tab.getView().findViewById(R.id.btn_change));
        ProjectupWebActivity change = shown(main, ProjectupWebActivity.class);
        tap(change.getView().findViewById(R.id.btn_delay));
        tap(alert(main.getString(R.string.delay_pj_plan_content)).findViewById(R.id.btn_ok));

        alert(main.getString(R.string.projectup_plan_delay_msg) + "\n" + main.getString(R.string.cap_delay_first_class) + "\n"
                + CalendarUtils.getBookChangeTimeStr(main, weekLater) + "\n" + next.title);
        assertEquals(weekLater, next.startTime);
    }
}
