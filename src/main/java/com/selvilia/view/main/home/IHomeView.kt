/*
 * Callbacks the home presenter drives: a reload trigger, delivered page data and a failure status.
 */
package com.selvilia.view.main.home

import com.ralbevo.androidcore.apisdk.http.Entry
import com.selvilia.dataBean.home.MainPageInfoData
import com.selvilia.mvp.IBaseMVPView

interface IHomeView : IBaseMVPView {
    fun onError(status: Entry.Status)
    fun onRefreshHome()
    fun onRefreshUI(data: MainPageInfoData.DataBean?)
}
