/*
 * Lists sessions grouped by start time, one row per entry in sessionNodeIndex, each showing a date
 * header when the day changes, the start time and a nested three-column grid of that node's
 * sessions. Selected sessions are kept in tempDataMap keyed by start time; setSessionNodeIndex
 * seeds it with the first session of every node, and updates from the nested grids add or remove
 * entries. After each change the parent ReserveFragment gets the selected count and the point
 * total from getPointsCost. setNodes and setParentFragment must come before setSessionNodeIndex,
 * since it reads nodes and calls the fragment. A tap in a nested grid opens a dialog, and the
 * dialog's confirm callback flips the check icon back in that grid's adapter.
 */
package com.selmelia.renronex_android.tutorabcjr.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.reservation.ClassDataListSingleton;
import com.selmelia.renronex_android.reservation.ContractInfoSingleton;
import com.selmelia.renronex_android.reservation.SubscribeLobbyDialogFragment;
import com.selmelia.renronex_android.reservation.viewdata.SubscribeClassInfoViewData;
import com.selmelia.renronex_android.reservation.viewdata.SubscribeClassViewData;
import com.selmelia.renronex_android.tutorabcjr.ReserveFragment;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.obleno.common.data.SubscribeClassInfoData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialSessionAdapter extends RecyclerView.Adapter<SpecialSessionAdapter.SpecialSessionView> implements DetailSessionInfoAdapter.OnSelectedSession {
    private Context mContext;
    private ReserveFragment mainFragment;
    private ArrayList<List<SubscribeClassInfoData>> nodes = new ArrayList<>();
    /**
     * Maps each row position to an index in nodes; its size is the row count.
     */
    private List<Integer> sessionNodeIndex = new ArrayList<>();
    /**
     * Selected sessions keyed by start time, so two sessions with the same start time share one
     * slot and the later put wins.
     */
    private Map<Long, SubscribeClassInfoData> tempDataMap = new HashMap<>();
    private String PreviousDay = "";
    /**
     * Caches one nested adapter per row so a row keeps its grid state when its holder is recycled;
     * setSessionNodeIndex fills it with null placeholders.
     */
    private List<DetailSessionInfoAdapter> adapters = new ArrayList<>();


    public Map<Long, SubscribeClassInfoData> getDataMap(){
        return tempDataMap;
    }

    @Override
    public SpecialSessionView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_special_session, parent, false);
        mContext = parent.getContext();
        return new SpecialSessionView(view);
    }

    @Override
    public void onBindViewHolder(SpecialSessionView holder, int position) {

        long sessionStartTime = nodes.get(sessionNodeIndex.get(position)).get(0).getStartTime();
        String startDate = CalendarUtils.getyyyyMdwstr(mContext, sessionStartTime);
        // Both separators are hidden first because holders are recycled, and each branch below
        // turns on only the ones it needs.
        holder.timeSeparator.setVisibility(View.GONE);
        holder.dateSeparator.setVisibility(View.GONE);
        // The first row always shows its date because there is no previous row to compare with.
        if (0 == position) {
            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvDate.setText(startDate);

        } else {
            // Compares the formatted day string with the previous row's: the same day hides the
            // date header and shows a thin time separator, and a new day shows the date separator
            // and header.
            PreviousDay = CalendarUtils.getyyyyMdwstr(mContext, nodes.get((sessionNodeIndex.get(position - 1))).get(0).getStartTime());
            if (PreviousDay.equals(startDate)) {
                holder.dateSeparator.setVisibility(View.GONE);
                holder.dateLayout.setVisibility(View.GONE);
                holder.timeSeparator.setVisibility(View.VISIBLE);
            } else if (!PreviousDay.equals(startDate)) {
                holder.dateSeparator.setVisibility(View.VISIBLE);
                holder.dateLayout.setVisibility(View.VISIBLE);
                holder.tvDate.setVisibility(View.VISIBLE);
                holder.tvDate.setText(startDate);
            }
        }

        String startTime = CalendarUtils.getHHmmDateFormat(sessionStartTime);
        holder.tvTime.setText(startTime);
        // Builds the nested adapter the first time this position is bound and stores it in
        // adapters, so later binds reuse it instead of resetting its selection state.
        if(null == adapters.get(position) ) {
            holder.adapter = new DetailSessionInfoAdapter();
            holder.adapter.setSessionSelectedListener(this);
            // The index lets callbacks from the nested adapter say which row they came from, which
            // startSubscribeLobbyDialogFragment later uses to find the adapter again.
            holder.adapter.setAdapterIndex(position);
            holder.adapter.setSubscribeClassInfoData(nodes.get(sessionNodeIndex.get(position)));
            holder.recyclerViewDetailSession.setAdapter(holder.adapter);
            adapters.set(position,holder.adapter);
        }else {
            holder.recyclerViewDetailSession.setAdapter(adapters.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return sessionNodeIndex.size();
    }

    @Override
    public void onSelected(boolean isAdd,Long time,SubscribeClassInfoData subscribeClassInfoData) {
        // An add, or a removal of a time that isn't present, stores the session (replacing any
        // with the same time); only removing a present time deletes it and also clears the session
        // from ClassDataListSingleton.
        if (isAdd || !tempDataMap.containsKey(time)) {
            tempDataMap.put(time, subscribeClassInfoData);
            mainFragment.changeBarInformation(tempDataMap.size(), getPointsCost());
        } else {
            tempDataMap.remove(time);
            mainFragment.changeBarInformation(tempDataMap.size(), getPointsCost());
            ClassDataListSingleton.getSingleton(mContext).removeSelectedAndPointsData(subscribeClassInfoData);
        }
    }
    public class SpecialSessionView extends RecyclerView.ViewHolder {
        private LinearLayout dateLayout;
        private TextView tvDate;
        private RecyclerView recyclerViewDetailSession;
        private TextView tvTime;
        private View timeSeparator;
        private View dateSeparator;
        private DetailSessionInfoAdapter adapter;

        public SpecialSessionView(View itemView) {
            super(itemView);
            dateLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout_date);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            timeSeparator = (View) itemView.findViewById(R.id.viewTimeSeparator);
            dateSeparator = (View) itemView.findViewById(R.id.viewDateSeparator);
            recyclerViewDetailSession = (RecyclerView) itemView.findViewById(R.id.recyclerViewDetailSession);
            // mContext is non-null here only because onCreateViewHolder assigns it before building
            // the holder.
            recyclerViewDetailSession.setLayoutManager(new GridLayoutManager(mContext, 3));
        }
    }

    @Override
    public void onSelectedSessionViewData(boolean isSelected, int adapterIndex, int sessionIndex, SubscribeClassInfoData data) {
        List<SubscribeClassInfoData> list = new ArrayList<>();
        list.add(data);
        // Wraps the single session in a list to reuse the list converter, then takes the first and
        // only converted item.
        SubscribeClassInfoViewData subscribeClassInfoViewData = (SubscribeClassInfoViewData) SubscribeClassViewData.convertDataToViewData(list).get(0);
        startSubscribeLobbyDialogFragment(subscribeClassInfoViewData, isSelected, adapterIndex, sessionIndex);
    }

    public void setSessionNodeIndex(List<Integer> sessionNodeIndex) {
        this.sessionNodeIndex = sessionNodeIndex;
        for (Integer index : sessionNodeIndex) {
            // Pre-selects the first session of every listed node and refreshes the parent's bar
            // after each one.
            tempDataMap.put(nodes.get(index).get(0).getStartTime(), nodes.get(index).get(0));
            mainFragment.changeBarInformation(tempDataMap.size(), getPointsCost());
        }
        for(int i=0;i< sessionNodeIndex.size();i++){
            // Adds one null slot per row so onBindViewHolder can tell which rows still need a
            // nested adapter.
            adapters.add(i,null);
        }
    }

    public void setNodes(ArrayList<List<SubscribeClassInfoData>> nodes) {
        this.nodes = nodes;
    }

    public void setParentFragment(ReserveFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    public double getPointsCost() {
        double result = 0.0;
        for (SubscribeClassInfoData tempData : tempDataMap.values()) {
            // Only session types that ContractInfoSingleton says are charged in points count
            // toward the total.
            if (ContractInfoSingleton.getSingleton().isCalculatePointsBySessionType(tempData.getSessionType())) {
                result += tempData.getUsePoints();
            }
        }
        // Rounds half up to two decimals to drop floating-point noise; for example 0.1 + 0.2 sums
        // to 0.30000000000000004 and comes back as 0.3.
        BigDecimal b = new BigDecimal(result);
        return b.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private void startSubscribeLobbyDialogFragment(SubscribeClassInfoViewData data,boolean isSelected, int adapterIndex, int sessionIndex) {
        SubscribeLobbyDialogFragment dialogFragment = new SubscribeLobbyDialogFragment();
        dialogFragment.setData(data,isSelected, new SubscribeLobbyDialogFragment.Listener() {
            @Override
            public void onClick(SubscribeClassInfoViewData data) {
                // Flips the check icon of the session at sessionIndex in the nested adapter for
                // row adapterIndex.
                adapters.get(adapterIndex).changeCheckIconStatus(sessionIndex);
            }
        });
        // The dialog goes through the parent's child fragment manager and is added to the back
        // stack, so Back closes it.
        dialogFragment.show(mainFragment.getChildFragmentManager().beginTransaction()
                .addToBackStack(null), dialogFragment.getClass().getSimpleName());
    }
}
