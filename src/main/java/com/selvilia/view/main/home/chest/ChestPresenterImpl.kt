/*
 * Loads the full free-resource data for an IChestView. It shows loading, then enqueues the call
 * from RetFressResource's getChestMoreData. Loading is hidden on either outcome before the error
 * status or the response data is passed on. iChestView is a nullable var, and the callbacks read
 * it when they run, after the request finishes.
 */
package com.selvilia.view.main.home.chest

import com.ralbevo.androidcore.apisdk.http.Entry
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitCallBack
import com.ralbevo.androidcore.apisdk.net.retrofit.RetrofitManager
import com.selvilia.dataAccess.home.RetFressResource
import com.selvilia.dataBean.home.freeresources.FreeResourcesAll
import retrofit2.Call
import retrofit2.Response

class ChestPresenterImpl(var iChestView: IChestView?) : IChestPresenter {

    override fun getChestMoreData() {
        iChestView?.showLoading()
        val retrofitCall = RetrofitManager.getInstance().getPackageCall(RetrofitManager.getInstance().getGreenDayService(RetFressResource::class.java).getChestMoreData())
        retrofitCall.enqueue(object : RetrofitCallBack<FreeResourcesAll>() {

            override fun onTaskError(call: Call<FreeResourcesAll>?, status: Entry.Status?) {
                iChestView?.hideLoading()
                iChestView?.onError(status)
            }

            override fun onTaskDone(call: Call<FreeResourcesAll>?, response: Response<FreeResourcesAll>) {
                iChestView?.hideLoading()
                val freeAll = response.body()
                // The callback arrives later; if the view was cleared to null meanwhile, the data
                // is dropped.
                if (iChestView != null) {
                    iChestView?.notifyDataSetChanged(freeAll!!.data)
                }
            }

        })
    }
}
