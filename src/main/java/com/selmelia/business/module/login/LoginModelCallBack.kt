/*
 * Adds a final login-completion signal to the base model callback.
 */
package com.selmelia.business.module.login

import com.selmelia.business.module.base.IModelCallBack

interface LoginModelCallBack : IModelCallBack {
    fun onLoginFinishSuccess()
}
