/*
 * Contract for home sections that refresh data and stop when paused.
 */
package com.selvilia.view.main.home.lessons

interface IHomeLessonsView {

    /**
     * 刷新页面
     */
    fun onRefresh()

    /**
     * 页面暂停
     */
    fun onStopRefresh()
}
