/*
 * Callbacks for token registration: success text, failure message, or request error status.
 */
package com.selmelia.getuilibrary.ipush

import com.ralbevo.androidcore.apisdk.http.Entry

interface IRegisterTokenResponseListener {
    fun onSuccess(result: String)
    fun onFailed(msg: String?)
    fun onError(status: Entry.Status?)
}
