/*
 * Shows one scheduled lesson in a full-screen dialog: the header image, date and time, teacher,
 * material skill levels, teacher feedback, and the action texts for previews, entering the room,
 * evaluation, homework, the recording and following the teacher. Static data comes from the
 * fragment arguments and is drawn in onCreateView. Anything that depends on the clock waits for a
 * server-time response, which sets timeDifference and then runs setSessionStatus and
 * setConsultantFeedback. Network responses arrive in onTaskSuccess keyed by action id, and each
 * response can start the next request. Two broadcast receivers registered in onCreate can reload
 * the data or close the dialog from outside.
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
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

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
import com.selmelia.renronex_android.EvaluationWebActivity;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.SessionInfoControl;
import com.selmelia.renronex_android.SessionRoomControl;
import com.selmelia.renronex_android.WebviewNoTitleActivity;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.base.BaseFragment;
import com.selmelia.renronex_android.base.TutorApp;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selmelia.renronex_android.utils.FastBlur;
import com.selmelia.renronex_android.utils.ImageTool;
import com.selmelia.renronex_android.utils.MultiCouseUtils;
import com.selmelia.renronex_android.utils.ToastUtils;
import com.selmelia.renronex_android.utils.TrackUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.MobileApi;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.ConsultantFeedbackData;
import com.obleno.common.data.ConsultantInfoData;
import com.obleno.common.data.EvaluationData;
import com.obleno.common.data.EvaluationInfoData;
import com.obleno.common.data.GreenDayAppConfigData;
import com.obleno.common.data.MaterialInfoData;
import com.obleno.common.data.SessionHistoryData;
import com.obleno.common.data.SessionInfoBySessionSnData;
import com.obleno.common.data.SetFavoriteConsultantData;
import com.obleno.common.data.TimeData;
import com.obleno.common.data.VideoInfoData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.view.ArticleBuilder;
import com.view.EdgeChanger;
import com.view.TopCropImageView;
import com.view.proupdialog.JrDateDialog;
import com.ralbevo.androidcore.utils.TraceLog;
import com.selvilia.utils.ActivityJumpProxy;
import com.selvilia.view.main.MainActivity;
import com.selvilia.view.main.home.LessonUtils;
import com.selvilia.view.preview.MaterialWordData;

import java.util.ArrayList;
import java.util.Date;

/**
 * Passes itself as the TaskListener to every MobileApi call, so all responses come back through
 * onTaskSuccess and onTaskFailed. It is also the click listener for the action texts, the dialog's
 * key listener, and the scroll callback that drives the parallax header.
 */
public class SessionInfoFragment extends BaseFragment implements TaskListener, View.OnClickListener, DialogInterface.OnKeyListener, ObservableScrollViewCallbacks {

    public static final String TAG = "SessionInfoFragment";
    private static final String[] PERMISSIONS = new String[] {
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final int REQUEST_PERMISSIONS = 0;
    /**
     * Minutes before the begin time from which checkStartSessionTime allows entering the room.
     * countDownRunnable and setCountDownText each declare their own local 3 for the same window,
     * so changing this value means changing those too.
     */
    private static final int ENTER_SESSION_AHEAD = 3;

    private TopCropImageView materialImage;
    private ObservableScrollView scrollView;
    private ImageView blurImage;
    private RelativeLayout toolbarRelative;
    private ImageView backImage;
    private ImageView consultantImage;
    private View btnMissLesson, btnReview;
    private TextView dateText;
    private TextView timeText;
    private TextView sessionTypeText;
    private TextView sessionTitleText;
    private TextView sessionEnTitleText;
    private TextView suitableLevelText;
    private TextView suitableLevelTitleText;
    private DocumentView sessionDescriptionText;
    private TextView sessionStatusText;
    private TextView vocabularyPreviewText;
    private TextView materialPreviewText;
    private TextView enterSessionText;
    private TextView sessionEvaluationText;
    private TextView sessionHomeworkText;
    private TextView sessionRecordText;
    private TextView countDownText;
    private TextView consultantNameText;
    private TextView consultantScoreText;
    private Button favoriteConsultantButton;
    private Button cancelSessionButton;
    private Toast favoriteToast;
    private RelativeLayout materialInfoRelative;
    private CircleProgressView listeningCircleView;
    private TextView listeningText;
    private CircleProgressView grammarCircleView;
    private TextView grammarText;
    private CircleProgressView conversationCircleView;
    private TextView conversationText;
    private CircleProgressView readingCircleView;
    private TextView readingText;
    private CircleProgressView vocabularyCircleView;
    private TextView vocabularyText;
    private CircleProgressView pronunciationCircleView;
    private TextView pronunciationText;

    private LinearLayout conEvaluationLinear;
    private LinearLayout conPerformanceLinear;

    private TextView participationTv, pronunciationTv, understandingTv, creativityTv, fluencyTv;//评估score文本描述
    private TextView conParticipationText;
    private TextView conPronunciationText;
    private TextView conUnderstandingText;
    private TextView conCreativityText;
    private TextView conFluencyText;

    private TextView conCommentText;

    /**
     * setConsultantFeedback reads only the first element. A null list hides the whole feedback
     * block. An empty list shows the block with the "no comment yet" text.
     */
    private ArrayList<ConsultantFeedbackData> consultantFeedbackDataList;

    /**
     * Stays null unless onCreateView enables the entry. While it is null, the view ==
     * storehouseImv test in onClick never matches a real view.
     */
    private View storehouseImv;//数学宝藏入口
    private final String TYPE_AO_SHU = "1On1_IMO";
    private SessionHistoryData sessionHistoryData;
    /**
     * Replaced by the matching history entry in action 18, and its fields are changed by actions
     * 23 and 29 and by EvaluationReceiver. Most status decisions read attend, completeStatus and
     * canSetRating from this object.
     */
    private VideoInfoData videoInfo;
    /**
     * Replaced whole by the action 23 response. Its begin and end timestamps are in milliseconds
     * and are divided by 1000 before the second-based checks.
     */
    private SessionInfoBySessionSnData sessionInfo;
    private ConsultantInfoData consultantInfo;
    private MaterialInfoData materialInfo;

    private ImageTool imageTool;
    private MobileApi mobileApi;
    /**
     * Runs countDownRunnable on the thread that created the fragment. onDestroy removes any
     * pending posts.
     */
    private Handler handler;
    private TutorSetting tutorSetting;
    private AppSetting appSetting;
    private SessionRoomControl sessionRoomControl;
    private SessionInfoControl sessionInfoControl;

    /**
     * Lets onResume show the progress indicator only the first time. The indicator is dismissed
     * once the server-time response (action 37) has been applied.
     */
    private boolean isResumed;
    /**
     * Set when the user taps enter session or when an UPDATE_SESSION_INFO broadcast arrives. While
     * it is true, closing the screen broadcasts UPDATE_STATUS, and EvaluationReceiver skips its
     * own refetch for that action, so this fragment's own broadcast does not start a second
     * reload.
     */
    private boolean isUpdateStatus;

    /**
     * Device clock minus server clock, in milliseconds, set from the action 37 response.
     * System.currentTimeMillis() minus this value gives server time. Example: device 10:00:05 and
     * server 10:00:00 give 5000. It stays 0 until the first time response arrives.
     */
    private long timeDifference;
    TimeData timeData;
    private AlertDialog dialog;
    /**
     * Follows the "no more reminders" toggle in the headset dialog. It is read only when the user
     * confirms that dialog.
     */
    private boolean isClosePrompt;

    /**
     * Null when the host activity is not a MainActivity. onStop and the homework navigation use
     * it.
     */
    private MainActivity mainActivity;

    /**
     * Header image height in pixels, from 289 dp on tablets or 180 dp otherwise. onScrollChanged
     * uses it as the base of the toolbar's scroll range.
     */
    private int flexibleSpaceImageHeight;
    private int showBackImageHeight;
    /**
     * Upper limit on how far the header image may slide up: it never moves above actionBarSize
     * minus its own height.
     */
    private int actionBarSize;

    private EvaluationReceiver evaluationReceiver;
    private UpdateFragmentBroadcastReceiver updateFragmentBroadcastReceiver;
    /**
     * Broadcast action that makes EvaluationReceiver reload this lesson's data.
     */
    public static final String UPDATE_SESSION_INFO = "UPDATE_SESSION_INFO";

    /**
     * Puts the lesson data into the fragment arguments so it survives re-creation. The consultant
     * entry is written only when it is non-null, and onCreate reads it only when the key exists. A
     * missing consultant therefore leaves consultantInfo null, and enterSessionInfoPage then opens
     * nothing.
     */
    public static SessionInfoFragment newInstance(VideoInfoData videoInfo, SessionInfoBySessionSnData sessionInfo,
                                                  ConsultantInfoData consultantInfo, MaterialInfoData materialInfo,
                                                  ArrayList<ConsultantFeedbackData> consultantFeedbackDataList) {
        SessionInfoFragment sessionInfoFragment = new SessionInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("VIDEO_INFO", videoInfo);
        bundle.putSerializable("SESSION_INFO", sessionInfo);

        if(consultantInfo != null) {
            bundle.putSerializable("CONSULTANT_INFO", consultantInfo);
        }

        bundle.putSerializable("MATERIAL_INFO", materialInfo);
        bundle.putSerializable("CONSULTANT_FEEDBACK", consultantFeedbackDataList);

        sessionInfoFragment.setArguments(bundle);
        return sessionInfoFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Keeps a typed reference only when hosted by MainActivity. Every later use of
        // mainActivity has to allow for null.
        if(activity instanceof MainActivity) {
            mainActivity = (MainActivity)activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen dialog with no frame. The window animation and key listener are attached
        // later in onActivityCreated, once getDialog() is available.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenAppTheme);

        Bundle bundle = getArguments();

        if(bundle != null) {
            videoInfo = (VideoInfoData)bundle.getSerializable("VIDEO_INFO");
            sessionInfo = (SessionInfoBySessionSnData)bundle.getSerializable("SESSION_INFO");

            // Checks the key before reading because newInstance omits it when no consultant was
            // given.
            if(bundle.containsKey("CONSULTANT_INFO")) {
                consultantInfo = (ConsultantInfoData)bundle.getSerializable("CONSULTANT_INFO");
            }

            materialInfo = (MaterialInfoData)bundle.getSerializable("MATERIAL_INFO");
            consultantFeedbackDataList = (ArrayList<ConsultantFeedbackData>)bundle.getSerializable("CONSULTANT_FEEDBACK");
        }

        // Header height is chosen by device class and converted to pixels for the scroll
        // arithmetic.
        int imageDimension = RenroNexUtils.isTabletDevice(getActivity()) ? 289 : 180;
        flexibleSpaceImageHeight =  (int) RenroNexUtils.convertDpToPixel(imageDimension, getActivity());
        showBackImageHeight = (int) RenroNexUtils.convertDpToPixel(120f, getActivity());
        actionBarSize = getBaseAppCompatActivity().getActionBarSize();

        handler = new Handler();
        imageTool = ImageTool.getInstance(getActivity());
        mobileApi = MobileApi.getInstance(getActivity());
        appSetting = AppSetting.getInstance(getActivity());
        tutorSetting = TutorSetting.getInstance(getActivity());
        sessionRoomControl = new SessionRoomControl(getBaseAppCompatActivity());
        sessionInfoControl = new SessionInfoControl(getBaseAppCompatActivity());
        updateFragmentBroadcastReceiver = new UpdateFragmentBroadcastReceiver();

        // Resets the state flags and the clock offset, so every time check before the first
        // server-time response uses the device clock as-is.
        isResumed = false;
        isUpdateStatus = false;
        timeDifference = 0;

        // Both receivers are registered here and unregistered in onDestroy, so they stay active
        // while the dialog exists, even when it is stopped. The first handles status and reload
        // requests. The second handles reserve and cancel results.
        evaluationReceiver = new EvaluationReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_STATUS");
        intentFilter.addAction(UPDATE_SESSION_INFO);
        getActivity().registerReceiver(evaluationReceiver, intentFilter);

        // Registered on getBaseAppCompatActivity(), while the other receiver is registered on
        // getActivity(). onDestroy unregisters each one through the same accessor it was
        // registered with.
        getBaseAppCompatActivity().registerReceiver(updateFragmentBroadcastReceiver, new IntentFilter("ACTION_UPDATE_SUBSCRIBE_FRAGMENT"));
    }

    /**
     * Binds every view, starts the six skill circles at 0, and fills the lesson, teacher, material
     * and homework sections from the argument data only. It then attaches the listeners. The
     * status label, countdown, selectable states and teacher feedback stay at their layout
     * defaults until the action 37 response runs setSessionStatus.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_session_info, container, false);

        materialImage = (TopCropImageView)parentView.findViewById(R.id.materialImage);
        scrollView = (ObservableScrollView)parentView.findViewById(R.id.scrollView);
        blurImage = (ImageView)parentView.findViewById(R.id.blurImage);
        toolbarRelative = (RelativeLayout)parentView.findViewById(R.id.toolbarRelative);
        backImage = (ImageView)parentView.findViewById(R.id.backImage);
        consultantImage = (ImageView)parentView.findViewById(R.id.consultantImage);
        btnMissLesson = parentView.findViewById(R.id.btn_miss_lesson);
        btnReview = parentView.findViewById(R.id.btn_review);
        dateText = (TextView)parentView.findViewById(R.id.dateText);
        timeText = (TextView)parentView.findViewById(R.id.timeText);
        sessionTypeText = (TextView)parentView.findViewById(R.id.sessionTypeText);
        sessionTitleText = (TextView)parentView.findViewById(R.id.sessionTitleText);
        sessionEnTitleText = (TextView)parentView.findViewById(R.id.sessionEnTitleText);
        suitableLevelText = (TextView) parentView.findViewById(R.id.suitableLevelText);
        suitableLevelTitleText = (TextView) parentView.findViewById(R.id.suitableLevelTitleText);
        sessionDescriptionText = (DocumentView)parentView.findViewById(R.id.sessionDescriptionText);
        sessionStatusText = (TextView)parentView.findViewById(R.id.sessionStatusText);
        vocabularyPreviewText = (TextView)parentView.findViewById(R.id.vocabularyPreveiwText);
        materialPreviewText = (TextView)parentView.findViewById(R.id.materialPreveiwText);
        enterSessionText = (TextView)parentView.findViewById(R.id.enterSessionText);
        sessionEvaluationText = (TextView)parentView.findViewById(R.id.sessionEvaluationText);
        sessionHomeworkText = (TextView)parentView.findViewById(R.id.sessionHomeworkText);
        sessionRecordText = (TextView)parentView.findViewById(R.id.sessionRecordText);
        countDownText = (TextView)parentView.findViewById(R.id.countDownText);
        conEvaluationLinear = (LinearLayout)parentView.findViewById(R.id.conEvaluationLinear);
        conPerformanceLinear = (LinearLayout)parentView.findViewById(R.id.conPerformanceLinear);

        conParticipationText = (TextView)parentView.findViewById(R.id.conParticipationText);
        conPronunciationText = (TextView)parentView.findViewById(R.id.conPronunciationText);
        conUnderstandingText = (TextView)parentView.findViewById(R.id.conUnderstandingText);
        conCreativityText = (TextView)parentView.findViewById(R.id.conCreativityText);
        conFluencyText = (TextView)parentView.findViewById(R.id.conFluencyText);
        conCommentText = (TextView)parentView.findViewById(R.id.conCommentText);

        participationTv = (TextView)parentView.findViewById(R.id.participationTv);
        pronunciationTv = (TextView)parentView.findViewById(R.id.pronunciationTv);
        understandingTv = (TextView)parentView.findViewById(R.id.understandingTv);
        creativityTv = (TextView)parentView.findViewById(R.id.creativityTv);
        fluencyTv = (TextView)parentView.findViewById(R.id.fluencyTv);

        consultantNameText = (TextView)parentView.findViewById(R.id.consultantNameText);
        consultantScoreText = (TextView)parentView.findViewById(R.id.consultantScoreText);
        favoriteConsultantButton = (Button)parentView.findViewById(R.id.favoriteConsultantButton);
        materialInfoRelative = (RelativeLayout)parentView.findViewById(R.id.materialInfoRelative);
        listeningCircleView = (CircleProgressView)parentView.findViewById(R.id.listeningCircleView);
        listeningText = (TextView)parentView.findViewById(R.id.listeningText);
        grammarCircleView = (CircleProgressView)parentView.findViewById(R.id.grammarCircleView);
        grammarText = (TextView)parentView.findViewById(R.id.grammarText);
        conversationCircleView = (CircleProgressView)parentView.findViewById(R.id.conversationCircleView);
        conversationText = (TextView)parentView.findViewById(R.id.conversationText);
        readingCircleView = (CircleProgressView)parentView.findViewById(R.id.readingCircleView);
        readingText = (TextView)parentView.findViewById(R.id.readingText);
        vocabularyCircleView = (CircleProgressView)parentView.findViewById(R.id.vocabularyCircleView);
        vocabularyText = (TextView)parentView.findViewById(R.id.vocabularyText);
        pronunciationCircleView = (CircleProgressView)parentView.findViewById(R.id.pronunciationCircleView);
        pronunciationText = (TextView)parentView.findViewById(R.id.pronunciationText);

        // Sets the overscroll glow colour to the theme colour, then primes each circle at 0 with
        // the two-tone bar colours, so the setValueAnimated calls in setMaterialInfo animate up
        // from zero.
        EdgeChanger.setEdgeGlowColor(scrollView, getResources().getColor(R.color.theme_color));
        listeningCircleView.setValue(0);
        listeningCircleView.setBarColor(getResources().getColor(R.color.session_info_level_bar_color), getResources().getColor(R.color.session_info_level_bar_second_color));
        grammarCircleView.setValue(0);
        grammarCircleView.setBarColor(getResources().getColor(R.color.session_info_level_bar_color), getResources().getColor(R.color.session_info_level_bar_second_color));
        conversationCircleView.setValue(0);
        conversationCircleView.setBarColor(getResources().getColor(R.color.session_info_level_bar_color), getResources().getColor(R.color.session_info_level_bar_second_color));
        readingCircleView.setValue(0);
        readingCircleView.setBarColor(getResources().getColor(R.color.session_info_level_bar_color), getResources().getColor(R.color.session_info_level_bar_second_color));
        vocabularyCircleView.setValue(0);
        vocabularyCircleView.setBarColor(getResources().getColor(R.color.session_info_level_bar_color), getResources().getColor(R.color.session_info_level_bar_second_color));
        pronunciationCircleView.setValue(0);
        pronunciationCircleView.setBarColor(getResources().getColor(R.color.session_info_level_bar_color), getResources().getColor(R.color.session_info_level_bar_second_color));

        // These run before any server response, so they use only the data passed to newInstance.
        setSessionInfo();
        setConsultantInfo();
        setMaterialInfo();
        setHomeworkStatus();

        backImage.setOnClickListener(this);
        vocabularyPreviewText.setOnClickListener(this);
        materialPreviewText.setOnClickListener(this);
        enterSessionText.setOnClickListener(this);
        sessionEvaluationText.setOnClickListener(this);
        sessionHomeworkText.setOnClickListener(this);
        sessionRecordText.setOnClickListener(this);
        favoriteConsultantButton.setOnClickListener(this);
        scrollView.setScrollViewCallbacks(this);

        //数学宝藏
        GreenDayAppConfigData.DataBean dataBean = TutorSetting.getInstance(getActivity()).getObject(GreenDayAppConfigData.DataBean.class.getSimpleName(), GreenDayAppConfigData.DataBean.class);
        // The math-treasure entry appears only when the stored app config has its flag on and the
        // lesson's type is an AoShu type. Otherwise storehouseImv stays null and the view keeps
        // its layout visibility.
        if (dataBean != null && dataBean.getMathGameEnable() && sessionInfo != null && RenroNexUtils.isAoShuSessionType(sessionInfo.getSessionTypeSn())) {
            storehouseImv = parentView.findViewById(R.id.storehouseImv);
            storehouseImv.setVisibility(View.VISIBLE);
            storehouseImv.setOnClickListener(this);
        }

        // Vocabulary preview is hidden for AoShu lessons and shown for all others, including when
        // sessionInfo is null.
        if (sessionInfo != null && RenroNexUtils.isAoShuSessionType(sessionInfo.getSessionTypeSn())) {
            vocabularyPreviewText.setVisibility(View.GONE);
        } else {
            vocabularyPreviewText.setVisibility(View.VISIBLE);
        }

        // Adjusts text size under the Japanese locale for the six action texts at once, after
        // their visibility has been decided.
        RenroNexUtils.setJPTextSize(getContext(), true,
                vocabularyPreviewText, materialPreviewText, enterSessionText, sessionEvaluationText, sessionHomeworkText, sessionRecordText);//日文条件下，特定的TextView调整文字大小

        return parentView;
    }

    /**
     * Shows progress only on the first resume. Later resumes, such as coming back from a launched
     * activity, leave the indicator as it is. The first showing is dismissed by the action 37
     * branch.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(!isResumed) {
            isResumed = true;

            if(getBaseAppCompatActivity() != null) {
                getBaseAppCompatActivity().showProgress();
            }
        }
    }

    /**
     * On a change to landscape, rebuilds the description 100 ms later with the same 0.8 size and
     * justification as setSessionInfo, so the DocumentView is filled and laid out again after the
     * rotation. Changes to portrait do nothing here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(isAdded() && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Uses a new local Handler rather than the field, so onDestroy's removeCallbacks does
            // not cancel this delayed rebuild.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ArticleBuilder amb = new ArticleBuilder();
                    amb.append(sessionInfo.getSessionIntroductionLocal(), true, new RelativeSizeSpan(0.8f), new JustifiedSpan());
                    sessionDescriptionText.setText(amb);
                    sessionDescriptionText.requestLayout();
                }
            }, 100);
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

    /**
     * When hosted by MainActivity, calls its getTime(false) whenever this fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();

        if(mainActivity != null)
            mainActivity.getTime(false);
    }

    /**
     * Stops the countdown first so no tick runs after destruction, then unregisters both
     * receivers. Only the evaluation receiver's unregister is wrapped, so an exception there is
     * printed instead of thrown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        handler.removeCallbacks(countDownRunnable);

        getBaseAppCompatActivity().unregisterReceiver(updateFragmentBroadcastReceiver);

        try {
            getActivity().unregisterReceiver(evaluationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parallax header. toolbar_h is the back image height plus 34 dp, plus another 30 dp on
     * tablets. flexibleRange is the header height minus that. The image moves up by half the
     * scroll, clamped between actionBarSize minus its own height and 0. The toolbar stays at 0
     * until scrollY passes flexibleRange, then moves up one pixel per scrolled pixel until it is
     * fully hidden at -toolbar_h. In pixels: toolbar_h 74 and header 180 give range 106. scrollY
     * 150 places the toolbar at -44, and scrollY 200 gives -94, clamped to -74.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        float flexibleRange = flexibleSpaceImageHeight - (int)(backImage.getHeight()+(RenroNexUtils.convertDpToPixel(17, getActivity())*2)+(RenroNexUtils.isTabletDevice(getActivity())?RenroNexUtils.convertDpToPixel(30, getActivity()):0));
        int minOverlayTransitionY = actionBarSize - materialImage.getHeight();
        // -scrollY / 2 is integer division, so a scroll of 101 moves the image by -50.
        ViewHelper.setTranslationY(materialImage, ScrollUtils.getFloat(-scrollY / 2, minOverlayTransitionY, 0));
        float toolbar_h = backImage.getHeight()+(RenroNexUtils.convertDpToPixel(17, getActivity())*2)+(RenroNexUtils.isTabletDevice(getActivity())?RenroNexUtils.convertDpToPixel(30, getActivity()):0);
        // Cancels any running toolbar animation so it cannot overwrite the translation set on the
        // next line.
        ViewPropertyAnimator.animate(toolbarRelative).cancel();
        ViewHelper.setTranslationY(toolbarRelative, ScrollUtils.getFloat(-(scrollY-flexibleRange), -(int)toolbar_h, 0));
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * One countdown tick. Each tick refreshes whether entry is allowed and re-posts itself after
     * one second until entering is allowed or the three-minute mark has passed. setSessionStatus
     * starts the chain, and onDestroy stops it.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            final int enterSessionMinute = 3;

            // Begin and end are converted to seconds because checkStartSessionTime compares in
            // seconds.
            boolean isStart = checkStartSessionTime((sessionInfo.getSessionBeginDateTS() / 1000), (sessionInfo.getSessionEndDateTS() / 1000));
            TraceLog.i(String.valueOf(isStart));
            if (isStart) {
                enterSessionText.setSelected(true);
            } else {
                enterSessionText.setSelected(false);
            }
            // Milliseconds of server time left until three minutes before begin. Example: begin
            // 10:00:00 and server 09:50:00 give 7 minutes, which is 420000.
            long beginTime = sessionInfo.getSessionBeginDateTS() - (System.currentTimeMillis() - timeDifference) - (enterSessionMinute * 60 * 1000);

            // Keeps ticking while entry is not yet allowed and the three-minute mark is still
            // ahead. Otherwise it stops, hides the countdown and marks entry as available.
            if (!isStart && beginTime > 0) {
                setCountDownText();
                handler.postDelayed(countDownRunnable, 1000);
            } else {
                countDownText.setVisibility(View.GONE);
                enterSessionText.setSelected(true);
            }
        }
    };

    /**
     * Shows the time left until entry opens as mm:ss. The remaining milliseconds are split into
     * whole minutes and leftover seconds, and three minutes are taken off the minutes. Example: 10
     * min 25 s left gives minute 10 and second 25, shown as "07:25". When minute is 3 or less the
     * text is hidden, so 3 min 59 s left already hides it.
     */
    private void setCountDownText() {
        long beginTime = sessionInfo.getSessionBeginDateTS() - (System.currentTimeMillis() - timeDifference);
        int minute = (int)(beginTime / (60 * 1000));
        int second = (int) Math.floor((beginTime - (minute * 60 * 1000L)) / 1000);
        final int enterSessionMinute = 3;
        if ( minute- enterSessionMinute > 0) {
            countDownText.setText(String.format("%02d:%02d", minute-enterSessionMinute, second));
            countDownText.setVisibility(View.VISIBLE);
        } else {
            countDownText.setVisibility(View.GONE);
        }
    }

    /**
     * Decides whether the room may be entered now, in server seconds. A begin time of 0 always
     * allows it. Before begin, it allows entry only when now plus three minutes is past begin.
     * From begin onward, it allows entry until the end time. Example with begin 10:00:00: at
     * 09:57:30, adding 3 min gives 10:00:30, which is later, so true. At 09:56:59, adding 3 min
     * gives 09:59:59, so false. At exactly the end second it is false.
     */
    private boolean checkStartSessionTime(long beginTime, long endTime) {
        boolean canStart = false;
        if (beginTime == 0) {
            canStart = true;
        } else {
            Date currentTime = new Date();
            // Milliseconds are divided by 1000 after the offset is subtracted, so sub-second parts
            // are dropped before comparing.
            if ((currentTime.getTime() - timeDifference) / 1000 < beginTime) {
                if ((currentTime.getTime() - timeDifference + ENTER_SESSION_AHEAD * 60 * 1000) / 1000 > beginTime) {
                    canStart = true;
                    TraceLog.d(" checkStartSessionTime true ");
                } else {
                    TraceLog.d(" checkStartSessionTime false ");
                    canStart = false;
                }
            } else {
                TraceLog.d(" checkStartSessionTime2  ");
                if ((currentTime.getTime() - timeDifference) / 1000 < endTime) {
                    TraceLog.d(" checkStartSessionTime2 true ");
                    canStart = true;
                } else {
                    TraceLog.d(" checkStartSessionTime2 false ");
                    canStart = false;
                }
            }
        }
        return canStart;
    }

    /**
     * Material preview opens from one hour before the begin time, in server seconds, and stays
     * open at any time after begin. A begin of 0 always allows it. Example with begin 10:00:00: at
     * 08:59:59 false, at exactly 09:00:00 still false because the test uses <=, and at 09:00:01
     * true.
     */
    private boolean checkPreviewMaterialTime(long beginTime) {
        boolean canPreview = true;
        if (beginTime != 0) {
            Date currentTime = new Date();
            if ((currentTime.getTime() - timeDifference) / 1000 < beginTime) {
                if ((currentTime.getTime() - timeDifference) / 1000 <= beginTime - 60 * 60) {
                    canPreview = false;
                } else {
                    canPreview = true;
                }
            } else {
                canPreview = true;
            }
        }
        return canPreview;
    }

    /**
     * Fills the teacher's feedback block from the first list entry. The five score rows appear
     * only when at least one description is non-empty. The comment line falls back to a "not yet"
     * string. Runs only from the action 37 branch.
     */
    private void setConsultantFeedback() {
        //老师对学生回馈
        if (consultantFeedbackDataList != null) {
            if (!consultantFeedbackDataList.isEmpty()) {
                //全部判空
                String particF = consultantFeedbackDataList.get(0).getFeedbackScore().getParticipation().getDescript();
                String pronunF = consultantFeedbackDataList.get(0).getFeedbackScore().getPronunciation().getDescript();
                String understF = consultantFeedbackDataList.get(0).getFeedbackScore().getComprehension().getDescript();
                String creativeF = consultantFeedbackDataList.get(0).getFeedbackScore().getCreativity().getDescript();
                String fluencyF = consultantFeedbackDataList.get(0).getFeedbackScore().getFacility().getDescript();
                String commeF = consultantFeedbackDataList.get(0).getFeedbackMSG();


                // The scores row is shown when at least one of the five descriptions is non-empty.
                // The comment line is handled separately below.
                if((particF != null && particF.length() != 0) ||
                        (pronunF != null && pronunF.length() != 0) ||
                        (understF != null && understF.length() != 0) ||
                        (creativeF != null && creativeF.length() != 0) ||
                        (fluencyF != null && fluencyF.length() != 0)) {

                    //1On1_IMO 课程的name与score值
                    if ("1On1_IMO".equals(sessionInfo.getSessionTypeEN())) {
                        participationTv.setText(R.string.interest);
                        pronunciationTv.setText(R.string.self_confidence);
                        understandingTv.setText(R.string.comprehend);
                        creativityTv.setText(R.string.operation);
                        fluencyTv.setText(R.string.thinking);

                        int participationValue = consultantFeedbackDataList.get(0).getFeedbackScore().getParticipation().getValue();
                        int pronunciationValue = consultantFeedbackDataList.get(0).getFeedbackScore().getPronunciation().getValue();
                        int understandingValue = consultantFeedbackDataList.get(0).getFeedbackScore().getComprehension().getValue();
                        int creativityValue = consultantFeedbackDataList.get(0).getFeedbackScore().getCreativity().getValue();
                        int fluencyValue = consultantFeedbackDataList.get(0).getFeedbackScore().getFacility().getValue();

                        if (participationValue != 0) {
                            conParticipationText.setText(String.valueOf(participationValue + 5));
                        }
                        if (pronunciationValue != 0) {
                            conPronunciationText.setText(String.valueOf(pronunciationValue + 5));
                        }
                        if (understandingValue != 0) {
                            conUnderstandingText.setText(String.valueOf(understandingValue + 5));
                        }
                        if (creativityValue != 0) {
                            conCreativityText.setText(String.valueOf(creativityValue + 5));
                        }
                        if (fluencyValue != 0) {
                            conFluencyText.setText(String.valueOf(fluencyValue + 5));
                        }

                    } else {
                        // Other types show each non-empty description. Empty or null ones keep
                        // their previous text.
                        if (particF != null && particF.length() > 0)
                            conParticipationText.setText(particF);
                        if (pronunF != null && pronunF.length() > 0)
                            conPronunciationText.setText(pronunF);
                        if (understF != null && understF.length() > 0)
                            conUnderstandingText.setText(understF);
                        if (creativeF != null && creativeF.length() > 0)
                            conCreativityText.setText(creativeF);
                        if (fluencyF != null && fluencyF.length() > 0)
                            conFluencyText.setText(fluencyF);
                    }
                    conPerformanceLinear.setVisibility(View.VISIBLE);
                } else {
                    conPerformanceLinear.setVisibility(View.GONE);
                }

                // Shows the teacher's message when it is non-empty, otherwise the "not yet"
                // string. This runs even when the scores row is hidden.
                if (commeF != null && commeF.length() > 0) {
                    conCommentText.setText(commeF);
                } else {
                    conCommentText.setText(R.string.consultant_comment_not_yet);
                }
            } else {
                conCommentText.setText(getString(R.string.consultant_comment_not_yet));
                conPerformanceLinear.setVisibility(View.GONE);
            }

            // The feedback block is visible whenever the list is non-null, even when it is empty.
            conEvaluationLinear.setVisibility(View.VISIBLE);
        } else {
            //老师没有评价时
            conEvaluationLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes everything that depends on the server clock. It sets the waiting status and
     * countdown, the status label and colour, the extra buttons for type 70, and the selected
     * state of each action text, which onClick later reads. Run after each action 37 response,
     * with timeDifference already updated.
     */
    private void setSessionStatus() {
        // When CalendarUtils.checkTime is true for the begin time, attendance is forced to 2, so
        // the label below shows the waiting status whatever the server reported.
        if(CalendarUtils.checkTime(sessionInfo.getSessionBeginDateTS()/1000, timeDifference)) {
            TraceLog.i(TAG, "Time: "+sessionInfo.getSessionBeginDateTS()+"; "+System.currentTimeMillis());
            videoInfo.setAttend(2);
        }

        // The same check starts the countdown. removeCallbacks before posting stops a second tick
        // chain from starting when this method runs again after a later time response.
        if(CalendarUtils.checkTime(sessionInfo.getSessionBeginDateTS()/1000, timeDifference)) {
            setCountDownText();

            handler.removeCallbacks(countDownRunnable);
            handler.postDelayed(countDownRunnable, 1000);
        } else {
            // INVISIBLE keeps the countdown's layout space, unlike the GONE used by the runnable
            // once counting stops.
            countDownText.setVisibility(View.INVISIBLE);
        }

        // Any value other than 1 or 2, not only 0, is shown as absent in grey. Only 2 uses the
        // green theme colour.
        switch (videoInfo.getAttend()){
            case 0: // 缺席
                sessionStatusText.setText(getString(R.string.absent));
                sessionStatusText.setTextColor(getResources().getColor(R.color.gray_61));
                break;

            case 1: // 已进入教室
                sessionStatusText.setText(getString(R.string.enteredSession));
                sessionStatusText.setTextColor(getResources().getColor(R.color.gray_61));
                break;

            case 2: // 等待进入教室
                sessionStatusText.setText(getString(R.string.waitForEnterSession));
                sessionStatusText.setTextColor(getResources().getColor(R.color.theme_color_green));
                break;

            default:
                sessionStatusText.setText(getString(R.string.absent));
                sessionStatusText.setTextColor(getResources().getColor(R.color.gray_61));
                break;
        }


        // Lessons of type 70 get one extra button. Attend 0 shows the miss-lesson button, which
        // opens the date dialog with 0. Attend 1 shows the review button, which opens it with 2.
        // Both pass the begin time formatted as "yyyy-MM-dd HH:mm:ss". These buttons are only ever
        // made visible here and are not hidden again.
        if(videoInfo.getSessionType() == 70) {
            if(videoInfo.getAttend() == 0) {
                btnMissLesson.setVisibility(View.VISIBLE);
                btnMissLesson.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JrDateDialog.showSeleDate(getBaseAppCompatActivity(), 0, CalendarUtils.getyyyyMdhmsstr(null, sessionInfo.getSessionBeginDateTS(), "yyyy-MM-dd HH:mm:ss"));
                    }
                });
            } else if(videoInfo.getAttend() == 1) {
                btnReview.setVisibility(View.VISIBLE);
                btnReview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JrDateDialog.showSeleDate(getBaseAppCompatActivity(), 2, CalendarUtils.getyyyyMdhmsstr(null, sessionInfo.getSessionBeginDateTS(), "yyyy-MM-dd HH:mm:ss"));
                    }
                });
            }
        }

        // Vocabulary preview is always marked available. Its click branch does not check this
        // state.
        vocabularyPreviewText.setSelected(true);

        // Material preview is available from one hour before begin, or at any time for lesson
        // types accepted by LessonUtils.isOxfordPreviewMatrial. The material click branch reads
        // this selected state.
        if(checkPreviewMaterialTime(sessionInfo.getSessionBeginDateTS() / 1000) || LessonUtils.isOxfordPreviewMatrial(sessionInfo.getSessionTypeSn())) {
            materialPreviewText.setSelected(true);
        } else {
            materialPreviewText.setSelected(false);
        }

        if(checkStartSessionTime(sessionInfo.getSessionBeginDateTS() / 1000, sessionInfo.getSessionEndDateTS() / 1000)) {
            enterSessionText.setSelected(true);
        } else {
            enterSessionText.setSelected(false);
        }

        // The recording text is selected and clickable only when canSeeVideo() is true. When it is
        // not clickable, onClick never receives taps on it.
        sessionRecordText.setSelected(canSeeVideo());

        sessionRecordText.setClickable(canSeeVideo());

        // The evaluation text is selected when checkTime for the begin time is false and the
        // student attended, unless the evaluation is still open (completeStatus 0) and rating is
        // not allowed. Absence, or a true checkTime, leaves it unselected.
        if(CalendarUtils.checkTime(sessionInfo.getSessionBeginDateTS()/1000, timeDifference)) {
            sessionEvaluationText.setSelected(false);
        } else if(videoInfo.getAttend() == 1) {
            if (videoInfo.getCompleteStatus() == 0){
                if (!videoInfo.canSetRating()) {
                    sessionEvaluationText.setSelected(false);
                } else {
                    sessionEvaluationText.setSelected(true);
                }
            } else {
                sessionEvaluationText.setSelected(true);
            }
        } else {
            sessionEvaluationText.setSelected(false);
        }
    }

    /**
     * The recording can be viewed only once its file is generated, and then for lobby sessions or
     * when attend is 1. Without videoInfo it returns false.
     */
    private boolean canSeeVideo() {
        boolean isCanSeeVideo = false;

        if(videoInfo != null && videoInfo.isFileGenerated()) {
            if(LessonUtils.Companion.isLobbySession(videoInfo.getSessionType())) {
                isCanSeeVideo = true;
            }
            if(videoInfo.getAttend() == 1) {
                isCanSeeVideo = true;
            }
        }

        return isCanSeeVideo;
    }

    /**
     * A missing sessionInfo or a null flag counts as unavailable. Called at creation and again
     * after action 23 replaces sessionInfo.
     */
    private void setHomeworkStatus() {
        TraceLog.i();
        Boolean isEnable = false;
        if(sessionInfo != null && sessionInfo.getCanSetHomework() != null) {
            isEnable = sessionInfo.getCanSetHomework();
        }
        sessionHomeworkText.setSelected(isEnable);
    }

    /**
     * Draws the static lesson header from sessionInfo: blurred material image, date, time, type
     * name, titles, level, description and the follow button. Without sessionInfo the views keep
     * their layout defaults.
     */
    private void setSessionInfo() {
        if(sessionInfo != null) {
            // Caches in memory and on disk, follows EXIF orientation, decodes as RGB_565, which
            // uses half the memory per pixel of ARGB_8888, and shows the default textbook drawable
            // while loading.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(getResources().getDrawable(R.drawable.textbook_default))
                    .build();

            imageTool.displayImage(sessionInfo.getMaterialImg(), materialImage, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // After a successful load, the displayed image is replaced with a blurred copy
                    // made with radius 3.
                    bitmap = FastBlur.doBlur(bitmap, 3, true);
                    materialImage.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            dateText.setText(CalendarUtils.getMMddEEEstr(getActivity(),sessionInfo.getSessionBeginDateTS()));
            timeText.setText(sessionInfo.timeToString());
            RenroNexUtils.setJPTextSize(getContext(), false, sessionTypeText);
            sessionTypeText.setText(appSetting.getClassTypeName(sessionInfo.getSessionTypeSn()));
            sessionTitleText.setText(sessionInfo.getSessionTitleLocal());
            sessionEnTitleText.setText(sessionInfo.getSessionTitleEN());

            // The level row is hidden for AoShu and project-up lesson types. Otherwise it shows
            // the lesson's level string, or "Lv " plus the user's English level when that string
            // is null.
            if (RenroNexUtils.isAoShuSessionType(sessionInfo.getSessionTypeSn())
                    || RenroNexUtils.isProjectupSession(sessionInfo.getSessionTypeSn())) {
                suitableLevelText.setVisibility(View.GONE);
                suitableLevelTitleText.setVisibility(View.GONE);
            } else {
                suitableLevelText.setVisibility(View.VISIBLE);
                suitableLevelTitleText.setVisibility(View.VISIBLE);
                if (sessionInfo.sessionLevelString() == null) {
                    suitableLevelText.setText("Lv " + tutorSetting.getUserInfo().getEnglishLevel());
                } else {
                    suitableLevelText.setText(sessionInfo.sessionLevelString());
                }
            }

            // The description is added at 0.8 relative size with justification.
            // onConfigurationChanged rebuilds it the same way.
            ArticleBuilder amb = new ArticleBuilder();

            amb.append(sessionInfo.getSessionIntroductionLocal(), true, new RelativeSizeSpan(0.8f), new JustifiedSpan());
            sessionDescriptionText.setText(amb);

            // Icon and label follow followConsultant: 0 shows the follow option, and any other
            // value shows the unfollow option. The action 26 branch repeats this after a change.
            favoriteConsultantButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    sessionInfo.getFollowConsultant() == 0 ? R.drawable.sessioninfo_icon_favorite_not : R.drawable.sessioninfo_icon_favorite),
                    null, null, null);
            favoriteConsultantButton.setText(getString(sessionInfo.getFollowConsultant() == 0 ? R.string.favoriteConsultant : R.string.cancelFavoriteConsultant));
        }
        TraceLog.i("SessionInfoFragment" + "text: " + sessionInfo.getSessionIntroductionLocal());
    }

    /**
     * Shows the teacher's round avatar and the first and last name joined by a space. The score,
     * when present, is parsed as a double before being formatted, and a null score leaves the text
     * as it was.
     */
    private void setConsultantInfo() {
        if(consultantInfo != null) {
            imageTool.displayCircleImage(consultantInfo.getConsultantImage(), consultantImage);
            consultantNameText.setText(consultantInfo.getFirstName()+" "+consultantInfo.getLastName());

            if(consultantInfo.getScore() != null) {
                consultantScoreText.setText(RenroNexUtils.convertPointsToString(Double.valueOf(consultantInfo.getScore())));
            }
        }
    }

    /**
     * Each of the six skills animates its circle to the value and prints the number beside it.
     * Without material data the whole section is hidden and the circles stay at 0.
     */
    private void setMaterialInfo() {
        if(materialInfo != null) {
            listeningCircleView.setValueAnimated(materialInfo.getListening());
            listeningText.setText(Integer.toString(materialInfo.getListening()));
            grammarCircleView.setValueAnimated(materialInfo.getGrammar());
            grammarText.setText(Integer.toString(materialInfo.getGrammar()));
            conversationCircleView.setValueAnimated(materialInfo.getSentence());
            conversationText.setText(Integer.toString(materialInfo.getSentence()));
            readingCircleView.setValueAnimated(materialInfo.getReading());
            readingText.setText(Integer.toString(materialInfo.getReading()));
            vocabularyCircleView.setValueAnimated(materialInfo.getVocabulary());
            vocabularyText.setText(Integer.toString(materialInfo.getVocabulary()));
            pronunciationCircleView.setValueAnimated(materialInfo.getPronunciation());
            pronunciationText.setText(Integer.toString(materialInfo.getPronunciation()));
        } else {
            materialInfoRelative.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the dialog's window animation and back-key handling, then sends a server-time request.
     * Its response, action 37, computes timeDifference and fills the time-dependent parts.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        getDialog().setOnKeyListener(this);
        mobileApi.getTime(this);
    }

    /**
     * Handles responses by action id. Each chained response starts the next request: 18 requests
     * 23, 23 requests 29, and 29 requests 37. A refresh that enters at any of these steps
     * therefore ends at 37, which recomputes the clock offset, reruns setSessionStatus and
     * dismisses the progress indicator.
     */
    @Override
    public void onTaskSuccess(int actionId, Object responseObj, StatusCode statusCode) {

        switch (actionId) {
            case 23: // 课节信息
                TraceLog.i( "TASK_GET_SESSION_INFO sessionInfo");
                // Replaces sessionInfo and copies the material number, consultant number and
                // attendance into videoInfo, so later entry and status checks use the fresh
                // values.
                this.sessionInfo = (SessionInfoBySessionSnData) responseObj;
                // 用最新的课节信息更新videoInfo中的materialSn和consultantSn
                videoInfo.setMaterialSn(this.sessionInfo.getMaterialSn());
                videoInfo.setConsultantSn(this.sessionInfo.getConsultantSn());
                //也更新一下出席状态
                videoInfo.setAttend(this.sessionInfo.getAttend());

                long beginTime, endTime;
                beginTime = this.sessionInfo.getSessionBeginDateTS();
                endTime  = this.sessionInfo.getSessionEndDateTS();

                // Makes sure progress is showing, so it stays up until the chain ends at action
                // 37.
                if(getBaseAppCompatActivity() != null && !getBaseAppCompatActivity().isProgressShowing()) {
                    getBaseAppCompatActivity().showProgress();
                }

                // Requests evaluations for this lesson's begin-to-end window, in milliseconds. The
                // response is handled as action 29.
                mobileApi.getEvaluationList(this, beginTime, endTime, false);
                setHomeworkStatus();
                break;

            case 18: // 课节历史
                sessionHistoryData = (SessionHistoryData)responseObj;

                // Swaps videoInfo for the history entry with the same session number. If none
                // matches, the old object stays. Either way, session info is fetched again.
                if(sessionHistoryData != null && sessionHistoryData.getVideoInfo() != null && !sessionHistoryData.getVideoInfo().isEmpty()) {
                    outerLoop:
                    for(VideoInfoData data : sessionHistoryData.getVideoInfo()) {
                        if(data.getSessionSn().equals(videoInfo.getSessionSn())) {
                            videoInfo = data;
                            break outerLoop;
                        }
                    }
                }

                mobileApi.getSessionInfo(this, videoInfo.getSessionSn(), false);
                break;

            case 29: // 评价列表
                EvaluationData evaluationData = (EvaluationData)responseObj;

                // Copies rating permission and completion status from the entry for this session.
                // The loop stops at the first match, and no match leaves the previous values in
                // place.
                for(int i = 0; i < evaluationData.getRtnData().size(); i++) {
                    EvaluationInfoData evaluationInfoData = evaluationData.getRtnData().get(i);

                    if(videoInfo.getSessionSn().equals(evaluationInfoData.getSessionSn())) {
                        videoInfo.setCanSetRating(evaluationInfoData.canSetRating());
                        videoInfo.setCompleteStatus(evaluationInfoData.getCompleteStatus());

                        TraceLog.i(TAG, "Session: "+videoInfo.getTitleLocal()+"; sn: "+videoInfo.getSessionSn()+"; canSetRating: "+(evaluationInfoData.canSetRating()?"true":"false")+"; complete: "+evaluationInfoData.getCompleteStatus()+"; status: "+videoInfo.getAttend()+"; fileGenerated: "+videoInfo.isFileGenerated());
                        break;
                    }
                }

                // Ends the evaluation step with a new server-time request, so setSessionStatus
                // sees the updated rating fields.
                mobileApi.getTime(this);
                break;

            case 37: // 服务器时间
                timeData = (TimeData)responseObj;
                // Example: device 12:00:03 and server 12:00:00 give 3000 ms. Every later time
                // check subtracts this value.
                timeDifference = System.currentTimeMillis() - timeData.getNow();
                // UI work runs only while the fragment is still added. The progress indicator is
                // dismissed only inside this branch.
                if(isAdded()) {
                    setSessionStatus();
                    // Feedback is filled only when checkTime for the end time is false.
                    if(!CalendarUtils.checkTime(sessionInfo.getSessionEndDateTS()/1000, timeDifference))
                        setConsultantFeedback();
                    if(getBaseAppCompatActivity() != null) {
                        getBaseAppCompatActivity().dismissProgress();
                    }
                }
                break;

            case 26: // 关注老师
                SetFavoriteConsultantData setFavoriteConsultantData = (SetFavoriteConsultantData) responseObj;
                TraceLog.i(TAG,"Set favorite consultant: "+setFavoriteConsultantData.isSuccess());

                // onClick flipped the flag before sending the request. On failure it is flipped
                // back and a dialog offers the teacher list, so the redraw below shows the
                // restored state.
                if(!setFavoriteConsultantData.isSuccess()) {
                    getBaseAppCompatActivity().showConfirmDialog(R.drawable.learning_icon_tips,
                            getString(R.string.alert),
                            setFavoriteConsultantData.getInfo(),
                            getString(R.string.cancel),
                            null,
                            getString(R.string.view_consultant_list),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityJumpProxy.JumpConsulantPage(getBaseAppCompatActivity());
                                }
                            });
                    sessionInfo.setFollowConsultant(sessionInfo.getFollowConsultant() == 0 ? 1 : 0);
                } else {
                    ToastUtils.INSTANCE.showToast(TutorApp.getInstance(), getString(R.string.addedFavorite));
                }

                favoriteConsultantButton.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(sessionInfo.getFollowConsultant() == 0 ?
                                R.drawable.sessioninfo_icon_favorite_not : R.drawable.sessioninfo_icon_favorite),
                        null, null, null);
                favoriteConsultantButton.setText(getString(sessionInfo.getFollowConsultant() == 0 ? R.string.favoriteConsultant : R.string.cancelFavoriteConsultant));
                break;
        }
    }

    /**
     * Passes the error to the activity's handler only while the fragment is still added.
     */
    @Override
    public void onTaskFailed(int actionId, StatusCode errorCode) {
        if(isAdded()) {
            getBaseAppCompatActivity().doErrorHandle(errorCode);
        }
    }

    /**
     * Handles only the back key's down event. It cancels any follow toast, and when isUpdateStatus
     * is set it broadcasts UPDATE_STATUS and an ACTION_UPDATE_SUBSCRIBE_FRAGMENT with action 31.
     * It then dismisses and consumes the event. The matching up event, and every other key,
     * returns false.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean isConsumed = false;

        if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if(favoriteToast != null) {
                favoriteToast.cancel();
            }

            if(isUpdateStatus) {
                Intent updateIntent = new Intent("UPDATE_STATUS");
                getActivity().sendBroadcast(updateIntent);
                Intent intent = new Intent("ACTION_UPDATE_SUBSCRIBE_FRAGMENT");
                intent.putExtra("KEY_OF_ACTION", 31);
                getActivity().sendBroadcast(intent);
            }

            dismiss();
            isConsumed = true;
        }

        return isConsumed;
    }

    /**
     * Dispatches by identity against the views bound in onCreateView. Several branches depend on
     * the selected states set by setSessionStatus, so taps made before the first time response see
     * the layout defaults.
     */
    @Override
    public void onClick(final View view) {

        if (view == storehouseImv) {
            //数学宝藏入口
            Intent intent = new Intent(getContext(), WebviewNoTitleActivity.class);//新页面
            String aoShuStoreUrl = "http://www.learning-site.example/maths/Baike";
            intent.putExtra("extra.url", aoShuStoreUrl);//要跳转的URL
            startActivity(intent);//跳转页面

            // Records a tracking event for the entry tap after starting the web page.
            TrackUtils.customTrack(getContext(),"课程详情","数学宝藏按钮");
        } else if(view == backImage) {

            if(favoriteToast != null) {
                favoriteToast.cancel();
            }

            // Unlike the back key, the back arrow sends only UPDATE_STATUS, not the
            // subscribe-fragment broadcast.
            if(isUpdateStatus) {
                Intent updateIntent = new Intent("UPDATE_STATUS");
                getActivity().sendBroadcast(updateIntent);
            }

            dismiss();
        } else if(view == vocabularyPreviewText) {
            // Opens word preview without any availability check, passing the material, period and
            // lesson type.
            MaterialWordData materialWordData = new MaterialWordData();
            materialWordData.setMaterialSn(sessionInfo.getMaterialSn());
            materialWordData.setSessionPeriod(sessionInfo.getSessionPeriod());
            materialWordData.setSessionType(sessionInfo.getSessionTypeSn());
            ActivityJumpProxy.jumpWord(getBaseAppCompatActivity(), materialWordData);
        } else if(view == materialPreviewText) {
            // Opens the material only if setSessionStatus marked it selected. Otherwise it shows a
            // not-started message when attend is 2, or a cannot-preview message for any other
            // value.
            if (view.isSelected()) {
                MaterialWordData materialWordData = new MaterialWordData();
                materialWordData.setMaterialSn(sessionInfo.getMaterialSn());
                materialWordData.setSessionPeriod(sessionInfo.getSessionPeriod());
                materialWordData.setSessionType(sessionInfo.getSessionTypeSn());

                ActivityJumpProxy.jumpMaterial(getBaseAppCompatActivity(), materialWordData);
            } else if(videoInfo.getAttend() == 2) {
                getBaseAppCompatActivity().showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.reminder), getString(R.string.sessionNotStartMessage), getString(R.string.iknown));
            } else {
                getBaseAppCompatActivity().showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.alertTitle), getString(R.string.cannotPreviewMessage), getString(R.string.iknown));
            }
        } else if(view == enterSessionText) {
            // Set before either path, so that closing this screen later broadcasts UPDATE_STATUS.
            isUpdateStatus = true;

            // The headset reminder appears only when the saved setting is on, entry is allowed
            // right now, and the type is not a lobby class. Otherwise the room is entered
            // directly, passing checkTime for the begin time and the lesson type as a string.
            if(AppSetting.getInstance(getBaseAppCompatActivity()).isShowHeadsetPrompt() && enterSessionText.isSelected() && !RenroNexUtils.isLobbyClassSessionType(videoInfo.getSessionType())) {
                showHeadsetPrompt();
            } else {
                getBaseAppCompatActivity().showProgress();
                sessionRoomControl.enterSessionRoom(videoInfo.getSessionSn(), videoInfo.getMaterialSn(), null, sessionInfo.getLobbySn(), String.valueOf(sessionInfo.getSessionBeginDateTS()), videoInfo.getConsultantName(),
                        CalendarUtils.checkTime(sessionInfo.getSessionBeginDateTS() / 1000, timeDifference), String.valueOf(sessionInfo.getSessionTypeSn()));
            }
        } else if(view == sessionEvaluationText) {
            // Does nothing while checkTime for the begin time is true. After that, absence gives
            // one message. An open evaluation that cannot be rated gives a not-yet or expired
            // message, with expired only when the recording is available. An open, ratable
            // evaluation opens page 1, and a completed one opens page 2.
            if(!CalendarUtils.checkTime(sessionInfo.getSessionBeginDateTS()/1000, timeDifference)) {
                if(videoInfo.getAttend() != 1) {
                    getBaseAppCompatActivity().showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.reminder), getString(R.string.sessionEvaluationAbsent), getString(R.string.iknown));
                } else if (videoInfo.getCompleteStatus() == 0){
                    if (!videoInfo.canSetRating()) {
                        if (CalendarUtils.checkTime(sessionInfo.getSessionEndDateTS() / 1000, timeDifference)) {
                            getBaseAppCompatActivity().showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.reminder), getString(R.string.sessionEvaluationNotYet), getString(R.string.iknown));
                        } else if (sessionRecordText.isSelected()) {
                            getBaseAppCompatActivity().showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.reminder), getString(R.string.sessionEvaluationExpired), getString(R.string.iknown));
                        }else{
                            getBaseAppCompatActivity().showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.reminder), getString(R.string.sessionEvaluationNotYet), getString(R.string.iknown));
                        }
                    } else {
                        enterSessionInfoPage(1);
                    }
                } else {
                    enterSessionInfoPage(2);
                }
            }

        } else if(view == sessionHomeworkText) {
            // MultiCouseUtils decides whether the callback runs. The callback opens the homework
            // dialog only when checkTime for the begin time is false. mainActivity is passed even
            // when it is null.
            MultiCouseUtils.navigateAOSHUHomework(mainActivity, videoInfo.getSessionType(), videoInfo.getSessionSn(), new MultiCouseUtils.OnCallBack() {
                @Override
                public void onAction() {

                    if (!CalendarUtils.checkTime(sessionInfo.getSessionBeginDateTS() / 1000, timeDifference)) {
                        TrackUtils.customTrack(getActivity(), "课程详情", "课后作业");
                        getBaseAppCompatActivity().showDialogFragment("HomeworkFragment", HomeworkFragment.newInstance(videoInfo, sessionInfo, consultantInfo));
                    }
                }
            });

        } else if(view == sessionRecordText) {
          TrackUtils.customTrack(getActivity(), "课程详情", "课后录像");
          // Passes checkTime for the end time along with videoInfo when starting the recorded
          // room.
          sessionRoomControl.startSessionRoomRecorded(videoInfo, CalendarUtils.checkTime(sessionInfo.getSessionEndDateTS()/1000, timeDifference));
        } else if(view == favoriteConsultantButton) {
            // The flag is flipped and the request sent at once, and action 26 flips it back on
            // failure. Only unfollowing shows a local toast. It is kept in favoriteToast so a
            // repeat tap or closing the screen can cancel it.
            if(sessionInfo.getFollowConsultant() == 0) {
                sessionInfo.setFollowConsultant(1);
                mobileApi.setFavoriteConsultant(this, sessionInfo.getConsultantSn(), 1);
                TrackUtils.customTrack(getActivity(), "课程详情", "关注老师","点击后状态","关注");

            } else {
                sessionInfo.setFollowConsultant(0);
                mobileApi.setFavoriteConsultant(this, sessionInfo.getConsultantSn(), 0);

                if(favoriteToast != null) {
                    favoriteToast.cancel();
                }
                favoriteToast = Toast.makeText(getActivity(), getString(R.string.canceledFavorite), Toast.LENGTH_SHORT);
                favoriteToast.show();
                TrackUtils.customTrack(getActivity(), "课程详情", "关注老师","点击后状态","不关注");
            }
        }
    }

    /**
     * Asks whether a headset is in use before entering the room. The first button toggles its own
     * selected state together with isClosePrompt. The confirm button closes the dialog and enters
     * the room with the same arguments as the direct path, and it saves the disabled setting only
     * if the toggle was on. The cancel button has no listener.
     */
    private void showHeadsetPrompt() {
        dialog = RenroNexUtils.getConfirmDialog(getBaseAppCompatActivity(),
                R.drawable.learning_icon_tips,
                getString(R.string.reminder),
                getString(R.string.headsetPromptMessage),
                getString(R.string.noMoreRemind),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(v.isSelected()) {
                            v.setSelected(false);
                            isClosePrompt = false;
                        } else {
                            v.setSelected(true);
                            isClosePrompt = true;
                        }
                    }
                },
                getString(R.string.reserve_can_enter_class),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        getBaseAppCompatActivity().showProgress();
                        sessionRoomControl.enterSessionRoom(videoInfo.getSessionSn(), videoInfo.getMaterialSn(), null, sessionInfo.getLobbySn(), String.valueOf(sessionInfo.getSessionBeginDateTS()),
                                videoInfo.getConsultantName(), CalendarUtils.checkTime(sessionInfo.getSessionBeginDateTS() / 1000, timeDifference)
                                , String.valueOf(sessionInfo.getSessionTypeSn()));

                        // The setting is turned off and saved only after the user confirms.
                        // Cancelling leaves it unchanged.
                        if (isClosePrompt) {
                            AppSetting.getInstance(getBaseAppCompatActivity()).setShowHeadsetPrompt(false);
                            AppSetting.getInstance(getBaseAppCompatActivity()).saveData(
                            );
                        }
                    }
                },
                getString(R.string.cancel),
                null);

        dialog.show();
    }

    /**
     * fragmentId comes from the evaluation click, 1 for a ratable open evaluation and 2 for a
     * completed one. AoShu lessons always use the native page. Others go to the web evaluation
     * page when the stored config enables it with a non-empty URL, and to the native page
     * otherwise. Nothing opens without both consultantInfo and sessionInfo.
     */
    public void enterSessionInfoPage(int fragmentId) {
        if(consultantInfo != null && sessionInfo != null) {
            if (RenroNexUtils.isAoShuSessionType(sessionInfo.getSessionTypeSn())) {
                sessionInfoControl.enterSessionInfoPage(videoInfo, sessionInfo, consultantInfo, fragmentId);
            } else {
                if (getActivity() != null) {
                    TutorSetting tutorSetting = TutorSetting.getInstance(getActivity());
                    GreenDayAppConfigData.DataBean dataBean = tutorSetting.getObject(GreenDayAppConfigData.DataBean.class.getSimpleName(), GreenDayAppConfigData.DataBean.class);
                    // The web path needs both the flag and a non-empty URL, and passes the session
                    // number under KEY_EVALUATION_SN_DATA. It returns early so the native page is
                    // not opened as well.
                    if (dataBean != null && dataBean.getIsH5Evaluation() && !TextUtils.isEmpty(dataBean.getH5EvaluationURL())) {
                        Intent intent = new Intent(getActivity(), EvaluationWebActivity.class);
                        intent.putExtra("extra.url", dataBean.getH5EvaluationURL());//跳转的URL
                        intent.putExtra("KEY_EVALUATION_SN_DATA", videoInfo.getSessionSn());
                        getActivity().startActivity(intent);
                        return;
                    }
                }
                sessionInfoControl.enterSessionInfoPage(videoInfo, sessionInfo, consultantInfo, fragmentId);
            }
        } else {
            TraceLog.w("consultantInfo == null");
        }
    }

    /**
     * Reacts to status and reload broadcasts sent by this or other screens, and updates videoInfo
     * or starts a fresh request chain.
     */
    private class EvaluationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case "UPDATE_STATUS":
                    // Marks the lesson completed and attended locally before any refetch, so
                    // videoInfo is up to date even when the fragment is not added.
                    videoInfo.setCompleteStatus(1);
                    videoInfo.setAttend(1);

                    // Refetches only when added and not already flagged. The back key and back
                    // arrow send UPDATE_STATUS only while isUpdateStatus is true, so this
                    // fragment's own broadcast does not start a reload.
                    if (isAdded() && !isUpdateStatus) {
                        if (getBaseAppCompatActivity() != null) {
                            getBaseAppCompatActivity().showProgress();
                        }
                        mobileApi.getTime(SessionInfoFragment.this);
                    }
                    break;
                case UPDATE_SESSION_INFO:
                    TraceLog.i(TAG,UPDATE_SESSION_INFO);
                    // Setting the flag here means closing the screen later tells other screens to
                    // refresh too.
                    isUpdateStatus = true;
                    if (getBaseAppCompatActivity() != null) {
                        getBaseAppCompatActivity().showProgress();
                    }
                    long beginTime, endTime;
                    beginTime = sessionInfo.getSessionBeginDateTS();
                    endTime  = sessionInfo.getSessionEndDateTS();

                    //如果endTime>现在时间，即课未结束，则video immediately（网络取即时录像）的开/结时间
                    if(endTime>System.currentTimeMillis()){
                        endTime = System.currentTimeMillis();
                    }
                    //如果beginTime>现在时间，即课未开始
                    if(beginTime>System.currentTimeMillis()){

                        //那么只能重新取该课节的信息：即SessionInfo
                        mobileApi.getSessionInfo(SessionInfoFragment.this, videoInfo.getSessionSn(), false);
                    }else {
                         if(videoInfo != null && videoInfo.isFileGenerated()){
                            /*说明课节已结束，且录像已生成，那么直接调用网络刷新本课节*/
                             mobileApi.getSessionInfo(SessionInfoFragment.this, videoInfo.getSessionSn(), false);
                        }else{
                            /*说明课刚刚结束，或者未结束，或者录像未生成，这时候，即时录像刷一下函数*/
                            mobileApi.getVideoRecord(SessionInfoFragment.this, beginTime, endTime);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Closes this screen when a reserve or cancel result (action 19) reports success as 1. Missing
     * extras default to -1 and 0, so such intents do nothing.
     */
    private class UpdateFragmentBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int action = intent.getIntExtra("KEY_OF_ACTION", -1);

            switch (action) {
                case 19: // 预约或取消课程
                    int succeed = intent.getIntExtra("KEY_OF_RESULT_RESERVE_OR_CANCEL_CLASS", 0);

                    if(1 == succeed) {
                        dismiss();
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
