/*
 * Drives class reservation and cancellation through MobileApi and handles the task callbacks it
 * receives as a TaskListener. Each start method records an actionId, stores the requested classes
 * by start time and sends one API call. onTaskSuccess then switches on the returned task id,
 * builds a result dialog and syncs the local calendar. It usually asks for a plan refresh before
 * it shows that dialog and sends ACTION_UPDATE_SUBSCRIBE_FRAGMENT broadcasts. actionId, the two
 * maps, cancelList and the dialog fragment are shared across these callbacks.
 */
package com.selmelia.renronex_android.reservation.control;

import android.content.Intent;
import android.view.View;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.base.BaseAppCompatActivity;
import com.selmelia.renronex_android.local_calendar.LocalCalendarEventSingleton;
import com.selmelia.renronex_android.local_calendar.data.CalendarEventData;
import com.selmelia.renronex_android.reservation.ClassDataListSingleton;
import com.selmelia.renronex_android.reservation.SubscribeClassResultDialogFragment;
import com.selmelia.renronex_android.reservation.viewdata.SubscribeClassViewData;
import com.selmelia.renronex_android.tutorabcjr.ReserveFragment;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selmelia.renronex_android.utils.MultiCouseUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.MobileApi;
import com.obleno.common.data.ClassResultData;
import com.obleno.common.data.SessionInfoData;
import com.obleno.common.data.SubscribeClassInfoData;
import com.obleno.common.data.math.SessionCancelForMathsData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.view.dialog.StandardDialog;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every start method overwrites actionId, the result-button count and the pending dialog. Starting
 * a second action before the first one's callbacks arrive therefore sends those callbacks down the
 * newer action's branches.
 */
public class ReservationControl implements TaskListener {
    /**
     * Action ids kept in actionId. They only steer onTaskSuccess and are sent as
     * KEY_OF_ACTION_TASK_ID in the contract-info broadcast; they are separate from the task ids
     * 21, 31, 32, 33 and 76 that callbacks receive.
     */
    public static final int ACTION_TASK_SESSION_GET_PLAN = 1;
    public static final int ACTION_TASK_GET_CONTRACT_INFO = 2;
    public static final int ACTION_TASK_SESSION_RESERVE = 3;
    public static final int ACTION_TASK_SESSION_CANCEL = 4;
    public static final int ACTION_TASK_SESSION_GET_PLAN_AND_CONTRACT_INFO = 5;
    public static final int ACTION_TASK_SESSION_RESERVE_RIGHT_NOW = 6;
    public static final int ACTION_TASK_SESSION_RESERVE_WITHOUT_GET_PLAN = 7;

    /**
     * Button count passed to the result dialog's setData. Cancellations always use 1, and
     * reservations default to 2 unless the caller passes another value.
     */
    public static final int DISPLAY_RESULT_BUTTON_1 = 1;
    public static final int DISPLAY_RESULT_BUTTON_2 = 2;

    private BaseAppCompatActivity activity;
    private MobileApi mobileApi;
    /**
     * Set by each start method and read in the callbacks to decide whether to refresh the plan,
     * show the dialog or broadcast.
     */
    private int actionId;
    private int displayResultButtonSize;
    /**
     * Requested reservations keyed by start time, used to match each ClassResultData back to its
     * request. Two requests with the same start time keep only the last one.
     */
    private Map<Long, SubscribeClassInfoData> subscribeClassInfoDataMap;
    /**
     * Scheduled sessions being cancelled, keyed by the start time passed in. The array form leaves
     * out times that have no scheduled session.
     */
    private Map<Long, SessionInfoData> tmpCancelDataMap;
    /**
     * Null until a reserve result or a non-recurring cancel result is built.
     * showDialogForClassResultData and isDialogShowing check it first.
     */
    private SubscribeClassResultDialogFragment subscribeClassResultDialogFragment;

    public ReservationControl(BaseAppCompatActivity activity) {
        this.activity = activity;
        mobileApi = MobileApi.getInstance(activity);
    }

    /**
     * Fetches the plan only. The task 21 callback stores it and broadcasts, but shows no dialog
     * for this action id.
     */
    public void startSessionGetPlanAction() {
        actionId = ACTION_TASK_SESSION_GET_PLAN;
        apiSessionGetPlan();
    }

    /**
     * Sends the same plan request as startSessionGetPlanAction. Task 21 has no separate branch for
     * this action id, so no contract-info request follows from it in this class.
     */
    public void startSessionGetPlanAndContractInfoAction() {
        actionId = ACTION_TASK_SESSION_GET_PLAN_AND_CONTRACT_INFO;
        apiSessionGetPlan();
    }

    /**
     * Contract info arrives as task 31. That callback broadcasts and dismisses progress, and shows
     * no dialog for this action id.
     */
    public void startContractInfoAction() {
        actionId = ACTION_TASK_GET_CONTRACT_INFO;
        mobileApi.getContractInfo(this);
    }

    public void startReserveClassAction(List<SubscribeClassInfoData> dataList) {
        startReserveClassAction(ACTION_TASK_SESSION_RESERVE, dataList);
    }

    /**
     * Skips the plan refresh after success. Task 32 then dismisses progress, broadcasts contract
     * info and shows the dialog directly.
     */
    public void startReserveClassActionWithoutGetPlan(List<SubscribeClassInfoData> dataList) {
        startReserveClassAction(ACTION_TASK_SESSION_RESERVE_WITHOUT_GET_PLAN, dataList);
    }

    public void startReserveClassActionWithoutGetPlan(List<SubscribeClassInfoData> dataList, int displayResultButton) {
        startReserveClassAction(ACTION_TASK_SESSION_RESERVE_WITHOUT_GET_PLAN, dataList, displayResultButton);
    }

    /**
     * Wraps one start time in a request with session type 91. The right-now action id makes a
     * success broadcast the raw results instead of building a dialog.
     */
    public void startReserveRightNowClassAction(long time) {
        SubscribeClassInfoData subscribeClassInfoData = new SubscribeClassInfoData();
        subscribeClassInfoData.setStartTime(time);
        subscribeClassInfoData.setSessionType(91);
        ArrayList<SubscribeClassInfoData> dataList = new ArrayList<>();
        dataList.add(subscribeClassInfoData);

        startReserveClassAction(ACTION_TASK_SESSION_RESERVE_RIGHT_NOW, dataList);
    }

    /**
     * Builds a request with session type 99 at the given start time and runs it under the
     * right-now action id. The outcome is broadcast rather than shown in a dialog.
     */
    public void startReserveAcrossYearsAction(long startTime, int sessionType, int lobbySn) {
        SubscribeClassInfoData subscribeClassInfoData = new SubscribeClassInfoData();
        subscribeClassInfoData.setStartTime(startTime);
        subscribeClassInfoData.setSessionType(99);
        ArrayList<SubscribeClassInfoData> dataList = new ArrayList<>();
        dataList.add(subscribeClassInfoData);

        startReserveClassAction(ACTION_TASK_SESSION_RESERVE_RIGHT_NOW, dataList);
    }

    private void startReserveClassAction(int actionId, List<SubscribeClassInfoData> dataList) {
        startReserveClassAction(actionId, dataList, DISPLAY_RESULT_BUTTON_2);
    }

    /**
     * Clears the previous dialog so an old one is not shown, then rebuilds the start-time map
     * before the API call, because the task 32 callback looks results up in it. Example: requests
     * at times 1000 and 2000 give map keys 1000 and 2000.
     */
    private void startReserveClassAction(int actionId, List<SubscribeClassInfoData> dataList, int displayResultButton) {
        this.actionId = actionId;
        this.displayResultButtonSize = displayResultButton;
        activity.showProgress();
        subscribeClassResultDialogFragment = null;

        if (subscribeClassInfoDataMap == null) {
            subscribeClassInfoDataMap = new HashMap<>();
        } else {
            subscribeClassInfoDataMap.clear();
        }
        for (SubscribeClassInfoData data : dataList) {
            subscribeClassInfoDataMap.put(data.getStartTime(), data);
        }
        mobileApi.getTaskSessionReserve(this, dataList);
    }

    /**
     * Sessions sent for cancellation in request order, including null entries for times that are
     * not in the schedule. Task 33 checks only the first entry to tell a recurring cancellation
     * from a single one.
     */
    List<SessionInfoData> cancelList = new ArrayList<>();

    /**
     * Each start time is looked up in ClassDataListSingleton's schedule. A missing time still adds
     * a null to cancelList but gets no map entry.
     */
    public void startCancelClassAction(long[] timeArray) {
        cancelList.clear();
        actionId = ACTION_TASK_SESSION_CANCEL;
        displayResultButtonSize = DISPLAY_RESULT_BUTTON_1;
        activity.showProgress();
        subscribeClassResultDialogFragment = null;

        if (tmpCancelDataMap == null) {
            tmpCancelDataMap = new HashMap<>();
        } else {
            tmpCancelDataMap.clear();
        }
        for (long ms : timeArray) {
            SessionInfoData data = ClassDataListSingleton.getSingleton(activity).getInScheduleClassDataByMS(ms);
            cancelList.add(data);
            if (data != null) {
                tmpCancelDataMap.put(ms, data);
            }
        }
        mobileApi.getTaskSessionCancel(this, cancelList);
    }

    /**
     * Single-session variant that sends one SessionInfoData to the loop cancel API. Unlike the
     * array form, it stores the lookup result in the map even when that result is null.
     */
    public void startCancelClassActionLoop2(long timeArray) {
        cancelList.clear();
        actionId = ACTION_TASK_SESSION_CANCEL;
        displayResultButtonSize = DISPLAY_RESULT_BUTTON_1;
        activity.showProgress();
        subscribeClassResultDialogFragment = null;

        if (tmpCancelDataMap == null) {
            tmpCancelDataMap = new HashMap<>();
        } else {
            tmpCancelDataMap.clear();
        }
        SessionInfoData data = ClassDataListSingleton.getSingleton(activity).getInScheduleClassDataByMS(timeArray);
        cancelList.add(data);
        tmpCancelDataMap.put(timeArray, data);
        mobileApi.getTaskSessionCancelLoop(this, data);
    }

    /**
     * Wraps one time in a one-element array; for example, time 5000 becomes {5000}.
     */
    public void startCancelClassAction(long time) {
        long[] timeArray = {time};
        startCancelClassAction(timeArray);
    }

    public void startCancelClassActionLoop(long time) {
        startCancelClassActionLoop2(time);
    }

    /**
     * Right-now reservations are broadcast with their results. Every other reservation gets a
     * dialog built here and shown later.
     */
    private void reserveClassesDone(ArrayList<ClassResultData> dataList) {
        if (ACTION_TASK_SESSION_RESERVE_RIGHT_NOW == actionId) {
            sendBroadcastReserveClassDone(dataList);    //單次馬上上課預約成功
        } else {
            buildDialogForClassResultData(32, dataList);
        }
    }

    private void cancelClassesDone(List<ClassResultData> dataList) {
        buildDialogForClassResultData(33, dataList);
    }

    /**
     * For task 33, builds the view from the cancel map and then removes calendar events. For task
     * 32, adds calendar events, builds the view and then clears the selected and points data in
     * ClassDataListSingleton. The fragment is only prepared here and is shown once canShowDialog
     * passes.
     */
    private void buildDialogForClassResultData(int taskId, List<ClassResultData> dataList) {
        subscribeClassResultDialogFragment = new SubscribeClassResultDialogFragment();
        if (33 == taskId) {
            subscribeClassResultDialogFragment.setData(taskId, SubscribeClassViewData.convertDataToResultViewBySessionInfoData(dataList, tmpCancelDataMap), displayResultButtonSize);
            localCalendarDeleteEvents(dataList, tmpCancelDataMap);
        } else if (32 == taskId) {
            localCalendarAddEvents(dataList, subscribeClassInfoDataMap);
            subscribeClassResultDialogFragment.setData(taskId, SubscribeClassViewData.convertDataToResultViewBySubscribeClassInfoData(dataList, subscribeClassInfoDataMap), displayResultButtonSize);
            ClassDataListSingleton.getSingleton(activity).clearSelectedAndPointsData();
        }
    }

    private void showDialogForClassResultData() {
        if (canShowDialog()) {
            activity.showDialogFragment(subscribeClassResultDialogFragment.getClass().getSimpleName(), subscribeClassResultDialogFragment);
        }
    }

    /**
     * Used for recurring cancellations. The confirm dialog's book button runs the MultiCouseUtils
     * subscribe call, and its callback opens ReserveFragment with a no-action-bar theme.
     */
    private void showDialogForLoopCourseCancelResult() {
        StandardDialog.getConfirmDialog(activity, R.drawable.learning_icon_tips,
                activity.getString(R.string.cap_cancel_course),
                activity.getString(R.string.cap_cancel_course_success_loop_tip),
                activity.getString(R.string.cap_lessons_btn_book_course),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MultiCouseUtils.actionSelmeLiaJrSubscribeClass(activity, new MultiCouseUtils.OnCallBack() {
                            @Override
                            public void onAction() {
                                TraceLog.i();

                                ReserveFragment reserveFragment = new ReserveFragment();
                                reserveFragment.setStyle(0, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
                                activity.showDialogFragment(ReserveFragment.class.getName(), reserveFragment);
                            }
                        });
                    }
                },
                activity.getString(R.string.cap_lessons_cancel_thingagain),
                null);
    }

    /**
     * Needs a built fragment and a running activity, so results that arrive after the activity
     * stops are not shown.
     */
    private boolean canShowDialog() {
        return ((subscribeClassResultDialogFragment != null) && activity.isActivityRunning());
    }

    public boolean isDialogShowing() {
        return ((subscribeClassResultDialogFragment != null) && subscribeClassResultDialogFragment.isVisible());
    }

    @Override
    public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
        TraceLog.i("reserve onTaskSuccess == " + taskId + " , " + actionId);

        switch (taskId) {
            case 21:
                // The task 21 result is taken as the list of scheduled sessions. It replaces the
                // singleton's copy before the broadcast goes out.
                ClassDataListSingleton.getSingleton(activity).setInScheduleClassDataList((List<SessionInfoData>) result);
                sendBroadcastTaskSessionGetPlan();
                // Only cancel and plain reserve flows end here with the dialog. Right-now
                // reservations and plan-only actions just refresh and dismiss progress.
                if ((ACTION_TASK_SESSION_CANCEL == actionId) || (ACTION_TASK_SESSION_RESERVE == actionId)) {
                    sendBroadcastTaskGetContractInfo();
                    showDialogForClassResultData();
                }
                activity.dismissProgress();
                break;
            case 33:
                //loop course cancel
                if (cancelList.size() > 0) {
                    if (cancelList.get(0).isCycle()) {
                        showDialogForLoopCourseCancelResult();
                    } else {
                        buildDialogForClassResultData(taskId, (List<ClassResultData>) result);
                    }
                }
                // Refreshes the plan. The task 21 callback that follows shows the dialog and
                // dismisses progress.
                apiSessionGetPlan();
                break;
            case 32:
                reserveClassesDone((ArrayList<ClassResultData>) result);
                // Example: startReserveClassActionWithoutGetPlan leads here, so progress ends now
                // and no task 21 callback follows.
                if (ACTION_TASK_SESSION_RESERVE_WITHOUT_GET_PLAN == actionId) {
                    activity.dismissProgress();
                    sendBroadcastTaskGetContractInfo();
                    showDialogForClassResultData();
                } else {
                    apiSessionGetPlan();
                }
                break;
            case 31:
                sendBroadcastTaskGetContractInfo();
                // Shows a dialog only if a reserve or cancel result was built earlier; for the
                // plain contract-info action the fragment is null.
                if ((ACTION_TASK_SESSION_CANCEL == actionId) || (ACTION_TASK_SESSION_RESERVE == actionId) || (ACTION_TASK_SESSION_RESERVE_WITHOUT_GET_PLAN == actionId)) {
                    showDialogForClassResultData();
                }
                activity.dismissProgress();
                break;
            case 76:
                TraceLog.i("TASK_CANCEL_MATH");
                // Only a SessionCancelForMathsData result carries a message to show. Progress is
                // dismissed either way as long as the activity is not destroyed.
                if (result instanceof SessionCancelForMathsData) {
                    SessionCancelForMathsData sessionCancelForMathsData = (SessionCancelForMathsData) result;
                    if (activity != null && !activity.isDestroyed()) {
                        activity.showAlertDialog(sessionCancelForMathsData.getMessage());
                    }
                }
                if (activity != null && !activity.isDestroyed()) {
                    activity.dismissProgress();
                }
                break;
        }
    }

    /**
     * Shows any dialog that was already built, for example when a reservation succeeded but the
     * plan refresh after it failed. Then broadcasts code -100 with the failed task id.
     */
    @Override
    public void onTaskFailed(int taskId, StatusCode statusCode) {
        showDialogForClassResultData();
        sendBroadcastTaskAPIFailed(taskId);
        activity.dismissProgress();
        activity.doErrorHandle(statusCode);
    }

    public void apiSessionGetPlan() {
        // The window starts one hour back (60 * 60 * 1000 = 3,600,000 ms before now) and ends at
        // CalendarUtils.getCalendarEndTime().
        mobileApi.getSessionGetPlan(this, System.currentTimeMillis() - 60 * 60 * 1000, CalendarUtils.getCalendarEndTime());
    }

    /**
     * Broadcast codes on ACTION_UPDATE_SUBSCRIBE_FRAGMENT: 15 after a plan refresh, 16 for
     * contract info, -100 on failure and 20 or 21 for reservation results.
     */
    private void sendBroadcastTaskSessionGetPlan() {
        Intent intent = new Intent("ACTION_UPDATE_SUBSCRIBE_FRAGMENT");
        intent.putExtra("KEY_OF_ACTION", 15);
        activity.sendBroadcast(intent);
    }

    private void sendBroadcastTaskGetContractInfo() {
        Intent intent = new Intent("ACTION_UPDATE_SUBSCRIBE_FRAGMENT");
        intent.putExtra("KEY_OF_ACTION", 16);
        // Carries the current actionId so receivers can tell which flow the contract info belongs
        // to.
        intent.putExtra("KEY_OF_ACTION_TASK_ID", actionId);
        activity.sendBroadcast(intent);
    }

    private void sendBroadcastTaskAPIFailed(int taskId) {
        Intent intent = new Intent("ACTION_UPDATE_SUBSCRIBE_FRAGMENT");
        intent.putExtra("KEY_OF_ACTION", -100);
        intent.putExtra("KEY_OF_ACTION_TASK_ID", taskId);
        activity.sendBroadcast(intent);
    }

    /**
     * Uses 21 for right-now reservations and 20 otherwise, and attaches the results as a
     * parcelable list.
     */
    private void sendBroadcastReserveClassDone(ArrayList<ClassResultData> dataList) {
        Intent intent = new Intent("ACTION_UPDATE_SUBSCRIBE_FRAGMENT");
        if (ACTION_TASK_SESSION_RESERVE_RIGHT_NOW == actionId) {
            intent.putExtra("KEY_OF_ACTION", 21);
        } else {
            intent.putExtra("KEY_OF_ACTION", 20);
        }
        intent.putParcelableArrayListExtra("KEY_OF_ACTION_DATA", dataList);
        activity.sendBroadcast(intent);
    }

    /**
     * Runs only when local calendar sync is on. Each successful result is matched to its cancelled
     * session by start time to rebuild the event to delete. The delete call is made even when the
     * list is empty.
     */
    private void localCalendarDeleteEvents(List<ClassResultData> dataList, Map<Long, SessionInfoData> sessionInfoDataMap) {
        if (AppSetting.getInstance(activity).isSyncLocalCalendar()) {
            List<CalendarEventData> resultList = new ArrayList<>();
            if (dataList != null && sessionInfoDataMap != null) {
                for (ClassResultData data : dataList) {
                    if (data.isSuccess()) {
                        SessionInfoData tmpData = sessionInfoDataMap.get(data.getStartTime());
                        CalendarEventData tmpCalendarEventData = new CalendarEventData();
                        tmpCalendarEventData.setTitle(RenroNexUtils.getSessionTypeName(activity, tmpData.getSessionType()));
                        tmpCalendarEventData.setBegin(tmpData.getStartTime());
                        tmpCalendarEventData.setEnd(tmpData.getEndTime());

                        resultList.add(tmpCalendarEventData);
                    }
                }
            }
            LocalCalendarEventSingleton.getSingleton().deleteCalendarEvents(activity, resultList, null);
        }
    }

    /**
     * Matches results the same way as the delete path, but against the reservation requests. Adds
     * the class detail title as the description when one is present, and calls add even for an
     * empty list.
     */
    private void localCalendarAddEvents(List<ClassResultData> dataList, Map<Long, SubscribeClassInfoData> subscribeClassInfoDataMap) {
        if (AppSetting.getInstance(activity).isSyncLocalCalendar()) {
            List<CalendarEventData> resultList = new ArrayList<>();
            if (dataList != null && subscribeClassInfoDataMap != null) {
                for (ClassResultData data : dataList) {
                    if (data.isSuccess()) {
                        SubscribeClassInfoData tmpData = subscribeClassInfoDataMap.get(data.getStartTime());
                        CalendarEventData tmpCalendarEventData = new CalendarEventData();
                        tmpCalendarEventData.setTitle(RenroNexUtils.getSessionTypeName(activity, tmpData.getSessionType()));
                        if (tmpData.getClassDetail() != null) {
                            tmpCalendarEventData.setDescription(tmpData.getClassDetail().getTitle());
                        }
                        tmpCalendarEventData.setBegin(tmpData.getStartTime());
                        tmpCalendarEventData.setEnd(tmpData.getEndTime());

                        resultList.add(tmpCalendarEventData);
                    }
                }
            }
            LocalCalendarEventSingleton.getSingleton().addCalendarEvents(activity, resultList, null);
        }
    }
}
