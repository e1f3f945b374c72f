/*
 * Shows a full-screen dialog for one session passed in through its arguments: its date, start time
 * and session type, a header image that scrolls with a parallax effect, and a toolbar that slides
 * away. When the activity is created it asks the mobile API for the server time. The success
 * callback stores the offset between the device clock and the server clock, sets the status text
 * and hides the progress indicator shown on the first resume. A broadcast receiver is registered
 * on the host activity in onCreate and unregistered in onDestroy; when a reserve or cancel
 * succeeds, it sends an update broadcast and closes the dialog.
 */
package com.selmelia.renronex_android.sessioninfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.base.BaseFragment;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.MobileApi;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.SessionInfoData;
import com.obleno.common.data.SetFavoriteConsultantData;
import com.obleno.common.data.TimeData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.view.EdgeChanger;
import com.view.TopCropImageView;

import java.util.Date;

public class SessionInfoEmptyFragment extends BaseFragment implements TaskListener, View.OnClickListener, DialogInterface.OnKeyListener, ObservableScrollViewCallbacks {
    public static final String TAG = "SessionInfoFragment";
    public static final String UPDATE_SESSION_INFO = "UPDATE_SESSION_INFO";
    private UpdateFragmentBroadcastReceiver updateFragmentBroadcastReceiver;
    private AlertDialog dialog;
    private MobileApi mobileApi;

    private TutorSetting tutorSetting;

    private int flexibleSpaceImageHeight;
    private int showBackImageHeight;
    private int actionBarSize;

    private ImageView blurImage;
    private ImageView backImage;
    private TopCropImageView materialImage;
    private Button inviteFriendButton;

    private TextView timeText;
    private TextView dateText;
    private TextView sessionTypeText;
    private TextView vocabularyPreveiwText;
    private TextView sessionStatusText;

    private ObservableScrollView scrollView;
    private RelativeLayout toolbarRelative;

    private AppSetting appSetting;
    private boolean isResumed;
    private boolean isUpdateStatus;

    private SessionInfoData sessionInfoData;
    private long timeDifference;

    /**
     * Stores the session data as a Serializable under "sessionInfoData"; onCreate reads it back
     * with the same key.
     */
    public static SessionInfoEmptyFragment newInstance(SessionInfoData sessionInfoData) {
        SessionInfoEmptyFragment sessionInfoFragment = new SessionInfoEmptyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sessionInfoData", sessionInfoData);
        sessionInfoFragment.setArguments(bundle);
        return sessionInfoFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus the full-screen theme lets the layout cover the whole window.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenAppTheme);
        if (getArguments() != null) {
            sessionInfoData = (SessionInfoData) getArguments().getSerializable("sessionInfoData");
        }
        // The header height is 289 dp on tablets and 180 dp on phones, converted to pixels so
        // onScrollChanged can compare it with scroll offsets.
        flexibleSpaceImageHeight = (int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 289 : 180, getActivity());
        showBackImageHeight = (int) RenroNexUtils.convertDpToPixel(120, getActivity());
        // The action bar size caps how far the header image may move up while scrolling.
        actionBarSize = getBaseAppCompatActivity().getActionBarSize();
        mobileApi = MobileApi.getInstance(getActivity());
        appSetting = AppSetting.getInstance(getActivity());
        tutorSetting = TutorSetting.getInstance(getActivity());
        isResumed = false;
        isUpdateStatus = false;
        timeDifference = 0;
        updateFragmentBroadcastReceiver = new UpdateFragmentBroadcastReceiver();
        // Registered on the activity rather than the fragment, so the unregister in onDestroy must
        // use the same activity.
        getBaseAppCompatActivity().registerReceiver(updateFragmentBroadcastReceiver,new IntentFilter("ACTION_UPDATE_SUBSCRIBE_FRAGMENT"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_session_info_empty, container, false);

        materialImage = (TopCropImageView) view.findViewById(R.id.materialImage);
        scrollView = (ObservableScrollView) view.findViewById(R.id.scrollView);
        blurImage = (ImageView) view.findViewById(R.id.blurImage);
        toolbarRelative = (RelativeLayout) view.findViewById(R.id.toolbarRelative);
        backImage = (ImageView) view.findViewById(R.id.backImage);
        dateText = (TextView) view.findViewById(R.id.dateText);
        timeText = (TextView) view.findViewById(R.id.timeText);
        sessionTypeText = (TextView) view.findViewById(R.id.sessionTypeText);
        vocabularyPreveiwText = (TextView) view.findViewById(R.id.vocabularyPreveiwText);
        sessionStatusText = (TextView) view.findViewById(R.id.sessionStatusText);
        inviteFriendButton = (Button) view.findViewById(R.id.inviteFriendButton);
        EdgeChanger.setEdgeGlowColor(scrollView, getResources().getColor(R.color.theme_color));

        // Both texts are formatted from the same start time: one as a date, one as hours and
        // minutes.
        dateText.setText(CalendarUtils.getMMddEEEstr(getActivity(), sessionInfoData.getStartTime()));
        timeText.setText(CalendarUtils.getHHmmDateFormat(sessionInfoData.getStartTime()));
        sessionTypeText.setText(appSetting.getClassTypeName(sessionInfoData.getSessionType()));

        // INVISIBLE keeps the button's layout space, so the surrounding layout does not shift.
        inviteFriendButton.setVisibility(View.INVISIBLE);

        backImage.setOnClickListener(this);
        inviteFriendButton.setOnClickListener(this);
        scrollView.setScrollViewCallbacks(this);
        // The vocabulary preview is hidden only for session types where isAoShuSessionType returns
        // true.
        if(sessionInfoData != null  && RenroNexUtils.isAoShuSessionType(sessionInfoData.getSessionType())){
            vocabularyPreveiwText.setVisibility(View.GONE);
        }else{
            vocabularyPreveiwText.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isResumed makes the progress indicator appear only on the first resume; onTaskSuccess
        // dismisses it when the server time arrives.
        if (!isResumed) {
            isResumed = true;
            if (getBaseAppCompatActivity() != null) {
                getBaseAppCompatActivity().showProgress();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getBaseAppCompatActivity().unregisterReceiver(updateFragmentBroadcastReceiver);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // baseHeight is the scroll offset at which the toolbar starts to slide: the header height
        // minus the back image height plus 2×17 dp of padding (and 30 dp more on tablets). Example
        // on a phone at 1 px per dp with a 24 px back image: 24 + 34 = 58, so baseHeight = 180 −
        // 58 = 122.
        int baseHeight = flexibleSpaceImageHeight;
        float showBackImage = backImage.getHeight();
        showBackImage += RenroNexUtils.convertDpToPixel(17, getActivity()) * 2;
        showBackImage += RenroNexUtils.isTabletDevice(getActivity()) ? RenroNexUtils.convertDpToPixel(30, getActivity()) : 0;
        baseHeight -= (int) showBackImage;

        // The image moves at half the scroll speed, limited to between (actionBarSize − image
        // height) and 0; scrollY 100 gives −50. The halving is integer division.
        int baseTranslationY = actionBarSize - materialImage.getHeight();
        float translationY = ScrollUtils.getFloat(-scrollY / 2, baseTranslationY, 0);
        ViewHelper.setTranslationY(materialImage, translationY);

        // The toolbar moves by −(scrollY − baseHeight), limited to between −58 and 0 in the
        // example above. Up to scrollY 122 it stays at 0, at 150 it is −28, and at 200 it would be
        // −78, so it is held at −58.
        float showBackTranslation = scrollY - baseHeight;
        float toolbarTranslation = backImage.getHeight();
        toolbarTranslation += RenroNexUtils.convertDpToPixel(17, getActivity()) * 2;
        toolbarTranslation += RenroNexUtils.isTabletDevice(getActivity()) ? RenroNexUtils.convertDpToPixel(30, getActivity()) : 0;
        toolbarTranslation = -(int) toolbarTranslation;
        showBackTranslation = ScrollUtils.getFloat(-showBackTranslation, toolbarTranslation, 0);
        // Any running toolbar animation is cancelled so it cannot overwrite the translation set
        // directly below.
        ViewPropertyAnimator.animate(toolbarRelative).cancel();
        ViewHelper.setTranslationY(toolbarRelative, showBackTranslation);
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /**
     * Server-estimated now in seconds is (device ms − timeDifference) / 1000. A timestamp of 0
     * counts as valid; otherwise the check is valid only while now is before the timestamp.
     */
    private boolean checkTime(long analyticsTimeStamp) {
        boolean isValid = true;
        if (analyticsTimeStamp != 0) {
            Date now = new Date();
            isValid = ((now.getTime() - timeDifference) / 1000) < analyticsTimeStamp;
        }
        return isValid;
    }

    /**
     * Valid from 180 seconds before the start until the end. With start 1000: now 850 passes (850
     * > 820), now 800 fails, and from 1000 on it passes while now is below the end time. A start
     * of 0 is always valid.
     */
    private boolean checkStartSessionTime(long startSessionTime, long endSessionTime) {
        boolean isValid = true;
        if (startSessionTime != 0) {
            Date now = new Date();

            if (((now.getTime() - timeDifference) / 1000) < startSessionTime) {
                isValid = ((now.getTime() - timeDifference) / 1000) > (startSessionTime - 3 * 60);
            } else {
                isValid = ((now.getTime() - timeDifference) / 1000) < endSessionTime;
            }
        }
        return isValid;
    }

    /**
     * Same rule as checkStartSessionTime, but the window opens 3600 seconds before the start.
     */
    private boolean checkPreviewMaterialTime(long startSessionTime, long endSessionTime) {
        boolean isValid = true;
        if (startSessionTime != 0) {
            Date now = new Date();

            if (((now.getTime() - timeDifference) / 1000) < startSessionTime) {
                isValid = ((now.getTime() - timeDifference) / 1000) > (startSessionTime - 3600);
            } else {
                isValid = ((now.getTime() - timeDifference) / 1000) < endSessionTime;
            }
        }
        return isValid;
    }

    /**
     * Holds the most recent server time response from task 37.
     */
    TimeData timeData;
    /**
     * Sets a fixed waiting text in green, whatever the session data says.
     */
    private void setSessionStatus(){
        sessionStatusText.setText(getString(R.string.waitForEnterSession));
        sessionStatusText.setTextColor(getContext().getResources().getColor(R.color.green_41));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog already exists at this point, so its window animation and key listener can be
        // attached here.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        getDialog().setOnKeyListener(this);

        // The answer arrives in onTaskSuccess under task id 37, where the result is cast to
        // TimeData.
        mobileApi.getTime(this);
    }

    @Override
    public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
        switch (taskId) {
            case 26:
                // The favourite-consultant result is only logged.
                SetFavoriteConsultantData setFavoriteConsultantData = (SetFavoriteConsultantData) result;
                Log.i(TAG, "Set favorite consultant: " + setFavoriteConsultantData.isSuccess());
                break;
            case 37:
                timeData = (TimeData) result;
                // A positive value means the device clock is ahead of the server. Example: device
                // 1,000,500 ms and server 1,000,000 ms give 500, which the time checks subtract.
                timeDifference = System.currentTimeMillis() - timeData.getNow();
                // The callback may arrive after the fragment has been detached; getString and
                // getContext need it attached.
                if (isAdded()) {
                    setSessionStatus();
                    if (getBaseAppCompatActivity() != null) {
                        getBaseAppCompatActivity().dismissProgress();
                    }
                }
                break;
        }
    }

    @Override
    public void onTaskFailed(int taskId, StatusCode statusCode) {
        // Failures from any task go to the activity's error handling, but only while the fragment
        // is attached.
        if (isAdded()) {
            getBaseAppCompatActivity().doErrorHandle(statusCode);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean result = false;

        // Only ACTION_DOWN is handled, so one back press closes the dialog once. Returning true
        // consumes the key, so the dialog's default back handling does not also run.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (isUpdateStatus) {
                Intent intent = new Intent("UPDATE_STATUS");
                getActivity().sendBroadcast(intent);
            }
            dismiss();
            result = true;
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        // The back image behaves like the back key: it may broadcast "UPDATE_STATUS", then closes
        // the dialog.
        if (v == backImage) {
            if (isUpdateStatus) {
                Intent intent = new Intent("UPDATE_STATUS");
                getActivity().sendBroadcast(intent);
            }
            dismiss();
        } else if (v == inviteFriendButton) {

        }
    }

    /**
     * Receives "ACTION_UPDATE_SUBSCRIBE_FRAGMENT" broadcasts for as long as the fragment is
     * between onCreate and onDestroy.
     */
    private class UpdateFragmentBroadcastReceiver extends BroadcastReceiver{

        public UpdateFragmentBroadcastReceiver(){
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing action extra gives −1, which no case handles.
            int action = intent.getIntExtra("KEY_OF_ACTION",-1);
            switch (action) {
                case 19:
                    // Only a result of 1 counts as success; a missing extra defaults to 0 and is
                    // ignored.
                    int succeed = intent.getIntExtra("KEY_OF_RESULT_RESERVE_OR_CANCEL_CLASS", 0);
                    if(1 == succeed){
                        Intent updateIntent = new Intent("ACTION_UPDATE_SUBSCRIBE_FRAGMENT");
                        // This receiver also gets the re-sent broadcast, but it handles only
                        // action 19, so action 30 does not loop back into itself.
                        updateIntent.putExtra("KEY_OF_ACTION", 30);
                        getBaseAppCompatActivity().sendBroadcast(updateIntent);
                        dismiss();
                    }
                    break;
            }
        }
    }
}
