/*
 * Receives a reservation outcome: a response body, an error status, or neither.
 */
package com.selvilia.view.main.home.recommend

import com.ralbevo.androidcore.apisdk.http.Entry
import com.selvilia.dataBean.home.recommend.ReserveRecommendResult

interface IRecommendView {
    fun onReserve(datas: ReserveRecommendResult?, status: Entry.Status?)
}
