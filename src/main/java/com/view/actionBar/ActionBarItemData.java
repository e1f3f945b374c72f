package com.view.actionBar;

import android.support.v4.app.Fragment;

/**
 * 下方动作条的一个分页：名称、图示与对应的 Fragment
 */
public class ActionBarItemData {

    private String name;
    private int resId;
    private Fragment fragment;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
