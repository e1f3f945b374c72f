/*
 * Gates course actions behind a chain of checks and shows a reminder dialog at the first one that
 * fails, running the caller's OnCallBack only when all pass. For subscribing, the user type is
 * checked first, then DCGS completion, then whether the contract is in service. For homework,
 * AoShu session types go to an H5 web page when the stored app config enables that mode; every
 * other case falls through to the callback.
 */
package com.selmelia.renronex_android.utils;

import android.content.Intent;

import com.selmelia.renronex_android.AoShuWebActivity;
import com.selmelia.renronex_android.DCGSLevelTestControl;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseAppCompatActivity;
import com.selmelia.renronex_android.reservation.ContractInfoSingleton;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.GreenDayAppConfigData;
import com.ralbevo.androidcore.utils.TraceLog;

public class MultiCouseUtils {
    public static void actionSelmeLiaJrSubscribeClass (BaseAppCompatActivity activity, OnCallBack onCallBack) {
        TraceLog.i();
        switch (RenroNexUtils.getUserType(activity)) {
            // Only this user type is stopped with a dialog; any other value moves on to the DCGS
            // and contract checks.
            case 65535: // mixed user type
                activity.showAlertDialog(R.drawable.learning_icon_tips, activity.getString(R.string.reminder),
                        activity.getString(R.string.error_user_type_mixed), activity.getString(R.string.iknown));
                break;
            default:
                CheckDCGSLesson(activity, onCallBack);
        }
    }

    public static void CheckDCGSLesson(BaseAppCompatActivity activity, OnCallBack onCallBack) {
        // DCGS completion is checked before the contract, so a user failing both sees only the
        // DCGS message.
        if (DCGSLevelTestControl.build(activity).getDCGSComplete()) {
            if (!ContractInfoSingleton.getSingleton().isContractInService()) {
                activity.showAlertDialog(R.drawable.learning_icon_tips, activity.getString(R.string.reminder),
                        activity.getString(R.string.error_user_contract), activity.getString(R.string.iknown));
            } else {
                // A null callback makes a successful check a no-op.
                if (onCallBack != null)
                    onCallBack.onAction();
            }
        } else {
            DCGSLevelTestControl.build(activity).showDCGSWrongMsg();
        }
    }

    public static void navigateAOSHUHomework(BaseAppCompatActivity activity, int sessionType, String sessionSn, OnCallBack onCallBack) {
        if (RenroNexUtils.isAoShuSessionType(sessionType)) {
            // Config is read from TutorSetting under the DataBean simple class name; if nothing is
            // found or the mode is off, the callback runs instead.
            GreenDayAppConfigData.DataBean data = TutorSetting.getInstance(activity).getObject(GreenDayAppConfigData.DataBean.class.getSimpleName(), GreenDayAppConfigData.DataBean.class);
            if (data != null && data.getASSessionMode()) {
                gotoAoShuH5Homework(activity, sessionSn);
            } else {
                if (onCallBack != null) {
                    onCallBack.onAction();
                }
            }
        } else {
            if (onCallBack != null) {
                onCallBack.onAction();
            }
        }
    }

    public static void gotoAoShuH5Homework(BaseAppCompatActivity activity, String sessionSn) {
        TraceLog.i();
        String h5 = RenroNexUtils.getAoShuHomeworkURL(activity);
        // Opens AoShuWebActivity with the homework URL, the session serial number and a page type
        // value of 2.
        Intent webIntent = new Intent(activity, AoShuWebActivity.class);
        webIntent.putExtra("extra.url", h5);
        webIntent.putExtra("KEY_SN_DATA", sessionSn);
        webIntent.putExtra("KEY_AOSHU_H5_TYPE", 2);
        activity.startActivity(webIntent);
    }

    /**
     * Action run once every check has passed.
     */
    public interface OnCallBack {
        void onAction();
    }
}
