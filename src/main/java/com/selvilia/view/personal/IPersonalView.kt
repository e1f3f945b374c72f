/*
 * View contract with one callback for when user info is loaded.
 */
package com.selvilia.view.personal

interface IPersonalView {
    fun onLoadUserInfo()
}
