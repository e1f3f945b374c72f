/*
 * Full-screen dialog fragment that hosts the study-plan change page and offers cancel and
 * one-week-delay actions. onCreateView embeds a ProjectupWebFragment of type 3 and wires the
 * cancel button to dismiss. The delay button lazily creates one DelayOneWeekManager. Confirming in
 * that manager's dialog shows the host's loading dialog, registers the look-class callback, then
 * starts the request.
 */
package com.selmelia.renronex_android.projectup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseFullScreenFragment;
import com.selmelia.renronex_android.projectup.delayoneweek.DelayOneWeekManager;
import com.ralbevo.androidcore.utils.TraceLog;
import com.selvilia.mvp.BaseMVPActivity;
import com.selvilia.view.main.MainActivity;

public class ProjectupWebActivity extends BaseFullScreenFragment {
    private DelayOneWeekManager delayOneWeekManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TraceLog.i();
        View root = inflater.inflate(R.layout.activity_projectup_web, container, false);

        // commitAllowingStateLoss attaches the child even if the host state was already saved,
        // accepting that the transaction may be lost on restore.
        getChildFragmentManager().beginTransaction().
                replace(R.id.layout, ProjectupWebFragment.newInstance(3)).
                commitAllowingStateLoss();

        root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        root.findViewById(R.id.btn_delay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(delayOneWeekManager == null) {
                    // Created on the first tap only; later taps reuse this manager and its
                    // listeners for the life of this fragment.
                    delayOneWeekManager = new DelayOneWeekManager(getContext(), new DelayOneWeekManager.OnDelayStudyPlan() {
                        @Override
                        public void onClickDelayStudyPlan() {
                            BaseMVPActivity baseMVPActivity = (BaseMVPActivity) getContext();
                            baseMVPActivity.showLoadingDialog();
                            // Registered before delay() so the result dialog's look-class button
                            // has a target; it closes this dialog and switches MainActivity to the
                            // plan fragment.
                            delayOneWeekManager.setOnLookClassListener(new DelayOneWeekManager.OnLookClass() {
                                @Override
                                public void onClickLookClass() {
                                    dismiss();
                                    ((MainActivity) getContext()).jumpToFragment(ProjectupWebFragment.class);
                                }
                            });
                            delayOneWeekManager.delay();
                        }
                    });
                }
                delayOneWeekManager.show();
            }
        });

        return root;
    }
}
