/*
 * Full-screen dialog fragment that confirms a demo booking for a slot time passed in its
 * arguments. It shows the slot's date and hour and lets the user pick one of three level views,
 * whose tags become the booking's degree. Confirming without a level only shows an alert.
 * Otherwise it submits a DemoBookPlan through MobileApi with taskListener as callback and shows
 * progress. On success a dialog shows the chosen time in red, and its button closes both the
 * reservation dialog and this one. Rejected and failed submissions each show an error instead.
 */
package com.selmelia.renronex_android.demo.reservation;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseFragment;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selmelia.renronex_android.utils.TrackUtils;
import com.obleno.MobileApi;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.BookDemoSubmitResult;
import com.obleno.common.data.DemoBookPlan;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;
import java.util.List;

public class DemoReservationConfirmFragment extends BaseFragment {
    private static final String TAG = DemoReservationConfirmFragment.class.getSimpleName();
    private static final String TRACK_CONFIRM_KEY = "预定";

    /**
     * Bundle key for the slot start in epoch milliseconds, written by newInstance and read back in
     * onResume.
     */
    private static final String KEY_SESSION_TIME = "SESSION_TIME";

    private TextView txtTime;
    private TextView txtTimeHour;
    private View txtYes;
    /**
     * Holds all three level views so that a tap on one can clear the selection on the others.
     */
    private List<View> viewLevels;
    private long sessionTime;
    /**
     * Chosen level tag. It stays empty until a level view is tapped, and while empty it blocks
     * submission.
     */
    private String level = "";
    private View layoutElementary;
    private View layoutMiddle;
    private View layoutGood;


    public static DemoReservationConfirmFragment newInstance(long sessionTime) {
        DemoReservationConfirmFragment fragment = new DemoReservationConfirmFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_SESSION_TIME, sessionTime);
        fragment.setArguments(args);
        // Gives a normal-style dialog with the device default light theme without an action bar.
        fragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The time is re-read on every resume before the labels are filled. The views already
        // exist by then because onCreateView runs first. A missing key yields 0.
        sessionTime = getArguments().getLong(KEY_SESSION_TIME, 0);
        loadDataToUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_demo_reservation_confirm, container, false);
        txtTime = (TextView) v.findViewById(R.id.txtTime);
        txtTimeHour = (TextView) v.findViewById(R.id.txtTimeHour);

        View imgBack = v.findViewById(R.id.imgBack);
        imgBack.setOnClickListener(onBackClickListener);

        viewLevels = new ArrayList<>();
        layoutElementary = v.findViewById(R.id.layoutElementary);
        layoutMiddle = v.findViewById(R.id.layoutMiddle);
        layoutGood = v.findViewById(R.id.layoutGood);
        // These tags are what the level listener copies into level, and so what is sent as the
        // degree.
        layoutElementary.setTag("C");
        layoutMiddle.setTag("B");
        layoutGood.setTag("A");
        viewLevels.add(layoutElementary);
        viewLevels.add(layoutMiddle);
        viewLevels.add(layoutGood);
        txtYes = v.findViewById(R.id.txtYes);
        layoutElementary.setOnClickListener(onClickLevelListener);
        layoutMiddle.setOnClickListener(onClickLevelListener);
        layoutGood.setOnClickListener(onClickLevelListener);
        txtYes.setOnClickListener(onClickYesListener);
        return v;
    }

    private void loadDataToUI() {
        // Hour label from CalendarUtils, and the date label in year/month/day form with the
        // weekday.
        txtTimeHour.setText(String.valueOf(CalendarUtils.getHHmmDateFormat(sessionTime)));
        txtTime.setText(DemoDateHelper.getTimeByConfirm(getContext(), sessionTime));
    }

    private View.OnClickListener onClickLevelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Deselects every other level view so that only one stays selected. Tapping the
            // already selected view keeps it selected with the same tag.
            for (View view : viewLevels) {
                if (!view.equals(v)) {
                    view.setSelected(false);
                }
            }
            level = (String) v.getTag();
            v.setSelected(true);
        }
    };

    private View.OnClickListener onClickYesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no level chosen, an alert is shown and nothing is sent.
            if (TextUtils.isEmpty(level)) {
                getBaseAppCompatActivity().showAlertDialog(getString(R.string.txt_demo_reservation_confirm_unselected_level_msg));
            } else {
                TrackUtils.customTrack(getContext(), "Demo预定页面", TRACK_CONFIRM_KEY);

                // Progress is shown right after the request is queued. Both callbacks dismiss it
                // when an activity is still attached.
                MobileApi.getInstance(getContext()).subitDemoPlan(taskListener, getBookDemo());
                getBaseAppCompatActivity().showProgress();
            }
        }
    };

    private TaskListener taskListener = new TaskListener() {

        @Override
        public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
            // Stops when the fragment no longer has an activity, for example if it was detached
            // while the request ran.
            if (getBaseAppCompatActivity() == null) {
                return;
            }

            if (getBaseAppCompatActivity() != null) {
                getBaseAppCompatActivity().dismissProgress();
            }

            BookDemoSubmitResult demoSubmitResult = (BookDemoSubmitResult) result;

            // A null result is only sent to the bug reporter, and the screen stays open.
            if (demoSubmitResult == null) {
                BugReportManager.getsInstance().reportIssue(" onTaskSuccess BookDemoSubmitResult object is null");
                return;
            }

            // isData() true is treated as an accepted booking.
            if (demoSubmitResult.isData()) {
                TraceLog.i(TAG, " onTaskSuccess ");
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                final SpannableString spannableStart = new SpannableString(getString(R.string.txt_demo_reservation_confirm_successful_title));
                // The middle part reuses the date and hour text already on screen, joined by a
                // space, and is coloured red over its full length.
                final SpannableString spannableCenter = new SpannableString(txtTime.getText() + " " + txtTimeHour.getText());

                spannableCenter.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableCenter.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                final SpannableString spannableEnd = new SpannableString(getString(R.string.txt_demo_reservation_confirm_successful_desc));
                ssb.append(spannableStart);
                ssb.append(spannableCenter);
                ssb.append(spannableEnd);

                // Its button dismisses the alert, then the reservation dialog found by its
                // class-name tag if still present, then this fragment.
                AlertDialog alertDialog = getBaseAppCompatActivity().showAlertDialog(R.drawable.right, "", getString(R.string.txt_demo_reservation_confirm_successful_title), getString(R.string.iknown), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getBaseAppCompatActivity().dismissAlertDialog();
                        DialogFragment dialog = (DialogFragment) getBaseAppCompatActivity().getSupportFragmentManager().findFragmentByTag(DemoReservationFragment.class.getSimpleName());
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        DemoReservationConfirmFragment.this.dismiss();
                    }
                }, false);
                // The styled message is placed into the alert's message view afterwards, with 20
                // px of extra line spacing, only if that view is found.
                TextView textView = (TextView) alertDialog.findViewById(R.id.msgTextView);
                if (textView != null) {
                    textView.setLineSpacing(20, 1.0f);
                    textView.setText(ssb);
                }
            } else {
                // For a rejection, the server's code and message overwrite the passed status code
                // before the activity's shared error handling runs.
                BugReportManager.getsInstance().reportIssue(demoSubmitResult.getMessage());
                statusCode.code = demoSubmitResult.getCode();
                statusCode.msg = demoSubmitResult.getMessage();
                getBaseAppCompatActivity().doErrorHandle(statusCode);
            }

        }

        @Override
        public void onTaskFailed(int taskId, StatusCode statusCode) {
            // A transport failure shows only a generic failure alert, without handling by code.
            TraceLog.i(TAG, " onTaskFailed ");
            if (getBaseAppCompatActivity() != null) {
                getBaseAppCompatActivity().dismissProgress();
                getBaseAppCompatActivity().showAlertDialog(getString(R.string.txt_demo_reservation_confirm_submit_fail));
            }

        }
    };


    /**
     * Back closes this dialog without submitting. The reservation dialog underneath stays open.
     */
    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DemoReservationConfirmFragment.this.dismiss();
        }
    };

    /**
     * Builds the request body from the brand id in settings (as an Integer), the encrypted client
     * serial from user data, the level tag as degree, and the slot start in milliseconds.
     */
    private DemoBookPlan getBookDemo() {
        DemoBookPlan demoBookPlan = new DemoBookPlan();
        demoBookPlan.setBrand(Integer.valueOf(TutorSetting.getInstance(getContext()).getBrandId()));
        demoBookPlan.setEncryptedClientSn(UserDataUtils.Companion.getEncrptyClientSn());
        demoBookPlan.setDegree(level);
        demoBookPlan.setScheduleTime(sessionTime);
        return demoBookPlan;
    }
}
