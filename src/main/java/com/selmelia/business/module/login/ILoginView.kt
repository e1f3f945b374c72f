/*
 * Login screen contract; after login, supportBrandIds decides between first-step success and a
 * wrong-brand result.
 */
package com.selmelia.business.module.login

import com.selmelia.business.module.base.IBasicView
import com.ralbevo.androidcore.apisdk.http.Entry

interface ILoginView : IBasicView {
    val supportBrandIds: MutableList<Int>
    fun onLoginSuccessFirstStep()

    fun onLoginFailed(status: Entry.Status)

    fun onLoginWrongBrandId(brandId: Int)

    fun onLoginFinishSuccess()
}
