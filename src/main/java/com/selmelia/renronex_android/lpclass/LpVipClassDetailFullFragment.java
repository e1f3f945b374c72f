/*
 * Shows one subscribed class in a full-screen dialog: the class data arrives as a parcelable
 * through newInstance, is read in onCreate and is written into the views in onCreateView. onResume
 * shows a progress indicator the first time. onActivityCreated asks MobileApi for the time, and
 * onTaskSuccess then sets the status line and dismisses that progress. Scroll callbacks move the
 * header image at half speed and slide the toolbar up with it. Two broadcast receivers, registered
 * in onCreate and unregistered in onDestroy, can refetch the time or close the dialog. The back
 * key and the back image both dismiss it.
 */
package com.selmelia.renronex_android.lpclass;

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
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.selmelia.renronex_android.base.BaseFullScreenFragment;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selmelia.renronex_android.utils.FastBlur;
import com.selmelia.renronex_android.utils.ImageTool;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.MobileApi;
import com.obleno.common.data.SubscribeClassInfoData;
import com.obleno.common.data.TimeData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.view.ArticleBuilder;
import com.view.EdgeChanger;
import com.view.TopCropImageView;
import com.selvilia.view.main.MainActivity;

public class LpVipClassDetailFullFragment extends BaseFullScreenFragment implements TaskListener, View.OnClickListener, DialogInterface.OnKeyListener, ObservableScrollViewCallbacks {

    /**
     * Tag string under which this fragment can be identified; its value differs from the class
     * name.
     */
    public static final String TAG = "SessionInfoForClassFragment";
    /**
     * Action string added to the EvaluationReceiver filter; that receiver's switch has no case for
     * it, so it triggers nothing.
     */
    public static final String UPDATE_SESSION_INFO = "UPDATE_SESSION_INFO";


    /**
     * Stays null when the host activity is not a MainActivity, so onStop checks it before use.
     */
    private MainActivity mainActivity;

    private AlertDialog dialog;

    private UpdateFragmentBroadcastReceiver updateFragmentBroadcastReceiver;

    private EvaluationReceiver evaluationReceiver;

    private ImageTool imageTool;

    private MobileApi mobileApi;
    private AppSetting appSetting;


    private ObservableScrollView scrollView;

    private TopCropImageView materialImage;
    private RelativeLayout toolbarRelative;
    private ImageView backImage;
    private ImageView consultantImage;

    private TextView dateText;
    private TextView timeText;
    private TextView sessionTypeText;
    private TextView sessionTitleText;
    private TextView sessionEnTitleText;
    private TextView suitableLevelText;
    private DocumentView sessionDescriptionText;
    private TextView sessionStatusText;

    private TextView consultantNameText;
    private TextView consultantScoreText;

    private Button cancelSessionButton;



    /**
     * Controls whether closing the dialog broadcasts UPDATE_STATUS, and makes EvaluationReceiver
     * skip its refetch while it is true.
     */
    private boolean isUpdateStatus;

    //圖片高度
    private int flexibleSpaceImageHeight;
    /**
     * Action bar height in pixels; the parallax header image is never moved up past the point
     * where this much of it stays visible.
     */
    private int actionBarSize;

    /**
     * Bundle key that newInstance writes and onCreate reads back.
     */
    private static final String SUB_SCRIBE_DATA = "SUB_SCRIBE_DATA";
    private SubscribeClassInfoData subscribeClassInfoData;
    /**
     * Set from the successful time request in onTaskSuccess.
     */
    TimeData timeData;

    /**
     * Lets onResume show the progress indicator only on the first resume of this instance, because
     * onTaskSuccess is the only place shown that dismisses it.
     */
    private boolean isResumed;

    /**
     * Creates the fragment through arguments rather than the constructor, so the class data is
     * kept in the argument Bundle and read back in onCreate.
     */
    public static LpVipClassDetailFullFragment newInstance(SubscribeClassInfoData subscribeClassInfoData) {
        LpVipClassDetailFullFragment fragment = new LpVipClassDetailFullFragment();
        Bundle args = new Bundle();
        args.putParcelable(SUB_SCRIBE_DATA, subscribeClassInfoData);
        fragment.setArguments(args);
        return fragment;
    }

    public LpVipClassDetailFullFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Any other host leaves mainActivity null instead of failing on the cast.
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the dialog with no frame, using the full-screen theme.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenAppTheme);

        Bundle bundle = getArguments();
        // Without arguments subscribeClassInfoData stays null, and setSessionInfo would then fail
        // when it reads it.
        if (bundle != null) {
            subscribeClassInfoData = bundle.getParcelable(SUB_SCRIBE_DATA);
        }

        //圖片高度
        flexibleSpaceImageHeight = (int) RenroNexUtils.convertDpToPixel((RenroNexUtils.isTabletDevice(getActivity()) ? 289 : 180), getActivity());

        // Header height in pixels: 289 dp on tablets, else 180 dp, e.g. 180 px on a density-1
        // phone.
        actionBarSize = getBaseAppCompatActivity().getActionBarSize();

        imageTool = ImageTool.getInstance(getActivity());
        mobileApi = MobileApi.getInstance(getActivity());
        appSetting = AppSetting.getInstance(getActivity());

        updateFragmentBroadcastReceiver = new UpdateFragmentBroadcastReceiver();

        isResumed = false;
        isUpdateStatus = false;

        //broadcastreceve
        evaluationReceiver = new EvaluationReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_STATUS");
        intentFilter.addAction(UPDATE_SESSION_INFO);

        // This receiver is registered on getActivity() and the next one on the base activity;
        // onDestroy unregisters each from the same object.
        getActivity().registerReceiver(evaluationReceiver, intentFilter);


        getBaseAppCompatActivity().registerReceiver(updateFragmentBroadcastReceiver,
                new IntentFilter("ACTION_UPDATE_SUBSCRIBE_FRAGMENT"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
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
        cancelSessionButton = (Button) parentView.findViewById(R.id.cancelSessionButton);
        consultantNameText = (TextView) parentView.findViewById(R.id.consultantNameText);
        consultantScoreText = (TextView) parentView.findViewById(R.id.consultantScoreText);


        //設定邊框顏色
        EdgeChanger.setEdgeGlowColor(scrollView, getResources().getColor(R.color.theme_color));

        // Both fill methods read subscribeClassInfoData, so they must run after onCreate has
        // loaded it and after the views above are bound.
        setSessionInfo();
        setConsultantInfo();

        backImage.setOnClickListener(this);
        cancelSessionButton.setOnClickListener(this);
        scrollView.setScrollViewCallbacks(this);

        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment resumed again after a pause does not stack a second progress indicator.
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
        // Skips the work if the fragment has already been detached.
        if (!isAdded()) return;

        if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            // Only a change to landscape triggers it: after a 100 ms delay the description is
            // rebuilt with the same 0.8 size and justified style as in setSessionInfo, and a new
            // layout pass is requested.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ArticleBuilder amb = new ArticleBuilder();
                    amb.append(subscribeClassInfoData.getClassDetail().getDescriptionLocal(), true,
                            new RelativeSizeSpan(0.8f),
                            new JustifiedSpan());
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

    @Override
    public void onStop() {
        super.onStop();
        // Calls getTime(false) on the host only when it is a MainActivity.
        if (mainActivity != null) {
            mainActivity.getTime(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getBaseAppCompatActivity().unregisterReceiver(updateFragmentBroadcastReceiver);
        // An exception thrown while unregistering the second receiver is caught and logged so that
        // onDestroy can finish.
        try {
            getActivity().unregisterReceiver(evaluationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        //圖片在parallax到一個point的時候
        float scrollYByRate = (-scrollY / 2);
        int fixedScrollYPoint = actionBarSize - materialImage.getHeight();

        // Clamped to the range fixedScrollYPoint to 0, e.g. actionBarSize 56 and image height 180
        // give a floor of -124, so scrollY 400 (raw -200) stops at -124.
        ViewHelper.setTranslationY(materialImage, ScrollUtils.getFloat(scrollYByRate, fixedScrollYPoint, 0));

        float backImageHeightAndMargin = backImage.getHeight() + RenroNexUtils.convertDpToPixel(17, getActivity()) * 2;
        // The toolbar starts moving once the scroll has used up the header height minus the back
        // image, its two 17 dp margins and an extra 30 dp on tablets. Example on a density-1
        // phone: a 24 px back image gives 58, so the start is 180 - 58 = 122 and the end is -58.
        float flexibleHeightStartMoving = flexibleSpaceImageHeight - (int) ((RenroNexUtils.isTabletDevice(getActivity()) ? RenroNexUtils.convertDpToPixel(30, getActivity()) : 0) + backImageHeightAndMargin);
        float flexibleHeightEndMoving = -(int) ((RenroNexUtils.isTabletDevice(getActivity()) ? RenroNexUtils.convertDpToPixel(30, getActivity()) : 0) + backImageHeightAndMargin);

        //轉translate和停下來的高度
        float distanceToStickUp = -(scrollY - flexibleHeightStartMoving);

        //對齊圖片底部
        ViewPropertyAnimator.animate(toolbarRelative).cancel();
        // Clamped to the range -58 to 0 in the example: the toolbar stays put up to scrollY 122,
        // follows the scroll until scrollY 180, and then stays 58 px up.
        ViewHelper.setTranslationY(toolbarRelative, ScrollUtils.getFloat(distanceToStickUp, flexibleHeightEndMoving, 0));
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    private void setSessionStatus() {
        // Sets a fixed string resource and a gray color; timeData is not read here.
        sessionStatusText.setText(getString(R.string.waitForEnterSession));
        sessionStatusText.setTextColor(getResources().getColor(R.color.gray_61));
    }




    private void setSessionInfo() {
        // Date and time are both formatted from the class start time.
        dateText.setText(CalendarUtils.getMMddEEEstr(getActivity(), subscribeClassInfoData.getStartTime()));
        timeText.setText(CalendarUtils.getHHmmDateFormat(subscribeClassInfoData.getStartTime()));
        String sessionTypeStr = appSetting.getClassTypeName(subscribeClassInfoData.getSessionType());
        sessionTypeText.setText(sessionTypeStr);
        sessionTitleText.setText(subscribeClassInfoData.getClassDetail().getTitleLocal());
        sessionEnTitleText.setText(subscribeClassInfoData.getClassDetail().getTitleEN());
        suitableLevelText.setText(subscribeClassInfoData.getClassDetail().getLevel());
        ArticleBuilder amb = new ArticleBuilder();
        amb.append(subscribeClassInfoData.getClassDetail().getDescriptionLocal(), true,
                new RelativeSizeSpan(0.8f),
                new JustifiedSpan());
        // The description gets a 0.8 relative size and justified spans through ArticleBuilder;
        // onConfigurationChanged repeats this when the screen turns to landscape.
        sessionDescriptionText.setText(amb);

        // The header image is cached in memory and on disk, decoded as RGB_565 and shows a default
        // textbook picture while loading.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(getResources().getDrawable(R.drawable.textbook_default))
                .build();
        imageTool.displayImage(subscribeClassInfoData.getClassDetail().getMaterialImage(), materialImage, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                //將圖片加上blur效果
                materialImage.setImageBitmap(FastBlur.doBlur(bitmap, 3, true));
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    private void setConsultantInfo() {
        // The consultant picture is drawn as a circle by ImageTool.
        imageTool.displayCircleImage(subscribeClassInfoData.getClassDetail().getConsultantImage(), consultantImage);
        consultantNameText.setText(subscribeClassInfoData.getClassDetail().getConsultant());
    }

    /**
     * Needs the dialog that DialogFragment has created by this point, so the animation style and
     * key listener go here rather than in onCreate.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //設定dialog動畫
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        //將back的監聽加上去
        getDialog().setOnKeyListener(this);

        //取得當天時間
        mobileApi.getTime(this);
    }


    @Override
    public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
        // Task id 37 is the only one handled, and its result is cast to TimeData.
        switch (taskId) {
            case 37:
                timeData = (TimeData) result;
                // The result is stored even if the fragment has been detached, but the views and
                // progress are touched only while it is added.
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
        // Error handling is passed to the activity only while the fragment is still added.
        if (isAdded()) {
            getBaseAppCompatActivity().doErrorHandle(statusCode);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key-down back press is consumed by returning true; the key-up and all other
        // keys return false and are handled as usual.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            // Listeners of UPDATE_STATUS are told before the dialog closes, and only when
            // isUpdateStatus is set.
            if (isUpdateStatus) {
                Intent intent = new Intent("UPDATE_STATUS");
                getActivity().sendBroadcast(intent);
            }
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Same close path as the back key in onKey; the cancel button branch has an empty body.
        if (view == backImage) {
            if (isUpdateStatus) {
                Intent intent = new Intent("UPDATE_STATUS");
                getActivity().sendBroadcast(intent);
            }
            dismiss();
        } else if (view == cancelSessionButton) {

        }
    }

    /**
     * Listens for ACTION_UPDATE_SUBSCRIBE_FRAGMENT and reads the int KEY_OF_ACTION, which defaults
     * to -1. For action 10 it rebroadcasts the same action with 30 and closes; this receiver has
     * no case for 30, so the rebroadcast does not loop back.
     */
    private class UpdateFragmentBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int action = intent.getIntExtra("KEY_OF_ACTION", -1);

            switch (action) {
                case 10:
                    Intent updateSubscribeIntent = new Intent("ACTION_UPDATE_SUBSCRIBE_FRAGMENT");
                    updateSubscribeIntent.putExtra("KEY_OF_ACTION", 30);

                    getBaseAppCompatActivity().sendBroadcast(updateSubscribeIntent);

                    dismiss();
                    break;
                case 19:
                    // Closes only when the result extra is 1 (default 0); the rebroadcast carries
                    // no KEY_OF_ACTION, so this receiver reads -1 and ignores it.
                    int cancel = intent.getIntExtra("KEY_OF_RESULT_RESERVE_OR_CANCEL_CLASS", 0);
                    if (1 == cancel) {
                        Intent updateIntent = new Intent("ACTION_UPDATE_SUBSCRIBE_FRAGMENT");
                        getBaseAppCompatActivity().sendBroadcast(updateIntent);

                        dismiss();
                    }
                    break;
            }
        }
    }

    /**
     * Handles only the UPDATE_STATUS action; UPDATE_SESSION_INFO is in the filter but falls
     * through the switch.
     */
    private class EvaluationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "UPDATE_STATUS":
                    if (isAdded()) {
                        //避免跳回來做資料更新
                        if (!isUpdateStatus) {
                            if (getBaseAppCompatActivity() != null)
                                getBaseAppCompatActivity().showProgress();
                            //取得當天時間
                            mobileApi.getTime(LpVipClassDetailFullFragment.this);
                        }

                    }

                    break;
            }
        }
    }

}
