/*
 * Builds a timetable grid from three lists: a vertical time axis, a horizontal date header and a
 * horizontal session table. Two ScrollManagers link the views: one keeps the date header and the
 * table in step horizontally, the other keeps the time axis and the table in step vertically. Data
 * arrives through setInformation. If the view already exists, that call refreshes the live
 * adapters; otherwise it only builds adapters, which setSelfDeclareView then reuses because it
 * creates adapters only when they are null. onResume passes the session adapter to the parent
 * ReserveFragment, and moveToInitPosition picks the starting scroll offset from the session type.
 */
package com.selmelia.renronex_android.tutorabcjr;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.tutorabcjr.adapter.DateAdapter;
import com.selmelia.renronex_android.tutorabcjr.adapter.FlexibleSessionTableAdapter;
import com.selmelia.renronex_android.tutorabcjr.adapter.TimeAdapter;
import com.selmelia.renronex_android.tutorabcjr.base.BaseJrFragment;
import com.selmelia.renronex_android.tutorabcjr.view.SpacesItemDecoration;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.view.SyncedScroll.ScrollManager;
import com.view.SyncedScroll.ScrollNotifier;
import com.view.SyncedScroll.SyncedHorizontalScrollView;
import com.view.SyncedScroll.SyncedScrollView;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;
import java.util.List;

public class FlexibleSessionTableFragment extends BaseJrFragment {
    public LinearLayout monthLayout;
    public TextView textViewYear;
    public TextView textViewMonth;
    public TimeAdapter timeAdapter;
    private LinearLayoutManager layoutManager;
    public RecyclerView recyclerViewTime;
    private DateAdapter dateAdapter;
    public RecyclerView recyclerViewDate;
    public FlexibleSessionTableAdapter sessionTableAdapter;
    public RecyclerView recyclerViewSessionTable;
    public List<String> timeLineList;
    private ScrollNotifier scrollNotifier;
    private ScrollManager verticalManager;
    private ScrollManager horizontalManager;
    private SyncedHorizontalScrollView scrollViewDateAxis;
    private SyncedScrollView scrollViewTimeAxis;
    private String[] TimeArray;
    /**
     * Per-cell status values handed to the session table adapter, set by setInformation.
     */
    public ArrayList<Integer> statusList;
    public ArrayList<Integer> reservedSessionType;
    private int sessionType;
    private long currentTime;

    public FlexibleSessionTableFragment() {
        // Starts empty so the list is never null before setInformation supplies the real time
        // slots.
        timeLineList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TraceLog.i();
        View view = inflater.inflate(R.layout.fragment_flexible_session_table, container, false);
        setSelfDeclareView(view);
        return view;
    }

    @Override
    public void setSelfDeclareView(View view) {
        TraceLog.i();
        monthLayout = (LinearLayout) view.findViewById(R.id.layout_month);
        textViewYear = (TextView) view.findViewById(R.id.textViewYear);
        textViewMonth = (TextView) view.findViewById(R.id.textViewMonth);

        // Local array built from the current time: index 0 feeds the year label and index 1 is
        // formatted into the month string resource.
        String[] TimeArray = CalendarUtils.getYYYYMMDDArray(CalendarUtils.getNowTime());
        textViewYear.setText(TimeArray[0]);
        textViewMonth.setText(getActivity().getResources().getString(R.string.calendar_month, TimeArray[1]));
        recyclerViewTime = (RecyclerView) view.findViewById(R.id.recyclerViewTime);
        // Keeps an adapter that setInformation built before the view existed, so its time slots
        // are not lost.
        if (timeAdapter == null) timeAdapter = new TimeAdapter();
        recyclerViewTime.addItemDecoration(new SpacesItemDecoration(2, 1, getActivity()));
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewTime.setLayoutManager(layoutManager);
        recyclerViewTime.setHasFixedSize(true);
        recyclerViewTime.setItemAnimator(new DefaultItemAnimator());
        recyclerViewTime.setAdapter(timeAdapter);

        recyclerViewDate = (RecyclerView) view.findViewById(R.id.recyclerViewDate);
        recyclerViewDate.addItemDecoration(new SpacesItemDecoration(2, 3, getContext()));
        dateAdapter = new DateAdapter(getActivity());
        dateAdapter.setCurrentTime(CalendarUtils.getNowTime());
        defineRecycleViewAttribute(getActivity(), recyclerViewDate, dateAdapter, false, 0, false);

        recyclerViewSessionTable = (RecyclerView) view.findViewById(R.id.recyclerViewSessionTable);
        recyclerViewSessionTable.addItemDecoration(new SpacesItemDecoration(2, 3, getContext()));
        // Only reached when setInformation has not run yet: the table gets one column per time row
        // and an empty status list.
        if (sessionTableAdapter == null) {
            sessionTableAdapter = new FlexibleSessionTableAdapter();
            sessionTableAdapter.setAvailableCount(timeAdapter.getItemCount());
            sessionTableAdapter.setStatus(new ArrayList<Integer>());
        }
        recyclerViewSessionTable.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewSessionTable.setAdapter(sessionTableAdapter);
        // The scrollNotifier field is reused as a temporary for each registration, so after this
        // block it holds the last one registered.
        horizontalManager = new ScrollManager();
        scrollNotifier = (ScrollNotifier) view.findViewById(R.id.scrollView_horizontal_date);
        horizontalManager.addScrollClient(scrollNotifier);
        scrollNotifier = (ScrollNotifier) view.findViewById(R.id.scrollView_horizontal_course_table);
        horizontalManager.addScrollClient(scrollNotifier);
        // Vertical pairing: the time axis and the table share vertical offsets, so rows stay
        // aligned with their time labels.
        verticalManager = new ScrollManager();
        scrollNotifier = (ScrollNotifier) view.findViewById(R.id.scroll_time);
        verticalManager.addScrollClient(scrollNotifier);
        scrollNotifier = (ScrollNotifier) view.findViewById(R.id.scroll_table);
        verticalManager.addScrollClient(scrollNotifier);
        // The same views registered above, kept with their concrete types so moveToInitPosition
        // can set scroll offsets directly.
        scrollViewTimeAxis = (SyncedScrollView) view.findViewById(R.id.scroll_time);
        scrollViewDateAxis = (SyncedHorizontalScrollView) view.findViewById(R.id.scrollView_horizontal_date);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ReserveFragment) getParentFragment()).setSessionAdapter(sessionTableAdapter);
    }

    /**
     * Stores the new data, then either refreshes the existing adapters and resets the scroll, or
     * only prepares adapters for a view that has not been created yet.
     */
    public void setInformation(int sessionType, long currentTime, List<String> timeLineList, ArrayList<Integer> status, ArrayList<Integer> reservedSessionType) {
        TraceLog.i();
        this.sessionType = sessionType;
        this.currentTime = currentTime;
        TimeArray = CalendarUtils.getYYYYMMDDArray(this.currentTime);
        this.timeLineList = timeLineList;
        this.statusList = status;
        this.reservedSessionType = reservedSessionType;
        // Both adapters exist once setSelfDeclareView or an earlier setInformation has run; this
        // path also touches views through moveToInitPosition and showContent.
        if (timeAdapter != null && sessionTableAdapter != null) {
            timeAdapter.setTimeLineList(this.timeLineList);
            timeAdapter.notifyDataSetChanged();
            // Column count follows the number of time slots, for example 48 slots gives 48.
            sessionTableAdapter.setAvailableCount(this.timeLineList.size());
            sessionTableAdapter.setStatus(this.statusList);
            sessionTableAdapter.setReservedSessionType(this.reservedSessionType);
            sessionTableAdapter.notifyDataSetChanged();
            moveToInitPosition();
            showContent(true);
        } else {
            // Adapters built here are picked up later by setSelfDeclareView through its null
            // checks.
            timeAdapter = new TimeAdapter();
            timeAdapter.setTimeLineList(this.timeLineList);
            sessionTableAdapter = new FlexibleSessionTableAdapter();
            sessionTableAdapter.setAvailableCount(this.timeLineList.size());
            sessionTableAdapter.setStatus(this.statusList);
            sessionTableAdapter.setReservedSessionType(this.reservedSessionType);
        }
    }

    /**
     * Refreshes the time and session adapters but not the date adapter, then resets the scroll
     * position.
     */
    public void notifyDataSetChanged() {
        timeAdapter.notifyDataSetChanged();
        sessionTableAdapter.notifyDataSetChanged();
        moveToInitPosition();
    }

    /**
     * Types 1, 2, 3, 4, 6 and 99 open the time axis 16 rows down; types 10, 20, 77, 80 and 93 open
     * at the top. Any other type leaves the scroll untouched. In both cases the date axis goes
     * back to its start.
     */
    public void moveToInitPosition() {
        switch (sessionType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 99:
                scrollViewTimeAxis.setScrollY(0);
                scrollViewDateAxis.setScrollX(0);
                int mIndex = 16;
                // Row height is 92 scaled by the density factor and rounded up. At density 2.0
                // this gives ceil(184) = 184, so the offset is 16 × 184 = 2944 pixels.
                double distance = java.lang.Math.ceil(92f * SpacesItemDecoration.getDensity(getActivity()));
                double totalDistance = mIndex * distance;
                scrollViewTimeAxis.scrollBy(0, 0);
                scrollViewTimeAxis.setScrollY((int) totalDistance);
                scrollViewDateAxis.setScrollX(0);
                break;
            case 10:
            case 20:
            case 77:
            case 80:
            case 93:
                scrollViewTimeAxis.setScrollY(0);
                scrollViewDateAxis.setScrollX(0);
                break;
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the layout space, so the grid does not shift when content
     * appears.
     */
    public void showContent(boolean isShow) {
        TraceLog.i(String.valueOf(isShow));
        if (isShow) {
            monthLayout.setVisibility(View.VISIBLE);
            recyclerViewTime.setVisibility(View.VISIBLE);
            recyclerViewDate.setVisibility(View.VISIBLE);
            recyclerViewSessionTable.setVisibility(View.VISIBLE);
        } else {
            monthLayout.setVisibility(View.INVISIBLE);
            recyclerViewTime.setVisibility(View.INVISIBLE);
            recyclerViewDate.setVisibility(View.INVISIBLE);
            recyclerViewSessionTable.setVisibility(View.INVISIBLE);
        }
    }
}
