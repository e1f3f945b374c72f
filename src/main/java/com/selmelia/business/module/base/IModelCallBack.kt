/*
 * Two-outcome result contract: onSuccessful carries no data, and onFail carries an Entry.Status.
 */
package com.selmelia.business.module.base

import com.ralbevo.androidcore.apisdk.http.Entry

interface IModelCallBack {
    /**
     * 成功的回调
     */
    fun onSuccessful()

    /**
     * 失败的回调
     */
    fun onFail(status: Entry.Status)
}
