/*
 * Runs the app's main screen: a bottom navigation bar of tab fragments, an enter-session button
 * and a session-now button, plus push setup, ad notice popups, upgrade checks and broadcast
 * handling. onCreate wires the views, calendar defaults, tabs and push. onResume registers the
 * broadcast receiver and runs the device-test, upgrade and contract checks, and onPause
 * unregisters the receiver. Network work goes through MobileApi callbacks, and the activity itself
 * is a TaskListener whose onTaskSuccess dispatches on the task id. The shared flags
 * isGetNextSession and isCancelNextSession tell a returning time result which flow it belongs to
 * and whether the user cancelled it. Results end in dialogs, fragment transactions or entering a
 * session room through SessionRoomControl.
 */
package com.selvilia.view.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.business.module.base.IModelCallBack;
import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.business.module.startup.EffectiveContractUtils;
import com.selmelia.business.module.startup.StartUtils;
import com.selmelia.getuilibrary.PushConfigSetting;
import com.selmelia.getuilibrary.PushManager;
import com.selmelia.getuilibrary.data.PushConsts;
import com.selmelia.renronex_android.DCGSLevelTestControl;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.SessionInfoControl;
import com.selmelia.renronex_android.SessionRoomControl;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.base.TutorApp;
import com.selmelia.renronex_android.freesession.FreeSessionFragment;
import com.selmelia.renronex_android.local_calendar.LocalCalendarEventSingleton;
import com.selmelia.renronex_android.lpclass.LpVipManager;
import com.selmelia.renronex_android.myclass.MyClassFragment;
import com.selmelia.renronex_android.projectup.ProjectupWebFragment;
import com.selmelia.renronex_android.reservation.ContractInfoSingleton;
import com.selmelia.renronex_android.reservation.InviteFriendFragment;
import com.selmelia.renronex_android.reservation.ReservationFragment;
import com.selmelia.renronex_android.reservation.TGFullCalendarFragment;
import com.selmelia.renronex_android.reservation.control.ReservationControl;
import com.selmelia.renronex_android.schedule.ScheduleFragment;
import com.selmelia.renronex_android.sessionroom.TutorSessionRoomActivity;
import com.selmelia.renronex_android.setting.SettingFragment;
import com.selmelia.renronex_android.tutorabcjr.ReserveFragment;
import com.selmelia.renronex_android.upgradeApp.UpgradeAppManager;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selmelia.renronex_android.utils.MultiCouseUtils;
import com.selmelia.renronex_android.utils.TrackUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.selmelia.renronex_android.vocabularybank.VocabularyBankFragment;
import com.obleno.MobileApi;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.ActivityArrayData;
import com.obleno.common.data.ActivityDetailData;
import com.obleno.common.data.ClassResultData;
import com.obleno.common.data.NextSessionData;
import com.obleno.common.data.SessionHistoryData;
import com.obleno.common.data.SessionInfoData;
import com.obleno.common.data.TimeData;
import com.obleno.common.data.VideoInfoData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.view.actionBar.ActionBarItemData;
import com.view.actionBar.NavigationActionBar;
import com.ralbevo.androidcore.apisdk.http.Entry;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import com.ralbevo.androidcore.utils.TraceLog;
import com.selvilia.dataBean.pop.NoticePopWindowData;
import com.selvilia.mvp.BaseMVPActivity;
import com.selvilia.utils.ActivityJumpProxy;
import com.selvilia.view.login.LoginActivity;
import com.selvilia.view.main.home.HomeFragment;
import com.selvilia.view.main.pop.AdvModule;
import com.selvilia.view.main.pop.AnnounceDialogFragment;
import com.selvilia.view.main.pop.IShowDialog;
import com.selvilia.view.personal.PersonalFragment;
import com.selvilia.view.personal.noviceArea.devicetest.EnvDeviceHelper;
import com.selvilia.view.preview.MaterialWordData;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseMVPActivity implements View.OnClickListener, TaskListener,IShowDialog, AnnounceDialogFragment.OnSubMitClickListener {
    /**
     * These three values match the literal status codes 0, 1 and 2 that changeEnterClassStatus and
     * the task 21 branch of onTaskSuccess switch on.
     */
    public static final int CLASS_STATUS_EMPTY = 0;//没有课或者课都不能预习
    public static final int CLASS_STATUS_CAN_PREVIEW = 1;//有课可以进入预习界面
    public static final int CLASS_STATUS_CAN_INTO = 2;//有课可以进入(自动进入教室)
    private static final String TAG = "MainActivity";
    private NavigationActionBar navigationActionBar;
    private Toolbar toolbar;
    private UpgradeAppManager upgradeAppManager;
    private RelativeLayout relativeToolbar;
    private TutorSetting tutorSetting;
    private TextView subscribeClassButton;
    private AppSetting appSetting;
    private Button enterSessionButton;
    private Button sessionNowButton;
    /**
     * Decides what a TimeData result (task 37) reaching onTaskSuccess does. True means look up
     * sessions in the next hour, and false means show the instant-booking confirmation. Each
     * caller sets it just before mobileApi.getTime(this).
     */
    private boolean isGetNextSession;
    /**
     * Set by the progress dialog's cancel listener. The next task 21 or 37 result reaching
     * onTaskSuccess is then dropped and the flag is reset. Every failure callback also resets it,
     * so a cancel never outlives one request.
     */
    private boolean isCancelNextSession = false;
    /**
     * Session last passed to changeEnterClassStatus, or null when none was found. onClick, the
     * headset prompt and the task 18 branch all read it.
     */
    private SessionInfoData sessionInfoData;
    private SessionRoomControl sessionRoomControl;
    private AlertDialog dialog;
    /**
     * Mirrors the selected state of the prompt's no-more-remind box. It is only acted on when the
     * user confirms entering the room.
     */
    private boolean isClosePrompt;
    /**
     * Material number taken from the video record that matches the current session in task 18. It
     * keeps its previous value, initially empty, when no record matches.
     */
    private String materialSn = "";
    private ReserveFragment reserveFragment;
    private AdvModule advModule;
    private MainBroadcastReceiver mainBroadcastReceiver;
    private MobileApi mobileApi;
    /**
     * Server time from the last instant-booking time request. showRightNowReserveDone later
     * subtracts its now value to build the countdown.
     */
    private TimeData timeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, TAG + " onCreate");
        mobileApi = MobileApi.getInstance(this);
        // Registers this activity with LpVipManager. The no-class callback only logs.
        LpVipManager.getInstance().setMainActivity(this, new LpVipManager.LpVipListener() {
            @Override
            public void onNoLpVipClass() {
                TraceLog.i();
            }
        });
        setContentView(R.layout.activity_main);
        if (getIntent() != null && getIntent().getBooleanExtra("IS_NOTIFY", false)) {
            //如果是从通知进来的 则销毁所有的sessionRoom
            Log.i(TAG, "close session room");
            Intent finishSessionRoomIntent = new Intent("ACTION_CLOSE_SESSION_ROOM");
            sendBroadcast(finishSessionRoomIntent);
        }

        tutorSetting = TutorSetting.getInstance(this);
        appSetting = AppSetting.getInstance(this);
        // Starts with no pending next-session lookup, so a stray time result takes the
        // instant-booking path only if subscribeRightNowClass set it up.
        isGetNextSession = false;
        navigationActionBar = (NavigationActionBar) findViewById(R.id.navigationActionBar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        relativeToolbar = (RelativeLayout) findViewById(R.id.relativeToolbar);
        subscribeClassButton = (TextView) findViewById(R.id.subscribeClassButton);
        enterSessionButton = (Button) findViewById(R.id.enterSessionButton);
        sessionNowButton = (Button) findViewById(R.id.sessionNowButton);
        RenroNexUtils.setJPTextSizeWithMain(MainActivity.this, enterSessionButton, sessionNowButton);
        // calendarInit reads appSetting and sets a listener on subscribeClassButton, so it must
        // run after both are assigned above.
        calendarInit();
        enterSessionButton.setOnClickListener(this);
        sessionNowButton.setOnClickListener(this);
        // Created before any click handler can run, because the headset prompt and the task 18
        // branch call enterSessionRoom on it.
        sessionRoomControl = new SessionRoomControl(MainActivity.this);
        initActionBars();
        // initPush reads tutorSetting, so it must follow the TutorSetting lookup.
        initPush();


        // Ad data is fetched only for client status 1. The module is created once and reused, and
        // its result comes back through showDialog.
        if (RenroNexUtils.getClientStatus(TutorApp.getInstance()) == 1) {
            if (advModule == null) {
                advModule = new AdvModule(MainActivity.this);
            }
            advModule.getAdvData();
        }
    }

    private void initPush() {
        // Push is configured only for a logged-in user, because the client sn comes from the
        // stored user info. Otherwise the call is only logged.
        if (MobileApi.getInstance(this).isLogin()) {
            // Host type 3 selects the stage flag, the stage push host and the stage server key
            // together. Any other type uses the production host and key.
            PushConfigSetting setting = new PushConfigSetting.Builder()
                    .setLang(tutorSetting.getLang())
                    .setBrandId(String.valueOf(TutorApp.getInstance().getAppInitInfo().brandId))
                    .setIsStage(HostManager.getInstance().getHostType() == 3)
                    .setPushHostUrl(HostManager.getInstance().getHostType() == 3 ? PushConsts.INSTANCE.getPUSH_HOST_STAGE() : PushConsts.INSTANCE.getPUSH_HOST_PRODUCTION())
                    .setDeviceId(StartUtils.Companion.getDeviceId())
                    .setAppVersion("")
                    .setClientSn(tutorSetting.getUserInfo().getClientSn())
                    .setPackageName(getPackageName())
                    .setResultActivity(MainActivity.class.getName())
                    .setSmallIcon(R.drawable.notification_icon)
                    .setLargeIcon(TutorApp.getInstance().getAppInitInfo().ic_launcher)
                    .setPushToDeviceOs("Android")
                    .setPushServerKey(HostManager.getInstance().getHostType() == 3 ? "STAGE_PUSH_SERVER_KEY" : "PRODUCTION_PUSH_SERVER_KEY")
                    .initPushSetting();
            com.selmelia.getuilibrary.PushManager.getInstance().initialize(this, setting);
        } else {
            TraceLog.d("initPush 没有执行");
        }

    }

    /**
     * 装载Fragement的ActionBar
     */
    private void initActionBars() {
        // Tab order is Home, then the optional Project Up tab, My Class, Schedule and Personal.
        // With Project Up present Schedule sits at index 3, and without it at index 2.
        List<ActionBarItemData> items = new ArrayList<>();
        ActionBarItemData homeData = new ActionBarItemData();
        homeData.setName(getString(R.string.tabHomePageJr));
        homeData.setResId(R.drawable.home_btn_bg);
        homeData.setFragment(HomeFragment.Companion.newInstance());
        items.add(homeData);
        // The user data bean is checked for null before its class type is read, so a missing bean
        // just omits the Project Up tab.
        if (UserDataUtils.Companion.getUserDataBean() != null && UserDataUtils.Companion.getUserDataBean().getOxfordEnglishClassType()) {
            ActionBarItemData projectUpData = new ActionBarItemData();
            projectUpData.setName(getString(R.string.tabProjectUp));
            projectUpData.setResId(R.drawable.home_project_up);
            projectUpData.setFragment(new ProjectupWebFragment());
            items.add(projectUpData);
        }
        ActionBarItemData myClassData = new ActionBarItemData();
        myClassData.setName(getString(R.string.tabMyClass));
        myClassData.setResId(R.drawable.home_my_class_bg);
        myClassData.setFragment(MyClassFragment.newInstance());
        items.add(myClassData);

        ActionBarItemData scheduleData = new ActionBarItemData();
        scheduleData.setName(getString(R.string.tabScheduleButton));
        scheduleData.setResId(R.drawable.schedule_btn_bg);
        scheduleData.setFragment(ScheduleFragment.newInstance());
        items.add(scheduleData);


        ActionBarItemData settingData = new ActionBarItemData();
        settingData.setName(getString(R.string.personal_title));
        settingData.setResId(R.drawable.setting_btn_bg);
        settingData.setFragment(PersonalFragment.Companion.newInstance());
        items.add(settingData);

        navigationActionBar.setData(items);
        navigationActionBar.setTabSelectedListener(onTabSelectedListener);
        // Index 0 is always the Home tab, because Home is added first unconditionally.
        navigationActionBar.setSelected(0);


    }

    /**
     * Returns selectFragment's result, which is false only when the tab is refused with the
     * membership alert.
     */
    private NavigationActionBar.OnTabSelectedListener onTabSelectedListener = new NavigationActionBar.OnTabSelectedListener() {
        @Override
        public boolean onTabSelected(ActionBarItemData actionBarItemData) {
            return selectFragment(actionBarItemData);
        }
    };

    private boolean selectFragment(ActionBarItemData actionBarItemData) {
        TraceLog.i();
        // Decides by the concrete class of the fragment stored in the tab item.
        Class classObj = actionBarItemData.getFragment().getClass();
        // Users whose client status is not 1 cannot open My Class or Schedule. They get an alert,
        // and the method returns false.
        if (UserDataUtils.Companion.getClientStatus() != 1  //非试听用户
                && (classObj.equals(MyClassFragment.class) || classObj.equals(ScheduleFragment.class))) {
            showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.likeUs), getString(R.string.A00Msg03), getString(R.string.iknown));
        } else {
            // The subscribe toolbar shows only on My Class for status-1 users, and it is hidden
            // for every other allowed tab.
            if (classObj.equals(MyClassFragment.class) && UserDataUtils.Companion.getClientStatus() == 1) {
                showToolbar(true);
            } else {
                showToolbar(false);
            }
            // A logged-out user may only view Home. Any other tab opens login instead, yet the
            // method still returns true.
            if (!MobileApi.getInstance(this).isLogin() && !classObj.equals(HomeFragment.class)) {
                startHomeSigninActivity();

            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Replaces the content container with the fragment instance held by the tab item,
                // so the same instance is reused each time that tab is chosen.
                fragmentManager.beginTransaction().replace(R.id.contentFragment, actionBarItemData.getFragment()).commit();
            }
            return true;
        }
        return false;
    }

    /**
     * Two chained requests: first the server time, then the plan for the next 24 hours. For
     * example, now = 1,000,000 ms gives a window of 1,000,000 to 87,400,000 ms. The first session
     * found, or null for an empty list, goes to changeEnterClassStatus.
     */
    public void getTime(final boolean isClickEnterSession) {
        showProgress(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The cancel flag is raised and all pending MobileApi work is shut down.
                isCancelNextSession = true;
                mobileApi.shutdownNow();
            }
        });
        mobileApi.getTime(new TaskListener() {
            @Override
            public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
                switch (taskId) {
                    case 37: {
                        final TimeData timeData = (TimeData) result;

                        final long beginTime = timeData.getNow();
                        // 86,400,000 ms is 24 hours.
                        final long endTime = beginTime + 86400000L;
                        mobileApi.getSessionGetPlanWithInquire(new TaskListener() {
                            @Override
                            public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
                                switch (taskId) {
                                    case 21: {
                                        List<SessionInfoData> sessionInfoDataList = (List<SessionInfoData>) result;
                                        // An empty plan is passed on as null, which hides the
                                        // enter button.
                                        if (sessionInfoDataList.size() == 0) {

                                            TraceLog.d("TASK_SESSION_GET_PLAN", "getActivity() instanceof MainActivity");
                                            changeEnterClassStatus(null, isClickEnterSession);
                                        } else {
                                            TraceLog.d("TASK_SESSION_GET_PLAN", "getActivity() instanceof MainActivity");
                                            TraceLog.d("TASK_SESSION_GET_PLAN", " getStatus= " + sessionInfoDataList.get(0).getStatus());
                                            changeEnterClassStatus(sessionInfoDataList.get(0), isClickEnterSession);
                                        }
                                    }
                                    break;
                                }
                            }

                            @Override
                            public void onTaskFailed(int taskId, StatusCode statusCode) {
                                // Both failure paths clear the cancel flag, hide the progress and
                                // hand the status to doErrorHandle.
                                isCancelNextSession = false;
                                dismissProgress();
                                doErrorHandle(statusCode);
                            }
                        }, beginTime, endTime, 0, 1);
                    }
                    break;
                }
            }

            @Override
            public void onTaskFailed(int taskId, StatusCode statusCode) {
                isCancelNextSession = false;
                dismissProgress();
                doErrorHandle(statusCode);
            }
        });
    }

    /**
     * Refreshes the enter-session button from the given session and, when the user tapped it, also
     * acts on it. dismissProgress runs first, which also re-evaluates the session-now button.
     */
    public void changeEnterClassStatus(SessionInfoData sessionInfoData, boolean isClickEnterSession) {
        dismissProgress();

        this.sessionInfoData = sessionInfoData;
        if (sessionInfoData == null) {
            enterSessionButton.setVisibility(View.GONE);
            // The no-next-session alert only appears for a user tap, not for a background refresh.
            if (isClickEnterSession)
                showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.alertTitle), getString(R.string.noNextSession), getString(R.string.iknown));
        } else {
            // A non-empty video file name wins over the status. The button shows the enter-class
            // text, and onClick then replays the recording.
            if(!TextUtils.isEmpty(sessionInfoData.getVideoFileName())){
                enterSessionButton.setText(R.string.reserve_can_enter_class);
                enterSessionButton.setVisibility(View.VISIBLE);
            }else {
                switch (sessionInfoData.getStatus()) {
                    case 0:
                        enterSessionButton.setVisibility(View.GONE);
                        if (isClickEnterSession)
                            showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.alertTitle), getString(R.string.noNextSession), getString(R.string.iknown));
                        break;
                    case 1:
                        // The prep-material label doubles as a mode flag, because onClick compares
                        // the button text against it to open the material page.
                        enterSessionButton.setText(R.string.prep_material);
                        enterSessionButton.setVisibility(View.VISIBLE);
                        if (isClickEnterSession) {
                            showProgress(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    isCancelNextSession = true;
                                    mobileApi.shutdownNow();
                                }
                            });
                            // On a tap, the server time is fetched again with isGetNextSession
                            // true. onTaskSuccess then queries the coming hour and opens the
                            // session info page.
                            isGetNextSession = true;
                            mobileApi.getTime(this);
                        }
                        break;
                    case 2:
                        enterSessionButton.setText(R.string.reserve_can_enter_class);
                        enterSessionButton.setVisibility(View.VISIBLE);
                        if (isClickEnterSession) {
                            if (sessionInfoData != null) {
                                // Requests the video record for the session's time window. The
                                // task 18 result in onTaskSuccess then enters the room.
                                MobileApi.getInstance(this).getVideoRecord(this, sessionInfoData.getStartTime(), sessionInfoData.getEndTime());
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }


    private void checkUpgrade() {
        // The manager is created once and reused on every onResume check, and onDestroy releases
        // it.
        if (upgradeAppManager == null)
            upgradeAppManager = new UpgradeAppManager();
        upgradeAppManager.checkUpgrade(this);
    }

    /**
     * Confirm dialog shown before entering a room. The first button toggles the no-more-remind
     * state. The confirm button enters the session room with sessionInfoData's own material sn and
     * the end time divided by 1000.
     */
    private void showHeadsetPrompt() {
        dialog = RenroNexUtils.getConfirmDialog(this, R.drawable.learning_icon_tips, getString(R.string.reminder), getString(R.string.headsetPromptMessage), getString(R.string.noMoreRemind), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    v.setSelected(false);
                    isClosePrompt = false;
                } else {
                    v.setSelected(true);
                    isClosePrompt = true;
                }
            }
        }, getString(R.string.reserve_can_enter_class), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showProgress();
                sessionRoomControl.enterSessionRoom(sessionInfoData.getSessionSn()
                        , sessionInfoData.getMaterialSn(), null, sessionInfoData.getLobbySn(), String.valueOf(sessionInfoData.getStartTime()), sessionInfoData.getConsultantName(), CalendarUtils.checkTime(sessionInfoData.getEndTime() / 1000, 0), String.valueOf(sessionInfoData.getSessionType()));
                // The prompt is switched off and persisted only when the box was ticked at confirm
                // time.
                if (isClosePrompt) {
                    AppSetting.getInstance(MainActivity.this).setShowHeadsetPrompt(false);
                    AppSetting.getInstance(MainActivity.this).saveData();
                }
            }
        }, getString(R.string.cancel), null);
        dialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, TAG + " onResume");
        // The offline alert does not stop the rest of onResume.
        if (!RenroNexUtils.isInternetConnect(MainActivity.this)) {
            showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.alertTitle), getString(R.string.checkInternet), getString(R.string.iknown));
        }
        // Static flag raised elsewhere. It is cleared before logout so that login is forced only
        // once per raise.
        if (TutorSessionRoomActivity.needLogin) {
            TutorSessionRoomActivity.needLogin = false;
            mobileApi.logout();
            startHomeSigninActivity();
        }

        // The receiver is registered on every resume and unregistered in onPause, so broadcasts
        // are handled only while this screen is in front.
        registerMainBroadcastReceiver();
        checkDeviceTest();
        checkUpgrade();
        track();
    }

    private void checkDeviceTest() {
        TraceLog.i();
        //如果设备未检测,且用户是体验课试听类型
        if (EnvDeviceHelper.checkNeedTest() && UserDataUtils.getClientStatus() == 1) {
            showEnvTestDialog();
        }
    }

    private void track() {
        // Refreshes the logged-in user's contract. On success the contract is copied into
        // ContractInfoSingleton and AppSetting is persisted, and a failure is only logged.
        if (UserDataUtils.Companion.isLogin()) {
            // 更新当前登入用户合约资讯
            EffectiveContractUtils.getContract(new IModelCallBack() {
                @Override
                public void onSuccessful() {
                    // 更新AppSetting资讯
                    ContractInfoSingleton.getSingleton().setContractInfoData();
                    AppSetting appSetting1 = AppSetting.getInstance(MainActivity.this);
                    appSetting1.saveData();
                }

                @Override
                public void onFail(Entry.Status status) {
                    TraceLog.i();
                }
            });
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, TAG + " onPause");
        // Pairs with the registration in onResume.
        unregisterMainBroadcastReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ZhugeSDK.getInstance().flush(getApplicationContext()); // 调用此方法，进行事件发送
        // Releases the manager created lazily in checkUpgrade, if it was ever created.
        if (upgradeAppManager != null) {
            upgradeAppManager.destory();
        }
        super.onDestroy();
    }

    @Override
    public void dismissProgress() {
        super.dismissProgress();
        checkButtonState();
    }

    @Override
    public void replaceFragment(int id, Fragment fragment) {
        super.replaceFragment(id, fragment);
        checkButtonState();
    }

    /**
     * 检查按钮状态
     */
    public void checkButtonState() {
        TraceLog.d(TAG, "checkButtonState");
        // Skipped while finishing, so views are not touched during teardown.
        if (!isFinishing()) {
            tutorSetting = TutorSetting.getInstance(this);
            // The button is only updated when an effective contract exists and has power session
            // enabled. Otherwise its visibility is left as it was.
            if (EffectiveContractUtils.getEffectiveContractData() != null && EffectiveContractUtils.getEffectiveContractData().getPowerSession()) {
                if (sessionNowButton != null) {
                    NextSessionData nextSessionData = new NextSessionData();
                    // Visibility ends up VISIBLE only when checkState returns STATE_SESSION_NOW,
                    // and GONE for any other state.
                    int state = nextSessionData.checkState(this);
                    TraceLog.d(TAG, "state=" + state);

                    sessionNowButton.setVisibility(View.VISIBLE);

                    if (state == NextSessionData.STATE_SESSION_NOW) {
                        sessionNowButton.setVisibility(View.VISIBLE);
                    } else {
                        sessionNowButton.setVisibility(View.GONE);
                    }
                }
            }

        }

    }


    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();

        //如果还有Fragement 则先pop出去
        if (fm.getBackStackEntryCount() <= 1) {
            Fragment fragment = findFragment();
            if (fragment != null) {
                if (
                        (fragment instanceof ReservationFragment) ||
                                (fragment instanceof TGFullCalendarFragment) ||
                                (fragment instanceof ScheduleFragment) ||
                                (fragment instanceof VocabularyBankFragment) ||
                                (fragment instanceof FreeSessionFragment) ||
                                (fragment instanceof SettingFragment)
                        ) {
                    // For the six listed fragment types, back asks to leave, and only the dialog's
                    // OK runs exitClick.
                    showConfirmDialog(R.drawable.learning_icon_tips, getString(R.string.reminder), getString(R.string.sureLeave), getString(android.R.string.ok), exitClick, getString(android.R.string.cancel));
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }

        } else {
            fm.popBackStack();
        }


    }


    /**
     * Closes the dialog, finishes this activity and then calls RenroNexUtils.exit.
     */
    View.OnClickListener exitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissAlertDialog();
            finish();
            RenroNexUtils.exit();
        }
    };

    public void jumpToFragment(Class fragmentNameClass) {
        // Looks the tab index up by fragment class, so it works whether or not the optional
        // Project Up tab shifted the indices.
        navigationActionBar.setSelected(navigationActionBar.getFragmentIndex(fragmentNameClass));
    }

    public void showToolbar(boolean isShow) {
        if (relativeToolbar != null) {
            relativeToolbar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public Fragment findFragment() {
        return findFragment(R.id.contentFragment);
    }

    public void startHomeSigninActivity() {
        LoginActivity.goToLogin(this);
    }

    @Override
    public void onClick(View v) {
        TraceLog.i();
        if (v == enterSessionButton) {
            // The button text chooses the mode. Prep-material text with a known session opens the
            // material page. Otherwise a session with a video file replays it, and any other case
            // re-queries the plan with getTime(true).
            if (getString(R.string.prep_material).equals(enterSessionButton.getText()) && sessionInfoData != null) {
                MaterialWordData materialWordData = new MaterialWordData();
                materialWordData.setMaterialSn(sessionInfoData.getMaterialSn());
                materialWordData.setSessionType(sessionInfoData.getSessionType());
                ActivityJumpProxy.jumpMaterial(this, materialWordData);
            } else {
                // 有录像文件则进入录像回放
                if (sessionInfoData != null && !TextUtils.isEmpty(sessionInfoData.getVideoFileName())) {
                    sessionRoomControl
                            .startSessionRoomNormalRecord(sessionInfoData.getVideoFileName(), sessionInfoData.getMaterialSn(), sessionInfoData.getConsultantName());
                } else {
                    getTime(true);
                }
            }
        } else if (v == sessionNowButton) {
            // Three gates, checked in order: the contract is in service, the English level is
            // above 0, and the DCGS test is complete. Only then is an instant class booked.
            if (!ContractInfoSingleton.getSingleton().isContractInService()) {
                showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.reminder), getString(R.string.error_user_contract), getString(R.string.iknown));
            } else if (TutorSetting.getInstance(MainActivity.this).getUserInfo().getEnglishLevel() <= 0) {
                showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.reminder), getString(R.string.error_user_level), getString(R.string.iknown));
            } else {
                //查询使用者DCGS测试是否进行完成
                if (DCGSLevelTestControl.build(this).getDCGSComplete()) {
                    subscribeRightNowClass();

                } else {
                    DCGSLevelTestControl.build(this).showDCGSWrongMsg();
                }
            }
        }
    }

    private void subscribeRightNowClass() {
        showProgress();
        // False routes the coming time result to the instant-booking confirmation rather than the
        // next-hour lookup.
        isGetNextSession = false;
        // 预约即时课程, 先获取系统时间
        mobileApi.getTime(this);
    }

    @Override
    public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
        switch (taskId) {
            // Sessions from the next-hour lookup. A pending cancel drops them. An empty list or a
            // first session without a session sn shows the no-next-session alert. Otherwise the
            // first session's status picks the page to open.
            case 21: {
                ArrayList<SessionInfoData> listSessionInfo = (ArrayList<SessionInfoData>) result;
                if (isCancelNextSession) {
                    dismissProgress();
                    isCancelNextSession = false;
                } else {
                    if (listSessionInfo.size() == 0) {
                        dismissProgress();
                        showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.alertTitle), getString(R.string.noNextSession), getString(R.string.iknown));
                    } else {
                        SessionInfoData sessionInfoData = listSessionInfo.get(0);
                        if (sessionInfoData.getSessionSn() == null) {
                            dismissProgress();
                            showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.alertTitle), getString(R.string.noNextSession), getString(R.string.iknown));
                        } else {
                            SessionInfoControl sessionInfoControl = new SessionInfoControl(this);
                            // Status 1 opens the session info page by sn, and status 2 opens the
                            // in-class info page. Status 0 uses a lobby-class or a regular variant
                            // depending on the session type.
                            if (1 == sessionInfoData.getStatus()) {
                                sessionInfoControl.enterSessionInfoPage(sessionInfoData.getSessionSn());
                            } else if (2 == sessionInfoData.getStatus()) {
                                sessionInfoControl.enterSessionByClassingInfoPage(sessionInfoData);
                            } else if (sessionInfoData.getStatus() == 0) {
                                if (RenroNexUtils.isLobbyClassSessionType(sessionInfoData.getSessionType())) {
                                    sessionInfoControl.enterSessionInfoPageOutOneHoursForClass(sessionInfoData);
                                } else {
                                    sessionInfoControl.enterSessionInfoPageOutOneHours(sessionInfoData);
                                }
                            }
                        }
                    }
                }
            }
            break;
            // Saves the first NextSessionData, if any, before checkButtonState re-evaluates the
            // session-now button.
            case 38: {
                TraceLog.d(TAG, "MainActivity TASK_GET_NEXT_SESSION");
                ArrayList<NextSessionData> nextSessionDataList = (ArrayList<NextSessionData>) result;
                if (nextSessionDataList.size() > 0) {
                    nextSessionDataList.get(0).save(this);
                }
                checkButtonState();
                dismissProgress();
            }
            break;
            // Video records for the current session's window. The material sn of the record whose
            // session sn matches is kept, and nothing happens without records or a current
            // session.
            case 18: {
                SessionHistoryData sessionHistoryData = (SessionHistoryData) result;
                if (sessionHistoryData != null && sessionHistoryData.getVideoInfo() != null && !sessionHistoryData.getVideoInfo().isEmpty()) {
                    if (sessionInfoData != null) {
                        for (VideoInfoData infoData : sessionHistoryData.getVideoInfo()) {
                            if (infoData.getSessionSn().equals(sessionInfoData.getSessionSn())) {
                                materialSn = infoData.getMaterialSn();
                                break;
                            }
                        }
                        // The headset prompt appears only when the setting allows it and the
                        // session is not a lobby-class type. Otherwise the room is entered
                        // directly with the matched material sn.
                        if (AppSetting.getInstance(this).isShowHeadsetPrompt() && !RenroNexUtils.isLobbyClassSessionType(sessionInfoData.getSessionType())) {
                            showHeadsetPrompt();
                        } else {
                            showProgress();
                            sessionRoomControl.enterSessionRoom(sessionInfoData.getSessionSn()
                                    , materialSn, null, sessionInfoData.getLobbySn(), String.valueOf(sessionInfoData.getStartTime()), sessionInfoData.getConsultantName(), CalendarUtils.checkTime(sessionInfoData.getEndTime() / 1000, 0), String.valueOf(sessionInfoData.getSessionType()));
                        }
                    }
                }
            }
            break;
            case 37: {
                // True: query sessions from server now to one hour later, and the list comes back
                // to this listener as task 21. For example, now 1,000,000 gives 1,000,000 to
                // 4,600,000 ms.
                if (isGetNextSession) {
                    TimeData timeData = (TimeData) result;
                    if (isCancelNextSession) {
                        dismissProgress();
                        isCancelNextSession = false;
                    } else {
                        long beginTime = timeData.getNow();
                        long endTime = beginTime + 3600000L;
                        mobileApi.getSessionGetPlan(this, beginTime, endTime);
                    }
                } else {
                    dismissProgress();
                    // Instant-booking path. It keeps the server time and the local moment it
                    // arrived, then counts down to the instant session. For example, instant time
                    // 1,300,000 minus now 1,000,000 gives 300,000 ms.
                    timeData = (TimeData) result;
                    // Holds a wall-clock timestamp for now. showRightNowReserveDone turns it into
                    // the time elapsed since this point.
                    timeDifferent = System.currentTimeMillis();
                    String message = String.format(getString(R.string.sessionNowTime), CalendarUtils.getMMddHHmmstr(this, timeData.getInstantSessionTime()));
                    showConfirmDialogWithCountdown(R.drawable.learning_icon_tips, getString(R.string.sessionNowInfo), message, getString(R.string.sureBook), timeData.getInstantSessionTime() - timeData.getNow(), getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ReservationControl reservationControl = new ReservationControl(MainActivity.this);
                            // Confirming books a class at the instant session time taken from this
                            // TimeData.
                            reservationControl.startReserveRightNowClassAction(timeData.getInstantSessionTime());
                            dismissAlertDialog();
                        }
                    }, getString(R.string.cancel));
                }
            }
            break;
            default:
                break;

        }
    }

    @Override
    public void onTaskFailed(int taskId, StatusCode statusCode) {
        // Clears the cancel flag and delegates error display. Progress is not dismissed here.
        isCancelNextSession = false;
        doErrorHandle(statusCode);
    }

    private void calendarInit() {
        // The title prefix is overwritten every time, while the account name is set to the app
        // name only when it is empty.
        appSetting.setLocalCalendarTitlePrefix(getString(R.string.local_calendar_title_prefix));
        if (TextUtils.isEmpty(appSetting.getLocalCalendarAccountName())) {
            appSetting.setLocalCalendarAccountName(getString(R.string.appName));
        }
        LocalCalendarEventSingleton.getSingleton().setStartDateMS(CalendarUtils.getTodayDate().getTime());
        ClickListener clickListener = new ClickListener();
        subscribeClassButton.setOnClickListener(clickListener);
    }

    @Override
    public void showDialog(final NoticePopWindowData advData) {
        // Only the first activity entry of the notice is used, and it is shown after a 1000 ms
        // delay. Nothing is shown when the list is missing or empty, or when the entry has no
        // detail.
        if (advData != null && advData.getListActivityData() != null && advData.getListActivityData().size() > 0) {
            ActivityArrayData activityArrayData = (ActivityArrayData) advData.getListActivityData().get(0);
            final ActivityDetailData detailData = activityArrayData.getActivityDetailData();
            if (detailData != null) {
                final MainActivity activity = this;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AnnounceDialogFragment.popNoticeWindow(activity, detailData, activity);
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onSubmit(String noticeNo) {
        // Reports the confirmed notice number back. It does nothing when no AdvModule was created,
        // which is the case for client status other than 1.
        if (advModule != null)
            advModule.postAdvOk(noticeNo);
    }

    public void actionSelmeLiaJrSubscribeClass() {
        TraceLog.i();
        // MultiCouseUtils decides whether to proceed, and its callback opens the subscribe dialog
        // fragment.
        MultiCouseUtils.actionSelmeLiaJrSubscribeClass(this, new MultiCouseUtils.OnCallBack() {
            @Override
            public void onAction() {
                startSubscribeClassFragment();
            }
        });

    }

    private void startSubscribeClassFragment() {
        TraceLog.i();
        reserveFragment = new ReserveFragment();
        // Shown full-screen with a light no-action-bar theme under the tag reserveFragment.
        reserveFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        showDialogFragment("reserveFragment", reserveFragment);
    }

    private void registerMainBroadcastReceiver() {
        // A single receiver instance is reused across resume cycles.
        if (mainBroadcastReceiver == null) {
            mainBroadcastReceiver = new MainBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_ENV_TEST");
        intentFilter.addAction("ACTION_UPDATE_SUBSCRIBE_FRAGMENT");
        intentFilter.addAction("ACTION_INVITE_FRIEND");
        // Only senders holding the package-scoped MAIN_BROADCAST permission can reach this
        // receiver. Inside, it dispatches on an int extra rather than on the intent action.
        registerReceiver(mainBroadcastReceiver, intentFilter, getPackageName() + ".permission.MAIN_BROADCAST", null);
    }

    private void unregisterMainBroadcastReceiver() {
        unregisterReceiver(mainBroadcastReceiver);
    }


    private class MainBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing KEY_OF_ACTION gives -1, which, like any other unlisted value, is ignored.
            int action = intent.getIntExtra("KEY_OF_ACTION", -1);
            switch (action) {
                case 23:
                    String link = intent.getStringExtra("KEY_OF_ACTION_DATA");
                    // Missing time extras default to 0.
                    long targetTime = intent.getLongExtra("KEY_OF_ACTION_DATA_MILLISECOND", 0);
                    long startTime = intent.getLongExtra("KEY_OF_ACTION_DATA_MILLISECOND_START", 0);
                    showInviteFriendFragment(link, targetTime, startTime);
                    break;
                case 21:
                    ArrayList<ClassResultData> dataList = intent.getParcelableArrayListExtra("KEY_OF_ACTION_DATA");
                    showRightNowReserveDone(dataList);
                    break;
            }
        }
    }

    private long timeDifferent;
    private void showRightNowReserveDone(ArrayList<ClassResultData> classResultDataList) {
        // Only the first result is read. On success, the elapsed local time is subtracted from the
        // gap between start and server now. For example, server now 1,000,000, start 1,300,000 and
        // 20,000 ms elapsed give a 280,000 ms countdown.
        ClassResultData classResultData = classResultDataList.get(0);
        if (classResultData.isSuccess()) {
            // Turns the timestamp stored in the task 37 branch into the milliseconds elapsed since
            // the server time arrived.
            timeDifferent = System.currentTimeMillis() - timeDifferent;
            String message = String.format(getString(R.string.sessionNowTime), CalendarUtils.getMMddHHmmstr(this, classResultData.getStartTime()));
            showAlertDialogWithCountdown(R.drawable.learning_icon_tips, getString(R.string.sessionNowInfo), message, classResultData.getStartTime() - timeData.getNow() - timeDifferent, getString(R.string.confirm));
        } else {
            // A failure with a custom message offers to open a fresh ReserveFragment. Without one,
            // the default code message is shown.
            String errorMsg = classResultData.getCustomMsgLocal();
            if (!TextUtils.isEmpty(errorMsg)) {
                showConfirmDialog(R.drawable.learning_icon_tips, getString(R.string.subscribe_class_result_reserve_failed), errorMsg, getString(R.string.bookSession), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReserveFragment reserveFragment = new ReserveFragment();
                        reserveFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
                        showDialogFragment("reserveFragment", reserveFragment);
                        dismissAlertDialog();
                    }
                }, getString(R.string.cancel));
            } else {
                showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.subscribe_class_result_reserve_failed), getString(R.string.code_default), getString(R.string.iknown));
            }

        }
    }

    private void showEnvTestDialog() {
        // Progress is shown behind the dialog. Only the next-time button dismisses it, while the
        // test-now button jumps to the novice area with 2. Both choices are tracked.
        showProgress();
        showConfirmDialog(R.drawable.learning_icon_tips, getString(R.string.alertTitle), getString(R.string.subscribe_class_reserve_done_remind_testing), getString(R.string.test_right_now), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityJumpProxy.jumpNoviceArea(MainActivity.this, 2);
                dismissAlertDialog();
                TrackUtils.customTrack(MainActivity.this, "测试弹框", "现在测试");
            }
        }, getString(R.string.test_next_time), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissProgress();
                dismissAlertDialog();
                TrackUtils.customTrack(MainActivity.this, "测试弹框", "下次测试");
            }
        });
    }

    private void showInviteFriendFragment(final String link, final long targetTime, final long startTime) {
        showProgress();
        // Checks the invite against server time. Up to targetTime, API level 19 or lower opens the
        // link in a VIEW intent, and newer devices get an InviteFriendFragment tagged by its
        // simple class name. Past it, an over-24-hours alert is shown.
        mobileApi.getTime(new TaskListener() {
            @Override
            public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
                if (37 == taskId) {
                    TimeData timeData = (TimeData) result;
                    if (timeData.getNow() <= targetTime) {
                        if (Build.VERSION.SDK_INT <= 19) {
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(link)));
                        } else {
                            InviteFriendFragment inviteFriendFragment = InviteFriendFragment.newInstance(link, startTime);
                            showDialogFragment(inviteFriendFragment.getClass().getSimpleName(), inviteFriendFragment);
                        }
                    } else {
                        showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.sorry), getString(R.string.invite_friend_over_24hr), getString(R.string.iknown));
                    }
                }
                // Progress is dismissed after either outcome of the time check.
                dismissProgress();
            }

            @Override
            public void onTaskFailed(int taskId, StatusCode statusCode) {
                doErrorHandle(statusCode);
                dismissProgress();
            }
        });
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            TraceLog.i();
            // Only the subscribe button is handled. It starts the booking flow and records a
            // tracking event.
            switch (v.getId()) {
                case R.id.subscribeClassButton:
                    actionSelmeLiaJrSubscribeClass();
                    TrackUtils.customTrack(MainActivity.this, "首页", "订课");
                    break;
                default:
                    break;
            }
        }
    }
}
