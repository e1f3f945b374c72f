package com.selmelia.renronex_android.base;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obleno.common.data.InviteeSessionInfoData;
import com.renronex.utils.SettingConstants;
import com.selmelia.business.module.startup.StartUtils;

import java.util.ArrayList;

/**
 * App 的设定：提示是否已显示、上课提醒、本地日历、推播通知等，saveData 时存入 SharedPreferences
 */
public class AppSetting extends SettingConstants {
    private static final String CONTRACT_IN_SERVICE = "CONTRACT_IN_SERVICE";
    private static final String HAVE_FUTURE_CONTRACT = "HAVE_FUTURE_CONTRACT";
    private static final String DCGS_TEST_COMPLETE = "DCGS_TEST_COMPLETE";
    private static final String LEVEL_TEST_COMPLETE = "LEVEL_TEST_COMPLETE";
    private static final String FIRST_TEST_COMPLETE = "FIRST_TEST_COMPLETE";
    private static final String FINISH_CHECK_DCGS = "FINISH_CHECK_DCGS";
    private static final String DEVICE_TEST_STATUS = "DEVICE_TEST_STATUS";
    private static final String INVITEE_SESSION_INFO = "INVITEE_SESSION_INFO";
    private static final String CALL_NEWBIE_API = "CALL_NEWBIE_API";
    private static final String SHOW_HEADSET_PROMPT = "SHOW_HEADSET_PROMPT";
    private static final String FIRST_TIME_USE_SESSION_ROOM = "FIRST_TIME_USE_SESSION_ROOM";
    private static final String FIRST_TIME_REGULAR_SESSION_PROMPT = "FIRST_TIME_REGULAR_SESSION_PROMPT";
    private static final String FIRST_TIME_SPECIAL_SESSION_PROMPT = "FIRST_TIME_SPECIAL_SESSION_PROMPT";
    private static final String FIRST_TIME_SESSION_TABLE_PROMPT = "FIRST_TIME_SESSION_TABLE_PROMPT";
    private static final String SYNC_LOCAL_CALENDAR = "SYNC_LOCAL_CALENDAR";
    private static final String LOCAL_CALENDAR_ID = "LOCAL_CALENDAR_ID";
    private static final String LOCAL_CALENDAR_ACCOUNT_NAME = "LOCAL_CALENDAR_ACCOUNT_NAME";
    private static final String LOCAL_CALENDAR_ACCOUNT_TYPE = "LOCAL_CALENDAR_ACCOUNT_TYPE";
    private static final String LOCAL_CALENDAR_TITLE_PREFIX = "LOCAL_CALENDAR_TITLE_PREFIX";
    private static final String LOCAL_CALENDAR_REMINDER_COUNTS = "LOCAL_CALENDAR_REMINDER_COUNTS";
    private static final String NOTIFY_FIVE_HOUR = "NOTIFY_FIVE_HOUR";
    private static final String NOTIFY_ONE_HOUR = "NOTIFY_ONE_HOUR";
    private static final String NOTIFY_FIFTEEN_MIN = "NOTIFY_FIFTEEN_MIN";
    private static final String NOTIFY_SIXTY_FIVE_MIN = "NOTIFY_SIXTY_FIVE_MIN";
    private static final String NOTIFY_ID = "NOTIFY_ID";
    private static final String NOTIFY_CONTENT = "NOTIFY_CONTENT";
    private static final String MESSAGE_ID = "MESSAGE_ID";
    private static final String VOCABULARY_BANK_TIME = "VOCABULARY_BANK_TIME";

    /** 本地日历提醒最多显示几次 */
    private static final int LOCAL_CALENDAR_REMINDER_MAX = 3;

    /** 上课提醒的推播频道 */
    private static final String CHANNEL_KEY_FIVE_HOUR = "CLASS_REMIND_5H";
    private static final String CHANNEL_KEY_ONE_HOUR = "CLASS_REMIND_1H";
    private static final String CHANNEL_KEY_FIFTEEN_MIN = "CLASS_REMIND_15M";
    private static final String CHANNEL_KEY_SIXTY_FIVE_MIN = "CLASS_REMIND_65M";

    private static volatile AppSetting instance = null;

    private boolean contractInService;
    private boolean haveFutureContract;
    private boolean DCGSTestComplete;
    private boolean levelTestComplete;
    private boolean firstTestComplete;
    private boolean finishCheckDCGS;
    private int deviceTestStatus;
    private ArrayList<InviteeSessionInfoData> inviteeSessionInfoDatas;
    private boolean callNewbieAPI;
    private boolean showHeadsetPrompt;
    private boolean firstTimeUseSessionRoom;
    private boolean firstTimeRegularSessionPrompt;
    private boolean firstTimeSpecialSessionPrompt;
    private boolean firstTimeSessionTablePrompt;
    private long localCalendarId;
    private String localCalendarAccountName;
    private String localCalendarAccountType;
    private String localCalendarTitlePrefix;
    private int localCalendarReminderCounts;
    private boolean notifyFiveHour;
    private boolean notifyOneHour;
    private boolean notifyFifteenMin;
    private boolean notifySixtyFiveMin;
    private int notifyId;
    private String notifyContent;
    private String messageId;
    private long vocabularyBankTime;

    private AppSetting(Context ctx) {
        super(ctx);
    }

    public static AppSetting getInstance(Context ctx) {
        if (instance == null) {
            synchronized (AppSetting.class) {
                if (instance == null) {
                    instance = new AppSetting(ctx.getApplicationContext());
                    instance.init();
                }
            }
        }
        return instance;
    }

    private void init() {
        contractInService = readBoolean(CONTRACT_IN_SERVICE, false);
        haveFutureContract = readBoolean(HAVE_FUTURE_CONTRACT, false);
        DCGSTestComplete = readBoolean(DCGS_TEST_COMPLETE, false);
        levelTestComplete = readBoolean(LEVEL_TEST_COMPLETE, false);
        firstTestComplete = readBoolean(FIRST_TEST_COMPLETE, false);
        finishCheckDCGS = readBoolean(FINISH_CHECK_DCGS, false);
        deviceTestStatus = readInteger(DEVICE_TEST_STATUS, 0);
        inviteeSessionInfoDatas = new Gson().fromJson(read(INVITEE_SESSION_INFO, null),
                new TypeToken<ArrayList<InviteeSessionInfoData>>() {}.getType());
        callNewbieAPI = readBoolean(CALL_NEWBIE_API, true);
        showHeadsetPrompt = readBoolean(SHOW_HEADSET_PROMPT, true);
        firstTimeUseSessionRoom = readBoolean(FIRST_TIME_USE_SESSION_ROOM, true);
        firstTimeRegularSessionPrompt = readBoolean(FIRST_TIME_REGULAR_SESSION_PROMPT, true);
        firstTimeSpecialSessionPrompt = readBoolean(FIRST_TIME_SPECIAL_SESSION_PROMPT, true);
        firstTimeSessionTablePrompt = readBoolean(FIRST_TIME_SESSION_TABLE_PROMPT, true);
        localCalendarId = readLong(LOCAL_CALENDAR_ID, 0);
        localCalendarAccountName = read(LOCAL_CALENDAR_ACCOUNT_NAME);
        localCalendarAccountType = read(LOCAL_CALENDAR_ACCOUNT_TYPE);
        localCalendarTitlePrefix = read(LOCAL_CALENDAR_TITLE_PREFIX);
        localCalendarReminderCounts = readInteger(LOCAL_CALENDAR_REMINDER_COUNTS, 0);
        notifyFiveHour = readBoolean(NOTIFY_FIVE_HOUR, true);
        notifyOneHour = readBoolean(NOTIFY_ONE_HOUR, true);
        notifyFifteenMin = readBoolean(NOTIFY_FIFTEEN_MIN, true);
        notifySixtyFiveMin = readBoolean(NOTIFY_SIXTY_FIVE_MIN, true);
        notifyId = readInteger(NOTIFY_ID, 0);
        notifyContent = read(NOTIFY_CONTENT, null);
        messageId = read(MESSAGE_ID, null);
        vocabularyBankTime = readLong(VOCABULARY_BANK_TIME, 0);
    }

    @Override
    public boolean saveData() {
        save(CONTRACT_IN_SERVICE, contractInService);
        save(HAVE_FUTURE_CONTRACT, haveFutureContract);
        save(DCGS_TEST_COMPLETE, DCGSTestComplete);
        save(LEVEL_TEST_COMPLETE, levelTestComplete);
        save(FIRST_TEST_COMPLETE, firstTestComplete);
        save(FINISH_CHECK_DCGS, finishCheckDCGS);
        save(DEVICE_TEST_STATUS, deviceTestStatus);
        save(INVITEE_SESSION_INFO, inviteeSessionInfoDatas == null ? null : new Gson().toJson(inviteeSessionInfoDatas));
        save(CALL_NEWBIE_API, callNewbieAPI);
        save(SHOW_HEADSET_PROMPT, showHeadsetPrompt);
        save(FIRST_TIME_USE_SESSION_ROOM, firstTimeUseSessionRoom);
        save(FIRST_TIME_REGULAR_SESSION_PROMPT, firstTimeRegularSessionPrompt);
        save(FIRST_TIME_SPECIAL_SESSION_PROMPT, firstTimeSpecialSessionPrompt);
        save(FIRST_TIME_SESSION_TABLE_PROMPT, firstTimeSessionTablePrompt);
        save(LOCAL_CALENDAR_ID, localCalendarId);
        save(LOCAL_CALENDAR_ACCOUNT_NAME, localCalendarAccountName);
        save(LOCAL_CALENDAR_ACCOUNT_TYPE, localCalendarAccountType);
        save(LOCAL_CALENDAR_TITLE_PREFIX, localCalendarTitlePrefix);
        save(LOCAL_CALENDAR_REMINDER_COUNTS, localCalendarReminderCounts);
        save(NOTIFY_FIVE_HOUR, notifyFiveHour);
        save(NOTIFY_ONE_HOUR, notifyOneHour);
        save(NOTIFY_FIFTEEN_MIN, notifyFifteenMin);
        save(NOTIFY_SIXTY_FIVE_MIN, notifySixtyFiveMin);
        save(NOTIFY_ID, notifyId);
        save(NOTIFY_CONTENT, notifyContent);
        save(MESSAGE_ID, messageId);
        save(VOCABULARY_BANK_TIME, vocabularyBankTime);
        return super.saveData();
    }

    /**
     * 登出时清掉属于这个用户的设定
     */
    public void logout() {
        contractInService = false;
        haveFutureContract = false;
        DCGSTestComplete = false;
        levelTestComplete = false;
        firstTestComplete = false;
        finishCheckDCGS = false;
        inviteeSessionInfoDatas = null;
        callNewbieAPI = true;
        vocabularyBankTime = 0;
        saveData();
    }

    /**
     * 课程种类名称，取自 config/1/getConfig
     */
    public String getClassTypeName(int sessionType) {
        return StartUtils.Companion.getNameBySessionType(sessionType);
    }

    public boolean isContractInService() { return contractInService; }
    public void setContractInService(boolean contractInService) { this.contractInService = contractInService; }
    public void setHaveFutureContract(boolean haveFutureContract) { this.haveFutureContract = haveFutureContract; }
    public void setDCGSTestComplete(boolean DCGSTestComplete) { this.DCGSTestComplete = DCGSTestComplete; }
    public void setLevelTestComplete(boolean levelTestComplete) { this.levelTestComplete = levelTestComplete; }
    public void setFirstTestComplete(boolean firstTestComplete) { this.firstTestComplete = firstTestComplete; }
    public void setFinishCheckDCGS(boolean finishCheckDCGS) { this.finishCheckDCGS = finishCheckDCGS; }

    /** 0 未检测，1 检测通过，2 检测未通过 */
    public int getDeviceTestStatus() { return deviceTestStatus; }
    public void setDeviceTestStatus(int deviceTestStatus) { this.deviceTestStatus = deviceTestStatus; }

    public void setInviteeSessionInfoDatas(ArrayList<InviteeSessionInfoData> inviteeSessionInfoDatas) {
        this.inviteeSessionInfoDatas = inviteeSessionInfoDatas;
    }

    /**
     * @return 第一笔可以上的受邀课程（status 1 且还没结束），没有时为 null
     */
    public InviteeSessionInfoData getValidInviteeSessionInfoData() {
        if (inviteeSessionInfoDatas != null) {
            for (InviteeSessionInfoData data : inviteeSessionInfoDatas) {
                if (data.getStatus() == 1 && !data.isSessionFinished()) {
                    return data;
                }
            }
        }
        return null;
    }

    public void setCallNewbieAPI(boolean callNewbieAPI) { this.callNewbieAPI = callNewbieAPI; }
    public boolean isShowHeadsetPrompt() { return showHeadsetPrompt; }
    public void setShowHeadsetPrompt(boolean showHeadsetPrompt) { this.showHeadsetPrompt = showHeadsetPrompt; }
    public boolean isFirstTimeUseSessionRoom() { return firstTimeUseSessionRoom; }
    public void setFirstTimeUseSessionRoom(boolean firstTimeUseSessionRoom) { this.firstTimeUseSessionRoom = firstTimeUseSessionRoom; }
    public boolean isFirstTimeRegularSessionPrompt() { return firstTimeRegularSessionPrompt; }
    public void setFirstTimeRegularSessionPrompt(boolean prompt) { this.firstTimeRegularSessionPrompt = prompt; }
    public boolean isFirstTimeSpecialSessionPrompt() { return firstTimeSpecialSessionPrompt; }
    public void setFirstTimeSpecialSessionPrompt(boolean prompt) { this.firstTimeSpecialSessionPrompt = prompt; }
    public boolean isFirstTimeSessionTablePrompt() { return firstTimeSessionTablePrompt; }
    public void setFirstTimeSessionTablePrompt(boolean prompt) { this.firstTimeSessionTablePrompt = prompt; }

    /**
     * 订课、取消时是否同步写入本地日历（App 内没有关闭的选项）
     */
    public boolean isSyncLocalCalendar() { return readBoolean(SYNC_LOCAL_CALENDAR, true); }
    public long getLocalCalendarId() { return localCalendarId; }
    public void setLocalCalendarId(long localCalendarId) { this.localCalendarId = localCalendarId; }
    public String getLocalCalendarAccountName() { return localCalendarAccountName; }
    public void setLocalCalendarAccountName(String name) { this.localCalendarAccountName = name; }
    public String getLocalCalendarAccountType() { return localCalendarAccountType; }
    public void setLocalCalendarAccountType(String type) { this.localCalendarAccountType = type; }
    public String getLocalCalendarTitlePrefix() { return localCalendarTitlePrefix; }
    public void setLocalCalendarTitlePrefix(String prefix) { this.localCalendarTitlePrefix = prefix; }

    /** 进入订课月历一次，计数加一 */
    public void setLocalCalendarReminderCounts() { localCalendarReminderCounts++; }

    /** 前几次进入订课月历时提醒本地日历会同步 */
    public boolean isLocalCalendarReminderCounts() { return localCalendarReminderCounts <= LOCAL_CALENDAR_REMINDER_MAX; }

    public String getChannelKeyFiveHour() { return CHANNEL_KEY_FIVE_HOUR; }
    public String getChannelKeyOneHour() { return CHANNEL_KEY_ONE_HOUR; }
    public String getChannelKeyFifteenMin() { return CHANNEL_KEY_FIFTEEN_MIN; }
    public String getChannelKeySixtyFiveMin() { return CHANNEL_KEY_SIXTY_FIVE_MIN; }
    public boolean isNotifyFiveHour() { return notifyFiveHour; }
    public void setNotifyFiveHour(boolean notify) { this.notifyFiveHour = notify; }
    public boolean isNotifyOneHour() { return notifyOneHour; }
    public void setNotifyOneHour(boolean notify) { this.notifyOneHour = notify; }
    public boolean isNotifyFifteenMin() { return notifyFifteenMin; }
    public void setNotifyFifteenMin(boolean notify) { this.notifyFifteenMin = notify; }
    public boolean isNotifySixtyFiveMin() { return notifySixtyFiveMin; }
    public void setNotifySixtyFiveMin(boolean notify) { this.notifySixtyFiveMin = notify; }
    public int getNotifyId() { return notifyId; }
    public void setNotifyId(int notifyId) { this.notifyId = notifyId; }
    public String getNotifyContent() { return notifyContent; }
    public void setNotifyContent(String notifyContent) { this.notifyContent = notifyContent; }
    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    public long getVocabularyBankTime() { return vocabularyBankTime; }
    public void setVocabularyBankTime(long vocabularyBankTime) { this.vocabularyBankTime = vocabularyBankTime; }
}
