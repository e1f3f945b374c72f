/*
 * Shows a session's homework quiz in a full-screen dialog and lets the learner answer and submit
 * it. Session, video and consultant data come in through the argument bundle. onCreateView fills
 * the header and asks MobileApi for the homework, with this fragment as the TaskListener, so
 * results come back through onTaskSuccess under task ids 48 (load) and 49 (submit). A loaded
 * homework that already has a score opens in ScoreAdapter. Otherwise HomeworkAdapter shows
 * answerable rows plus a submit row, and the shared selectMap tracks which questions are still
 * unanswered. Submitting turns the chosen answers into JSON, and the server's reply is shown
 * read-only through ScoreAdapter.
 */
package com.selmelia.renronex_android.sessioninfo;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.base.BaseFragment;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selmelia.renronex_android.utils.ImageTool;
import com.selmelia.renronex_android.utils.TrackUtils;
import com.obleno.MobileApi;
import com.obleno.common.data.ConsultantInfoData;
import com.obleno.common.data.HomeworkData;
import com.obleno.common.data.SessionInfoBySessionSnData;
import com.obleno.common.data.SubmitHomeworkData;
import com.obleno.common.data.VideoInfoData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.view.PredicateLayout;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dialog key listener and the network callback are both this fragment, so back presses and API
 * results reach the same object that owns the views they change.
 */
public class HomeworkFragment extends BaseFragment implements DialogInterface.OnKeyListener, TaskListener{

    public final static String TAG = "HomeworkFragment";
    private VideoInfoData videoInfoData;
    private MobileApi mobileApi;
    private Handler handler;
    private SessionInfoBySessionSnData sessionInfoData;
    private ConsultantInfoData consultantInfoData;
    private RelativeLayout conLayout,scoreLayout;
    private RecyclerView homeworkRecyclerView;
    /**
     * Set by the task 48 callback. HomeworkAdapter keeps a reference to this same object, so
     * selection changes made inside the adapter are what request() later reads.
     */
    private HomeworkData homeworkData;
    private HomeworkAdapter homeworkAdapter;
    private ScoreAdapter scoreAdapter;
    /**
     * The reply to a submission (task 49). It is read only through setScoreResult(true), which
     * passes it to ScoreAdapter in place of homeworkData.
     */
    private SubmitHomeworkData submitHomeworkData;
    private TextView scoreText,dateText,sessionTypeText,sessionTitleText,consultantText;
    private View rl_error;
    private ImageView backImage,consultantImage;
    private AppSetting appSetting;
    /**
     * Installed on the list in onCreateView. The submit check's smoothScrollToPosition call goes
     * through this manager.
     */
    private SmoothScrollLinearLayoutManager layoutManager;
    /**
     * Keys are the indices of questions that have no chosen answer yet, and every value is false.
     * The map is filled with 0..n-1 when a new homework loads. A key is removed when its question
     * gets a selection and put back when that selection is cleared, so an empty map means every
     * question is answered. Example: with three questions and only question 1 answered, the map
     * holds keys 0 and 2.
     */
    private Map<Integer,Boolean> selectMap = new HashMap<Integer,Boolean>();
    private ImageTool imageTool;
    private ProgressWheel progressWheel;
    private RelativeLayout progressRelative;

    /**
     * 新建實體物件需給定相關的參數，不使用new method建立物件以提供fragment在android作業系統中,
     * 因記憶體不足而回收資源後,又從後向返回,作業系統建立fragment物件時仍重建舊的參數而不產生錯誤
     */
    public static HomeworkFragment newInstance(VideoInfoData videoInfoData,SessionInfoBySessionSnData sessionInfoData,ConsultantInfoData consultantInfoData){
        HomeworkFragment fragment = new HomeworkFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back with getSerializable in onCreate.
        args.putSerializable("VIDEO_INFO", videoInfoData);
        args.putSerializable("SESSION_INFO",sessionInfoData);
        args.putSerializable("CONSULTANT_INFO",consultantInfoData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless full-screen style. The window animation and key listener are added later, in
        // onActivityCreated.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenAppTheme);
        Bundle d = this.getArguments();
        // Without arguments all three fields stay null. onCreateView then reads sessionInfoData
        // whenever videoInfoData is null, so callers are expected to go through newInstance.
        if (d != null) {
            sessionInfoData = (SessionInfoBySessionSnData) d.getSerializable("SESSION_INFO");
            videoInfoData = (VideoInfoData) d.getSerializable("VIDEO_INFO");
            consultantInfoData = (ConsultantInfoData) d.getSerializable("CONSULTANT_INFO");
        }
        handler = new Handler();
        // The API, settings and image helpers are fetched once through getInstance and reused for
        // every request and image load in this fragment.
        mobileApi = MobileApi.getInstance(getActivity());
        appSetting = AppSetting.getInstance(getActivity());
        imageTool = ImageTool.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View parentView = inflater.inflate(R.layout.fragment_homework, container, false);
        rl_error = (View) parentView.findViewById(R.id.rl_error);
        progressRelative = (RelativeLayout) parentView.findViewById(R.id.progressRelative);
        progressWheel = (ProgressWheel) parentView.findViewById(R.id.progressWheel);
        conLayout = (RelativeLayout) parentView.findViewById(R.id.conLayout);
        scoreLayout = (RelativeLayout) parentView.findViewById(R.id.scoreLayout);
        scoreText = (TextView) parentView.findViewById(R.id.scoreText);
        backImage = (ImageView) parentView.findViewById(R.id.backImage);
        dateText = (TextView) parentView.findViewById(R.id.dateText);
        sessionTypeText = (TextView) parentView.findViewById(R.id.sessionTypeText);
        sessionTitleText = (TextView) parentView.findViewById(R.id.sessionTitleText);
        consultantText = (TextView) parentView.findViewById(R.id.consultantText);
        consultantImage = (ImageView) parentView.findViewById(R.id.consultantImage);
        homeworkRecyclerView = (RecyclerView) parentView.findViewById(R.id.homeworkRecyclerView);

        // When opened without video info, a minimal VideoInfoData is built from the session, so
        // the header and the homework request read the same fields either way. The begin timestamp
        // is divided by 1000 here and multiplied back in setSessionInfo. Example: 1500000000123
        // becomes 1500000000 and is shown as 1500000000000, losing only the remainder below 1000.
        if(videoInfoData == null){
            videoInfoData = new VideoInfoData();
            videoInfoData.setSessionSn(sessionInfoData.getSessionSn());
            videoInfoData.setMaterialSn(sessionInfoData.getMaterialSn());
            videoInfoData.setSessionStartDate(sessionInfoData.getSessionBeginDateTS()/1000L);
            videoInfoData.setTitleLocal(sessionInfoData.getSessionTitleLocal());
        }
        // Must run after the fallback above, because it reads only videoInfoData.
        setSessionInfo();
        // With no consultant record, the name is left blank and the photo is taken from the
        // session data instead.
        if(consultantInfoData != null){
            consultantText.setText(consultantInfoData.getFirstName() + " " + consultantInfoData.getLastName());
            imageTool.displayCircleImage(consultantInfoData.getConsultantImage(), consultantImage);
        }else{
            consultantText.setText("");
            imageTool.displayCircleImage(sessionInfoData.getConsultantImg(), consultantImage);
        }
        layoutManager = new SmoothScrollLinearLayoutManager(getContext());
        homeworkRecyclerView.setHasFixedSize(true);
        homeworkRecyclerView.setLayoutManager(layoutManager);

        // The back arrow behaves like the hardware back key; both go through cancelLoading.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelLoading();
            }
        });

        // The result arrives in onTaskSuccess with taskId 48 or in onTaskFailed. The progress
        // overlay stays visible until one of them hides it.
        mobileApi.getHomework(this, videoInfoData.getSessionSn(), videoInfoData.getMaterialSn());
        return parentView;
    }

    private void setSessionInfo(){
        // The date line joins the start date formatted by CalendarUtils (converted back to
        // milliseconds) with VideoInfoData's own date and time strings. The type label is
        // AppSetting's name for the session type.
        dateText.setText(CalendarUtils.getyyyyMdstr(getActivity(),videoInfoData.getSessionStartDate() * 1000L) + " " + videoInfoData.dateToString(getActivity()) + " " + videoInfoData.timeToString());
        sessionTypeText.setText(appSetting.getClassTypeName(videoInfoData.getSessionType()));
        sessionTitleText.setText(videoInfoData.getTitleLocal());
    }

    /**
     * Switches the screen from the answering layout to the score layout and replaces the list's
     * adapter. isAfterSubmit picks the source: the submission reply after task 49, or the loaded
     * homework when it already had a score. ScoreAdapter gets the other argument as null and
     * branches on that. The score is padded with a space on each side, so 85 shows as " 85 ".
     */
    private void setScoreResult(boolean isAfterSubmit){
        conLayout.setVisibility(View.GONE);
        scoreLayout.setVisibility(View.VISIBLE);
        if(isAfterSubmit){
            scoreText.setText(" " + submitHomeworkData.getScore() + " ");
            scoreAdapter = new ScoreAdapter(null,submitHomeworkData);
            homeworkRecyclerView.setAdapter(scoreAdapter);
        }else{
            scoreText.setText(" " + homeworkData.getScore() + " ");
            scoreAdapter = new ScoreAdapter(homeworkData,null);
            homeworkRecyclerView.setAdapter(scoreAdapter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Sends the dialog's key events to onKey, so the back key goes through cancelLoading
        // instead of the default dismissal.
        this.getDialog().setOnKeyListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports a close event through TrackUtils each time the fragment is destroyed, whether it
        // was closed by the back arrow, the back key or anything else.
        TrackUtils.customTrack(getActivity(),"课后作业","关闭");
    }

    //region [TaskListener]
    @Override
    public void onTaskSuccess(int taskId, Object objValue, StatusCode err) {
        // 48: get homework, 49: submit homework
        if(taskId == 48){
            // The field is set even when the fragment is detached. The isAdded check only guards
            // the view and activity calls that follow, which need an attached activity.
            homeworkData = (HomeworkData) objValue;
            if(isAdded()) {
                // A null result is reported as a JSON parse error through the activity's shared
                // error handler.
                if (homeworkData == null) {
                    TraceLog.w("data is null");
                    StatusCode statusCode = new StatusCode(getActivity());
                    statusCode.jsonParserEoor();
                    getBaseAppCompatActivity().doErrorHandle(statusCode);
                } else if(homeworkData.getQuestions() == null || homeworkData.getQuestions().size() == 0){
                    rl_error.setVisibility(View.VISIBLE);
                    progressRelative.setVisibility(View.GONE);
                    getBaseAppCompatActivity().dismissProgress();
                } else {
                    // A non-null score means the homework was already submitted, so it opens
                    // read-only in score view.
                    if (homeworkData.getScore() != null) {
                        setScoreResult(false);
                    } else {
                        // Every question index is marked as unanswered; later selections remove
                        // keys.
                        for (int i = 0; i < homeworkData.getQuestions().size(); i++) {
                            selectMap.put(i,false);
                        }
                        homeworkAdapter = new HomeworkAdapter(homeworkData);
                        homeworkRecyclerView.setAdapter(homeworkAdapter);
                    }
                    // Once this overlay is hidden, cancelLoading no longer calls shutdownNow when
                    // the dialog closes.
                    progressRelative.setVisibility(View.GONE);
                }
            }
        }else if(taskId == 49){
            // Shows the scored result built from this reply and hides the progress dialog that
            // request() opened.
            submitHomeworkData = (SubmitHomeworkData) objValue;
            if(isAdded()) {
                setScoreResult(true);
                getBaseAppCompatActivity().dismissProgress();
                TrackUtils.customTrack(getActivity(),"课后作业","完成送出");
            }
        }
    }

    @Override
    public void onTaskFailed(int taskId, StatusCode err) {
        // Failures reach the activity's handler only while the fragment is attached. The progress
        // overlay is left as it is.
        if(isAdded()) {
            getBaseAppCompatActivity().doErrorHandle(err);
        }
    }
    //endregion

    //region [DialogInterface.OnKeyListener]
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean result = false;
        // Only ACTION_DOWN of the back key is consumed. Returning true stops the dialog's own back
        // handling, and every other key or action returns false so the default handling continues.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    cancelLoading();
                    result = true;
                    break;
            }
        }
        return result;
    }
    //endregion

    private void cancelLoading(){
        // A shown progress overlay means the homework request is still pending. Only then is the
        // MobileApi work shut down before the dialog is dismissed.
        if(progressRelative.isShown()) mobileApi.shutdownNow();
        this.dismiss();
    }

    /**
     * Editable list. Row i shows question i with its option checkboxes, and one extra last row
     * holds only the submit button. Each question's choices live in its questionSelected list,
     * which checkClickListener changes before rebinding all rows.
     */
    private class HomeworkAdapter extends RecyclerView.Adapter<HomeworkAdapter.HomeworkViewHolder> {

        private HomeworkData homeworkData;
        /**
         * Type-2 questions are collected once in the constructor. Their definitions form the
         * lettered reference block, and their count is passed to setupQuestionSelected for every
         * bound question.
         */
        private int questionTwoCount = 0;
        private ArrayList<HomeworkData.QuestionsEntity> questionTwo = new ArrayList<>();

        /**
         * One item layout serves the first row, question rows and the submit row; onBindViewHolder
         * shows or hides its parts by position.
         */
        public class HomeworkViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public RelativeLayout lineRelative,contentRelative;
            public TextView lineQuestionTitleText,lineTitleText,numberText,questionTitleText, titleText, questionText,submitText;
            public ImageView numberImage;
            public LinearLayout lineQuestionLinear,questionLinear;
            public PredicateLayout predicateLayout;

            public HomeworkViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                lineRelative = (RelativeLayout) itemView.findViewById(R.id.lineRelative);
                contentRelative = (RelativeLayout) itemView.findViewById(R.id.contentRelative);
                lineQuestionTitleText = (TextView) itemView.findViewById(R.id.lineQuestionTitleText);
                lineQuestionLinear = (LinearLayout) itemView.findViewById(R.id.lineQuestionLinear);
                lineTitleText = (TextView) itemView.findViewById(R.id.lineTitleText);
                numberImage = (ImageView) itemView.findViewById(R.id.numberImage);
                numberText = (TextView) itemView.findViewById(R.id.numberText);
                questionTitleText = (TextView) itemView.findViewById(R.id.questionTitleText);
                questionLinear = (LinearLayout) itemView.findViewById(R.id.questionLinear);
                titleText = (TextView) itemView.findViewById(R.id.titleText);
                questionText = (TextView) itemView.findViewById(R.id.questionText);
                predicateLayout = (PredicateLayout) itemView.findViewById(R.id.selectPredicate);
                submitText = (TextView) itemView.findViewById(R.id.submitText);
            }
        }


        public HomeworkAdapter(HomeworkData homeworkData) {
            this.homeworkData = homeworkData;
            // Example: types [1, 2, 2, 1] leave the second and third questions in questionTwo and
            // set questionTwoCount to 2.
            for(HomeworkData.QuestionsEntity questionsEntity:homeworkData.getQuestions()){
                if (questionsEntity.getQuestionTypeId() == 2){
                    questionTwo.add(questionsEntity);
                    questionTwoCount++;
                }
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // The +1 is the submit row at position questions.size().
            return homeworkData.getQuestions().size() + 1;
        }

        @Override
        public HomeworkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session_homework, parent, false);
            return new HomeworkViewHolder(v);
        }

        @Override
        public void onBindViewHolder(HomeworkViewHolder holder,int position) {
            int resID;
            View v;
            ImageView iv;
            TextView tv;
            HomeworkData.QuestionsEntity questionsEntity;
            // Position 0 shows the section titles but no reference block, because there is no
            // previous question to compare with. It still falls through to bind question 0 below.
            if(position == 0){
                holder.lineRelative.setVisibility(View.VISIBLE);
                holder.contentRelative.setVisibility(View.VISIBLE);
                holder.submitText.setVisibility(View.GONE);
                holder.lineTitleText.setVisibility(View.VISIBLE);
                holder.titleText.setVisibility(View.VISIBLE);
                holder.lineQuestionTitleText.setVisibility(View.GONE);
                holder.lineQuestionLinear.setVisibility(View.GONE);
                holder.questionTitleText.setVisibility(View.GONE);
                holder.questionLinear.setVisibility(View.GONE);
            }else if(position == homeworkData.getQuestions().size()){
                holder.lineRelative.setVisibility(View.GONE);
                holder.contentRelative.setVisibility(View.GONE);
                holder.submitText.setVisibility(View.VISIBLE);
                holder.submitText.setOnClickListener(submitClickListener);
                return;
            }else{
                holder.lineRelative.setVisibility(View.VISIBLE);
                holder.contentRelative.setVisibility(View.VISIBLE);
                holder.submitText.setVisibility(View.GONE);
                holder.lineTitleText.setVisibility(View.GONE);
                holder.titleText.setVisibility(View.GONE);

                // Row position equals question index, because the title row shares position 0 with
                // the first question.
                questionsEntity = homeworkData.getQuestions().get(position);

                // The lettered reference block of type-2 definitions appears on rows where the
                // question type differs from the previous one; types [1, 1, 2, 2] show it on row 2
                // only. Holders are recycled, so the block is built only when the container is
                // empty, and a holder that already has children keeps them.
                if(questionsEntity.getQuestionTypeId() != homeworkData.getQuestions().get(position-1).getQuestionTypeId()){
                    if(holder.questionLinear.getChildCount() == 0){
                        holder.lineQuestionLinear.removeAllViews();
                        holder.questionLinear.removeAllViews();

                        for(int i=0;i<questionTwoCount;i++){
                            resID = R.layout.item_homework_question;
                            v = LayoutInflater.from(getActivity()).inflate(resID, null);
                            TextView alphabetText = (TextView)v.findViewById(R.id.alphabetText);
                            TextView questionTest = (TextView)v.findViewById(R.id.questionText);
                            // 65 is the character code of 'A', so i = 0, 1, 2 give A, B, C. The
                            // type-2 choices below use the same mapping, so their letters line up
                            // with this block.
                            alphabetText.setText(Character.toString ((char) (65+i)));
                            questionTest.setText(questionTwo.get(i).getRandomDefinition());
                            holder.questionLinear.addView(v);
                        }
                    }

                    holder.lineQuestionTitleText.setVisibility(View.VISIBLE);
                    holder.lineQuestionLinear.setVisibility(View.VISIBLE);
                    holder.questionTitleText.setVisibility(View.VISIBLE);
                    holder.questionLinear.setVisibility(View.VISIBLE);
                    // Before each draw, the left column's height is set to the reference block's
                    // measured height. Returning true lets the draw go ahead.
                    holder.questionLinear.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            if(holder.lineQuestionLinear.getHeight() != holder.questionLinear.getHeight()){
                                final ViewGroup.LayoutParams lps = holder.lineQuestionLinear.getLayoutParams();
                                lps.height = holder.questionLinear.getHeight();
                                holder.lineQuestionLinear.setLayoutParams(lps);
                            }
                            return true;
                        }
                    });
                }else{
                    // Rows without a type change hide the block but keep its children, so the
                    // child-count check above can reuse them after recycling.
                    holder.lineQuestionTitleText.setVisibility(View.GONE);
                    holder.lineQuestionLinear.setVisibility(View.GONE);
                    holder.questionTitleText.setVisibility(View.GONE);
                    holder.questionLinear.setVisibility(View.GONE);
                }
            }

            // Read again here because position 0 skips the branch that sets it.
            questionsEntity = homeworkData.getQuestions().get(position);
            holder.questionText.setText(questionsEntity.getQuestion());

            if(questionsEntity.isSelect()){
                holder.questionText.setTextColor(Color.RED);
            }else{
                holder.questionText.setTextColor(Color.BLACK);
            }

            // Two digits with a leading zero, so 7 shows as 07.
            holder.numberText.setText(String.format("%02d", questionsEntity.getQuestionNumber()));
            // Options are rebuilt on every bind, because the container may still hold views from a
            // recycled row.
            holder.predicateLayout.removeAllViews();

            // Called with the type-2 count before questionSelected is read below. The type-2
            // branch draws one checkbox for each entry of that list.
            questionsEntity.setupQuestionSelected(questionTwoCount);


            // Type 1 gets one checkbox per option text. Each view's tag is "row_option", for
            // example "3_1" for option 1 of question 3, and checkClickListener parses it back.
            if(questionsEntity.getQuestionTypeId() == 1){
                if(questionsEntity.getQuestionSelect() != null && questionsEntity.getQuestionSelect().size()>0){
                    for(int i = 0 ;i<questionsEntity.getQuestionSelect().size();i++){
                        resID = R.layout.item_homework_selection;
                        v = LayoutInflater.from(getActivity()).inflate(resID, null);
                        iv = (ImageView)v.findViewById(R.id.selectImage);
                        tv = (TextView)v.findViewById(R.id.selectText);

                        tv.setText(questionsEntity.getQuestionSelect().get(i));
                        iv.setImageResource(questionsEntity.getQuestionSelected().get(i)?R.drawable.checkbox_selected:R.drawable.checkbox);
                        v.setTag(Integer.toString(position) + "_" + Integer.toString(i));
                        v.setOnClickListener(checkClickListener);
                        holder.predicateLayout.addView(v);
                    }
                }
            }else{
                // Other types get checkboxes labelled only with letters, using the same 65 + i
                // mapping as the reference block; the option text view is hidden.
                for(int i=0;i<questionsEntity.getQuestionSelected().size();i++){
                    resID = R.layout.item_homework_selection;
                    v = LayoutInflater.from(getActivity()).inflate(resID, null);
                    iv = (ImageView)v.findViewById(R.id.selectImage);
                    tv = (TextView)v.findViewById(R.id.selectText);
                    TextView selectTextAlpha = (TextView)v.findViewById(R.id.selectTextAlpha);
                    selectTextAlpha.setText(Character.toString ((char) (65+i)));
                    tv.setVisibility(View.GONE);
                    selectTextAlpha.setVisibility(View.VISIBLE);
                    iv.setImageResource(questionsEntity.getQuestionSelected().get(i)?R.drawable.checkbox_selected:R.drawable.checkbox);
                    v.setTag(Integer.toString(position) + "_" + Integer.toString(i));
                    v.setOnClickListener(checkClickListener);
                    holder.predicateLayout.addView(v);
                }
            }

        }

        /**
         * Allows one choice per question: the tapped option is toggled and every other option
         * cleared. Example: [false, true, false] with option 2 tapped becomes [false, false,
         * true], one selection, so the question's key leaves selectMap. Tapping option 2 again
         * gives all false, the count is 0, and the key is put back.
         */
        private View.OnClickListener checkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = (String) view.getTag();
                String[] values = str.split("_");
                int qCount = Integer.parseInt(values[0]);
                int aCount = Integer.parseInt(values[1]);

                // The tag's row number can be used as a question index because row position equals
                // question index.
                List<Boolean> questionSelected = homeworkData.getQuestions().get(qCount).getQuestionSelected();

                questionSelected.set(aCount,!questionSelected.get(aCount));
                int selectCount = 0;
                for(int i=0;i<questionSelected.size();i++){
                    if(i != aCount) questionSelected.set(i,false);
                    if(questionSelected.get(i)){
                        selectCount++;
                        selectMap.remove(qCount);
                    }
                }

                if(selectCount == 0){
                    selectMap.put(qCount,false);
                }

                homeworkData.getQuestions().get(qCount).setQuestionSelected(questionSelected);

                // Rebinding all rows redraws every checkbox image from questionSelected.
                notifyDataSetChanged();
            }
        };


        /**
         * An empty selectMap means every question is answered: the learner confirms and request()
         * sends the answers. Otherwise a reminder is shown and the list scrolls to the lowest
         * unanswered index, after the keys are sorted ascending. Example: keys {4, 1} scroll to
         * row 1.
         */
        private View.OnClickListener submitClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectMap.size() == 0){
                    getBaseAppCompatActivity().showConfirmDialog(R.drawable.learning_icon_tips, getString(R.string.alertTitle), getString(R.string.sessionSubmitTip), getString(android.R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getBaseAppCompatActivity().dismissAlertDialog();
                            request();
                        }
                    }, getBaseAppCompatActivity().getString(android.R.string.cancel));
                }else if(selectMap.size() <= homeworkData.getQuestions().size()){
                    List<Map.Entry<Integer,Boolean>> infoIds = new ArrayList<Map.Entry<Integer,Boolean>>(selectMap.entrySet());
                    Collections.sort(infoIds, new Comparator<Map.Entry<Integer, Boolean>>() {
                        @Override
                        public int compare(Map.Entry<Integer, Boolean> o1, Map.Entry<Integer, Boolean> o2) {
                            return o1.getKey().compareTo(o2.getKey());
                        }
                    });
                    for(int i=0;i<infoIds.size();i++){
                        getBaseAppCompatActivity().showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.alertTitle), getString(R.string.sessionCheckSubmit), getString(R.string.iknown));
                        homeworkRecyclerView.smoothScrollToPosition(infoIds.get(0).getKey());
                    }
                    homeworkAdapter.notifyDataSetChanged();
                }
            }
        };

        /**
         * Builds one JSON object per question, in list order, holding its Number and Answer. It
         * then sends them wrapped as [{"Questions": [...]}] along with the homework serial as a
         * string and the homework source. The reply comes back as task 49, which hides the
         * progress shown here.
         */
        private void request() {
            getBaseAppCompatActivity().showProgress();
            JsonArray jsonArrayAnswer = new JsonArray();
            for(HomeworkData.QuestionsEntity q:homeworkData.getQuestions()) {
                JsonObject jsonAnswer = new JsonObject();
                jsonAnswer.addProperty("Number", q.getQuestionNumber());
                for (int i = 0; i < q.getQuestionSelected().size(); i++) {
                    if(q.getQuestionSelected().get(i)){
                        // Type 1 sends the option text, with spaces first turned into %20 and the
                        // result then URL-encoded. URLEncoder also encodes the percent sign, so "a
                        // b" is sent as "a%2520b". Other types send the 1-based choice index, so
                        // choice B sends 2.
                        if(q.getQuestionTypeId() == 1){
                            try {
                                jsonAnswer.addProperty("Answer", URLEncoder.encode((q.getQuestionSelect().get(i)).replace(" ", "%20"), "UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }else{
                            jsonAnswer.addProperty("Answer", i + 1);
                        }
                    }
                }
                // A question with no choice still gets an Answer, an empty string for either type,
                // so every question appears in the payload.
                if (!jsonAnswer.has("Answer")) {
                    if (q.getQuestionTypeId() == 1) {
                        jsonAnswer.addProperty("Answer", "");
                    } else {
                        jsonAnswer.addProperty("Answer", "");
                    }
                }
                jsonArrayAnswer.add(jsonAnswer);
            }
            mobileApi.submitHomework(HomeworkFragment.this, Integer.toString(homeworkData.getHomeworkSn()), "[{\"Questions\":" + jsonArrayAnswer.toString() + "}]", homeworkData.getSource());
        }
    }

    /**
     * Read-only result list built from exactly one of homeworkData or submitHomeworkData, with the
     * other one null. Every method picks its source by testing homeworkData for null.
     */
    private class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.HomeworkViewHolder> {
        private HomeworkData homeworkData;
        private SubmitHomeworkData submitHomeworkData;
        private int questionTwoCount = 0;
        private ArrayList<HomeworkData.QuestionsEntity> questionTwo = new ArrayList<>();

        /**
         * The same view lookups as HomeworkAdapter's holder, over the same item layout.
         */
        public class HomeworkViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public RelativeLayout lineRelative,contentRelative;
            public TextView lineQuestionTitleText,lineTitleText,numberText,questionTitleText, titleText, questionText,submitText;
            public ImageView numberImage;
            public LinearLayout lineQuestionLinear,questionLinear;
            public PredicateLayout predicateLayout;


            public HomeworkViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                lineRelative = (RelativeLayout) itemView.findViewById(R.id.lineRelative);
                contentRelative = (RelativeLayout) itemView.findViewById(R.id.contentRelative);
                lineQuestionTitleText = (TextView) itemView.findViewById(R.id.lineQuestionTitleText);
                lineQuestionLinear = (LinearLayout) itemView.findViewById(R.id.lineQuestionLinear);
                lineTitleText = (TextView) itemView.findViewById(R.id.lineTitleText);
                numberImage = (ImageView) itemView.findViewById(R.id.numberImage);
                numberText = (TextView) itemView.findViewById(R.id.numberText);
                questionTitleText = (TextView) itemView.findViewById(R.id.questionTitleText);
                questionLinear = (LinearLayout) itemView.findViewById(R.id.questionLinear);
                titleText = (TextView) itemView.findViewById(R.id.titleText);
                questionText = (TextView) itemView.findViewById(R.id.questionText);
                predicateLayout = (PredicateLayout) itemView.findViewById(R.id.selectPredicate);
                submitText = (TextView) itemView.findViewById(R.id.submitText);
            }
        }

        public ScoreAdapter(HomeworkData homeworkData, SubmitHomeworkData submitHomeworkData) {
            this.homeworkData = homeworkData;
            this.submitHomeworkData = submitHomeworkData;

            // The same type-2 collection as HomeworkAdapter, taken from whichever source is
            // present.
            if(this.homeworkData == null){
                for(HomeworkData.QuestionsEntity questionsEntity:submitHomeworkData.getQuestions()){
                    if (questionsEntity.getQuestionTypeId() == 2){
                        questionTwo.add(questionsEntity);
                        questionTwoCount++;
                    }
                }
            }else{
                for(HomeworkData.QuestionsEntity questionsEntity:homeworkData.getQuestions()){
                    if (questionsEntity.getQuestionTypeId() == 2){
                        questionTwo.add(questionsEntity);
                        questionTwoCount++;
                    }
                }
            }

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // No +1 here, because the score view has no submit row.
            return homeworkData==null?submitHomeworkData.getQuestions().size():homeworkData.getQuestions().size();
        }

        @Override
        public HomeworkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session_homework, parent, false);
            return new HomeworkViewHolder(v);
        }

        @Override
        public void onBindViewHolder(HomeworkViewHolder holder, int position) {

            // Uses the same title, type-change and reference-block logic as HomeworkAdapter, but
            // shows correctness marks instead of tappable choices.
            int resID;
            View v;
            HomeworkData.QuestionsEntity questionsEntity,preQuestionsEntity;

            if(position == 0){
                holder.lineRelative.setVisibility(View.VISIBLE);
                holder.contentRelative.setVisibility(View.VISIBLE);
                holder.submitText.setVisibility(View.GONE);
                holder.lineTitleText.setVisibility(View.VISIBLE);
                holder.titleText.setVisibility(View.VISIBLE);
                holder.lineQuestionTitleText.setVisibility(View.GONE);
                holder.lineQuestionLinear.setVisibility(View.GONE);
                holder.questionTitleText.setVisibility(View.GONE);
                holder.questionLinear.setVisibility(View.GONE);
            }else{
                holder.lineRelative.setVisibility(View.VISIBLE);
                holder.contentRelative.setVisibility(View.VISIBLE);
                holder.submitText.setVisibility(View.GONE);
                holder.lineTitleText.setVisibility(View.GONE);
                holder.titleText.setVisibility(View.GONE);

                if(homeworkData == null){
                    questionsEntity = submitHomeworkData.getQuestions().get(position);
                    // The previous question comes from the same source, so the type-change check
                    // works for either data set.
                    preQuestionsEntity = submitHomeworkData.getQuestions().get(position-1);
                }else{
                    questionsEntity = homeworkData.getQuestions().get(position);
                    preQuestionsEntity = homeworkData.getQuestions().get(position-1);
                }

                if(questionsEntity.getQuestionTypeId() != preQuestionsEntity.getQuestionTypeId()){
                    if(holder.questionLinear.getChildCount() == 0){
                        holder.lineQuestionLinear.removeAllViews();
                        holder.questionLinear.removeAllViews();

                        for(int i=0;i<questionTwoCount;i++){
                            resID = R.layout.item_homework_question;
                            v = LayoutInflater.from(getActivity()).inflate(resID, null);
                            TextView alphabetText = (TextView)v.findViewById(R.id.alphabetText);
                            TextView questionTest = (TextView)v.findViewById(R.id.questionText);
                            alphabetText.setText(Character.toString ((char) (65+i)));
                            questionTest.setText(questionTwo.get(i).getRandomDefinition());
                            holder.questionLinear.addView(v);
                        }
                    }

                    holder.lineQuestionTitleText.setVisibility(View.VISIBLE);
                    holder.lineQuestionLinear.setVisibility(View.VISIBLE);
                    holder.questionTitleText.setVisibility(View.VISIBLE);
                    holder.questionLinear.setVisibility(View.VISIBLE);
                    holder.questionLinear.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            if(holder.lineQuestionLinear.getHeight() != holder.questionLinear.getHeight()){
                                final ViewGroup.LayoutParams lps = holder.lineQuestionLinear.getLayoutParams();
                                lps.height = holder.questionLinear.getHeight();
                                holder.lineQuestionLinear.setLayoutParams(lps);
                            }
                            return true;
                        }
                    });
                }else{
                    holder.lineQuestionTitleText.setVisibility(View.GONE);
                    holder.lineQuestionLinear.setVisibility(View.GONE);
                    holder.questionTitleText.setVisibility(View.GONE);
                    holder.questionLinear.setVisibility(View.GONE);
                }

            }

            if(homeworkData == null){
                // Read again for position 0, which skips the branch above.
                questionsEntity = submitHomeworkData.getQuestions().get(position);
            }else{
                questionsEntity = homeworkData.getQuestions().get(position);
            }
            holder.questionText.setText(questionsEntity.getQuestion());

            if(questionsEntity.isSelect()){
                holder.questionText.setTextColor(Color.RED);
            }else{
                holder.questionText.setTextColor(Color.BLACK);
            }

            // The question number is hidden, and numberImage shows the overall mark:
            // checkbox_selected when the learner's answer equals the correct one, question_wrong
            // otherwise. It is not set when there is no learner answer.
            holder.numberText.setVisibility(View.GONE);

            if(questionsEntity.getHomeworkAnswer() != null) holder.numberImage.setImageResource(questionsEntity.getHomeworkAnswer().equals(questionsEntity.getQuestionAnswer())?R.drawable.checkbox_selected:R.drawable.question_wrong);

            holder.predicateLayout.removeAllViews();

            if(questionsEntity.getQuestionTypeId() == 1){
                if(questionsEntity.getQuestionSelect() != null && questionsEntity.getQuestionSelect().size()>0){
                    for(int i = 0 ;i<questionsEntity.getQuestionSelect().size();i++){
                        resID = R.layout.item_homework_selection;
                        v = LayoutInflater.from(getActivity()).inflate(resID, null);
                        ImageView iv = (ImageView)v.findViewById(R.id.selectImage);
                        TextView tv = (TextView)v.findViewById(R.id.selectText);
                        TextView selectTextAlpha = (TextView)v.findViewById(R.id.selectTextAlpha);
                        tv.setText(questionsEntity.getQuestionSelect().get(i));
                        // Each option starts unmarked. The learner's pick is then marked
                        // user_wrong, and the correct option is marked checkbox_selected last. So
                        // a correct pick ends up as checkbox_selected, and only a wrong pick keeps
                        // user_wrong.
                        iv.setImageResource(R.drawable.checkbox);

                        if(questionsEntity.getHomeworkAnswer() != null){
                            if(questionsEntity.getHomeworkAnswer().equals(questionsEntity.getQuestionSelect().get(i))){
                                iv.setImageResource(R.drawable.user_wrong);
                            }
                        }

                        if(questionsEntity.getQuestionAnswer().equals(questionsEntity.getQuestionSelect().get(i))){
                            iv.setImageResource(R.drawable.checkbox_selected);
                        }

                        holder.predicateLayout.addView(v);
                    }
                }
            }else{
                // Type-2 choices are counted by questionTwoCount and compared as 1-based strings,
                // matching the index request() sends. For example, i = 1 is compared with "2" and
                // labelled B.
                for(int i=0;i<questionTwoCount;i++){
                    resID = R.layout.item_homework_selection;
                    v = LayoutInflater.from(getActivity()).inflate(resID, null);
                    ImageView iv = (ImageView)v.findViewById(R.id.selectImage);
                    TextView tv = (TextView)v.findViewById(R.id.selectText);
                    TextView selectTextAlpha = (TextView)v.findViewById(R.id.selectTextAlpha);
                    selectTextAlpha.setText(Character.toString ((char) (65+i)));
                    tv.setVisibility(View.GONE);
                    selectTextAlpha.setVisibility(View.VISIBLE);
                    iv.setImageResource(R.drawable.checkbox);

                    if(questionsEntity.getHomeworkAnswer() != null){
                        if(questionsEntity.getHomeworkAnswer().equals(Integer.toString(i+1))){
                            iv.setImageResource(R.drawable.user_wrong);
                        }
                    }

                    if(questionsEntity.getQuestionAnswer().equals(Integer.toString(i+1))){
                        iv.setImageResource(R.drawable.checkbox_selected);
                    }

                    holder.predicateLayout.addView(v);
                }
            }

        }

    }
}
