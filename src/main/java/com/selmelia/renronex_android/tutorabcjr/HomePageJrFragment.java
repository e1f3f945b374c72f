/*
 * Builds the junior home page with three lists: upcoming sessions, recommended sessions and a
 * learning record, and reloads them on a pull-to-refresh or a matching broadcast. A reload sets a
 * countdown to 3 and fires three server requests through MobileApi, with this fragment as the
 * TaskListener. The upcoming-session chain first fetches a TimeData and then asks for plans from
 * that moment on. Each finished list calls executeProgressControl, which hides the progress
 * indicator and re-enables pull-to-refresh only when the countdown reaches zero. Row and button
 * taps open session pages, the reserve dialog fragment, or a confirm dialog that reserves one
 * recommended session.
 */
package com.selmelia.renronex_android.tutorabcjr;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.renronex_android.MainActivity;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.SessionInfoControl;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.reservation.ClassDataListSingleton;
import com.selmelia.renronex_android.reservation.control.ReservationControl;
import com.selmelia.renronex_android.reservation.viewdata.SubscribeClassInfoViewData;
import com.selmelia.renronex_android.reservation.viewdata.SubscribeClassViewData;
import com.selmelia.renronex_android.tutorabcjr.adapter.SessionAdapter;
import com.selmelia.renronex_android.tutorabcjr.base.BaseJrFragment;
import com.selmelia.renronex_android.utils.MultiCouseUtils;
import com.selmelia.renronex_android.utils.TrackUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.MobileApi;
import com.obleno.common.data.GetLearnRecordData;
import com.obleno.common.data.SessionInfoData;
import com.obleno.common.data.SubscribeClassInfoData;
import com.obleno.common.data.TimeData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.view.dialog.StandardDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the network callback for its own requests, the click handler for its text views and
 * layout, and the row and button handler for all three SessionAdapter instances, which it tells
 * apart by the RecyclerView id each adapter was built with.
 */
public class HomePageJrFragment extends BaseJrFragment implements TaskListener, View.OnClickListener, SessionAdapter.OnClickListener {

    private final String TAG = HomePageJrFragment.class.getSimpleName();
    private MainActivity mainActivity;
    private SessionInfoControl sessionInfoControl;
    private LinearLayout linearLayoutSessionPlan, linearLayoutRecommendList, linearLayoutLearnRecord;
    private MobileApi mobileApi;
    private AppSetting appSetting;
    private RecyclerView recyclerViewStartingSession, recyclerViewRecommendSession, recyclerViewLearnRecord;
    private SessionAdapter recommendAdapter, startingAdapter, learnRecordAdapter;
    private TextView textViewAllStartingSession, textViewAllLearnRecord;
    /**
     * The last upcoming-session result; row taps index into it, so it must be loaded before the
     * starting list is clicked.
     */
    private List<SessionInfoData> sessionInfoDataList;
    private ReservationControl reservationControl;
    private List<SubscribeClassInfoData> subscribeClassInfoDataList;
    /**
     * View data converted from the recommend result, kept in the same order as
     * subscribeClassInfoDataList so one position picks the same session in both.
     */
    private List<SubscribeClassViewData> dataList;
    private List<GetLearnRecordData> recordData;
    /**
     * Kept in a field so the confirm button's listener can dismiss the dialog it belongs to.
     */
    private AlertDialog dialog;
    private SwipeRefreshLayout swipeRefreshHomePage;
    private RefreshReceiver refreshReceiver;
    private SubscribeLobbyDialogFragment subscribeLobbyDialogFragment;
    private ReserveFragment reserveFragment;
    /**
     * Counts the list sections still pending in the current reload; see ProgressStatus.
     */
    private int progressCount;
    private RelativeLayout relativeLayoutTyro;

    /**
     * Returns the stored control when it is set, otherwise a new one built on the hosting
     * activity; the new instance is not stored in the field.
     */
    private ReservationControl getReservationControl() {
        return reservationControl == null ? new ReservationControl(getBaseAppCompatActivity()) : reservationControl;
    }

    /**
     * Uses an empty arguments bundle; the fragment reads no arguments.
     */
    public static HomePageJrFragment newInstance() {
        Bundle args = new Bundle();
        HomePageJrFragment fragment = new HomePageJrFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // mainActivity stays null under any other host, and later callbacks call it without a null
        // check.
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both singletons are taken in onCreate so they exist before setSelfDeclareView issues any
        // request.
        mobileApi = MobileApi.getInstance(getActivity());
        appSetting = AppSetting.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homepage_jr, container, false);

        setSelfDeclareView(view);

        return view;
    }

    /**
     * Binds every view, creates one adapter per list and registers the refresh receiver; it runs
     * on each onCreateView, so the receiver is registered once per view creation.
     */
    @Override
    public void setSelfDeclareView(View view) {
        sessionInfoControl = new SessionInfoControl(getBaseAppCompatActivity());

        linearLayoutSessionPlan = (LinearLayout) view.findViewById(R.id.linearLayoutSessionPlan);
        linearLayoutRecommendList = (LinearLayout) view.findViewById(R.id.linearLayoutRecommendList);
        linearLayoutLearnRecord = (LinearLayout) view.findViewById(R.id.linearLayoutLearnRecord);
        relativeLayoutTyro = (RelativeLayout) view.findViewById(R.id.relativeLayoutTyro);
        relativeLayoutTyro.setOnClickListener(this);

        recyclerViewStartingSession = (RecyclerView) view.findViewById(R.id.recyclerViewStartingSession);
        // The RecyclerView id passed here comes back as Rid in onCourseClick and onButtonClick,
        // and that is how the handlers know which list was tapped.
        startingAdapter = new SessionAdapter(getActivity(), R.id.recyclerViewStartingSession);
        startingAdapter.setOnClickListener(this);

        recyclerViewRecommendSession = (RecyclerView) view.findViewById(R.id.recyclerViewRecommendSession);
        recommendAdapter = new SessionAdapter(getActivity(), R.id.recyclerViewRecommendSession);
        recommendAdapter.setOnClickListener(this);

        recyclerViewLearnRecord = (RecyclerView) view.findViewById(R.id.recyclerViewLearnRecord);
        learnRecordAdapter = new SessionAdapter(getActivity(), R.id.recyclerViewLearnRecord);
        learnRecordAdapter.setOnClickListener(this);

        textViewAllStartingSession = (TextView) view.findViewById(R.id.textViewAllStartingSession);
        textViewAllStartingSession.setOnClickListener(this);
        // Bound to the textViewLearnRecord id, which is also the case that onClick matches.
        textViewAllLearnRecord = (TextView) view.findViewById(R.id.textViewLearnRecord);
        textViewAllLearnRecord.setOnClickListener(this);

        swipeRefreshHomePage = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshHomePage);
        // A pull runs the same full reload that the broadcasts trigger.
        swipeRefreshHomePage.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHomePageAllInformation();
            }
        });

        // Listens for ACTION_UPDATE_SUBSCRIBE_FRAGMENT intents and is unregistered in onDestroy.
        refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter("ACTION_UPDATE_SUBSCRIBE_FRAGMENT");
        getActivity().registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume; the result of this call is not handled in the switch in
        // onTaskSuccess.
        getReservationControl().startContractInfoAction();
    }

    /**
     * Starts one full reload. Because the countdown is reset to 3 here, every request sent below
     * must finish by calling executeProgressControl exactly once for the spinner to clear.
     */
    private void getHomePageAllInformation() {
        // Disabling the swipe keeps a second pull from starting an overlapping reload;
        // executeProgressControl or onTaskFailed turns it back on.
        swipeRefreshHomePage.setEnabled(false);
        swipeRefreshHomePage.setRefreshing(false);

        // Skips the blocking progress while the reserve fragment is on screen;
        // executeProgressControl checks the same condition before it dismisses.
        if (reserveFragment == null || !reserveFragment.isAdded()) {
            getBaseAppCompatActivity().showProgress();
        }

        // The three sections are session plan, recommend and learn record. The first needs two
        // requests, but it counts only once, when its second result arrives.
        progressCount = 3;

        executeGetSessionPlan();
        executeGetRecommendSession();
        executeGetLearnRecord(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in setSelfDeclareView.
        getActivity().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
        // Runs for every successful task, including the intermediate time request.
        mainActivity.showLoadingView(false);

        switch (taskId) {
            // The TimeData result starts the second step of the session-plan chain; it does not
            // touch the countdown.
            case 37:
                executeGetSessionPlan(result);
                break;
            // Session-plan result. Both branches reach executeProgressControl: the empty branch
            // calls it directly, the other calls it through setStartingSessionData.
            case 21:
                sessionInfoDataList = (List<SessionInfoData>) result;
                if (sessionInfoDataList.size() == 0) {
                    linearLayoutSessionPlan.setVisibility(View.GONE);
                    executeProgressControl();
                } else {
                    linearLayoutSessionPlan.setVisibility(View.VISIBLE);
                    // Shares the scheduled list through the singleton so other screens can read
                    // it.
                    ClassDataListSingleton.getSingleton(getActivity()).setInScheduleClassDataList(sessionInfoDataList);
                    setStartingSessionData(sessionInfoDataList);
                }

                // Runs only after the session plan and the learn record, because the newcomer
                // layout depends on those two lists alone.
                isDisplayTyroLayout();

                break;
            // Learn-record result; setLearnRecordDate moves the countdown forward on both of its
            // paths.
            case 52:
                recordData = (List<GetLearnRecordData>) result;

                setLearnRecordDate(recordData);
                isDisplayTyroLayout();

                break;
            // Recommend result. The empty case breaks early after counting down, and the other
            // case counts down inside setRecommendSessionData.
            case 51:
                subscribeClassInfoDataList = (List<SubscribeClassInfoData>) result;

                if (subscribeClassInfoDataList.size() == 0) {
                    linearLayoutRecommendList.setVisibility(View.GONE);
                    executeProgressControl();
                    break;
                }

                linearLayoutRecommendList.setVisibility(View.VISIBLE);
                setRecommendSessionData(subscribeClassInfoDataList);
                break;
        }
    }

    @Override
    public void onTaskFailed(int taskId, StatusCode statusCode) {
        Log.d(TAG, "onTaskFailed:" + statusCode.msg);

        if (getBaseAppCompatActivity() != null) {
            getBaseAppCompatActivity().doErrorHandle(statusCode);
        }

        swipeRefreshHomePage.setEnabled(true);
        swipeRefreshHomePage.setRefreshing(false);
    }

    /**
     * First step of the session-plan chain: it asks only for the current time, and the case for
     * that result continues below.
     */
    private void executeGetSessionPlan() {
        mobileApi.getTime(this);
    }

    /**
     * Second step: it queries a window of 30 days starting now, passing 0 and 4 as the last two
     * arguments.
     */
    private void executeGetSessionPlan(Object result) {
        TimeData timeData = (TimeData) result;
        long beginTime = timeData.getNow();
        // The L suffix makes the product a long. 30*24*60*60*1000 is 2,592,000,000, which is above
        // Integer.MAX_VALUE (2,147,483,647), so int arithmetic would overflow.
        long endTime = timeData.getNow() + (30L * 24 * 60 * 60 * 1000);

        mobileApi.getSessionGetPlanWithInquire(this, beginTime, endTime, 0, 4);
    }

    /**
     * Fills the upcoming list, then counts this section as done.
     */
    private void setStartingSessionData(List<SessionInfoData> data) {
        startingAdapter.setSessionInfoDataList(data);

        defineRecycleViewAttribute(getActivity(), recyclerViewStartingSession, startingAdapter, false, 0, false);

        executeProgressControl();
    }

    private void executeGetRecommendSession() {
        mobileApi.getRecommendLobbySessionList(this, 4);
    }

    private void setRecommendSessionData(List<SubscribeClassInfoData> list) {
        // Clears the old view data before it is replaced by the new converted list.
        if (dataList != null) dataList.clear();

        dataList = SubscribeClassViewData.convertDataToViewData(list);

        recommendAdapter.setCourseDataList(dataList);

        //宣告 recycleViewAttribute
        defineRecycleViewAttribute(getActivity(), recyclerViewRecommendSession, recommendAdapter, false, 0, false);

        executeProgressControl();
    }

    /**
     * A TimeData argument would request the 30 days that end now, passing 4; null, which is what
     * getHomePageAllInformation passes, calls the variant without time arguments and passes 5.
     */
    private void executeGetLearnRecord(Object result) {
        if (null != result) {
            TimeData timeData = (TimeData) result;
            long beginTime = timeData.getNow() - (30L * 24 * 60 * 60 * 1000);
            long endTime = timeData.getNow();

            mobileApi.getLearnRecord(this, beginTime, endTime, 4);
        }
        else mobileApi.getLearnRecordWithoutTimeArgs(this, 5);
    }

    /**
     * Keeps only records whose session info and video info both have a session serial number and
     * whose start date is present. String.valueOf turns a null object into "null", so that text is
     * rejected as well.
     */
    private void setLearnRecordDate(List<GetLearnRecordData> recordData) {
        List<GetLearnRecordData> checkLearnRecordData = new ArrayList<>();

        // Each record must have non-null session info and video info, or this loop throws.
        for (GetLearnRecordData checkData:recordData) {
            if (checkData.getSessionInfo().getSessionSn() != null && checkData.getVideoInfo().getSessionSn() != null) {
                String checkTime = String.valueOf(checkData.getVideoInfo().getSessionStartDate());
                if (!checkTime.isEmpty() && !checkTime.equals("null")) checkLearnRecordData.add(checkData);
            }
        }

        //判斷完成課程是否為零
        if (recordData.size() == 0) {
            // An empty result counts down without changing the section's visibility.
            executeProgressControl();
        } else {
            //判斷學習紀錄是否為零
            if (checkLearnRecordData.size() > 0) {
                // The section is only ever made visible here. If every record is filtered out, it
                // keeps whatever visibility it had before.
                linearLayoutLearnRecord.setVisibility(View.VISIBLE);
                learnRecordAdapter.setLearnRecord(checkLearnRecordData);
                defineRecycleViewAttribute(getActivity(), recyclerViewLearnRecord, learnRecordAdapter, false, 0, false);
            }

            executeProgressControl();
        }
    }

    /**
     * Both "show all" links switch MainActivity to another tab and record a tracking event; the
     * newcomer layout starts the subscribe flow on MainActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textViewAllStartingSession:
                mainActivity.updateContentFragment(R.id.tabMyClass, false);
                TrackUtils.customTrack(getActivity(), "首页", "显示全部", "显示全部", "即将开课");
                break;
            case R.id.textViewLearnRecord:
                mainActivity.updateContentFragment(R.id.tabScheduleText, false);
                TrackUtils.customTrack(getActivity(), "首页", "显示全部", "显示全部", "完成课程");
                break;
            case R.id.relativeLayoutTyro:
                mainActivity.actionSelmeLiaJrSubscribeClass();
                break;
        }
    }

    @Override
    public void onCourseClick(int Rid, final int position) {
        switch (Rid) {
            case R.id.recyclerViewStartingSession:
                // A position at or past the list size falls outside the loaded sessions and opens
                // the reserve flow. For example, with 2 sessions, position 2 gives 3 > 2.
                if ((position + 1) > sessionInfoDataList.size()) {
                    startSubscribeClass();
                    TrackUtils.customTrack(getActivity(), "首页", "立即订课");
                    break;
                }

                // Status 1 opens the session info page by serial number, 2 opens the in-class
                // page, and 0 opens a page chosen by whether the type is a lobby class; any other
                // status only records the tracking event.
                int status = sessionInfoDataList.get(position).getStatus();
                if (1 == status) {
                    sessionInfoControl.enterSessionInfoPage(sessionInfoDataList.get(position).getSessionSn());
                }
                else if (2 == status) {
                    sessionInfoControl.enterSessionByClassingInfoPage(sessionInfoDataList.get(position));
                } else if (status == 0) {
                    if (RenroNexUtils.isLobbyClassSessionType(sessionInfoDataList.get(position).getSessionType()))
                        sessionInfoControl.enterSessionInfoPageOutOneHoursForClass(sessionInfoDataList.get(position));
                    else
                        sessionInfoControl.enterSessionInfoPageOutOneHours(sessionInfoDataList.get(position));
                }

                TrackUtils.customTrack(getActivity(), "首页", "即将开课");

                break;
            case R.id.recyclerViewRecommendSession:
                // The cast expects the converted view data to hold SubscribeClassInfoViewData
                // items.
                final SubscribeClassInfoViewData data = (SubscribeClassInfoViewData) dataList.get(position);
                // The lobby dialog opens only when MultiCouseUtils invokes the callback after its
                // check.
                MultiCouseUtils.CheckDCGSLesson(mainActivity, new MultiCouseUtils.OnCallBack() {
                    @Override
                    public void onAction() {
                        startSubscribeLobbyDialogFragment(data, position);
                    }
                });

                TrackUtils.customTrack(getActivity(), "首页", "推荐课程");

                break;
            case R.id.recyclerViewLearnRecord:
                sessionInfoControl.enterSessionInfoPage(learnRecordAdapter.getLearRecord().get(position).getVideoInfo(), 0, true, false);
                TrackUtils.customTrack(getActivity(), "首页", "完成课程");
                break;
        }
    }

    @Override
    public void onButtonClick(int Rid, final int position) {
        switch (Rid) {
            case R.id.recyclerViewStartingSession:
                if ((position + 1) > sessionInfoDataList.size()) {
                    startSubscribeClass();
                    TrackUtils.customTrack(getActivity(), "首页", "立即订课");
                    break;
                }

                int status = sessionInfoDataList.get(position).getStatus();
                if (1 == status) {
                    sessionInfoControl.enterSessionInfoPage(sessionInfoDataList.get(position).getSessionSn());
                }
                else if (2 == status) {
                    sessionInfoControl.enterSessionByClassingInfoPage(sessionInfoDataList.get(position));
                } else if (status == 0) {
                    if (RenroNexUtils.isLobbyClassSessionType(sessionInfoDataList.get(position).getSessionType()))
                        sessionInfoControl.enterSessionInfoPageOutOneHoursForClass(sessionInfoDataList.get(position));
                    else
                        sessionInfoControl.enterSessionInfoPageOutOneHours(sessionInfoDataList.get(position));
                }

                TrackUtils.customTrack(getActivity(), "首页", "即将开课");

                break;
            case R.id.recyclerViewRecommendSession:
                // Uses the same position against subscribeClassInfoDataList once the user
                // confirms.
                MultiCouseUtils.CheckDCGSLesson(mainActivity, new MultiCouseUtils.OnCallBack() {
                    @Override
                    public void onAction() {
                        showAlertDialog(recommendAdapter.getAlertContextMsg(), position);
                    }
                });

                TrackUtils.customTrack(getActivity(), "首页", "推荐课程");

                break;
            case R.id.recyclerViewLearnRecord:
                sessionInfoControl.enterSessionInfoPage(learnRecordAdapter.getLearRecord().get(position).getVideoInfo(), 0, true, false);
                TrackUtils.customTrack(getActivity(), "首页", "完成课程");

                break;
        }
    }

    /**
     * Opens the lobby detail for one recommended session; confirming there leads to the reserve
     * confirmation for the same index.
     */
    private void startSubscribeLobbyDialogFragment(SubscribeClassInfoViewData data, final int CourseIndex) {
        // Creates a new dialog only when none is showing, which blocks duplicates from repeated
        // taps.
        if (subscribeLobbyDialogFragment == null || !subscribeLobbyDialogFragment.isVisible()) {
            subscribeLobbyDialogFragment = new SubscribeLobbyDialogFragment();
            subscribeLobbyDialogFragment.setData(data, false, new SubscribeLobbyDialogFragment.Listener() {
                @Override
                public void onConfirmClick(boolean isClick) {
                    if (isClick) showAlertDialog(recommendAdapter.getAlertContextMsg(), CourseIndex);
                }
            });
            subscribeLobbyDialogFragment.show(getChildFragmentManager().beginTransaction().addToBackStack(null), subscribeLobbyDialogFragment.getClass().getSimpleName());
        }
    }

    /**
     * After the check in MultiCouseUtils, shows a full-screen ReserveFragment unless one is
     * already added or this fragment is detached.
     */
    public void startSubscribeClass() {
        MultiCouseUtils.actionSelmeLiaJrSubscribeClass(mainActivity, new MultiCouseUtils.OnCallBack() {
            @Override
            public void onAction() {
                // isAdded guards getBaseAppCompatActivity, because the callback may arrive after
                // this fragment has been removed.
                if ((reserveFragment == null || !reserveFragment.isAdded()) && isAdded()) {
                    reserveFragment = new ReserveFragment();
                    reserveFragment.setStyle(0, android.R.style.Theme_DeviceDefault_Light_NoActionBar);

                    getBaseAppCompatActivity().showDialogFragment("reserveFragment", reserveFragment);
                }
            }
        });
    }

    /**
     * Asks for confirmation before reserving the recommended session at position; cancel passes a
     * null listener.
     */
    private void showAlertDialog(String contextString, final int position) {
        dialog = StandardDialog.getConfirmDialog(
                getActivity(),
                R.drawable.learning_icon_tips,
                getString(R.string.reserve_msg),
                contextString,
                getString(R.string.subscribe_class_point_subscribed),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Wraps the single chosen session in a list because the reservation call
                        // takes a list.
                        List<SubscribeClassInfoData> takePointsDataList = new ArrayList<>();
                        takePointsDataList.add(subscribeClassInfoDataList.get(position));
                        executeTaskSessionReserve(takePointsDataList);

                        if (subscribeLobbyDialogFragment != null) {
                            subscribeLobbyDialogFragment.dismissDialogFragmentAnimation();
                        }
                        // Dismisses the lobby dialog first, when there is one, and then this
                        // confirm dialog.
                        dialog.dismiss();
                    }
                },
                getString(R.string.reserve_cancel),
                null);
        dialog.show();
    }

    /**
     * Shows progress, then starts a reservation for the given sessions with mode 1 and without
     * refetching the plan.
     */
    public void executeTaskSessionReserve(List<SubscribeClassInfoData> dataList) {
        getBaseAppCompatActivity().showProgress();
        getReservationControl().startReserveClassActionWithoutGetPlan(dataList, 1);
    }

    /**
     * Called once per finished section. Only the call that drives the countdown to zero dismisses
     * progress, triggers the auto check-in and re-enables pull-to-refresh.
     */
    private void executeProgressControl() {
        if (!ProgressStatus()) {
            if (getBaseAppCompatActivity() != null) {
                // Leaves the progress alone while the reserve fragment is showing, matching
                // getHomePageAllInformation.
                if (reserveFragment == null || !reserveFragment.isAdded()) {
                    getBaseAppCompatActivity().dismissProgress();
                }

                mainActivity.checkAutoCheckIn();
            }

            swipeRefreshHomePage.setEnabled(true);
            swipeRefreshHomePage.setRefreshing(false);
        }
    }

    /**
     * Decrements the countdown and returns true while sections are still pending. From 3: the
     * first call leaves 2 (true), the second 1 (true), the third 0 (false).
     */
    private boolean ProgressStatus() {
        boolean check = false;
        progressCount--;

        // Clamps at zero, so a call after the countdown ends also returns false and runs the
        // finish steps again.
        if (progressCount <= 0) {
            progressCount = 0;
        } else {
            check = true;
        }

        return check;
    }

    /**
     * Shows the newcomer entry only when both the session plan and the learn record have loaded
     * and both are empty; until both are loaded, the visibility stays unchanged.
     */
    private void isDisplayTyroLayout() {
        if (sessionInfoDataList != null && recordData != null) {
            if (sessionInfoDataList.size() == 0 && recordData.size() == 0) {
                relativeLayoutTyro.setVisibility(View.VISIBLE);
            } else {
                relativeLayoutTyro.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reloads the page when a broadcast carries one of the handled action ids in KEY_OF_ACTION; a
     * missing extra reads as -1 and is ignored.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //取得廣播資料，找出是誰的動作
            int actionID = intent.getIntExtra("KEY_OF_ACTION", -1);
            // Actions 16 and 21 reload the page as they are.
            switch (actionID) {
                case 16:
                    getHomePageAllInformation();
                    break;
                case 21:
                    getHomePageAllInformation();
                    break;
                // Also drops the reserve fragment reference, so the reload shows progress and a
                // later tap can create a new ReserveFragment.
                case 30:
                    reserveFragment = null;
                    getHomePageAllInformation();
                    break;
            }
        }
    }
}
