/*
 * Renders each day cell of a Caldroid month grid for the reservation calendar. customizeTextView
 * first applies the library's standard states (today, other month, disabled, selected) and the day
 * number. setMyCustomResources then overrides colors and backgrounds, depending on whether
 * ClassDataListSingleton has a scheduled class for that day, and setCellViewLayoutParameters
 * squares the cell before a dot drawable is set. The cell's padding is captured at the start and
 * restored at the end, so background changes do not shift the text.
 */
package com.selmelia.renronex_android.reservation.adapter;

import android.content.Context;
import android.widget.AbsListView;

import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CellView;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.reservation.ClassDataListSingleton;
import com.selmelia.renronex_android.utils.CalendarUtils;

import hirondelle.date4j.DateTime;

import java.util.Map;
import java.util.TimeZone;

public class TGCalendarSquareAdapter extends CaldroidGridAdapter {


    public TGCalendarSquareAdapter(Context context, int month, int year,
            Map<String, Object> caldroidData,
            Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
    }

    @Override
    protected void customizeTextView(int position, CellView cellView) {
        // Padding is read before any background change because setting a background drawable can
        // replace the view's padding with the drawable's own.
        int startPaddingTop = cellView.getPaddingTop();
        int startPaddingLeft = cellView.getPaddingLeft();
        int startPaddingBottom = cellView.getPaddingBottom();
        int startPaddingRight = cellView.getPaddingRight();


        DateTime dateTime = datetimeList.get(position);

        // The grid recycles cells, so states and text color left from a previously shown date are
        // cleared before this date's states are added.
        cellView.resetCustomStates();

        cellView.setTextColor(defaultTextColorRes);

        if (dateTime.equals(getToday()))
            cellView.addCustomState(CellView.STATE_TODAY);

        // Days from the neighbouring months that fill the first and last rows get their own state,
        // e.g. the 30th of the previous month shown in row one.
        if (dateTime.getMonth().intValue() != month)
            cellView.addCustomState(CellView.STATE_PREV_NEXT_MONTH);

        // Customize for disabled dates and date outside min/max dates
        if ((minDateTime != null && dateTime.lt(minDateTime))
                || (maxDateTime != null && dateTime.gt(maxDateTime))
                || (disableDates != null && disableDatesMap
                .containsKey(dateTime))) {
            cellView.addCustomState(CellView.STATE_DISABLED);
        }

        // Customize for selected dates
        if (selectedDates != null && selectedDatesMap.containsKey(dateTime))
            cellView.addCustomState(CellView.STATE_SELECTED);

        // The custom states only reach the drawable after this refresh, so it must follow every
        // addCustomState call.
        cellView.refreshDrawableState();

        // Set text
        cellView.setText("" + dateTime.getDay());

        // Runs after the standard styling so its colors and backgrounds override the selector's.
        setMyCustomResources(dateTime, cellView);

        cellView.setPadding(startPaddingLeft, startPaddingTop, startPaddingRight, startPaddingBottom);

    }

    /**
     * Chooses the look in priority order. Selected dates get white text on the orange dot;
     * otherwise today gets blue text on the timeline dot; otherwise a day with a scheduled class
     * gets the class icon; any other day gets a plain white background. Dot styles are applied
     * only when the cell already has layout params, which setCellViewLayoutParameters needs;
     * without them the cell falls back to white.
     */
    private void setMyCustomResources(DateTime dateTime, final CellView cellView) {


        // Epoch milliseconds in the device's default zone, used both as the class lookup key and
        // for the comparison with today.
        final long theDateMS = dateTime.getMilliseconds(TimeZone.getDefault());
        if (selectedDates != null && selectedDatesMap.containsKey(dateTime)) {

            if (ClassDataListSingleton.getSingleton(context).getInScheduleClassDataListByMS(theDateMS) != null) {

                if (cellView.getLayoutParams() != null) {
                    cellView.setTextColor(context.getResources().getColor(R.color.white));

                    setCellViewLayoutParameters(cellView);
                    cellView.setBackgroundResource(R.drawable.icon_dot_orange_inclass);

                } else {
                    cellView.setBackgroundColor(cellView.getResources().getColor(R.color.white));

                }
            } else {

                if (cellView.getLayoutParams() != null) {
                    cellView.setTextColor(context.getResources().getColor(R.color.white));
                    setCellViewLayoutParameters(cellView);
                    cellView.setBackgroundResource(R.drawable.icon_dot_orange_inclass);
                } else {
                    cellView.setBackgroundColor(cellView.getResources().getColor(R.color.white));
                }
            }
        } else {
            // Exact millisecond equality, so both values must point at the same instant.
            if (theDateMS == CalendarUtils.getTodayDate().getTime()) {

                if (ClassDataListSingleton.getSingleton(context).getInScheduleClassDataListByMS(theDateMS) != null) {
                    cellView.setBackgroundResource(R.drawable.icon_dot_timeline_year);

                    if (cellView.getLayoutParams() != null) {

                        cellView.setTextColor(context.getResources().getColor(R.color.rsv_blue));
                        setCellViewLayoutParameters(cellView);
                        cellView.setBackgroundResource(R.drawable.icon_dot_timeline_year);


                    } else {
                        cellView.setBackgroundColor(cellView.getResources().getColor(R.color.white));
                    }

                } else {

                    if (cellView.getLayoutParams() != null) {

                        cellView.setTextColor(context.getResources().getColor(R.color.rsv_blue));
                        setCellViewLayoutParameters(cellView);
                        cellView.setBackgroundResource(R.drawable.icon_dot_timeline_year);

                    } else {
                        cellView.setBackgroundColor(cellView.getResources().getColor(R.color.white));
                    }
                }
            } else {

                if (ClassDataListSingleton.getSingleton(context).getInScheduleClassDataListByMS(theDateMS) != null) {
                    if (cellView.getLayoutParams() != null) {
                        setCellViewLayoutParameters(cellView);
                        cellView.setBackgroundResource(R.drawable.calendar_icon_class_03);
                    } else {
                        cellView.setBackgroundColor(cellView.getResources().getColor(R.color.white));
                    }
                } else {
                    cellView.setBackgroundColor(cellView.getResources().getColor(R.color.white));
                }
            }
        }
    }

    /**
     * Makes the cell square by setting its height and width to its current width, e.g. a cell 120
     * px wide becomes 120 by 120. The params must be AbsListView.LayoutParams, as the grid
     * supplies, or the cast fails.
     */
    private void setCellViewLayoutParameters(CellView cellView) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) cellView.getLayoutParams();
        params.height = cellView.getWidth();
        params.width = cellView.getWidth();
        cellView.getLayoutParams().height = cellView.getLayoutParams().width;
        cellView.setLayoutParams(params);
    }

}
