/*
 * Delivers a request's body through onOk, or its status through fail.
 */
package com.selvilia.view.personal.learn

import com.ralbevo.androidcore.apisdk.http.Entry

interface GetDataCallBack {
    fun onOk(data: Any)
    fun fail(status: Entry.Status)
}
