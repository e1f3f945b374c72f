/*
 * Shows groups of class entries in a RecyclerView through SpecialSessionAdapter. The parent
 * fragment supplies the groups and an index list through the setters, and the adapter receives
 * them when the view is created. The parent later reads the entries the adapter has collected
 * through getTakePointsDataList.
 */
package com.selmelia.renronex_android.tutorabcjr;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.tutorabcjr.adapter.SpecialSessionAdapter;
import com.selmelia.renronex_android.tutorabcjr.base.BaseJrFragment;
import com.obleno.common.data.SubscribeClassInfoData;

import java.util.ArrayList;
import java.util.List;

public class SpecialSessionFragment extends BaseJrFragment{
    private List<SubscribeClassInfoData> takePointsDataList;

    private ArrayList<List<SubscribeClassInfoData>> nodes = new ArrayList<>();
    private List<Integer> SessionNodeIndex = new ArrayList<>();

    private RecyclerView specialSession;
    private SpecialSessionAdapter specialSessionAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reserve_information_page, container, false);
        setSelfDeclareView(view);
        return view;
    }

    /**
     * The adapter gets the nodes and SessionNodeIndex references held at this moment, so the
     * setters must run before onCreateView to reach the adapter; the parent fragment must be a
     * ReserveFragment, or the cast throws.
     */
    @Override
    public void setSelfDeclareView(View view) {
        specialSession = (RecyclerView) view.findViewById(R.id.item_session_information);
        specialSessionAdapter = new SpecialSessionAdapter();
        specialSessionAdapter.setNodes(nodes);
        specialSessionAdapter.setParentFragment((ReserveFragment)getParentFragment());
        specialSessionAdapter.setSessionNodeIndex(SessionNodeIndex);
        defineRecycleViewAttribute(getActivity(), specialSession,specialSessionAdapter,true,1,false);
    }

    public void setNodes(ArrayList<List<SubscribeClassInfoData>> nodes) {
        this.nodes = nodes;
    }

    public void setSessionNodeIndex(List<Integer> sessionNodeIndex) {
        SessionNodeIndex = sessionNodeIndex;
    }

    public SpecialSessionAdapter getSpecialSessionAdapter() {
        return specialSessionAdapter;
    }

    /**
     * Builds a fresh list from the values of the adapter's data map on each call, so callers get a
     * snapshot; before the view exists, or when the map is null, it returns an empty list.
     */
    public List<SubscribeClassInfoData> getTakePointsDataList() {
        if(getSpecialSessionAdapter() != null && getSpecialSessionAdapter().getDataMap() != null && getSpecialSessionAdapter().getDataMap().values() != null){
            takePointsDataList  = new ArrayList<>(getSpecialSessionAdapter().getDataMap().values());
        }else {
            takePointsDataList =new ArrayList<>();
        }

        return takePointsDataList;
    }
}
