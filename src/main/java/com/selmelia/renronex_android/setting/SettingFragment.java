/*
 * Settings screen for class reminders, account, app version, language and a hidden developer
 * entry, shown as a full-screen fragment. onCreate gets the shared AppSetting, TutorSetting and
 * MobileApi singletons and registers a push listener. onCreateView binds the views, hides sections
 * based on login and contract state, loads the switch states and wires every listener. Flipping a
 * reminder switch writes the flag to AppSetting and asks PushManager to update that channel; the
 * listener's result reaches onChannelUpdated, which persists on success and resyncs the switch.
 * The language page is a ViewSwitcher pane holding a child ChangeLanguageFragment, whose choice is
 * applied by the complete button and followed by an app restart.
 */
package com.selmelia.renronex_android.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.kyleduo.switchbutton.SwitchButton;
import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.business.module.startup.EffectiveContractUtils;
import com.selmelia.getuilibrary.PushManager;
import com.selmelia.getuilibrary.ipush.IUpdateRemindClassListener;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.base.BaseAppCompatActivity;
import com.selmelia.renronex_android.base.BaseFullScreenFragment;
import com.selmelia.renronex_android.base.TutorApp;
import com.selmelia.renronex_android.reservation.ContractInfoSingleton;
import com.selmelia.renronex_android.sessionroom.LorviDorTestActivity;
import com.selmelia.renronex_android.setting.dao.OnUserSelectLanguageInterface;
import com.ralbevo.androidcore.utils.CoreManager;
import com.selmelia.renronex_android.utils.ChannelUtil;
import com.selmelia.renronex_android.utils.NoDoubleClickUtils;
import com.selmelia.renronex_android.utils.TrackUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.MobileApi;
import com.obleno.common.TutorSetting;
import com.view.DoubleClickRelativeLayout;
import com.ralbevo.androidcore.apisdk.http.Entry;
import com.ralbevo.androidcore.apisdk.net.UserTransferTool;
import com.ralbevo.androidcore.apisdk.net.retrofit.HostManager;
import com.ralbevo.androidcore.utils.TraceLog;
import com.ralbevo.core.common.LangSetting;
import com.ralbevo.track.utils.TSharedPreferencesUtils;
import com.selvilia.view.login.LoginActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as the listener for its own reminder switches, its clickable rows, the version row's double
 * tap and the child language page's completion callback, so each handler below branches on which
 * view or event arrived.
 */
public class SettingFragment extends BaseFullScreenFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, DoubleClickRelativeLayout.OnDoubleClickListener,OnUserSelectLanguageInterface {
    public static final String TAG = "SettingFragment";
    /**
     * Action string that TestStatusReceiver's IntentFilter matches in onStart.
     */
    public static final String TEST_STATUS_ACTION = "TEST_STATUS_ACTION";

    private TutorSetting tutorSetting;
    private AppSetting appSetting;

    private MobileApi mobileApi;
    private SwitchButton switchFiveHour, switchOneHour, switchFifteenMin,
            switchSixtyFiveMin;
    private TextView aboutTextView;
    private RelativeLayout relativeSelmeLiaJr, relativeLogout,
            relativeSixtyFiveMin,relativeLanguageSetting,languageRL;
    private View viewSixtyFiveMin; // relativeSixtyFiveMinNotify view bottom line
    private TestStatusReceiver testStatusReceiver;
    private TextView textFiveHour, textOneHour, textFifteenMin,
            textSixtyFiveMin, textAppVersion,textAccountInfo;
    private BaseAppCompatActivity baseAppCompatActivity;
    private DoubleClickRelativeLayout dr_version;
    private LinearLayout linearNotification, linearAccount;
    private AudioManager audioManager;
    private ImageView closeImage, backIV;
    private String userSelectedLanguage;
    private TextView completeTV,titleText;
    private ViewSwitcher viewSwitcher;
    private ChangeLanguageFragment mChangeLanguageFragment;
    private View relativeSession;
    /**
     * SharedPreferences key for the developer-mode flag, read by setDevMode and toggled by the
     * five-tap gesture on the account text.
     */
    private final String DEV_MODE = "DEV_MODE";

    /**
     * The arguments Bundle is empty; the fragment takes no parameters.
     */
    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public SettingFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a BaseAppCompatActivity host is kept here; logoutClick passes this field to
        // LoginActivity.goToLogin, so under any other host it stays null.
        if (activity instanceof BaseAppCompatActivity) {
            baseAppCompatActivity = (BaseAppCompatActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mobileApi = MobileApi.getInstance(getActivity());
        appSetting = AppSetting.getInstance(getActivity());
        tutorSetting = TutorSetting.getInstance(getActivity());

        // The listener is set on the PushManager singleton, and each channel key with its result
        // flag from a successful update is forwarded to onChannelUpdated.
        PushManager.getInstance().setUpdateRemindClassListener(new IUpdateRemindClassListener() {
            @Override
            public void onUpdateSuccess(HashMap<String, Boolean> channelList) {
                Iterator<Map.Entry<String, Boolean>> iter = channelList.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Boolean> entry = iter.next();
                    String key = entry.getKey();
                    Boolean val = entry.getValue();
                    onChannelUpdated(key, val);
                }
            }

            @Override
            public void onUpdateFailed(Entry.Status status) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View parentView = inflater.inflate(R.layout.fragment_setting_main, container, false);
        closeImage = (ImageView) parentView.findViewById(R.id.closeImage);
        linearNotification = (LinearLayout) parentView.findViewById(R.id.linearNotification);
        textFiveHour = (TextView) parentView.findViewById(R.id.textFiveHourNotify);
        textOneHour = (TextView) parentView.findViewById(R.id.textOneHourNotify);
        textFifteenMin = (TextView) parentView.findViewById(R.id.textFifteenMinNotify);
        textSixtyFiveMin = (TextView) parentView.findViewById(R.id.textSixtyFiveMinNotify);
        switchFiveHour = (SwitchButton) parentView.findViewById(R.id.switchFiveHourNotify);
        switchOneHour = (SwitchButton) parentView.findViewById(R.id.switchOneHourNotify);
        switchFifteenMin = (SwitchButton) parentView.findViewById(R.id.switchFifteenMinNotify);
        relativeSixtyFiveMin = (RelativeLayout) parentView
                .findViewById(R.id.relativeSixtyFiveMinNotify);
        switchSixtyFiveMin = (SwitchButton) parentView
                .findViewById(R.id.switchSixtyFiveMinNotify);
        viewSixtyFiveMin = parentView
                .findViewById(R.id.viewSixtyFiveMinNotify);
        relativeSelmeLiaJr = (RelativeLayout) parentView.findViewById(R.id.relativeSelmeLiaJr);
        relativeLanguageSetting = (RelativeLayout) parentView.findViewById(R.id.relativeLanguageSetting);
        languageRL = (RelativeLayout) parentView.findViewById(R.id.rl_language);
        completeTV = (TextView) parentView.findViewById(R.id.tv_complete);
        titleText = (TextView) parentView.findViewById(R.id.titleText);
        backIV = (ImageView) parentView.findViewById(R.id.iv_back);
        viewSwitcher = (ViewSwitcher) parentView.findViewById(R.id.viewSwitch);
        dr_version = (DoubleClickRelativeLayout) parentView.findViewById(R.id.dr_version);
        textAppVersion = (TextView) parentView.findViewById(R.id.textAppVersion);
        textAccountInfo = (TextView) parentView.findViewById(R.id.textAccountInfo);
        linearAccount = (LinearLayout) parentView.findViewById(R.id.linearAccount);
        relativeLogout = (RelativeLayout) parentView.findViewById(R.id.relativeLogout);
        relativeSession = parentView.findViewById(R.id.relativeSession);

        // Logged out hides both the notification and account sections; logged in without an
        // in-service contract hides only notifications; an in-service contract whose effective
        // data reports no power session hides just the 65-minute row and its divider.
        if (UserDataUtils.isLogin()) {
            if (ContractInfoSingleton.getSingleton().isContractInService()) {
                if (EffectiveContractUtils.getEffectiveContractData() != null && !EffectiveContractUtils.getEffectiveContractData().getPowerSession()) {
                    relativeSixtyFiveMin.setVisibility(View.GONE);
                    viewSixtyFiveMin.setVisibility(View.GONE);
                }
            } else {
                linearNotification.setVisibility(View.GONE);
            }

            // The account label is filled only when user info is stored; otherwise it keeps its
            // layout text.
            if (tutorSetting.getUserInfo() != null) {
                textAccountInfo.setText(tutorSetting.getUserInfo().getAccount());
            }
        } else {
            linearNotification.setVisibility(View.GONE);
            linearAccount.setVisibility(View.GONE);
        }

        // Switches are set to their saved values before the change listeners are attached, so this
        // initial setChecked does not reach onCheckedChanged and send push channel updates.
        setNotifySetting();
        switchFiveHour.setOnCheckedChangeListener(this);
        switchOneHour.setOnCheckedChangeListener(this);
        switchFifteenMin.setOnCheckedChangeListener(this);
        switchSixtyFiveMin.setOnCheckedChangeListener(this);
        dr_version.setOnDoubleClickListener(this);
        relativeLanguageSetting.setOnClickListener(this);
        textAccountInfo.setOnClickListener(this);

        String versionName = RenroNexUtils.getAppVersion(getActivity());

        // Host types 2, 3 and 4 append a label to the version text; any other type shows the bare
        // version, e.g. type 3 with version "5.1" shows "5.1 stage".
        switch (HostManager.getInstance().getHostType()) {
            case 2:
                versionName = versionName + " mobresource";
                break;
            case 3:
                versionName = versionName + " stage";
                break;
            case 4:
                versionName = versionName + " mobresource_test";
                break;
        }

        textAppVersion.setText(versionName);
        aboutTextView = (TextView) parentView.findViewById(R.id.aboutTextView);


        getBaseAppCompatActivity().setMaterialRippleLayout(relativeSelmeLiaJr);
        getBaseAppCompatActivity().setMaterialRippleLayout(relativeLogout);
        if (!"com.selmelia.new.tutormobilejr".equals(TutorApp.getInstance().getAppInitInfo().applicationId)) {
            getBaseAppCompatActivity().setMaterialRippleLayout(relativeLanguageSetting);
        }
        relativeLanguageSetting.setOnClickListener(this);
        backIV.setOnClickListener(this);
        completeTV.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        relativeSelmeLiaJr.setOnClickListener(this);
        relativeLogout.setOnClickListener(this);
        relativeSession.setOnClickListener(this);
        if ("com.selmelia.new.tutormobilejr".equals(TutorApp.getInstance().getAppInitInfo().applicationId)) {
            relativeLanguageSetting.setVisibility(View.GONE);
        } else {
            relativeLanguageSetting.setVisibility(View.VISIBLE);
        }
        // Applies the stored developer-mode flag to the hidden session row on every view creation.
        setDevMode();
        return parentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new receiver is registered on the host activity each time the fragment starts;
        // onDestroy unregisters the instance held in this field.
        testStatusReceiver = new TestStatusReceiver();
        IntentFilter intentFilter = new IntentFilter(TEST_STATUS_ACTION);
        getActivity().registerReceiver(testStatusReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters through getActivity(), so the receiver must still be registered on the same
        // host activity at this point.
        getActivity().unregisterReceiver(testStatusReceiver);
    }

    private void setNotifySetting() {
        // Enabled reminders get black labels and disabled ones light grey; onChannelUpdated
        // repeats this mapping after each channel result.
        textFiveHour.setTextColor(appSetting.isNotifyFiveHour() ? Color
                .BLACK : Color.parseColor("#C7C7CB"));
        textOneHour.setTextColor(appSetting.isNotifyOneHour() ? Color
                .BLACK : Color.parseColor("#C7C7CB"));
        textFifteenMin.setTextColor(appSetting.isNotifyFifteenMin() ? Color
                .BLACK : Color.parseColor("#C7C7CB"));
        textSixtyFiveMin.setTextColor(appSetting.isNotifySixtyFiveMin() ? Color
                .BLACK : Color.parseColor("#C7C7CB"));

        switchFiveHour.setChecked(appSetting.isNotifyFiveHour());
        switchOneHour.setChecked(appSetting.isNotifyOneHour());
        switchFifteenMin.setChecked(appSetting.isNotifyFifteenMin());
        switchSixtyFiveMin.setChecked(appSetting.isNotifySixtyFiveMin());
    }

    // Get通知後頻道更新
    public void onChannelUpdated(String channelKey, boolean isSuccessed) {
        // Results are applied only while the fragment is attached and the host shows its progress
        // indicator; anything arriving otherwise is ignored. The key is compared with each
        // reminder's channel key in turn and at most one branch runs.
        if (isAdded() && getBaseAppCompatActivity().isProgressShowing()) {
            if (channelKey.equals(appSetting.getChannelKeyFiveHour())) {
                // On success the current switch position becomes the stored flag and is written by
                // saveData; in every case the switch and its label are then redrawn from
                // AppSetting.
                if (isSuccessed) {
                    appSetting
                            .setNotifyFiveHour(switchFiveHour.isChecked());
                    appSetting.saveData();
                }

                // setChecked here fires onCheckedChanged again only if the position actually
                // differs from the stored flag.
                switchFiveHour.setChecked(appSetting.isNotifyFiveHour());
                textFiveHour.setTextColor(appSetting.isNotifyFiveHour() ? Color
                        .BLACK : Color.parseColor("#C7C7CB"));
            } else if (channelKey.equals(appSetting.getChannelKeyOneHour())) {
                if (isSuccessed) {
                    appSetting.setNotifyOneHour(switchOneHour.isChecked());
                    appSetting.saveData();
                }

                switchOneHour.setChecked(appSetting.isNotifyOneHour());
                textOneHour.setTextColor(appSetting.isNotifyOneHour() ? Color
                        .BLACK : Color.parseColor("#C7C7CB"));
            } else if (channelKey.equals(appSetting.getChannelKeyFifteenMin())) {
                if (isSuccessed) {
                    appSetting.setNotifyFifteenMin(switchFifteenMin
                            .isChecked());
                    appSetting.saveData();
                }

                switchFifteenMin.setChecked(appSetting.isNotifyFifteenMin());
                textFifteenMin.setTextColor(appSetting.isNotifyFifteenMin() ? Color
                        .BLACK : Color.parseColor("#C7C7CB"));
            } else if (channelKey.equals(appSetting.getChannelKeySixtyFiveMin())) {
                if (isSuccessed) {
                    appSetting.setNotifySixtyFiveMin(switchSixtyFiveMin
                            .isChecked());
                    appSetting.saveData();
                }

                switchSixtyFiveMin.setChecked(appSetting
                        .isNotifySixtyFiveMin());
                textSixtyFiveMin
                        .setTextColor(appSetting.isNotifySixtyFiveMin() ? Color
                                .BLACK : Color.parseColor("#C7C7CB"));
            }
        }
    }

    /**
     * 获取点击事件
     */
    private long[] mHits = new long[5];

    /**
     * Double tapping the version row toasts the version code and the build channel, formatted
     * through the appVersionCode string resource.
     */
    @Override
    public void onDoubleClick(View view) {
        String versionName = String.format(getString(R.string.appVersionCode),
                RenroNexUtils.getAppVersionCode(getActivity()),
                ChannelUtil.getChannel(getActivity(),
                        ChannelUtil.getChannelName(getActivity())));
        Toast.makeText(getActivity(), versionName, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void complete(String userSelectedLanguage) {
        this.userSelectedLanguage = userSelectedLanguage;
    }

    private class TestStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving after the fragment is detached are dropped before any further
            // handling.
            if (!isAdded()) {
                return;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the in-memory AppSetting flag changes here, without saveData; persistence happens
        // in onChannelUpdated when the push update reports success. Each branch also records a
        // tracking event with the new state.
        if (buttonView == switchOneHour) {
            appSetting.setNotifyOneHour(isChecked);
            PushManager.getInstance().updateAllChannel(appSetting.getChannelKeyOneHour(), isChecked);
            TrackUtils.customTrack(SettingFragment.this.getActivity(), "设置", "上课前1小时提醒", isChecked ? "开" : "关");
        } else if (buttonView == switchFifteenMin) {
            appSetting.setNotifyFifteenMin(isChecked);
            PushManager.getInstance().updateAllChannel(appSetting.getChannelKeyFifteenMin(), isChecked);
            TrackUtils.customTrack(SettingFragment.this.getActivity(), "设置", "上课前15分钟提醒", isChecked ? "开" : "关");
        } else if (buttonView == switchSixtyFiveMin) {
            appSetting.setNotifySixtyFiveMin(isChecked);
            PushManager.getInstance().updateAllChannel(appSetting.getChannelKeySixtyFiveMin(), isChecked);
            TrackUtils.customTrack(SettingFragment.this.getActivity(), "设置", "上课前65分钟提醒", isChecked ? "开" : "关");
        } else if (buttonView == switchFiveHour) {
            appSetting.setNotifyFiveHour(isChecked);
            PushManager.getInstance().updateAllChannel(appSetting.getChannelKeyFiveHour(), isChecked);
            TrackUtils.customTrack(SettingFragment.this.getActivity(), "设置", "上课前5小时提醒", isChecked ? "开" : "关");
        }
    }

    private void startTestVoice() {

    }

    /**
     * Run as the confirm action of the logout dialog; it unregisters the push token, zeroes the
     * ACROSS_YEARS_DAY setting, clears app, API, transfer and user data, logs the resulting client
     * status and finally opens the login screen.
     */
    View.OnClickListener logoutClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PushManager.getInstance().unRegisterClientToken(0);
            TutorSetting.getInstance(getContext()).save("ACROSS_YEARS_DAY", 0l);
            appSetting.logout();
            mobileApi.logout();
            UserTransferTool.clear();
            UserDataUtils.Companion.clear();
            TraceLog.i("UserDataUtils.getClientStatus():" + UserDataUtils.getClientStatus());

            LoginActivity.goToLogin(baseAppCompatActivity);
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked view with each stored field by identity, so a view
        // not matched below is ignored.
        TraceLog.i();
        if (v == closeImage) {
            TrackUtils.customTrack(SettingFragment.this.getActivity(), "设置", "关闭");
            dismissDialogFragmentAnimation();
        } else if (v == relativeLogout) {
            TrackUtils.customTrack(SettingFragment.this.getActivity(), "设置", "退出");
            // Logout is not immediate; it runs only if the user confirms the dialog, which invokes
            // logoutClick.
            getBaseAppCompatActivity().showConfirmDialog(R.drawable.learning_icon_tips, getString(R.string.alertTitle), getString(R.string.sureLogout), getString(android.R.string.ok), logoutClick, getString(android.R.string.cancel));
        } else if (v == relativeSelmeLiaJr) {
            TrackUtils.customTrack(SettingFragment.this.getActivity(), "设置", "关于");
            RenroNexUtils.websiteIntent(getContext());
        } else if (v == relativeLanguageSetting) {
            // The double-click guard keeps rapid taps from creating and adding more than one
            // ChangeLanguageFragment.
            if (!NoDoubleClickUtils.isDoubleClick()) {
                showPrevious(false);
            }
        } else if (v == backIV) {
            showPrevious(true);
        } else if (v == completeTV) {
            String lange = userSelectedLanguage;
            // Integer.valueOf throws NumberFormatException if the stored brand id is not a decimal
            // integer, before any language is applied.
            int pbranId = Integer.valueOf(TutorSetting.getInstance(TutorApp.getInstance()).getBrandId());
            // With no language picked in the child page, the current language for the brand is
            // written back, e.g. an empty choice keeps LangSetting.getLang(brandId), yet the app
            // still restarts.
            if (TextUtils.isEmpty(lange))
                lange = LangSetting.getLang(pbranId);
            LangSetting.setLang(TutorApp.getInstance(), lange);
            CoreManager.setMobapilang(lange);
            RenroNexUtils.restartApplication(getActivity());
        } else if (v == textAccountInfo) {
            TraceLog.i();
            // Five taps within one second toggle developer mode
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            // mHits is a sliding window of the last five tap times; after the shift, index 0 holds
            // the tap four taps back.
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            // Taps at 0, 200, 400, 600 and 800 ms leave mHits[0] at 0, which is greater than 800
            // minus 1000, so the flag flips; a slower fifth tap fails the check and nothing
            // changes.
            if (mHits[0] > SystemClock.uptimeMillis() - 1000) {
                Toast.makeText(getActivity(),"开发者模式", Toast.LENGTH_SHORT).show();
                boolean isDevMode = (boolean)TSharedPreferencesUtils.getInstance(TutorApp.getInstance()).getData(DEV_MODE,false);
                // Stores the inverted flag, then setDevMode shows or hides the session row to
                // match.
                TSharedPreferencesUtils.getInstance(TutorApp.getInstance()).setData(DEV_MODE,!isDevMode);
                setDevMode();
            }
        }else if (v == relativeSession){
            // The session row is only visible in developer mode and opens the test activity.
            getBaseAppCompatActivity().startActivity(new Intent(getBaseAppCompatActivity(), LorviDorTestActivity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 11 is handled; any other code returns without action.
        switch (requestCode) {
            case 11: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startTestVoice();
                }
                return;
            }
        }
    }

    /**
     * True only when the API reports a login and the contract is in service; showPrevious uses it
     * to decide whether notifications return.
     */
    public boolean isVIP() {
        return (mobileApi.isLogin() && ContractInfoSingleton.getSingleton().isContractInService());
    }

    private void showPrevious(boolean isShow) {
        // The getContext() check skips all view changes once the fragment has lost its context.
        if (getContext() != null) {
            // Returning to the main page restores notifications only for VIP users and the account
            // section only when logged in; opening the language page hides both regardless.
            linearNotification.setVisibility(isShow ? isVIP() ? View.VISIBLE : View.GONE : View.GONE);
            linearAccount.setVisibility(isShow ? mobileApi.isLogin() ? View.VISIBLE : View.GONE : View.GONE);
            titleText.setVisibility(isShow ? View.VISIBLE : View.GONE);
            languageRL.setVisibility(!isShow ? View.VISIBLE : View.GONE);
            // The main page slides in from the left and the language page from the right, so the
            // animation must be set before showPrevious or showNext.
            viewSwitcher.setInAnimation(getContext(), isShow ? android.R.anim.slide_in_left : R.anim.slide_in_right);
            if (isShow) {
                viewSwitcher.showPrevious();
            } else {
                // A new ChangeLanguageFragment is created and added into fl_ChangeLanguage each
                // time the language page opens, with this fragment as its completion listener.
                mChangeLanguageFragment = new ChangeLanguageFragment();
                mChangeLanguageFragment.setLanguageListener(this);
                this.addChildFragment(R.id.fl_ChangeLanguage, mChangeLanguageFragment);
                viewSwitcher.showNext();
            }
        }
    }

    private void setDevMode() {
        // Missing preference data defaults to false, so the session row stays hidden until the
        // five-tap gesture turns it on.
        boolean isDevMode = (boolean) TSharedPreferencesUtils.getInstance(TutorApp.getInstance()).getData(DEV_MODE, false);
        TraceLog.i(String.valueOf(isDevMode));
        relativeSession.setVisibility(isDevMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The support Fragment's private child manager field is cleared by reflection so a later
        // attach builds a fresh one; if the field cannot be found or set, the exception is only
        // printed and detaching continues.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
