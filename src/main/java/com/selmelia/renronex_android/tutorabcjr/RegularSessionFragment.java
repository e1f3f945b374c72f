/*
 * Shows the regular-session list. The caller injects grouped class data, two index lists and a
 * total slot count through setters before the view is created. setSelfDeclareView hands all of
 * these to a new RegularSessionAdapter, has it restructure the data, and attaches it to the
 * RecyclerView. getReserveList then reads the reservations that are collected in the adapter.
 */
package com.selmelia.renronex_android.tutorabcjr;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.tutorabcjr.adapter.RegularSessionAdapter;
import com.selmelia.renronex_android.tutorabcjr.base.BaseJrFragment;
import com.obleno.common.data.SubscribeClassInfoData;

import java.util.ArrayList;
import java.util.List;

public class RegularSessionFragment extends BaseJrFragment {
    private RecyclerView regularSession;
    private RegularSessionAdapter adapter;
    /**
     * Defaults are empty so that view creation works even if no setter was called.
     */
    private ArrayList<List<SubscribeClassInfoData>> nodes = new ArrayList<>();
    private List<Integer> SessionNodeIndex = new ArrayList<>();
    private List<Integer> SessionNodeIndexDay = new ArrayList<>();
    private int totalSize = 0;

    public RegularSessionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reserve_information_page, container, false);
        setSelfDeclareView(view);
        return view;
    }

    @Override
    public void setSelfDeclareView(View view) {
        regularSession = (RecyclerView) view.findViewById(R.id.item_session_information);
        adapter = new RegularSessionAdapter();
        adapter.setSessionNodeIndex(this.SessionNodeIndex);
        adapter.setSessionNodeIndexDay(this.SessionNodeIndexDay);
        adapter.setNodes(this.nodes);
        // Assumes the parent fragment is a ReserveFragment; any other parent throws
        // ClassCastException.
        adapter.setParentFragment((ReserveFragment)getParentFragment());
        adapter.setTimeLineListSize(this.totalSize);
        // Runs only after every input has been handed to the adapter.
        adapter.reformingDataStructures();
        defineRecycleViewAttribute(getActivity(), regularSession, adapter, false, 1, false);
    }

    /**
     * The setters only replace fields; the adapter keeps the references it received at view
     * creation, so they must be called before the view is built.
     */
    public void setNodes(ArrayList<List<SubscribeClassInfoData>> nodes) {
        this.nodes = nodes;
    }

    public void setSessionNodeIndex(List<Integer> sessionNodeIndex) {
        this.SessionNodeIndex =  sessionNodeIndex;
    }

    public void setSessionNodeIndexDay(List<Integer> sessionNodeIndexDay) {
        this.SessionNodeIndexDay =  sessionNodeIndexDay;
    }

    public void setTimeLineListSize(Integer totalSize) {
        this.totalSize =  totalSize;
    }

    public List<SubscribeClassInfoData> getReserveList() {
        // Copies the adapter's reserve map values into a new list in the map's iteration order;
        // the view must already exist, since the adapter is created there.
        List<SubscribeClassInfoData> list = new ArrayList<>(adapter.getReserveMap().values());
        return list;
    }
}
