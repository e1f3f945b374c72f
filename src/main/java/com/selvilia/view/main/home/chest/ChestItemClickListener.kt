/*
 * Tap callback that ChestFragment implements and hands to ChestAdapter.
 */
package com.selvilia.view.main.home.chest

import android.view.View

interface ChestItemClickListener {
    fun onChestItemClick(view: View, position: Int)
}
