/*
 * Wires two status labels inside a given root view so that a tap reports STATUS_CLASS_NOW or
 * STATUS_TEMP_LEAVE to a listener. The constructor runs init at once, which also fixes the content
 * layout to 100dp wide. onClick calls the listener directly, so setStatusChangeListener has to be
 * called before the first tap.
 */
package com.selmelia.lorvidor.view.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.lorvidor.R;
import com.selmelia.lorvidor.base.RenroNexUtils;

public class ChangeStudentStatus implements View.OnClickListener{
    public static final int STATUS_CLASS_NOW = 0;
    public static final int STATUS_TEMP_LEAVE = 1;
    private Context context;
    private TextView tv_classNow;
    private TextView tv_tempLeave;
    private StatusChangeListener StatusChangeListener;


    public void setStatusChangeListener(StatusChangeListener StatusChangeListener) {
        this.StatusChangeListener = StatusChangeListener;
    }

    public ChangeStudentStatus(Context context, View rootView) {
        this.context = context;
        init(rootView);
    }

    public interface StatusChangeListener{
        void statusChange(int status);
    }

    public void init(View rootView) {
        RelativeLayout contentLayout = (RelativeLayout) rootView.findViewById(R.id.contentLayout);
        int width = (int) RenroNexUtils.convertDpToPixel(100, context);
        // Replaces the layout's params with plain ViewGroup params: 100dp converted to pixels
        // wide, height wrapping the content.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(lp);

        tv_classNow = (TextView) rootView.findViewById(R.id.status1);
        tv_classNow.setOnClickListener(this);

        tv_tempLeave = (TextView) rootView.findViewById(R.id.status2);
        tv_tempLeave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the views stored in init, so only those two views report a
        // status.
        if (v == tv_classNow) {
            StatusChangeListener.statusChange(STATUS_CLASS_NOW);

        } else if (v == tv_tempLeave) {
            StatusChangeListener.statusChange(STATUS_TEMP_LEAVE);
        }
    }
}
