/*
 * Drives a chain of MobileApi requests that gathers session, consultant, material and feedback
 * data, then opens one of several dialog fragments on the host activity. Public entry methods
 * store the starting VideoInfoData or SessionInfoData and the target page in fields and start a
 * request. onTaskSuccess reacts to each task id by filling those fields and issuing the next
 * request until a fragment is shown. isProcess stops the two start methods from launching a second
 * chain while one runs. isCancel, set when the progress dialog is cancelled, makes the next
 * callback drop its result and end the chain.
 */
package com.selmelia.renronex_android;

import android.content.DialogInterface;
import android.util.Log;

import com.selmelia.renronex_android.base.BaseAppCompatActivity;
import com.selmelia.renronex_android.feedback.FeedbackFragment;
import com.selmelia.renronex_android.feedback.ReadFeedbackFragment;
import com.selmelia.renronex_android.sessioninfo.SessionInfoEmptyFragment;
import com.selmelia.renronex_android.sessioninfo.SessionInfoForClassFragment;
import com.selmelia.renronex_android.sessioninfo.SessionInfoFragment;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.MobileApi;
import com.obleno.common.data.ConsultantFeedbackData;
import com.obleno.common.data.ConsultantInfoData;
import com.obleno.common.data.EvaluationData;
import com.obleno.common.data.EvaluationInfoData;
import com.obleno.common.data.MaterialInfoData;
import com.obleno.common.data.SessionHistoryData;
import com.obleno.common.data.SessionInfoBySessionSnData;
import com.obleno.common.data.SessionInfoData;
import com.obleno.common.data.SubscribeClassInfoData;
import com.obleno.common.data.VideoInfoData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;
import java.util.List;

public class SessionInfoControl implements TaskListener {

    private final String TAG = "SessionInfoControl";
    /**
     * Page selectors kept in fragmentName. Values above SESSION_INFO_FRAGMENT skip the session
     * info request and start from consultant info.
     */
    public final static int SESSION_INFO_FRAGMENT = 0;
    public final static int FEEDBACK_FRAGMENT = 1;
    public final static int READ_FEEDBACK_FRAGMENT = 2;
    /**
     * Marks the chain begun by enterSessionInfoPageOutOneHoursForClass, which ends with a
     * timetable request instead of material info.
     */
    public final static int SESSION_INFO_OUT_ONE_HOURS = 3;
    private BaseAppCompatActivity activity;
    private MobileApi mobileApi;
    /**
     * Starts at -1, which matches no page, until an entry method sets it.
     */
    private int fragmentName;
    private FeedbackFragment feedbackFragment;
    private ReadFeedbackFragment readFeedbackFragment;
    private SessionInfoFragment sessionInfoFragment;
    private SessionInfoEmptyFragment sessionInfoEmptyFragment;
    private SessionInfoForClassFragment sessionInfoForClassFragment;
    /**
     * Set by the progress dialog's cancel listener and cleared by whichever callback next checks
     * it.
     */
    private boolean isCancel;
    private VideoInfoData videoInfoData;
    private SessionInfoBySessionSnData sessionInfo;
    private MaterialInfoData materialInfo;
    private ConsultantInfoData consultantInfo;
    /**
     * True from the moment a chain's first request is sent until its last step, a cancel or a
     * failure clears it.
     */
    private boolean isProcess = false;
    private SessionInfoData sessionInfoData;
    private SubscribeClassInfoData subscribeClassInfoData;
    private ArrayList<ConsultantFeedbackData> consultantFeedbackDatum;
    /**
     * Chooses whether a normal session fetches the evaluation list before consultant info. The
     * 3-argument entry passes false, and the sessionSn entries leave the last value in place.
     */
    private boolean isGetFeedback = true;

    public SessionInfoControl(BaseAppCompatActivity activity) {
        this.activity = activity;
        mobileApi = MobileApi.getInstance(activity);
        fragmentName = -1;
        isCancel = false;
    }

    /**
     * Swaps the activity used for progress, dialogs and error handling, for example after the host
     * is recreated.
     */
    public void setActivity(BaseAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * 用 video info data 進入  session info page
     * @param videoInfoData
     * @param fragmentName
     */
    public void enterSessionInfoPage(VideoInfoData videoInfoData, int fragmentName, boolean isCacheUsed) {
        // Same as the 4-argument form with isGetFeedback false, so the evaluation list is skipped.
        enterSessionInfoPage(videoInfoData, fragmentName, false, isCacheUsed);
    }

    /**
     * 用 video info data 進入  session info page
     * @param videoInfoData
     * @param fragmentName
     */
    public void enterSessionInfoPage(VideoInfoData videoInfoData, int fragmentName, boolean isGetFeedback, boolean isCacheUsed) {
        Log.d(TAG, "enterSessionInfoPage fragmentName=" + fragmentName);
        this.videoInfoData = videoInfoData;
        this.fragmentName = fragmentName;
        this.isGetFeedback = isGetFeedback;
        // Fields are set before the private start method, because that method and every later
        // callback read them.
        enterSessionInfoPage(isCacheUsed);
    }

    /**
     * the entry of sessioninfo 如果是先預定的 selected 都會是 false
     * @param sessionSn
     */
    public void enterSessionInfoPage(String sessionSn) {
        Log.d(TAG, "enterSessionInfoPage sessionSn=" + sessionSn);
        // Builds a placeholder VideoInfoData holding only the sn and default flags. The session
        // info response fills in dates, titles, material, consultant and attendance.
        fragmentName = SESSION_INFO_FRAGMENT;
        videoInfoData = new VideoInfoData();
        videoInfoData.setSessionSn(sessionSn);
        videoInfoData.setCanSetRating(false);
        videoInfoData.setFileGenerated(false);
        videoInfoData.setAttend(2);
        videoInfoData.setCanSetRating(false);
        videoInfoData.setCompleteStatus(0);
        enterSessionInfoPage(false);
    }

    /**
     * 用 SessionInfoData 進入上一堂課程的詳細資訊
     *
     * @param sessionInfoData
     */
    public void enterSessionByClassingInfoPage(SessionInfoData sessionInfoData) {
        Log.d(TAG, "enterSessionInfoPage sessionSn=" + sessionInfoData.getSessionSn());
        fragmentName = SESSION_INFO_FRAGMENT;
        videoInfoData = new VideoInfoData();
        videoInfoData.setSessionSn(sessionInfoData.getSessionSn());
        videoInfoData.setCanSetRating(false);
        videoInfoData.setFileGenerated(false);
        videoInfoData.setAttend(2);
        videoInfoData.setCanSetRating(false);
        videoInfoData.setCompleteStatus(0);
        long startTime = sessionInfoData.getStartTime();
        long endTime = sessionInfoData.getEndTime();
        // endTime is compared with System.currentTimeMillis, so it is in milliseconds. A class not
        // yet over goes straight to session info, while a finished one first asks for video
        // records in the start-to-end range.
        if (System.currentTimeMillis() < endTime) {
            enterSessionInfoPage(false);
        } else {
            mobileApi.getVideoRecord(this, startTime, endTime);
        }
    }

    /**
     * 在 startTime 1 小時後點擊進入教室
     * @param sessionInfoData
     */
    public void enterSessionInfoPageOutOneHours(SessionInfoData sessionInfoData) {
        Log.d(TAG, "enterSessionInfoEmptyPage");
        fragmentName = SESSION_INFO_FRAGMENT;
        // Opens the empty-session dialog directly, with no network request or progress dialog,
        // unless an earlier instance is still added.
        if (fragmentName == SESSION_INFO_FRAGMENT && (sessionInfoEmptyFragment == null || !sessionInfoEmptyFragment.isAdded())) {
            sessionInfoEmptyFragment =  SessionInfoEmptyFragment.newInstance(sessionInfoData);
            activity.showDialogFragment("SessionInfoFragment", sessionInfoEmptyFragment);
        }
    }

    private void callConsultantInfo(String consultantSn){
        // Makes getConsultantNext request the timetable for sessionInfoData instead of material
        // info.
        fragmentName = SESSION_INFO_OUT_ONE_HOURS;
        Log.d(TAG, "enterSessionInfoPage isActivityRunning=" + activity.isActivityRunning());
        // While a chain is running the call is ignored, so repeated taps do not send duplicate
        // requests.
        if (!isProcess) {
            activity.showProgress(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isCancel = true;
                    // shutdownNow stops pending MobileApi work; the flag tells a callback that
                    // still arrives to discard its result.
                    mobileApi.shutdownNow();
                }
            });
            mobileApi.getConsultantInfo(this, consultantSn);
            isProcess = true;
        }
    }

    /**
     * 在 startTime 1 小時後點擊進入教室, forClass
     * @param sessionInfoData
     */
    public void enterSessionInfoPageOutOneHoursForClass(SessionInfoData sessionInfoData) {
        Log.d(TAG, "enterSessionInfoEmptyPage for Class");
        // Kept for getConsultantNext and for the timetable result, which both read it after the
        // consultant request returns.
        this.sessionInfoData = sessionInfoData;
        /*
         * get consultant info to show on the head of sessioninfo
         */
        callConsultantInfo(this.sessionInfoData.getConsultantSn());
    }

    /**
     * 用 sessionInfoBySessionSnData 進入  session info page
     * 上課前進入的回報問題 或 歷史課程進入的  回報問題 都是用這個
     * @param videoInfoData
     * @param sessionInfoData
     * @param consultantInfo
     */
    public void enterSessionInfoPage(VideoInfoData videoInfoData, SessionInfoBySessionSnData sessionInfoData, ConsultantInfoData consultantInfo, int fragmentName) {
        Log.d(TAG, "enterSessionInfoPage fragmentName=" + fragmentName);
        this.videoInfoData = videoInfoData;
        sessionInfo = sessionInfoData;
        this.consultantInfo = consultantInfo;
        this.fragmentName = fragmentName;
        // Callers already hold the session and consultant data, so the feedback pages open at once
        // without any request. Other fragmentName values only update the fields.
        if (fragmentName == FEEDBACK_FRAGMENT) {
            activity.showDialogFragment(FeedbackFragment.TAG, FeedbackFragment.newInstance(videoInfoData.getSessionSn(), videoInfoData, this.consultantInfo));
        } else if (fragmentName == READ_FEEDBACK_FRAGMENT) {
            activity.showDialogFragment(ReadFeedbackFragment.TAG, ReadFeedbackFragment.newInstance(videoInfoData.getSessionSn(), videoInfoData, this.consultantInfo));
        }
    }

    /**
     * 開始下一步 取得 consultant info 或 session info
     */
    private void enterSessionInfoPage(boolean isCacheUsed) {
        Log.d(TAG, "enterSessionInfoPage isActivityRunning=" + activity.isActivityRunning());
        if (!isProcess) {
            activity.showProgress(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isCancel = true;
                    mobileApi.shutdownNow();
                }
            });
            // Feedback pages use the consultant sn already in videoInfoData, while the session
            // info page must first load session info to learn it.
            if (fragmentName > SESSION_INFO_FRAGMENT) {
                mobileApi.getConsultantInfo(this, videoInfoData.getConsultantSn());
            } else {
                mobileApi.getSessionInfo(this, videoInfoData.getSessionSn(), isCacheUsed);
            }
            // Set only after the request is sent and only on this branch, so a call made while
            // busy changes nothing but the fields its caller set.
            isProcess = true;
        }
    }

    @Override
    public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
        // Task ids: 23 session info, 29 evaluation list, 25 consultant info, 24 material info, 22
        // timetable, 50 consultant feedback, 18 session history. Order for the info page is 23,
        // then optional 29, then 25, then 24, then optional 50.
        switch (taskId) {
            case 18:
                //session history: 找出同一個 sessionSn 的 video info
                SessionHistoryData sessionHistoryData = (SessionHistoryData) result;
                // A null or empty history, or no entry with the same sn, leaves the placeholder
                // videoInfoData in use.
                if (sessionHistoryData != null && sessionHistoryData.getVideoInfo() != null && !sessionHistoryData.getVideoInfo().isEmpty()) {
                    for (VideoInfoData infoData : sessionHistoryData.getVideoInfo()) {
                        if (infoData.getSessionSn().equals(videoInfoData.getSessionSn())) {
                            videoInfoData = infoData;
                            break;
                        }
                    }
                }
                // Restarts at the session info request with the matched or placeholder data.
                enterSessionInfoPage(false);
                break;
            case 23:
                //get session info  後續需要 consultant sn & sessiontype sn
                TraceLog.i();
                sessionInfo = (SessionInfoBySessionSnData) result;
                // On cancel the result is still stored but no further request is made.
                if (isCancel) {
                    isCancel = false;
                    isProcess = false;
                } else {
                    // Both timestamps are divided by 1000 before storing, so 1,700,000,000,000
                    // becomes 1,700,000,000.
                    videoInfoData.setSessionStartDate(sessionInfo.getSessionBeginDateTS() / 1000);
                    videoInfoData.setSessionEndDate(sessionInfo.getSessionEndDateTS() / 1000);
                    videoInfoData.setSessionType(sessionInfo.getSessionTypeSn());
                    videoInfoData.setTitle(sessionInfo.getSessionTitleEN());
                    videoInfoData.setTitleCn(sessionInfo.getSessionTitleCN());
                    videoInfoData.setTitleTw(sessionInfo.getSessionTitleTW());
                    videoInfoData.setMaterialSn(sessionInfo.getMaterialSn());
                    // The consultant sn set here is the one the later consultant info request
                    // uses.
                    videoInfoData.setConsultantSn(sessionInfo.getConsultantSn());
                    videoInfoData.setAttend(sessionInfo.getAttend());
                    Log.i(TAG, "Attend: " + sessionInfo.getAttend());
                    // Feedback pages skip the evaluation step and go straight to consultant info.
                    if (fragmentName > SESSION_INFO_FRAGMENT) {
                        mobileApi.getConsultantInfo(this, sessionInfo.getConsultantSn());
                    } else {
                        /**
                         * 取得 sessionInfo 是 normal session 在取得 feedback
                         */
                        if(isGetFeedback) {
                            long beginTime = sessionInfo.getSessionBeginDateTS();
                            long endTime = sessionInfo.getSessionEndDateTS();
                            mobileApi.getEvaluationList(this, beginTime, endTime, false);
                        } else
                            mobileApi.getConsultantInfo(this, sessionInfo.getConsultantSn());
                    }
                }
                break;
            case 25:
                //get consultant info  後續需要 materialSn
                Object castResult = result;
                // Stored before getConsultantNext so later fragments get the consultant.
                consultantInfo = (ConsultantInfoData) castResult;
                getConsultantNext();
                break;
            case 24:
                //get materialInfo 點選的 sessionInfo 頁面拿到 所有資訊
                if (result instanceof MaterialInfoData) {
                    Object castResult2 = result;
                    materialInfo = (MaterialInfoData) castResult2;
                } else {
                    materialInfo = null;
                }
                if (isCancel) {
                    isCancel = false;
                    isProcess = false;
                } else {
                    Log.d(TAG, "TASK_GET_MATERIAL_INFO fragmentName=" + fragmentName);
                    if (fragmentName == SESSION_INFO_FRAGMENT) {
                        // Skips when the info fragment is already showing, so a repeated result
                        // does not stack a second dialog.
                        if (sessionInfoFragment == null || !sessionInfoFragment.isAdded()) {
                            // Lobby class types show the page now with no consultant feedback.
                            // Other types request feedback and open the page when that result
                            // arrives.
                            if (RenroNexUtils.isLobbyClassSessionType(sessionInfo.getSessionTypeSn())) {
                                if (sessionInfoFragment == null || !sessionInfoFragment.isAdded()) {
                                    TraceLog.i();
                                    sessionInfoFragment = SessionInfoFragment.newInstance(videoInfoData, sessionInfo, consultantInfo, materialInfo, null);
                                    activity.showDialogFragment("SessionInfoFragment", sessionInfoFragment);
                                }
                            } else {
                                //其他課程 先取得 consultant feedback
                                mobileApi.getConsultantFeedback(this, videoInfoData.getSessionSn());
                            }
                        }
                    } else if (fragmentName == FEEDBACK_FRAGMENT) {
                        if (feedbackFragment == null || !feedbackFragment.isAdded()) {
                            feedbackFragment = FeedbackFragment.newInstance(videoInfoData.getSessionSn(), videoInfoData, consultantInfo);
                            activity.showDialogFragment(FeedbackFragment.TAG, feedbackFragment);
                        }
                    } else if (fragmentName == READ_FEEDBACK_FRAGMENT) {
                        if (readFeedbackFragment == null || !readFeedbackFragment.isAdded()) {
                            readFeedbackFragment = ReadFeedbackFragment.newInstance(videoInfoData.getSessionSn(), videoInfoData, consultantInfo);
                            activity.showDialogFragment(ReadFeedbackFragment.TAG, readFeedbackFragment);
                        }
                    }
                    // Progress is dismissed and isProcess cleared here for every page type,
                    // including the case where the feedback request is still pending.
                    activity.dismissProgress();
                    isProcess = false;
                }
                break;
            case 22:
                //課程時間表: 取第一筆 status 為 2 或 3 的資料
                List<SubscribeClassInfoData> subscribeClassInfoDataList = (List<SubscribeClassInfoData>) result;
                // Cleared first so an entry from an earlier timetable is not reused when none
                // matches.
                this.subscribeClassInfoData = null;
                if (subscribeClassInfoDataList != null && !subscribeClassInfoDataList.isEmpty()) {
                    // Takes the first entry whose status is 2 or 3, so statuses 1, 3, 2 select the
                    // second entry.
                    for (SubscribeClassInfoData subscribeClassInfoData : subscribeClassInfoDataList) {
                        if (subscribeClassInfoData.getSessionStatus() == 2 || subscribeClassInfoData.getSessionStatus() == 3) {
                            this.subscribeClassInfoData = subscribeClassInfoData;
                            break;
                        }
                    }
                }
                // If no entry qualifies, no dialog opens and only the progress dialog is closed.
                if (this.subscribeClassInfoData != null) {
                    sessionInfoForClassFragment = SessionInfoForClassFragment.newInstance(sessionInfoData, consultantInfo, subscribeClassInfoData);
                    activity.showDialogFragment("SessionInfoForClassFragment", sessionInfoForClassFragment);
                }
                activity.dismissProgress();
                isProcess = false;
                break;
            case 29:
                EvaluationData evaluationData = (EvaluationData) result;
                if (isCancel) {
                    isCancel = false;
                    isProcess = false;
                } else {
                    // Linear search by sn. With no match, videoInfoData keeps the placeholder
                    // rating and completion values, false and 0.
                    for(int j=0; j<evaluationData.getRtnData().size(); j++) {
                        EvaluationInfoData evaluationInfoData = evaluationData.getRtnData().get(j);
                        if(videoInfoData.getSessionSn().equals(evaluationInfoData.getSessionSn())) {
                            videoInfoData.setCanSetRating(evaluationInfoData.canSetRating());
                            videoInfoData.setCompleteStatus(evaluationInfoData.getCompleteStatus());
                            Log.i(TAG, "Session: " + videoInfoData.getTitleTw() + "; sn: " + videoInfoData.getSessionSn()
                                    + "; canSetRating: " + (evaluationInfoData.canSetRating() ? "true" : "false")
                                    + "; complete: " + evaluationInfoData.getCompleteStatus()
                                    + "; status: " + videoInfoData.getAttend()
                                    + "; fileGenerated: " + videoInfoData.isFileGenerated());
                            break;
                        }
                    }
                    //get consultant info  後續需要 materialSn
                    mobileApi.getConsultantInfo(this, videoInfoData.getConsultantSn());
                }
                break;
            case 50:
                Object castResult3 = result;
                // Unlike the other steps this one has no cancel check, so the page opens even
                // after a cancel.
                consultantFeedbackDatum = (ArrayList<ConsultantFeedbackData>) castResult3;
                if (sessionInfoFragment == null || !sessionInfoFragment.isAdded()) {
                    TraceLog.i();
                    sessionInfoFragment = SessionInfoFragment.newInstance(videoInfoData, sessionInfo, consultantInfo, materialInfo, consultantFeedbackDatum);
                    activity.showDialogFragment("SessionInfoFragment", sessionInfoFragment);
                }
                isProcess = false;
                break;
        }
    }

    /**
     * Shared by consultant info success and failure, so a failed consultant lookup still reaches
     * the final step.
     */
    private void getConsultantNext() {
        if (isCancel) {
            isCancel = false;
            isProcess = false;
        } else {
            if (fragmentName == SESSION_INFO_OUT_ONE_HOURS) {
                // The session start time is passed as both range bounds, narrowing the timetable
                // to sessions at that start time.
                mobileApi.getSessionGetTimeTbl(this, sessionInfoData.getSessionType(), sessionInfoData.getStartTime(), sessionInfoData.getStartTime());
            } else {
                mobileApi.getMaterialInfo(this, videoInfoData.getMaterialSn());
            }

        }
    }

    @Override
    public void onTaskFailed(int taskId, StatusCode statusCode) {
        //consultant info 失敗仍繼續下一步
        if(taskId == 25){
            getConsultantNext();
        } else {
            // Any other failure ends the chain: both flags reset, the activity shows the error and
            // the progress dialog closes.
            isCancel = false;
            isProcess = false;
            activity.doErrorHandle(statusCode);
            activity.dismissProgress();
        }
    }
}
