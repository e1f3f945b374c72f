/*
 * Android client facade for a tutoring service: every request method builds one network task, tags
 * it with an int id, attaches the caller's TaskListener, fills its parameters (often from the
 * stored user data) and starts it, then returns that id so the caller can match the listener's
 * callbacks to the request. Results never come back through the return value; they arrive later
 * through the listener. All callers share one instance, a five-thread pool and the nowTask field,
 * which each launch overwrites and which shutdownNow cancels. Host choice goes to HostManager,
 * while login state and brand id are kept in TutorSetting.
 */
package com.obleno;

import android.content.Context;
import android.text.TextUtils;

import com.selmelia.business.databean.login.UserDataBean;
import com.selmelia.business.module.login.UserDataUtils;
import com.renronex.connect.HttpConnectTask;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.ClassReserveCancelData;
import com.obleno.common.data.DemoBookPlan;
import com.obleno.common.data.EnterData;
import com.obleno.common.data.RegisterBody;
import com.obleno.common.data.SessionInfoData;
import com.obleno.common.data.SubscribeClassInfoData;
import com.obleno.common.data.TutorMeetInitData;
import com.obleno.common.data.myclass.GetPlanPost;
import com.obleno.common.data.projectup.BookTimePost;
import com.obleno.common.data.projectup.ChangeClassTimePost;
import com.obleno.common.data.projectup.DelayOneWeekPost;
import com.obleno.common.data.projectup.MaterialMp3Post;
import com.obleno.common.data.projectup.StudyPlanConfigPost;
import com.obleno.common.data.projectup.ValidOxfordPlanDataPost;
import com.obleno.common.task.AddVocabularyTask;
import com.obleno.common.task.BookDemoTask;
import com.obleno.common.task.CheckAccountExistTask;
import com.obleno.common.task.GetCustomerTestTask;
import com.obleno.common.task.CheckNewbieGiftTask;
import com.obleno.common.task.CheckUserExistTask;
import com.obleno.common.task.CheckVerificateCodeTask;
import com.obleno.common.task.CheckinTask;
import com.obleno.common.task.ConfigTask;
import com.obleno.common.task.CustomerAttend;
import com.obleno.common.task.DeleteVocabularyTask;
import com.obleno.common.task.EnterTask;
import com.obleno.common.task.GetAttendListTask;
import com.obleno.common.task.GetBookedDemoTask;
import com.obleno.common.task.GetClassRatingTask;
import com.obleno.common.task.GetConsultantFeedbackTask;
import com.obleno.common.task.GetConsultantInfoTask;
import com.obleno.common.task.GetContractInfoTask;
import com.obleno.common.task.GetDemoPlanTask;
import com.obleno.common.task.GetEvaluationListTask;
import com.obleno.common.task.GetFreeVideoCategoryTask;
import com.obleno.common.task.GetFreeVideoListTask;
import com.obleno.common.task.GetHomeworkTask;
import com.obleno.common.task.GetLearnRecord;
import com.obleno.common.task.GetMaterialInfoTask;
import com.obleno.common.task.GetMaterialsTask;
import com.obleno.common.task.GetMgmSponsorTask;
import com.obleno.common.task.GetMgmInviteeClassListTask;
import com.obleno.common.task.GetNextSessionTask;
import com.obleno.common.task.GetRecommendLobbySessionListTask;
import com.obleno.common.task.GetSessionInfoTask;
import com.obleno.common.task.GetSessionInfoTask2;
import com.obleno.common.task.GetTimeLineTask;
import com.obleno.common.task.GetTimeTask;
import com.obleno.common.task.GetVideoRecordTask;
import com.obleno.common.task.GetVideoUrlTask;
import com.obleno.common.task.GetVocabularyBankTask;
import com.obleno.common.task.GetVocabularyCountTask;
import com.obleno.common.task.GetVocabularyDiffTask;
import com.obleno.common.task.GreenDayAppConfigTask;
import com.obleno.common.task.InitMobileApi;
import com.obleno.common.task.LoginTask;
import com.obleno.common.task.RegisterTask;
import com.obleno.common.task.ResetPasswordTask;
import com.obleno.common.task.SendVerificateCodeTask;
import com.obleno.common.task.SessionCancelClassTask;
import com.obleno.common.task.SessionGetPeriodTask;
import com.obleno.common.task.SessionGetTimeTblTask;
import com.obleno.common.task.SessionReserveClassTask;
import com.obleno.common.task.SetFavoriteConsultantTask;
import com.obleno.common.task.SetRatingTask;
import com.obleno.common.task.SubmitHomeworkTask;
import com.obleno.common.task.TestErrReasonTask;
import com.obleno.common.task.TestPassTask;
import com.obleno.common.task.TrackStartTask;
import com.obleno.common.task.TutorMeetInitTask;
import com.obleno.common.task.TutorMeetLoginTask;
import com.obleno.common.task.VideoGetDetailTask;
import com.obleno.common.task.ViewVideoTask;
import com.obleno.common.task.VocabularyPreviewTask;
import com.obleno.common.task.myclass.MyClassGetPlanTask;
import com.obleno.common.task.projectup.ChangeClassTimeTask;
import com.obleno.common.task.projectup.DelayOneWeekTask;
import com.obleno.common.task.projectup.GetBookingTimeTask;
import com.obleno.common.task.projectup.MaterialMp3Task;
import com.obleno.common.task.projectup.StudyPlanConfigInfoTask;
import com.obleno.common.task.projectup.ValidOxfordPlanDataTask;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitConfig;
import com.ralbevo.androidcore.utils.DeviceInfo;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Request methods mostly follow one order: create the task, record it in nowTask, set id and
 * listener, set parameters, start it last, so every setting is in place before the task can run.
 * When adding a request, keep the start call last and return the same id that was set on the task.
 */
public class MobileApi {

    /**
     * Volatile so that the unsynchronized first null check in getInstance cannot see a reference
     * to an instance whose constructor has not finished on another thread.
     */
    private static volatile MobileApi instance = null;

    /**
     * Task ids are plain ints set on each task and returned by its request method. They are not
     * declared in numeric order (36, 41 and 32 to 35 sit further down), and every value listed
     * differs, so pick an unused one for a new request. VERIFICATION_TYPE_NORMAL and
     * VERIFICATION_TYPE_RESET are a separate family whose values overlap task ids, for example
     * RESET and TASK_INIT are both 1.
     */
    public final static int VERIFICATION_TYPE_NORMAL = 0;
    public final static int TASK_INIT = 1;
    public final static int TASK_LOGIN = 10;
    public final static int TASK_ENTER_SESSIONROOM = 11;
    public final static int TASK_TUTORMEET_LOGIN = 12;
    public final static int TASK_GET_MATERIALS = 13;
    public final static int TASK_GET_CLASS_RATING = 14;
    public final static int TASK_SET_RATING = 15;
    public final static int TASK_VOCABULARY_PREVIEW = 16;
    public final static int TASK_GET_ATTEND_LIST_DATE = 17;
    public final static int TASK_GET_VIDEO_RECORD = 18;
    public final static int TASK_GET_FREE_VIDEO_CATEGORY = 19;
    public final static int TASK_GET_FREE_VIDEO_LIST = 20;
    public final static int TASK_SESSION_GET_PLAN = 21;
    public final static int TASK_SESSION_GET_TIME_TBL = 22;

    public final static int TASK_GET_SESSION_INFO = 23;
    public final static int TASK_GET_MATERIAL_INFO = 24;
    public final static int TASK_GET_CONSULTANT_INFO = 25;
    public final static int TASK_SET_FAVORITE_CONSULTANT = 26;

    public final static int TASK_TEST_ERR_REASON = 27;
    public final static int TASK_TEST_PASS = 28;
    public final static int TASK_GET_EVALUATION_LIST = 29;
    public final static int TASK_VIEW_VIDEO = 30;
    public final static int TASK_GET_CONTRACT_INFO = 31;

    public final static int TASK_GET_TIME = 37;

    public final static int TASK_GET_NEXT_SESSION = 38;
    public final static int TASK_CHECK_NEWBIE_GIFT = 39;
    public final static int TASK_CHECK_IN = 40;
    public final static int TASK_CUSTOMER_ATTEND = 42;
    public final static int TASK_ADD_VOCABULARY = 43;
    public final static int TASK_DELETE_VOCABULARY = 44;
    public final static int TASK_GET_VOCABULARY_COUNT = 45;
    public final static int TASK_GET_VOCABULARY_BANK = 46;
    public final static int TASK_GET_VOCABULARY_DIFF = 47;
    public final static int TASK_GET_HOMEWORK = 48;
    public final static int TASK_SUBMIT_HOMEWORK = 49;
    public final static int TASK_GET_CONSULTANT_FEEDBACK = 50;
    public final static int TASK_GET_RECOMMEND_LOBBY_SESSION_LIST = 51;
    public final static int TASK_GET_LEARN_RECORD = 52;
    public final static int TASK_GET_TIMELINE = 53;
    public final static int TASK_GET_MGM_INVITEE_LIST = 54;
    public final static int TASK_GET_CUSTOMER_ANALYSIS = 55;
    public final static int TASK_GET_MGM_SPONOR_DATA = 56;
    public final static int TASK_GET_VIDEO_URL = 57;
    public final static int TASK_SESSION_GET_PERIOD_INFO = 58;
    public final static int TASK_GET_NEW_FEATURE = 59;
    public final static int TASK_GET_DEMO_PLAN = 60;
    public final static int TASK_GET_BOOK_DEMO = 61;
    public final static int TASK_GET_BOOKED_DEMO = 62;
    public final static int TASK_CHECK_USER_EXIST = 63;
    public final static int TASK_REGISTER = 64;

    public final static int TASK_GET_VERIFY_CODE = 65;

    public final static int TASK_VERIFY_CODE = 66;
    public final static int TASK_CHECK_ACCOUNT_EXIST = 67;

    public final static int TASK_RESET_PASSWORD = 68;
    public final static int TASK_GET_POP_INFO = 69;
    public final static int TASK_TEWNTYFIVE_AGREEDMENT = 70;
    public final static int TASK_MATERIAL_MP3 = 71;

    /**
     * Declared out of numeric order; 36 falls between TASK_START (34), TASK_GET_VIDEO_DETAIL (35)
     * and TASK_GET_TIME (37).
     */
    public static final int TASK_CONFIG = 36;

    public final static int TASK_STUDY_PLAN = 72;
    public final static int TASK_DELAY_ON_WEEK = 73;
    public final static int TASK_GET_BOOK_TIME = 74;

    public final static int TASK_CHANGE_CLASS_TIME=75;
    public final static int TASK_CANCEL_MATH = 76;

    public final static int TASK_VALID_OXFORD_PLAN=77;
    public final static int TASK_GET_GREEN_DAY_APPCONFIG = 100;

    public static final int VERIFICATION_TYPE_RESET = 1;

    public static final String SDK_VERSION = "1.0.0";
    public static final int TASK_TUTORMEET_INIT = 41;
    public final static int TASK_SESSION_RESERVE = 32;
    public final static int TASK_SESSION_CANCEL = 33;
    public final static int TASK_START = 34;
    public final static int TASK_GET_VIDEO_DETAIL = 35;

    public final static int TASK_POST_CONFIGURE = 999;


    /**
     * Per-context settings singleton, read for brand id and cleared on logout; the same object is
     * reached through TutorSetting.getInstance elsewhere in this class.
     */
    public TutorSetting setting;

    /**
     * Last task started by any request method. Each call replaces it, and up to five tasks can run
     * at once, so it names only the most recent request, not every running one. It is the only
     * task that shutdownNow cancels directly.
     */
    private HttpConnectTask nowTask;
    /**
     * Holds the application context, not the one passed to getInstance, so the process-wide
     * instance does not keep an Activity alive.
     */
    Context context;
    /**
     * Volatile because shutdownNow swaps in a new pool while other threads may be reading this
     * field to start tasks.
     */
    private volatile ExecutorService limitExecutorService;

    /**
     * Private, so getInstance is the only way to build the object. TutorSetting gets the context
     * as passed in, while this class keeps only its application context.
     */
    private MobileApi(Context context) {
        this.context = context.getApplicationContext();
        setting = TutorSetting.getInstance(context);
        initExecutor();
    }

    /**
     * Only the first call's context is used to build the instance; later calls ignore their
     * argument and return the same object. The lock is taken only while the instance is still
     * null.
     */
    public static MobileApi getInstance(Context context) {
        TraceLog.d("MobileApi", "getInstance");
        if (instance == null) {
            synchronized (MobileApi.class) {
                if (instance == null)
                    instance = new MobileApi(context);
            }
        }
        return instance;
    }

    /**
     * A fixed pool of five threads: at most five executeOnExecutor tasks run together, and a sixth
     * waits in the pool's queue until a thread is free.
     */
    private void initExecutor(){
        limitExecutorService = Executors.newFixedThreadPool(5);
    }


    /**
     * Cancels the latest request and throws away the current pool, but leaves the object usable.
     * Requests made after this call go to a new pool.
     */
    public void shutdownNow(){
        TraceLog.i();
        try{
            // the task running now: the thread starts after the caller may already have set the next one
            final HttpConnectTask task = nowTask;
            // Both the task and the old pool are captured into final locals before the swap, so
            // the background thread works on the pre-shutdown objects even if new requests replace
            // the fields meanwhile.
            final ExecutorService oldExecutor = limitExecutorService;
            // The fresh pool is installed before the old one is stopped, so a request made right
            // after shutdownNow returns never reaches a pool that is shutting down.
            initExecutor();
            // Cancellation and pool shutdown run on a separate thread, so the caller, often the UI
            // thread, does not wait on them.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TraceLog.i("shutdownNow in thread");
                    if(task != null)
                        task.cancel(true);
                    // ExecutorService.shutdownNow interrupts the pool's workers and returns the
                    // queued work without running it; that list is dropped here, so queued
                    // requests from before the shutdown never start.
                    oldExecutor.shutdownNow();
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Login state comes from the stored settings, not from this object.
     */
    public boolean isLogin() {
        return TutorSetting.getInstance(context).isLogin();
    }

    /**
     * Only clears stored user info; running tasks and the pool are left as they are, so call
     * shutdownNow as well if pending requests must stop.
     */
    public void logout() {
        setting.clearUserInfo();
    }

    public void setBrandId(String brandId){
        setting.setBrandId(brandId);
    }

    public String getBrandId(){
        return setting.getBrandId();
    }

    /**
     * Picks the stage host when true and the online host when false, overwriting any earlier
     * choice, including the one set by setIsMobresource.
     */
    public void setIsStage(boolean isStage) {
        HostManager.getInstance().setHost_type(isStage ? RetrofitConfig.HOST_STAGE : RetrofitConfig.HOST_ONLINE);
    }

    /**
     * Only true has an effect; false leaves the host as it was. Order matters: setIsStage(true)
     * then setIsMobresource(true) ends on the mobresource host, while the reverse order ends on
     * stage.
     */
    public void setIsMobresource(boolean isMobresource) {
        if (isMobresource)
            HostManager.getInstance().setHost_type(RetrofitConfig.HOST_MOBRESOURCE);
    }

    /**
     * 取得 deviceId (device/1/newId 或 device/1/touchId)
     */
    public int init(TaskListener t, int deviceType) {
        // Unlike the other requests, this one is not handed to the pool; getDeviceId is called
        // directly and the task decides how it runs. The deviceType argument is not passed to the
        // task.
        InitMobileApi task = new InitMobileApi(context);
        nowTask = task;
        task.setTaskId(TASK_INIT);
        task.setListener(t);
        task.getDeviceId();
        return TASK_INIT;
    }

    public int login(TaskListener t, String account, String password) {
        LoginTask task = new LoginTask(context);
        nowTask = task;
        task.setTaskId(TASK_LOGIN);
        task.setListener(t);
        // The app's package name is sent with the credentials as a third parameter.
        task.setParams(account, password, context.getPackageName());
        task.executeOnExecutor(limitExecutorService);
        return TASK_LOGIN;
    }

    public int trackStart(TaskListener t, String marketName) {
        TrackStartTask task = new TrackStartTask(context);
        nowTask = task;
        task.setTaskId(TASK_START);
        task.setListener(t);
        // Sends the app version from DeviceInfo, the package name and the market name given by the
        // caller.
        task.setParams(DeviceInfo.VersionName, context.getPackageName(), marketName);
        task.executeOnExecutor(limitExecutorService);
        return TASK_START;
    }

    public int getTaskConfig(TaskListener t) {
        ConfigTask task = new ConfigTask(context);
        nowTask = task;
        task.setTaskId(TASK_CONFIG);
        task.setListener(t);
        // Called with no arguments; whatever the task sends is decided inside ConfigTask.
        task.setParams();
        task.executeOnExecutor(limitExecutorService);
        return TASK_CONFIG;
    }

    public int getContractInfo(TaskListener t) {
        GetContractInfoTask task = new GetContractInfoTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_CONTRACT_INFO);
        task.setListener(t);
        // Needs stored user data: if getUserDataBean returns null, getToken throws
        // NullPointerException here after nowTask has already been replaced.
        task.setParams(UserDataUtils.Companion.getUrlEncodeChildClientSn(), getUserInfo().getToken());
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_CONTRACT_INFO;
    }
    /**
     * Reads the user data again on each call without caching, so methods that call it twice may
     * see two reads.
     */
    private UserDataBean.Data getUserInfo() {
        return UserDataUtils.Companion.getUserDataBean();
    }


    public int startEnterTask(TaskListener t, String sessionSn, String inviteeSn, String lobbySn, String beginTime, boolean isDemo){
        UserDataBean.Data userData = UserDataUtils.Companion.getUserDataBean();
        // The only request here that checks for missing user data before building its task. In
        // that case it fails at once, on the caller's thread, without touching nowTask or the
        // pool.
        if (userData == null) {
            StatusCode errorCode;
            // With a null listener a missing user is silently ignored, and the caller only gets
            // the id back.
            if (t != null) {
                errorCode = new StatusCode(context);
                // The status is filled by missUserInfo so the listener receives a specific failure
                // code for this case.
                errorCode.missUserInfo();
                t.onTaskFailed(TASK_ENTER_SESSIONROOM, errorCode);
            }
        } else {
            EnterTask task = new EnterTask(context);
            nowTask = task;
            task.setTaskId(TASK_ENTER_SESSIONROOM);
            task.setListener(t);
            task.setParams(UserDataUtils.Companion.getUrlEncodeChildClientSn(), sessionSn, inviteeSn, lobbySn, beginTime, isDemo);
            task.executeOnExecutor(limitExecutorService);
        }
        // The id is returned on both paths, so the return value alone does not show whether a task
        // was started.
        return TASK_ENTER_SESSIONROOM;
    }

    public int tutorMeetLogin(TaskListener t, EnterData enterData, TutorMeetInitData tutorMeetInitData) {
        TutorMeetLoginTask task = new TutorMeetLoginTask(context);
        nowTask = task;
        task.setTaskId(TASK_TUTORMEET_LOGIN);
        task.setListener(t);
        // Both data objects are passed on as given, with no null check here.
        task.setParams(enterData, tutorMeetInitData);
        task.executeOnExecutor(limitExecutorService);
        return TASK_TUTORMEET_LOGIN;
    }

    public int getMaterials(TaskListener t, String materialSn, int sessionPeriod, boolean isPreview) {
        GetMaterialsTask task = new GetMaterialsTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_MATERIALS);
        task.setListener(t);
        task.setParams(materialSn, sessionPeriod, isPreview);
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_MATERIALS;
    }


    public int getClassRating(TaskListener t, String sessionSn) {
        GetClassRatingTask task = new GetClassRatingTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_CLASS_RATING);
        task.setListener(t);
        task.setParams(sessionSn);
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_CLASS_RATING;
    }

    public int setRating(TaskListener t, String sessionSn, String ScoreContent, String ScoreComment, String Impression, boolean flag) {

        SetRatingTask task = new SetRatingTask(context);
        nowTask = task;
        // Method code 2 is set here, as in submitHomework and getConsultantFeedback;
        // getGetTimeLine sets 1 and the other requests keep the task's default.
        task.setMethod(2);
        task.setTaskId(TASK_SET_RATING);
        task.setListener(t);
        task.setParams(sessionSn, ScoreContent, ScoreComment, Impression, flag);
        task.executeOnExecutor(limitExecutorService);
        return TASK_SET_RATING;
    }


    public int vocabularyPreview(TaskListener t, String materialSn, String wordCount) {
        VocabularyPreviewTask task = new VocabularyPreviewTask(context);
        nowTask = task;
        task.setTaskId(TASK_VOCABULARY_PREVIEW);
        task.setListener(t);
        task.setParams(materialSn, wordCount);
        task.executeOnExecutor(limitExecutorService);
        return TASK_VOCABULARY_PREVIEW;
    }

    public int getAttendListDate(TaskListener t) {

        GetAttendListTask task = new GetAttendListTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_ATTEND_LIST_DATE);
        task.setListener(t);
        task.setParams();
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_ATTEND_LIST_DATE;
    }

    public int getVideoRecord(TaskListener t, long beginTime, long endTime) {
        // Defaults: cache on, first page, 1500 records. getVideoRecord(t, b, e) becomes
        // getVideoRecord(t, b, e, true), then getVideoRecord(t, b, e, true, 1, 1500).
        return getVideoRecord(t, beginTime, endTime, true);
    }

    public int getVideoRecord(TaskListener t, long beginTime, long endTime, boolean cacheUsed) {
        return getVideoRecord(t, beginTime, endTime, cacheUsed, 1, 1500);
    }

    public int getVideoRecord(TaskListener t, long beginTime, long endTime, boolean cacheUsed, int startPage, int recordcount) {
        GetVideoRecordTask task = new GetVideoRecordTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_VIDEO_RECORD);
        // The caller's cache choice is applied before the listener and parameters; every overload
        // ends up here.
        task.setCacheUsed(cacheUsed);
        task.setListener(t);
        task.setParams(beginTime, endTime, startPage, recordcount);
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_VIDEO_RECORD;
    }


    public int getVideoUrl(TaskListener t, String sessionSn, int videoSource) {

        GetVideoUrlTask task = new GetVideoUrlTask(context);
        nowTask = task;
        // 57 is the value of TASK_GET_VIDEO_URL, written as a literal both here and in the return.
        task.setTaskId(57);
        task.setListener(t);
        task.setParams(sessionSn, videoSource);
        task.executeOnExecutor(limitExecutorService);
        return 57;

    }


    public int getFreeVideoCategory(TaskListener t, int ratio) {
        GetFreeVideoCategoryTask task = new GetFreeVideoCategoryTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_FREE_VIDEO_CATEGORY);
        // Cache is always on for categories; unlike getVideoRecord, callers cannot turn it off.
        task.setCacheUsed(true);
        task.setListener(t);
        task.setParams(ratio);
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_FREE_VIDEO_CATEGORY;
    }

    public int getFreeVideoList(TaskListener t, int video_category_sn, int userType) {
        GetFreeVideoListTask task = new GetFreeVideoListTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_FREE_VIDEO_LIST);
        task.setListener(t);
        task.setParams(video_category_sn, userType);
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_FREE_VIDEO_LIST;
    }

    /**
     * 課程表
     */
    public int getSessionGetPlan(TaskListener t, long startClassTime, long endClassTime) {
        // No null check: if no user data is stored, getClientSn throws before any task is built.
        // The client sn is taken as stored, not URL-encoded or decoded as other requests do.
        UserDataBean.Data user = UserDataUtils.Companion.getUserDataBean();
        GetPlanPost getPlanPost = new GetPlanPost();
        getPlanPost.setClientSn(user.getClientSn());
        // Times are sent as decimal strings, for example 1500L becomes "1500". The plan object
        // goes into the task's constructor instead of a setParams call.
        getPlanPost.setClassStartDateTimeFrom(String.valueOf(startClassTime));
        getPlanPost.setClassStartDateTimeTo(String.valueOf(endClassTime));
        MyClassGetPlanTask task = new MyClassGetPlanTask(context, getPlanPost);
        nowTask = task;
        task.setTaskId(TASK_SESSION_GET_PLAN);
        task.setListener(t);
        task.executeOnExecutor(limitExecutorService);
        return TASK_SESSION_GET_PLAN;
    }

    public int getSessionGetTimeTbl(TaskListener t, int timeTableType, long beginTime, long endTime) {

        SessionGetTimeTblTask task = new SessionGetTimeTblTask(context);
        nowTask = task;
        task.setTaskId(TASK_SESSION_GET_TIME_TBL);
        task.setListener(t);
        UserDataBean.Data user = UserDataUtils.Companion.getUserDataBean();
        // Sends the URL-encoded child client sn plus the token from the user read just above; that
        // user must not be null.
        task.setParams(UserDataUtils.Companion.getUrlEncodeChildClientSn(), timeTableType, beginTime, endTime, user.getToken());
        task.executeOnExecutor(limitExecutorService);

        return TASK_SESSION_GET_TIME_TBL;
    }

    public int getSessionPeriodInfo(TaskListener t, int periodType, long beginTime, long endTime) {

        SessionGetPeriodTask task = new SessionGetPeriodTask(context);
        nowTask = task;
        task.setTaskId(TASK_SESSION_GET_PERIOD_INFO);
        task.setListener(t);
        UserDataBean.Data user = UserDataUtils.Companion.getUserDataBean();
        // Same parameter shape as getSessionGetTimeTbl, with periodType in place of timeTableType.
        task.setParams(UserDataUtils.Companion.getUrlEncodeChildClientSn(), periodType, beginTime, endTime, user.getToken());
        task.executeOnExecutor(limitExecutorService);

        return TASK_SESSION_GET_PERIOD_INFO;
    }


    public int getSessionInfo(TaskListener t, String sessionSn, boolean cacheUsed) {
        GetSessionInfoTask task = new GetSessionInfoTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_SESSION_INFO);
        task.setCacheUsed(cacheUsed);
        task.setListener(t);
        task.setParams(sessionSn);
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_SESSION_INFO;
    }

    public int getSessionInfo2(TaskListener t, String sessionSn, boolean cacheUsed) {
        GetSessionInfoTask2 task = new GetSessionInfoTask2(context);
        nowTask = task;
        // Reuses TASK_GET_SESSION_INFO, so a listener waiting on both getSessionInfo and
        // getSessionInfo2 gets the same id from either and must tell them apart some other way.
        task.setTaskId(TASK_GET_SESSION_INFO);
        task.setCacheUsed(cacheUsed);
        task.setListener(t);
        task.setParams(sessionSn);
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_SESSION_INFO;
    }

    public int getMaterialInfo(TaskListener t, String materialSn) {

        GetMaterialInfoTask task = new GetMaterialInfoTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_MATERIAL_INFO);
        // Material info always allows the cache, as does consultant info below.
        task.setCacheUsed(true);
        task.setListener(t);
        task.setParams(materialSn);
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_MATERIAL_INFO;
    }

    public int getConsultantInfo(TaskListener t, String consultantSn) {

        GetConsultantInfoTask task = new GetConsultantInfoTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_CONSULTANT_INFO);
        task.setCacheUsed(true);
        task.setListener(t);
        task.setParams(consultantSn);
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_CONSULTANT_INFO;
    }

    public int setFavoriteConsultant(TaskListener t, String consultantSn, int isFavorite) {

        SetFavoriteConsultantTask task = new SetFavoriteConsultantTask(context);
        nowTask = task;
        task.setTaskId(TASK_SET_FAVORITE_CONSULTANT);
        task.setListener(t);
        // isFavorite is passed through as an int; this method checks no range.
        task.setParams(consultantSn, isFavorite);
        task.executeOnExecutor(limitExecutorService);
        return TASK_SET_FAVORITE_CONSULTANT;
    }

    public int testErrReason(TaskListener t, int errTest, int errVoice, int errMike, String testVersion) {

        TestErrReasonTask task = new TestErrReasonTask(context);
        nowTask = task;
        task.setTaskId(TASK_TEST_ERR_REASON);
        task.setListener(t);
        // Reports device test error flags and the test version; testPass below reports the
        // measured voice and microphone levels instead.
        task.setParams(errTest, errVoice, errMike, testVersion);
        task.executeOnExecutor(limitExecutorService);
        return TASK_TEST_ERR_REASON;
    }

    public int testPass(TaskListener t, int voiceLevel, int mikeLevel, String testVersion) {

        TestPassTask task = new TestPassTask(context);
        nowTask = task;
        task.setTaskId(TASK_TEST_PASS);
        task.setListener(t);
        task.setParams(voiceLevel, mikeLevel, testVersion);
        task.executeOnExecutor(limitExecutorService);
        return TASK_TEST_PASS;
    }


    /**
     * @return TASK_GET_EVALUATION_LIST
     */
    public int getEvaluationList(TaskListener t, long beginTime, long endTime, boolean isCacheUsed) {

        GetEvaluationListTask task = new GetEvaluationListTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_EVALUATION_LIST);
        // The caller decides whether cached results may be used.
        task.setCacheUsed(isCacheUsed);
        task.setListener(t);
        task.setParams(beginTime, endTime);
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_EVALUATION_LIST;
    }

    /**
     * @return TASK_VIEW_VIDEO
     */
    public int viewVideo(TaskListener t, String sessionSn, String materialSn, int fileSn, String videoSource) {

        ViewVideoTask task = new ViewVideoTask(context);
        nowTask = task;
        task.setTaskId(TASK_VIEW_VIDEO);
        task.setListener(t);
        task.setParams(sessionSn, materialSn, fileSn, videoSource);
        task.executeOnExecutor(limitExecutorService);
        return TASK_VIEW_VIDEO;
    }

    /**
     * @return TASK_GET_VIDEO_DETAIL
     */
    public int getVideoDetail(TaskListener t, String fileName) {

        VideoGetDetailTask task = new VideoGetDetailTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_VIDEO_DETAIL);
        task.setListener(t);
        task.setParams(fileName);
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_VIDEO_DETAIL;

    }

    /**
     * 预约课程
     */
    public int getTaskSessionReserve(TaskListener t, List<SubscribeClassInfoData> reserveClassList) {
        SessionReserveClassTask task = new SessionReserveClassTask(context);
        nowTask = task;
        task.setTaskId(TASK_SESSION_RESERVE);
        task.setListener(t);
        UserDataBean.Data user = UserDataUtils.Companion.getUserDataBean();
        // ClassReserveCancelData turns the whole reserve list and the URL-encoded child client sn
        // into one string parameter, sent with the token. Stored user data is required for the
        // token.
        task.setParams(ClassReserveCancelData.getReserveClassListString(UserDataUtils.Companion.getUrlEncodeChildClientSn(), reserveClassList), user.getToken());
        task.executeOnExecutor(limitExecutorService);
        return TASK_SESSION_RESERVE;
    }

    /**
     * 取消课程
     */
    public int getTaskSessionCancel(TaskListener t, List<SessionInfoData> cancelClassList) {
        SessionCancelClassTask task = new SessionCancelClassTask(context);
        nowTask = task;
        task.setTaskId(TASK_SESSION_CANCEL);
        task.setListener(t);
        // Same shape as reserving, but builds the cancel string from the session list.
        task.setParams(ClassReserveCancelData.getCancelClassListString(UserDataUtils.Companion.getUrlEncodeChildClientSn(), cancelClassList), getUserInfo().getToken());
        task.executeOnExecutor(limitExecutorService);
        return TASK_SESSION_CANCEL;
    }

    /**
     * 取消课程循环取消剩余循环课
     */
    public int getTaskSessionCancelLoop(TaskListener t, SessionInfoData cancelClassList) {
        SessionCancelClassTask task = new SessionCancelClassTask(context);
        nowTask = task;
        task.setTaskId(TASK_SESSION_CANCEL);
        task.setListener(t);
        // Takes a single session, not a list, and builds the string through the loop variant,
        // under the same TASK_SESSION_CANCEL id as getTaskSessionCancel.
        task.setParams(ClassReserveCancelData.getCancelClassListStringLoop(UserDataUtils.Companion.getUrlEncodeChildClientSn(), cancelClassList), getUserInfo().getToken());
        task.executeOnExecutor(limitExecutorService);
        return TASK_SESSION_CANCEL;
    }

    /**
     * 获取服务器api时间
     */
    public int getTime(TaskListener t) {
        GetTimeTask task = new GetTimeTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_TIME);
        task.setListener(t);
        task.setParams();
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_TIME;
    }


    public int getNextSession(TaskListener t) {
        GetNextSessionTask task = new GetNextSessionTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_NEXT_SESSION);
        task.setListener(t);
        task.setParams();
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_NEXT_SESSION;
    }

    public int getTaskCheckNewbieGift(TaskListener listener, int deviceType) {
        CheckNewbieGiftTask task = new CheckNewbieGiftTask(context);
        nowTask = task;
        task.setTaskId(TASK_CHECK_NEWBIE_GIFT);
        task.setListener(listener);
        // The caller's device type is sent as the only parameter.
        task.setParams(deviceType);
        task.executeOnExecutor(limitExecutorService);
        return TASK_CHECK_NEWBIE_GIFT;
    }

    public int addVocabulary(TaskListener t, ArrayList<String> vocabularyList) {
        AddVocabularyTask task = new AddVocabularyTask(context);
        nowTask = task;
        task.setTaskId(TASK_ADD_VOCABULARY);
        task.setListener(t);
        // The word list is handed to the task as received; deleteVocabulary does the same with its
        // list.
        task.setParams(vocabularyList);
        task.executeOnExecutor(limitExecutorService);
        return TASK_ADD_VOCABULARY;
    }

    public int deleteVocabulary(TaskListener t, ArrayList<String> vocabularyList) {
        DeleteVocabularyTask task = new DeleteVocabularyTask(context);
        nowTask = task;
        task.setTaskId(TASK_DELETE_VOCABULARY);
        task.setListener(t);
        task.setParams(vocabularyList);
        task.executeOnExecutor(limitExecutorService);
        return TASK_DELETE_VOCABULARY;
    }

    public int getVocabularyCount(TaskListener t) {
        GetVocabularyCountTask task = new GetVocabularyCountTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_VOCABULARY_COUNT);
        task.setListener(t);
        task.setParams();
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_VOCABULARY_COUNT;
    }

    public int getVocabularyBank(TaskListener t, int wordCount, int pageIndex, int type) {
        GetVocabularyBankTask task = new GetVocabularyBankTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_VOCABULARY_BANK);
        task.setListener(t);
        // wordCount, pageIndex and type are passed through unchecked.
        task.setParams(wordCount, pageIndex, type);
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_VOCABULARY_BANK;
    }

    public int getVocabularyDiff(TaskListener t, long beginTime, long endTime) {
        GetVocabularyDiffTask task = new GetVocabularyDiffTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_VOCABULARY_DIFF);
        task.setListener(t);
        task.setParams(beginTime, endTime);
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_VOCABULARY_DIFF;
    }

    /**
     * 获取回家作业
     */
    public int getHomework(TaskListener t, String sessionSn, String materialSn) {
        GetHomeworkTask task = new GetHomeworkTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_HOMEWORK);
        task.setListener(t);
        task.setParams(sessionSn, materialSn);
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_HOMEWORK;
    }

    /**
     * 提交回家作业
     */
    public int submitHomework(TaskListener t, String homeworkSn, String questions, String source) {
        SubmitHomeworkTask task = new SubmitHomeworkTask(context);
        nowTask = task;
        task.setTaskId(TASK_SUBMIT_HOMEWORK);
        // Submits with method code 2, set before the listener; order does not matter as long as
        // everything is set before the start call.
        task.setMethod(2);
        task.setListener(t);
        task.setParams(homeworkSn, questions, source);
        task.executeOnExecutor(limitExecutorService);
        return TASK_SUBMIT_HOMEWORK;
    }

    public int getConsultantFeedback(TaskListener t, String sessionSn) {
        GetConsultantFeedbackTask task = new GetConsultantFeedbackTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_CONSULTANT_FEEDBACK);
        task.setMethod(2);
        task.setListener(t);
        task.setParams(sessionSn);
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_CONSULTANT_FEEDBACK;
    }


    /**
     * 簽到
     */
    public int checkin(TaskListener t, String sessionSn) {
        CheckinTask task = new CheckinTask(context);
        nowTask = task;
        // Here parameters are set before id and listener, unlike most methods; this is harmless
        // because the task starts only on the last step.
        task.setParams(sessionSn);
        task.setTaskId(TASK_CHECK_IN);
        task.setListener(t);
        task.executeOnExecutor(limitExecutorService);
        return TASK_CHECK_IN;
    }


    public int customerAttend(TaskListener t, String sessionSn) {
        CustomerAttend task = new CustomerAttend(context);
        nowTask = task;
        task.setParams(sessionSn);
        task.setTaskId(TASK_CUSTOMER_ATTEND);
        task.setListener(t);
        task.executeOnExecutor(limitExecutorService);
        return TASK_CUSTOMER_ATTEND;
    }


    /**
     * 获取tutorMeet初始化资料
     */
    public int tutorMeetInit(TaskListener t) {
        // No setParams call; the task runs with whatever it sets up itself.
        TutorMeetInitTask task = new TutorMeetInitTask(context);
        nowTask = task;
        task.setTaskId(TASK_TUTORMEET_INIT);
        task.setListener(t);
        task.executeOnExecutor(limitExecutorService);
        return TASK_TUTORMEET_INIT;
    }

    public int getGetTimeLine(TaskListener t, long beginTime, long endTime, int sessionType) {
        GetTimeLineTask task = new GetTimeLineTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_TIMELINE);
        // Method code 1, the only request here that sets it.
        task.setMethod(1);
        task.setListener(t);
        task.setParams(beginTime, endTime, sessionType);
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_TIMELINE;
    }

    public int getSessionGetPlanWithInquire(TaskListener t, long startClassTime, long endClassTime, int isDESC, int inQuire) {
        GetPlanPost getPlanPost = new GetPlanPost();
        getPlanPost.setClientSn(getUserInfo().getClientSn());
        getPlanPost.setClassStartDateTimeFrom(String.valueOf(startClassTime));
        getPlanPost.setClassStartDateTimeTo(String.valueOf(endClassTime));
        // isDESC and inQuire go into setDesc and setNum unchanged. The result comes back under
        // TASK_SESSION_GET_PLAN, the same id as getSessionGetPlan.
        getPlanPost.setDesc(isDESC);
        getPlanPost.setNum(inQuire);
        MyClassGetPlanTask task = new MyClassGetPlanTask(context, getPlanPost);
        nowTask = task;
        task.setTaskId(TASK_SESSION_GET_PLAN);
        task.setListener(t);
        task.executeOnExecutor(limitExecutorService);
        return TASK_SESSION_GET_PLAN;

    }

    public int getLearnRecord(TaskListener t, long begin, long end, int inquire) {
        GetLearnRecord task = new GetLearnRecord(context);
        nowTask = task;
        task.setTaskId(TASK_GET_LEARN_RECORD);
        task.setListener(t);
        // Reads the user data twice, for the token and the client sn; both reads need stored user
        // data or a NullPointerException follows.
        task.setParams(getUserInfo().getToken(), getUserInfo().getClientSn(), begin, end, inquire);
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_LEARN_RECORD;
    }

    public int getLearnRecordWithoutTimeArgs(TaskListener t, int inquire) {
        GetLearnRecord task = new GetLearnRecord(context);
        nowTask = task;
        task.setTaskId(TASK_GET_LEARN_RECORD);
        task.setListener(t);
        // Same task as getLearnRecord, using the setParams overload without a time range, and
        // reported under the same id.
        task.setParams(getUserInfo().getToken(), getUserInfo().getClientSn(), inquire);
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_LEARN_RECORD;
    }

    public int getRecommendLobbySessionList(TaskListener t, int inquire) {
        GetRecommendLobbySessionListTask task = new GetRecommendLobbySessionListTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_RECOMMEND_LOBBY_SESSION_LIST);
        task.setListener(t);
        // Sends token, client sn and inquire, like the learn record requests.
        task.setParams(getUserInfo().getToken(), getUserInfo().getClientSn(), inquire);
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_RECOMMEND_LOBBY_SESSION_LIST;
    }

    public int getGreenDayAppConfig(TaskListener taskListener,String appBundleVersion){
        GreenDayAppConfigTask task=new GreenDayAppConfigTask(context);
        nowTask=task;
        task.setTaskId(TASK_GET_GREEN_DAY_APPCONFIG);
        task.setListener(taskListener);
        // The app bundle version given by the caller is the only parameter.
        task.setParams(appBundleVersion);
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_GREEN_DAY_APPCONFIG;
    }


    public int getMGMInviteeClassList(TaskListener t) {
        GetMgmInviteeClassListTask task = new GetMgmInviteeClassListTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_MGM_INVITEE_LIST);
        task.setListener(t);
        task.setParams();
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_MGM_INVITEE_LIST;
    }

    public int getCustomerAnalysis(TaskListener t) {
        GetCustomerTestTask task = new GetCustomerTestTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_CUSTOMER_ANALYSIS);
        task.setListener(t);
        // Same token and client sn pair as the learn record requests; the task name differs from
        // the method name.
        task.setParams(getUserInfo().getToken(), getUserInfo().getClientSn());
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_CUSTOMER_ANALYSIS;
    }

    public int getMgmSponsor(TaskListener t, long sessionTime) {
        GetMgmSponsorTask task = new GetMgmSponsorTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_MGM_SPONOR_DATA);
        task.setListener(t);
        // Only the session time is sent; no user data is read here.
        task.setParams(sessionTime);
        task.executeOnExecutor(limitExecutorService);
        return TASK_GET_MGM_SPONOR_DATA;
    }

    public int getDemoPlan(TaskListener t,long begin,long end){
        GetDemoPlanTask task=new GetDemoPlanTask(context);
        nowTask=task;
        task.setTaskId(TASK_GET_DEMO_PLAN);
        task.setListener(t);
        // Uses getEncrptyClientSn from UserDataUtils. Like every method from here down, it starts
        // the task with execute, passing the pool as the argument instead of calling
        // executeOnExecutor, so how the pool is used is up to the task class.
        task.setParams(begin,end, UserDataUtils.Companion.getEncrptyClientSn());
        task.execute(limitExecutorService);
        return  TASK_GET_DEMO_PLAN;
    }


    public int subitDemoPlan(TaskListener t, DemoBookPlan data){
        BookDemoTask task=new BookDemoTask(context);
        nowTask=task;
        task.setTaskId(TASK_GET_BOOK_DEMO);
        task.setListener(t);
        // The demo plan object is passed through unchanged.
        task.setParams(data);
        task.execute(limitExecutorService);
        return TASK_GET_BOOK_DEMO;
    }

    public int getDemoedPlan(TaskListener t){
        GetBookedDemoTask task=new GetBookedDemoTask(context);
        nowTask=task;
        task.setTaskId(TASK_GET_BOOKED_DEMO);
        task.setListener(t);
        // Falls back to an empty string: an empty client sn is not decoded. Any exception,
        // including a NullPointerException from missing user data or an IllegalArgumentException
        // from a malformed percent escape, is printed and the empty value is sent.
        String encode="";
        try{
            if(!TextUtils.isEmpty(getUserInfo().getClientSn()))
                encode=URLDecoder.decode(getUserInfo().getClientSn(),"UTF-8");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        task.setParams(encode);
        task.execute(limitExecutorService);
        return  TASK_GET_BOOKED_DEMO;
    }



    public int checkUserExist(TaskListener t, String UserId) {
        CheckUserExistTask task = new CheckUserExistTask(context);
        nowTask = task;
        task.setTaskId(TASK_CHECK_USER_EXIST);
        task.setListener(t);
        // The user id is sent as given; no user data is read.
        task.setParams(UserId);
        task.execute(limitExecutorService);
        return TASK_CHECK_USER_EXIST;
    }

    public int register(TaskListener t, RegisterBody registerBody ) {
        RegisterTask task = new RegisterTask(context);
        nowTask = task;
        task.setTaskId(TASK_REGISTER);
        task.setListener(t);
        // The whole registration body is passed as a single parameter.
        task.setParams(registerBody);
        task.execute(limitExecutorService);
        return TASK_REGISTER;
    }



    public int getVerifyCode( TaskListener t,String mobileNumber, String countryCode, int msgType, String email ){
        SendVerificateCodeTask task = new SendVerificateCodeTask(context);
        nowTask = task;
        task.setTaskId(TASK_GET_VERIFY_CODE);
        task.setListener(t);
        // Phone number, country code, message type and email are passed through as received.
        task.setParams( mobileNumber, countryCode, msgType, email );
        task.execute(limitExecutorService);
        return TASK_GET_VERIFY_CODE;

    }
    public int verifyCode(TaskListener t,String vid, String onetimeCode,int type  ){
        CheckVerificateCodeTask task = new CheckVerificateCodeTask(context);
        nowTask = task;
        task.setTaskId( TASK_REGISTER );
        task.setListener(t);
        // The verification id, one-time code and type go straight to the task with no checks here.
        task.setParams(vid, onetimeCode,type);
        task.execute(limitExecutorService);
        return TASK_REGISTER;

    }

    public int checkAccountExist(TaskListener t,String email,String phone){
        CheckAccountExistTask task = new CheckAccountExistTask( context );
        nowTask = task;
        task.setTaskId(TASK_CHECK_ACCOUNT_EXIST  );
        task.setListener(t);
        // Both email and phone are passed as received.
        task.setParams( email,phone );
        task.execute(limitExecutorService);
        return TASK_CHECK_ACCOUNT_EXIST;
    }


    public int resetPassword (TaskListener t,String clientSn, String password ,String verifyCode ){
        ResetPasswordTask task = new ResetPasswordTask( context );
        nowTask = task;
        task.setTaskId( TASK_RESET_PASSWORD   );
        task.setListener( t );
        // The client sn is taken from the caller here, not from stored user data.
        task.setParams( clientSn,password,verifyCode );
        task.execute( limitExecutorService );
        return TASK_RESET_PASSWORD;

    }


    public int getMaterialMp3(TaskListener t, MaterialMp3Post materialMp3Post) {
        MaterialMp3Task task = new MaterialMp3Task(context);
        nowTask = task;
        task.setTaskId( TASK_MATERIAL_MP3  );
        task.setListener( t );
        // The post object is built by the caller and passed through.
        task.setParams( materialMp3Post);
        task.execute( limitExecutorService );
        return TASK_MATERIAL_MP3;
    }


    public int getStudyPlanConfigInfo(TaskListener t) {
        // Neither this method nor the plan, delay, booking time and class time methods below store
        // their task in nowTask, so shutdownNow does not cancel them one by one.
        StudyPlanConfigInfoTask studyPlanConfigInfoTask=new StudyPlanConfigInfoTask(context);
        StudyPlanConfigPost Configpost=new StudyPlanConfigPost();

        String ClientSn="";
        try {
           // Only UnsupportedEncodingException is caught; a null user, a null client sn or a
           // malformed escape throws out of this method before the task starts. If decoding does
           // fail that way, ClientSn stays "".
           ClientSn= URLDecoder.decode(getUserInfo().getClientSn(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Configpost.setClientSn(ClientSn);
        studyPlanConfigInfoTask.setParams( Configpost );
        studyPlanConfigInfoTask.setListener( t );
        studyPlanConfigInfoTask.setTaskId( TASK_STUDY_PLAN );
        studyPlanConfigInfoTask.execute( limitExecutorService );
        return TASK_STUDY_PLAN;
    }

    public int getValidOxfordPlanDataTask(TaskListener t, String date) {
       ValidOxfordPlanDataTask studyPlanConfigInfoTask=new ValidOxfordPlanDataTask(context);
        ValidOxfordPlanDataPost Configpost=new ValidOxfordPlanDataPost();

        String ClientSn="";
        try {
           // Decodes the client sn the same way as getStudyPlanConfigInfo, with the same
           // exceptions left uncaught.
           ClientSn= URLDecoder.decode(getUserInfo().getClientSn(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Configpost.setClientSn(ClientSn);
        // The begin date string is sent in the caller's format, unchecked.
        Configpost.setBeginDate(date);
        studyPlanConfigInfoTask.setParams( Configpost );
        studyPlanConfigInfoTask.setListener( t );
        studyPlanConfigInfoTask.setTaskId( TASK_VALID_OXFORD_PLAN );
        studyPlanConfigInfoTask.execute( limitExecutorService );
        return TASK_STUDY_PLAN;
    }


    public int setDelayOneWeekTask(TaskListener t, int contract) {
        DelayOneWeekTask DelayOneWeek=new DelayOneWeekTask(context);
        DelayOneWeekPost DelayOneWeekPost=new DelayOneWeekPost();
        String ClientSn="";
        try {
           ClientSn= URLDecoder.decode(getUserInfo().getClientSn(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        DelayOneWeekPost.setClientSn(ClientSn);
        DelayOneWeekPost.setContractSn(contract);
        // Parses the stored brand id as an int: "3" becomes 3, while a null or non-numeric value
        // throws NumberFormatException before the task starts.
        DelayOneWeekPost.setBrandId( Integer.valueOf(TutorSetting.getInstance(context).getBrandId()));
        DelayOneWeek.setParams( DelayOneWeekPost );
        DelayOneWeek.setListener( t );
        DelayOneWeek.setTaskId( TASK_DELAY_ON_WEEK );
        DelayOneWeek.execute( limitExecutorService );
        return TASK_DELAY_ON_WEEK;
    }


    public int getBookTime(TaskListener t) {
        BookTimePost bookTimePost=new BookTimePost();
        String ClientSn="";
        try {
            ClientSn= URLDecoder.decode(getUserInfo().getClientSn(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Fields are set directly on the post object, and it goes into the task's constructor
        // instead of setParams.
        bookTimePost.ClientSn=ClientSn;
        // The session type is fixed at the string "70" for every booking time request.
        bookTimePost.SessionType=String.valueOf(70);
        GetBookingTimeTask timeTask=new GetBookingTimeTask(context,bookTimePost);
        timeTask.setListener(t);
        timeTask.setTaskId(TASK_GET_BOOK_TIME);
        timeTask.execute(limitExecutorService);
        return TASK_GET_BOOK_TIME;
    }

    public int changeClassTime( TaskListener t,int Type,String oldBookTime,String newBookTime ){

        ChangeClassTimePost changeClassTimePost=new ChangeClassTimePost();
        String ClientSn="";
        try {
            ClientSn= URLDecoder.decode(getUserInfo().getClientSn(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        changeClassTimePost.ClientSn=ClientSn;
        // The brand id is sent as the stored string, not parsed as in setDelayOneWeekTask.
        changeClassTimePost.BrandId=getBrandId();
        changeClassTimePost.Type=Type;
        // Old and new session times are passed through in the caller's format, with the caller's
        // Type.
        changeClassTimePost.OldSessionTime=oldBookTime;
        changeClassTimePost.NewSessionTime=newBookTime;
        ChangeClassTimeTask task=new ChangeClassTimeTask(context,changeClassTimePost);
        task.setListener( t );
        task.setTaskId(TASK_CHANGE_CLASS_TIME);
        task.execute(limitExecutorService);
        return TASK_CHANGE_CLASS_TIME;
    }
}
