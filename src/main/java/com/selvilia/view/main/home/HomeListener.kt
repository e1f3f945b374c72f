/*
 * Lets home components react when the home page pauses or pull-refreshes.
 */
package com.selvilia.view.main.home

interface HomeListener {
    fun onPause()
}
