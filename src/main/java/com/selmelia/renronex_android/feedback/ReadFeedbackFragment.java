/*
 * Shows the rating answers recorded for one class session as a read-only, full-screen dialog; it
 * calls setStyle, getDialog and dismiss. onCreate reads the session, video and consultant
 * arguments. onCreateView binds the views and fills the header. onResume asks MobileApi for the
 * class rating, passing this fragment as listener. When task 14 succeeds, the result is stored as
 * feedbackData and setFeedbackInfo fills every section. The numeric ratings are turned into labels
 * from a JSON asset. Scrolling moves the checked tab to the section in view, and the back key or
 * back image stops a pending request before dismissing.
 */
package com.selmelia.renronex_android.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.base.BaseFragment;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selmelia.renronex_android.utils.ImageTool;
import com.selmelia.renronex_android.utils.ReadAssetsUtil;
import com.obleno.MobileApi;
import com.obleno.common.data.ConsultantInfoData;
import com.obleno.common.data.FeedbackClassmateData;
import com.obleno.common.data.FeedbackData;
import com.obleno.common.data.FeedbackSubData;
import com.obleno.common.data.VideoInfoData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements TaskListener to receive the outcome of the rating request, and OnKeyListener so the
 * dialog's back key can be intercepted.
 */
public class ReadFeedbackFragment extends BaseFragment implements TaskListener, DialogInterface.OnKeyListener{
    public static String TAG = "ReadFeedback";

    /**
     * The bundle keys must match those read back in onCreate. sessionSn must not be null, because
     * onCreate calls isEmpty on it; an empty string keeps the default serial.
     */
    public static ReadFeedbackFragment newInstance(String sessionSn, VideoInfoData videoInfoData, ConsultantInfoData consultantInfoData){
        ReadFeedbackFragment fragment = new ReadFeedbackFragment();
        Bundle args = new Bundle();
        args.putSerializable("VIDEO_INFO", videoInfoData);
        args.putSerializable("CONSULTANT_INFO", consultantInfoData);
        args.putString("sessionSn", sessionSn);
        fragment.setArguments(args);
        return(fragment);
    }

    /**
     * These three singletons are fetched in onCreate and used from onCreateView onward.
     */
    private ImageTool imageTool;
    private MobileApi mobileApi;
    private AppSetting appSetting;

    private ScrollView scrollView;
    /**
     * Stays null until the rating request succeeds; setFeedbackInfo dereferences it, so it must
     * only run after onTaskSuccess has assigned it.
     */
    private FeedbackData feedbackData;
    private VideoInfoData videoInfoData;
    private ConsultantInfoData consultantInfoData;
    /**
     * Parsed from the assets JSON in setFeedbackInfo. Only element 0 of each list is read, and its
     * items are indexed by rating minus one.
     */
    private ArrayList<FeedbackFormat> consultantItemsList;
    private ArrayList<FeedbackFormat> materialItemsList;
    private ArrayList<FeedbackFormat> connectionItemsList;

    private ImageView backImage;
    private TextView dateText;
    private TextView sessionTypeText;
    private TextView sessionTitleText;
    private TextView sessionEnTitleText;
    private TextView consultantText;
    private ImageView consultantImage;
    private ProgressWheel progressWheel;

    private RadioButton tabConsultantFeedback;
    private RadioButton tabMaterialFeedback;
    private RadioButton tabConnectionFeedback;
    private RadioButton tabClassmateFeedback;
    private RadioButton tabSuggestionFeedback;

    private LinearLayout consultantLayout;
    private LinearLayout materialLayout;
    private LinearLayout connectionLayout;
    private LinearLayout classmateLayout;

    private CheckBox isContactClient;

    private TextView consultantRating;
    private TextView consultantRatingStr;
    private TextView speed;
    private TextView distribution;
    private TextView skill;
    private TextView behavior;
    private TextView materialRating;
    private TextView materialRatingStr;
    private TextView difficulty;
    private TextView requirement;
    private TextView connectionRating;
    private TextView connectionRatingStr;
    private TextView optionConnectState;
    private TextView suggestion;
    private TextView compliment;
    private LinearLayout classmateInfoLayout;

    /**
     * Request key used when no arguments are given or the sessionSn argument is empty.
     */
    private String sessionSn = "2015082710001170";

    /**
     * Needs both the bound views from onCreateView and a non-null feedbackData. If parsing fails,
     * the exception is only printed and the three lists keep their previous values.
     */
    private void setFeedbackInfo(){
        try {
            // The asset text must be a JSON object whose consultant, material and connection keys
            // each hold an array shaped like FeedbackFormat.
            JSONObject obj = new JSONObject(ReadAssetsUtil.loadLanguageJSONFromAsset(getContext()));
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds
            // FeedbackFormat elements rather than untyped maps.
            Type listType = new TypeToken<ArrayList<FeedbackFormat>>(){}.getType();
            consultantItemsList = gson.fromJson(obj.get("consultant").toString(), listType);
            materialItemsList = gson.fromJson(obj.get("material").toString(), listType);
            connectionItemsList = gson.fromJson(obj.get("connection").toString(), listType);
        } catch (Exception e){
            e.printStackTrace();
        }

        // Every text starts empty, so a section missing from feedbackData shows blank instead of
        // null.
        String speedStr = "";
        String distributionStr = "";
        String distributionSubDesc = "";
        String skillStr = "";
        String skillSubDesc = "";
        String behaviorStr = "";
        String behaviorSubDesc = "";
        String difficultyStr = "";
        String requirementStr = "";
        String connectionStr = "";
        String connectionSubDesc = "";

        if(feedbackData.speed != null && feedbackData.speed.desc != null){
            speedStr = feedbackData.speed.desc;
        }

        // The main answer is followed by a comma, then the sub-answers joined with "、". For
        // example, desc "Good" with sub-answers A and B gives "Good,A、B"; with a null desc the
        // result is ",A、B".
        if (feedbackData.distribution != null) {
            if(feedbackData.distribution.desc != null) {
                distributionStr = feedbackData.distribution.desc;
            }
            if(feedbackData.distribution.subQuestion != null){
                for (FeedbackSubData subData: feedbackData.distribution.subQuestion) {
                    // The separator depends only on whether the accumulator is still empty, so no
                    // "、" comes before the first sub-answer.
                    if(distributionSubDesc.equals("")) {
                        distributionSubDesc += subData.desc;
                    } else {
                        distributionSubDesc += "、" + subData.desc;
                    }
                }
                distributionStr += "," + distributionSubDesc;
            }
        }

        // Built with the same comma and "、" join as distribution.
        if (feedbackData.skill != null ) {
            if(feedbackData.skill.desc != null) {
                skillStr = feedbackData.skill.desc;
            }
            if(feedbackData.skill.subQuestion != null) {
                for (FeedbackSubData subData : feedbackData.skill.subQuestion) {
                    if(skillSubDesc.equals("")) {
                        skillSubDesc += subData.desc;
                    } else {
                        skillSubDesc += "、" + subData.desc;
                    }
                }
                skillStr += "," + skillSubDesc;
            }
        }

        // Built with the same comma and "、" join as distribution.
        if (feedbackData.behavior != null) {
            if(feedbackData.behavior.desc != null) {
                behaviorStr = feedbackData.behavior.desc;
            }
            if(feedbackData.behavior.subQuestion != null) {
                for (FeedbackSubData subData : feedbackData.behavior.subQuestion) {
                    if(behaviorSubDesc.equals("")) {
                        behaviorSubDesc += subData.desc;
                    } else {
                        behaviorSubDesc += "、" + subData.desc;
                    }
                }
                behaviorStr += "," + behaviorSubDesc;
            }
        }

        if (feedbackData.difficulty != null && feedbackData.difficulty.desc != null) {
            difficultyStr = feedbackData.difficulty.desc;
        }
        if (feedbackData.requirement != null && feedbackData.requirement.desc != null) {
            // The pipe is escaped because split takes a regex. Only the first two parts are kept,
            // on separate lines: "A|B|C" becomes "A\nB". Since split drops trailing empty parts,
            // "A|" gives just "A".
            String[] tmpReq = feedbackData.requirement.desc.split("\\|");
            requirementStr = tmpReq[0];
            if(tmpReq.length >= 2) {
                requirementStr += "\n" + tmpReq[1];
            }
        }

        // Same join as the other sections, but desc is used here without a null check.
        if (feedbackData.connection != null) {
            connectionStr = feedbackData.connection.desc;
            if(feedbackData.connection.subQuestion != null) {
                for(FeedbackSubData subData: feedbackData.connection.subQuestion){
                    if(connectionSubDesc.equals("")) {
                        connectionSubDesc += subData.desc;
                    } else {
                        connectionSubDesc += "、" + subData.desc;
                    }
                }
                connectionStr += "," + connectionSubDesc;
            }
        }

        // Each rating must be an integer string from 1 to the item count. Rating "3" selects
        // items.get(2).desc; non-numeric text throws NumberFormatException and out-of-range values
        // throw IndexOutOfBoundsException.
        consultantRating.setText(feedbackData.consultantRating);
        consultantRatingStr.setText(consultantItemsList.get(0).items.get(Integer.parseInt(feedbackData.consultantRating) - 1).desc);
        speed.setText(speedStr);
        distribution.setText(distributionStr);
        skill.setText(skillStr);
        behavior.setText(behaviorStr);
        materialRating.setText(feedbackData.materialRating);
        materialRatingStr.setText(materialItemsList.get(0).items.get(Integer.parseInt(feedbackData.materialRating) - 1).desc);
        difficulty.setText(difficultyStr);
        requirement.setText(requirementStr);
        // The connection section shows overallRating and labels it from the connection list.
        connectionRating.setText(feedbackData.overallRating);
        connectionRatingStr.setText(connectionItemsList.get(0).items.get(Integer.parseInt(feedbackData.overallRating) - 1).desc);
        optionConnectState.setText(connectionStr);
        suggestion.setText(feedbackData.suggestion);
        compliment.setText(feedbackData.compliment);

        // classmateRating must be non-null, because addClassmateLayout calls size on it first.
        addClassmateLayout(feedbackData.classmateRating);

        // When the flag is false, the checkbox is hidden rather than shown unchecked.
        if(feedbackData.isContactClient) {
            isContactClient.setChecked(feedbackData.isContactClient);
        } else {
            isContactClient.setVisibility(View.GONE);
        }
        // The scroll view is shown only after every section has its text.
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * The classmate tab and section are hidden only when the list is empty and the session type is
     * none of 2, 3, 4 or 6. For those four types the section stays visible even with no rows.
     */
    private void addClassmateLayout(ArrayList<FeedbackClassmateData> data){
        if(data.size() == 0 && videoInfoData.getSessionType() != 2 && videoInfoData.getSessionType() != 3
                && videoInfoData.getSessionType() != 4 && videoInfoData.getSessionType() != 6) {
            tabClassmateFeedback.setVisibility(View.GONE);
            classmateLayout.setVisibility(View.GONE);
        }

        // Clearing first matters because onResume issues a new request on each resume, and each
        // success rebuilds these rows.
        classmateInfoLayout.removeAllViews();
        for(FeedbackClassmateData info: data) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent ignores the row root's layout params, so addView
            // applies the LinearLayout defaults.
            View view = inflater.inflate(R.layout.item_read_feedback_classmate, null);

            TextView name = (TextView) view.findViewById(R.id.studentName);
            TextView optionOtherPC = (TextView) view.findViewById(R.id.optionOtherPC);
            TextView optionSituation = (TextView) view.findViewById(R.id.optionSituation);

            String pcStr = "";
            String pcSubDesc = "";
            String situationStr = "";
            String situationSubDescStr = "";
            // The same join as the other sections, but each sub-answer may also carry its first
            // nested answer in parentheses. Desc "X" with sub-answers A (nested p) and B gives
            // "X,A(p)、B".
            if (info.classmateCondition != null) {
                pcStr = info.classmateCondition.desc;
                if(info.classmateCondition.subQuestion != null) {
                    for(FeedbackSubData subData: info.classmateCondition.subQuestion){
                        if(pcSubDesc.equals("")) {
                            pcSubDesc += subData.desc;
                        } else {
                            pcSubDesc += "、" + subData.desc;
                        }

                        // Only the first nested answer is shown; any further ones are ignored.
                        if (subData.subQuestion != null && subData.subQuestion.size() > 0) {
                            pcSubDesc += "(" + subData.subQuestion.get(0).desc + ")";
                        }
                    }
                    pcStr += "," + pcSubDesc;
                }
            }

            // Built with the plain comma and "、" join, without nested answers.
            if(info.classmatePerformance != null) {
                situationStr = info.classmatePerformance.desc;
                if(info.classmatePerformance.subQuestion != null) {
                    for(FeedbackSubData subData: info.classmatePerformance.subQuestion){
                        if(situationSubDescStr.equals("")) {
                            situationSubDescStr += subData.desc;
                        } else {
                            situationSubDescStr += "、" + subData.desc;
                        }
                    }
                    situationStr += "," + situationSubDescStr;
                }
            }
            name.setText(info.classmateFullName);
            optionOtherPC.setText(pcStr);
            optionSituation.setText(situationStr);

            classmateInfoLayout.addView(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, which runs before the dialog is built.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenAppTheme);

        Bundle args = getArguments();
        if(args != null) {
            videoInfoData = (VideoInfoData)args.getSerializable("VIDEO_INFO");
            consultantInfoData = (ConsultantInfoData)args.getSerializable("CONSULTANT_INFO");
            // getString must return non-null here, or isEmpty throws.
            if(!args.getString("sessionSn").isEmpty()) {
                sessionSn = args.getString("sessionSn");
            }
        }

        mobileApi = MobileApi.getInstance(getActivity());
        imageTool = ImageTool.getInstance(getActivity());
        appSetting = AppSetting.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the fragment machinery adds the returned view itself.
        View parentView = inflater.inflate(R.layout.fragment_read_feedback, container, false);
        progressWheel = (ProgressWheel)parentView.findViewById(R.id.progressWheel);

        backImage = (ImageView)parentView.findViewById(R.id.backImage);
        dateText = (TextView)parentView.findViewById(R.id.dateText);
        sessionTypeText = (TextView)parentView.findViewById(R.id.sessionTypeText);
        sessionTitleText = (TextView)parentView.findViewById(R.id.sessionTitleText);
        sessionEnTitleText = (TextView)parentView.findViewById(R.id.sessionEnTitleText);
        consultantText = (TextView)parentView.findViewById(R.id.consultantText);
        consultantImage = (ImageView)parentView.findViewById(R.id.consultantImage);
        // The header can be filled here because onCreate, which reads these arguments, always runs
        // before onCreateView.
        if(videoInfoData != null) {
            setSessionInfo();
        }
        if(consultantInfoData !=  null) {
            setConsultantInfo();
        }
        // The on-screen back arrow behaves the same as the hardware back key in onKey.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelLoading();
            }
        });

        scrollView = (ScrollView)parentView.findViewById(R.id.scrollView);
        // The observer is shared by the whole view tree, so this listener fires on any scroll
        // within it, not only this ScrollView's.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChanged);

        tabConsultantFeedback = (RadioButton)parentView.findViewById(R.id.tabConsultantFeedback);
        tabMaterialFeedback = (RadioButton)parentView.findViewById(R.id.tabMaterialFeedback);
        tabConnectionFeedback = (RadioButton)parentView.findViewById(R.id.tabConnectionFeedback);
        tabClassmateFeedback = (RadioButton)parentView.findViewById(R.id.tabClassmateFeedback);
        tabSuggestionFeedback = (RadioButton)parentView.findViewById(R.id.tabSuggestionFeedback);

        consultantLayout = (LinearLayout)parentView.findViewById(R.id.consultantLayout);
        materialLayout = (LinearLayout)parentView.findViewById(R.id.materialLayout);
        connectionLayout = (LinearLayout)parentView.findViewById(R.id.connectionLayout);
        classmateLayout = (LinearLayout)parentView.findViewById(R.id.classmateLayout);

        consultantRating = (TextView)parentView.findViewById(R.id.consultantRating);
        consultantRatingStr = (TextView)parentView.findViewById(R.id.consultantRatingStr);
        speed = (TextView)parentView.findViewById(R.id.speed);
        distribution = (TextView)parentView.findViewById(R.id.distribution);
        skill = (TextView)parentView.findViewById(R.id.skill);
        behavior = (TextView)parentView.findViewById(R.id.behavior);
        materialRating = (TextView)parentView.findViewById(R.id.materialRating);
        materialRatingStr = (TextView)parentView.findViewById(R.id.materialRatingStr);
        difficulty = (TextView)parentView.findViewById(R.id.difficulty);
        requirement = (TextView)parentView.findViewById(R.id.requirement);
        connectionRating = (TextView)parentView.findViewById(R.id.connectionRating);
        connectionRatingStr = (TextView)parentView.findViewById(R.id.connectionRatingStr);
        optionConnectState = (TextView)parentView.findViewById(R.id.optionConnectState);
        suggestion = (TextView)parentView.findViewById(R.id.suggestion);
        compliment = (TextView)parentView.findViewById(R.id.compliment);
        classmateInfoLayout = (LinearLayout)parentView.findViewById(R.id.classmateInfoLayout);

        isContactClient = (CheckBox)parentView.findViewById(R.id.isContactClient);

        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // The dialog exists by this lifecycle point, so its window can take the enter and exit
        // animation style.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Routes key events to onKey, which handles the back key.
        getDialog().setOnKeyListener(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Sent on every resume, so the data is refreshed each time; the answer arrives in
        // onTaskSuccess or onTaskFailed.
        mobileApi.getClassRating(this, sessionSn);
    }

    private void setSessionInfo(){
        // If getSessionStartDate returns an int, the long literal keeps the product from
        // overflowing; for example, 2,000,000,000 × 1000 exceeds the int range.
        dateText.setText(CalendarUtils.getMdstr(getActivity(), videoInfoData.getSessionStartDate() * 1000L) + " "
                + videoInfoData.dateToString(getActivity()) + " "
                + videoInfoData.timeToString());
        sessionTypeText.setText(appSetting.getClassTypeName(videoInfoData.getSessionType()));
        sessionTitleText.setText(videoInfoData.getTitleLocal());
        // Both title views show the local title when it is non-empty. Only the second view falls
        // back to getTitle.
        if(videoInfoData.getTitleLocal() != null && videoInfoData.getTitleLocal().length() > 0) {
            sessionEnTitleText.setText(videoInfoData.getTitleLocal());
        }else {
            sessionEnTitleText.setText(videoInfoData.getTitle());
        }
    }

    private void setConsultantInfo(){
        imageTool.displayCircleImage(consultantInfoData.getConsultantImage(), consultantImage);
        // The full name is the first and last name joined by a single space.
        consultantText.setText(consultantInfoData.getFirstName() + " " + consultantInfoData.getLastName());
    }

    @Override
    public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
        // Only task 14 is handled; results for any other id are ignored.
        switch (taskId){
            // class rating request
            case 14:
                feedbackData = (FeedbackData)result;
                setFeedbackInfo();
                // Hiding the wheel marks the request as done; cancelLoading checks its visibility
                // to decide whether to shut the API down.
                progressWheel.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskFailed(int taskId, StatusCode statusCode) {
        // Error handling goes through the host activity only while the fragment is still attached.
        if(isAdded()) {
            getBaseAppCompatActivity().doErrorHandle(statusCode);
        }
    }

    /**
     * The sections are assumed to be stacked in order from the top of the scroll content, so
     * cumulative heights act as thresholds. With heights 500, 400, 300 and 200: Y 450 selects
     * consultant, 700 material, 1000 connection, 1300 classmate if that tab is visible, and 1500
     * suggestion.
     */
    public ViewTreeObserver.OnScrollChangedListener scrollChanged = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            int pos = scrollView.getScrollY();
            int consultantLayoutHeight = consultantLayout.getHeight();
            int materialLayoutHeight = materialLayout.getHeight();
            int connectionLayoutHeight = connectionLayout.getHeight();
            int classmateLayoutHeight = classmateLayout.getHeight();
            // A ScrollView holds one child, so this is the full content. diff is how far the
            // content's bottom lies below the viewport's bottom.
            View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
            int diff = (view.getBottom()-(scrollView.getHeight()+ scrollView.getScrollY()));

            // Reaching the exact bottom always selects the suggestion tab, even if the scroll
            // position is still inside an earlier section.
            if(diff == 0) {
                tabSuggestionFeedback.setChecked(true);
            }
            else if(pos < consultantLayoutHeight) {
                tabConsultantFeedback.setChecked(true);
            }
            else if(pos < consultantLayoutHeight + materialLayoutHeight) {
                tabMaterialFeedback.setChecked(true);
            }
            else if(pos < consultantLayoutHeight + materialLayoutHeight + connectionLayoutHeight) {
                tabConnectionFeedback.setChecked(true);
            }
            else if(tabClassmateFeedback.getVisibility() == View.VISIBLE
                    && pos < consultantLayoutHeight + materialLayoutHeight + connectionLayoutHeight + classmateLayoutHeight) {
                tabClassmateFeedback.setChecked(true);
            } else {
                tabSuggestionFeedback.setChecked(true);
            }
        }
    };

    // listen keyboard event
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Only the down event of back is consumed, which stops the dialog's default back handling.
        if( event.getAction() == KeyEvent.ACTION_DOWN ){
            switch (keyCode){
                case KeyEvent.KEYCODE_BACK:
                    cancelLoading();
                    consumed = true;
                    break;
                default:
                    break;
            }
        }
        return consumed;
    }

    private void cancelLoading(){
        // isShown is true only while the wheel and all its ancestors are visible, meaning the
        // rating result has not yet been applied. The dialog is dismissed whether or not a request
        // was stopped.
        if(progressWheel.isShown()){
            mobileApi.shutdownNow();
        }
        dismiss();
    }
}
