/*
 * Shows a single-button informational dialog chosen by the study plan code in the config data:
 * code 1 and code 2 each pick their own title and message strings but share one button label. Any
 * other code, or a missing config or inner data, shows nothing.
 */
package com.view.dialog;

import android.content.Context;

import com.selmelia.renronex_android.R;
import com.obleno.common.data.projectup.StudyPlanConfigData;

public class StudyPlanDialog {

    public static void showDialog(Context context, StudyPlanConfigData configData, Runnable run) {
        if (configData == null || configData.getData() == null) return;
        int studyCode = configData.getData().studyPlanCode;
        if (studyCode == 1) {
            // The OK button gets no listener, so in both cases tapping it only dismisses the
            // dialog.
            StandardDialog.showStandardAlertDialog(context,
                    false,
                    false,
                    context.getString(R.string.projectup_not_anchorStatus_title),
                    context.getString(R.string.projectup_not_anchorStatus),
                    context.getString(R.string.projectup_not_anchorStatus_button),
                    null, null, null);
        } else if (studyCode == 2) {
            StandardDialog.showStandardAlertDialog(context,
                    false,
                    false,
                    context.getString(R.string.projectup_not_plan_title),
                    context.getString(R.string.projectup_not_plan),
                    context.getString(R.string.projectup_not_anchorStatus_button),
                    null, null, null);
        }
    }
}
