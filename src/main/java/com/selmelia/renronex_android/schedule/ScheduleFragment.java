/*
 * Shows the learner's past sessions grouped by month, with a collapsible year/month picker on one
 * side and a timeline list of sessions on the other. Loading runs as a chain of MobileApi
 * callbacks into onTaskSuccess: the attend-list dates (task 17) build the picker and pick a month;
 * that month's session history (task 18) triggers the evaluation list (task 29), which is merged
 * into the history before a server-time request (task 37) finally builds the list adapter. The
 * selected month, the history and the server clock offset are fields shared by both adapters.
 * While a reload is in flight, each adapter's isClicked flag is set so that taps are ignored until
 * success or failure clears it. A broadcast receiver registered in onCreate and removed in
 * onDestroy patches one session's evaluation state and reloads the month.
 */
package com.selmelia.renronex_android.schedule;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.Model.ParentWrapper;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.selmelia.renronex_android.EvaluationWebActivity;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.SessionInfoControl;
import com.selmelia.renronex_android.SessionRoomControl;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.base.BaseFragment;
import com.selmelia.renronex_android.projectup.ProjectupWebFragment;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selmelia.renronex_android.utils.TrackUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.MobileApi;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.AttendListData;
import com.obleno.common.data.EvaluationData;
import com.obleno.common.data.EvaluationInfoData;
import com.obleno.common.data.GreenDayAppConfigData;
import com.obleno.common.data.SessionHistoryData;
import com.obleno.common.data.TimeData;
import com.obleno.common.data.VideoInfoData;
import com.obleno.common.data.ViewVideoData;
import com.obleno.common.data.projectup.StudyPlanConfigData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.view.EdgeChanger;
import com.view.dialog.StudyPlanDialog;
import com.view.proupdialog.JrDateDialog;
import com.ralbevo.androidcore.utils.TraceLog;
import com.selvilia.view.main.MainActivity;
import com.selvilia.view.main.home.LessonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;

public class ScheduleFragment extends BaseFragment implements TaskListener {
    /**
     * Event ids passed to enterEvaluationFragment: FEEDBACK_FRAGMENT opens a new evaluation,
     * READ_FEEDBACK_FRAGMENT opens one already completed.
     */
    public static final int FEEDBACK_FRAGMENT = 1;
    public static final int READ_FEEDBACK_FRAGMENT = 2;
    private final String TAG = "ScheduleFragment";
    /**
     * Event id given to sessionInfoControl when a row or its review button is tapped.
     */
    private final int SESSION_INFO_FRAGMENT = 0;

    private MainActivity mainActivity;

    private MobileApi mobileApi;
    private AppSetting appSetting;
    private SessionRoomControl sessionRoomControl;
    private SessionInfoControl sessionInfoControl;

    private AttendListData attendListData;
    private SessionHistoryData sessionHistoryData;
    private ViewVideoData viewVideoData;
    private EvaluationData evaluationData;
    private DateAdapter dateAdapter;
    private ScheduleAdapter scheduleAdapter;

    private EvaluationReceiver evaluationReceiver;

    private SwipeRefreshLayout swipeRefreshSchedule;
    private RecyclerView recyclerViewSchedule;
    private RecyclerView recyclerViewDate;
    private RelativeLayout emptyRelative;
    private Button bookSessionButton;
    private RelativeLayout emptyScheduleRelative;
    private Button bookSessionScheduleButton;

    /**
     * Year nodes for the date picker, rebuilt by setRecyclerViewDate; each YearData holds its
     * MonthData children.
     */
    private ArrayList<ParentListItem> sessionYear;
    /**
     * Index into sessionYear of the year that starts expanded; onParentListItemExpanded updates
     * it, so a rebuild of the picker keeps the user's chosen year open.
     */
    private int selectedYear = 0;
    private String strYear, strMonth;
    /**
     * Local clock minus server clock in milliseconds, set from task 37; checkTime subtracts it so
     * deadlines are judged against server time.
     */
    private long timeDifference = 0;
    private AlertDialog dialog;

    /**
     * Selected month as "year-month" with an unpadded month, for example "2023-5"; null until the
     * attend list has produced at least one date, which makes refreshSchedule a no-op.
     */
    private String selectedMonth = null;

    public static ScheduleFragment newInstance() {
        ScheduleFragment fragment = new ScheduleFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ScheduleFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobileApi = MobileApi.getInstance(getActivity());
        appSetting = AppSetting.getInstance(getActivity());
        sessionRoomControl = new SessionRoomControl(getBaseAppCompatActivity());
        sessionInfoControl = new SessionInfoControl(getBaseAppCompatActivity());
        strYear = getString(R.string.year);
        strMonth = getString(R.string.month);

        evaluationReceiver = new EvaluationReceiver();
        IntentFilter intentFilter = new IntentFilter("UPDATE_STATUS");
        // Registered against the Activity here and unregistered in onDestroy, so the pair must
        // stay in matching lifecycle callbacks or the receiver leaks or the unregister throws.
        getActivity().registerReceiver(evaluationReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_schedule_main, container, false);
        emptyRelative = (RelativeLayout) parentView.findViewById(R.id.emptyRelative);
        bookSessionButton = (Button) parentView.findViewById(R.id.bookSessionButton);
        emptyScheduleRelative = (RelativeLayout) parentView.findViewById(R.id.emptyScheduleRelative);
        bookSessionScheduleButton = (Button) parentView.findViewById(R.id.bookSessionScheduleButton);
        swipeRefreshSchedule = (SwipeRefreshLayout) parentView.findViewById(R.id.swipeRefreshSchedule);
        recyclerViewSchedule = (RecyclerView) parentView.findViewById(R.id.recyclerViewSchedule);
        recyclerViewDate = (RecyclerView) parentView.findViewById(R.id.recyclerViewDate);
        LinearLayoutManager layoutManagerRecycler = new LinearLayoutManager(getActivity());
        layoutManagerRecycler.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewSchedule.setHasFixedSize(true);
        recyclerViewSchedule.setLayoutManager(layoutManagerRecycler);

        EdgeChanger.setEdgeGlowColor(recyclerViewSchedule, getResources().getColor(R.color.theme_color));

        LinearLayoutManager layoutManagerDate = new LinearLayoutManager(getActivity());
        layoutManagerDate.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewDate.setHasFixedSize(false);
        recyclerViewDate.setLayoutManager(layoutManagerDate);

        swipeRefreshSchedule.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshSchedule();
            }
        });
        bookSessionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both empty-state buttons lead to the same booking action; mainActivity is set
                // only when the host is a MainActivity, so another host would make these taps
                // fail.
                mainActivity.actionSelmeLiaJrSubscribeClass();
            }
        });
        bookSessionScheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.actionSelmeLiaJrSubscribeClass();
            }
        });
        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The study-plan config is requested on each resume, but only when both RenroNexUtils
        // checks hold; its result arrives as task 72 and shows a dialog.
        if(!RenroNexUtils.isMutilEffective()&&RenroNexUtils.isOnlyProjectup()){
            mobileApi.getStudyPlanConfigInfo(this);
        }
    }

    /**
     * Reloads the selected month's history, starting the chain task 18 → 29 → 37; with no month
     * selected it only resets the pull-to-refresh spinner.
     */
    private void refreshSchedule() {
        if (selectedMonth == null) {
            swipeRefreshSchedule.setEnabled(true);
            swipeRefreshSchedule.setRefreshing(false);
        } else {
            // Both isClicked flags are raised so rows and month entries ignore taps until the
            // reload ends; the success path for task 37 and the failure path for tasks 18, 29 and
            // 37 lower them again.
            emptyScheduleRelative.setVisibility(View.GONE);
            swipeRefreshSchedule.setEnabled(false);
            swipeRefreshSchedule.setRefreshing(true);
            if (scheduleAdapter != null) {
                scheduleAdapter.isClicked = true;
            }
            if (dateAdapter != null) {
                dateAdapter.isClicked = true;
            }
            // For "2023-5" the range runs from "2023-5-1 00:00:00" to "2023-05-31 23:59:59";
            // SimpleDateFormat accepts the one-digit month and day when parsing.
            long startTime = getTimeInMilliSecond(selectedMonth + "-1 00:00:00");
            long endTime = getTimeInMilliSecond(getLastDay(selectedMonth) + " 23:59:59");
            // A month still in progress is cut off at the present moment, so the server is never
            // asked for sessions that have not happened yet.
            if (endTime > System.currentTimeMillis()) {
                endTime = System.currentTimeMillis();
            }
            mobileApi.getVideoRecord(this, startTime, endTime);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The progress indicator shown here stays up until one of the callbacks dismisses it,
        // either on an empty result, on task 37, or in onTaskFailed.
        getBaseAppCompatActivity().showProgress();
        mobileApi.getAttendListDate(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mainActivity != null) {
            mainActivity.getTime(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(evaluationReceiver);
    }

    @Override
    public void onTaskSuccess(int taskID, Object data, StatusCode statusCode) {
        // Each taskID branch handles one request; the isAdded checks drop results that arrive
        // after the fragment has left its Activity, when its views and resources can no longer be
        // used.
        if (taskID == 17) {
            // attend list dates
            if (isAdded()) {
                attendListData = (AttendListData) data;
                // With at least one class date the picker is built and the first month is loaded
                // at once; otherwise only the empty page is shown and the chain stops here.
                if (attendListData != null && attendListData.classDateList.size() > 0) {
                    emptyRelative.setVisibility(View.GONE);
                    emptyScheduleRelative.setVisibility(View.GONE);
                    attendListData.stringToDate();
                    setRecyclerViewDate();
                    refreshSchedule();
                } else {
                    emptyRelative.setVisibility(View.VISIBLE);
                    getBaseAppCompatActivity().dismissProgress();
                }
            }
        } else if (taskID == 18) {
            // session history of the selected month
            if (isAdded()) {
                sessionHistoryData = (SessionHistoryData) data;
                // A month with no sessions ends the chain and shows the per-month empty view; the
                // date adapter's flag is cleared so another month can be chosen.
                if (sessionHistoryData.getVideoCount() == 0) {
                    emptyScheduleRelative.setVisibility(View.VISIBLE);
                    swipeRefreshSchedule.setEnabled(false);
                    swipeRefreshSchedule.setRefreshing(false);
                    getBaseAppCompatActivity().dismissProgress();
                    if (dateAdapter != null) {
                        dateAdapter.isClicked = false;
                    }
                } else {
                    emptyScheduleRelative.setVisibility(View.GONE);
                    swipeRefreshSchedule.setEnabled(false);
                    swipeRefreshSchedule.setRefreshing(true);

                    // The same month range as in refreshSchedule is rebuilt; a parse failure gives
                    // -1, and the negative check then skips the evaluation request.
                    long startTime = getTimeInMilliSecond(selectedMonth + "-1 00:00:00");
                    long endTime = getTimeInMilliSecond(getLastDay(selectedMonth) + " 23:59:59");
                    if (startTime >= 0 && endTime >= 0) {
                        if (endTime > System.currentTimeMillis()) {
                            endTime = System.currentTimeMillis();
                        }
                        mobileApi.getEvaluationList(this, startTime, endTime, true);
                    }
                }
            }
        } else if (taskID == 29) {
            // evaluation list, merged into the session history
            if (isAdded()) {
                evaluationData = (EvaluationData) data;
                if (sessionHistoryData != null && sessionHistoryData.getVideoInfo() != null
                        && evaluationData != null) {
                    // Copies rating permission and completion state from each evaluation onto the
                    // session with the same session number; the inner loop stops at the first
                    // match, and a session with no matching evaluation keeps its earlier values.
                    for (int i = 0; i < sessionHistoryData.getVideoInfo().size(); i++) {
                        VideoInfoData videoInfoData = sessionHistoryData.getVideoInfo().get(i);
                        for (int j = 0; j < evaluationData.getRtnData().size(); j++) {
                            EvaluationInfoData evaluationInfoData = evaluationData.getRtnData().get(j);
                            if (videoInfoData.getSessionSn().equals(evaluationInfoData.getSessionSn())) {
                                videoInfoData.setCanSetRating(evaluationInfoData.canSetRating());
                                videoInfoData.setCompleteStatus(evaluationInfoData.getCompleteStatus());
                                sessionHistoryData.getVideoInfo().set(i, videoInfoData);
                                break;
                            }
                        }
                    }
                    // The list is not built until server time is known, because the row click
                    // handlers call checkTime, which depends on timeDifference.
                    mobileApi.getTime(this);
                }
            }
        } else if (taskID == 37) {
            // server time
            TimeData timeData = (TimeData) data;
            // For example, a local clock of 1,000,500 ms against a server time of 1,000,000 ms
            // gives 500, and checkTime subtracts that to estimate server time.
            timeDifference = System.currentTimeMillis() - timeData.getNow();
            // A fresh adapter is created for every load, so its isClicked starts false; it is
            // wrapped in AlphaInAnimationAdapter so the rows fade in.
            scheduleAdapter = new ScheduleAdapter(sessionHistoryData);
            recyclerViewSchedule.setAdapter(new AlphaInAnimationAdapter(scheduleAdapter));
            swipeRefreshSchedule.setEnabled(true);
            swipeRefreshSchedule.setRefreshing(false);
            if (getBaseAppCompatActivity() != null) {
                getBaseAppCompatActivity().dismissProgress();
            }
            if (dateAdapter != null) {
                dateAdapter.isClicked = false;
            }
        } else if (taskID == 30) {
            if (isAdded()) {
                viewVideoData = (ViewVideoData) data;
                getBaseAppCompatActivity().dismissProgress();
            }
        }else if(taskID==72){
            TraceLog.i("TASK_STUDY_PLAN");
            // Handles the StudyPlanConfigData result requested in onResume; the Runnable given to
            // the dialog switches the main screen to the ProjectupWebFragment page.
            StudyPlanDialog.showDialog(getContext(), (StudyPlanConfigData) data, new Runnable() {
                @Override
                public void run() {
                    selectProjectUpFragment();
                }
            });
        }
    }

    @Override
    public void onTaskFailed(int taskID, StatusCode statusCode) {
        // Status code 100012 still dismisses the progress indicator but skips the shared error
        // handling; every other non-null code is passed to doErrorHandle.
        if (getBaseAppCompatActivity() != null) {
            getBaseAppCompatActivity().dismissProgress();
            if (statusCode != null) {
                if (statusCode.code != 100012) {
                    getBaseAppCompatActivity().doErrorHandle(statusCode);
                }
            }

        }
        // Only the month-reload tasks stop the spinner and lower both tap guards; without this a
        // failed reload would leave the list and picker ignoring taps.
        if (taskID == 18 || taskID == 29 || taskID == 37) {
            swipeRefreshSchedule.setRefreshing(false);
            if (dateAdapter != null) {
                dateAdapter.isClicked = false;
            }
            if (scheduleAdapter != null) {
                scheduleAdapter.isClicked = false;
            }
        }
    }

    private void selectProjectUpFragment() {
        if (getBaseAppCompatActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getBaseAppCompatActivity();
            mainActivity.jumpToFragment(ProjectupWebFragment.class);
        }
    }

    /**
     * Returns the last day of a "year-month" string as "yyyy-MM-dd"; "2024-2" gives month index 1,
     * a maximum of 29 days, and so "2024-02-29".
     */
    private String getLastDay(String ym) {
        String[] yearMonth = ym.split("-");
        int year = Integer.parseInt(yearMonth[0]);
        int month = Integer.parseInt(yearMonth[1]) - 1;
        String lastDay;
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, 1);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        lastDay = parser.format(cal.getTime());
        return lastDay;
    }

    /**
     * Parses local "yyyy-MM-dd HH:mm:ss" text to epoch milliseconds and returns -1 when the text
     * cannot be parsed.
     */
    private long getTimeInMilliSecond(String time) {
        long milliSecond;
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        try {
            date = parser.parse(time);
            milliSecond = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            milliSecond = -1;
        }
        return milliSecond;
    }

    // True while the server-adjusted current time (in seconds) is still before endDate, or endDate is 0.
    private boolean checkTime(long endDate) {
        // The flag is true while the deadline is still ahead and false once server time reaches
        // it. Callers pass the session end in seconds, often with 24 * 3600 added; for an end time
        // T, a tap at T + 10 hours is still inside T + 86400 and gives true.
        boolean isOverDue = true;
        if (endDate != 0) {
            Date now = new Date();
            long nowTime = (now.getTime() - timeDifference) / 1000;
            if (nowTime >= endDate) {
                isOverDue = false;
            }
        }
        return isOverDue;
    }

    /**
     * Groups the attend-list dates into year nodes, adding one MonthData per date without merging
     * equal months. A new year node starts only when the year differs from the previous entry, so
     * entries of the same year must be adjacent. For dates in 2023-5, 2023-3 and 2022-12, the
     * result is "2023" with months 5 and 3, then "2022" with month 12, and selectedMonth becomes
     * "2023-5".
     */
    private void setRecyclerViewDate() {
        ArrayList<Object> sessionMonth = new ArrayList<>();
        int year = -1;

        attendListData.stringToDate();
        sessionYear = new ArrayList<>();
        for (int i = 0; i < attendListData.attendListDate.size(); i++) {
            Calendar cal;
            // The first date fixes the starting year and the selected month; a single-date list is
            // closed into its year node right away, because the loop has no later pass to do it.
            if (i == 0) {
                cal = Calendar.getInstance();
                cal.setTime(attendListData.attendListDate.get(i));
                year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH) + 1;
                sessionMonth.add(new MonthData(String.valueOf(month) + strMonth, String.valueOf(year) + "-" + String.valueOf(month)));
                selectedMonth = String.valueOf(year) + "-" + String.valueOf(month);

                if (i == attendListData.attendListDate.size() - 1) {
                    // Initial expansion compares the index this node will take in sessionYear with
                    // selectedYear, so only the year at that index opens.
                    YearData yearData = new YearData(String.valueOf(year) + strYear, (sessionYear.size() == selectedYear));
                    yearData.setChildObjectList(sessionMonth);
                    sessionYear.add(yearData);
                }
            } else {
                cal = Calendar.getInstance();
                cal.setTime(attendListData.attendListDate.get(i));
                // A year change closes the finished year node and opens a new month list; if this
                // is also the last date, its one-month year must be closed here as well.
                if (year != cal.get(Calendar.YEAR)) {
                    YearData yearData = new YearData(String.valueOf(year) + strYear, (sessionYear.size() == selectedYear));
                    yearData.setChildObjectList(sessionMonth);
                    sessionYear.add(yearData);

                    sessionMonth = new ArrayList<>();
                    year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH) + 1;
                    sessionMonth.add(new MonthData(String.valueOf(month) + strMonth, String.valueOf(year) + "-" + String.valueOf(month)));

                    if (i == attendListData.attendListDate.size() - 1) {
                        YearData yearData1 = new YearData(String.valueOf(year) + strYear, (sessionYear.size() == selectedYear));
                        yearData1.setChildObjectList(sessionMonth);
                        sessionYear.add(yearData1);
                    }
                } else {
                    if (i == attendListData.attendListDate.size() - 1) {
                        int month = cal.get(Calendar.MONTH) + 1;
                        sessionMonth.add(new MonthData(String.valueOf(month) + strMonth, String.valueOf(year) + "-" + String.valueOf(month)));
                        YearData yearData = new YearData(String.valueOf(year) + strYear, (sessionYear.size() == selectedYear));
                        yearData.setChildObjectList(sessionMonth);
                        sessionYear.add(yearData);
                    } else {
                        int month = cal.get(Calendar.MONTH) + 1;
                        sessionMonth.add(new MonthData(String.valueOf(month) + strMonth, String.valueOf(year) + "-" + String.valueOf(month)));
                    }
                }
            }
        }

        dateAdapter = new DateAdapter(getActivity(), sessionYear);
        recyclerViewDate.setAdapter(dateAdapter);
    }

    /**
     * Binds one timeline row per session of the loaded month. Every click handler checks
     * isClicked, so taps are dropped while the fragment is reloading.
     */
    private class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {
        private SessionHistoryData sessionHistoryData;
        public boolean isClicked;

        public ScheduleAdapter(SessionHistoryData sessionHistoryData) {
            this.sessionHistoryData = sessionHistoryData;
            isClicked = false;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // The count comes from getVideoCount rather than the size of getVideoInfo, while
            // binding indexes getVideoInfo; the two are expected to agree.
            return sessionHistoryData.getVideoCount();
        }

        @Override
        public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_session_history, parent, false);
            return new ScheduleViewHolder(v);
        }

        /**
         * A recording is offered only when the session is not a JoinNet one and its file has been
         * generated, and then only for lobby sessions or sessions the learner attended (attend 1).
         */
        private boolean canSeeVideo(VideoInfoData videoInfoData) {
            boolean isCanSeeVideo = false;
            if (videoInfoData.isJoinNet()) {
                isCanSeeVideo = false;
            } else {
                if (videoInfoData.isFileGenerated()) {
                    if (LessonUtils.Companion.isLobbySession(videoInfoData.getSessionType())) {
                        isCanSeeVideo = true;
                    }
                    if (videoInfoData.getAttend() == 1) {
                        isCanSeeVideo = true;
                    }
                }
            }
            return isCanSeeVideo;
        }


        @Override
        public void onBindViewHolder(final ScheduleViewHolder holder, int position) {
            final VideoInfoData videoInfoData = sessionHistoryData.getVideoInfo().get(position);
            // The date header is shown only on the first row of each day; rows on the same day as
            // the row above hide it and use a smaller timeline margin (15 dp on phones, 20 dp on
            // tablets, against 45 dp or 60 dp).
            if (position > 0) {
                VideoInfoData preVideoInfoData = sessionHistoryData.getVideoInfo().get(position - 1);
                String currentDate = CalendarUtils.getyyyyMdstr(getActivity(), videoInfoData.getSessionStartDate() * 1000L);
                String preDate = CalendarUtils.getyyyyMdstr(getActivity(), preVideoInfoData.getSessionStartDate() * 1000L);
                if (currentDate.equals(preDate)) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, (int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 20 : 15, getContext()), 0, 0);
                    holder.imageTimeline.setLayoutParams(layoutParams);
                    holder.textDate.setVisibility(View.GONE);
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, (int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 60 : 45, getContext()), 0, 0);
                    holder.imageTimeline.setLayoutParams(layoutParams);
                    holder.textDate.setVisibility(View.VISIBLE);
                }
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, (int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 60 : 45, getContext()), 0, 0);
                holder.imageTimeline.setLayoutParams(layoutParams);
                holder.textDate.setVisibility(View.VISIBLE);
            }
            // Session start dates are in seconds, so they are multiplied by 1000 before
            // formatting.
            holder.textDate.setText(CalendarUtils.getyyyyMdstr(getActivity(), videoInfoData.getSessionStartDate() * 1000L) + " " + videoInfoData.dateToString(getActivity()));
            holder.textTime.setText(videoInfoData.timeToString());
            holder.textType.setText(appSetting.getClassTypeName(videoInfoData.getSessionType()));
            // The status text keys on attend value 1, while the status color and icon key on
            // attend value 2.
            holder.textStatus.setText(getString(videoInfoData.getAttend() == 1 ? R.string.attend : R.string.absent));
            holder.textStatus.setTextColor(getResources().getColor(videoInfoData.getAttend() == 2 ? R.color.theme_color_green : R.color.gray_9b));
            holder.imageStatus.setImageResource(videoInfoData.getAttend() == 2 ? R.drawable.learning_icon_setting_news : R.drawable.learning_icon_class_non);
            holder.textTitle.setText(videoInfoData.getTitleLocal());
            holder.textSubtitle.setText(videoInfoData.getTitleEn());
            holder.textConsultant.setText(videoInfoData.getConsultantName());

            boolean isCanSeeVideo = canSeeVideo(videoInfoData);
            if (RenroNexUtils.isTabletDevice(getActivity())) {
                holder.buttonSessionRecord.setCompoundDrawablesWithIntrinsicBounds(isCanSeeVideo ? R.drawable.btn_record_activity : R.drawable.btn_record_normal, 0, 0, 0);
                holder.buttonSessionRecord.setTextColor(getResources().getColor(isCanSeeVideo ? R.color.gray_4a : R.color.gray_c7));
            } else {
                holder.buttonSessionRecord.setCompoundDrawables(RenroNexUtils.scaleDrawable(getResources().getDrawable(isCanSeeVideo ? R.drawable.btn_record_activity : R.drawable.btn_record_normal), (int) RenroNexUtils.convertDpToPixel(20, getActivity()), (int) RenroNexUtils.convertDpToPixel(20, getActivity())), null, null, null);
                holder.buttonSessionRecord.setTextColor(getResources().getColor(isCanSeeVideo ? R.color.gray_4a : R.color.gray_c7));
            }
            holder.buttonSessionInfo.setClickable(isCanSeeVideo);
            // The evaluation button has three looks: inactive when absent or when rating is not
            // allowed yet, a note icon when a new evaluation can be written, and a done icon once
            // completed. Phones scale the drawable to 20 dp, while tablets use its intrinsic size.
            if (videoInfoData.getAttend() == 1) {
                if (videoInfoData.getCompleteStatus() == 0) {
                    if (!videoInfoData.canSetRating()) {
                        if (RenroNexUtils.isTabletDevice(getActivity())) {
                            holder.buttonSessionEvaluation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_evaluation_normal, 0, 0, 0);
                        } else {
                            holder.buttonSessionEvaluation.setCompoundDrawables(RenroNexUtils.scaleDrawable(getResources().getDrawable(R.drawable.btn_evaluation_normal), (int) RenroNexUtils.convertDpToPixel(20, getActivity()), (int) RenroNexUtils.convertDpToPixel(20, getActivity())), null, null, null);
                        }
                        holder.buttonSessionEvaluation.setTextColor(getResources().getColor(R.color.gray_c7));
                    } else {
                        if (RenroNexUtils.isTabletDevice(getActivity())) {
                            holder.buttonSessionEvaluation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_evaluation_activity_note, 0, 0, 0);
                        } else {
                            holder.buttonSessionEvaluation.setCompoundDrawables(RenroNexUtils.scaleDrawable(getResources().getDrawable(R.drawable.btn_evaluation_activity_note), (int) RenroNexUtils.convertDpToPixel(20, getActivity()), (int) RenroNexUtils.convertDpToPixel(20, getActivity())), null, null, null);
                        }
                        holder.buttonSessionEvaluation.setTextColor(getResources().getColor(R.color.gray_4a));
                    }
                } else {
                    if (RenroNexUtils.isTabletDevice(getActivity())) {
                        holder.buttonSessionEvaluation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_evaluation_activity_done, 0, 0, 0);
                    } else {
                        holder.buttonSessionEvaluation.setCompoundDrawables(RenroNexUtils.scaleDrawable(getResources().getDrawable(R.drawable.btn_evaluation_activity_done), (int) RenroNexUtils.convertDpToPixel(20, getActivity()), (int) RenroNexUtils.convertDpToPixel(20, getActivity())), null, null, null);
                    }
                    holder.buttonSessionEvaluation.setTextColor(getResources().getColor(R.color.gray_4a));
                }
            } else {
                if (RenroNexUtils.isTabletDevice(getActivity())) {
                    holder.buttonSessionEvaluation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_evaluation_normal, 0, 0, 0);
                } else {
                    holder.buttonSessionEvaluation.setCompoundDrawables(RenroNexUtils.scaleDrawable(getResources().getDrawable(R.drawable.btn_evaluation_normal), (int) RenroNexUtils.convertDpToPixel(20, getActivity()), (int) RenroNexUtils.convertDpToPixel(20, getActivity())), null, null, null);
                }
                holder.buttonSessionEvaluation.setTextColor(getResources().getColor(R.color.gray_c7));
            }
            if (RenroNexUtils.isTabletDevice(getActivity())) {
                holder.buttonSessionInfo.setCompoundDrawables(RenroNexUtils.scaleDrawable(getResources().getDrawable(R.drawable.btn_review_activity), (int) RenroNexUtils.convertDpToPixel(20, getActivity()), (int) RenroNexUtils.convertDpToPixel(20, getActivity())), null, null, null);
            }
            // The last row gets a 15 dp bottom margin so it clears the bottom edge of the list.
            if (position == getItemCount() - 1) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, (int) RenroNexUtils.convertDpToPixel(15, getContext()));
                holder.relativeRoot.setLayoutParams(layoutParams);
            }
            // Sessions of type 70 that were not attended get an extra button that opens a date
            // dialog seeded with the session start as "yyyy-MM-dd HH:mm:ss".
            if (videoInfoData.getSessionType() == 70 && videoInfoData.getAttend() != 1) {
                holder.btnMissLesson.setVisibility(View.VISIBLE);
                holder.btnMissLesson.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String date = CalendarUtils.getyyyyMdhmsstr(null, videoInfoData.getSessionStartDate() * 1000L, "yyyy-MM-dd HH:mm:ss");
                        TraceLog.i(date);
                        JrDateDialog.showSeleDate(getBaseAppCompatActivity(), 0, date);
                    }
                });
            } else {
                holder.btnMissLesson.setVisibility(View.GONE);
            }
            holder.relativeContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two flags are complementary: the first is true while the 24-hour window
                    // after the session end is still open, the second once it has closed.
                    if (!isClicked)
                        sessionInfoControl.enterSessionInfoPage(videoInfoData, SESSION_INFO_FRAGMENT, checkTime(videoInfoData.getSessionEndDate() + 24 * 3600), !checkTime(videoInfoData.getSessionEndDate() + 24 * 3600));
                }
            });

            holder.buttonSessionInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isClicked) {
                        TrackUtils.customTrack(getActivity(), "复习", "复习与练习");
                        sessionInfoControl.enterSessionInfoPage(videoInfoData, SESSION_INFO_FRAGMENT, checkTime(videoInfoData.getSessionEndDate() + 24 * 3600), !checkTime(videoInfoData.getSessionEndDate() + 24 * 3600));
                    }
                }
            });

            // The record listener is cleared when no video is available, because a recycled holder
            // would otherwise keep a listener from an earlier row.
            if (isCanSeeVideo) {
                holder.buttonSessionRecord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isClicked) {
                            TrackUtils.customTrack(getActivity(), "复习", "课后录像");
                            sessionRoomControl.startSessionRoomRecorded(videoInfoData, checkTime(videoInfoData.getSessionEndDate()));
                        }
                    }
                });

            } else {
                holder.buttonSessionRecord.setOnClickListener(null);
            }

            holder.buttonSessionEvaluation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isClicked) {
                        TrackUtils.customTrack(getActivity(), "复习", "课后评鉴");
                        Log.i(TAG, "Video attend: " + videoInfoData.getAttend() + "; complete status: " + videoInfoData.getCompleteStatus()
                                + "; time: " + videoInfoData.getSessionEndDate() + " + 3600000");
                        // For an attended session still open for evaluation where rating is not
                        // allowed yet: before the end time and during the hour after it, the tap
                        // shows "not yet", and later it shows "expired". With end time T, a tap at
                        // T + 30 minutes gets "not yet" and a tap at T + 2 hours gets "expired".
                        if (videoInfoData.getAttend() == 1) {

                            if (videoInfoData.getCompleteStatus() == 0) {
                                if (!videoInfoData.canSetRating()) {
                                    if (checkTime(videoInfoData.getSessionEndDate())) {
                                        getBaseAppCompatActivity().showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.reminder), getString(R.string.sessionEvaluationNotYet), getString(R.string.iknown));
                                    } else if (checkTime(videoInfoData.getSessionEndDate() + 3600L)) {
                                        getBaseAppCompatActivity().showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.reminder), getString(R.string.sessionEvaluationNotYet), getString(R.string.iknown));
                                    } else {
                                        getBaseAppCompatActivity().showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.reminder), getString(R.string.sessionEvaluationExpired), getString(R.string.iknown));
                                    }
                                } else {
                                    enterEvaluationFragment(videoInfoData, FEEDBACK_FRAGMENT);
                                }
                            } else {
                                enterEvaluationFragment(videoInfoData, READ_FEEDBACK_FRAGMENT);
                            }
                        } else {
                            getBaseAppCompatActivity().showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.reminder), getString(R.string.sessionEvaluationAbsent), getString(R.string.iknown));
                        }
                    }
                }
            });
        }

        public class ScheduleViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public RelativeLayout relativeRoot;
            public ImageView imageTimeline;
            public TextView textDate;
            public RelativeLayout relativeContent;
            public TextView textTitle;
            public TextView textSubtitle;
            public TextView textTime;
            public TextView textType;
            public TextView textConsultant;
            public ImageView imageStatus;
            public TextView textStatus;
            public Button buttonSessionEvaluation;
            public Button buttonSessionRecord;
            public Button buttonSessionInfo;
            public Button btnMissLesson;

            public ScheduleViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                relativeRoot = (RelativeLayout) itemView.findViewById(R.id.relativeRoot);
                imageTimeline = (ImageView) itemView.findViewById(R.id.imageTimeline);
                textDate = (TextView) itemView.findViewById(R.id.textDate);
                relativeContent = (RelativeLayout) itemView.findViewById(R.id.relativeContent);
                textTitle = (TextView) itemView.findViewById(R.id.textTitle);
                textSubtitle = (TextView) itemView.findViewById(R.id.textSubTitle);
                textTime = (TextView) itemView.findViewById(R.id.textTime);
                textType = (TextView) itemView.findViewById(R.id.textType);
                textConsultant = (TextView) itemView.findViewById(R.id.textConsultant);
                imageStatus = (ImageView) itemView.findViewById(R.id.imageStatus);
                textStatus = (TextView) itemView.findViewById(R.id.textStatus);
                buttonSessionEvaluation = (Button) itemView.findViewById(R.id.buttonSessionEvaluation);
                buttonSessionRecord = (Button) itemView.findViewById(R.id.buttonSessionRecord);
                buttonSessionInfo = (Button) itemView.findViewById(R.id.buttonSessionInfo);
                btnMissLesson = (Button) itemView.findViewById(R.id.btn_miss_lesson);

                // Ripple feedback is attached to every clickable part of the row once, when the
                // holder is created, not on each bind.
                getBaseAppCompatActivity().setMaterialRippleLayout(relativeContent);
                getBaseAppCompatActivity().setMaterialRippleLayout(buttonSessionEvaluation);
                getBaseAppCompatActivity().setMaterialRippleLayout(buttonSessionRecord);
                getBaseAppCompatActivity().setMaterialRippleLayout(buttonSessionInfo);
                getBaseAppCompatActivity().setMaterialRippleLayout(btnMissLesson);
            }
        }
    }

    /**
     * Expandable year/month picker; isClicked blocks month changes while a month is loading and is
     * set by month clicks and by refreshSchedule.
     */
    private class DateAdapter extends ExpandableRecyclerAdapter<DateAdapter.YearViewHolder, DateAdapter.MonthViewHolder> {
        public boolean isClicked = false;

        public DateAdapter(Context context, List<ParentListItem> parentItemList) {
            super(parentItemList);
        }

        @Override
        public YearViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
            View v = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.item_exp_date_year, parentViewGroup, false);
            return new YearViewHolder(v);
        }

        @Override
        public MonthViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
            View v = LayoutInflater.from(childViewGroup.getContext()).inflate(R.layout.item_exp_date_month, childViewGroup, false);
            return new MonthViewHolder(v);
        }

        @Override
        public void onBindParentViewHolder(
                YearViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
            // The first year gets more top padding (25 dp on phones, 50 dp on tablets) than later
            // years (10 dp or 20 dp).
            parentViewHolder.relativeRoot.setPadding(0,
                    (position == 0) ? (int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 50 : 25, getActivity()) : (int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 20 : 10, getActivity()), 0,
                    (int) RenroNexUtils.convertDpToPixel(5, getActivity()));
            parentViewHolder.textYear.setText(((YearData) parentListItem).year);
        }

        @Override
        public void onBindChildViewHolder(
                MonthViewHolder childViewHolder, int position, final Object o) {
            TraceLog.i();
            childViewHolder.textMonth.setText(((MonthData) o).month);
            // The month whose "year-month" key equals selectedMonth is drawn in the theme color;
            // the other months are drawn in dark gray.
            childViewHolder.textMonth.setTextColor((((MonthData) o).date.equals(selectedMonth)) ? getResources().getColor(R.color.theme_color) : getResources().getColor(R.color.black_4a));

            ((MonthViewHolder) childViewHolder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TraceLog.i();
                    if (isClicked) {
                        TraceLog.i(String.valueOf(isClicked));
                    } else {
                        // Tapping the month already shown does nothing. Otherwise the tap raises
                        // the guard, stores the new month, requests its history with the same
                        // clamped range as refreshSchedule, and redraws the picker so the
                        // highlight moves.
                        if (!((MonthData) o).date.equals(selectedMonth)) {
                            isClicked = true;
                            selectedMonth = ((MonthData) o).date;
                            getBaseAppCompatActivity().showProgress();
                            swipeRefreshSchedule.setEnabled(false);
                            swipeRefreshSchedule.setRefreshing(true);
                            long startTime = getTimeInMilliSecond(selectedMonth + "-1 00:00:00");
                            long endTime = getTimeInMilliSecond(getLastDay(selectedMonth) + " 23:59:59");
                            if (endTime > System.currentTimeMillis()) {
                                endTime = System.currentTimeMillis();
                            }
                            TraceLog.i("getVideoRecord");
                            mobileApi.getVideoRecord(ScheduleFragment.this, startTime, endTime);
                            DateAdapter.this.notifyDataSetChanged();
                        } else {
                            TraceLog.i(selectedMonth + " ((MonthData) o).date = " + ((MonthData) o).date);
                        }
                    }
                }
            });
        }

        @Override
        public void onParentListItemExpanded(int position) {
            super.onParentListItemExpanded(position);
            List<? extends ParentListItem> itemList = getParentItemList();
            Object selectedItem = getListItem(position);
            if (selectedItem instanceof ParentWrapper) {
                ParentListItem pItem = ((ParentWrapper) selectedItem).getParentListItem();
                for (int i = 0; i < itemList.size(); i++) {
                    if (!pItem.equals(itemList.get(i))) {
                        collapseParent(itemList.get(i));
                    } else {
                        selectedYear = i;
                    }
                }
            }
        }

        public class YearViewHolder extends ParentViewHolder {
            public RelativeLayout relativeRoot;
            public TextView textYear;
            public ImageView imageArrow;

            public YearViewHolder(View itemView) {
                super(itemView);
                relativeRoot = (RelativeLayout) itemView.findViewById(R.id.relativeRoot);
                textYear = (TextView) itemView.findViewById(R.id.textYear);
                imageArrow = (ImageView) itemView.findViewById(R.id.imageArrow);
            }

            @Override
            public void setExpanded(boolean expanded) {
                super.setExpanded(expanded);
                // The arrow points up (180 degrees) while the year is expanded and returns to 0
                // when it is collapsed.
                if (expanded) {
                    imageArrow.setRotation(180f);
                } else {
                    imageArrow.setRotation(0f);
                }
            }
        }

        public class MonthViewHolder extends ChildViewHolder {
            public View itemView;
            public TextView textMonth;

            public MonthViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                textMonth = (TextView) itemView.findViewById(R.id.textMonth);
            }
        }
    }

    /**
     * One picker entry: month is the label shown, such as "5" plus the month suffix string, and
     * date is the "yyyy-M" key compared with selectedMonth.
     */
    public class MonthData {
        public String month;
        public String date;

        public MonthData(String month, String date) {
            this.month = month;
            this.date = date;
        }
    }

    /**
     * Year node for the expandable adapter; its children are MonthData objects set after
     * construction, and isExpand decides whether it starts open.
     */
    public class YearData implements ParentListItem {

        public String year;
        public boolean isExpand;
        private List<Object> childrenList;

        public YearData(String year, boolean isExpand) {
            this.year = year;
            this.isExpand = isExpand;
        }

        @Override
        public List<Object> getChildItemList() {
            return childrenList;
        }

        public void setChildObjectList(List<Object> list) {
            childrenList = list;
        }

        @Override
        public boolean isInitiallyExpanded() {
            return isExpand;
        }
    }

    /**
     * Opens the evaluation for a session. One group of session types always goes to the native
     * session info page. The others go to an in-app web page when the stored GreenDayAppConfigData
     * enables H5 evaluation with a non-empty URL, and fall back to the native page otherwise.
     * isEvaluating is true only after the 24-hour window following the session end has passed.
     */
    public void enterEvaluationFragment(VideoInfoData videoInfoData, int eventId) {

        boolean isEvaluating;
        if (RenroNexUtils.isAoShuSessionType(videoInfoData.getSessionType())) {
            isEvaluating = checkTime(videoInfoData.getSessionEndDate() + 24 * 3600) ? false : true;
            sessionInfoControl.enterSessionInfoPage(videoInfoData, eventId, isEvaluating);
        } else {

            if (getActivity() != null) {
                TutorSetting setting = TutorSetting.getInstance(getActivity());
                GreenDayAppConfigData.DataBean config = setting.getObject(GreenDayAppConfigData.DataBean.class.getSimpleName(), GreenDayAppConfigData.DataBean.class);
                if (config != null && config.getIsH5Evaluation() && !TextUtils.isEmpty(config.getH5EvaluationURL())) {
                    // The web page receives the configured URL and the session number under the
                    // keys that EvaluationWebActivity reads; the early return skips the native
                    // page.
                    Intent h5EvaluationIntent = new Intent(getActivity(), EvaluationWebActivity.class);
                    h5EvaluationIntent.putExtra("extra.url", config.getH5EvaluationURL());
                    h5EvaluationIntent.putExtra("KEY_EVALUATION_SN_DATA", videoInfoData.getSessionSn());
                    getActivity().startActivity(h5EvaluationIntent);
                    return;
                }
            }
            isEvaluating = checkTime(videoInfoData.getSessionEndDate() + 24 * 3600) ? false : true;
            sessionInfoControl.enterSessionInfoPage(videoInfoData, eventId, isEvaluating);
        }
    }

    /**
     * Handles the "UPDATE_STATUS" broadcast: the session with the sent session number is marked
     * attended and complete, and the list is rebuilt without the fade-in wrapper.
     */
    private class EvaluationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("SESSION_SN") != null) {
                String sn = intent.getStringExtra("SESSION_SN");
                ArrayList<VideoInfoData> videoInfoDatas = sessionHistoryData.getVideoInfo();
                for (int i = 0; i < videoInfoDatas.size(); i++) {
                    VideoInfoData videoInfoData = videoInfoDatas.get(i);
                    if (videoInfoData.getSessionSn().equals(sn)) {
                        videoInfoData.setCompleteStatus(1);
                        videoInfoData.setAttend(1);
                        videoInfoDatas.set(i, videoInfoData);
                        sessionHistoryData.setVideoInfo(videoInfoDatas);
                        scheduleAdapter = new ScheduleAdapter(sessionHistoryData);
                        recyclerViewSchedule.setAdapter(scheduleAdapter);
                        scheduleAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            // Runs whether or not a session number was sent or matched, so every broadcast also
            // reloads the selected month from the server.
            refreshSchedule();
        }
    }

}
