package com.selmelia.renronex_android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;
import backend.BookingArea;
import backend.Client;
import backend.SessionArea;
import backend.OxfordArea;
import backend.SessionInfoArea;
import backend.UserArea;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.obleno.MobileApi;
import com.obleno.common.data.ConsultantInfoData;
import com.obleno.common.data.EvaluationData;
import com.obleno.common.data.SessionHistoryData;
import com.obleno.common.data.VideoInfoData;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitManager;
import com.ralbevo.androidcore.utils.CoreManager;
import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.renronex_android.base.BaseAppCompatActivity;
import com.selvilia.view.login.LoginActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the tests of the class screens do: sign in, host a screen, wait for the backend stand-in, find and tap views. */
public final class ClassScreens {
    private ClassScreens() {
    }

    /** Her own classes (SessionArea.addHistory): attended, attended last month, missed, in half an hour, in two days. */
    public static List<BookingArea.Booking> history;

    /** Signs the known student in through the sign-in screen, her classes as they were at first. */
    public static Client signIn() throws Exception {
        Backend backend = Backend.start();
        Client amy = backend.area(UserArea.class).find(UserArea.KNOWN_ACCOUNT).client;
        backend.area(BookingArea.class).bookings.removeIf(b -> b.clientSn.equals(amy.clientSn));
        backend.area(OxfordArea.class).planned.remove(amy.clientSn);
        backend.area(SessionArea.class).extras.clear();
        backend.area(SessionInfoArea.class).favourites.remove(amy.clientSn);
        history = backend.area(SessionArea.class).addHistory(amy);
        // the app's HTTP client built afresh (as at the app's start) for the backend stand-in, not another test's server
        RetrofitManager.getInstance().release();
        RetrofitManager.getInstance().initManager(RuntimeEnvironment.getApplication(), HostManager.getInstance().getHostType());
        UserDataUtils.clear();
        CoreManager.clearUserData(); // a sign-in left by another test would pass the wait below at once
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) login.findViewById(R.id.accountEditText)).setText(UserArea.KNOWN_ACCOUNT);
        ((TextView) login.findViewById(R.id.passwordEditText)).setText(UserArea.KNOWN_PASSWORD);
        login.findViewById(R.id.loginButton).performClick();
        await(() -> MobileApi.getInstance(RuntimeEnvironment.getApplication()).isLogin() && UserDataUtils.Companion.getUserDataBean() != null);
        return amy;
    }

    /** Signs out again, so the next tests start signed out, once the screens' calls still under way have answered. */
    public static void signOut() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        UserDataUtils.clear();
        CoreManager.clearUserData();
    }

    /** What the backend stand-in keeps of a class besides its booking (rating, homework...). */
    public static SessionArea.Extra extra(BookingArea.Booking b) throws Exception {
        return Backend.start().area(SessionArea.class).extra(b);
    }

    /** Makes one of the app's MobileApi calls and waits for its answer. */
    public static Object call(Consumer<TaskListener> request) throws Exception {
        Object[] answer = new Object[1];
        request.accept(new TaskListener() {
            @Override
            public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
                answer[0] = result;
            }

            @Override
            public void onTaskFailed(int taskId, StatusCode statusCode) {
                answer[0] = statusCode;
            }
        });
        return await(() -> answer[0]);
    }

    public static MobileApi api() {
        return MobileApi.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The class as the schedule has it (session/2/getVideoRecords), with its rating state (aftersession/2/getClassList). */
    public static VideoInfoData videoInfo(BookingArea.Booking s) throws Exception {
        SessionHistoryData records = (SessionHistoryData) call(t -> api().getVideoRecord(t, s.startTime, s.startTime, false));
        EvaluationData evaluations = (EvaluationData) call(t -> api().getEvaluationList(t, s.startTime, s.startTime, false));
        VideoInfoData video = records.getVideoInfo().get(0);
        video.setCanSetRating(evaluations.getRtnData().get(0).canSetRating());
        video.setCompleteStatus(evaluations.getRtnData().get(0).getCompleteStatus());
        return video;
    }

    public static ConsultantInfoData consultantInfo(BookingArea.Booking s) throws Exception {
        String consultantSn = extra(s).consultantSn;
        return (ConsultantInfoData) call(t -> api().getConsultantInfo(t, consultantSn));
    }

    /** A screen of the app's kind to show the fragments on. */
    public static BaseAppCompatActivity host() {
        return Robolectric.buildActivity(BaseAppCompatActivity.class).setup().get();
    }

    public static <T extends Fragment> T add(FragmentActivity activity, T fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Lets the app's time move on and its main looper run until check gives a value (HTTP calls answer on other threads). */
    public static <T> T await(Callable<T> check) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T value = check.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
        }
        fail("nothing came in 20 s");
        return null;
    }

    /** Picks the month of the class in the schedule's month list (opening its year first if it is closed). */
    public static void showMonthOf(Fragment schedule, BookingArea.Booking s) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(s.startTime);
        View dates = schedule.getView().findViewById(R.id.recyclerViewDate);
        String month = (c.get(Calendar.MONTH) + 1) + schedule.getString(R.string.month);
        if (!shows(dates, month)) tap(text(dates, c.get(Calendar.YEAR) + schedule.getString(R.string.year)));
        tap(text(dates, month));
    }

    /** The fragment of this type once it is on screen, its calls answered (no progress dialog left). */
    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) throws Exception {
        return await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isResumed() && f.getView() != null && !progressShowing(activity)) {
                    return type.cast(f);
                }
            }
            return null;
        });
    }

    private static boolean progressShowing(FragmentActivity activity) {
        return activity instanceof BaseAppCompatActivity && ((BaseAppCompatActivity) activity).isProgressShowing();
    }

    /** The first view shown under root whose text is this, once there is one. */
    public static TextView text(View root, String text) throws Exception {
        return await(() -> {
            List<TextView> found = new ArrayList<>();
            find(root, text, found);
            return found.isEmpty() ? null : found.get(0);
        });
    }

    public static boolean shows(View root, String text) {
        List<TextView> found = new ArrayList<>();
        find(root, text, found);
        return !found.isEmpty();
    }

    private static void find(View v, String text, List<TextView> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) found.add((TextView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), text, found);
        }
    }

    /** Taps the view, or the nearest view holding it that takes taps. */
    public static void tap(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.hasOnClickListeners() || p.isClickable()) {
                p.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail(v + " takes no taps");
    }

    /** The message of the alert on screen (the app's StandardDialog), once it shows. */
    public static String alert() throws Exception {
        return await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView msg = dialog != null && dialog.isShowing() ? (TextView) dialog.findViewById(R.id.msg) : null;
            return msg != null ? msg.getText().toString() : null;
        });
    }

    /** Taps the alert's OK button. */
    public static void confirmAlert() throws Exception {
        alert();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView ok = (TextView) dialog.findViewById(R.id.btn_ok_center);
        tap(ok.hasOnClickListeners() ? ok : dialog.findViewById(R.id.btn_ok));
    }
}
