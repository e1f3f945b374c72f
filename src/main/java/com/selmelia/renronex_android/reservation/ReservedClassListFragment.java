/*
 * Full-screen dialog that lists, for one day, the classes from ClassDataListSingleton merged with
 * device calendar events, with controls to step a day back or forward and to request a
 * reservation. The owner must call setData before the view is built, because onCreateView hands
 * dataList and dateMillisecond to the adapter and the header. Later, setData followed by
 * refreshView redraws the same instance. Row actions open the session page or confirm a cancel
 * through ReservationControl, while the reserve button reports action 1 back to the owner through
 * callbackResult.
 */
package com.selmelia.renronex_android.reservation;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.SessionInfoControl;
import com.selmelia.renronex_android.base.BaseFullScreenFragment;
import com.selmelia.renronex_android.local_calendar.LocalCalendarEventSingleton;
import com.selmelia.renronex_android.local_calendar.data.CalendarEventData;
import com.selmelia.renronex_android.reservation.adapter.ReservedClassAdapter;
import com.selmelia.renronex_android.reservation.control.ReservationControl;
import com.selmelia.renronex_android.reservation.viewdata.CalendarEventViewData;
import com.selmelia.renronex_android.reservation.viewdata.ReservedClassViewData;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.common.data.SessionInfoData;
import com.view.dialog.StandardDialog;

import java.util.ArrayList;
import java.util.List;

public class ReservedClassListFragment extends BaseFullScreenFragment implements View.OnClickListener {

    /**
     * One bundle is reused for every callback and cleared first, so no stale keys reach the
     * listener.
     */
    private Bundle callBackBundle;

    private Button reserveButton;
    private ListView listView;
    private RelativeLayout prevDayLayout;
    private RelativeLayout nextDayLayout;

    private SessionInfoControl sessionInfoControl;
    private ReservedClassAdapter reservedClassAdapter;

    private TextView headerDateTextView;

    /**
     * Null until setData runs; setData puts an empty list here when both sources are null.
     */
    private List<CalendarEventViewData> dataList;
    private long dateMillisecond;
    /**
     * Kept so that tapping cancel again while the confirm dialog is showing does not stack a
     * second one.
     */
    private AlertDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reserved_class_list, container, false);

        init(view);

        return view;
    }

    private void init(View view) {

        sessionInfoControl = new SessionInfoControl(getBaseAppCompatActivity());
        setMainContentView(view.findViewById(R.id.contentLayout));
        headerDateTextView = (TextView) view.findViewById(R.id.headerDateTextView);
        reserveButton = (Button) view.findViewById(R.id.reserveButton);
        listView = (ListView) view.findViewById(R.id.listview);
        prevDayLayout = (RelativeLayout) view.findViewById(R.id.prevDayLayout);
        nextDayLayout = (RelativeLayout) view.findViewById(R.id.nextDayLayout);
        setBackgroundView(view.findViewById(R.id.background));

        reserveButton.setOnClickListener(this);
        prevDayLayout.setOnClickListener(this);
        nextDayLayout.setOnClickListener(this);

        callBackBundle = new Bundle();

        reservedClassAdapter = new ReservedClassAdapter();
        // Holds whatever setData left in dataList; if setData was never called, the adapter
        // receives null.
        reservedClassAdapter.setDataList(dataList);
        listView.setAdapter(reservedClassAdapter);

        headerDateTextView.setText(CalendarUtils.getMMddEEEstr(getActivity(), dateMillisecond));

        reservedClassAdapter.setListener(new ReservedClassAdapter.Listener() {

            @Override
            public void onClickAction(ReservedClassViewData reservedClassViewData, int statusAction) {
                // 1 goes to actionPreview, -1 to actionCancelClass and 2 to
                // actionStartSessionRoom, which itself calls actionPreview; any other value is
                // ignored.
                switch (statusAction) {
                    case 1:
                        actionPreview(reservedClassViewData);
                        break;
                    case -1:
                        actionCancelClass(reservedClassViewData);
                        break;
                    case 2:
                        actionStartSessionRoom(reservedClassViewData);
                        break;
                    default:
                        break;
                }
            }

        });
    }

    public void setData(long dateMillisecond, List<SessionInfoData> dataList, List<CalendarEventData> localCalendarEventList) {
        this.dateMillisecond = dateMillisecond;
        // The list is empty only when both sources are null; if just one is null, it is passed to
        // convertToViewData as it is.
        if (dataList == null && localCalendarEventList == null) {
            this.dataList = new ArrayList<>();
        } else {
            this.dataList = CalendarEventViewData.convertToViewData(dataList, localCalendarEventList);
        }

    }

    public void refreshView() {
        // Skipped while hidden; onCreateView still shows the latest setData values if the view is
        // built later.
        if (isVisible()) {
            // The previous-day control is hidden when the shown day's Date equals today's, so it
            // cannot step to a day before today.
            if (CalendarUtils.getTodayDate().getTime() == CalendarUtils.getDateByMS(dateMillisecond).getTime()) {
                prevDayLayout.setVisibility(View.INVISIBLE);
            } else {
                prevDayLayout.setVisibility(View.VISIBLE);
            }
            headerDateTextView.setText(CalendarUtils.getMMddEEEstr(getActivity(), dateMillisecond));
            reservedClassAdapter.setDataList(dataList);
            reservedClassAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.reserveButton) {
            onClickReserveButton();
        } else if (id == R.id.prevDayLayout) {
            moveDayAndRefreshView(-1);
        } else if (id == R.id.nextDayLayout) {
            moveDayAndRefreshView(1);
        }
    }

    private void onClickReserveButton() {

        // Clearing first keeps only the action key in the bundle the owner reads.
        callBackBundle.clear();
        callBackBundle.putInt("KEY_OF_ACTION", 1);

        callbackResult(callBackBundle);
    }


    //---all click action---
    private void actionCancelClass(final ReservedClassViewData reservedClassViewData) {
        // Builds a new confirm dialog only when none exists or the last one is closed.
        if (dialog == null || dialog.isShowing() == false) {
            // The class is looked up again by its start time, so the cancel-deadline text comes
            // from the singleton's record.
            SessionInfoData inScheduleClassData = ClassDataListSingleton.getSingleton(getActivity()).getInScheduleClassDataByMS(reservedClassViewData.getSessionInfoData().getStartTime());
            String message = RenroNexUtils.getCancelClassBeforeText(getBaseAppCompatActivity(), inScheduleClassData);
            dialog = StandardDialog.getConfirmDialog(getActivity(),
                    R.drawable.learning_icon_tips,
                    getString(R.string.reminder),
                    message,
                    getString(R.string.reserve_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancels by class start time. This handler does not change the shown
                            // list itself.
                            ReservationControl reservationControl = new ReservationControl(getBaseAppCompatActivity());
                            reservationControl.startCancelClassAction(reservedClassViewData.getSessionInfoData().getStartTime());
                        }
                    },
                    getString(R.string.reserve_no_cancel),
                    null);
        }
    }

    private void actionPreview(ReservedClassViewData reservedClassViewData) {

        sessionInfoControl.enterSessionInfoPage(reservedClassViewData.getSessionInfoData().getSessionSn());

    }

    private void actionStartSessionRoom(ReservedClassViewData reservedClassViewData) {

        actionPreview(reservedClassViewData);
    }


    private void moveDayAndRefreshView(int dayOffValue) {
        // Steps in fixed 86 400 000 ms days: from 1 700 000 000 000, an offset of -1 gives 1 699
        // 913 600 000. The long literal makes the product long instead of int.
        long ms = dateMillisecond + dayOffValue * 86400000L;

        List<SessionInfoData> inScheduleClassDataList = ClassDataListSingleton.getSingleton(getActivity()).getInScheduleClassDataListByMS(ms);
        List<CalendarEventData> localCalendarEventList = LocalCalendarEventSingleton.getSingleton().getCalendarEventDataListByMS(ms);

        // Reloads both sources for the new day before redrawing, so the header, back arrow and
        // rows all match ms.
        setData(ms, inScheduleClassDataList, localCalendarEventList);
        refreshView();
    }
}
