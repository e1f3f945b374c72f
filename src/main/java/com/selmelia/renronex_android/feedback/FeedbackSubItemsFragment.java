/*
 * Pop-up that lets the user pick the sub-items of one feedback answer, or type free text, and
 * reports the choice back through callbackResult. newInstance packs the tag, the FeedbackSubDesc,
 * a title and any earlier result into arguments, and onCreateView reads them back and builds
 * either a text box (type "inputText") or one checkbox row per item. An earlier result is a
 * comma-separated string; its tokens after the first re-check rows and their continue or removed
 * buttons. Every checkbox or radio change calls checkSaveBtnStatus, which rebuilds the shared desc
 * and value strings and decides whether Save is enabled; both Save and close send those strings
 * out in a Bundle.
 */
package com.selmelia.renronex_android.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseAppCompatActivity;
import com.selmelia.renronex_android.base.BaseFullScreenFragment;

public class FeedbackSubItemsFragment extends BaseFullScreenFragment implements View.OnClickListener {

    public static final String TAG = "FeedbackSubItemsFragment";

    private static final String key_tag = "tag";
    private static final String key_data = "data";
    private static final String key_title = "title";
    private static final String key_result = "result";
    /**
     * desc and value hold the joined labels and codes of the current selection and are rewritten
     * on each checkSaveBtnStatus call; they start empty, so closing before any change sends empty
     * strings.
     */
    private String desc = "", value = "", tag = "", result = "";
    private FeedbackSubDesc data;

    private LinearLayout listView;
    private EditText editText;
    /**
     * Overwritten for every row built in setCheckBoxItems; each row's listener is given its own
     * group rather than reading this field.
     */
    private RadioGroup radioGroup;

    private Button saveBtn;

    /**
     * result is the earlier answer string, or null when there is none; FeedbackSubDesc must be
     * Parcelable to go into the Bundle.
     */
    public static FeedbackSubItemsFragment newInstance(String tag, FeedbackSubDesc obj, String titleStr, String result) {
        FeedbackSubItemsFragment fragment = new FeedbackSubItemsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(key_tag, tag);
        bundle.putParcelable(key_data, obj);
        bundle.putString(key_title, titleStr);
        bundle.putString(key_result, result);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Return activity that is type of BaseAppCompatActivity
     * @return BaseAppCompatActivity
     */
    @Override
    public BaseAppCompatActivity getBaseAppCompatActivity() {
        Activity activity = getActivity();
        // Returns null when the fragment is hosted by an activity of another type.
        return activity instanceof BaseAppCompatActivity ? (BaseAppCompatActivity) activity : null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        tag = args.getString(key_tag);
        String title = args.getString(key_title);
        data = args.getParcelable(key_data);
        result = args.getString(key_result);
        View view = inflater.inflate(R.layout.fragment_feedback_sub_items, null);

        TextView titleText = (TextView)view.findViewById(R.id.title);
        ImageView closeBtn = (ImageView)view.findViewById(R.id.closeBtn);
        listView = (LinearLayout)view.findViewById(R.id.listView);
        editText = (EditText)view.findViewById(R.id.editText);
        saveBtn = (Button)view.findViewById(R.id.saveBtn);

        setMainContentView(view.findViewById(R.id.popupView), R.anim.zoom_in, R.anim.zoom_out, false);
        setBackgroundView(view.findViewById(R.id.background));
        closeBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        // Save starts disabled and is enabled at once only in text mode or when a restored result
        // re-checks a row.
        saveBtn.setEnabled(false);

        if(data != null && data.type.equalsIgnoreCase("inputText")){
            editText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // The first two characters of the stored result are dropped before it is shown, e.g.
            // "a,note" shows "note"; a null result, or one of two characters or fewer, leaves the
            // box empty.
            if(result != null && result.length() > 2){
                editText.setText(result.substring(2));
            }else {
                editText.setText("");
            }
            saveBtn.setEnabled(true);
            titleText.setText(getResources().getString(R.string.notFitRequirements));
        }else {
            titleText.setText(getResources().getString(R.string.popupTitle, title));
            setCheckBoxItems(inflater, data, result);
        }

        return view;
    }

    private void setCheckBoxItems(LayoutInflater inflater, final FeedbackSubDesc data, String result){
        /**
         * data.items > view
         */
        if(data.type.equalsIgnoreCase("checkBox")){
            for(final FeedbackSubItems info : data.items) {
                View view = inflater.inflate(R.layout.item_checkbox, null);

                CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkBox);
                radioGroup = (RadioGroup)view.findViewById(R.id.subDescRG);

                // Restores an earlier answer: with result "B,S2,S2C" the S2 row is checked and its
                // continue button selected; containsToken matches whole tokens, so a result of
                // "B,S2C" would not check the S2 row.
                if(result != null && containsToken(result, info.value)){
                    checkBox.setChecked(true);
                    if(containsToken(result, info.value + "C")){
                        radioGroup.startAnimation(new ViewExpandAnimation(radioGroup));
                        RadioButton rb = (RadioButton)view.findViewById(R.id.continueBtn);
                        rb.setChecked(true);
                    }
                    if(containsToken(result, info.value + "S")){
                        radioGroup.startAnimation(new ViewExpandAnimation(radioGroup));
                        RadioButton rb = (RadioButton)view.findViewById(R.id.solvedBtn);
                        rb.setChecked(true);
                    }
                    // Enables Save without building desc and value; saveData rebuilds them if they
                    // are still empty when Save is pressed.
                    saveBtn.setEnabled(true);
                }

                checkBox.setText(info.desc);
                // The row's own radio group and item are captured here, since the radioGroup field
                // moves on to the next row.
                checkBox.setOnCheckedChangeListener(new FeedbackSubItemsFragment.CheckBoxCheckedChangeListener(radioGroup, data, info));

                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        saveBtn.setEnabled(checkSaveBtnStatus(data));
                    }
                });
                listView.addView(view);
            }
        }
    }

    /**
     * Splits result on commas, skips the first part and compares each remaining part, trimmed, for
     * an exact match: for "B, S3 ,S3S" the token "S3" matches, while "B" never does.
     */
    private static boolean containsToken(String result, String token){
        String[] parts = result.split(",");
        for(int i = 1; i < parts.length; i++){   // parts[0] is the main answer's value
            if(parts[i].trim().equals(token)){
                return true;
            }
        }
        return false;
    }

    protected class CheckBoxCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
        private FeedbackSubDesc data;
        private FeedbackSubItems info;
        private RadioGroup radioGroup;

        public CheckBoxCheckedChangeListener(RadioGroup radioGroup, FeedbackSubDesc data, FeedbackSubItems info){
            this.data = data;
            this.info = info;
            this.radioGroup = radioGroup;
        }


        @Override
        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
            // Save is evaluated first, so checking an item that has a subDesc keeps Save disabled
            // until one of its radio buttons is picked.
            saveBtn.setEnabled(checkSaveBtnStatus(data));
            if(info.subDesc != null){
                if(isChecked == false){
                    // Unchecking clears the radio choice, which also fires the group's listener
                    // and runs checkSaveBtnStatus again, so an old continue or removed choice does
                    // not remain in value.
                    radioGroup.clearCheck();
                }
                ViewExpandAnimation animation = new ViewExpandAnimation(radioGroup);
                // The checkbox is disabled while its group animates and enabled again at the end,
                // so it cannot be toggled partway through the animation.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        buttonView.setEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        buttonView.setEnabled(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                radioGroup.startAnimation(animation);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            // Close reports the most recently evaluated desc and value, not a saved state.
            case R.id.closeBtn:
                Bundle closeBundle = new Bundle();
                closeBundle.putString("button", "close");
                closeBundle.putString("tag", tag);
                closeBundle.putString("desc", desc);
                closeBundle.putString("value", value);
                callbackResult(closeBundle);
                break;
            case R.id.saveBtn:
                saveData();
                break;
            default:
                break;
        }
    }

    private void saveData(){
        // Handles Save pressed straight after a restored result enabled it: desc is still empty,
        // so it is rebuilt from the checkboxes before sending.
        if(desc.equalsIgnoreCase("")) {
            checkSaveBtnStatus(data);
        }
        Bundle saveBundle = new Bundle();
        saveBundle.putString("button", "save");
        saveBundle.putString("tag", tag);
        // In text mode both desc and value carry the typed text.
        if(data.type.equalsIgnoreCase("inputText")) {
            saveBundle.putString("desc", editText.getText().toString());
            saveBundle.putString("value", editText.getText().toString());
        }else {
            saveBundle.putString("desc", desc);
            saveBundle.putString("value", value);
        }

        callbackResult(saveBundle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Rebuilds desc and value from the rows; row i is matched to data.items.get(i), which relies
     * on setCheckBoxItems adding one row per item in order. Example: S2 checked with continue and
     * S5 checked with removed give value "S2,S2C,S5,S5S", and desc is the S2 text plus the
     * continueBtn string in brackets, then "、", then the S5 text plus the removeBtn string in
     * brackets.
     */
    private boolean checkSaveBtnStatus(FeedbackSubDesc data){
        boolean hasChecked = false;
        desc = "";
        value = "";
        int total = listView.getChildCount();
        for(int i=0; i < total; i++) {
            View view = listView.getChildAt(i);
            CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkBox);
            RadioGroup radioGroup = (RadioGroup)view.findViewById(R.id.subDescRG);
            if(checkBox.isChecked()){
                // Separators are placed only between entries: "、" in desc and "," in value.
                if(!desc.equalsIgnoreCase("")){
                    desc += "、";
                    value += ",";
                }
                desc += data.items.get(i).desc;
                value += data.items.get(i).value;
                hasChecked = true;

                if(data.items.get(i).subDesc != null){
                    // A checked item whose subDesc has no radio choice makes the result false and
                    // stops the loop, leaving desc and value with only the entries built so far.
                    if(radioGroup.getCheckedRadioButtonId() == -1){
                        hasChecked = false;
                        break;
                    }else{
                        if(radioGroup.getCheckedRadioButtonId() == R.id.continueBtn){
                            desc += "(" + getResources().getString(R.string.continueBtn) + ")";
                            value += "," + data.items.get(i).value + "C";
                        }else{
                            desc += "(" + getResources().getString(R.string.removeBtn) + ")";
                            value += "," + data.items.get(i).value + "S";
                        }
                    }
                }

            }
        }
        // False when nothing is checked or a required radio choice is missing.
        return hasChecked;
    }
}
