package com.selmelia.renronex_android;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selmelia.business.databean.cloudcourse.EnterCloudCourseEntry;
import com.selmelia.renronex_android.base.BaseAppCompatActivity;
import com.selmelia.renronex_android.sessionroom.SessionActivityParameter;
import com.selmelia.renronex_android.sessionroom.TMTutorSessionRoomActivity;
import com.selmelia.renronex_android.sessionroom.TutorConnectionUtils;
import com.selmelia.renronex_android.sessionroom.TutorSessionRoomActivity;
import com.selmelia.sessionroommodule.ConnectionParams;
import com.selmelia.sessionroommodule.TutorMeetConstants;
import com.obleno.MobileApi;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.BookedSessionDemo;
import com.obleno.common.data.ClassInfoData;
import com.obleno.common.data.EnterData;
import com.obleno.common.data.FreeVideoData;
import com.obleno.common.data.TutorMeetData;
import com.obleno.common.data.TutorMeetInitData;
import com.obleno.common.data.TutorMeetLoginData;
import com.obleno.common.data.VideoInfoData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.ralbevo.androidcore.utils.TraceLog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Takes the user into the classroom: a booked class, the demo class, a class watched as an invitee (session/2/enter,
 * the TutorMeet init file, the TutorMeet login, then check-in and attendance), a recorded class
 * (aftersession/2/getVideoUrl and the TutorMeet init file), or a cloud course's TutorMeet room.
 */
public class SessionRoomControl implements TaskListener {

    private final String TAG = "SessionRoomControl";
    private static final int LOBBY_USER_TYPE = 8;
    private static final int CLOUD_COURSE_SESSION_TYPE = 2;

    private BaseAppCompatActivity activity;
    private MobileApi mobileApi;

    private String sessionSn;
    private String materialSn;
    private String beginTime;
    private String consultantName;
    private String sessionType;
    private boolean isCheckIn;
    private boolean isDemo;
    private boolean isInvitee;
    private boolean isPlayBack;
    private String fileName;
    private String classStartTime;
    private EnterData enterData;
    private TutorMeetInitData tutorMeetInitData;
    private TutorMeetData tutorMeetData;

    public SessionRoomControl(BaseAppCompatActivity activity) {
        this.activity = activity;
        mobileApi = MobileApi.getInstance(activity);
    }

    /**
     * Enters a booked class; isCheckIn also checks the user in for it.
     */
    public void enterSessionRoom(String sessionSn, String materialSn, String inviteeSn, String lobbySn, String beginTime,
                                 String consultantName, boolean isCheckIn, String sessionType) {
        TraceLog.i(TAG, "enterSessionRoom " + sessionSn);
        this.sessionSn = sessionSn;
        this.materialSn = materialSn;
        this.beginTime = beginTime;
        this.consultantName = consultantName;
        this.isCheckIn = isCheckIn;
        this.sessionType = sessionType;
        isInvitee = !TextUtils.isEmpty(inviteeSn);
        isPlayBack = false;
        activity.showProgress();
        mobileApi.startEnterTask(this, sessionSn, inviteeSn, lobbySn, beginTime, isDemo);
    }

    /**
     * Enters the user's booked English demo class, once it lets the user in.
     */
    public void enterDemo() {
        TraceLog.i(TAG, "enterDemo");
        isDemo = true;
        activity.showProgress();
        mobileApi.getDemoedPlan(this);
    }

    /**
     * Enters the class the user was invited to watch; before its entering time, says so.
     */
    public void enterLearnRoom(String inviteeSn, boolean isBeforeEnterTime) {
        TraceLog.i(TAG, "enterLearnRoom " + inviteeSn);
        if (isBeforeEnterTime) {
            activity.showAlertDialog(R.drawable.learning_icon_tips, activity.getString(R.string.reminder),
                    activity.getString(R.string.sessionNotStartMessage), activity.getString(R.string.iknown));
            return;
        }
        enterSessionRoom("", "", inviteeSn, null, null, "", false, "");
    }

    /**
     * Plays a class's recording; before the class is over there is none yet.
     */
    public void startSessionRoomRecorded(VideoInfoData videoInfo, boolean isNotEnded) {
        TraceLog.i(TAG, "startSessionRoomRecorded " + videoInfo.getSessionSn());
        if (isNotEnded) {
            activity.showAlertDialog(R.drawable.learning_icon_tips, activity.getString(R.string.reminder),
                    activity.getString(R.string.record_not_ready), activity.getString(R.string.iknown));
            return;
        }
        startRecorded(videoInfo.getSessionSn(), videoInfo.getVideoResource(), videoInfo.getConsultantName(), null, videoInfo.getClassStartTime());
    }

    /**
     * Plays one of the free classes.
     */
    public void startSessionRoomRecorded(FreeVideoData freeVideo) {
        TraceLog.i(TAG, "startSessionRoomRecorded free " + freeVideo.getSessionSn());
        startRecorded(freeVideo.getSessionSn(), 1, freeVideo.getConsultName(), null, null);
    }

    /**
     * Plays a recorded class of the Oxford plan, by its video file (..._SESSIONSN) and start time.
     */
    public void startSessionRoomOxfordRecord(String videoFileName, String materialSn, String consultantName, String videoStartTime) {
        TraceLog.i(TAG, "startSessionRoomOxfordRecord " + videoFileName);
        this.materialSn = materialSn;
        final String[] parts = videoFileName == null ? new String[] { "" } : videoFileName.split("_");
        startRecorded(parts[parts.length - 1], 1, consultantName, videoFileName, videoStartTime);
    }

    /**
     * Plays a recorded class by its video file, with no start time.
     */
    public void startSessionRoomNormalRecord(String videoFileName, String materialSn, String consultantName) {
        startSessionRoomOxfordRecord(videoFileName, materialSn, consultantName, null);
    }

    /**
     * Opens a cloud course's TutorMeet room.
     */
    public void startTMCloudCourseRoom(EnterCloudCourseEntry.DataBean enterCloudCourseData, String consultantName) {
        TraceLog.i(TAG, "startTMCloudCourseRoom " + consultantName);
        Intent intent = new Intent(activity, TMTutorSessionRoomActivity.class);
        intent.putExtra("userId", enterCloudCourseData.getTmPlusToken()); // <- the room's user token (memberInfo/<token>)
        intent.putExtra("sessionTypeSn", CLOUD_COURSE_SESSION_TYPE);
        intent.putExtra("consultantNameText", consultantName);
        intent.putExtra("isCloudCourse", true);
        activity.startActivity(intent);
    }

    private void startRecorded(String sessionSn, int videoSource, String consultantName, String fileName, String classStartTime) {
        this.sessionSn = sessionSn;
        this.consultantName = consultantName;
        this.fileName = fileName;
        this.classStartTime = classStartTime;
        isPlayBack = true;
        activity.showProgress();
        mobileApi.getVideoUrl(this, sessionSn, videoSource);
    }

    @Override
    public void onTaskSuccess(int taskId, Object data, StatusCode statusCode) {
        switch (taskId) {
            case MobileApi.TASK_GET_BOOKED_DEMO: {
                BookedSessionDemo.DataBean demo = data == null ? null : ((BookedSessionDemo) data).getDemoByType(BookedSessionDemo.DEMO_TYPE_ENGLISH);
                if (demo == null || !demo.getAllowEnter()) {
                    activity.dismissProgress();
                    activity.showAlertDialog(R.drawable.learning_icon_tips, activity.getString(R.string.reminder),
                            activity.getString(R.string.sessionNotStartMessage), activity.getString(R.string.iknown));
                } else {
                    beginTime = String.valueOf(demo.getDemoStartTime() * 1000);
                    sessionType = "";
                    consultantName = "";
                    mobileApi.startEnterTask(this, "", null, null, beginTime, true);
                }
                break;
            }
            case MobileApi.TASK_ENTER_SESSIONROOM:
                enterData = (EnterData) data;
                if (enterData == null || !enterData.isCanEnter() || enterData.getClassInfo() == null) {
                    activity.dismissProgress();
                    activity.showAlertDialog(R.drawable.learning_icon_tips, activity.getString(R.string.reminder),
                            activity.getString(R.string.sessionNotStartMessage), activity.getString(R.string.iknown));
                } else {
                    mobileApi.tutorMeetInit(this);
                }
                break;
            case MobileApi.TASK_TUTORMEET_INIT:
                tutorMeetInitData = (TutorMeetInitData) data;
                if (tutorMeetInitData == null) {
                    onTaskFailed(taskId, statusCode);
                } else if (isPlayBack) {
                    startPlayBack();
                } else {
                    mobileApi.tutorMeetLogin(this, enterData, tutorMeetInitData);
                }
                break;
            case MobileApi.TASK_TUTORMEET_LOGIN: {
                TutorMeetLoginData login = (TutorMeetLoginData) data;
                if (login == null || !"0".equals(login.status)) {
                    activity.dismissProgress();
                    activity.showAlertDialog(login == null || TextUtils.isEmpty(login.description)
                            ? activity.getString(R.string.exception_default, "") : login.description);
                } else {
                    String enteredSessionSn = enterData.getClassInfo().getSessionSn();
                    if (isCheckIn) {
                        mobileApi.checkin(this, enteredSessionSn);
                    }
                    mobileApi.customerAttend(this, enteredSessionSn);
                    startSession(login);
                }
                break;
            }
            case 57: // <- getVideoUrl's task id
                tutorMeetData = data == null ? null : new Gson().fromJson((JsonObject) data, TutorMeetData.class);
                if (tutorMeetData == null || tutorMeetData.getClassInfo() == null) {
                    activity.dismissProgress();
                    activity.showAlertDialog(R.drawable.learning_icon_tips, activity.getString(R.string.reminder),
                            activity.getString(R.string.record_not_ready), activity.getString(R.string.iknown));
                } else {
                    mobileApi.tutorMeetInit(this);
                }
                break;
            default:
                // check-in and attendance: nothing more to do
        }
    }

    @Override
    public void onTaskFailed(int taskId, StatusCode statusCode) {
        TraceLog.w(TAG, "task " + taskId + " failed");
        if (taskId == MobileApi.TASK_CHECK_IN || taskId == MobileApi.TASK_CUSTOMER_ATTEND) {
            return;
        }
        activity.dismissProgress();
        activity.doErrorHandle(statusCode);
    }

    private SessionActivityParameter sessionParameter() {
        SessionActivityParameter sessionObj = new SessionActivityParameter();
        sessionObj.setConsultantName(consultantName);
        sessionObj.setConsoleHost(tutorMeetInitData.getTUTOR_CONSOLE_APP_HOST());
        sessionObj.setMobapiHost(TutorConnectionUtils.getMobapiHost(activity));
        sessionObj.setLogHost(tutorMeetInitData.getLOG_HOST());
        sessionObj.setMaterialHost(tutorMeetInitData.getMATERIAL_HOST());
        sessionObj.setPlaybackWebHost(tutorMeetInitData.getPLAYBACK_WEB_HOST());
        sessionObj.setDemo(isDemo);
        sessionObj.setInvitee(isInvitee);
        sessionObj.setPlayBack(isPlayBack);
        sessionObj.setSesstionType(sessionType);
        return sessionObj;
    }

    private void startSession(TutorMeetLoginData login) {
        ClassInfoData classInfo = enterData.getClassInfo();
        ConnectionParams params = new ConnectionParams();
        params.sessionSn = classInfo.getSessionSn();
        params.userSn = classInfo.getClientSn();
        params.sessionRoomId = TextUtils.isEmpty(login.sessionRoomId) ? classInfo.getSessionRoomId() : login.sessionRoomId;
        params.randStr = TextUtils.isEmpty(login.randStr) ? classInfo.getRandStr() : login.randStr;
        params.classType = classInfo.getClassType();
        params.compStatus = TextUtils.isEmpty(login.compStatus) ? classInfo.getCompStatus() : login.compStatus;
        params.userCompStatus = classInfo.getUserCompStatus() == null ? "" : classInfo.getUserCompStatus();
        params.materialSn = materialSn == null ? "" : materialSn;
        params.role = login.getRole();
        params.roomType = toInt(login.roomType);
        params.lobbySession = "1".equals(login.lobbySession) || "true".equalsIgnoreCase(login.lobbySession);
        params.userType = params.lobbySession ? LOBBY_USER_TYPE : 0;
        params.cname = login.cname;
        params.firstName = login.firstName;
        params.userName = (TextUtils.isEmpty(login.ename) ? login.firstName : login.ename) + "~" + params.userSn;
        params.serverUrl = login.server;
        params.closeType = toInt(login.closeType);
        params.commProcMode = toInt(login.commProcMode);
        params.rating = login.rating;
        params.recordStatus = login.recordStatus;
        params.liveDelay = "1".equals(login.liveDelay) || "true".equalsIgnoreCase(login.liveDelay);
        params.relay = login.relay;
        params.vpn = login.vpn;
        params.internalServer = login.internalServer;
        params.proxyServer = login.proxyServer;
        params.proxyServerLocation = login.proxyServerLocation;
        params.location = login.location;
        params.compStatusLogo = login.compStatusLogo;
        params.serverToClientBandwidth = toInt(login.serverToClientBandwidth);
        params.clientToServerBandwidth = toInt(login.clientToServerBandwidth);
        params.webHostName = tutorMeetInitData.WEB_AUTH_HOST;
        params.audioSampleRate = tutorMeetInitData.getAUDIO_SAMPLE_RATE();
        params.clockStartMin = minuteOf(beginTime);
        if (TutorMeetConstants.ROLE_COHOST.equals(params.role)) {
            params.setAsCohost();
        } else {
            params.setAsStudent();
        }

        activity.dismissProgress();
        TutorSessionRoomActivity.startSessionActivity(activity, params, sessionParameter(), TutorSetting.getInstance(activity).getLang());
    }

    private void startPlayBack() {
        TutorMeetData.ClassInfo classInfo = tutorMeetData.getClassInfo();
        ConnectionParams params = new ConnectionParams();
        params.sessionSn = classInfo.getSessionSn();
        params.sessionRoomId = classInfo.getSessionRoomId();
        params.userSn = TextUtils.isEmpty(classInfo.getUserSn()) ? classInfo.getClientSn() : classInfo.getUserSn();
        params.userName = classInfo.getUserName();
        params.userType = classInfo.getUserType();
        params.compStatus = classInfo.getCompStatus() == null ? "" : classInfo.getCompStatus();
        params.materialSn = TextUtils.isEmpty(classInfo.getMaterialSn()) ? (materialSn == null ? "" : materialSn) : classInfo.getMaterialSn();
        params.fileName = TextUtils.isEmpty(fileName) ? (classInfo.getFileName() == null ? "" : classInfo.getFileName()) : fileName;
        params.serverUrl = classInfo.getServer();
        params.internalServer = classInfo.getInternalServerIP();
        params.proxyServer = classInfo.getProxyExternalServerIP();
        params.origServerIP = classInfo.getOrigServerIP() == null ? "" : classInfo.getOrigServerIP();
        params.origInternalServerIP = classInfo.getOrigInternalServerIP() == null ? "" : classInfo.getOrigInternalServerIP();
        params.webHostName = classInfo.getWebHostName();
        params.clockStartMin = toInt(classInfo.getClassStartMin());

        SessionActivityParameter sessionObj = sessionParameter();
        if (!TextUtils.isEmpty(classInfo.getWebApiHost())) {
            sessionObj.setMobapiHost(classInfo.getWebApiHost());
        }
        if (!TextUtils.isEmpty(classInfo.getPlaybackWebHostName())) {
            sessionObj.setPlaybackWebHost(classInfo.getPlaybackWebHostName());
        }
        sessionObj.setClassStartTime(TextUtils.isEmpty(classStartTime)
                ? String.format("%02d:%02d", 0, params.clockStartMin) : classStartTime);

        activity.dismissProgress();
        TutorSessionRoomActivity.startPlayBackActivity(activity, params, sessionObj, TutorSetting.getInstance(activity).getLang());
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The minute of the hour a class begins at, from its begin time in ms (the classroom's clock counts from it). */
    private static int minuteOf(String beginTime) {
        try {
            return Integer.parseInt(new SimpleDateFormat("mm").format(new Date(Long.parseLong(beginTime))));
        } catch (Exception e) {
            return 30;
        }
    }
}
