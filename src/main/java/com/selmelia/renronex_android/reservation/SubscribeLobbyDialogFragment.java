/*
 * Shows one class's details in a full-screen dialog and lets the user toggle whether it is
 * selected. setData must run before the view is created. init fills in the class details and
 * selection state, then requests the consultant's info through MobileApi with this fragment as
 * TaskListener. When task 25 succeeds, the consultant's photo, name and score are filled in.
 * Tapping the remind area, enabled only for special type 1, flips isSelected, redraws it and
 * reports the class to the Listener. The owner can push a new selection state through
 * refreshSelectedStatusAndRefreshView.
 */
package com.selmelia.renronex_android.reservation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class SubscribeLobbyDialogFragment extends BaseFullScreenFragment implements View.OnClickListener, TaskListener {
    private ImageView classImageView, iconImageView, checkBoxImageView;
    private TextView dateTextView, timeTextView, sessionTypeTextView, titleTextView, titleENTextView, contentTextView, iconNameTextView, iconScoreTextView, remindTextView;
    private RelativeLayout remindBackgroundLayout;
    private SubscribeClassInfoViewData subscribeClassInfoViewData;
    /**
     * Set by setData, flipped by remind taps and rewritten by every refreshRemindView call.
     */
    private boolean isSelected;
    /**
     * Null when only the two-argument setData is used; taps then change local state alone.
     */
    private Listener listener;
    /**
     * Null until task 25 succeeds; the consultant section stays unfilled while it is null.
     */
    private ConsultantInfoData consultantInfoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_subscribe_class_lobby, container, false);
        init(v);
        return v;
    }

    private void init(View v) {
        setBackgroundView(v.findViewById(R.id.backgroundLayout));
        classImageView = (ImageView) v.findViewById(R.id.classImageView);
        dateTextView = (TextView) v.findViewById(R.id.dateTextView);
        timeTextView = (TextView) v.findViewById(R.id.timeTextView);
        sessionTypeTextView = (TextView) v.findViewById(R.id.sessionTypeTextView);
        titleTextView = (TextView) v.findViewById(R.id.titleTextView);
        titleENTextView = (TextView) v.findViewById(R.id.titleENTextView);
        contentTextView = (TextView) v.findViewById(R.id.contentTextView);
        iconImageView = (ImageView) v.findViewById(R.id.iconImageView);
        iconNameTextView = (TextView) v.findViewById(R.id.iconNameTextView);
        iconScoreTextView = (TextView) v.findViewById(R.id.iconScoreTextView);
        remindBackgroundLayout = (RelativeLayout) v.findViewById(R.id.remindBackgroundLayout);
        remindTextView = (TextView) v.findViewById(R.id.remindTextView);
        checkBoxImageView = (ImageView) v.findViewById(R.id.checkBoxImageView);
        // Needs subscribeClassInfoViewData from setData; the consultant serial goes out as a
        // string, and the answer arrives later in onTaskSuccess, after this init's refreshView has
        // already run.
        MobileApi.getInstance(getActivity()).getConsultantInfo(this, String.valueOf(subscribeClassInfoViewData.getSubscribeClassInfoData().getClassDetail().getConsultantSn()));
        refreshView();
    }

    public void setData(SubscribeClassInfoViewData subscribeClassInfoViewData, boolean isSelected, Listener listener) {
        setData(subscribeClassInfoViewData, isSelected);
        this.listener = listener;
    }

    /**
     * Leaves listener untouched, so a listener given earlier stays attached.
     */
    public void setData(SubscribeClassInfoViewData subscribeClassInfoViewData, boolean isSelected) {
        this.subscribeClassInfoViewData = subscribeClassInfoViewData;
        this.isSelected = isSelected;
    }

    public void refreshView() {
        refreshClassView();
        refreshRemindView(isSelected);
        refreshConsultantView();
    }

    /**
     * Called from refreshView and again when the consultant response arrives; it is guarded by
     * visibility. Any exception while filling the views is printed and swallowed, which can leave
     * the section partly filled.
     */
    private void refreshConsultantView() {
        try{
        if (consultantInfoData != null && isVisible()) {
            ImageTool.getInstance(getActivity()).displayCircleImage(consultantInfoData.getConsultantImage(), iconImageView, ImageTool.getOptionsByDrawableRId(R.drawable.cousultant_default_middle));
            iconNameTextView.setText(consultantInfoData.getFirstName() + " " + consultantInfoData.getLastName());
            iconScoreTextView.setText(RenroNexUtils.convertPointsToString(Double.valueOf(consultantInfoData.getScore())));
        }}catch (Exception e){e.printStackTrace();}
    }

    private void refreshClassView() {
        dateTextView.setText(CalendarUtils.getMMddEEEstr(getActivity(), subscribeClassInfoViewData.getSubscribeClassInfoData().getStartTime()));
        timeTextView.setText(CalendarUtils.getHHmmDateFormat(subscribeClassInfoViewData.getSubscribeClassInfoData().getStartTime()));
        // The session type name is followed by a space and the class level.
        sessionTypeTextView.setText(RenroNexUtils.getSessionTypeName(getActivity(), subscribeClassInfoViewData.getSubscribeClassInfoData().getSessionType()) + " " + subscribeClassInfoViewData.getSubscribeClassInfoData().getClassDetail().getLevel());
        ImageTool.getInstance(getActivity()).displayImage(subscribeClassInfoViewData.getSubscribeClassInfoData().getClassDetail().getMaterialImage(), classImageView, ImageTool.getOptionsByDrawableRId(R.drawable.textbook_default));
        titleTextView.setText(subscribeClassInfoViewData.getSubscribeClassInfoData().getClassDetail().getTitleLocal());
        titleENTextView.setText(subscribeClassInfoViewData.getSubscribeClassInfoData().getClassDetail().getTitleEN());
        contentTextView.setText(subscribeClassInfoViewData.getSubscribeClassInfoData().getClassDetail().getDescriptionLocal());
    }

    /**
     * Selected items show the fixed added-to-list text; the others show the class's own remind
     * text. The click listener is re-evaluated on every call, so a change of special type takes
     * effect on the next refresh.
     */
    private void refreshRemindView(final boolean isSelected) {
        this.isSelected = isSelected;
        if (isSelected) {
            remindTextView.setText(getString(R.string.added_reserve_list));
            checkBoxImageView.setSelected(true);
        } else {
            remindTextView.setText(subscribeClassInfoViewData.getClassRemindText(getActivity()));
            checkBoxImageView.setSelected(false);
        }
        // only special type 1 lets the remind area toggle the selection
        if (1 == subscribeClassInfoViewData.getSpecialType()) {
            remindBackgroundLayout.setOnClickListener(this);
        } else {
            remindBackgroundLayout.setOnClickListener(null);
        }
        // Styling from the session status is applied after the text on every call, in both
        // selection states.
        SubscribeClassInfoViewData.setTextColorAndBackgroundView(subscribeClassInfoViewData.getSubscribeClassInfoData().getSessionStatus(), R.drawable.calendar_btn_popup_disable, null, remindTextView, remindBackgroundLayout);
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.remindBackgroundLayout) {
            clickActionRemindBackgroundLayout();
        }
    }

    /**
     * Local state flips before the listener is told. The listener receives only the class data, so
     * it reads the new state through isSelected().
     */
    private void clickActionRemindBackgroundLayout() {
        refreshRemindView(!isSelected);
        if (null != listener) {
            listener.onClick(subscribeClassInfoViewData);
        }
    }

    public SubscribeClassInfoViewData getSubscribeClassInfoViewData() {
        return subscribeClassInfoViewData;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Ignored while the fragment is not visible, so a state pushed then is lost and isSelected
     * keeps its old value.
     */
    public void refreshSelectedStatusAndRefreshView(final boolean isSelected) {
        if (isVisible()) {
            refreshRemindView(isSelected);
        }
    }

    @Override
    public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
        // Only task 25, the consultant request, is handled; other task ids are ignored.
        switch (taskId) {
            case 25:
                consultantInfoData = (ConsultantInfoData) result;
                refreshConsultantView();
                break;
        }
    }

    @Override
    public void onTaskFailed(int taskId, StatusCode statusCode) {
        getBaseAppCompatActivity().doErrorHandle(statusCode);
    }

    /**
     * Implemented by the owner to hear about remind-area taps.
     */
    public interface Listener {
        public void onClick(SubscribeClassInfoViewData subscribeClassInfoViewData);
    }
}
