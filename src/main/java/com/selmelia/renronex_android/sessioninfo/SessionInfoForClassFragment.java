/*
 * Shows a full-screen dialog with the details of one booked class session: date, time, type,
 * titles, level, justified description, a blurred cover image and the consultant's photo, name and
 * score. newInstance packs the three data objects into the arguments, and onCreate unpacks them,
 * converts sizes to pixels and registers two broadcast receivers that onDestroy unregisters.
 * onActivityCreated asks MobileApi for the server time, and the success callback for task 37
 * stores the clock offset, fills the status label and hides the progress shown on first resume.
 * Scrolling moves the cover at half speed and slides the toolbar header away, and the back key or
 * back image dismisses the dialog.
 */
package com.selmelia.renronex_android.sessioninfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.bluejamesbond.text.style.JustifiedSpan;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.base.BaseFragment;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selmelia.renronex_android.utils.FastBlur;
import com.selmelia.renronex_android.utils.ImageTool;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.MobileApi;
import com.obleno.common.data.ConsultantInfoData;
import com.obleno.common.data.SessionInfoData;
import com.obleno.common.data.SubscribeClassInfoData;
import com.obleno.common.data.TimeData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.view.ArticleBuilder;
import com.view.EdgeChanger;
import com.view.TopCropImageView;
import com.selvilia.view.main.MainActivity;

/**
 * Implements TaskListener to receive MobileApi results, OnClickListener for the back image,
 * OnKeyListener for the dialog's back key and the scroll callbacks that drive the header motion.
 */
public class SessionInfoForClassFragment extends BaseFragment implements TaskListener, View.OnClickListener, DialogInterface.OnKeyListener, ObservableScrollViewCallbacks {

    public static final String TAG = "SessionInfoForClassFragment";
    /**
     * Registered by EvaluationReceiver together with UPDATE_STATUS; when it arrives, that receiver
     * takes no action.
     */
    public static final String UPDATE_SESSION_INFO = "UPDATE_SESSION_INFO";
    private MainActivity mainActivity;

    private TopCropImageView materialImage;
    private ObservableScrollView scrollView;
    /**
     * Pixel height of the cover area (289dp on tablets, 180dp otherwise), used in onScrollChanged
     * to find how far the content scrolls before the toolbar header starts to move.
     */
    private int flexibleSpaceImageHeight;
    private RelativeLayout toolbarRelative;
    private ImageView backImage;
    private int showBackImageHeight;
    private ImageView consultantImage;
    private TextView dateText, timeText, sessionTypeText;
    private TextView sessionTitleText;
    private TextView sessionEnTitleText;
    private TextView suitableLevelText;
    private DocumentView sessionDescriptionText;
    private TextView sessionStatusText;
    private TextView consultantNameText;
    private TextView consultantScoreText;
    private SubscribeClassInfoData subscribeClassInfoData;
    private SessionInfoData sessionInfoData;
    private ConsultantInfoData consultantInfo;
    private ImageTool imageTool;
    private int actionBarSize;
    /**
     * Makes onResume show the progress indicator only the first time, so coming back from the
     * background does not show it again.
     */
    private boolean isResumed;
    /**
     * Device clock minus server time in milliseconds; a device reading 1,000,500 against a server
     * "now" of 1,000,000 gives 500, so a positive value means the device is ahead.
     */
    private long timeDifference;
    /**
     * When true, closing the dialog broadcasts UPDATE_STATUS and EvaluationReceiver skips its
     * server-time refresh.
     */
    private boolean isUpdateStatus;
    private AppSetting appSetting;
    /**
     * Last server time received for task 37.
     */
    TimeData timeData;
    private MobileApi mobileApi;
    private EvaluationReceiver evaluationReceiver;

    /**
     * Keys here must match those read in onCreate; the session and consultant objects go in as
     * Serializable and the subscription as Parcelable, and the fragment framework restores the
     * arguments when it recreates the fragment.
     */
    public static SessionInfoForClassFragment newInstance(SessionInfoData sessionInfoData, ConsultantInfoData consultantInfoData, SubscribeClassInfoData subscribeClassInfoData) {
        SessionInfoForClassFragment frag = new SessionInfoForClassFragment();
        Bundle args = new Bundle();
        args.putSerializable("SESSION_INFO_DATA", sessionInfoData);
        args.putSerializable("CONSULTANT_INFO", consultantInfoData);
        args.putParcelable("SUB_SCRIBE_DATA", subscribeClassInfoData);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.FullScreenAppTheme);
        Bundle args = getArguments();
        // onCreateView reads all three objects without null checks, so the fragment has to be
        // built through newInstance.
        if (args != null) {
            sessionInfoData = (SessionInfoData) args.getSerializable("SESSION_INFO_DATA");
            consultantInfo = (ConsultantInfoData) args.getSerializable("CONSULTANT_INFO");
            subscribeClassInfoData = args.getParcelable("SUB_SCRIBE_DATA");
        }
        flexibleSpaceImageHeight = (int) RenroNexUtils.convertDpToPixel(RenroNexUtils.isTabletDevice(getActivity()) ? 289.0F : 180.0F, getActivity());
        showBackImageHeight = (int) RenroNexUtils.convertDpToPixel(120, getActivity());
        // Kept so onScrollChanged can let the cover move up until only an action-bar height of it
        // is left on screen.
        actionBarSize = getBaseAppCompatActivity().getActionBarSize();
        imageTool = ImageTool.getInstance(getActivity());
        mobileApi = MobileApi.getInstance(getActivity());
        appSetting = AppSetting.getInstance(getActivity());
        updateFragmentBroadcastReceiver = new UpdateFragmentBroadcastReceiver();
        isResumed = false;
        isUpdateStatus = false;
        timeDifference = 0;
        // One receiver handles both actions; it is registered on the activity here and removed in
        // onDestroy, so it listens for the fragment's whole life, not only while the view exists.
        evaluationReceiver = new EvaluationReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_STATUS");
        intentFilter.addAction(SessionInfoForClassFragment.UPDATE_SESSION_INFO);
        getActivity().registerReceiver(evaluationReceiver, intentFilter);
        // This receiver listens for the same action it rebroadcasts, but the rebroadcast carries
        // action 30 or no action extra (read as -1), and neither is handled, so it does not
        // trigger itself again.
        getBaseAppCompatActivity().registerReceiver(updateFragmentBroadcastReceiver, new IntentFilter("ACTION_UPDATE_SUBSCRIBE_FRAGMENT"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_session_info_for_class, container, false);
        materialImage = (TopCropImageView) parentView.findViewById(R.id.materialImage);
        scrollView = (ObservableScrollView) parentView.findViewById(R.id.scrollView);
        toolbarRelative = (RelativeLayout) parentView.findViewById(R.id.toolbarRelative);
        backImage = (ImageView) parentView.findViewById(R.id.backImage);
        consultantImage = (ImageView) parentView.findViewById(R.id.consultantImage);
        dateText = (TextView) parentView.findViewById(R.id.dateText);
        timeText = (TextView) parentView.findViewById(R.id.timeText);
        sessionTypeText = (TextView) parentView.findViewById(R.id.sessionTypeText);
        sessionTitleText = (TextView) parentView.findViewById(R.id.sessionTitleText);
        sessionEnTitleText = (TextView) parentView.findViewById(R.id.sessionEnTitleText);
        suitableLevelText = (TextView) parentView.findViewById(R.id.suitableLevelText);
        sessionDescriptionText = (DocumentView) parentView.findViewById(R.id.sessionDescriptionText);
        sessionStatusText = (TextView) parentView.findViewById(R.id.sessionStatusText);
        consultantNameText = (TextView) parentView.findViewById(R.id.consultantNameText);
        consultantScoreText = (TextView) parentView.findViewById(R.id.consultantScoreText);
        EdgeChanger.setEdgeGlowColor(scrollView, getResources().getColor(R.color.theme_color));
        // Both fill methods need the views found above and the fields set in onCreate.
        setSessionInfo();
        setConsultantInfo();
        backImage.setOnClickListener(this);
        scrollView.setScrollViewCallbacks(this);
        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The progress shown here is hidden in onTaskSuccess once the server time arrives.
        if(!isResumed) {
            isResumed = true;
            if (getBaseAppCompatActivity() != null) {
                getBaseAppCompatActivity().showProgress();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isAdded()) {
            // Only a change to landscape rebuilds the description; after a 100 ms delay the
            // justified text is set again and a layout is requested so the DocumentView lays it
            // out at the new width.
            if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ArticleBuilder amb = new ArticleBuilder();
                        amb.append(subscribeClassInfoData.getClassDetail().getDescriptionLocal(), true, new RelativeSizeSpan(0.8f), new JustifiedSpan());
                        sessionDescriptionText.setText(amb);
                        sessionDescriptionText.requestLayout();
                    }
                }, 100);
            }
        }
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
    public void onStop() {
        super.onStop();
        // Runs only when the host is a MainActivity, as stored in onAttach.
        if (mainActivity != null) {
            mainActivity.getTime(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getBaseAppCompatActivity().unregisterReceiver(updateFragmentBroadcastReceiver);
        // The evaluation receiver is removed inside try/catch, so an exception here is printed
        // instead of ending onDestroy.
        try {
            getActivity().unregisterReceiver(evaluationReceiver);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Scroll distance before the header moves: cover height minus the header block (back image
        // height plus 2 × 17dp, plus 30dp on tablets); e.g. 540px − (72 + 102) = 366px.
        int range = flexibleSpaceImageHeight - ((int)(backImage.getHeight() + RenroNexUtils.convertDpToPixel(17.0F, getActivity()) * 2 + (RenroNexUtils.isTabletDevice(getActivity()) ? RenroNexUtils.convertDpToPixel(30.0F, getActivity()) : 0)));
        // Most negative translation for the cover; with a 168px action bar and a 540px image it is
        // −372, so scrollY 1000 gives −500, which is clamped to −372 (note −scrollY/2 is integer
        // division).
        int y = actionBarSize - materialImage.getHeight();
        // Parallax: the cover image moves at half the scroll speed
        float coverTranslationY = ScrollUtils.getFloat(-scrollY/2, y, 0);
        ViewHelper.setTranslationY(materialImage, coverTranslationY);
        // Clamped between minus the header block height and 0; with range 366 and block 174,
        // scrollY 300 gives +66 clamped to 0, scrollY 400 gives −34, and scrollY 600 gives −234
        // clamped to −174, fully hidden.
        float headerTranslationY = ScrollUtils.getFloat(-(scrollY - range), -((int) (backImage.getHeight() + RenroNexUtils.convertDpToPixel(17.0F, getActivity()) * 2 + (RenroNexUtils.isTabletDevice(getActivity()) ? RenroNexUtils.convertDpToPixel(30.0F, getActivity()) : 0))), 0);
        // Stops any running animation on the toolbar so it does not override the translation set
        // directly below.
        ViewPropertyAnimator.animate(toolbarRelative).cancel();
        ViewHelper.setTranslationY(toolbarRelative, headerTranslationY);
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /**
     * Sets the same waiting text in gray on every call; it runs after each server-time response.
     */
    private void setSessionStatus() {
        sessionStatusText.setText(getString(R.string.waitForEnterSession));
        sessionStatusText.setTextColor(getResources().getColor(R.color.gray_61));
    }

    /**
     * Date and time come from the session's start time; the titles, level, description and cover
     * come from the subscription's class detail.
     */
    private void setSessionInfo() {
        dateText.setText(CalendarUtils.getMMddEEEstr(getActivity(), sessionInfoData.getStartTime()));
        timeText.setText(CalendarUtils.getHHmmDateFormat(sessionInfoData.getStartTime()));
        sessionTypeText.setText(appSetting.getClassTypeName(sessionInfoData.getSessionType()));
        sessionTitleText.setText(subscribeClassInfoData.getClassDetail().getTitleLocal());
        sessionEnTitleText.setText(subscribeClassInfoData.getClassDetail().getTitleEN());
        suitableLevelText.setText(subscribeClassInfoData.getClassDetail().getLevel());
        ArticleBuilder amb = new ArticleBuilder();
        amb.append(subscribeClassInfoData.getClassDetail().getDescriptionLocal(), true, new RelativeSizeSpan(0.8f), new JustifiedSpan());
        sessionDescriptionText.setText(amb);
        // Caches in memory and on disk, follows EXIF orientation, decodes as RGB_565 (two bytes
        // per pixel instead of four for ARGB_8888) and shows the textbook placeholder while
        // loading.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(getResources().getDrawable(R.drawable.textbook_default))
                .build();
        imageTool.displayImage(subscribeClassInfoData.getClassDetail().getMaterialImage(), materialImage, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Once the image loads, it is swapped for a blurred copy made with radius 3, so
                // the cover shows blurred.
                materialImage.setImageBitmap(FastBlur.doBlur(loadedImage, 3, true));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    private void setConsultantInfo() {
        // Loaded through ImageTool's circle variant, unlike the cover.
        imageTool.displayCircleImage(consultantInfo.getConsultantImage(), consultantImage);
        consultantNameText.setText(consultantInfo.getFirstName() + " " + consultantInfo.getLastName());
        // The score is left empty when absent; otherwise the string is parsed with Double.valueOf,
        // which throws NumberFormatException for non-numeric text.
        if(consultantInfo.getScore() != null) {
            consultantScoreText.setText(RenroNexUtils.convertPointsToString(Double.valueOf(consultantInfo.getScore())));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog exists by this point, so its window animation and key listener are set here
        // before the first server-time request starts.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        getDialog().setOnKeyListener(this);
        mobileApi.getTime(this);
    }

    @Override
    public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
        // Only task 37 is handled; results for other task ids are ignored.
        switch (taskId) {
            case 37:
                timeData = (TimeData) result;
                timeDifference = System.currentTimeMillis() - timeData.getNow();
                // The response can arrive after the fragment is detached, and getString or
                // getResources in setSessionStatus would throw then, so the status and progress
                // are updated only while it is added.
                if(isAdded()) {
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
        // Failures for every task id go to the activity's error handling, but only while the
        // fragment is attached.
        if(isAdded()) {
            getBaseAppCompatActivity().doErrorHandle(statusCode);
        }
    }

    /**
     * Reacts only to the ACTION_DOWN of the back key and returns true so the dialog does not also
     * handle it; every other key or action returns false.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch(keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if(isUpdateStatus) {
                        Intent intent = new Intent("UPDATE_STATUS");
                        getActivity().sendBroadcast(intent);
                    }
                    dismiss();
                    handled = true;
                    break;
            }
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        // Follows the same close path as the back key in onKey.
        if(v == backImage) {
            if(isUpdateStatus) {
                Intent intent = new Intent("UPDATE_STATUS");
                getActivity().sendBroadcast(intent);
            }
            dismiss();
        }
    }

    /**
     * Action 19 with a result of 1 rebroadcasts a plain update and dismisses; any other result
     * keeps the dialog open. Action 10 rebroadcasts with action 30 and dismisses; a missing action
     * reads as -1 and is ignored.
     */
    private class UpdateFragmentBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int action = intent.getIntExtra("KEY_OF_ACTION", -1);
            switch(action) {
                case 19:
                    int succeed = intent.getIntExtra("KEY_OF_RESULT_RESERVE_OR_CANCEL_CLASS", 0);
                    if (1 == succeed) {
                        Intent updateIntent = new Intent("ACTION_UPDATE_SUBSCRIBE_FRAGMENT");
                        getBaseAppCompatActivity().sendBroadcast(updateIntent);
                        dismiss();
                    }
                    break;
                case 10:
                    Intent updateIntent = new Intent("ACTION_UPDATE_SUBSCRIBE_FRAGMENT");
                    updateIntent.putExtra("KEY_OF_ACTION", 30);
                    getBaseAppCompatActivity().sendBroadcast(updateIntent);
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Handles UPDATE_STATUS by reloading the server time; UPDATE_SESSION_INFO is accepted but
     * changes nothing.
     */
    private class EvaluationReceiver extends BroadcastReceiver {
        public EvaluationReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "UPDATE_STATUS":
                    if(isAdded()) {
                        // Skipped when the fragment is detached or already in update-status mode;
                        // otherwise progress is shown and the new time arrives in onTaskSuccess,
                        // which hides it.
                        if(!isUpdateStatus) {
                            if (getBaseAppCompatActivity() != null) {
                                getBaseAppCompatActivity().showProgress();
                            }
                            mobileApi.getTime(SessionInfoForClassFragment.this);
                        }
                    }
                    break;
                case UPDATE_SESSION_INFO:
                    break;
            }
        }
    }

    /**
     * Created in onCreate before it is registered, and unregistered in onDestroy.
     */
    private UpdateFragmentBroadcastReceiver updateFragmentBroadcastReceiver;

}
