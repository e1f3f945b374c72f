/*
 * Runs the one-week study-plan delay flow: a confirmation dialog, a MobileApi request, and a
 * result dialog. Callers build it with a context and an OnDelayStudyPlan callback and call show();
 * that callback is where delay() gets called, after setOnLookClassListener so the result dialog's
 * button can act. The context is held weakly, so once it is gone show() does nothing and results
 * produce only log output. One taskListener serves every delay() call, and it casts the context to
 * BaseMVPActivity to dismiss the loading dialog.
 */
package com.selmelia.renronex_android.projectup.delayoneweek;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.selmelia.business.databean.startup.EffectiveContractData;
import com.selmelia.business.module.startup.EffectiveContractUtils;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.TutorApp;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.obleno.MobileApi;
import com.obleno.common.data.projectup.DelayOneWeekData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.view.dialog.DialogHelper;
import com.ralbevo.androidcore.utils.TraceLog;
import com.selvilia.mvp.BaseMVPActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DelayOneWeekManager {

    public interface OnDelayStudyPlan{
        void onClickDelayStudyPlan();
    }

    public interface OnLookClass{
        void onClickLookClass();
    }

    /**
     * Held weakly so that a stored manager or a pending request does not keep the activity alive.
     */
    private WeakReference<Context> contextWeakReference;

    private OnDelayStudyPlan onDelayPlan;
    private OnLookClass onLookClass;

    public void setOnDelayPlanListener(OnDelayStudyPlan listener){
        this.onDelayPlan = listener;

    }

    public void setOnLookClassListener(OnLookClass listener){
        onLookClass = listener;
    }

    public DelayOneWeekManager(Context context){
        contextWeakReference = new WeakReference<>(context);

    }

    public DelayOneWeekManager(Context context, OnDelayStudyPlan listener){
        this(context);
        onDelayPlan = listener;
    }


    /**
     * The delay button only forwards to onDelayPlan; showing loading and calling delay() are left
     * to that callback.
     */
    public void show(){
        Context context = contextWeakReference.get();
        if(context != null){
            DialogHelper.showDialog2Btn(context,context.getString(R.string.delay_pj_plan),
                    context.getString(R.string.delay_pj_plan_content),
                    context.getString(R.string.delay_pj),
                    new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            if(onDelayPlan!=null){
                                onDelayPlan.onClickDelayStudyPlan();
                            }
                        }
                    });
        }
    }

    /**
     * Picks the contract to delay: among in-service contracts with a non-null session-type list,
     * one listing type 70 is chosen, and when several match, the last one in the array wins. If
     * none match, mContractSn stays 0 and 0 is still sent.
     */
    public void delay(){
        int mContractSn = 0;
        EffectiveContractData.EffectiveContract m_contract_pj = null;
        EffectiveContractData.EffectiveContract[] effectiveContracts = EffectiveContractUtils.getEffectiveContractData().getEffectiveContract();
        for(EffectiveContractData.EffectiveContract contract:effectiveContracts){
            if(contract.isInService() && contract.getAvailableSessionType()!=null) {

                for (int type : contract.getAvailableSessionType()) {
                    if (type == 70) {
                        m_contract_pj = contract;
                        mContractSn = m_contract_pj.getContractSn();
                    }
                }
            }
        }

        MobileApi.getInstance(TutorApp.getInstance())
                .setDelayOneWeekTask(taskListener,mContractSn);
    }



    /**
     * Both outcomes first dismiss the loading dialog that the caller showed before delay().
     */
    private TaskListener taskListener = new TaskListener() {
        @Override
        public void onTaskSuccess(int taskId, Object result, StatusCode code) {
            Context context = contextWeakReference.get();
            if (context != null) {
                ((BaseMVPActivity)context).dismissLoadingDialog();
            }

            TraceLog.i();
            if(result instanceof DelayOneWeekData) {
                DelayOneWeekData mDelayOneWeekData = (DelayOneWeekData) result;
                if (context != null) {
                    // A true isData with a detail time shows the new first class. The time string
                    // is parsed as yyyy-MM-dd HH:mm in the default locale and reformatted by
                    // CalendarUtils. It is then joined with the delay message, a caption and the
                    // class name, one per line. Without a time, only the delay message is shown.
                    if (mDelayOneWeekData.isData()) {
                        if (mDelayOneWeekData.getDetailOneWeek() != null && !TextUtils.isEmpty(mDelayOneWeekData.getDetailOneWeek().getTime())) {

                            String timeL = CalendarUtils.getBookChangeTimeStr(context, CalendarUtils.string2Millis(mDelayOneWeekData.getDetailOneWeek().getTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())));
                            String msgContent = context.getString(R.string.projectup_plan_delay_msg)+"\n"+
                                    context.getString(R.string.cap_delay_first_class)+"\n"+
                                    timeL+"\n"+
                                    mDelayOneWeekData.getDetailOneWeek().getClassName();

                            TraceLog.i();
                            DialogHelper.showDialog(context,
                                    context.getString(R.string.projectup_plan_delay_title),
                                    msgContent,
                                    context.getString(R.string.cap_delay_week_tip),
                                    context.getString(R.string.cap_look_class),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if(onLookClass != null){
                                                onLookClass.onClickLookClass();
                                            }
                                        }
                                    });

                        } else {
                            DialogHelper.showDialog(context,
                                    context.getString(R.string.projectup_plan_delay_title),
                                    context.getString(R.string.projectup_plan_delay_msg),
                                    null, null);
                        }

                    } else {
                        // A false isData shows the code_default text with the response code filled
                        // in.
                        String msg = String.format(context.getString(R.string.code_default), mDelayOneWeekData.getCode());
                        DialogHelper.showDialog(context,null,msg,null,null);
                    }
                }
            }
        }

        @Override
        public void onTaskFailed(int taskId, StatusCode code) {
            Context context = contextWeakReference.get();
            if (context != null) {
                ((BaseMVPActivity)context).dismissLoadingDialog();
            }

            // On failure, after the loading dialog is dismissed, only an error trace is logged; no
            // dialog appears.
            TraceLog.e();
        }
    };

}
