/*
 * Waits for two lifecycle signals: onActivityCreated sets isViewInitiated and setUserVisibleHint
 * sets isVisibleToUser, and each then calls prepareFetchData. Whichever signal arrives second
 * starts the load, in either order. isDataInitiated blocks repeat loads unless forceUpdate is
 * true.
 */
package com.selvilia.mvp

import android.os.Bundle

/**
 * Fragment that calls [fetchData] only once it is both visible and its view is created.
 */
abstract class LazyLoadFragment : BaseMVPFragment(){

    protected var isVisibleToUser = false
    protected var isViewInitiated = false
    protected var isDataInitiated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isViewInitiated = true
        prepareFetchData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        prepareFetchData()
    }

    abstract fun fetchData()

    fun prepareFetchData(): Boolean {
        return prepareFetchData(false)
    }

    fun prepareFetchData(forceUpdate: Boolean): Boolean {
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            fetchData()
            // The flag is set only after fetchData returns, so if fetchData throws, the flag stays
            // false and a later call tries again.
            isDataInitiated = true
            return true
        }
        return false
    }

}
