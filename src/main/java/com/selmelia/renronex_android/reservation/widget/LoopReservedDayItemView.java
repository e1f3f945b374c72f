/*
 * Shows one weekday with its class rows and works out which dates would be booked when those
 * classes repeat every week within a range. setData builds one row per class and tags it with its
 * data, and changeDate sets the range. Both calls, and every checkbox change, rerun
 * calculateReserveData, which rebuilds reserveData and each row's total and then calls
 * notifyCount. The owner reads the result through getReserveData after that call.
 */
package com.selmelia.renronex_android.reservation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.obleno.common.data.SubscribeClassInfoData;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;
import java.util.List;

public class LoopReservedDayItemView extends LinearLayout {

    private static final String TAG = LoopReservedDayItemView.class.getSimpleName();
    /**
     * Equals 604,800,000 ms, which fits in an int and is widened when mixed into the long
     * arithmetic below.
     */
    private static final int ONE_WEEK = 1000 * 60 * 60 * 24 * 7;
    private static final String LOG_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private TextView txtDay;

    private int day;
    /**
     * These are exclusive range bounds and both stay 0 until changeDate, so before that call every
     * total is 0 for positive start times.
     */
    private long benginDate;
    private long endDate;
    private LinearLayout layList;
    private List<SubscribeClassInfoData> dataList;
    private List<LoopReservedClassItemView> items = new ArrayList<>();
    private OnItemCountChangeListener onItemCountChangeListener;
    /**
     * Cleared and refilled on each recompute; getReserveData returns this same list, so a caller
     * holding it sees later changes.
     */
    private List<SubscribeClassInfoData> reserveData = new ArrayList<>();

    public LoopReservedDayItemView(Context context) {
        super(context);
        initUI();
    }

    public LoopReservedDayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public LoopReservedDayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_day_loop_reserved, this);
        if (!isInEditMode()) {
            txtDay = (TextView) findViewById(R.id.txtDay);
            layList = (LinearLayout) findViewById(R.id.layList);
        }
    }

    public void setData(int day, List<SubscribeClassInfoData> dataList) {
        this.dataList = dataList;
        this.day = day;
        loadUI();
    }

    public List<SubscribeClassInfoData> getReserveData() {
        return reserveData;
    }

    private void loadUI() {
        // day: 1 = weekday label, 2..7 = Monday..Saturday
        switch (day) {
            case 2:
                txtDay.setText(getContext().getString(R.string.txt_loop_reserved_monday));
                break;
            case 3:
                txtDay.setText(getContext().getString(R.string.txt_loop_reserved_tuesday));
                break;
            case 4:
                txtDay.setText(getContext().getString(R.string.txt_loop_reserved_wednesday));
                break;
            case 5:
                txtDay.setText(getContext().getString(R.string.txt_loop_reserved_thursday));
                break;
            case 6:
                txtDay.setText(getContext().getString(R.string.txt_loop_reserved_friday));
                break;
            case 7:
                txtDay.setText(getContext().getString(R.string.txt_loop_reserved_saturday));
                break;
            case 1:
                txtDay.setText(getContext().getString(R.string.txt_loop_reserved_weekday));
                break;
        }
        // Old rows are removed before the rebuild, so calling setData again replaces the rows
        // instead of adding to them and loses their checked states.
        layList.removeAllViews();
        items.clear();
        if (dataList != null) {
            LoopReservedClassItemView view;
            for (SubscribeClassInfoData data : dataList) {
                view = new LoopReservedClassItemView(getContext());
                view.setData(data);
                // The tag carries the class data that calculateReserveData reads back.
                view.setTag(data);
                view.setOnCheckedChangeListener(onItemCheckedChangeListener);
                layList.addView(view);
                // Each new row turns on the separator of the row before it, so every row but the
                // last shows one.
                if (items.size() > 0) {
                    items.get(items.size() - 1).showSpilt();
                }
                items.add(view);
            }
        }
        calculateReserveData();
    }

    private LoopReservedClassItemView.OnItemCheckedChangeListener onItemCheckedChangeListener =
            new LoopReservedClassItemView.OnItemCheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean isChecked) {
                    calculateReserveData();
                }
            };

    /**
     * For each row, counts the weekly repeats of its start time that lie strictly between
     * benginDate and endDate, and adds one entry per repeat to reserveData if the row is checked.
     * For example, with a range of 0 to 3 weeks and a start at 1 week plus an hour, the start
     * counts, stepping back gives 0 weeks plus an hour, stepping forward gives 2 weeks plus an
     * hour, and 3 weeks plus an hour stops the loop, so the total is 3.
     */
    private void calculateReserveData() {
        TraceLog.i(TAG, " calculateReserveData ");
        if (items != null) {
            reserveData.clear();
            long time;
            int count;
            SubscribeClassInfoData data;
            for (LoopReservedClassItemView view : items) {
                count = 0;
                data = (SubscribeClassInfoData) view.getTag();
                // The start itself counts only when strictly inside the range, so a start exactly
                // on a bound is left out.
                if (data.getStartTime() > benginDate && data.getStartTime() < endDate) {
                    count++;
                    if (view.getIsChecked()) {
                        reserveData.add(data);
                    }
                }
                TraceLog.i(TAG, " calculateReserveData time = " + CalendarUtils.getyyyyMdhmsstr(getContext(), data.getStartTime(), LOG_TIME_FORMAT));

                // Steps back a week at a time until it reaches the lower bound; because of the
                // time < endDate check, a start after the range can still reach back into it.
                time = data.getStartTime() - ONE_WEEK ;
                SubscribeClassInfoData newData;
                while (time > benginDate) {
                    // Each repeat is a new object that copies only the start time, used points and
                    // session type, while the start itself adds the original data object.
                    newData = new SubscribeClassInfoData();
                    newData.setStartTime(time);
                    newData.setUsePoints(data.getUsePoints());
                    newData.setSessionType(data.getSessionType());
                    if (time < endDate) {
                        count++;
                        if (view.getIsChecked()) {
                            reserveData.add(newData);
                        }
                    }

                    TraceLog.i(TAG, " calculateReserveData time = " + CalendarUtils.getyyyyMdhmsstr(getContext(), time, LOG_TIME_FORMAT));
                    time -= ONE_WEEK;
                }
                // Steps forward a week at a time until it reaches the upper bound; because of the
                // time > benginDate check, a start before the range can still reach into it.
                time = data.getStartTime() + ONE_WEEK;
                while (time < endDate) {
                    newData = new SubscribeClassInfoData();
                    newData.setStartTime(time);
                    newData.setUsePoints(data.getUsePoints());
                    newData.setSessionType(data.getSessionType());
                    if (time > benginDate) {
                        count++;
                        if (view.getIsChecked()) {
                            reserveData.add(newData);
                        }
                    }
                    TraceLog.i(TAG, " calculateReserveData time = " + CalendarUtils.getyyyyMdhmsstr(getContext(), time, LOG_TIME_FORMAT));
                    time += ONE_WEEK;
                }
                // The total is set for unchecked rows too, so each row shows what checking it
                // would book.
                view.setTotal(count);
            }
        }
        // The listener is told after every recompute, including those from setData and changeDate.
        if (onItemCountChangeListener != null) {
            onItemCountChangeListener.notifyCount();
        }
    }


    /**
     * The values are compared as exclusive bounds in the same units as start times; if begin is
     * not below end, nothing is counted.
     */
    public void changeDate(long benginDate, long endDate) {
        TraceLog.i(TAG, " changeDate beginDate = " + String.valueOf(benginDate) + " endDate " + String.valueOf(endDate));
        this.benginDate = benginDate;
        this.endDate = endDate;
        calculateReserveData();
    }


    public void setOnItemCountChangeListener(OnItemCountChangeListener onItemCountChangeListener) {
        this.onItemCountChangeListener = onItemCountChangeListener;
    }
}
