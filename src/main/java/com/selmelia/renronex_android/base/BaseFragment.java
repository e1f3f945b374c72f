/*
 * A fragment base built on DialogFragment, so subclasses can be shown as dialogs or embedded in a
 * layout. Each lifecycle callback logs through TraceLog, and onResume and onPause bracket Umeng
 * page tracking with the subclass's simple name. It also offers helpers on the child fragment
 * manager; each commits at once and records a back stack entry.
 */
package com.selmelia.renronex_android.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.ralbevo.androidcore.utils.TraceLog;

public class BaseFragment extends DialogFragment {

    final String TAG = this.getClass().getSimpleName();
    protected com.selmelia.renronex_android.base.BaseAppCompatActivity baseAppCompatActivity;
    /**
     * Same value as TAG; used as the page name reported to Umeng.
     */
    private String className 			= this.getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TraceLog.w(TAG, "onCreate:" + this.getClass().getName());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TraceLog.w(TAG, "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TraceLog.w(TAG, "onViewCreated");

        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        TraceLog.w(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);


    }

    /**
     * Returns null when the fragment is detached or hosted by an activity that is not a
     * BaseAppCompatActivity, so callers must check before use.
     */
    public BaseAppCompatActivity getBaseAppCompatActivity() {
        Activity act = this.getActivity();
        act = act instanceof BaseAppCompatActivity ? (BaseAppCompatActivity) act : null;
        return (BaseAppCompatActivity)act;
    }

    @Override
    public void onStart() {
        TraceLog.w(TAG, "onStart:" + this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        TraceLog.w(TAG, "onStop:" + this.getClass().getName());
        super.onStop();
    }

    @Override
    public void onDestroy() {
        TraceLog.w(TAG, "onDestroy:" + this.getClass().getName());
        super.onDestroy();
    }

    @Override
    public void onResume() {
        TraceLog.w(TAG, "onResume:" + this.getClass().getName());
        super.onResume();
        // Paired with onPageEnd in onPause under the same class name.
        MobclickAgent.onPageStart(className);
    }

    @Override
    public void onPause() {
        TraceLog.w(TAG, "onPause:" + this.getClass().getName());
        super.onPause();
        MobclickAgent.onPageEnd(className);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        TraceLog.i();
    }

    /**
     * replace fragment
     */
    public void replaceChildFragment(int resId, Fragment fragment) {
        // commit() throws IllegalStateException if called after the host has saved its state. The
        // back stack entry lets popBackStack on the child manager restore the replaced fragment.
        getChildFragmentManager().beginTransaction().addToBackStack(null).replace(resId, fragment).commit();
    }

    /**
     * add fragment
     */
    public void addChildFragment(int resId, Fragment fragment) {
        // Stacks on top of any fragment already in the container. The back stack entry lets a pop
        // remove it again.
        getChildFragmentManager().beginTransaction().addToBackStack(null).add(resId, fragment).commit();
    }

    /**
     * remove fragment
     */
    public void removeChildFragment(Fragment fragment) {
        // Because this is recorded on the back stack, popping it re-adds the removed fragment.
        getChildFragmentManager().beginTransaction().addToBackStack(null).remove(fragment).commit();
    }

}
