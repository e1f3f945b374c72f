/*
 * Shows a row of session-type tabs and keeps exactly one tab marked as selected in clickStatus,
 * with globalPosition remembering its index. setTabList rebuilds the statuses and picks a default
 * tab by session type. A tap on an unselected tab either switches at once or, when the parent
 * ReserveFragment already has sessions chosen, asks for confirmation first. setTabStatus does the
 * switch, notifies the onTabsSelected listener and sends a tracking event. setTabItemClickable
 * locks or unlocks the tabs: locking leaves only the current tab highlighted and dims the rest.
 */
package com.selmelia.renronex_android.tutorabcjr.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.igexin.push.core.a_2;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.reservation.viewdata.SubscribeClassSessionTypeViewData;
import com.selmelia.renronex_android.tutorabcjr.ReserveFragment;
import com.selmelia.renronex_android.utils.TrackUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.view.dialog.StandardDialog;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;
import java.util.List;

public class TabReserveAdapter extends RecyclerView.Adapter<TabReserveAdapter.TabViewHoler> {
    private List<SubscribeClassSessionTypeViewData> tabList;
    /**
     * One entry per tab: 1 for the selected tab and 0 for the others.
     */
    private List<Integer> clickStatus = new ArrayList<>();
    private onTabsSelected tabSelectListenr;
    private Context context;
    private Activity activity;
    private AlertDialog alertDialog;
    /**
     * Index of the selected tab, kept so setTabItemClickable can restore the highlight after it
     * clears every status.
     */
    private Integer globalPosition = 0;
    private Fragment usageFragment;
    private boolean isClickable = true;

    public interface onTabsSelected {
        void onTabSelect(int sessionType);
    }

    public void setTabSelectListener(onTabsSelected tabSelectListenr) {
        this.tabSelectListenr = tabSelectListenr;
    }

    @Override
    public TabViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        TraceLog.i();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab, parent, false);
        context = parent.getContext();
        // The context is cast to Activity because showDialog builds its dialog from an Activity;
        // the cast fails if the RecyclerView's context is not one.
        activity = (Activity) context;
        return new TabViewHoler(view);
    }

    @Override
    public void onBindViewHolder(TabViewHoler holder, int position) {
        TraceLog.i();
        holder.TabName.setText(tabList.get(position).getSessionTypeName());
        // When clickable, the selected tab is drawn green with its indicator on and every tab at
        // full opacity.
        if (isClickable) {
            holder.view.setClickable(true);
            if (clickStatus.get(position) == 1) {
                holder.TabName.setTextColor(ContextCompat.getColor(context, R.color.green_56));
                holder.TabName.setSelected(true);
                holder.Indicator.setSelected(true);
            } else {
                holder.TabName.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.TabName.setSelected(false);
                holder.Indicator.setSelected(false);
            }

            holder.view.setAlpha(1.0f);
        } else if (!isClickable) {
            holder.view.setClickable(false);
            holder.TabName.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.TabName.setSelected(false);
            holder.Indicator.setSelected(false);
            if (clickStatus.get(position) == 1) {
                holder.Icon.setSelected(true);
                holder.TabName.setTextColor(ContextCompat.getColor(context, R.color.green_56));
                holder.TabName.setSelected(true);
                holder.Indicator.setSelected(true);
            } else {
                holder.view.setAlpha(0.5f);
            }
        }
    }

    @Override
    public int getItemCount() {
        return tabList.size();
    }

    public class TabViewHoler extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View view;
        private TextView TabName;
        private ImageView Icon;
        private ImageView Indicator;

        public TabViewHoler(View itemView) {
            super(itemView);
            view = itemView;
            view.setOnClickListener(this);
            TabName = (TextView) itemView.findViewById(R.id.tab_name);
            Icon = (ImageView) itemView.findViewById(R.id.tab_icon);
            Indicator = (ImageView) itemView.findViewById(R.id.tab_indicator);
        }

        @Override
        public void onClick(View v) {
            TraceLog.i("getAdapterPosition():" + getAdapterPosition());
            for (Integer status : clickStatus) {
                TraceLog.i("clickStatus:" + status);
            }
            int index = getAdapterPosition();
            // Pulls a stale or missing position back into range before reading clickStatus;
            // NO_POSITION (-1) becomes 0.
            if (index > clickStatus.size()) {
                index = clickStatus.size() - 1;
            }
            if (index < 0) {
                index = 0;
            }
            // Taps on the tab that is already selected do nothing.
            if (clickStatus.get(index) == 0) {
                // usageFragment must be a ReserveFragment or this cast throws; a positive session
                // count means choices already made would be affected, so confirmation is asked
                // first.
                if(((ReserveFragment)usageFragment).getSessionCount()>0) {
                    showDialog(getAdapterPosition());
                }else {
                    setTabStatus(getAdapterPosition());
                }
            }
        }
    }

    public void setTabList(List<SubscribeClassSessionTypeViewData> tablist) {
        this.tabList = tablist;
        // Every tab starts unselected, then one default is chosen below.
        clickStatus.clear();
        for (int i = 0; i < tabList.size(); i++) {
            clickStatus.add(i, 0);
        }
        boolean isSet = false;

        // With a single tab, index 0 is selected and globalPosition is taken from a_2.i.
        if (tablist.size() == 1) {
            clickStatus.set(0, 1);
            globalPosition = a_2.i;
            isSet = true;
        }

        // Selects the first tab of session type 99, or of type 71 when
        // RenroNexUtils.hasProjectUp() is true.
        for (int i = 0; i < this.tabList.size(); i++) {
            if (!RenroNexUtils.hasProjectUp()) {
                if (this.tabList.get(i).getSessionType() == 99) {
                    clickStatus.set(i, 1);
                    globalPosition = i;
                    isSet = true;
                    break;
                }

            } else {
                if (this.tabList.get(i).getSessionType() == 71) {
                    clickStatus.set(i, 1);
                    globalPosition = i;
                    isSet = true;
                    break;
                }
            }


        }

        // Falls back to the first tab of type 80 or 77; if none matches either, no tab is
        // selected.
        if (!isSet) {
            for (int i = 0; i < this.tabList.size(); i++) {

                if (this.tabList.get(i).getSessionType() == 80 || 77 == tablist.get(i).getSessionType()) {
                    clickStatus.set(i, 1);
                    globalPosition = i;
                    break;
                }


            }
        }

    }


    private void showDialog(int currentPosition) {
        // A new dialog is built only when none is showing, so fast repeated taps don't stack
        // dialogs.
        if (null == alertDialog || !alertDialog.isShowing()) {
            alertDialog = StandardDialog.getConfirmDialog(activity, R.drawable.learning_icon_tips, ""
                    , activity.getString(R.string.change_different_session_type), activity.getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming switches to the tapped tab; the stop-here button below does
                    // nothing and leaves the current tab selected.
                    setTabStatus(currentPosition);
                }
            }, activity.getString(R.string.stop_here), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    public void setTabStatus(int position) {
        TraceLog.i("position:" + position);
        // Clamps the position into range; with four tabs, 7 becomes 3 and -1 becomes 0.
        if (position >= clickStatus.size()) {
            position = clickStatus.size() - 1;
        }
        if (position < 0) {
            position = 0;
        }
        // All statuses are cleared before one is set, so only one tab stays selected.
        resetCheckIconStatus();
        clickStatus.set(position, 1);
        globalPosition = position;

        notifyDataSetChanged();
        // The listener receives the session type of the new tab, not its position, and must have
        // been set before any tab changes.
        tabSelectListenr.onTabSelect(tabList.get(position).getSessionType());
        TrackUtils.customTrack(context, "订课", "订课按钮", "课程类型", tabList.get(position).getSessionTypeName());
    }

    private void resetCheckIconStatus() {
        TraceLog.i();
        for (int i = 0; i < clickStatus.size(); i++) {
            clickStatus.set(i, 0);
        }
    }

    public void setUsageFragment(Fragment fragment) {
        usageFragment = fragment;
    }

    public void setTabItemClickable(boolean isClickable) {
        this.isClickable = isClickable;
        resetCheckIconStatus();
        if (!isClickable) {
            // Locking keeps only the last selected tab highlighted; the range check skips the set
            // when globalPosition is out of range.
            if (globalPosition < clickStatus.size() && globalPosition >= 0)
                clickStatus.set(globalPosition, 1);
        } else if (isClickable) {

                // Unlocking moves the selection back to the type 99 tab, or type 71 under
                // hasProjectUp(), and keeps the previous globalPosition if neither exists; the
                // listener is not notified.
                for (int i = 0; i < tabList.size(); i++) {
                    if (!RenroNexUtils.hasProjectUp()) {
                        if (99 == tabList.get(i).getSessionType()) {
                            globalPosition = i;
                            break;
                        }
                    } else {
                        if (71 == tabList.get(i).getSessionType()) {
                            globalPosition = i;
                            break;
                        }
                    }
                }

            if (globalPosition < clickStatus.size() && globalPosition >= 0)
                clickStatus.set(globalPosition, 1);
        }
        notifyDataSetChanged();
    }
}
