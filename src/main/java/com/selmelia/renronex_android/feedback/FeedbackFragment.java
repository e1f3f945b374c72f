/*
 * Runs a full-screen feedback form for one session: a header with session and consultant details,
 * question sections built from a bundled JSON asset, one rating row per classmate built from
 * server data, and free-text fields. onCreate reads the arguments, onCreateView builds the
 * consultant, material and connection rows, and onResume asks mobileApi for the rating data, whose
 * success callback (task 14) builds the classmate rows and their result entries. Each answer is
 * stored through itemsStateChanged in the result field of the matching FeedbackFormat or
 * classmateResult entry. Answers that carry a sub-description first open FeedbackSubItemsFragment,
 * whose callback either restores the earlier choice or stores the extra value. sendData turns the
 * stored answers into JSON and posts them with setRating, and its success (task 15) broadcasts
 * UPDATE_STATUS before closing.
 */
package com.selmelia.renronex_android.feedback;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.base.BaseFragment;
import com.selmelia.renronex_android.base.BaseFullScreenFragment;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selmelia.renronex_android.utils.ImageTool;
import com.selmelia.renronex_android.utils.ReadAssetsUtil;
import com.selmelia.renronex_android.utils.TrackUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.MobileApi;
import com.obleno.common.data.ConsultantInfoData;
import com.obleno.common.data.FeedbackClassmateData;
import com.obleno.common.data.FeedbackData;
import com.obleno.common.data.VideoInfoData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.ralbevo.androidcore.utils.TraceLog;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener (send and back), touch listener (the two text fields),
 * TaskListener (results of mobileApi calls) and dialog key listener (hardware back key).
 */
public class FeedbackFragment extends BaseFragment implements View.OnClickListener,View.OnTouchListener, TaskListener, DialogInterface.OnKeyListener{
    public static String TAG= "Feedback";
    public static final String UPDATE_STATUS = "UPDATE_STATUS";
    /**
     * Default session number; onCreate replaces it only when the "sessionSn" argument is
     * non-empty.
     */
    private String sessionSn="2015081909839";
    private VideoInfoData videoInfoData;
    private ConsultantInfoData consultantInfoData;
    private MobileApi mobileApi;
    private FeedbackData feedbackData;
    private TextView dateText;
    private TextView sessionTypeText;
    private TextView sessionTitleText;
    private TextView sessionEnTitleText;
    private TextView consultantText;
    private TextView resultTextView;
    private ImageView consultantImage;
    private ImageTool imageTool;
    private ScrollView scrollView;
    private ImageView backImage;
    private TextView consultantTitle;
    private TextView materialTitle;
    private TextView connectionTitle;
    private TextView classmateTitle;
    private LinearLayout consultantLayout;
    private LinearLayout materialLayout;
    private LinearLayout connectionLayout;
    private LinearLayout classmateLayout;
    private ProgressWheel progressWheel;
    /**
     * Question lists parsed from the asset. Entry i of each list matches child i of the matching
     * layout, because addFeedbackItems adds exactly one view per entry in list order. Lookups by
     * index depend on that match.
     */
    private ArrayList<FeedbackFormat> consultantItemsList;
    private ArrayList<FeedbackFormat> materialItemsList;
    private ArrayList<FeedbackFormat> connectionItemsList;
    private ArrayList<FeedbackFormat> classmateItemsList;
    /**
     * One entry per feedbackData.classmateRating, in the same order as the children of
     * classmateLayout. It is rebuilt by initResultArray each time task 14 succeeds.
     */
    private ArrayList<FeedbackClassmateData>  classmateResult = new ArrayList<FeedbackClassmateData>();
    private RadioButton tabConsultantFeedback;
    private RadioButton tabMaterialFeedback;
    private RadioButton tabConnectionFeedback;
    private RadioButton tabClassmateFeedback;
    private RadioButton tabSuggestionFeedback;
    private EditText suggestion;
    private EditText compliment;
    private CheckBox isContactClient;
    /**
     * Scroll offset of the first unanswered row found during an itemsStateChanged pass. Zero means
     * none has been recorded yet, so only the first unanswered row is kept. It is consumed and
     * reset to 0 by the pass with an empty tag that sendData makes.
     */
    private int scrollPos=0;
    /**
     * Top of the section being scanned. A row's own top is added to it to get the row's offset for
     * scrollPos.
     */
    private int parentHeight=0;
    private AppSetting appSetting;
    /**
     * Puts the values into the argument keys that onCreate reads back, so they survive fragment
     * re-creation.
     */
    public static FeedbackFragment newInstance(String sessionSn, VideoInfoData videoInfoData, ConsultantInfoData consultantInfoData) {
        FeedbackFragment frag = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString("sessionSn", sessionSn);
        args.putSerializable("VIDEO_INFO", videoInfoData);
        args.putSerializable("CONSULTANT_INFO",consultantInfoData);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the dialog with no frame and in the full-screen theme; getDialog and dismiss are
        // used later, so the fragment is run as a dialog.
        setStyle( STYLE_NO_FRAME, R.style.FullScreenAppTheme);
        Bundle bundle = getArguments();
        if (bundle != null) {
            videoInfoData = (VideoInfoData)bundle.getSerializable(("VIDEO_INFO"));
            consultantInfoData = (ConsultantInfoData)bundle.getSerializable(("CONSULTANT_INFO"));
            String tmpSessionSn = bundle.getString("sessionSn");
            // An empty argument keeps the default session number.
            if (!tmpSessionSn.isEmpty()){
                sessionSn = bundle.getString("sessionSn");
            }
        }
        // Singletons used later for network calls, image loading and the class-type name lookup.
        mobileApi = MobileApi.getInstance(getActivity());
        imageTool = ImageTool.getInstance(getActivity());
        appSetting = AppSetting.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        resultTextView = (TextView) view.findViewById(R.id.result);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progressWheel);
        backImage = (ImageView)view.findViewById(R.id.backImage);
        dateText = (TextView) view.findViewById(R.id.dateText);
        sessionTypeText = (TextView) view.findViewById(R.id.sessionTypeText);
        sessionTitleText = (TextView) view.findViewById(R.id.sessionTitleText);
        sessionEnTitleText = (TextView) view.findViewById(R.id.sessionEnTitleText);
        consultantText = (TextView) view.findViewById(R.id.consultantText);
        consultantImage = (ImageView) view.findViewById(R.id.consultantImage);
        // The header is filled only from the data that was passed in; a missing object leaves its
        // fields as the layout defines them.
        if (videoInfoData!=null) {
            setSessionInfo();
        }
        if (consultantInfoData!=null) {
            setConsultantInfo();
        }
        backImage.setOnClickListener(this);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        // Keeps the tab strip in step with the scroll position (see scrollChanged).
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChanged);
        tabConsultantFeedback = (RadioButton) view.findViewById(R.id.tabConsultantFeedback);
        tabMaterialFeedback = (RadioButton) view.findViewById(R.id.tabMaterialFeedback);
        tabConnectionFeedback = (RadioButton) view.findViewById(R.id.tabConnectionFeedback);
        tabClassmateFeedback = (RadioButton) view.findViewById(R.id.tabClassmateFeedback);
        tabSuggestionFeedback = (RadioButton) view.findViewById(R.id.tabSuggestionFeedback);
        consultantTitle = (TextView) view.findViewById(R.id.consultantTitle);
        materialTitle = (TextView) view.findViewById(R.id.materialTitle);
        connectionTitle = (TextView) view.findViewById(R.id.connectionTitle);
        classmateTitle = (TextView) view.findViewById(R.id.classmateTitle);
        consultantLayout = (LinearLayout) view.findViewById(R.id.consultantLayout);
        materialLayout = (LinearLayout) view.findViewById(R.id.materialLayout);
        connectionLayout = (LinearLayout) view.findViewById(R.id.connectionLayout);
        classmateLayout = (LinearLayout) view.findViewById(R.id.classmateLayout);
        suggestion = (EditText) view.findViewById(R.id.suggestion);
        compliment = (EditText) view.findViewById(R.id.compliment);
        isContactClient = (CheckBox) view.findViewById(R.id.isContactClient);
        suggestion.setOnTouchListener(this);
        compliment.setOnTouchListener(this);
        Button send = (Button)view.findViewById(R.id.send);
        send.setOnClickListener(this);
        // The asset JSON must hold the arrays "consultant", "material", "connection" and
        // "classmate", each in the FeedbackFormat shape. Any exception leaves later lists null and
        // their sections partly built; the exception is only printed.
        try{
            JSONObject obj = new JSONObject(ReadAssetsUtil.loadLanguageJSONFromAsset(getContext()));
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<FeedbackFormat>>(){}.getType();
            consultantItemsList = gson.fromJson(obj.get("consultant").toString(), listType);
            materialItemsList = gson.fromJson(obj.get("material").toString(), listType);
            connectionItemsList = gson.fromJson(obj.get("connection").toString(), listType);
            // The classmate list is only parsed here. Its entry 0 (condition) and entry 1
            // (performance) feed the classmate rows that addClassmateLayout builds once the server
            // answers.
            classmateItemsList = gson.fromJson(obj.get("classmate").toString(), listType);
            addFeedbackItems(consultantLayout,consultantItemsList);
            addFeedbackItems(materialLayout, materialItemsList);
            addFeedbackItems(connectionLayout, connectionItemsList);
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //set the animation
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        getDialog().setOnKeyListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rating data is requested on every resume. The form stays hidden and the progress
        // wheel stays up until task 14 succeeds, and exitFeedback uses the visible wheel to tell
        // that this request is still running.
        mobileApi.getClassRating(this, sessionSn);
        scrollView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends a tracking event each time the fragment is destroyed.
        TrackUtils.customTrack(getActivity(), "\u8bfe\u540e\u8bc4\u9274", "\u5173\u95ed");
    }

    private void showNotFinishDialog() {
        getBaseAppCompatActivity().showAlertDialog(R.drawable.learning_icon_tips,
                getString(R.string.reminder),getString(R.string.not_finish_message),getString(R.string.iknown));
    }
    /**
     * The broadcast carries SESSION_SN so that receivers can mark this session's feedback as done.
     * The thank-you dialog's button then dismisses both the alert and this fragment.
     */
    private void showSendSuccessDialog() {
        //update feedback status
        Intent intent = new Intent(UPDATE_STATUS);
        intent.putExtra("SESSION_SN",sessionSn);
        getActivity().sendBroadcast(intent);
        getBaseAppCompatActivity().showAlertDialog(R.drawable.learning_icon_tips,
                getString(R.string.thankYou), getString(R.string.send_success_message), getString(R.string.iknown), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getBaseAppCompatActivity().dismissAlertDialog();
                        dismiss();
                    }
                }, false);
    }

    View.OnClickListener closeDialog = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getBaseAppCompatActivity().dismissAlertDialog();
        }
    };
    /**
     * Confirms leaving the form. If the progress wheel is still shown, the initial load is still
     * running, so pending API work is shut down before dismissing.
     */
    View.OnClickListener exitFeedback = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getBaseAppCompatActivity().dismissAlertDialog();
            if (progressWheel.isShown()) {
                mobileApi.shutdownNow();
            }
            dismiss();
        }
    };
    /**
     * Opened by the back image and by the hardware back key. "Continue" only closes the alert, and
     * "exit" runs exitFeedback.
     */
    private void backDialog() {
        getBaseAppCompatActivity().showConfirmDialog(R.drawable.learning_icon_tips, getString(R.string.reminder),
                getString(R.string.back_message),
                getString(R.string.continueWrite), closeDialog,
                getString(R.string.exit), exitFeedback);
    }

    private void setSessionInfo(){
        // The start date is multiplied by 1000L to turn seconds into milliseconds in long
        // arithmetic. For example 1,500,000,000 s becomes 1,500,000,000,000 ms, which would
        // overflow an int multiply.
        dateText.setText(CalendarUtils.getMdstr(getActivity(),videoInfoData.getSessionStartDate()*1000L) + " " + videoInfoData.dateToString(getActivity()) + " " + videoInfoData.timeToString());
        sessionTypeText.setText(appSetting.getClassTypeName(videoInfoData.getSessionType()));
        sessionTitleText.setText(videoInfoData.getTitleLocal());
        // The second title field shows the local title when it is non-empty and falls back to
        // getTitle otherwise.
        if (videoInfoData.getTitleLocal() != null && videoInfoData.getTitleLocal().length() > 0) {
            sessionEnTitleText.setText(videoInfoData.getTitleLocal());
        } else {
            sessionEnTitleText.setText(videoInfoData.getTitle());
        }
    }
    private void setConsultantInfo() {
        imageTool.displayCircleImage(consultantInfoData.getConsultantImage(), consultantImage);
        consultantText.setText(consultantInfoData.getFirstName()+" "+consultantInfoData.getLastName());
    }

    /**
     * Chooses the tab from the scroll offset and the cumulative section heights (title plus rows).
     * For example, with consultant = 400 and material = 300, a scrollY of 500 is at least 400 and
     * below 700, so the material tab is checked. The classmate tab is chosen only while it is
     * visible; past all sections the suggestion tab is checked.
     */
    public ViewTreeObserver.OnScrollChangedListener scrollChanged = new ViewTreeObserver.OnScrollChangedListener() {
        public void onScrollChanged() {
            int pos = scrollView.getScrollY();
            int consultantPos= consultantLayout.getHeight()+consultantTitle.getHeight() ;
            int materialPos= materialLayout.getHeight()+materialTitle.getHeight() ;
            int connectionPos= connectionLayout.getHeight()+connectionTitle.getHeight();
            int classmatePos= classmateLayout.getHeight()+classmateTitle.getHeight();
            // A ScrollView has a single content child. diff is the distance from its bottom to the
            // bottom of the visible area, so 0 means fully scrolled down, and that case wins over
            // the offset checks.
            View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
            int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
            if (diff==0)
                tabSuggestionFeedback.setChecked(true);
            else if (pos<consultantPos)
                tabConsultantFeedback.setChecked(true);
            else if (pos<consultantPos+materialPos)
                tabMaterialFeedback.setChecked(true);
            else if (pos<consultantPos+materialPos+connectionPos)
                tabConnectionFeedback.setChecked(true);
            else if (tabClassmateFeedback.getVisibility()==View.VISIBLE && pos<consultantPos+materialPos+connectionPos+classmatePos)
                tabClassmateFeedback.setChecked(true);
            else
                tabSuggestionFeedback.setChecked(true);

        }
    };

    /**
     * Tags that contain "performance" belong to the second group of a classmate row (the
     * "situation" group and the second description area); all other tags use the first group. A
     * non-null desc shows the description area and activates every button in the group; null hides
     * the area and deactivates them.
     */
    private void setDesc(String tag, View view, String desc ){
        TextView subDesc = null;
        RelativeLayout descView = null;
        RadioGroup radioGroup = null;
        if (tag.contains("performance")) {
            subDesc = (TextView) view.findViewById(R.id.subDesc2);
            descView = (RelativeLayout) view.findViewById(R.id.descView2);
            radioGroup = (RadioGroup) view.findViewById(R.id.situation);
        } else {
            subDesc = (TextView) view.findViewById(R.id.subDesc);
            descView = (RelativeLayout) view.findViewById(R.id.descView);
            radioGroup = (RadioGroup)view.findViewById(R.id.radioGroup);
        }
        subDesc.setText(desc);
        if (desc != null) {
            int count = radioGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
                rb.setActivated(true);
            }
            descView.setVisibility(View.VISIBLE);
        } else {
            int count = radioGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
                rb.setActivated(false);
            }
            descView.setVisibility(View.GONE);
        }
    }

    /**
     * A type of "seekBar" (any case) builds a slider row and every other type builds a radio row,
     * one child per entry, which keeps list and child indexes aligned.
     */
    private void addFeedbackItems(LinearLayout layout , ArrayList<FeedbackFormat> list){
        for (final FeedbackFormat data : list) {
            if (data.type.equalsIgnoreCase("seekBar")) {
                layout.addView(seekBarView(data));
            }
            else {
                layout.addView(radioGroupView(data));
            }
        }
    }
    /**
     * The classmate section is hidden only when there are no classmates and the session type is
     * none of 2, 3, 4 or 6. For those types an empty section stays visible.
     */
    private void addClassmateLayout (ArrayList<FeedbackClassmateData> data) {
        if (data.size() == 0 && (videoInfoData.getSessionType() != 2 && videoInfoData.getSessionType() != 3 && videoInfoData.getSessionType() != 4 && videoInfoData.getSessionType() != 6)) {
            tabClassmateFeedback.setVisibility(View.GONE);
            classmateTitle.setVisibility(View.GONE);
            classmateLayout.setVisibility(View.GONE);
        }
        // Old rows are removed first because each resume reloads the data and calls this again.
        if (classmateLayout!=null && classmateLayout.getChildCount()>0)
            classmateLayout.removeAllViews();
        for (final FeedbackClassmateData info:data){
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_feedback_classmate, null);
            // The view tag holds only the client number. Listener tags are built separately below.
            view.setTag(info.classmateClientSn);
            TextView studentName = (TextView) view.findViewById(R.id.studentName);
            RadioButton pcGood = (RadioButton) view.findViewById(R.id.pcGood);
            RadioButton pcMiddle = (RadioButton) view.findViewById(R.id.pcMiddle);
            RadioButton pcBad = (RadioButton) view.findViewById(R.id.pcBad);
            RadioButton situationGood = (RadioButton) view.findViewById(R.id.situationGood);
            RadioButton situationSoSo = (RadioButton) view.findViewById(R.id.situationSoSo);
            RadioButton situationBad = (RadioButton) view.findViewById(R.id.situationBad);
            RelativeLayout descView = (RelativeLayout) view.findViewById(R.id.descView);
            RelativeLayout descView2 = (RelativeLayout) view.findViewById(R.id.descView2);
            studentName.setText(info.classmateFullName);

            // Tags take the form "<clientSn>_condition" and "<clientSn>_performance", so
            // split("_")[0] recovers the client number. For example "123" gives "123_condition".
            String condition=info.classmateClientSn + "_" +"condition";
            String performance=info.classmateClientSn + "_" +"performance";
            String title2=  getResources().getString(R.string.student) + " " + info.classmateFullName +" "+ getResources().getString(R.string.pcBad);
            pcGood.setOnClickListener(new radioButtonClick(condition, null, ""));
            pcMiddle.setOnClickListener(new radioButtonClick(condition, null, ""));
            // Only the third option of each group gets a sub-description, from item index 2 of
            // classmate entry 0 or 1, and so only it opens the sub-items fragment. The other
            // options pass null and just record the choice.
            pcBad.setOnClickListener(new radioButtonClick(condition, classmateItemsList.get(0).items.get(2).subDesc, title2));
            String title =  getResources().getString(R.string.student) + " " + info.classmateFullName + " " + getResources().getString(R.string.situationBad);
            situationGood.setOnClickListener(new radioButtonClick(performance, null, ""));
            situationSoSo.setOnClickListener(new radioButtonClick(performance, null, ""));
            situationBad.setOnClickListener(new radioButtonClick(performance, classmateItemsList.get(1).items.get(2).subDesc, title));
            descView.setOnClickListener(new descViewClick(condition));
            descView2.setOnClickListener(new descViewClick(performance));
            classmateLayout.addView(view);
        }
    }

    /**
     * Reacts only when the clicked button ends up checked. With no sub-description the choice is
     * stored at once; otherwise the value stored so far for the tag is looked up and handed to the
     * sub-items fragment, and the new choice is stored later through its callback.
     */
    public class radioButtonClick implements View.OnClickListener {
        String tag ;
        FeedbackSubDesc obj;
        String title;
        public radioButtonClick( String tag, FeedbackSubDesc obj, String titleStr){
            this.tag = tag;
            this.obj = obj;
            this.title = titleStr;
        }
        @Override
        public void onClick(View v) {
            RadioButton rb = (RadioButton)v;
            if (rb.isChecked()){
                if (obj == null) {
                    itemsStateChanged(tag, null, null);
                } else {
                    String value = "";
                    // Each loop scans a whole list without breaking, so a later match overrides an
                    // earlier one. If nothing matches, value stays "".
                    for (int i=0; i<consultantItemsList.size(); i++) {
                        if (consultantItemsList.get(i).question.equalsIgnoreCase(tag)) {
                            value = consultantItemsList.get(i).result;
                        }
                    }
                    for (int i=0; i<materialItemsList.size(); i++) {
                        if (materialItemsList.get(i).question.equalsIgnoreCase(tag)) {
                            value = materialItemsList.get(i).result;
                        }
                    }
                    for (int i=0; i<connectionItemsList.size(); i++) {
                        if (connectionItemsList.get(i).question.equalsIgnoreCase(tag)) {
                            value = connectionItemsList.get(i).result;
                        }
                    }
                    // Index i is shared by the classmate layout children,
                    // feedbackData.classmateRating and classmateResult. A tag matches a row when
                    // it contains that row's client number.
                    for (int i=0; i<classmateLayout.getChildCount(); i++) {
                        if (tag.contains(feedbackData.classmateRating.get(i).classmateClientSn)) {
                            if (tag.contains("performance")) {
                                value = classmateResult.get(i).classmatePerformanceRating;
                            } else {
                                value = classmateResult.get(i).classmateConditionRating;
                            }
                        }
                    }
                    callFeedbackSubItemsFragment(tag, obj, title, value);
                }
            }
        }
    }

    /**
     * A tap on a row's description area reopens the sub-items fragment for the answer currently
     * checked in that row, together with its stored value. getRadioGroupClickedPosition returns 0
     * when nothing is checked, so the first option's sub-description is used in that case.
     */
    public class descViewClick implements View.OnClickListener {
        String tag;
        public descViewClick( String tag){
            this.tag = tag;
        }
        @Override
        public void onClick(View v) {
            String value = "";
            FeedbackSubDesc obj = null;
            String title = "";
            for (int i=0; i<consultantItemsList.size(); i++) {
                if (consultantItemsList.get(i).question.equalsIgnoreCase(tag)) {
                    value = consultantItemsList.get(i).result;
                    int pos = getRadioGroupClickedPosition(consultantLayout.getChildAt(i));
                    obj = consultantItemsList.get(i).items.get(pos).subDesc;
                    title = consultantItemsList.get(i).title + consultantItemsList.get(i).items.get(pos).desc;
                }
            }
            for (int i=0; i<materialItemsList.size(); i++) {
                if (materialItemsList.get(i).question.equalsIgnoreCase(tag)) {
                    value = materialItemsList.get(i).result;
                    int pos = getRadioGroupClickedPosition(materialLayout.getChildAt(i));
                    obj = materialItemsList.get(i).items.get(pos).subDesc;
                    title = materialItemsList.get(i).title + materialItemsList.get(i).items.get(pos).desc;
                }
            }
            for (int i=0; i<connectionItemsList.size(); i++) {
                if (connectionItemsList.get(i).question.equalsIgnoreCase(tag)) {
                    value = connectionItemsList.get(i).result;
                    int pos = getRadioGroupClickedPosition(connectionLayout.getChildAt(i));
                    obj = connectionItemsList.get(i).items.get(pos).subDesc;
                    title = connectionItemsList.get(i).title + connectionItemsList.get(i).items.get(pos).desc;
                }
            }
            for (int i=0; i<classmateLayout.getChildCount(); i++) {
                if (tag.contains(feedbackData.classmateRating.get(i).classmateClientSn)) {
                    if (tag.contains("performance")) {
                        // Classmate rows always reopen the third option's sub-description (item
                        // index 2), since only that option has one.
                        obj = classmateItemsList.get(1).items.get(2).subDesc;
                        value = classmateResult.get(i).classmatePerformanceRating;
                        title = getResources().getString(R.string.student) + " " + classmateResult.get(i).classmateFullName +" "+ getResources().getString(R.string.situationBad);
                    } else {
                        obj = classmateItemsList.get(0).items.get(2).subDesc;
                        value = classmateResult.get(i).classmateConditionRating;
                        title = getResources().getString(R.string.student) + " " + classmateResult.get(i).classmateFullName +" "+ getResources().getString(R.string.pcBad);
                    }
                }
            }
            callFeedbackSubItemsFragment(tag, obj, title, value);
        }
    }

    /**
     * The "seekBar_" prefix on the tag is what itemsStateChanged, changeFilledState and sendData
     * test to tell slider rows from radio rows. The number buttons and the slider mirror each
     * other: position 0 clears the text, and position n shows items[n - 1].desc.
     */
    private View seekBarView(final FeedbackFormat data) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_seekbar, null);
        view.setTag("seekBar_" + data.question);
        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        TextView title = (TextView) view.findViewById(R.id.title);
        final RadioGroup numberGroup = (RadioGroup) view.findViewById(R.id.seekBarNumberGroup);
        title.setText(data.title);
        final TextView subDesc = (TextView) view.findViewById(R.id.subDesc);

        numberGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = numberGroup.findViewById(checkedId);
                // The index within the group, not the view id, is the score. For example, checking
                // child 3 sets progress 3 and shows items.get(2).desc.
                int index = numberGroup.indexOfChild(radioButton);
                TraceLog.i(TAG,"Check id: " + index);
                if (index > 0) {
                    // Setting the progress here fires onProgressChanged, which checks the same
                    // button again. The exchange ends because each side then already holds the
                    // value the other sets.
                    seekBar.setProgress(index);
                    subDesc.setText(data.items.get(index - 1).desc);
                } else {
                    seekBar.setProgress(index);
                    subDesc.setText("");
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change, including a return to 0, marks this row as answered through
                // itemsStateChanged, which also resets the slider's highlight.
                itemsStateChanged("seekBar_" + data.question, null, null);
                if (progress != 0) {
                    numberGroup.check(numberGroup.getChildAt(progress).getId());
                    subDesc.setText(data.items.get(progress - 1).desc);
                } else {
                    numberGroup.clearCheck();
                    subDesc.setText("");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        return view;
    }

    @TargetApi(16)
    private View radioGroupView(final FeedbackFormat data) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_radio_group, null);
        // The question id is the tag that itemsStateChanged and resetRadioButton use to find this
        // row again.
        view.setTag(data.question);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        List<FeedbackSubItems> items = data.items;
        int count = items.size();
        for (int i = 0; i < count; i++) {
            RadioButton rb  =  (RadioButton)inflater.inflate(R.layout.item_radio_button, null);
            // Equal weight 1.0 makes the buttons share the row width evenly.
            rb.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT, 1.0f));
            String desc = items.get(i).desc;
            // Line breaks in option labels are kept only on tablets; on phones the label is joined
            // into one line.
            if (!RenroNexUtils.isTabletDevice(getActivity())){
                desc = desc.replace("\n","");
            }
            rb.setText(desc);
            // The first button gets the left-edge background, the last the right-edge one, and the
            // rest the middle one. A single option (count 1) takes the left one.
            if (i == 0) {
                rb.setBackgroundResource(R.drawable.radio_button_background_left);
            } else if (i == count - 1) {
                rb.setBackgroundResource(R.drawable.radio_button_background_right);
            } else{
                rb.setBackgroundResource(R.drawable.radio_button_background_middle);
            }
            rb.setActivated(false);
            String title = "";
            FeedbackSubDesc obj= null;
            // Title and sub-description are set only for options that have a sub-description; the
            // others pass null, so a click just records the choice.
            if (items.get(i).subDesc != null) {
                obj = items.get(i).subDesc;
                title = data.title + desc;
            }
            rb.setOnClickListener(new radioButtonClick(data.question, obj, title));
            radioGroup.addView(rb);
        }
        RelativeLayout descView = (RelativeLayout) view.findViewById(R.id.descView);
        descView.setOnClickListener(new descViewClick(data.question));
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(data.title);
        return view;
    }

    /**
     * Runs when the sub-items fragment is closed with "close", and puts the row's checked button
     * back to what its stored result says. The button the user tapped is therefore not kept
     * without a stored answer.
     */
    private void resetRadioButton(String tag) {
        for (int i=0; i<consultantLayout.getChildCount(); i++){
            if (consultantLayout.getChildAt(i).getTag().toString().equalsIgnoreCase(tag)){
                findPreviousPosition(consultantLayout.getChildAt(i), consultantItemsList.get(i));
            }
        }
        for (int i=0; i<materialLayout.getChildCount(); i++){
            if (materialLayout.getChildAt(i).getTag().toString().equalsIgnoreCase(tag)){
                findPreviousPosition(materialLayout.getChildAt(i), materialItemsList.get(i));
            }
        }
        for (int i=0; i<connectionLayout.getChildCount(); i++){
            if (connectionLayout.getChildAt(i).getTag().toString().equalsIgnoreCase(tag)){
                findPreviousPosition(connectionLayout.getChildAt(i), connectionItemsList.get(i));
            }
        }
        for (int i=0; i < classmateLayout.getChildCount(); i++) {
            // The client number is the part of the tag before "_".
            if (tag.split("_")[0].equalsIgnoreCase(feedbackData.classmateRating.get(i).classmateClientSn)) {
                if (tag.contains("performance")) {
                    RadioGroup radioGroup = (RadioGroup)classmateLayout.getChildAt(i).findViewById(R.id.situation);
                    // An empty or null stored rating clears the group and returns at once, ending
                    // the scan.
                    if (classmateResult.get(i).classmatePerformanceRating == null || classmateResult.get(i).classmatePerformanceRating.equalsIgnoreCase("")){
                        radioGroup.clearCheck();
                        return;
                    }
                    int count = classmateItemsList.get(1).items.size();
                    for (int m=0; m<count; m++) {
                        // Matching uses contains, because a stored rating may carry an extra part
                        // after a comma. Each matching option is checked, and in a RadioGroup the
                        // last one checked stays selected.
                        if (classmateResult.get(i).classmatePerformanceRating.contains(classmateItemsList.get(1).items.get(m).value)) {
                            RadioButton rb = (RadioButton)radioGroup.getChildAt(m);
                            rb.setChecked(true);
                        }
                    }
                } else {
                    RadioGroup radioGroup = (RadioGroup)classmateLayout.getChildAt(i).findViewById(R.id.radioGroup);
                    if (classmateResult.get(i).classmateConditionRating == null || classmateResult.get(i).classmateConditionRating.equalsIgnoreCase("")){
                        radioGroup.clearCheck();
                        return;
                    }
                    int count = classmateItemsList.get(0).items.size();
                    for (int m = 0; m < count; m++) {
                        if (classmateResult.get(i).classmateConditionRating.contains(classmateItemsList.get(0).items.get(m).value)) {
                            RadioButton rb = (RadioButton) radioGroup.getChildAt(m);
                            rb.setChecked(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Selects the first option whose value occurs in the stored result. For example, a result of
     * "bad,noise" with values ["good","bad"] selects position 1. A null result clears the group; a
     * non-null result with no match leaves it unchanged.
     */
    private void findPreviousPosition(View v, FeedbackFormat data){
        if (data.result!=null){
            int count = data.items.size();
            for (int i=0; i< count; i++){
                if (data.result.contains(data.items.get(i).value)){
                    setRadioButtonClickedByPosition(v,i);
                    return;
                }
            }
        }
        else {
            setRadioButtonClickedByPosition(v,-1);
        }
    }
    /**
     * Position -1 clears the group; any other position must be a valid child index.
     */
    private void setRadioButtonClickedByPosition(View v, int pos){
        RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radioGroup);
        if (pos == -1)
            radioGroup.clearCheck();
        else {
            RadioButton rb = (RadioButton) radioGroup.getChildAt(pos);
            rb.setChecked(true);
        }
    }

    /**
     * With a row's tag, this stores that row's answer, marks it answered and returns; slider rows
     * passed before it that are still at 0 are flagged and may set scrollPos. With the empty tag
     * from sendData nothing matches, so every slider row and every classmate group is checked and
     * the view scrolls to the first unanswered one. The stored value is the option's value plus
     * ",extra" when the sub-items fragment returned one, for example "bad" + "," + "noise".
     */
    private void itemsStateChanged( String tag, String desc , String value) {
        parentHeight = consultantLayout.getTop();
        for (int i=0; i<consultantLayout.getChildCount(); i++){
            if (consultantLayout.getChildAt(i).getTag().toString().equalsIgnoreCase(tag)){
                // Slider answers live in the slider itself and are read by sendData, so only radio
                // rows store a result here.
                if (!tag.contains("seekBar")){
                    setDesc(tag, consultantLayout.getChildAt(i), desc);
                    int pos = getRadioGroupClickedPosition(consultantLayout.getChildAt(i));
                    consultantItemsList.get(i).result = consultantItemsList.get(i).items.get(pos).value;
                    if(value!=null&&!value.equalsIgnoreCase("")){
                        consultantItemsList.get(i).result+=","+value;
                    }
                    TraceLog.d(TAG,consultantItemsList.get(i).result);
                }
                changeFilledState(consultantLayout.getChildAt(i), true);
                // Returning here stops the scan, so rows after the matched one and later sections
                // are not checked.
                return;
            }
            else if (consultantLayout.getChildAt(i).getTag().toString().contains("seekBar")){
                changeFilledState(consultantLayout.getChildAt(i), false);
            }
        }

        parentHeight = materialLayout.getTop();
        for (int i=0; i<materialLayout.getChildCount(); i++){
            if (materialLayout.getChildAt(i).getTag().toString().equalsIgnoreCase(tag)){
                if (!tag.contains("seekBar")){
                    setDesc(tag, materialLayout.getChildAt(i), desc);
                    int pos = getRadioGroupClickedPosition(materialLayout.getChildAt(i));
                    materialItemsList.get(i).result = materialItemsList.get(i).items.get(pos).value;
                    if(value!=null&&!value.equalsIgnoreCase("")){
                        materialItemsList.get(i).result+=","+value;
                    }
                    TraceLog.d(TAG,materialItemsList.get(i).result);
                }
                changeFilledState(materialLayout.getChildAt(i), true);
                return;
            }
            else if (materialLayout.getChildAt(i).getTag().toString().contains("seekBar"))
                changeFilledState(materialLayout.getChildAt(i), false);
        }

        parentHeight = connectionLayout.getTop();
        for (int i=0; i<connectionLayout.getChildCount(); i++){
            if (connectionLayout.getChildAt(i).getTag().toString().equalsIgnoreCase(tag)){
                if (!tag.contains("seekBar")){
                    setDesc(tag, connectionLayout.getChildAt(i), desc);
                    int pos = getRadioGroupClickedPosition(connectionLayout.getChildAt(i));
                    connectionItemsList.get(i).result = connectionItemsList.get(i).items.get(pos).value;
                    if(value!=null&&!value.equalsIgnoreCase("")){
                        connectionItemsList.get(i).result+=","+value;
                    }
                    TraceLog.d(TAG,connectionItemsList.get(i).result);
                }
                changeFilledState(connectionLayout.getChildAt(i), true);
                return;
            }
            else if (connectionLayout.getChildAt(i).getTag().toString().contains("seekBar")){
                changeFilledState(connectionLayout.getChildAt(i), false);
            }
        }

        parentHeight = classmateLayout.getTop();
        for (int i=0; i<classmateLayout.getChildCount(); i++){
            FeedbackRelativeLayout bg1 = (FeedbackRelativeLayout)classmateLayout.getChildAt(i).findViewById(R.id.radioGroupBG);
            FeedbackRelativeLayout bg2 = (FeedbackRelativeLayout)classmateLayout.getChildAt(i).findViewById(R.id.radioGroupBG2);
            RadioGroup rg1 = (RadioGroup)classmateLayout.getChildAt(i).findViewById(R.id.radioGroup);
            RadioGroup rg2 = (RadioGroup)classmateLayout.getChildAt(i).findViewById(R.id.situation);
            String [] tagTmp = tag.split("_");
            // Classmate backgrounds sit inside each row, so the row's top is added to the section
            // top before a background's top is added.
            parentHeight = classmateLayout.getTop()+classmateLayout.getChildAt(i).getTop();
            if (tagTmp.length>=2 && tagTmp[0].equalsIgnoreCase(feedbackData.classmateRating.get(i).classmateClientSn)){
                setDesc(tag, classmateLayout.getChildAt(i), desc);
                if (tag.contains("performance")) {
                    // Stays 0 when no button is checked, which stores the first option's value.
                    int pos = 0;
                    int n = rg2.getChildCount();
                    for (int m=0; m<n; m++) {
                        if (rg2.getCheckedRadioButtonId() == rg2.getChildAt(m).getId()) {
                            pos = m;
                            break;
                        }
                    }
                    classmateResult.get(i).classmatePerformanceRating = classmateItemsList.get(1).items.get(pos).value;
                    if(value!=null&&!value.equalsIgnoreCase("")){
                        classmateResult.get(i).classmatePerformanceRating+=","+value;
                    }
                    TraceLog.d(TAG,classmateResult.get(i).classmatePerformanceRating);
                    // After a performance answer, a still-empty condition group in the same row is
                    // flagged and may become the scroll target.
                    if (rg1.getCheckedRadioButtonId() == -1) {
                        if (scrollPos == 0) {
                            scrollPos = parentHeight + bg1.getTop();
                        }
                        bg1.setFilled(false);
                    } else {
                        bg1.setFilled(true);
                    }
                    bg2.setFilled(true);
                } else {
                    int pos = getRadioGroupClickedPosition(classmateLayout.getChildAt(i));
                    classmateResult.get(i).classmateConditionRating = classmateItemsList.get(0).items.get(pos).value;
                    if(value!=null&&!value.equalsIgnoreCase("")){
                        classmateResult.get(i).classmateConditionRating+=","+value;
                    }
                    TraceLog.d(TAG,classmateResult.get(i).classmateConditionRating);
                    bg1.setFilled(true);
                }
                return;
            } else {
                // For rows other than the matched one, both groups are checked, and each empty
                // group is flagged. Condition is tested first, so it wins the scroll target within
                // a row.
                if (rg1.getCheckedRadioButtonId() == -1) {
                    if (scrollPos == 0) {
                        scrollPos = parentHeight + bg1.getTop();
                    }
                    bg1.setFilled(false);
                }
                if (rg2.getCheckedRadioButtonId() == -1) {
                    if (scrollPos == 0) {
                        scrollPos = parentHeight + bg2.getTop();
                    }
                    bg2.setFilled(false);
                }
            }
        }

        // Scrolling happens only on the empty-tag pass. Both offsets are then reset so that the
        // next pass starts fresh.
        if (tag.equalsIgnoreCase("") && scrollPos!= 0) {
            scrollView.smoothScrollTo(0, (int) scrollPos);
            parentHeight = 0;
            scrollPos = 0;
        }
    }

    /**
     * Empty strings mark unanswered classmate ratings. resetRadioButton treats them as "clear",
     * and sendData sends them as they are.
     */
    private void initResultArray(){
        classmateResult.clear();
        int count = feedbackData.classmateRating.size();
        for (int i = 0; i<count;i++) {
            FeedbackClassmateData data = new FeedbackClassmateData();
            data.classmateClientSn = feedbackData.classmateRating.get(i).classmateClientSn;
            data.classmateFullName = feedbackData.classmateRating.get(i).classmateFullName;
            data.classmateConditionRating = "";
            data.classmatePerformanceRating = "";
            classmateResult.add(data);
        }
    }
    /**
     * true clears a row's unanswered look: for sliders the highlight is removed and the progress
     * drawable reloaded, and for radio rows the background is marked filled. false flags a slider
     * still at 0, or a radio row with no checked button, and records the first such row's offset
     * in scrollPos.
     */
    private void changeFilledState(View v, boolean isSelected) {
        if (isSelected) {
            if (v.getTag().toString().contains("seekBar")) {
                SeekBar seekBar = (SeekBar) v.findViewById(R.id.seekBar);
                seekBar.setActivated(false);
                // The old bounds are copied onto the new drawable so that it is drawn at the same
                // size.
                Rect bounds = seekBar.getProgressDrawable().getBounds();
                seekBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.seekbar_background));
                seekBar.getProgressDrawable().setBounds(bounds);
            }
            else  {
                FeedbackRelativeLayout bg = (FeedbackRelativeLayout)v.findViewById(R.id.radioGroupBG);
                bg.setFilled(true);
            }
        } else {
            if (v.getTag().toString().contains("seekBar")) {
                SeekBar seekBar = (SeekBar) v.findViewById(R.id.seekBar);
                // Progress 0 means no score has been picked; setActivated(true) switches the
                // slider to its highlighted state.
                if (seekBar.getProgress() == 0) {
                    seekBar.setActivated(true);
                   if (scrollPos == 0) {
                       scrollPos = parentHeight + v.getTop();
                   }
                } else {
                    seekBar.setActivated(false);
                    Rect bounds = seekBar.getProgressDrawable().getBounds();
                    seekBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.seekbar_background));
                    seekBar.getProgressDrawable().setBounds(bounds);
                }
            } else {
                RadioGroup rg = (RadioGroup)v.findViewById(R.id.radioGroup);
                if (rg.getCheckedRadioButtonId() == -1) {
                    if (scrollPos == 0) {
                        scrollPos = parentHeight + v.getTop();
                    }
                    FeedbackRelativeLayout bg = (FeedbackRelativeLayout)v.findViewById(R.id.radioGroupBG);
                    bg.setFilled(false);
                }
            }
        }
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the key-down event of back is consumed and answered with the exit confirmation. All
        // other keys and actions go on to the default handling.
        if (event.getAction()==KeyEvent.ACTION_DOWN){
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    backDialog();
                    handled = true;
                    break;
                default:
                    break;
            }
        }
        return handled;
    }
    /**
     * Returns the index of the checked child in the row's "radioGroup", or 0 when none is checked,
     * so callers treat no selection as the first option.
     */
    private int getRadioGroupClickedPosition(View view) {
        RadioGroup radioGroup = (RadioGroup)view.findViewById(R.id.radioGroup);
        for (int i = 0; i < radioGroup.getChildCount();i++) {
            if (radioGroup.getCheckedRadioButtonId()==radioGroup.getChildAt(i).getId()) {
                return i;
            }
        }
        return 0;
    }
    private void callFeedbackSubItemsFragment(String tag,FeedbackSubDesc obj, String titleStr, String result){
        FeedbackSubItemsFragment subItemFragment = FeedbackSubItemsFragment.newInstance(tag, obj, titleStr, result);
        subItemFragment.setTGCallbackListener(fragmentActionCallBackListener);
        // The sub-items fragment is shown with a back-stack entry, and its result comes back
        // through fragmentActionCallBackListener.
        subItemFragment.show(getFragmentManager().beginTransaction().addToBackStack(null), "FeedbackSubItemsFragment");
    }
    final BaseFullScreenFragment.TGCallbackListener fragmentActionCallBackListener = new BaseFullScreenFragment.TGCallbackListener() {
        @Override
        public void onResult(BaseFullScreenFragment fragment, Object object) {
            // The result bundle carries "button", "tag", "desc" and "value". "close" restores the
            // previous choice, and any other button stores the choice with its description and
            // extra value.
            if (fragment instanceof FeedbackSubItemsFragment && object instanceof Bundle){
                Bundle bundle = (Bundle)object;
                if (bundle.getString("button").equalsIgnoreCase("close"))
                    resetRadioButton(bundle.getString("tag"));
                else {
                    itemsStateChanged(bundle.getString("tag"), bundle.getString("desc"), bundle.getString("value"));
                }
            }
        }

        @Override
        public void onBackClick(BaseFullScreenFragment fragment) {
        }
    };
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.send){
            sendData();
        }
        else if (v.getId() == R.id.backImage){
            backDialog();
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While a finger is on either text field, ancestors are told not to intercept, so the
        // field scrolls its own text instead of the ScrollView. Interception is allowed again on
        // ACTION_UP. Returning false lets the EditText still handle the touch.
        if (v.getId() == R.id.suggestion || v.getId() == R.id.compliment) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // ACTION_MASK strips the pointer-index bits so that the action compares correctly.
            switch (event.getAction() & MotionEvent.ACTION_MASK){
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return false;
    }
    @Override
    public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
        switch (taskId) {
            case 14:
                feedbackData = (FeedbackData) result;
                addClassmateLayout(feedbackData.classmateRating);
                scrollView.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
                initResultArray();
                break;
            case 15:
                getBaseAppCompatActivity().dismissProgress();
                showSendSuccessDialog();
                TrackUtils.customTrack(getActivity(), "\u8bfe\u540e\u8bc4\u9274", "\u5b8c\u6210\u9001\u51fa");
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskFailed(int taskId, StatusCode statusCode) {
        // The error is passed on only while the fragment is still attached, since doErrorHandle
        // needs the hosting activity.
        if (isAdded()) {
            getBaseAppCompatActivity().doErrorHandle(statusCode);
        }
    }
    /**
     * First makes the empty-tag pass to flag unanswered rows and scroll to the first one. Any
     * slider still at 0 then shows the not-finished dialog and stops without sending; radio rows
     * with no answer are sent as "". Slider answers are sent as numbers keyed by question id, and
     * classmates as an array of {clientsn, condition, performance}.
     */
    private void sendData(){
        itemsStateChanged("", null, null);
        JSONObject obj = new JSONObject();
        try {
            for (int i=0; i<consultantLayout.getChildCount();i++){
                if (consultantLayout.getChildAt(i).getTag().toString().contains("seekBar")){
                    TraceLog.d(TAG, "true");
                    SeekBar seekBar = (SeekBar) consultantLayout.getChildAt(i).findViewById(R.id.seekBar);
                    // For consultant sliders the progress is also written into the list entry's
                    // result.
                    consultantItemsList.get(i).result = Integer.toString(seekBar.getProgress());
                    if (seekBar.getProgress() == 0){
                        showNotFinishDialog();
                        return;
                    }
                    obj.put(consultantItemsList.get(i).question,seekBar.getProgress());
                }
                else
                {
                    if (consultantItemsList.get(i).result==null || consultantItemsList.get(i).result.isEmpty())
                        obj.put(consultantItemsList.get(i).question,"");
                    else
                        obj.put(consultantItemsList.get(i).question,consultantItemsList.get(i).result);
                }

            }
            for (int i=0; i<materialLayout.getChildCount();i++){
                if (materialLayout.getChildAt(i).getTag().toString().contains("seekBar")){
                    TraceLog.d(TAG, "true");
                    SeekBar seekBar = (SeekBar) materialLayout.getChildAt(i).findViewById(R.id.seekBar);
                    obj.put(materialItemsList.get(i).question,seekBar.getProgress());
                    if (seekBar.getProgress() == 0){
                        showNotFinishDialog();
                        return;
                    }
                }
                else {
                    if (materialItemsList.get(i).result==null || materialItemsList.get(i).result.isEmpty())
                        obj.put(materialItemsList.get(i).question,"");
                    else
                        obj.put(materialItemsList.get(i).question,materialItemsList.get(i).result);
                }
            }
            for (int i=0; i<connectionLayout.getChildCount();i++){
                if (connectionLayout.getChildAt(i).getTag().toString().contains("seekBar")){
                    TraceLog.d(TAG, "true");
                    SeekBar seekBar = (SeekBar) connectionLayout.getChildAt(i).findViewById(R.id.seekBar);
                    obj.put(connectionItemsList.get(i).question,seekBar.getProgress());
                    if (seekBar.getProgress() == 0){
                        showNotFinishDialog();
                        return;
                    }
                }
                else {
                    if (connectionItemsList.get(i).result==null || connectionItemsList.get(i).result.isEmpty())
                        obj.put(connectionItemsList.get(i).question,"");
                    else
                        obj.put(connectionItemsList.get(i).question,connectionItemsList.get(i).result);
                }

            }

            JSONArray jsonArray = new JSONArray();
            for (int i=0; i<classmateResult.size();i++){
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("clientsn", classmateResult.get(i).classmateClientSn);
                jsonObj.put("condition", classmateResult.get(i).classmateConditionRating);
                jsonObj.put("performance", classmateResult.get(i).classmatePerformanceRating);
                jsonArray.put(jsonObj);
            }
            obj.put("classmate",jsonArray);
        }catch (JSONException e){
            e.printStackTrace();
        }
        getBaseAppCompatActivity().showProgress();
        try {
            // The JSON and both free texts are URL-encoded as UTF-8 (for example a space becomes
            // "+"). The result comes back through onTaskSuccess or onTaskFailed.
            mobileApi.setRating(this, sessionSn, URLEncoder.encode(obj.toString(), "UTF-8"), URLEncoder.encode(suggestion.getText().toString(),"UTF-8"), URLEncoder.encode(compliment.getText().toString(),"UTF-8"), isContactClient.isChecked());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
