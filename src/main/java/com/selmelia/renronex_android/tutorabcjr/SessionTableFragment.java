/*
 * Builds a booking grid from three RecyclerViews (a vertical time axis, a horizontal date axis and
 * a session table) and keeps it hidden until data arrives. setSelfDeclareView, called from
 * onCreateView, finds and configures the views and puts the scroll views into a horizontal and a
 * vertical ScrollManager. A caller then passes server time, time slots and per-session status and
 * type lists to setInformation. That method pushes them into the three adapters, scrolls to a
 * start position and reveals the grid. On every resume the fragment hands its session adapter to
 * the parent ReserveFragment.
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
import com.selmelia.renronex_android.tutorabcjr.adapter.SessionTableAdapter;
import com.selmelia.renronex_android.tutorabcjr.adapter.TimeAdapter;
import com.selmelia.renronex_android.tutorabcjr.base.BaseJrFragment;
import com.selmelia.renronex_android.tutorabcjr.view.SpacesItemDecoration;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.view.SyncedScroll.ScrollManager;
import com.view.SyncedScroll.ScrollNotifier;
import com.view.SyncedScroll.SyncedHorizontalScrollView;
import com.view.SyncedScroll.SyncedScrollView;

import java.util.ArrayList;
import java.util.List;

public class SessionTableFragment extends BaseJrFragment {

    /**
     * Multiplier for the initial vertical scroll computed in moveToInitPosition.
     */
    private int mIndex = 16;
    private LinearLayout monthLayout;
    private TextView tvYear, tvMonth;
    private RecyclerView timeAxis, dateAxis, sessionTable;
    private SyncedScrollView scrollViewTimeAxis;
    private SyncedHorizontalScrollView scrollViewDateAxis;
    private TimeAdapter timeAdapter;
    private DateAdapter dateAdapter;
    private SessionTableAdapter sessionTableAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Minute part of the first time slot last applied to timeAdapter; setInformation only
     * reconfigures the time axis when a new value differs from it, so a first list whose slots
     * start on :30 leaves the adapter untouched.
     */
    private int beforeMinuteInterval = 30;
    /**
     * Server time in milliseconds from the last setInformation call; it drives the year and month
     * labels and the date axis.
     */
    private long currentTime;

    /**
     * Public so other code can reach the managers; horizontalManager holds the date header and
     * course table horizontal scroll views, verticalManager the time axis and course table
     * vertical scroll views.
     */
    public ScrollManager verticalManager, horizontalManager;
    private ScrollNotifier scrollNotifier;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_fix_session_table, container, false);
        setSelfDeclareView(view);
        return view;
    }

    @Override
    public void setSelfDeclareView(View view) {

        monthLayout = (LinearLayout) view.findViewById(R.id.layout_month);
        tvYear = (TextView) view.findViewById(R.id.tv_year);
        tvMonth = (TextView) view.findViewById(R.id.tv_month);
        // time
        timeAxis = (RecyclerView) view.findViewById(R.id.time_axis);
        timeAdapter = new TimeAdapter();
        timeAxis.addItemDecoration(new SpacesItemDecoration(2,1, getActivity()));
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        timeAxis.setLayoutManager(layoutManager);
        timeAxis.setHasFixedSize(true);
        timeAxis.setItemAnimator(new DefaultItemAnimator());
        timeAxis.setAdapter(timeAdapter);
        scrollViewTimeAxis = (SyncedScrollView) view.findViewById(R.id.scrollView_vertical_time_axis);

        // date
        scrollViewDateAxis = (SyncedHorizontalScrollView) view.findViewById(R.id.scrollView_horizontal_date);
        dateAxis = (RecyclerView) view.findViewById(R.id.date_axis);
        dateAxis.addItemDecoration(new SpacesItemDecoration(3, 2));
        dateAdapter = new DateAdapter(getActivity());
        defineRecycleViewAttribute(getActivity(), dateAxis, dateAdapter, false, 0, false);

        sessionTable = (RecyclerView) view.findViewById(R.id.session_table);
        sessionTableAdapter = new SessionTableAdapter(getActivity());
        sessionTable.addItemDecoration(new SpacesItemDecoration(3, 2));
        // Gives the table an empty, non-null status list to work with before setInformation
        // supplies real data.
        sessionTableAdapter.setStatus(new ArrayList<Integer>());
        defineRecycleViewAttribute(getActivity(), sessionTable, sessionTableAdapter, false, 0, false);

        // The two sideways-scrolling views are registered with one manager and the two vertical
        // ones with another; the scrollNotifier field is only reused as a temporary for each
        // lookup.
        horizontalManager = new ScrollManager();
        scrollNotifier = (ScrollNotifier)view.findViewById(R.id.scrollView_horizontal_date);
        horizontalManager.addScrollClient(scrollNotifier);
        scrollNotifier = (ScrollNotifier)view.findViewById(R.id.scrollView_horizontal_course_table);
        horizontalManager.addScrollClient(scrollNotifier);

        verticalManager = new ScrollManager();
        scrollNotifier = (ScrollNotifier)view.findViewById(R.id.scrollView_vertical_time_axis);
        verticalManager.addScrollClient(scrollNotifier);
        scrollNotifier = (ScrollNotifier)view.findViewById(R.id.scrollView_vertical_course_table);
        verticalManager.addScrollClient(scrollNotifier);

        // INVISIBLE keeps the grid laid out but not drawn until setInformation calls
        // showContent(true).
        showContent(false);
    }

    /**
     * Requires this fragment to be a child of a ReserveFragment, since casting getParentFragment()
     * throws ClassCastException otherwise.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((ReserveFragment) getParentFragment()).setSessionAdapter(sessionTableAdapter);
    }

    private void moveToInitPosition(){

        // The vertical offset is mIndex times ceil(92 × density); with density 2.0, Top is 184 and
        // the time axis scrolls to 16 × 184 = 2944 px, while the date axis returns to its left
        // edge.
        double Top= ( Math.ceil(92 * SpacesItemDecoration.getDensity(getActivity())));
        double position = mIndex*Top;
        scrollViewTimeAxis.setScrollY((int)position);
        scrollViewDateAxis.setScrollX(0);
    }

    /**
     *
     * @param currentTime the time when server connect (Millis)
     * @param timeLineList 上課時間
     * @param sessionStatusList session可否預約之狀態
     * @param SessionTypeList session的課程種類
     */
    public void setInformation(long currentTime, List<String> timeLineList, ArrayList<Integer> sessionStatusList, ArrayList<Integer> SessionTypeList) {
        this.currentTime = currentTime;

        // CalendarUtils splits the time into string parts; index 0 fills the year label and index
        // 1 is formatted into the calendar_month string.
        String[] TimeArray = CalendarUtils.getYYYYMMDDArray(this.currentTime);

        tvYear.setText(TimeArray[0]);
        tvMonth.setText(getActivity().getResources().getString(R.string.calendar_month, TimeArray[1]));
        // timeLineList must be non-empty and its first entry must hold a colon followed by an
        // integer, or this throws. Example: "09:00" gives minuteInterval 0, which differs from the
        // initial 30, so the time axis is rebuilt; "08:30" gives 30 and leaves it alone.
        String[] temp = ((String) timeLineList.get(0)).split(":");
        int minuteInterval = Integer.valueOf(temp[1]).intValue();
        if (this.beforeMinuteInterval != minuteInterval) {
            this.timeAdapter.changeMinuteInterval(minuteInterval);
            this.timeAdapter.notifyDataSetChanged();
            this.beforeMinuteInterval = minuteInterval;
        }
        // The date and session adapters are refreshed on every call, unlike the time axis.
        this.dateAdapter.setCurrentTime(this.currentTime);
        this.dateAdapter.notifyDataSetChanged();
        this.sessionTableAdapter.setStatus(sessionStatusList);
        this.sessionTableAdapter.setPreservedSessionType(SessionTypeList);
        this.sessionTableAdapter.notifyDataSetChanged();
        // Scrolling and revealing come after the adapters are updated, so the grid appears with
        // the new data already set.
        moveToInitPosition();
        showContent(true);
    }

    private void showContent(boolean isShow){

        if (isShow) {
            monthLayout.setVisibility(View.VISIBLE);
            timeAxis.setVisibility(View.VISIBLE);
            dateAxis.setVisibility(View.VISIBLE);
            sessionTable.setVisibility(View.VISIBLE);
        }else {
            monthLayout.setVisibility(View.INVISIBLE);
            timeAxis.setVisibility(View.INVISIBLE);
            dateAxis.setVisibility(View.INVISIBLE);
            sessionTable.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Refreshes only the session table; the time and date axes are left as they are.
     */
    public void notifyDataSetChanged() {
        sessionTableAdapter.notifyDataSetChanged();
    }
}
