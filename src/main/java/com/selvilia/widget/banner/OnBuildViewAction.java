/*
 * Page callbacks: the adapters call init, then bind, with each view, step and page.
 */
package com.selvilia.widget.banner;

import android.view.View;

public interface OnBuildViewAction {
    public void onInitView(View pagerview, int step, int position);
    public void onBindData(View pagerview, int step, int position);
}
