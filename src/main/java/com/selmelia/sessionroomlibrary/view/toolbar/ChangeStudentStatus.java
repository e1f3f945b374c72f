/*
 * Wires two text views inside a given layout as status choices and forwards a tap on either one to
 * a StatusChangeListener as STATUS_CLASS_NOW (0) or STATUS_TEMP_LEAVE (1). The constructor runs
 * init on the passed view, which also sets its contentLayout to 100 dp wide.
 * setStatusChangeListener must be called before any tap can arrive, because onClick calls the
 * listener without a null check.
 */
package com.selmelia.sessionroomlibrary.view.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.sessionroomlibrary.R;
import com.selmelia.sessionroomlibrary.base.RenroNexUtils;

public class ChangeStudentStatus implements View.OnClickListener {
    private TextView tv_classNow;
    private TextView tv_tempLeave;
    private Context context;
    public final static int STATUS_CLASS_NOW = 0;
    public final static int STATUS_TEMP_LEAVE = 1;
    private StatusChangeListener StatusChangeListener;

    public void setStatusChangeListener(ChangeStudentStatus.StatusChangeListener statusChangeListener) {
        StatusChangeListener = statusChangeListener;
    }

    public ChangeStudentStatus(Context context, View view) {
        this.context = context;
        init(view);

    }

    /**
     * The view must contain contentLayout, status1 and status2, since each lookup result is used
     * at once.
     */
    public void init(View view) {
        // Set Status Content Background Dynamically
        RelativeLayout contentLayout = (RelativeLayout) view.findViewById(R.id.contentLayout);
        // Replaces the layout's params with plain ViewGroup.LayoutParams that are 100 dp wide and
        // wrap their content vertically.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int)RenroNexUtils.convertDpToPixel(100,context),ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(lp);
        tv_classNow = (TextView)view.findViewById(R.id.status1);
        tv_classNow.setOnClickListener(this);
        tv_tempLeave = (TextView)view.findViewById(R.id.status2);
        tv_tempLeave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares by identity with the two stored views, so a click from any other view is
        // ignored.
        if(v== tv_classNow){
            StatusChangeListener.statusChange(STATUS_CLASS_NOW);

        }else if(v== tv_tempLeave){
            StatusChangeListener.statusChange(STATUS_TEMP_LEAVE);
        }
    }
    public interface StatusChangeListener{
        void statusChange(int status);
    }
}
