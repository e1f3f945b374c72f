/*
 * Builds dialogs from a layout with the stand_dialog style and shows them, plus one fixed dialog
 * that lists class entries. create fills dialog_modify_study with the title, the message and an
 * optional button text, and makes both the close view and the button dismiss. It then feeds the
 * entries to StudyClassAdapter, which draws each one through UnStudyClassViewHolder. The window is
 * resized only after show, and that step needs the context to be an Activity.
 */
package com.view.proupdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.obleno.common.data.projectup.ValidOxfordPlanData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class AlertDialogList {
    public static Dialog getDialog(Context activity, int layoutId) {
        return getDialog(activity, layoutId, true);
    }

    public static Dialog getDialog(Context activity, int layoutId, boolean isCancel) {
        Dialog dialog = new Dialog(activity, R.style.stand_dialog);
        dialog.setContentView(layoutId);
        dialog.setCanceledOnTouchOutside(isCancel);
        return dialog;
    }

    public static void show(Dialog dialog) {
        try {
            // Null or already showing dialogs are skipped, and any exception thrown by show is
            // caught here and not passed to the caller.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {

        }
    }

    public static void create(Context context, String title, String msg, List<ValidOxfordPlanData.DataValid.DataBean> data, String btnText) {
        // Passing false keeps a touch outside from closing the list, so only the close view and
        // the button dismiss it.
        final Dialog dialog = getDialog(context, R.layout.dialog_modify_study, false);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.titleTextView);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.msgTextView);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv_dialog);
        TextView positiveButton = (TextView) dialog.findViewById(R.id.positiveButton);
        tvTitle.setText(title);
        tvMsg.setText(msg);

        // An empty or null btnText leaves the button text that the layout sets.
        if (!TextUtils.isEmpty(btnText)) {
            positiveButton.setText(btnText);

        }

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        StudyClassAdapter studyClassAdapter = new StudyClassAdapter(context, data);
        recyclerView.setAdapter(studyClassAdapter);
        show(dialog);
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here, after the dialog is already showing.
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        // Height is 55% of the display height, truncated: on a 1920-pixel display, 1920 * 0.55 =
        // 1056 pixels. Width is left as it was.
        p.height = (int) (d.getHeight() * 0.55);
        dialog.getWindow().setAttributes(p);
    }

    /**
     * Draws one text row per entry. The list is held by reference, so it must be non-null, and
     * later changes to it appear only after a notify call.
     */
    static class StudyClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        private List<ValidOxfordPlanData.DataValid.DataBean> validData;

        public StudyClassAdapter(Context context, List<ValidOxfordPlanData.DataValid.DataBean> dataBeanList) {
            mContext = context;
            validData = dataBeanList;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            UnStudyClassViewHolder holder = new UnStudyClassViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_modify_study_text, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            //課程開始時間
            Calendar calendarTime = Calendar.getInstance();
            // getClassStartTime must hold epoch milliseconds as digits; a non-numeric value throws
            // NumberFormatException while the row is bound.
            calendarTime.setTimeInMillis(Long.parseLong(validData.get(position).getClassStartTime()));
            String week = CalendarUtils.getWeek(mContext, calendarTime.get(Calendar.DAY_OF_WEEK));
            SimpleDateFormat simpleMDD = new SimpleDateFormat("yyyy/MM/dd");
            SimpleDateFormat simpleHHMM = new SimpleDateFormat("HH:mm");

            // Gives the date, the weekday name in parentheses and the time, in the shape
            // yyyy/MM/dd (week) HH:mm, using the default locale and time zone.
            String result = String.format("%1$s (%2$s) %3$s", simpleMDD.format(calendarTime.getTime()), week, simpleHHMM.format(calendarTime.getTime()));

            String sessionTypeName = AppSetting.getInstance(mContext).getClassTypeName(validData.get(position).getSstNumber());
            // The row reads as the session type name, a colon, then the formatted time.
            String strValue = String.format("%1$s:%2$s", sessionTypeName, result);
            ((UnStudyClassViewHolder) holder).tv_study_class.setText(strValue);
        }

        @Override
        public int getItemCount() {
            return validData.size();
        }
    }

    static class UnStudyClassViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_study_class;

        public UnStudyClassViewHolder(View itemView) {
            super(itemView);
            // The view is looked up once per inflated row, so binding does not search the view
            // tree again.
            tv_study_class = (TextView) itemView.findViewById(R.id.tv_study_class);
        }
    }
}
