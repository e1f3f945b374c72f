/*
 * Single entry point a view calls to request the full chest data.
 */
package com.selvilia.view.main.home.chest

interface IChestPresenter {
    fun getChestMoreData()
}
