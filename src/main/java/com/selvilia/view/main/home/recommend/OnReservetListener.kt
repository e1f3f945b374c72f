/*
 * Callback invoked when the user asks to reserve a recommended session.
 */
package com.selvilia.view.main.home.recommend

import com.selvilia.dataBean.home.RecommendLobbySession

interface OnReservetListener {
    fun onClick(session: RecommendLobbySession)
}
