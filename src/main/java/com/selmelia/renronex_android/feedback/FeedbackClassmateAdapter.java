/*
 * Supplies one row view per FeedbackClassmateData for a list of classmates being rated. getView
 * inflates item_feedback_classmate the first time a row slot is built and hands back the recycled
 * view after that, looking up the row's data by position in the list given to the constructor. The
 * public codes repeat the OTHER_PC and SITUATION groups of FeedbackConstants with the same string
 * values.
 */
package com.selmelia.renronex_android.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selmelia.renronex_android.R;
import com.obleno.common.data.FeedbackClassmateData;

import java.util.List;

/**
 * 回報同班其他同學狀況的資料表
 */
public class FeedbackClassmateAdapter extends ArrayAdapter<FeedbackClassmateData> {

    /**
     * Same list handed to the superclass; getView indexes it by position, so its size and order
     * define the rows.
     */
    private List<FeedbackClassmateData> classmateList;
    private Context context;

    //Good、Not so good、Bad
    public static String OTHER_PC_GOOD =     "S1";
    public static String OTHER_PC_SOSO =     "A";
    public static String OTHER_PC_BAD =      "B";

    //Bad's sub-items
    public static String OTHER_PC_BAD_ECHO_AND_NOISE = "S2";
    public static String OTHER_PC_BAD_ECHO_AND_NOISE_CONTINUE = "S2C";
    public static String OTHER_PC_BAD_ECHO_AND_NOISE_REMOVE = "S2S";
    public static String OTHER_PC_BAD_INTERMITTENTLY_VOICE = "S3";
    public static String OTHER_PC_BAD_INTERMITTENTLY_VOICE_CONTINNE = "S3C";
    public static String OTHER_PC_BAD_INTERMITTENTLY_VOICE_REMOVE = "S3S";
    public static String OTHER_PC_BAD_NOT_TURN_OFF_VIDEO = "S4";
    public static String OTHER_PC_BAD_NOT_TURN_OFF_VIDEO_CONTINNE = "S4C";
    public static String OTHER_PC_BAD_NOT_TURN_OFF_VIDEO_REMOVE = "S4S";
    public static String OTHER_PC_BAD_VOICE_TOO_LOUD = "S5";
    public static String OTHER_PC_BAD_VOICE_TOO_LOUD_CONTINNE = "S5C";
    public static String OTHER_PC_BAD_VOICE_TOO_LOUD_REMOVE = "S5S";
    public static String OTHER_PC_BAD_BACKGROUND_NOISE = "S6";
    public static String OTHER_PC_BAD_BACKGROUND_NOISE_CONTINNE = "S6C";
    public static String OTHER_PC_BAD_BACKGROUND_NOISE_REMOVE = "S6S";


    //Good、Not so good、Bad
    public static String SITUATION_GOOD =     "P1";
    public static String SITUATION_SOSO =     "A";
    public static String SITUATION_BAD =      "B";

    //Bad's sub-items
    public static String SITUATION_BAD_ANSWER_TOO_SLOW = "P2";
    public static String SITUATION_BAD_INTERRUPT = "P3";
    public static String SITUATION_BAD_HIGH_LEVEL = "P4";
    public static String SITUATION_BAD_LOW_LEVEL = "P5";
    public static String SITUATION_BAD_PHONE_CALL  = "P6";
    public static String SITUATION_BAD_VOICE_LOUND_IN_PRACTICE  = "P7";
    public static String SITUATION_BAD_ANSWER_TOO_LONG = "P8";
    public static String SITUATION_BAD_EAT_FOOD = "P9";
    public static String SITUATION_BAD_BREATH_TOO_LOUD = "P10";
    public static String SITUATION_BAD_DO_OTHER_THINGS = "P11";


    public FeedbackClassmateAdapter(Context ctx, List<FeedbackClassmateData> classmateList) {
        super(ctx, R.layout.item_feedback_classmate, classmateList);
        this.classmateList = classmateList;
        context = ctx;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // A null convertView means no recycled row is available, so a new one is inflated;
        // otherwise the recycled row is returned as it is.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the list view adds the row itself; parent is still
            // passed so the layout's params are resolved against it.
            convertView = inflater.inflate(R.layout.item_feedback_classmate, parent, false);
        }

        FeedbackClassmateData data = classmateList.get(position);

        return convertView;
    }

}
