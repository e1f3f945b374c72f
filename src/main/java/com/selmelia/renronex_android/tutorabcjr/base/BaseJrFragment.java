/*
 * Abstract fragment base that adds a hook for subclasses to bind their own views and a helper that
 * sets up a RecyclerView as a linear list.
 */
package com.selmelia.renronex_android.tutorabcjr.base;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selmelia.renronex_android.base.BaseFragment;

/**
 * 基底，負責Fragment共用的元件
 *
 */
public abstract class BaseJrFragment extends BaseFragment{


    /**
     * Implemented by subclasses to bind their own child views from the given root view.
     */
    public abstract void setSelfDeclareView(View view);

    /**
     * RecyclerView的初始化設定
     */
    public void defineRecycleViewAttribute(Activity activity, RecyclerView recyclerView, RecyclerView.Adapter adapter, boolean isFixedSize, int layoutOrientation, boolean isReverse) {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(isFixedSize);
        // layoutOrientation takes LinearLayoutManager's HORIZONTAL or VERTICAL value, and
        // isReverse lays items out starting from the end.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, layoutOrientation, isReverse));
        recyclerView.setAdapter(adapter);
    }



}
