/*
 * Shows one tooltip at a time inside the activity's tooltip container and hides it again together
 * with a mask view. getInstance shares one instance per activity, and that instance finds the
 * container in the activity's layout. setMaskView must run before any close, because closeToolTip
 * hides the mask view and detaches the child view that setMaskView stored. executeToolTip makes
 * the container visible and anchors the tooltip to a view. A tap on the tooltip or on the mask
 * calls closeToolTip, which detaches the child, removes the tooltip and hides both the container
 * and the mask.
 */
package com.selmelia.lorvidor.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.selmelia.lorvidor.R;
import com.selmelia.lorvidor.LorviDorPlayActivity;
import com.selmelia.sessionroomlibrary.view.tooltip.ToolTip;
import com.selmelia.sessionroomlibrary.view.tooltip.ToolTipRelativeLayout;
import com.selmelia.sessionroomlibrary.view.tooltip.ToolTipView;

public class ToolTipSingleton {
    private View transparentView;
    private View childView;
    private ToolTipRelativeLayout toolTipRelativeLayout;
    private ToolTipView toolTipView;
    private static volatile ToolTipSingleton instance = null;

    /**
     * Static so getInstance can compare the caller's activity with the one the current instance
     * was built for; the constructor is what updates it.
     */
    private static LorviDorPlayActivity activity;

    /**
     * Returns the stored instance when called again with the same activity, so repeated calls
     * share one container, mask and tooltip state; a different activity gets a fresh instance
     * bound to its own layout.
     */
    public static ToolTipSingleton getInstance(LorviDorPlayActivity tactivity) {
        // A new activity discards the instance bound to the previous one
        if(activity != tactivity){
            instance = null;
            if (instance == null) {
                synchronized (ToolTipSingleton.class) {
                    if (instance == null) {
                        instance = new ToolTipSingleton(tactivity);
                    }
                }
            }
        }
        return instance;
    }

    public ToolTipSingleton(LorviDorPlayActivity tactivity) {
        activity = tactivity;
        if(toolTipRelativeLayout ==null) {
            // Looks up the tooltip container in the activity's current layout; the cast requires
            // the view with this id to be a ToolTipRelativeLayout.
            toolTipRelativeLayout = (ToolTipRelativeLayout) tactivity.findViewById(R.id.maskSelectToolTip);
        }
    }

    /**
     * Needs the container found by the constructor; the shown tooltip is kept in toolTipView so
     * closeToolTip can remove it later.
     */
    public ToolTipView executeToolTip(View view, View contentView){
        toolTipRelativeLayout.setVisibility(View.VISIBLE);
        ToolTip toolTip = new ToolTip()
                .withColor(Color.parseColor("#fafafa"), Color.parseColor("#fafafa"))
                .withContentView(contentView)
                .withShadow()
                .withAnimationType(ToolTip.AnimationType.FROM_MASTER_VIEW);
        toolTipView = toolTipRelativeLayout.showToolTipForView(toolTip, view);
        toolTipView.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
            @Override
            public void onToolTipViewClicked(ToolTipView toolTipView) {
                // Closes with the child view stored by setMaskView, so that call must come before
                // the tooltip is tapped.
                closeToolTip(getChildView());
            }
        });
        final ViewGroup mContentHolder = (ViewGroup) toolTipView.findViewById(R.id.tooltip_contentholder);
        // Drops the content holder's padding so the content view fills the bubble edge to edge.
        mContentHolder.setPadding(0, 0, 0, 0);
        return toolTipView;
    }

    /**
     * btnView is deselected only when the mask is tapped, not when the tooltip itself is tapped.
     */
    public void setMaskView(final View btnView, View maskView, final View childView){
        transparentView = maskView;
        this.childView = childView;
        transparentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnView.setSelected(false);
                closeToolTip(childView);
            }
        });
    }

    private View getChildView(){
        return childView;
    }

    /**
     * toolTipView is set to null after removal, so a second call skips that step; the child view
     * is detached only while it still has a parent.
     */
    public void closeToolTip(View childView){
        if(childView.getParent() != null){
            ((ViewGroup)childView.getParent()).removeView(childView);
        }
        if(toolTipView != null){
            toolTipView.remove();
            toolTipView = null;
        }
        toolTipRelativeLayout.setVisibility(View.GONE);
        transparentView.setVisibility(View.GONE);
    }


}
