/*
 * Displays a full-screen confirmation view for one class: its date, time, session type with level,
 * material image, local and English titles and description, plus the consultant's photo, name and
 * score. The caller passes the class, and optionally a listener, through setData before the view
 * is created. Creating the view binds the widgets, asks MobileApi for the consultant's info with
 * this fragment as TaskListener, and fills the class views at once. A successful reply stores the
 * consultant data and fills the consultant views, while a failure goes to the activity's error
 * handling. Confirm reports to the listener, and cancel dismisses the view.
 */
package com.selmelia.renronex_android.tutorabcjr;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseFullScreenFragment;
import com.selmelia.renronex_android.reservation.viewdata.SubscribeClassInfoViewData;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selmelia.renronex_android.utils.ImageTool;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.MobileApi;
import com.obleno.common.data.ConsultantInfoData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;

public class SubscribeLobbyDialogFragment extends BaseFullScreenFragment implements View.OnClickListener, TaskListener{
    private Listener listener;
    private TextView sessionTypeTextView;
    private TextView dateTextView;
    private TextView timeTextView;
    private TextView titleTextView;
    private TextView titleENTextView;
    private TextView contentTextView;
    private ImageView classImageView;
    private TextView confirmView;
    private TextView cancelView;
    private TextView iconNameTextView;
    private ImageView iconImageView;
    private TextView iconScoreTextView;

    private SubscribeClassInfoViewData subscribeClassInfoViewData;
    private boolean isSelected;
    private AlertDialog dialog;

    private ConsultantInfoData consultantInfoData;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_subscribe_class_lobby_tjr, container, false);

        init(v);

        return v;
    }

    /**
     * setData must have been called before the view is created, because the consultant request
     * reads getConsultantSn from the class detail inside subscribeClassInfoViewData.
     */
    private void init(View v){
        setBackgroundView(v.findViewById(R.id.backgroundLayout));
        classImageView = (ImageView)v.findViewById(R.id.classImageView);
        dateTextView = (TextView)v.findViewById(R.id.dateTextView);
        timeTextView = (TextView)v.findViewById(R.id.timeTextView);
        sessionTypeTextView = (TextView)v.findViewById(R.id.sessionTypeTextView);
        titleTextView = (TextView)v.findViewById(R.id.titleTextView);
        titleENTextView = (TextView)v.findViewById(R.id.titleENTextView);
        contentTextView = (TextView)v.findViewById(R.id.contentTextView);
        iconImageView = (ImageView)v.findViewById(R.id.iconImageView);
        iconNameTextView = (TextView)v.findViewById(R.id.iconNameTextView);
        iconScoreTextView = (TextView)v.findViewById(R.id.iconScoreTextView);
        confirmView = (TextView)v.findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this);
        cancelView = (TextView)v.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);

        //get consultantInfo from API
        MobileApi.getInstance(getActivity()).getConsultantInfo(this, String.valueOf(subscribeClassInfoViewData.getSubscribeClassInfoData().getClassDetail().getConsultantSn()));

        // The consultant part is normally still empty here, since the request above answers later
        // through onTaskSuccess; refreshConsultantView skips until that data has arrived.
        refreshView();
    }
    /**
     * Only this overload sets the listener; calling the two-argument version alone leaves listener
     * unset, and the confirm button needs it.
     */
    public void setData(SubscribeClassInfoViewData subscribeClassInfoViewData, boolean isSelected, Listener listener){
        this.setData(subscribeClassInfoViewData, isSelected);
        this.listener = listener;
    }
    public void setData(SubscribeClassInfoViewData subscribeClassInfoViewData, boolean isSelected){
        this.subscribeClassInfoViewData = subscribeClassInfoViewData;
        this.isSelected = isSelected;
    }
    public void refreshView(){
        refreshClassView();
        refreshConsultantView();
    }
    /**
     * Fills the views only once consultant data has arrived and the fragment is visible; any
     * exception while filling them is printed and ignored, leaving the remaining consultant views
     * unchanged.
     */
    private void refreshConsultantView(){
        try {
            if(consultantInfoData!=null && isVisible()){
                ImageTool.getInstance(getActivity()).displayCircleImage(consultantInfoData.getConsultantImage(), iconImageView, ImageTool.getOptionsByDrawableRId(R.drawable.cousultant_default_middle));
                iconNameTextView.setText(consultantInfoData.getFirstName() + " " + consultantInfoData.getLastName());
                iconScoreTextView.setText(RenroNexUtils.convertPointsToString(Double.valueOf(consultantInfoData.getScore())));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void refreshClassView(){
        dateTextView.setText(CalendarUtils.getMMddEEEstr(getActivity(), subscribeClassInfoViewData.getSubscribeClassInfoData().getStartTime()));
        timeTextView.setText(CalendarUtils.getHHmmDateFormat(subscribeClassInfoViewData.getSubscribeClassInfoData().getStartTime()));
        // Shows the session type label, then one space, then the class level; for example, a label
        // X with level 3 gives "X 3".
        sessionTypeTextView.setText(RenroNexUtils.getSessionTypeName(getActivity(), subscribeClassInfoViewData.getSubscribeClassInfoData().getSessionType()) + " " + subscribeClassInfoViewData.getSubscribeClassInfoData().getClassDetail().getLevel());
        ImageTool.getInstance(getActivity()).displayImage(subscribeClassInfoViewData.getSubscribeClassInfoData().getClassDetail().getMaterialImage(), classImageView, ImageTool.getOptionsByDrawableRId(R.drawable.textbook_default));
        titleTextView.setText(subscribeClassInfoViewData.getSubscribeClassInfoData().getClassDetail().getTitleLocal());
        titleENTextView.setText(subscribeClassInfoViewData.getSubscribeClassInfoData().getClassDetail().getTitleEN());
        contentTextView.setText(subscribeClassInfoViewData.getSubscribeClassInfoData().getClassDetail().getDescriptionLocal());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm only notifies the listener with true and does not close the view itself; cancel
        // closes it through the base class's dismiss animation.
        if (id == R.id.tv_confirm) {
            listener.onConfirmClick(true);
        } else if (id == R.id.tv_cancel) {
            super.dismissDialogFragmentAnimation();
        }
    }
    @Override
    public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
        // Results for any other task id are ignored here.
        switch (taskId){
            // consultant info request
            case 25:
                consultantInfoData = (ConsultantInfoData)result;
                refreshConsultantView();
                break;
        }
    }

    /**
     * Every failed task, whatever its id, is handed with its status to the hosting activity's
     * error handling; the consultant views then stay as they were.
     */
    @Override
    public void onTaskFailed(int taskId, StatusCode statusCode) {
        getBaseAppCompatActivity().doErrorHandle(statusCode);
    }

    public interface Listener{
        void onConfirmClick(boolean isConfirmed);
    }
}
