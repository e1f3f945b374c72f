/*
 * Lets the user pick a date range for repeating earlier weekly reservations. Classes passed to
 * setDatas are grouped by day of week into weekDatas, and onResume builds one
 * LoopReservedDayItemView per day, in sorted order, inside layDayItems. The chosen begin and end
 * instants are kept as Long tags on txtBeginDate and txtEndDate. setDefault sets them during
 * onCreateView and the two calendar dialogs change them, and each day view receives them through
 * changeDate. The default end and the dialog maximum are both clamped to the contract's service
 * end date, and getReserveList collects every day view's reservations in display order.
 */
package com.selmelia.renronex_android.reservation;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseFragment;
import com.selmelia.renronex_android.reservation.widget.CalendarDialogAlert;
import com.selmelia.renronex_android.reservation.widget.LoopReservedDayItemView;
import com.selmelia.renronex_android.reservation.widget.OnItemCountChangeListener;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.obleno.common.data.SubscribeClassInfoData;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoopReservedFragment extends BaseFragment {
    /**
     * Default span in days from today to the initial end date: today plus 60 days, so the first of
     * January gives the second of March in a non-leap year, unless the service end date is
     * earlier.
     */
    private static final int DEFAULT_SECTION = 60;
    /**
     * Number of days from now that caps the latest date either dialog offers; getMaxCalendar
     * applies it.
     */
    private static final int MAX_SECTION = 60;
    private static final String TAG = LoopReservedFragment.class.getSimpleName();
    private static final String LOG_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    //已經預約的課
    private List<SubscribeClassInfoData> originalDatas = new ArrayList<>();
    // 已經預約的課, map紀錄line[1-7]
    private Map<Integer, List<SubscribeClassInfoData>> weekDatas = new HashMap<>();
    /**
     * Every day view created by loadUIItem is appended here, and the list is set as the tag of
     * layDayItems.
     */
    private List<LoopReservedDayItemView> weekViews = new ArrayList<>();
    private ImageView imgBeginDate;
    private ImageView imgEndDate;
    private View layBeginDate;
    private View layEndDate;
    private TextView txtBeginDate;
    private TextView txtEndDate;
    private LinearLayout layDayItems;
    /**
     * Separate dialogs for begin and end; onDateSelected tells them apart by identity with
     * calendarDialogBegin.
     */
    private CalendarDialogAlert calendarDialogBegin;
    private CalendarDialogAlert calendarDialogEnd;
    /**
     * Handed to each day view when loadUIItem builds it, so it must be set before onResume for the
     * views to receive it.
     */
    private OnItemCountChangeListener onItemCountChangeListener;

    public LoopReservedFragment() {

    }

    /**
     * Wires both the icon and the text of each date field to the same listener, then setDefault
     * stores the initial range in the text tags. loadUIItem and changeDate cast those tags to
     * long, so this must have run before them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        TraceLog.i(TAG, " onCreateView ");
        View view = inflater.inflate(R.layout.fragment_loop_reserve_page, container, false);
        imgBeginDate = (ImageView) view.findViewById(R.id.imgBeginDate);
        imgEndDate = (ImageView) view.findViewById(R.id.imgEndDate);
        layBeginDate = view.findViewById(R.id.layBeginDate);
        layEndDate = view.findViewById(R.id.layEndDate);
        txtBeginDate = (TextView) view.findViewById(R.id.txtBeginDate);
        txtEndDate = (TextView) view.findViewById(R.id.txtEndDate);
        layDayItems = (LinearLayout) view.findViewById(R.id.layDayItems);

        imgBeginDate.setOnClickListener(onBeginDateClickListener);
        txtBeginDate.setOnClickListener(onBeginDateClickListener);
        imgEndDate.setOnClickListener(onEndDateClickListener);
        txtEndDate.setOnClickListener(onEndDateClickListener);
        calendarDialogBegin = new CalendarDialogAlert(getContext());
        calendarDialogEnd = new CalendarDialogAlert(getContext());

        setDefault();

        return view;
    }

    /**
     * Arguments stay empty; the reserved classes arrive later through setDatas.
     */
    public static LoopReservedFragment newInstance() {
        TraceLog.i(TAG, " newInstance ");
        Bundle args = new Bundle();
        LoopReservedFragment fragment = new LoopReservedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the list and merges it into weekDatas at once, but the views only show it after the
     * next loadUIItem, which runs in onResume; a null list is stored and adds nothing.
     */
    public void setDatas(List<SubscribeClassInfoData> originalDatas) {
        TraceLog.i(TAG, " setDatas ");
        this.originalDatas = originalDatas;
        convertToWeekData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TraceLog.i(TAG, " onCreate ");
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUIItem();
    }

    /**
     * Buckets each class by the DAY_OF_WEEK of its start time in the default time zone, with
     * Sunday as 1 and Saturday as 7, adding to whatever weekDatas already holds. The first class
     * for a day is always kept. A later class is dropped when its day already has one starting at
     * the same hour, minute and second, so two Monday 19:30:00 classes in different weeks give one
     * Monday entry.
     */
    private void convertToWeekData() {
        TraceLog.i(TAG, " convertToWeekData ");
        if (originalDatas != null) {
            for (SubscribeClassInfoData subscribeClassInfoData : originalDatas) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(subscribeClassInfoData.getStartTime());
                int week = calendar.get(Calendar.DAY_OF_WEEK);
                if (weekDatas.containsKey(week)) {
                    if (!checkDuplicate(calendar, weekDatas.get(week))) {
                        weekDatas.get(week).add(subscribeClassInfoData);
                    }
                } else {
                    List<SubscribeClassInfoData> datas = new ArrayList<>();
                    datas.add(subscribeClassInfoData);
                    weekDatas.put(week, datas);
                }
            }
        }
    }

    // 依照天來排序map
    private void loadUIItem() {
        TraceLog.i(TAG, " loadUIItem ");
        // Clears the old day views so that each resume rebuilds the list instead of stacking
        // copies.
        layDayItems.removeAllViews();
        Object[] keys = weekDatas.keySet().toArray();
        // Integer keys sort numerically, so the days appear from Sunday through Saturday.
        Arrays.sort(keys);

        for (Object key : keys) {
            int keyValue = Integer.parseInt(key.toString());
            List<SubscribeClassInfoData> val = weekDatas.get(key);

            LoopReservedDayItemView dayItemView = new LoopReservedDayItemView(getActivity());
            dayItemView.setData(keyValue, val);
            weekViews.add(dayItemView);
            layDayItems.addView(dayItemView);
            layDayItems.setTag(weekViews);
            dayItemView.setOnItemCountChangeListener(onItemCountChangeListener);
            // Each new view gets the current range at once, the same values that changeDate pushes
            // later.
            dayItemView.changeDate((long) txtBeginDate.getTag(), (long) txtEndDate.getTag());
            TraceLog.i(TAG, " loadUIItem key = " + key);
        }

    }

    // 取得所有預約紀錄
    public List<SubscribeClassInfoData> getReserveList() {
        List<SubscribeClassInfoData> subscribeClassInfoDatas = new ArrayList<>();
        // Walks the children in on-screen order and casts each one to LoopReservedDayItemView, so
        // only day views may be added to layDayItems.
        int count = layDayItems.getChildCount();
        for (int i = 0; i < count; i++) {
            LoopReservedDayItemView loopReservedDayItemView = (LoopReservedDayItemView) layDayItems
                    .getChildAt(i);
            subscribeClassInfoDatas.addAll(loopReservedDayItemView.getReserveData());
        }

        return subscribeClassInfoDatas;
    }

    // 檢查同個時間點是否有重複的
    private boolean checkDuplicate(Calendar calendar, List<SubscribeClassInfoData> datas) {
        boolean isDuplication = false;

        // Only the time of day is compared and the date is ignored, so 10:00:00 on any two dates
        // counts as a match.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        TraceLog.i(TAG,
                " checkDuplicate hour = " + String.valueOf(hour) + " minute =  " + String
                        .valueOf(minute) + " second= " + String.valueOf(second));
        for (SubscribeClassInfoData subscribeClassInfoData : datas) {
            Calendar calendarTag = Calendar.getInstance();
            calendarTag.setTimeInMillis(subscribeClassInfoData.getStartTime());
            if (hour == calendarTag.get(Calendar.HOUR_OF_DAY) && minute == calendarTag
                    .get(Calendar.MINUTE) && second == calendarTag.get(Calendar.SECOND)) {
                TraceLog.i(TAG, " checkDuplicate " + subscribeClassInfoData.getStartTime());
                isDuplication = true;
            }
        }
        return isDuplication;
    }

    /**
     * Builds the latest selectable moment: now plus MAX_SECTION days, moved to 23:59:59 of that
     * day, then clamped by checkDueDate. Because the clamp comes last, a service end date before
     * that limit is used as it is, with its own time of day.
     */
    private Calendar getMaxCalendar() {
        Calendar calendarMax = Calendar.getInstance();
        calendarMax.add(Calendar.DAY_OF_MONTH, MAX_SECTION);
        calendarMax.setTime(convertEndDate(calendarMax.getTime()));
        checkDueDate(calendarMax);
        return calendarMax;
    }

    // reset bg
    private void setBgStates() {
        imgBeginDate.setImageResource(R.drawable.calendar_normal);
        layBeginDate.setBackgroundResource(R.drawable.bg_loop_reserved_date_normal);
        imgEndDate.setImageResource(R.drawable.calendar_normal);
        layEndDate.setBackgroundResource(R.drawable.bg_loop_reserved_date_normal);
        txtEndDate.setTextColor(getResources().getColor(R.color.loop_reserve_date));
        txtBeginDate.setTextColor(getResources().getColor(R.color.loop_reserve_date));
        // A newly picked range reaches the day views only here, on dialog dismissal; picking a
        // date by itself only updates the text fields.
        changeDate();
    }

    // 設定表格的date
    private void changeDate() {
        // Like loadUIItem, this needs every child of layDayItems to be a day view and both date
        // tags to hold Long values.
        int count = layDayItems.getChildCount();
        for (int i = 0; i < count; i++) {
            LoopReservedDayItemView loopReservedDayItemView = (LoopReservedDayItemView) layDayItems
                    .getChildAt(i);
            loopReservedDayItemView.changeDate((long) txtBeginDate.getTag(),
                    (long) txtEndDate.getTag());
        }
    }

    // 依照contract 設定預設時間
    private void setDefault() {
        // Begin is the current instant rather than the start of today.
        Calendar calendarBegin = Calendar.getInstance();
        calendarBegin.setTimeInMillis(System.currentTimeMillis());
        setDateToUI(txtBeginDate, calendarBegin.getTimeInMillis());
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.add(Calendar.DATE, DEFAULT_SECTION);
        // Here the clamp comes before convertEndDate, so a service end date within the 60 days
        // becomes 23:59:59 of that service end day.
        checkDueDate(calendarEnd);
        calendarEnd.setTimeInMillis(convertEndDate(calendarEnd.getTime()).getTime());
        setDateToUI(txtEndDate, calendarEnd.getTimeInMillis());
    }

    // 比較時間是否有過期
    private void checkDueDate(Calendar calendar) {
        // Changes the calendar in place. A time after ContractInfoSingleton's service end date is
        // replaced by that date, and an earlier or equal time is left as it is.
        if (calendar.getTimeInMillis() > ContractInfoSingleton.getSingleton().getServiceEndDate()) {
            calendar.setTimeInMillis(ContractInfoSingleton.getSingleton().getServiceEndDate());
        }
    }

    private void setDateToUI(TextView textView, long date) {
        textView.setText(CalendarUtils.getyyyymmddByMs(date));
        // The tag holds the exact millisecond value while the text shows only the date, and later
        // logic reads the tag.
        textView.setTag(date);
    }

    /**
     * Returns the same day at 23:59:59 in the default time zone and keeps the input's
     * milliseconds, so 14:00 becomes 23:59:59 of that day.
     */
    private Date convertEndDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTime();
    }

    // 如果開始時間為今天，直接用現在的時間
    private Date convertBeginDate(Date date) {
        // A past instant is first raised to now, so the begin date is never earlier than the
        // moment of selection. If the result falls on today, its time fields are taken from now;
        // otherwise hour, minute and second are set to zero.
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTimeInMillis(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        if (calendar.getTimeInMillis() < calendarNow.getTimeInMillis()) {
            TraceLog.i(TAG, " convertBeginDate modify to now ");
            calendar.setTimeInMillis(calendarNow.getTimeInMillis());
        }
        if ((calendar.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR)) && (calendar
                .get(Calendar.MONTH) == calendarNow.get(Calendar.MONTH)) && (calendar
                .get(Calendar.DATE) == calendarNow.get(Calendar.DATE))) {
            TraceLog.i(TAG, " convertBeginDate date is today ");
            calendar.set(Calendar.HOUR, calendarNow.get(Calendar.HOUR));
            calendar.set(Calendar.MINUTE, calendarNow.get(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendarNow.get(Calendar.SECOND));

        } else {
            TraceLog.i(TAG, " convertBeginDate date is not today ");
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        }

        return calendar.getTime();
    }

    // 起始日，提前一天
    private Date addDay(Date date) {
        // Works on a copy of the time, so the argument is unchanged and the next day comes back as
        // a new Date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        calendar.add(Calendar.DATE, 1);
        return calendar.getTime();
    }

    /**
     * Serves both dialogs: dismissal restyles the fields and pushes the range to the day views,
     * and a selection updates the matching text field.
     */
    private CalendarDialogAlert.OnCalendarChangeListener onDateSelectedListener
            = new CalendarDialogAlert.OnCalendarChangeListener() {
        @Override
        public void onDismiss(CalendarDialogAlert widget) {
            TraceLog.i(TAG, " onDismiss ");
            setBgStates();
        }

        @Override
        public void onDateSelected(CalendarDialogAlert widget, @NonNull Date date) {
            // The check stays despite @NonNull, because that annotation is not enforced at run
            // time.
            if (date == null) {
                TraceLog.e(TAG, " onDateSelected date is null");
                return;
            }
            TraceLog.i(TAG, " onDateSelected date = " + CalendarUtils
                    .getyyyyMdhmsstr(getContext(), date.getTime(), LOG_TIME_FORMAT));
            // Any widget other than calendarDialogBegin is handled as the end dialog.
            if (widget == calendarDialogBegin) {
                Date beginDate = convertBeginDate(date);
                TraceLog.i(TAG, " onDateSelected convertBeginDate date = " + CalendarUtils
                        .getyyyyMdhmsstr(getContext(), beginDate.getTime(), LOG_TIME_FORMAT));
                setDateToUI(txtBeginDate, beginDate.getTime());
                long endDate = (long) txtEndDate.getTag();
                // Keeps end from being earlier than begin. If the new begin is later than the
                // stored end, end becomes 23:59:59 of the begin day, so begin 10:15 on a day after
                // the old end gives an end of 23:59:59 on that same day.
                if (beginDate.getTime() > endDate) {
                    addDay(beginDate);
                    Date resetEndDate = convertEndDate(beginDate);
                    setDateToUI(txtEndDate, resetEndDate.getTime());

                    Calendar calendarMin = Calendar.getInstance();
                    calendarMin.setTimeInMillis(beginDate.getTime());

                    // The listener is detached while the end dialog's selection and minimum
                    // change, so any callback those calls raise skips this handler. It is attached
                    // again afterwards.
                    calendarDialogEnd.setOnDateSelectedListener(null);
                    calendarDialogEnd.setSelectedDate(resetEndDate);
                    calendarDialogEnd.setMinDate(calendarMin);
                    calendarDialogEnd.setOnDateSelectedListener(onDateSelectedListener);

                    TraceLog.i(TAG, " onDateSelected convertEndDate resetEndDate = " + CalendarUtils
                            .getyyyyMdhmsstr(getContext(), beginDate.getTime(), LOG_TIME_FORMAT));
                }
            } else {
                // An end selection is stretched to 23:59:59 of the chosen day; it is not clamped
                // here, and the dialog's max date bounds it instead.
                Date endDate = convertEndDate(date);
                TraceLog.i(TAG, " onDateSelected convertEndDate date = " + CalendarUtils
                        .getyyyyMdhmsstr(getContext(), endDate.getTime(), LOG_TIME_FORMAT));
                setDateToUI(txtEndDate, endDate.getTime());
            }
        }
    };

    private View.OnClickListener onEndDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // setBgStates undoes this highlight when the dialog is dismissed.
            imgEndDate.setImageResource(R.drawable.calendar_press);
            layEndDate.setBackgroundResource(R.drawable.bg_loop_reserved_date_pressed);
            txtEndDate.setTextColor(getResources().getColor(R.color.theme_color));

            calendarDialogEnd.show();
            calendarDialogEnd.setOnDateSelectedListener(onDateSelectedListener);
            // The selection starts at the stored end, and the range offered runs from the stored
            // begin up to getMaxCalendar.
            long endDate = Long.valueOf(txtEndDate.getTag().toString());

            Calendar calendarMin = Calendar.getInstance();
            long startDate = Long.valueOf(txtBeginDate.getTag().toString());
            calendarMin.setTimeInMillis(startDate);
            calendarDialogEnd.setSelectedDate(new Date(endDate));
            calendarDialogEnd
                    .setMaxDate(getMaxCalendar());

            calendarDialogEnd.setMinDate(calendarMin);
        }
    };

    private View.OnClickListener onBeginDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            imgBeginDate.setImageResource(R.drawable.calendar_press);
            layBeginDate.setBackgroundResource(R.drawable.bg_loop_reserved_date_pressed);
            txtBeginDate.setTextColor(getResources().getColor(R.color.theme_color));

            calendarDialogBegin.show();
            calendarDialogBegin
                    .setOnDateSelectedListener(onDateSelectedListener);

            // Begin can't be earlier than the current moment or later than the same maximum the
            // end dialog uses.
            calendarDialogBegin
                    .setMinDate(Calendar.getInstance());

            calendarDialogBegin
                    .setMaxDate(getMaxCalendar());

            long beginDate = Long.valueOf(txtBeginDate.getTag().toString());

            calendarDialogBegin.setSelectedDate(new Date(beginDate));
        }
    };


    /**
     * Views that are already built keep the listener they were given until the next loadUIItem
     * rebuilds them.
     */
    public void setOnItemCountChangeListener(OnItemCountChangeListener onItemCountChangeListener) {
        this.onItemCountChangeListener = onItemCountChangeListener;
    }


}
