/*
 * Contract ChestPresenterImpl drives: loading is toggled around each request, then either onError
 * or notifyDataSetChanged follows.
 */
package com.selvilia.view.main.home.chest

import com.ralbevo.androidcore.apisdk.http.Entry
import com.selvilia.dataBean.home.freeresources.FreeResourcesData

interface IChestView {
    fun showLoading()

    fun hideLoading()

    fun onError(status: Entry.Status?)

    fun notifyDataSetChanged(freeCourse: FreeResourcesData)
}
