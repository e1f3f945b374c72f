/*
 * Shows the available session types as a horizontal, scrollable row of tabs and passes a tapped
 * tab's session type on to a registered TabListener. When the view is created, the type list is
 * loaded, all math types are merged into one tab, and the adapter is built with this fragment as
 * its selection callback. A tap travels from the adapter to onTabSelect and then to the
 * TabListener. Methods that reach the adapter only work after onCreateView has run, because the
 * adapter is created there.
 */
package com.selmelia.renronex_android.tutorabcjr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.reservation.viewdata.SubscribeClassSessionTypeViewData;
import com.selmelia.renronex_android.tutorabcjr.adapter.TabReserveAdapter;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;
import java.util.List;

public class ReserveTabFragment extends Fragment implements TabReserveAdapter.onTabsSelected {
    private TabListener listener;
    private List<SubscribeClassSessionTypeViewData> sessionTypeList;
    private RecyclerView recyclerViewTab;
    private TabReserveAdapter reserveAdapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Requires onCreateView to have run first; reserveAdapter is null until declareSelfView
     * creates it.
     */
    public void setUsageFragment(Fragment usageFragment){
        reserveAdapter.setUsageFragment(usageFragment);
    }

    public void setTabListener(TabListener listener){
        this.listener = listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reserve_tab, container, false);
        declareSelfView(view);

        return view;
    }

    private void declareSelfView(View view) {
        TraceLog.i();
        // The raw list may be null or empty; transferMathList turns either into an empty list, so
        // sessionTypeList is never null and the loop below simply does not run.
        List<SubscribeClassSessionTypeViewData> sessionList = RenroNexUtils.getAvailableSessionTypeViewDataList(getActivity());
        sessionTypeList = transferMathList(sessionList);

        recyclerViewTab = (RecyclerView) view.findViewById(R.id.tab_reserve);

        reserveAdapter = new TabReserveAdapter();
        reserveAdapter.setTabList(sessionTypeList);
        reserveAdapter.setTabSelectListener(this);
        recyclerViewTab.setItemAnimator(new DefaultItemAnimator());
        recyclerViewTab.setHasFixedSize(false);
        linearLayoutManager =new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        recyclerViewTab.setLayoutManager(linearLayoutManager);
        recyclerViewTab.setAdapter(reserveAdapter);

        // Brings the first tab whose session type is 99 into view; if none matches, the row stays
        // at its start.
        for (int i = 0; i < sessionTypeList.size(); i++) {
            if(99 == sessionTypeList.get(i).getSessionType()){
                recyclerViewTab.scrollToPosition(i);
                break;
            }
        }
    }

    /**
     * Keeps non-math entries in their order and keeps only the first math entry, renamed to the
     * single math label; later math entries are dropped. Example: [A, M1, B, M2] becomes [A, M1
     * renamed, B]. The renamed object comes from the input list, so its name is changed in place.
     */
    private List<SubscribeClassSessionTypeViewData> transferMathList(List<SubscribeClassSessionTypeViewData> sessionList) {
        if(sessionList == null || sessionList.size() == 0){
            TraceLog.w("size is 0");
            sessionList = new ArrayList<>();
        }else {
            TraceLog.i("size:"+sessionList.size());
            boolean isMath = false;
            List<SubscribeClassSessionTypeViewData> sessionTypeList = new ArrayList<>();
            for (SubscribeClassSessionTypeViewData subscribeClassSessionTypeViewData : sessionList ) {
                if(RenroNexUtils.isMathType(subscribeClassSessionTypeViewData.getSessionType())){
                    if(isMath == false){
                        isMath = true;
                        subscribeClassSessionTypeViewData.setSessionTypeName(getString(R.string.session_type_one_math));
                        sessionTypeList.add(subscribeClassSessionTypeViewData);
                        continue;
                    }else{
                        TraceLog.i();
                        continue;
                    }
                }else{
                    sessionTypeList.add(subscribeClassSessionTypeViewData);
                }
            }
            sessionList = sessionTypeList;
        }

        return sessionList;
    }

    /**
     * Called by the adapter when a tab is tapped; setTabListener must have been called before
     * this, since listener is used without a null check.
     */
    @Override
    public void onTabSelect(int SessionType) {
        TraceLog.i(String.valueOf(SessionType));
        listener.onTabsSelected(SessionType);
    }

    /**
     * Like setUsageFragment, this works only after onCreateView has created the adapter.
     */
    public void setTabItemClickable(boolean isClickable){
        reserveAdapter.setTabItemClickable(isClickable);
    }

    public interface TabListener{
        void onTabsSelected(int SessionType);
    }
}
