/*
 * Lets the home view ask for its page data without knowing the network layer.
 */
package com.selvilia.view.main.home

interface IHomePresenter{
    fun getMainPageData()
}
