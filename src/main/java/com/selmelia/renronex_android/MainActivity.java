/*
 * Hosts the main screen: a toolbar with calendar and booking controls, a tab column, a content
 * container whose fragment is swapped as tabs are chosen, and floating buttons for entering the
 * next session, booking an instant session, checking in and joining a waiting list. Button clicks
 * start MobileApi requests with this activity as TaskListener, and onTaskSuccess dispatches on the
 * task id, sometimes chaining a second request (server time first, then the session plan for the
 * next hour). Flags such as isGetNextSession, isCancelNextSession and checkinClick carry the
 * intent of a click across these asynchronous replies, so each is set before its request starts. A
 * broadcast receiver registered in onResume and removed in onPause lets other code raise dialogs
 * here. checkButtonState reruns whenever progress is dismissed or content is replaced, so the
 * floating buttons follow the stored next-session state.
 */
package com.selmelia.renronex_android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsaro.IxsaRoApi;
import com.selmelia.pushserverlibrary.PushServerTool;
import com.selmelia.pushserverlibrary.wakeup.OnBootReceiver;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.base.BaseAppCompatActivity;
import com.selmelia.renronex_android.base.TabFragment;
import com.selmelia.renronex_android.freesession.FreeSessionFragment;
import com.selmelia.renronex_android.learnroom.LearnRoomFragment;
import com.selmelia.renronex_android.local_calendar.CalendarControl;
import com.selmelia.renronex_android.local_calendar.LocalCalendarEventSingleton;
import com.selmelia.renronex_android.reservation.ContractInfoSingleton;
import com.selmelia.renronex_android.reservation.InviteFriendFragment;
import com.selmelia.renronex_android.reservation.ReservationFragment;
import com.selmelia.renronex_android.reservation.TGFullCalendarFragment;
import com.selmelia.renronex_android.reservation.control.ReservationControl;
import com.selmelia.renronex_android.schedule.ScheduleFragment;
import com.selmelia.renronex_android.sessioninfo.MaterialPreviewFragment;
import com.selmelia.renronex_android.sessionroom.TutorSessionRoomActivity;
import com.selmelia.renronex_android.setting.EnvTestDialogFragment;
import com.selmelia.renronex_android.setting.SettingFragment;
import com.selmelia.renronex_android.tutorabcjr.HomePageJrFragment;
import com.selmelia.renronex_android.tutorabcjr.ReserveFragment;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selmelia.renronex_android.utils.MultiCouseUtils;
import com.selmelia.renronex_android.utils.TrackUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.selmelia.renronex_android.vocabularybank.VocabularyBankFragment;
import com.renronex.utils.SDKLog;
import com.obleno.MobileApi;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.CheckinData;
import com.obleno.common.data.ClassResultData;
import com.obleno.common.data.NextSessionData;
import com.obleno.common.data.SessionInfoData;
import com.obleno.common.data.TimeData;
import com.obleno.common.data.UserInfoData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;

/**
 * Serves as the TabFragment listener, the click handler for the four floating session buttons, and
 * the TaskListener for MobileApi calls started with this; the invite-link time check uses its own
 * anonymous listener, so that reply never reaches onTaskSuccess below.
 */
public class MainActivity extends BaseAppCompatActivity implements TabFragment.OnTabSelectedListener,View.OnClickListener,TaskListener{
    final String TAG = "MainActivity";
    private Toolbar toolbar;
    private AppSetting appSetting;
    private TutorSetting tutorSetting;
    private MainBroadcastReceiver mainBroadcastReceiver;
    private View tabFragment;
    // calendar
    private LinearLayout calendarHeaderLayout;
    private ImageView preMonthImageView;
    private TextView dateTextView;
    private ImageView nextMonthImageView;
    private View separateView;
    private Button todayButton;
    private RelativeLayout loadingRelative;
    private ImageView subscribeImage;
    private Button subscribeClassButton;
    private FrameLayout frameContent;
    private RelativeLayout relativeToolbar;
    private Animation expandAnimation;
    /**
     * Sizes recorded at the start of an expand in expandContent; the collapse animates back to
     * these same values, so a collapse depends on an earlier expand having filled them.
     */
    private int childHeight,contentHeight,contentWidth,toolbarHeight,tabWidth;
    private float childStartY;
    private MobileApi mobileApi;
    private Button enterSessionButton,sessionNowButton,checkinButton,waitingListButton;
    private boolean isInitialGetNextSession=false;
    /**
     * True when the next TimeData reply (task 37) should go on to the session-plan lookup for
     * entering a session; false when it should open the instant-session booking dialog instead.
     */
    private boolean isGetNextSession;
    /**
     * Server time from the last instant-session time reply; showRightNowReserveDone measures its
     * countdown against this value.
     */
    private TimeData timeData;
    /**
     * First holds the device clock at the moment timeData arrived, then showRightNowReserveDone
     * turns it into the milliseconds elapsed since then.
     */
    private long timeDifferent;
    private ReservationFragment reservationFragment;
    private HomePageJrFragment homePageJrFragment;
    private InviteFriendFragment inviteFriendFragment;
    private ReserveFragment reserveFragment;
    private SettingFragment settingFragment;
    /**
     * Set when the user cancels the enter-session progress; the next TimeData or session-plan
     * reply is then discarded and the flag cleared. onTaskFailed clears it as well.
     */
    private boolean isCancelNextSession=false;
    /**
     * Drives check-in state for power-session users; created at the end of onCreate, refreshed
     * through updateCheckState and stopped in onPause.
     */
    CheckinStateControl checkinStateControl;

    /**
     * Chooses the dialog for a successful check-in reply: true when the check-in button started
     * it, false when the waiting-list button did.
     */
    boolean checkinClick=true;
    /**
     * Armed by checkButtonState when the stored next session is in the check-in state;
     * checkAutoCheckIn calls checkIn only while it is true.
     */
    private boolean isAutoCheckIn =false;
    /**
     * All views are looked up before calendarInit, which sets listeners and text on them and would
     * throw on a null view. Push registration runs only for a logged-in user because it reads the
     * client serial from the stored user info.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "MainActivity onCreate");
        mobileApi = MobileApi.getInstance(this);
        setContentView(R.layout.activity_main);


        // A launch with IS_NOTIFY true (the extra defaults to false) broadcasts
        // ACTION_CLOSE_SESSION_ROOM before this screen builds its views.
        if(getIntent()!=null){
            boolean isNotify = getIntent().getBooleanExtra("IS_NOTIFY",false);
            if(isNotify){
                Log.i(TAG,"close session room");
                Intent finishSessionRoomIntent = new Intent("ACTION_CLOSE_SESSION_ROOM");
                sendBroadcast(finishSessionRoomIntent);
            }
        }

        tutorSetting=TutorSetting.getInstance(this);
        appSetting = AppSetting.getInstance(this);
        isGetNextSession=false;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        separateView = findViewById(R.id.viewSeparator);
        setSupportActionBar(toolbar);

        relativeToolbar = (RelativeLayout) findViewById(R.id.relativeToolbar);
        loadingRelative = (RelativeLayout) findViewById(R.id.loadingRelative);
        frameContent = (FrameLayout) findViewById(R.id.contentFragment);
        tabFragment = findViewById(R.id.tabFragment);

        calendarHeaderLayout = (LinearLayout) findViewById(R.id.calendarHeaderLayout);
        dateTextView = (TextView) findViewById(R.id.dateTextView);
        preMonthImageView = (ImageView) findViewById(R.id.preMonthImageView);
        nextMonthImageView = (ImageView) findViewById(R.id.nextMonthImageView);
        todayButton = (Button) findViewById(R.id.todayButton);
        subscribeImage = (ImageView) findViewById(R.id.subscribeImage);
        subscribeClassButton = (Button) findViewById(R.id.subscribeClassButton);
        enterSessionButton=(Button)findViewById(R.id.enterSessionButton);
        sessionNowButton=(Button)findViewById(R.id.sessionNowButton);
        checkinButton = (Button)findViewById(R.id.checkinButton);
        waitingListButton = (Button)findViewById(R.id.waitingListButton);

        setMaterialRippleLayout(preMonthImageView);
        setMaterialRippleLayout(nextMonthImageView);

        calendarInit();

        // Logged-out users and users whose contract is not in service get no toolbar; only
        // logged-in users are registered with the push server.
        if(!MobileApi.getInstance(this).isLogin()){
            showToolbar(false);
        }else {
            if (!appSetting.isContractInService()) {
                showToolbar(false);
            }
            //Push
            PushServerTool pushServerTool = PushServerTool.getInstance(this);
            pushServerTool.setBrandId(Integer.toString(4));
            pushServerTool.setIsStage(false); // TRUE: Stage Server, FALSE : Production
            pushServerTool.setDeviceId(tutorSetting.getDeviceId()); // Set DeviceId
            pushServerTool.setAppVersion("1.0.8");
            pushServerTool.setClientSn(tutorSetting.getUserInfo().getClientSn());

            pushServerTool.register();
        }
        enterSessionButton.setOnClickListener(this);
        sessionNowButton.setOnClickListener(this);
        checkinButton.setOnClickListener(this);
        waitingListButton.setOnClickListener(this);

        // Created last, after the views and push setup; updateCheckState, autoCheckIn and onPause
        // all use this instance.
        checkinStateControl = new CheckinStateControl(this);

    }
    /**
     * Starts an IxsaRoApi session each time the activity becomes visible; onStop ends it with
     * sessionStop.
     */
    protected void onStart() {
        super.onStart();
        IxsaRoApi.getInstance(this).sessionStart(this);

    }

    protected void onResume() {
        super.onResume();
        Log.d(TAG, "MainActivity onResume");

        // The offline alert only informs the user; the rest of onResume still runs after it.
        if(!RenroNexUtils.isInternetConnect(this)){
            showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.alertTitle),
                    getString(R.string.checkInternet),getString(R.string.iknown));
        }
        // A static flag left by the session room forces a logout and a jump to sign-in; it is
        // cleared first so the redirect happens once per setting.
        if(TutorSessionRoomActivity.needLogin){
            TutorSessionRoomActivity.needLogin=false;
            mobileApi.logout();
            startHomeSigninActivity();
        }else if(MobileApi.getInstance(this).isLogin()){
            updateCheckState();
        }
        // Registered on every resume and unregistered on every pause, so broadcasts only arrive
        // while the activity is in the foreground.
        registerMainBroadcastReceiver();
    }

    /**
     * Only power-session users have a check-in state; for others the control is never touched.
     */
    public void updateCheckState(){
        if(UserInfoData.getUserInfo(this).isPowerSession()){
            checkinStateControl.updateState();
        }
    }

    /**
     * Same power-session gate as updateCheckState, then delegates the automatic check-in to the
     * control.
     */
    public void autoCheckIn(){
        if(UserInfoData.getUserInfo(this).isPowerSession()){
            SDKLog.d(TAG,"autoCheckIn");
            checkinStateControl.autoCheckin();
        }

    }
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "MainActivity onPause");
        unregisterMainBroadcastReceiver();
        // Guards the case where onCreate did not reach the control's creation.
        if (checkinStateControl !=null)
            checkinStateControl.stop();
    }

    protected void onStop(){
        super.onStop();
        IxsaRoApi.getInstance(this).sessionStop(this);

        // Sends an explicit broadcast to OnBootReceiver each time the activity stops.
        Intent broadcastService = new Intent(this, OnBootReceiver.class);
        sendBroadcast(broadcastService);
    }


    @Override
    protected void onDestroy() {
        // Flushes the ZhugeSDK singleton with the application context before the activity is torn
        // down.
        ZhugeSDK.getInstance().flush(getApplicationContext());
        super.onDestroy();
    }

    /**
     * Most request replies end by dismissing progress, so each dismissal also refreshes the
     * floating session buttons.
     */
    @Override
    public void dismissProgress() {
        super.dismissProgress();
        checkButtonState();
    }
    /**
     * Every content swap also refreshes the floating buttons, since the new content may change
     * what the stored session state allows.
     */
    @Override
    public void replaceFragment(int container, Fragment fragment) {
        super.replaceFragment(container, fragment);
        checkButtonState();

    }


    /**
     * For power-session users, shows at most one of the instant-session, check-in and waiting-list
     * buttons, chosen from the state NextSessionData.checkState computes from stored data.
     * Session-now keeps the instant-session button, waiting-list shows the waiting-list button,
     * and check-in or any other state hides all three. A null user info or a non-power user leaves
     * the buttons untouched.
     */
    public void checkButtonState(){
        SDKLog.d("MainActivity","checkButtonState");
        if(this==null || isFinishing()) return;
        // Re-read on each call so the check uses current settings.
        tutorSetting=TutorSetting.getInstance(this);
        UserInfoData userInfoData = UserInfoData.getUserInfo(this);
        if(userInfoData!=null){
            if(userInfoData.isPowerSession()){
                // Returns early while the views are not yet bound.
                if(sessionNowButton==null){
                    return;
                }
                NextSessionData nextSessionData = new NextSessionData();
                int state=nextSessionData.checkState(this);
                SDKLog.d("MainActivity","state="+state);
                // Defaults before the state switch; every branch below sets all three visibilities
                // again.
                sessionNowButton.setVisibility(View.VISIBLE);
                checkinButton.setVisibility(View.GONE);
                waitingListButton.setVisibility(View.GONE);
                if(state==NextSessionData.STATE_SESSION_NOW){
                    sessionNowButton.setVisibility(View.VISIBLE);
                    checkinButton.setVisibility(View.GONE);
                    waitingListButton.setVisibility(View.GONE);
                }else if(state==NextSessionData.STATE_CHECK_IN){
                    sessionNowButton.setVisibility(View.GONE);
                    checkinButton.setVisibility(View.GONE);
                    waitingListButton.setVisibility(View.GONE);
                }else if(state==NextSessionData.STATE_WAITTING_LIST){
                    sessionNowButton.setVisibility(View.GONE);
                    checkinButton.setVisibility(View.GONE);
                    waitingListButton.setVisibility(View.VISIBLE);
                }else{
                    sessionNowButton.setVisibility(View.GONE);
                    checkinButton.setVisibility(View.GONE);
                    waitingListButton.setVisibility(View.GONE);
                }
                // Recomputed on every call, so moving away from the check-in state disarms auto
                // check-in, and the check-in button itself stays hidden in every branch.
                isAutoCheckIn=false;
                if(state==NextSessionData.STATE_CHECK_IN){
                    isAutoCheckIn=true;
                }

            }
        }
    }

    /**
     * With one or no back-stack entries, content from one of six main tab fragment types asks for
     * confirmation and exits through exitClick, while other content goes back normally. With a
     * deeper stack, a material preview whose toolbar or tabs are hidden gets expandContent(false)
     * called on it instead of a pop; a normally laid-out preview or any other fragment pops the
     * stack.
     */
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() <= 1) {
            Fragment fragment = findFragment();
            if (fragment != null) {
                if (fragment instanceof ReservationFragment ||
                        fragment instanceof TGFullCalendarFragment ||
                        fragment instanceof ScheduleFragment ||
                        fragment instanceof VocabularyBankFragment ||
                        fragment instanceof FreeSessionFragment ||
                        fragment instanceof SettingFragment) {
                    showConfirmDialog(R.drawable.learning_icon_tips,getString(R.string.reminder),getString(R.string.sureLeave),getString(android.R.string.ok),exitClick,getString(android.R.string.cancel));
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            Fragment fragment = findFragment();
            if (fragment instanceof MaterialPreviewFragment) {
                if (relativeToolbar.isShown() && tabFragment.isShown()) {
                    fm.popBackStack();
                } else {
                    ((MaterialPreviewFragment) fragment).expandContent(false);
                }
            } else {
                fm.popBackStack();
            }
        }
    }
    /**
     * Confirm handler of the leave dialog: closes the dialog first, then finishes the activity.
     */
    View.OnClickListener exitClick =new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            dismissAlertDialog();
            finish();
        }
    };
    /**
     * Shown by tabs that need an approved user when the stored user info is missing or not
     * approved.
     */
    private void pleaseLoginDialog() {
        showAlertDialog(R.drawable.learning_icon_tips,getString(R.string.alertTitle),getString(R.string.A00Msg01),getString(R.string.iknown));
    }
    private void bookingDemoDialog() {
        showAlertDialog(R.drawable.learning_icon_tips,getString(R.string.likeUs),getString(R.string.A00Msg02),getString(R.string.iknown));
    }
    /**
     * Shown when a tab needs a contract in service and the stored setting reports none.
     */
    private void contactDialog() {
        showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.likeUs),getString(R.string.A00Msg03),getString(R.string.iknown));
    }

    /**
     * Routes a tab id to its content. Most tabs first require user info with approve set, else
     * pleaseLoginDialog; my-class, reservation and schedule (and the home page through
     * checkApiCurrentStatus) also require an in-service contract, else contactDialog. Free session
     * needs neither, and setting and invite skip both checks. Each branch also picks one of three
     * toolbar layouts before swapping content.
     */
    @Override
    public void onTabSelected(int id,boolean isShowSubscribeClass) {
        SDKLog.i(TAG,"onTabSelected id="+id);
        // Refetched so the contract checks below read current settings.
        appSetting = AppSetting.getInstance(this);
        switch (id) {
            case R.id.tabDemoText:
                if (UserInfoData.getUserInfo(this)==null || !UserInfoData.getUserInfo(this).approve) {
                    pleaseLoginDialog();
                } else {
                        // Both branches load the same fragment; demo users additionally get the
                        // calendar header hidden.
                        if (UserInfoData.getUserInfo(this).isDemo()) {
                            calendarPartHide();
                            replaceContentFragment(FragmentFractory.getInstance().getFragment(id));
                        }else{
                            replaceContentFragment(FragmentFractory.getInstance().getFragment(id));
                    }
                }
                break;
           // The home page tab goes through checkApiCurrentStatus, which keeps one fragment
           // instance for reuse.
           case R.id.tabHomePageJr:
               checkApiCurrentStatus(id);
                break;
            case R.id.tabMyClass:
                if (UserInfoData.getUserInfo(this)==null || !UserInfoData.getUserInfo(this).approve) {
                    pleaseLoginDialog();
                } else {
                    if(appSetting.isContractInService()) {
                    // Progress and the loading overlay go up before the swap; the replaceFragment
                    // override then refreshes the floating buttons.
                    showProgress();
                    showLoadingView(true);
                    showHomePageJrToolBar();
                    replaceContentFragment(FragmentFractory.getInstance().getFragment(id));
                   }else{
                        contactDialog();
                    }

                }
                break;
            case R.id.tabReservationText:
                if (UserInfoData.getUserInfo(this)==null || !UserInfoData.getUserInfo(this).approve) {
                    pleaseLoginDialog();
                } else {
                    if(appSetting.isContractInService()) {
                        showProgress();
                        showLoadingView(true);
                        calendarPartShow();
                        // Reservation needs the calendar header, and isShowSubscribeClass is
                        // passed on to the reused ReservationFragment.
                        selectReservation(isShowSubscribeClass);
                    }else{
                        contactDialog();
                    }

                }
                break;
            case R.id.tabScheduleText:
                if (UserInfoData.getUserInfo(this)==null || !UserInfoData.getUserInfo(this).approve) {
                    pleaseLoginDialog();
                } else {
                    if(appSetting.isContractInService()) {
                    showProgress();
                    showLoadingView(true);
                    showHomePageJrToolBar();
                    replaceContentFragment(FragmentFractory.getInstance().getFragment(id));
                    }else{
                        contactDialog();
                    }
                }
                break;
            case R.id.tabVocabularyText:
                if (UserInfoData.getUserInfo(this)==null || !UserInfoData.getUserInfo(this).approve) {
                    pleaseLoginDialog();
                } else {
                    // Vocabulary needs an approved user but no contract check.
                    showProgress();
                    showLoadingView(true);
                    calendarPartHide();
                    replaceContentFragment(FragmentFractory.getInstance().getFragment(id));
                }
                break;
            // Free session is available with no login or contract check.
            case R.id.tabFreeSessionText:
                showProgress();
                calendarPartHide();
                replaceContentFragment(FragmentFractory.getInstance().getFragment(id));
                break;
            case R.id.tabSettingText:
                // Settings open as a dialog fragment rather than replacing the content.
                selectSetting();
                break;

            case R.id.tabInviteText:
                selectLearnRoom();
                break;
        }
    }

    /**
     * Applies the same login and contract gates as the other tabs, but creates the home page
     * fragment only once and reuses that instance on later selections.
     */
    private void checkApiCurrentStatus(int  Rid) {
        if (UserInfoData.getUserInfo(this)==null || !UserInfoData.getUserInfo(this).approve) {
            pleaseLoginDialog();
        } else {
            if(appSetting.isContractInService()) {
                showProgress();
                showLoadingView(true);
                if(Rid == R.id.tabHomePageJr){
                    showHomePageJrToolBar();
                }
                if(homePageJrFragment == null){
                    homePageJrFragment = (HomePageJrFragment) FragmentFractory.getInstance().getFragment(Rid);
                }
                replaceContentFragment(homePageJrFragment);
            }
            else{
                contactDialog();
            }
        }
    }

    /**
     * Called through the TabFragment listener; opens quick booking on the reservation fragment,
     * which selectReservation must already have created.
     */
    @Override
    public void onShowBook() {
       actionSubscribeClass();
    }

    /**
     * Reuses one ReservationFragment for the activity's life. The listener is set again on every
     * selection and keeps the toolbar month text in step with the calendar's displayed month.
     */
    public void selectReservation( boolean isShowSubscribeClass) {
        if (reservationFragment == null) {
            reservationFragment = new ReservationFragment();
        }
        reservationFragment.setContinueStartSubscribeClass(isShowSubscribeClass);
        reservationFragment.setListener(new ReservationFragment.Listener() {
            @Override
            public void onMonthChanged(long ms) {
                setDateTextView(ms);
            }
        });
        replaceContentFragment(reservationFragment);

    }
    /**
     * Builds a new LearnRoomFragment each time from the invitee session data held in AppSetting.
     */
    public void selectLearnRoom() {
        LearnRoomFragment learnRoomFragment=LearnRoomFragment.newInstance(appSetting.getValidInviteeSessionInfoData());
        replaceContentFragment(learnRoomFragment);
    }
    /**
     * Opens the settings dialog only when none is currently visible, so repeated taps do not stack
     * dialogs; a hidden or never-created one is replaced by a new instance.
     */
    public void selectSetting() {
        if (settingFragment == null || (settingFragment != null &&  !settingFragment.isVisible())) {
            settingFragment = SettingFragment.newInstance();
            showDialogFragment("SettingFragment", settingFragment);
        }
    }
    /**
     * Replaces the content with a newly created full calendar fragment each call.
     */
    public void testCaldroidFragment() {
        TGFullCalendarFragment caldroidFragment = new TGFullCalendarFragment();
        replaceContentFragment(caldroidFragment);
    }

    /**
     * Asks the tab column to select a tab by id with the subscribe flag; does nothing when the tab
     * container holds no TabFragment. The failed-waiting-list dialog uses it to jump to
     * reservation.
     */
    public void updateContentFragment(int id,boolean isShowSubscribeClass) {
        Fragment fragment = findTabFragment();
        if (fragment instanceof TabFragment) {
            ((TabFragment) fragment).updateContentFragment(id,isShowSubscribeClass);
        }
    }
    /**
     * Forwards to the tab column the same way; no-op when no TabFragment is present.
     */
    public void preTabSelected() {
        Fragment fragment = findTabFragment();
        if (fragment instanceof TabFragment) {
            ((TabFragment) fragment).preTabSelected();
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden toolbar frees its layout space for the content.
     */
    public void showToolbar(boolean isShow) {
        if (relativeToolbar != null) {
            relativeToolbar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Animates the content container between its normal bounds and full screen while the toolbar
     * slides up and the tab column slides left. Returns the duration in ms, or -1 without starting
     * anything while an earlier expand or collapse still runs (expandAnimation non-null). The
     * collapse branch reuses the sizes recorded by the last expand.
     */
    public long expandContent(boolean isExpand) {
        long durationTime;
        TranslateAnimation toolbarTranslateAnimation,tabTranslateAnimation;
        if (expandAnimation != null) {
            durationTime = -1;
        } else {

            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            float screenDensity = RenroNexUtils.getDensity(this);
            if (isExpand) {
                contentHeight = frameContent.getHeight();
                contentWidth = frameContent.getWidth();
                toolbarHeight = relativeToolbar.getHeight();
                tabWidth = tabFragment.getWidth();
                // Duration is 4 ms per dp of the larger gap to full screen: screen 1080x1920,
                // content 900x1600 and density 2 give max(320, 180) / 2 = 160 dp, so 640 ms, and
                // the toolbar and tab slides run for 0.8 of that, 512 ms.
                durationTime = (long) (((screenHeight - contentHeight > screenWidth - contentWidth ? screenHeight - contentHeight : screenWidth - contentWidth) / screenDensity) * 4f);
                toolbarTranslateAnimation = new TranslateAnimation(0, 0, 0, -toolbarHeight);
                toolbarTranslateAnimation.setDuration((long) (durationTime * 0.8));
                tabTranslateAnimation = new TranslateAnimation(0, -tabWidth, 0, 0);
                tabTranslateAnimation.setDuration((long) (durationTime * 0.8));
                expandAnimation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        super.applyTransformation(interpolatedTime, t);
                        // Sizes are interpolated linearly and snapped to exact end values at
                        // interpolatedTime 1 to avoid int rounding; halfway through, a height of
                        // 1600 heading for 1920 becomes 1600 + 320 * 0.5 = 1760.
                        frameContent.getLayoutParams().height = interpolatedTime == 1 ? screenHeight : (int) (contentHeight + (screenHeight - contentHeight) * interpolatedTime);
                        frameContent.getLayoutParams().width = interpolatedTime == 1 ? screenWidth : (int) (contentWidth + (screenWidth - contentWidth) * interpolatedTime);
                        relativeToolbar.getLayoutParams().height = interpolatedTime == 1 ? 0 : (int) (toolbarHeight * (1 - interpolatedTime));
                        tabFragment.getLayoutParams().width = interpolatedTime == 1 ? 0 : (int) (tabWidth * (1 - interpolatedTime));
                        tabFragment.requestLayout();
                        frameContent.requestLayout();
                    }

                    @Override
                    public boolean willChangeBounds() {
                        return true;
                    }
                };
                expandAnimation.setDuration(durationTime);
                expandAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The slides start together with the resize so the toolbar and tabs move
                        // while the content grows.
                        relativeToolbar.startAnimation(toolbarTranslateAnimation);
                        tabFragment.startAnimation(tabTranslateAnimation);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Once expanded, the toolbar and tabs are set GONE so they take no space,
                        // and clearing the field allows the next call to run.
                        relativeToolbar.setVisibility(View.GONE);
                        tabFragment.setVisibility(View.GONE);
                        expandAnimation = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                frameContent.startAnimation(expandAnimation);
            } else {
                // Collapse uses 3 ms per dp from the recorded sizes: with the numbers above, 160
                // dp gives 480 ms, and here the slides run for the full duration.
                durationTime = (long) (((screenHeight - contentHeight > screenWidth - contentWidth ? screenHeight - contentHeight : screenWidth - contentWidth) / screenDensity) * 3f);
                toolbarTranslateAnimation = new TranslateAnimation(0, 0, -toolbarHeight, 0);
                toolbarTranslateAnimation.setDuration(durationTime);
                tabTranslateAnimation = new TranslateAnimation(-tabWidth, 0, 0, 0);
                tabTranslateAnimation.setDuration(durationTime);
                expandAnimation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        super.applyTransformation(interpolatedTime, t);
                        // Reverses the expand: each size moves from its full-screen value back to
                        // the recorded one, again snapped at the end.
                        frameContent.getLayoutParams().height = interpolatedTime == 1 ? contentHeight : (int) (screenHeight - (screenHeight - contentHeight) * interpolatedTime);
                        frameContent.getLayoutParams().width = interpolatedTime == 1 ? contentWidth : (int) (screenWidth - (screenWidth - contentWidth) * interpolatedTime);
                        relativeToolbar.getLayoutParams().height = interpolatedTime == 1 ? toolbarHeight : (int) (toolbarHeight * interpolatedTime);
                        tabFragment.getLayoutParams().width = interpolatedTime == 1 ? tabWidth : (int) (tabWidth * interpolatedTime);
                        relativeToolbar.requestLayout();
                        tabFragment.requestLayout();
                        frameContent.requestLayout();
                    }

                    @Override
                    public boolean willChangeBounds() {
                        return true;
                    }
                };
                expandAnimation.setDuration(durationTime);
                expandAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Made visible before sliding back in, because the expand ended by setting
                        // them GONE.
                        relativeToolbar.setVisibility(View.VISIBLE);
                        tabFragment.setVisibility(View.VISIBLE);
                        relativeToolbar.startAnimation(toolbarTranslateAnimation);
                        tabFragment.startAnimation(tabTranslateAnimation);
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clearing the field lets the next expand or collapse start.
                        expandAnimation = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                frameContent.startAnimation(expandAnimation);
            }
        }
        return durationTime;
    }

    /**
     * Content swaps go through the overridden replaceFragment, so each one also refreshes the
     * floating buttons.
     */
    public void replaceContentFragment(Fragment fragment) {
        replaceFragment(R.id.contentFragment, fragment);
    }

    /**
     * Adds instead of replacing; addFragment is not overridden here, so no button refresh follows.
     */
    public void addContentFragment(Fragment fragment) {
        addFragment(R.id.contentFragment, fragment);
    }

    /**
     * Returns the fragment now in the content container; back handling and the tab forwarding
     * methods rely on it.
     */
    public Fragment findFragment() {
        return findFragment(R.id.contentFragment);
    }

    public Fragment findTabFragment(){return findFragment(R.id.tabFragment);}

    /**
     * Finishes this activity before starting sign-in, so it is not left in the task behind the
     * sign-in screen.
     */
    public void startHomeSigninActivity(){
        finish();
        Intent intent = new Intent(this, HomeSigninActivity.class);
        startActivity(intent);
    }

    /**
     * INVISIBLE keeps the overlay's layout space, so hiding it does not shift the other views.
     */
    public void showLoadingView(boolean isShow){
        if(loadingRelative != null){
            loadingRelative.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Dispatches on the integer KEY_OF_ACTION extra, not on the intent action, so any of the three
     * registered actions can carry any code; unknown codes, including the -1 default, are ignored.
     */
    private class MainBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int action = intent.getIntExtra("KEY_OF_ACTION", -1);
            switch (action) {
                case 17:
                    showEnvTestDialog();
                    break;
                case 21:
                    // Code 21 carries a parcelable list of instant-session reservation results.
                    ArrayList<ClassResultData> dataList = intent.getParcelableArrayListExtra("KEY_OF_ACTION_DATA");
                    showRightNowReserveDone(dataList);
                    break;
                case 23:
                    // Code 23 carries the invite link and a time in ms, compared later with server
                    // time.
                    String link = intent.getStringExtra("KEY_OF_ACTION_DATA");
                    long startTime = intent.getLongExtra("KEY_OF_ACTION_DATA_MILLISECOND", 0);
                    showInviteFriendFragment(link, startTime);
                    break;
            }
        }
    }
    /**
     * Checks the link against server time rather than the device clock: while the server's now is
     * at or before targetTime the link is opened, afterwards an expiry alert is shown. Progress is
     * dismissed after both success and failure.
     */
    private void showInviteFriendFragment(String link, long targetTime) {
        showProgress();
        mobileApi.getTime(new TaskListener() {
            @Override
            public void onTaskSuccess(int i, Object o, StatusCode statusCode) {
                // Only a reply with task id 37, cast to TimeData, is acted on; any other id just
                // dismisses progress.
                if (37 == i) {
                    TimeData timeData = (TimeData) o;
                    if (timeData.getNow() <= targetTime) {
                        // Up to KitKat the link opens in an external viewer, otherwise in a dialog fragment
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        } else {
                            InviteFriendFragment inviteFriendFragment = InviteFriendFragment.newInstance(link, targetTime);
                            showDialogFragment(inviteFriendFragment.getClass().getSimpleName(), inviteFriendFragment);
                        }
                    } else {
                        showAlertDialog(R.drawable.learning_icon_tips,getString(R.string.sorry),getString(R.string.invite_friend_over_24hr),getString(R.string.iknown));
                    }
                }
                dismissProgress();
            }
            @Override
            public void onTaskFailed(int i, StatusCode statusCode) {
                doErrorHandle(statusCode);
                dismissProgress();
            }
        });
    }
    /**
     * Reuses one receiver instance across resumes; the permission argument limits delivery to
     * senders holding this package's MAIN_BROADCAST permission.
     */
    private void registerMainBroadcastReceiver() {
        if (mainBroadcastReceiver == null) mainBroadcastReceiver = new MainBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_ENV_TEST");
        intentFilter.addAction("ACTION_UPDATE_SUBSCRIBE_FRAGMENT");
        intentFilter.addAction("ACTION_INVITE_FRIEND");
        registerReceiver(mainBroadcastReceiver, intentFilter, getPackageName() + ".permission.MAIN_BROADCAST", null);
    }
    /**
     * Pairs with the registration in onResume; called from onPause.
     */
    private void unregisterMainBroadcastReceiver() {
        unregisterReceiver(mainBroadcastReceiver);
    }
    /**
     * Offers the environment test: the first button opens EnvTestDialogFragment through
     * DetailActivity and records a tracking event, the second dismisses progress and the dialog
     * and records its own event.
     */
    private void showEnvTestDialog() {
        showProgress();
        showConfirmDialog(
                R.drawable.learning_icon_tips,
                getString(R.string.alertTitle),
                getString(R.string.subscribe_class_reserve_done_remind_testing),
                getString(R.string.test_right_now),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DetailActivity.addDetialFragment(MainActivity.this, EnvTestDialogFragment.newInstance());
                        dismissAlertDialog();
                        TrackUtils.customTrack(MainActivity.this,"测试弹框","现在测试");
                    }
                },
                getString(R.string.test_next_time),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissProgress();
                        dismissAlertDialog();
                        TrackUtils.customTrack(MainActivity.this,"测试弹框","下次测试");
                    }
                }
        );
    }
    /**
     * Reports the instant-session booking result from the first list entry only, so the list must
     * hold at least one item. Success shows a countdown dialog; failure with a custom message
     * offers a ReserveFragment dialog to book another session; any other failure shows a default
     * error.
     */
    private void showRightNowReserveDone(ArrayList<ClassResultData> classResultDataList) {
        ClassResultData classResultData = classResultDataList.get(0);
        if (classResultData.isSuccess()) {
            // Turns the stored arrival time into elapsed ms. With server now 10:00:00, start
            // 10:30:00 and 20 s since timeData arrived, the countdown is 1,800,000 − 20,000 =
            // 1,780,000 ms. It relies on the instant-session branch of onTaskSuccess having set
            // timeData and timeDifferent.
            timeDifferent=System.currentTimeMillis()-timeDifferent;
            String message = String.format(getString(R.string.sessionNowTime), CalendarUtils.getMMddHHmmstr(this, classResultData.getStartTime()));
            showAlertDialogWithCountdown(R.drawable.learning_icon_tips,
                    getString(R.string.sessionNowInfo),
                    message,
                    classResultData.getStartTime() - timeData.getNow()-timeDifferent,
                    getString(R.string.confirm)
            );
        } else if (!TextUtils.isEmpty(classResultData.getCustomMsg())) {
            showConfirmDialog(R.drawable.learning_icon_tips,
                    getString(R.string.subscribe_class_result_reserve_failed),
                    classResultData.getCustomMsg(),
                    getString(R.string.bookSession),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ReserveFragment reserveFragment = new ReserveFragment();
                            // Style 0 with the light no-action-bar device theme, the same setup
                            // startSubscribeClassFragment uses for its reserve dialog.
                            reserveFragment.setStyle(0, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
                            showDialogFragment("reserveFragment", reserveFragment);
                            dismissAlertDialog();
                        }
                    },
                    getString(R.string.cancel));
        } else {
            showAlertDialog(R.drawable.learning_icon_tips,
                    getString(R.string.subscribe_class_result_reserve_failed),
                    getString(R.string.code_default),
                    getString(R.string.iknown)
            );
        }
    }

    /**
     * Loads events from the local calendar account from now onward and refreshes the reservation
     * calendar only when the callback reports true; hiding clears the singleton's data and
     * refreshes at once. Both paths need reservationFragment to exist already.
     */
    public void showLocalCalendarEvents(boolean isShow) {
        if (isShow) {
            LocalCalendarEventSingleton.getSingleton().parseLocalCalendarEvents(this, appSetting.getLocalCalendarAccountName(), CalendarUtils.getNowTime(), new CalendarControl.Listener() {
                @Override
                public void onResult(Object object) {
                    if ((Boolean) object) {
                        reservationFragment.forceRefreshCalendarView();
                    }
                }
            });
        } else {
            LocalCalendarEventSingleton.getSingleton().clearData();
            reservationFragment.forceRefreshCalendarView();
        }
    }

    /**
     * Enter-session looks up the current session plan, session-now books an instant session after
     * three eligibility checks, and check-in and waiting-list both call checkIn, differing only in
     * checkinClick.
     */
    @Override
    public void onClick(View v) {
        if(v==enterSessionButton){
            // A cancelable progress: cancelling sets isCancelNextSession and stops pending
            // MobileApi work with shutdownNow, and the flag makes the next reply be dropped.
            showProgress(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isCancelNextSession=true;
                    mobileApi.shutdownNow();
                }
            });
            // Set before getTime so the TimeData reply continues into the session-plan lookup.
            isGetNextSession=true;
            mobileApi.getTime(this);
        }else if(v==sessionNowButton){
            // Checks run in order (contract in service, level above zero, DCGS level test
            // complete); the first that fails shows its message and no booking starts.
            if(!ContractInfoSingleton.getSingleton().isContractInService()){
                //user contract
                showAlertDialog(R.drawable.learning_icon_tips,getString(R.string.reminder),getString(R.string.error_user_contract),getString(R.string.iknown));
            }else if(UserInfoData.getUserInfo(this).getLevel()<=0){
                //user level
                showAlertDialog(R.drawable.learning_icon_tips,getString(R.string.reminder),getString(R.string.error_user_level),getString(R.string.iknown));
            }else if(!DCGSLevelTestControl.build(this).getDCGSComplete()){
                //dcgs
                DCGSLevelTestControl.build(this).showDCGSWrongMsg();
            }else{
                subscribeRightNowClass();
            }
        }else if(v==checkinButton){
            // Marks the request as a plain check-in for the reply's dialog choice.
            checkinClick=true;
            showProgress();
            checkIn();
        }else if(v==waitingListButton){
            // Marks the request as a waiting-list join; it uses the same checkin call.
            checkinClick=false;
            showProgress();
            checkIn();
        }
    }

    /**
     * Clears isGetNextSession so the TimeData reply opens the instant-session confirm dialog
     * instead of the plan lookup.
     */
    private void subscribeRightNowClass(){
        showProgress();
        isGetNextSession=false;
        mobileApi.getTime(this);
    }

    /**
     * Checks in to the session serial stored by the last next-session reply (task 38); the result
     * arrives as task 40.
     */
    private void checkIn(){
        NextSessionData nextSessionData =  new NextSessionData();
        nextSessionData.read(this);
        mobileApi.checkin(this,nextSessionData.getSessionSn());
    }

    @Override
    public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
        switch(taskId) {
            // TimeData reply; one id serves both the enter-session lookup and the instant-session
            // booking, told apart by isGetNextSession.
            case 37:
                if(isGetNextSession){
                    TimeData timeData = (TimeData) result;
                    if(isCancelNextSession) {
                        dismissProgress();
                        isCancelNextSession = false;
                        break;
                    }
                    long startTime = timeData.getNow();
                    // The plan window is one hour from server now: 60 * 60 * 1000 = 3,600,000 ms.
                    long endTime =startTime+60*60*1000;
                    mobileApi.getSessionGetPlan(this,startTime,endTime);
                    break;
                }else{
                    dismissProgress();
                    // Kept in the field, together with the device time of arrival, for the
                    // countdown in showRightNowReserveDone.
                    timeData = (TimeData) result;
                    timeDifferent=System.currentTimeMillis();
                    String message = String.format(getString(R.string.sessionNowTime), CalendarUtils.getMMddHHmmstr(this, timeData.getInstantSessionTime()));
                    // The countdown runs from server now to the offered instant session time;
                    // confirming starts the reservation through ReservationControl for that start
                    // time.
                    showConfirmDialogWithCountdown(R.drawable.learning_icon_tips,
                            getString(R.string.sessionNowInfo),
                            message,
                            getString(R.string.sureBook),
                            timeData.getInstantSessionTime()-timeData.getNow(),
                            getString(R.string.confirm),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ReservationControl  reservationControl= new ReservationControl(MainActivity.this);
                                    reservationControl.startReserveRightNowClassAction(timeData.getInstantSessionTime());
                                    dismissAlertDialog();
                                }
                            },
                            getString(R.string.cancel)
                    );
                    break;
                }
            // List of SessionInfoData for the plan window; an empty list or a first entry without
            // a session serial both mean there is no session to enter.
            case 21:
                ArrayList<SessionInfoData> listSessionInfo = (ArrayList<SessionInfoData>) result;
                if(isCancelNextSession) {
                    dismissProgress();
                    isCancelNextSession = false;
                    break;
                }
                if(listSessionInfo.size()==0){
                    dismissProgress();
                    showAlertDialog(R.drawable.learning_icon_tips,getString(R.string.alertTitle),
                            getString(R.string.noNextSession),getString(R.string.iknown));
                    break;
                }
                SessionInfoData sessionInfoData = listSessionInfo.get(0);
                if(sessionInfoData.getSessionSn()==null){
                    dismissProgress();
                    showAlertDialog(R.drawable.learning_icon_tips,getString(R.string.alertTitle),
                            getString(R.string.noNextSession),getString(R.string.iknown));
                    break;
                }
                SessionInfoControl sessionInfoControl = new SessionInfoControl(this);
                // Routes by the first session's status: 1 opens the session info page by serial, 2
                // the in-class info page, and 0 one of two out-of-one-hour pages depending on
                // whether the session type is a lobby class; other status values navigate nowhere.
                if(1 == sessionInfoData.getStatus()) {
                    sessionInfoControl.enterSessionInfoPage(sessionInfoData.getSessionSn());
                }else if(2 == sessionInfoData.getStatus()) {
                    sessionInfoControl.enterSessionByClassingInfoPage(sessionInfoData);
                }else if(sessionInfoData.getStatus() == 0){
                    if(RenroNexUtils.isLobbyClassSessionType(sessionInfoData.getSessionType())) {
                        sessionInfoControl.enterSessionInfoPageOutOneHoursForClass(sessionInfoData);
                    }else {
                        sessionInfoControl.enterSessionInfoPageOutOneHours(sessionInfoData);
                    }
                }
                break;
            // Stores only the first next session, then recomputes the buttons from it before
            // dismissing progress.
            case 38:
                SDKLog.d("MainActivity","MainActivity TASK_GET_NEXT_SESSION");
                ArrayList<NextSessionData> nextSessionDataList=(ArrayList<NextSessionData>)result;
                if(nextSessionDataList.size()>0) {
                    nextSessionDataList.get(0).save(this);
                }
                checkButtonState();
                dismissProgress();
                break;
            case 40:
                SDKLog.d("MainActivity","MainActivity TASK_CHECK_IN");
                CheckinData checkinData= (CheckinData)result;
                // checkInStatus 1 counts as success; checkinClick then picks between the plain
                // check-in message and the waiting-list success dialog.
                if(checkinData.checkInStatus==1){
                    if(checkinClick) {
                        showAlertDialog(R.drawable.learning_icon_tips,
                                getString(R.string.checkinSusses),
                                getString(R.string.checkinSussesText),
                                getString(R.string.iknown));
                    }else{
                        NextSessionData nextSessionData=new NextSessionData();
                        nextSessionData.read(this);
                        String message = String.format(getString(R.string.sessionNowTime), CalendarUtils.getMMddHHmmstr(this, nextSessionData.getSessionBeginTime()));
                        // This countdown uses the device clock, not server time, against the
                        // stored session begin time; its preview button reruns the enter-session
                        // lookup.
                        showConfirmDialogWithCountdown(R.drawable.learning_icon_tips,
                                getString(R.string.subscribe_class_result_reserve_success),
                                message,
                                getString(R.string.waitingListSussesText),
                                nextSessionData.getSessionBeginTime()-System.currentTimeMillis(),
                                getString(R.string.reserve_can_preview),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showProgress();
                                        isGetNextSession=true;
                                        mobileApi.getTime(MainActivity.this);
                                        dismissAlertDialog();
                                    }
                                },
                                getString(R.string.iknown)
                        );
                    }
                }else{
                    // On failure the user can jump to the reservation tab with booking requested,
                    // or close the dialog.
                    showConfirmDialog(R.drawable.learning_icon_tips,
                            getString(R.string.sorry),
                            getString(R.string.waitingListFailedText),
                            getString(R.string.bookSession),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    updateContentFragment(R.id.tabReservationText,true);
                                    dismissAlertDialog();
                                }
                            },
                            getString(R.string.close)
                    );
                }
                dismissProgress();
                // Refreshes the power-session check-in state after every check-in reply, success
                // or not.
                updateCheckState();
                break;
        }
    }

    /**
     * Clears the cancel flag so a failed request does not cause the next reply to be dropped, then
     * hands the status to doErrorHandle.
     */
    @Override
    public void onTaskFailed(int taskId, StatusCode statusCode) {
        isCancelNextSession=false;
        doErrorHandle(statusCode);
    }

    /**
     * Sets the local calendar title prefix, fills in a default account name, starts the event
     * range today, wires the header and subscribe clicks, shows today's month and applies the home
     * toolbar layout. It needs the views looked up in onCreate to be non-null.
     */
    private void calendarInit() {
        appSetting.setLocalCalendarTitlePrefix(getString(R.string.local_calendar_title_prefix));
        // A saved account name is kept; only an empty one falls back to the app name.
        if (TextUtils.isEmpty(appSetting.getLocalCalendarAccountName())) {
            appSetting.setLocalCalendarAccountName(getString(R.string.appName));
        }
        LocalCalendarEventSingleton.getSingleton().setStartDateMS(CalendarUtils.getTodayDate().getTime());
        ClickListener clickListener = new ClickListener();
        preMonthImageView.setOnClickListener(clickListener);
        nextMonthImageView.setOnClickListener(clickListener);
        todayButton.setOnClickListener(clickListener);
        subscribeClassButton.setOnClickListener(clickListener);
        setDateTextView(CalendarUtils.getTodayDate().getTime());
        showHomePageJrToolBar();
    }
    /**
     * Month text for the header, fed by the reservation fragment's month-change listener.
     */
    private void setDateTextView(long ms) {
        dateTextView.setText(CalendarUtils.getyyyyMstr(this, ms));
    }
    /**
     * Reservation layout: calendar header and subscribe button visible, separator gone.
     */
    private void calendarPartShow()
    {
        if (calendarHeaderLayout != null) {
            calendarHeaderLayout.setVisibility(View.VISIBLE);
        }
        if (subscribeClassButton != null) {
            subscribeImage.setVisibility(View.VISIBLE);
            subscribeClassButton.setVisibility(View.VISIBLE);
            // Binds a fresh ClickListener each time; it behaves the same as the one set in
            // calendarInit.
            subscribeClassButton.setOnClickListener(new ClickListener());
        }
        if (separateView != null) {
            separateView.setVisibility(View.GONE);
        }
        if (toolbar != null) {
            // All three toolbar layouts give the toolbar a 70 dp height and the same background;
            // only the visibility of header, subscribe button and separator differs.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) RenroNexUtils.convertDpToPixel(70, this));
            toolbar.setLayoutParams(params);
            toolbar.setBackgroundColor(getResources().getColor(R.color.gray_fa));
            frameContent.requestLayout();
        }

    }
    /**
     * Layout for tabs without booking: header and subscribe button hidden, separator shown.
     */
    private void calendarPartHide()
    {
        if (calendarHeaderLayout != null) {
            calendarHeaderLayout.setVisibility(View.GONE);
        }
        if (subscribeClassButton != null) {
            subscribeImage.setVisibility(View.GONE);
            subscribeClassButton.setVisibility(View.GONE);
        }
        if (separateView != null) {
            separateView.setVisibility(View.VISIBLE);
        }
        if (toolbar != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) RenroNexUtils.convertDpToPixel(70, this));
            toolbar.setLayoutParams(params);
            toolbar.setBackgroundColor(getResources().getColor(R.color.gray_fa));
            frameContent.requestLayout();
        }
    }

    /**
     * Handles the calendar header and subscribe button. The month and today buttons act on
     * reservationFragment, which selectReservation creates, so they assume the reservation tab has
     * been opened.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.preMonthImageView:
                    reservationFragment.preMonth();
                    break;
                case R.id.nextMonthImageView:
                    reservationFragment.nextMonth();
                    break;
                case R.id.todayButton:
                    reservationFragment.calendarMoveToDate(CalendarUtils.getTodayDate());
                    break;
                case R.id.subscribeClassButton:
                    actionSelmeLiaJrSubscribeClass();
                    // Records a tracking event for the subscribe tap after starting the booking
                    // flow.
                    TrackUtils.customTrack(MainActivity.this,"首页","订课");
                    break;
            }
        }
    }

    /**
     * startSubscribeClassFragment runs only when MultiCouseUtils calls onAction back.
     */
    public void actionSelmeLiaJrSubscribeClass() {
        MultiCouseUtils.actionSelmeLiaJrSubscribeClass(MainActivity.this, new MultiCouseUtils.OnCallBack() {
            @Override
            public void onAction() {
                {
                    startSubscribeClassFragment();
                }
            }
        });
    }

    /**
     * Prefers the home page fragment's own booking flow while it is attached; otherwise shows a
     * ReserveFragment dialog, skipping it when one is already added so taps do not stack dialogs.
     */
    private void startSubscribeClassFragment(){
        if(homePageJrFragment != null && homePageJrFragment.isAdded()){
            homePageJrFragment.startSubscribeClass();
        }else {
            if(reserveFragment == null || !reserveFragment.isAdded()){
                reserveFragment = new ReserveFragment();
                reserveFragment.setStyle(0, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
                showDialogFragment("reserveFragment",reserveFragment);
            }
        }
    }
    /**
     * Starts booking on the reservation fragment at the quick booking date from CalendarUtils.
     */
    private void actionSubscribeClass() {
        reservationFragment.startSubscribeClass(CalendarUtils.getQuickBookingDate().getTime());
    }

    /**
     * Home layout: subscribe button shown without the calendar header or separator; used by
     * calendarInit and the home, my-class and schedule tabs.
     */
    private void showHomePageJrToolBar(){
        if (calendarHeaderLayout != null) {
            calendarHeaderLayout.setVisibility(View.GONE);
        }
        if (subscribeClassButton != null) {
            subscribeImage.setVisibility(View.VISIBLE);
            subscribeClassButton.setVisibility(View.VISIBLE);
        }
        if (separateView != null) {
            separateView.setVisibility(View.GONE);
        }
        if (toolbar != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) RenroNexUtils.convertDpToPixel(70, this));
            toolbar.setLayoutParams(params);
            toolbar.setBackgroundColor(getResources().getColor(R.color.gray_fa));
            frameContent.requestLayout();
        }
    }

    /**
     * Runs checkIn only when the last checkButtonState found the check-in state; the task 40 reply
     * then uses whatever value checkinClick last held.
     */
    public void checkAutoCheckIn(){
        if(isAutoCheckIn) checkIn();
    }


}
