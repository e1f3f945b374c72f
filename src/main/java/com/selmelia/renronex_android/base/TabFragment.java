/*
 * Side tab bar that highlights one of nine text tabs and reports tab changes to its host activity,
 * which must implement OnTabSelectedListener. When its view is created it picks the opening tab
 * from login state, contract status and invitee data. Clicks and later calls from outside go
 * through updateContentFragment. That method notifies the host and then, if the tab's login and
 * contract checks pass, moves the highlight and records selectId. Opening the settings tab saves
 * the previous selection in preSelectId so preTabSelected can restore it. A broadcast receiver
 * registered between onStart and onStop refreshes the test status image.
 */
package com.selmelia.renronex_android.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.utils.TrackUtils;
import com.obleno.MobileApi;
import com.obleno.common.TutorSetting;

public class TabFragment extends Fragment implements View.OnClickListener {

    /**
     * Callback contract for the host activity: onTabSelected carries the chosen view id, and
     * onShowBook is raised when the tab that is already selected is asked to show the subscribe
     * view.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int targetView, boolean isShowSubscribeClass);
        void onShowBook();
    }

    private TextView tabInviteText;
    private TextView tabDemoText;
    private TextView tabReservationText;
    private TextView tabScheduleText;
    private TextView tabVocabularyText;
    private TextView tabFreeSessionText;
    private TextView tabSettingText;
    private TextView tabHomePageJr;
    private TextView tabMyClass;
    /**
     * All nine tabs in a fixed order, filled in onCreateView and walked by setTextViewSelected so
     * that at most one tab is highlighted.
     */
    private TextView[] textView;
    private ImageView testStatusImage;

    /**
     * Selection saved when the settings tab is opened; -1 means there is nothing to return to.
     */
    private int preSelectId;
    /**
     * View id of the highlighted tab; it starts at the int default of 0, so the first
     * updateContentFragment call with a real resource id always takes the else branch.
     */
    private int selectId;
    private OnTabSelectedListener listener;

    private AppSetting appSetting;
    private TestStatusReceiver testStatusReceiver;

    public TabFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appSetting = AppSetting.getInstance(getActivity());
        // Reset here so preTabSelected does nothing until the settings tab has been opened once.
        preSelectId = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View parentView = inflater.inflate(R.layout.tab_fragment, container, false);
        tabInviteText = (TextView) parentView.findViewById(R.id.tabInviteText);
        tabDemoText = (TextView) parentView.findViewById(R.id.tabDemoText);
        tabReservationText = (TextView) parentView.findViewById(R.id.tabReservationText);
        tabScheduleText = (TextView) parentView.findViewById(R.id.tabScheduleText);
        tabVocabularyText = (TextView) parentView.findViewById(R.id.tabVocabularyText);
        tabFreeSessionText = (TextView) parentView.findViewById(R.id.tabFreeSessionText);
        tabSettingText = (TextView) parentView.findViewById(R.id.tabSettingText);
        tabHomePageJr = (TextView) parentView.findViewById(R.id.tabHomePageJr);
        tabMyClass = (TextView) parentView.findViewById(R.id.tabMyClass);
        testStatusImage = (ImageView) parentView.findViewById(R.id.testStatusImage);

        // The invite tab stays hidden unless onViewCreated finds a logged-in invitee with valid
        // invitee session data.
        tabInviteText.setVisibility(View.GONE);
        tabInviteText.setOnClickListener(this);
        tabDemoText.setOnClickListener(this);
        tabReservationText.setOnClickListener(this);
        tabScheduleText.setOnClickListener(this);
        tabVocabularyText.setOnClickListener(this);
        tabFreeSessionText.setOnClickListener(this);
        tabSettingText.setOnClickListener(this);
        tabHomePageJr.setOnClickListener(this);
        tabMyClass.setOnClickListener(this);

        TextView[] temp = {tabInviteText, tabDemoText, tabReservationText, tabScheduleText, tabVocabularyText,
                tabFreeSessionText, tabSettingText, tabHomePageJr, tabMyClass};
        textView = temp;
        // The free session tab is hidden through tempViewGone; passing another visibility value
        // there would show it again.
        tempViewGone(View.GONE);
        return parentView;
    }

    private void tempViewGone(int visibility) {
        tabFreeSessionText.setVisibility(visibility);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logged-out users open on the demo tab. Logged-in users with a contract in service open
        // on the home tab, with the demo tab hidden and the test status image refreshed. Other
        // logged-in users open on the invite tab if they are invitees with valid invitee session
        // data, and on the demo tab otherwise.
        if (!MobileApi.getInstance(getActivity()).isLogin()) {
            updateContentFragment(tabDemoText.getId(), false);
        } else {
            if (appSetting.isContractInService()) {
                setTestStatus();
                tabDemoText.setVisibility(View.GONE);
                updateContentFragment(tabHomePageJr.getId(), false);
            } else {
                if (TutorSetting.getInstance(getActivity()).getUserInfo().isInvitee() &&
                        appSetting.getValidInviteeSessionInfoData() != null) {
                    tabInviteText.setVisibility(View.VISIBLE);
                    updateContentFragment(tabInviteText.getId(), false);
                } else {
                    updateContentFragment(tabDemoText.getId(), false);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new receiver is created on each start and must be unregistered in onStop;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the two calls must stay paired.
        testStatusReceiver = new TestStatusReceiver();
        IntentFilter intentFilter = new IntentFilter("TEST_STATUS_ACTION");
        getActivity().registerReceiver(testStatusReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(testStatusReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps the stored device test status to the image: 0 shows it, 1 and 2 make it invisible while
     * keeping its space, and any other value leaves its visibility as it was.
     */
    private void setTestStatus() {
        switch (appSetting.getDeviceTestStatus()) {
            case 0:
                testStatusImage.setVisibility(View.VISIBLE);
                break;
            case 1:
                testStatusImage.setVisibility(View.INVISIBLE);
                break;
            case 2:
                testStatusImage.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The content switch runs before the tracking event, and the event is logged for every
        // click even when updateContentFragment leaves the highlight unchanged; each tab id maps
        // to its own label under the same category string.
        updateContentFragment(view.getId(), false);
        switch (view.getId()) {
            case R.id.tabInviteText:
                TrackUtils.customTrack(getActivity(), "首页", "学习包厢");
                break;
            case R.id.tabDemoText:
                TrackUtils.customTrack(getActivity(), "首页", "试读教室");
                break;
            case R.id.tabReservationText:
                TrackUtils.customTrack(getActivity(), "首页", "订课课程表");
                break;
            case R.id.tabScheduleText:
                TrackUtils.customTrack(getActivity(), "首页", "复习");
                break;
            case R.id.tabVocabularyText:
                TrackUtils.customTrack(getActivity(), "首页", "单词银行");
                break;
            case R.id.tabFreeSessionText:
                TrackUtils.customTrack(getActivity(), "首页", "免费课程");
                break;
            case R.id.tabSettingText:
                TrackUtils.customTrack(getActivity(), "首页", "设置");
                break;
            case R.id.tabHomePageJr:
                TrackUtils.customTrack(getActivity(), "首页", "首页");
                break;
            case R.id.tabMyClass:
                TrackUtils.customTrack(getActivity(), "首页", "我的课表");
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time with a message naming the activity, rather than at the
            // first callback.
            listener = (OnTabSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implemenet TabFragment.OnTabSelectedListener");
        }
    }

    /**
     * Restores the selection saved when settings was opened, and acts only if a saved id exists
     * and differs from the current one. It applies the same access checks per tab as
     * updateContentFragment, except that tabMyClass here requires login only. It does not call the
     * listener, so only the highlight and selectId change.
     */
    public void preTabSelected() {
        if (preSelectId != selectId && preSelectId != -1) {
            switch (preSelectId) {
                case R.id.tabInviteText:
                    {
                        if(TutorSetting.getInstance(getActivity()).getUserInfo().isInvitee()) {
                            setTextViewSelected(preSelectId);
                            selectId = preSelectId;
                        }
                    }
                    break;
                case R.id.tabDemoText:
                    {
                        setTextViewSelected(preSelectId);
                        selectId = preSelectId;
                    }

                    break;
                case R.id.tabReservationText:
                    {
                        if (MobileApi.getInstance(getActivity()).isLogin() && appSetting.isContractInService()) {
                            setTextViewSelected(preSelectId);
                            selectId = preSelectId;
                        }
                    }

                    break;
                case R.id.tabScheduleText:
                    if (MobileApi.getInstance(getActivity()).isLogin() && appSetting.isContractInService()) {
                        setTextViewSelected(preSelectId);
                        selectId = preSelectId;
                    }
                    break;
                case R.id.tabVocabularyText:
                    if (MobileApi.getInstance(getActivity()).isLogin()) {
                        setTextViewSelected(preSelectId);
                        selectId = preSelectId;
                    }
                    break;
                case R.id.tabFreeSessionText:
                    setTextViewSelected(preSelectId);
                    selectId = preSelectId;
                    break;
                case R.id.tabSettingText:
                    setTextViewSelected(preSelectId);
                    selectId = preSelectId;
                    break;
                case R.id.tabHomePageJr:
                    setTextViewSelected(preSelectId);
                    selectId = preSelectId;
                    break;
                case R.id.tabMyClass:
                    if (MobileApi.getInstance(getActivity()).isLogin()) {
                        setTextViewSelected(preSelectId);
                        selectId = preSelectId;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asking for the current tab only raises onShowBook, and only when isShowSubscribeClass is
     * true. Any other target is first passed to the listener, then highlighted and stored in
     * selectId only if its checks pass. For example, tabScheduleText while logged in without a
     * contract in service still reaches onTabSelected, but selectId keeps its old value.
     */
    public void updateContentFragment(int targetView, boolean isShowSubscribeClass) {
        if (targetView == selectId) {
            if (isShowSubscribeClass) {
                listener.onShowBook();
            }
        } else {
            listener.onTabSelected(targetView, isShowSubscribeClass);
            switch (targetView) {
                case R.id.tabInviteText:
                    {
                        if(TutorSetting.getInstance(getActivity()).getUserInfo().isInvitee()) {
                            setTextViewSelected(targetView);
                            selectId = targetView;
                        }
                    }
                    break;
                case R.id.tabDemoText:
                    {
                        setTextViewSelected(targetView);
                        selectId = targetView;
                    }
                    break;
                case R.id.tabReservationText:
                    {
                        if (MobileApi.getInstance(getActivity()).isLogin() && appSetting.isContractInService()) {
                            setTextViewSelected(targetView);
                            selectId = targetView;
                        }
                    }
                    break;
                case R.id.tabScheduleText:
                    if (MobileApi.getInstance(getActivity()).isLogin() && appSetting.isContractInService()) {
                        setTextViewSelected(targetView);
                        selectId = targetView;
                    }
                    break;
                case R.id.tabVocabularyText:
                    if (MobileApi.getInstance(getActivity()).isLogin()) {
                        setTextViewSelected(targetView);
                        selectId = targetView;
                    }
                    break;
                case R.id.tabFreeSessionText:
                    setTextViewSelected(targetView);
                    selectId = targetView;
                    break;
                case R.id.tabSettingText:
                    setTextViewSelected(targetView);
                    // Only the settings tab records the outgoing selection, which gives
                    // preTabSelected something to restore.
                    preSelectId = selectId;
                    selectId = targetView;
                    break;
                case R.id.tabHomePageJr:
                    setTextViewSelected(targetView);
                    selectId = targetView;
                    break;
                case R.id.tabMyClass:
                    if (MobileApi.getInstance(getActivity()).isLogin() && appSetting.isContractInService()) {
                        setTextViewSelected(targetView);
                        selectId = targetView;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Marks the tab whose id matches as selected and clears all the others; an id that is not in
     * the array clears every tab.
     */
    private void setTextViewSelected(int targetView) {
        for (int i = 0; i < textView.length; i++) {
            if (textView[i].getId() == targetView) {
                textView[i].setSelected(true);
            } else {
                textView[i].setSelected(false);
            }
        }
    }

    /**
     * Inner class so it can call setTestStatus on this fragment; any broadcast with the
     * TEST_STATUS_ACTION action re-reads the stored status, and the intent's extras are ignored.
     */
    private class TestStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            setTestStatus();
        }
    }
}
