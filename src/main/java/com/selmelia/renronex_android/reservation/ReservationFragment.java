/*
 * Shows a month calendar in a child fragment and turns date taps into either a day list dialog of
 * scheduled classes and device calendar events, or the subscribe checks. On start it can parse the
 * device calendar first, then asks ReservationControl for plan and contract data. That data does
 * not come back as a return value: it arrives as a broadcast carrying an int "KEY_OF_ACTION",
 * which the inner receiver sends to reload, refresh or failure handling. The
 * continueStartSubscribeClass flag holds a requested subscribe until that data or failure
 * broadcast arrives. The receiver is registered in onStart and unregistered in onStop, so
 * broadcasts reach it only while the fragment is started.
 */
package com.selmelia.renronex_android.reservation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CaldroidListener;
import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.base.BaseFragment;
import com.selmelia.renronex_android.base.BaseFullScreenFragment;
import com.selmelia.renronex_android.local_calendar.CalendarControl;
import com.selmelia.renronex_android.local_calendar.LocalCalendarEventSingleton;
import com.selmelia.renronex_android.local_calendar.data.CalendarEventData;
import com.selmelia.renronex_android.reservation.control.ReservationControl;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.SessionInfoData;

import java.util.Date;
import java.util.List;

/**
 * Outside callers drive the calendar through preMonth, nextMonth, calendarMoveToDate and
 * forceRefreshCalendarView, and month changes flow back out through Listener.
 */
public class ReservationFragment extends BaseFragment {
    private ReservationControl reservationControl;

    private TGFullCalendarFragment tgFullCalendarFragment;
    private ReservedClassListFragment reservedClassListFragment;

    private UpdateFragmentBroadcastReceiver updateFragmentBroadcastReceiver;

    private Listener callBackListener;
    private boolean startActionForClassDialogFragment; //查看是否啟動ClassDialogFragment
    private long dateMillisecond; //目前點到的日期(放進dialogFragment第一個參數)
    /**
     * Month last reported by onChangeMonth or taken from a tapped date; it stays 0 until one of
     * these sets it, and onSelectDate compares tapped dates against it with
     * CalendarUtils.isSameMonth.
     */
    private int dateMonth;

    /**
     * Receives the shown month as epoch milliseconds of a Date built by CalendarUtils.getDate from
     * year and month.
     */
    public interface Listener {
        void onMonthChanged(long dateMillisecond);
    }

    /**
     * Optional: monthChanged skips the callback while this is null.
     */
    public void setListener(Listener listener) {
        callBackListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reservation_main, container, false);

        tgFullCalendarFragment = new TGFullCalendarFragment();
        // The child is added before the listener is attached, and that listener's
        // onCaldroidViewCreated calls refreshView on this same instance.
        addChildFragment(R.id.contentFragment, tgFullCalendarFragment);

        tgFullCalendarFragment.setCaldroidListener(listener);

        //receiver
        updateFragmentBroadcastReceiver = new UpdateFragmentBroadcastReceiver();
        // The receiver is only created here; it is registered later in onStart.
        reservationControl = new ReservationControl(getBaseAppCompatActivity());
        // Clears the dialog flag and sets dateMillisecond to the current time, so a fresh view
        // starts from today.
        init();
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registerReceiver call in onStart, so each start/stop cycle registers and
        // removes the receiver once.
        getBaseAppCompatActivity().unregisterReceiver(updateFragmentBroadcastReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        getBaseAppCompatActivity().showProgress();

        // With device calendar sync on, the plan request waits until local events are parsed, so
        // the refresh that follows sees both sources; otherwise the request is sent at once.
        if (AppSetting.getInstance(getActivity()).isSyncLocalCalendar()) {
            LocalCalendarEventSingleton.getSingleton().parseLocalCalendarEvents(getActivity(), AppSetting.getInstance(getActivity()).getLocalCalendarAccountName(), CalendarUtils.getNowTime(), new CalendarControl.Listener() {
                @Override
                public void onResult(Object result) {
                    apiGetSessionAndContract();
                }
            });
        } else {
            apiGetSessionAndContract();
        }

        // The action codes this filter delivers are handled in UpdateFragmentBroadcastReceiver.
        getBaseAppCompatActivity().registerReceiver(updateFragmentBroadcastReceiver, new IntentFilter("ACTION_UPDATE_SUBSCRIBE_FRAGMENT"));
        // Runs on every start, so the reminder counter is updated and the reminder may show each
        // time.
        localCalendarEvents();
    }

    private void init() {
        startActionForClassDialogFragment = false; //查看是否啟動ClassDialogFragment
        dateMillisecond = CalendarUtils.getNowTime();
    }

    /**
     * Only starts the request; the result arrives later as action 15, or as -100 on failure.
     */
    private void apiGetSessionAndContract() {
        reservationControl.startSessionGetPlanAndContractInfoAction();
    }

    //**start caldroid listener**
    final CaldroidListener listener = new CaldroidListener() {
        @Override
        public void onSelectDate(Date date, View view) {
            // A date in the month held by dateMonth goes down the learning-plan path. A date from
            // any other month only moves the calendar and opens the day list if that day has
            // entries.
            if (CalendarUtils.isSameMonth(date.getTime(), dateMonth)) {
                calSelectedDate(date);
                startLearningPlan(date.getTime());
            } else {
                calSelectedDate(date);
                startReservedClassListFragmentByDay(date.getTime());
            }

        }

        @Override
        public void onChangeMonth(int month, int year) {
            String text = "month: " + month + " year: " + year;
            // Stored before notifying, so later taps compare against the month now on screen.
            dateMonth = month;
            monthChanged(CalendarUtils.getDate(year, month));
        }

        @Override
        public void onLongClickDate(Date date, View view) {
        }

        @Override
        public void onCaldroidViewCreated() {
            // Redraws once the calendar's own view exists.
            tgFullCalendarFragment.refreshView();

        }

    };
    //**end caldroid listener**

    //start calrendar

    private void calSelectedDate(Date date) {
        calendarMoveToDate(date);
    }

    public void preMonth() {
        tgFullCalendarFragment.prevMonth();

    }

    public void nextMonth() {
        tgFullCalendarFragment.nextMonth();

    }

    private void monthChanged(Date date) {

        if (callBackListener != null) {
            callBackListener.onMonthChanged(date.getTime());
        }

    }

    //end calrendar

    final BaseFullScreenFragment.TGCallbackListener fragmentActionCallBackListener = new BaseFullScreenFragment.TGCallbackListener() {
        @Override
        public void onResult(BaseFullScreenFragment fragment, Object callbackBundle) {

            // Only a Bundle coming from ReservedClassListFragment is acted on. Action 1, which
            // that fragment sends from its reserve button, runs the subscribe checks for the
            // current dateMillisecond.
            if (fragment instanceof ReservedClassListFragment && callbackBundle instanceof Bundle) {
                Bundle bundle = (Bundle) callbackBundle;
                switch (bundle.getInt("KEY_OF_ACTION")) {
                    case 1:
                        startSubscribeClass();
                        break;
                }
            }

        }

        @Override
        public void onBackClick(BaseFullScreenFragment fragment) {
        }

    };

    /**
     * Records the tapped day and its month, sets the flag and consumes it at once. The day list
     * opens if the day has classes or local events; otherwise the subscribe checks run for that
     * day.
     */
    private void startLearningPlan(long dateMillisecond) {
        this.dateMillisecond = dateMillisecond;
        dateMonth = CalendarUtils.getMonthByMS(dateMillisecond);
        getBaseAppCompatActivity().showProgress();
        startActionForClassDialogFragment = true;
        startActionForClassDialogFragment();
    }

    private void startActionForClassDialogFragment() {

        // The flag lets this run at most once per set. receiveTaskSessionGetPlan also calls it,
        // but it does nothing unless the flag is still true.
        if (startActionForClassDialogFragment) {
            getBaseAppCompatActivity().dismissProgress();
            startActionForClassDialogFragment = false;
            if (!startReservedClassListFragmentByDay(dateMillisecond)) {

                startSubscribeClass(dateMillisecond);

            }
        }
    }

    /**
     * Each call builds a new dialog fragment and keeps the reference, so receiveTaskSessionGetPlan
     * can push fresh data into it while it is visible. Adding it to the back stack lets Back
     * dismiss it.
     */
    private void startReservedClassListFragment(long ms, List<SessionInfoData> inScheduleClassDataList, List<CalendarEventData> localCalendarEventList) {
        dateMillisecond = ms;

        reservedClassListFragment = new ReservedClassListFragment();
        reservedClassListFragment.setData(dateMillisecond, inScheduleClassDataList, localCalendarEventList);
        reservedClassListFragment.setTGCallbackListener(fragmentActionCallBackListener);
        reservedClassListFragment.show(getFragmentManager().beginTransaction().addToBackStack(null), "dialogReserved");
    }

    private boolean startReservedClassListFragmentByDay(long ms) {
        List<SessionInfoData> inScheduleClassDataList = ClassDataListSingleton.getSingleton(getActivity()).getInScheduleClassDataListByMS(ms);
        List<CalendarEventData> localCalendarEventList = LocalCalendarEventSingleton.getSingleton().getCalendarEventDataListByMS(ms);
        // True when either list is non-null and non-empty. For example, a day with zero classes
        // and one local event still opens the list.
        boolean bStart = (inScheduleClassDataList != null && inScheduleClassDataList.size() > 0 || localCalendarEventList != null && localCalendarEventList.size() > 0);

        if (bStart) {
            startReservedClassListFragment(ms, inScheduleClassDataList, localCalendarEventList);
        }
        return bStart;
    }

    /**
     * Public entry point: it sets the day first, because the checks and later callbacks read
     * dateMillisecond.
     */
    public void startSubscribeClass(long ms) {
        dateMillisecond = ms;
        startSubscribeClass();
    }

    /**
     * Shows a reminder when the client status is not 1, or else when the English level is 0 or
     * below. Because of the else-if chain, only the first failing check is reported.
     */
    private void startSubscribeClass() {
        //檢查合約是否可使用
        if (UserDataUtils.Companion.getClientStatus() != 1) {
            getBaseAppCompatActivity().showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.reminder), getString(R.string.error_user_contract), getString(R.string.iknown));
        }
        //檢查學生是否有等級
        else if (TutorSetting.getInstance(getBaseAppCompatActivity()).getUserInfo().getEnglishLevel() <= 0) {
            getBaseAppCompatActivity().showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.reminder), getString(R.string.error_user_level), getString(R.string.iknown));
        }
        else if (!isAdded()) {
            return;
        }

    }

    /**
     * Handles action 15. It redraws the calendar, refills an open day list for dateMillisecond
     * from both singletons, and then runs a deferred subscribe. The flag is cleared before that
     * call so the subscribe runs once.
     */
    private void receiveTaskSessionGetPlan() {
        tgFullCalendarFragment.refreshView();
        startActionForClassDialogFragment();
        if (reservedClassListFragment != null && reservedClassListFragment.isVisible()) {
            reservedClassListFragment.setData(dateMillisecond, ClassDataListSingleton.getSingleton(getActivity()).getInScheduleClassDataListByMS(dateMillisecond), LocalCalendarEventSingleton.getSingleton().getCalendarEventDataListByMS(dateMillisecond));
            reservedClassListFragment.refreshView();
        }
        if (continueStartSubscribeClass) {
            continueStartSubscribeClass = false;
            startSubscribeClass(dateMillisecond);
        }
    }

    /**
     * Only task id 21 is handled. It drops the pending dialog flag and still runs a deferred
     * subscribe, so a failed load does not leave that request waiting.
     */
    private void receiveCallAPIFailed(int taskId) {
        switch (taskId) {
            case 21:
                if (startActionForClassDialogFragment) {
                    startActionForClassDialogFragment = false;
                }
                if (continueStartSubscribeClass) {
                    continueStartSubscribeClass = false;
                    startSubscribeClass(dateMillisecond);
                }
                break;

        }
    }

    private class UpdateFragmentBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // -1 is the default when the extra is missing, and no case matches it, so such
            // broadcasts are ignored.
            int action = intent.getIntExtra("KEY_OF_ACTION", -1);

            switch (action) {

                case 2:
                    apiGetSessionAndContract();
                    break;

                case 15:

                    receiveTaskSessionGetPlan();
                    break;
                case -100:
                    int taskId = intent.getIntExtra("KEY_OF_ACTION_TASK_ID", -1);
                    receiveCallAPIFailed(taskId);

                    break;
            }
        }
    }

    /**
     * Needs onCreateView to have run first, because tgFullCalendarFragment is created there.
     */
    public void calendarMoveToDate(Date date) {
        tgFullCalendarFragment.moveToDate(date);
    }

    /**
     * Set from outside to ask for a subscribe once the next action 15 broadcast, or a failure for
     * task 21, arrives.
     */
    private boolean continueStartSubscribeClass = false;

    public void setContinueStartSubscribeClass(boolean continueStartSubscribeClass) {
        this.continueStartSubscribeClass = continueStartSubscribeClass;
    }

    /**
     * Does nothing while the calendar is hidden. Otherwise each date page adapter is told its data
     * changed, so the cells redraw without a new load.
     */
    public void forceRefreshCalendarView() {

        if (tgFullCalendarFragment.isVisible()) {
            for (CaldroidGridAdapter caldroidGridAdapter : tgFullCalendarFragment.getDatePagerAdapters()) {
                caldroidGridAdapter.notifyDataSetChanged();
            }
        }
    }

    private void localCalendarEvents() {
        // The counter is updated and saved before the check, so showCalendarReminderDialog sees
        // the value from this start.
        AppSetting.getInstance(getContext()).setLocalCalendarReminderCounts();
        AppSetting.getInstance(getContext()).saveData();

        showCalendarReminderDialog();
    }

    private void showCalendarReminderDialog() {
        if (AppSetting.getInstance(getContext()).isLocalCalendarReminderCounts()) {
            getBaseAppCompatActivity().showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.alertTitle), getString(R.string.B03_20160107Msg01), getString(R.string.iknown));
        }
    }
}
