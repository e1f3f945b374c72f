/*
 * Presenter contract the view's polling loop calls on each refresh tick.
 */
package com.selvilia.view.main.fastEnter

interface IFastEnterSessionRoomPresenter{
    fun startRefresh()
}
