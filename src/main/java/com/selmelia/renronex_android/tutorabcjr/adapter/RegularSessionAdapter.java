/*
 * Groups selected session nodes into one list row per day and tracks which of them are currently
 * reserved. The caller sets nodes, session node indices, the day-index list, the timeline size and
 * the parent fragment, then calls reformingDataStructures before the list is bound. Each row shows
 * the day's date and a nested SimpleSessionInfoAdapter of that day's sessions. Toggles from those
 * inner adapters come back through onSelected, which edits tempReserveMap and pushes the
 * reservation count and point cost to the fragment's bar.
 */
package com.selmelia.renronex_android.tutorabcjr.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.reservation.ContractInfoSingleton;
import com.selmelia.renronex_android.tutorabcjr.ReserveFragment;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.obleno.common.data.SubscribeClassInfoData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class RegularSessionAdapter  extends RecyclerView.Adapter<RegularSessionAdapter.SpecialSessionView> implements SimpleSessionInfoAdapter.OnSelected{
    /**
     * Each entry is a list whose first element is the session data; values in sessionNodeIndex are
     * indices into this list.
     */
    private ArrayList<List<SubscribeClassInfoData>> nodes=new ArrayList<>();
    /**
     * Only its count of distinct values is used, as the row count in getItemCount.
     */
    private List<Integer> sessionNodeIndexDay=new ArrayList<>();
    private List<Integer> sessionNodeIndex=new ArrayList<>();
    /**
     * Filled by reformingDataStructures: the first node index of each day, one per row.
     */
    private List<Integer> differentDateList=new ArrayList<>();
    /**
     * Per row, how many node indices fall on that row's day.
     */
    private List<Integer> sameDayDiffSessionSizeList=new ArrayList<>();
    /**
     * Per row, the node indices belonging to that day, handed to the row's inner adapter.
     */
    private ArrayList<List<Integer>> sameDayDiffSessionList=new ArrayList<>();
    private int totalSize=0;
    private Context mContext;
    /**
     * Used both as the first-element index into each nodes entry and as the insertion index for
     * the first date.
     */
    private final int DEFAULT_VALUE=0;
    private final int DEFAULT_VALUE_TIMELINESIZE=24;
    private ReserveFragment mainFragment;

    /**
     * Maps node index to its session data; starts holding every node in sessionNodeIndex, so all
     * sessions begin reserved.
     */
    private Map<Integer, SubscribeClassInfoData> tempReserveMap =new HashMap<>();
    /**
     * Caches one inner adapter per row so rebinding a recycled holder reuses the row's selection
     * state instead of rebuilding it.
     */
    private List<SimpleSessionInfoAdapter> adapters=new ArrayList<>();



    public  void setParentFragment(ReserveFragment parentFragment){
        mainFragment=parentFragment;
    }

    public class SpecialSessionView extends RecyclerView.ViewHolder {
        private TextView textViewDate;
        private TextView textViewRemind;
        private RecyclerView sessionInfoView;
        private View viewBottomSeparator;
        private SimpleSessionInfoAdapter simpleSessionAdapter;

        public SpecialSessionView(View itemView) {
            super(itemView);
            textViewDate=(TextView)itemView.findViewById(R.id.textViewDate);
            textViewRemind=(TextView)itemView.findViewById(R.id.textViewRemind);
            sessionInfoView=(RecyclerView)itemView.findViewById(R.id.recyclerViewDetailSession);
            sessionInfoView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

            // Checked once per holder at creation: with at most one day group the bottom separator
            // is hidden.
            if(sameDayDiffSessionSizeList.size()<=1){
                viewBottomSeparator=(View)itemView.findViewById(R.id.viewBottomSeparator);
                viewBottomSeparator.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public SpecialSessionView onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_regular_session, parent, false);
        // Stored here because the holder's layout manager and the date formatting in
        // onBindViewHolder both read mContext.
        mContext=parent.getContext();
        return new SpecialSessionView(itemView);
    }

    @Override
    public void onBindViewHolder(SpecialSessionView holder, final int position) {

        // Rows beyond the computed day groups are left unbound, since getItemCount comes from a
        // different list.
        if(position<differentDateList.size()){
            long StartTime = nodes.get(differentDateList.get(position)).get(DEFAULT_VALUE).getStartTime();
            String startDate = CalendarUtils.getyyyyMdwstr(mContext, StartTime);
            holder.textViewDate.setText(startDate);

            // When the contract is not a power session, the reminder's visibility is left as
            // inflated.
            if(ContractInfoSingleton.getSingleton().isPowerSession()) {
                int sessionType = nodes.get(differentDateList.get(position)).get(DEFAULT_VALUE).getSessionType();
                //if are power session
                if (sessionType == 2 || sessionType == 3 || sessionType == 4 || sessionType == 6){
                    holder.textViewRemind.setVisibility(View.VISIBLE);
                }else{//if not
                    holder.textViewRemind.setVisibility(View.INVISIBLE);
                }
            }

            // The null slots come from reformingDataStructures, so it must run before binding or
            // this lookup fails.
            if(adapters.get(position)==null){
                holder.simpleSessionAdapter=new SimpleSessionInfoAdapter();
                holder.simpleSessionAdapter.setCount(sameDayDiffSessionSizeList.get(position));
                holder.simpleSessionAdapter.initClickableStatus();
                holder.simpleSessionAdapter.setNodes(nodes);
                holder.simpleSessionAdapter.setSameDayDiffSessionList(sameDayDiffSessionList.get(position));
                holder.simpleSessionAdapter.setOnSelectedListener(this);
                holder.sessionInfoView.setAdapter(holder.simpleSessionAdapter);
                adapters.set(position,holder.simpleSessionAdapter);
            }else{
                holder.sessionInfoView.setAdapter(adapters.get(position));
            }

        }
    }

    @Override
    public int getItemCount() {
        // Counts distinct day indices, e.g. [0, 0, 1] gives 2 rows.
        HashSet<Integer> hs = new HashSet<Integer>(sessionNodeIndexDay);
        return hs.size();
    }

    @Override
    public void onSelected(boolean isAdd, int nodeKey) {

        Integer nodeValue=nodeKey;
        if(isAdd) {
            // Stores the first element of the node's list as its session data.
            tempReserveMap.put(nodeValue, nodes.get(nodeValue).get(DEFAULT_VALUE));
        }
        else if (!isAdd && tempReserveMap.containsKey(nodeValue)) {
            tempReserveMap.remove(nodeValue);
        }
        // Recomputed after every toggle so the bar always matches the map.
        mainFragment.changeBarInformation(tempReserveMap.size(), getPointsCost());
    }

    public void  setSessionNodeIndex(List<Integer> nodeIndex){
        sessionNodeIndex=nodeIndex;
    }
    public void setNodes(ArrayList<List<SubscribeClassInfoData>> sessionNodes){
        nodes=sessionNodes;
    }
    public void setSessionNodeIndexDay(List<Integer> nodeIndexDay){
        sessionNodeIndexDay=nodeIndexDay;
    }
    public void setTimeLineListSize(int timeLineSize){
        totalSize=timeLineSize;
    }

    /**
     * Falls back to 24 slots per day when no size was set, which also keeps the divisions below
     * from dividing by zero.
     */
    private int getTimeLineListSize(int timeLineListSize){
        if(timeLineListSize==0){
            return DEFAULT_VALUE_TIMELINESIZE;
        }else
            return timeLineListSize;
    }

    /**
     * Derives the per-day lists from sessionNodeIndex; a node's day is its index divided by the
     * slots per day. Example with 24 slots and indices [3, 5, 30, 50]: day values 0, 0, 1, 2 give
     * differentDateList [3, 30, 50], sizes [2, 1, 1] and groups [[3, 5], [30], [50]].
     */
    public void reformingDataStructures(){

        int timeLineNum=getTimeLineListSize(totalSize);
        int index=0;
        int temp=0;
        for(int i=0;i<sessionNodeIndex.size();i++){
            if(i==0){
                differentDateList.add(DEFAULT_VALUE,sessionNodeIndex.get(DEFAULT_VALUE));
                temp=sessionNodeIndex.get(DEFAULT_VALUE)/timeLineNum;
            }else if(temp!=(sessionNodeIndex.get(i)/timeLineNum)){
                index+=1;
                differentDateList.add(index,sessionNodeIndex.get(i));
                temp=sessionNodeIndex.get(i)/timeLineNum;
            }
        }

        int size=0;
        for(int i=0;i<differentDateList.size();i++){
            int value=differentDateList.get(i)/timeLineNum;
            // Counts every index with the same day value, not just the adjacent run.
            for(int j=0;j<sessionNodeIndex.size();j++){
                if(value==sessionNodeIndex.get(j)/timeLineNum){
                    size+=1;
                }
            }
            sameDayDiffSessionSizeList.add(i,size);
            size=0;
        }

        for(int i=0;i<sameDayDiffSessionSizeList.size();i++){
            sameDayDiffSessionList.add(i,new ArrayList<Integer>());
        }
        index=0;
        // Slices sessionNodeIndex in order by the counts; the bound check stops the slicing from
        // reading past the end.
        for(int i=0;i<sameDayDiffSessionSizeList.size();i++){
            for (int j=0;j<sameDayDiffSessionSizeList.get(i);j++){
                if(index<sessionNodeIndex.size()){
                    sameDayDiffSessionList.get(i).add(j,sessionNodeIndex.get(index));
                    index+=1;
                }
            }
        }
        // Marks every session as reserved before the fragment's bar is first updated.
        for (Integer NodeKey : sessionNodeIndex) {
            tempReserveMap.put(NodeKey, nodes.get(NodeKey).get(DEFAULT_VALUE));
        }

        mainFragment.changeBarInformation(tempReserveMap.size(), getPointsCost());

        // One slot per node index, which is at least the number of day rows.
        for(int i=0;i<sessionNodeIndex.size();i++){
            adapters.add(i,null);
        }
    }

    /**
     * Returns the live map, so callers see later toggles.
     */
    public Map<Integer, SubscribeClassInfoData> getReserveMap() {
        return tempReserveMap;
    }


    /**
     * Sums usePoints only for sessions whose type the contract charges by points, e.g. 2.5 + 1.25
     * gives 3.75.
     */
    public double getPointsCost(){
        double result = 0;
        for(SubscribeClassInfoData tempData : tempReserveMap.values()){
            if(ContractInfoSingleton.getSingleton().isCalculatePointsBySessionType(tempData.getSessionType())){
                result+=tempData.getUsePoints();
            }
        }

        // Rounds the sum to two decimal places, half-up, e.g. 3.756 becomes 3.76.
        BigDecimal b = new BigDecimal(result);
        return b.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
