/*
 * Fills a row of ActionBarItemView cells from ActionBarItemData and tracks which one is shown
 * selected. Every cell shares one click listener; a click asks the OnTabSelectedListener whether
 * to switch, and only when it returns true is that cell marked selected and the others cleared.
 * setSelected(int) clears all cells first, then asks the listener about the cell at that index.
 */
package com.view.actionBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selmelia.renronex_android.R;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.List;

/**
 * 下方动作条
 */
public class NavigationActionBar extends LinearLayout {

    private LinearLayout layoutView;

    private List<ActionBarItemData> navigationItems;

    private OnTabSelectedListener tabSelectedListener;

    public NavigationActionBar(Context context) {
        this(context, null);
    }

    public NavigationActionBar(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public NavigationActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        TraceLog.i();
        if (!this.isInEditMode()) {
            LayoutInflater.from(this.getContext()).inflate(R.layout.navigation_action_bar, this);
            layoutView = (LinearLayout) findViewById(R.id.layoutView);
        }
    }

    /**
     * Each call adds cells to layoutView on top of any already there; null or empty input returns
     * early and leaves navigationItems unchanged.
     */
    public void setData(List<ActionBarItemData> navigationItems) {
        TraceLog.i();
        if (navigationItems == null || navigationItems.size() == 0) {
            TraceLog.e();
            return;
        }
        for (ActionBarItemData navigationItem : navigationItems) {
            ActionBarItemView itemView = new ActionBarItemView(getContext());
            itemView.setNavigationItem(navigationItem);
            // Equal weight 1 on every cell gives each the same share of layoutView's space.
            LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            layoutView.addView(itemView, lp);
            itemView.setOnClickListener(onClickListener);
        }
        this.navigationItems = navigationItems;
        layoutView.requestLayout();
    }

    /**
     * Returns the position of the first item whose fragment's runtime class equals the given
     * class, e.g. a match on the third item gives 2; with no match or no data it returns 0, so the
     * first tab is the fallback.
     */
    public int getFragmentIndex(Class fragment) {
        int i = -1;
        if (navigationItems != null && navigationItems.size() > 0) {
            for (ActionBarItemData navigationItem : navigationItems) {
                i++;
                if (navigationItem.getFragment().getClass().equals(fragment)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public void setSelected(int index) {
        setUnSelected(null);
        // An index at or past the child count leaves every cell unselected.
        if (index < layoutView.getChildCount()) {
            ActionBarItemView view = (ActionBarItemView) layoutView.getChildAt(index);
            setSelected(view);
        }
    }

    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            TraceLog.i();
            ActionBarItemView view = (ActionBarItemView) v;
            // On refusal nothing changes, so the previous selection stays intact.
            if (setSelected(view)) {
                setUnSelected(view);
            }
        }
    };

    private boolean setSelected(ActionBarItemView view) {
        TraceLog.i();
        boolean isChange = false;
        // Without a listener no cell can become selected.
        if (tabSelectedListener != null && tabSelectedListener.onTabSelected(view.getItem())) {
            isChange = true;
            view.setSelected(true);
        }
        return isChange;
    }

    private void setUnSelected(ActionBarItemView view) {
        TraceLog.i();
        int childCount = layoutView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ActionBarItemView childView = (ActionBarItemView) layoutView.getChildAt(i);
            // A null view clears all cells; otherwise cells whose item equals the given view's
            // item keep their state.
            if (view == null || !view.getItem().equals(childView.getItem())) {
                childView.setSelected(false);
            }
        }
    }

    public interface OnTabSelectedListener {
        boolean onTabSelected(ActionBarItemData tabSelected);
    }

    public void setTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        TraceLog.i();
        this.tabSelectedListener = tabSelectedListener;
    }
}
