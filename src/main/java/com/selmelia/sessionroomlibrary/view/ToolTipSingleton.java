/*
 * Shows one tooltip at a time inside the activity's tooltip overlay layout, with one shared object
 * per activity. getInstance hands out that object and rebuilds it when the calling activity
 * differs from the stored one. setMaskView records the transparent mask and the child view, and
 * executeToolTip shows content next to a bound view. Clicking the tooltip or the mask calls
 * closeToolTip, which detaches the child, removes the tooltip and hides both the overlay and the
 * mask. setMaskView must run before closeToolTip, since closing reads the stored mask view.
 */
package com.selmelia.sessionroomlibrary.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.selmelia.sessionroomlibrary.R;
import com.selmelia.sessionroomlibrary.SessionRoomActivity;
import com.selmelia.sessionroomlibrary.view.tooltip.ToolTip;
import com.selmelia.sessionroomlibrary.view.tooltip.ToolTipRelativeLayout;
import com.selmelia.sessionroomlibrary.view.tooltip.ToolTipView;

public class ToolTipSingleton {
    private static volatile ToolTipSingleton instance = null;
    private ToolTipRelativeLayout toolTipRelativeLayout;
    private View transparentView;
    private ToolTipView toolTipView;
    private View childView;
    /**
     * Static so getInstance can compare the caller with the activity that built the current
     * instance; the constructor sets it.
     */
    private static SessionRoomActivity activity;
    // A new instance is created whenever a different activity asks for it
    public static ToolTipSingleton getInstance(SessionRoomActivity mActivity) {
        // When the same activity calls again, this branch is skipped and the existing instance,
        // with its tooltip state, is returned.
        if(activity!=mActivity) {
            instance = null;
            if (instance == null) {
                synchronized (ToolTipSingleton.class) {
                    if (instance == null) {
                        instance = new ToolTipSingleton(mActivity);
                    }
                }
            }
        }
        return instance;
    }
    public ToolTipSingleton(SessionRoomActivity mActivity) {
        activity=mActivity;
        if (toolTipRelativeLayout == null) {
            // The field is empty on a fresh object, so each construction looks up the overlay in
            // the given activity's layout; that layout must contain this id.
            toolTipRelativeLayout = (ToolTipRelativeLayout) mActivity.findViewById(R.id.maskSelectToolTip);
        }
    }
    public ToolTipView executeToolTip(View bindingView, View contentView) {
        toolTipRelativeLayout.setVisibility(View.VISIBLE);
        ToolTip toolTip = new ToolTip()
                .withColor(Color.parseColor("#fafafa"), Color.parseColor("#fafafa"))
                .withContentView(contentView)
                .withShadow()
                .withAnimationType(ToolTip.AnimationType.FROM_MASTER_VIEW);
        // The shown view is kept in a field so closeToolTip can remove it later.
        toolTipView = toolTipRelativeLayout.showToolTipForView(toolTip, bindingView);
        toolTipView.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
            @Override
            public void onToolTipViewClicked(ToolTipView toolTipView) {
                // Closes using the child view stored by setMaskView, not one passed in by the
                // click.
                closeToolTip(getChildView());
            }
        });
        ViewGroup mContentHolder = (ViewGroup) toolTipView.findViewById(R.id.tooltip_contentholder);
        mContentHolder.setPadding(0,0,0,0);
        return toolTipView;
    }
    public void setMaskView(final View mbtnView, final View mviewMaskTransparent, final View childView) {
        this.transparentView = mviewMaskTransparent;
        this.childView = childView;
        transparentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mbtnView.setSelected(false);
                closeToolTip(childView);
            }
        });
    }

    private View getChildView() {
        return childView;
    }

    public void closeToolTip(View childView) {
        // A child that has no parent is skipped; only an attached view is removed from its parent.
        if (childView.getParent() != null) {
            ((ViewGroup) childView.getParent()).removeView(childView);
        }
        if (toolTipView != null) {
            toolTipView.remove();
            toolTipView = null;
        }
        toolTipRelativeLayout.setVisibility(View.GONE);
        transparentView.setVisibility(View.GONE);
    }
}
