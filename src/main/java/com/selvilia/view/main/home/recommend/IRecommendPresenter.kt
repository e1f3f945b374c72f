/*
 * Contract for starting a reservation of a recommended lobby session.
 */
package com.selvilia.view.main.home.recommend

import com.selvilia.dataBean.home.RecommendLobbySession

interface IRecommendPresenter {
    fun submitReserve(session: RecommendLobbySession)
}
