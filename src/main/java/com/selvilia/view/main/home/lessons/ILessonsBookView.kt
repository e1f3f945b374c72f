/*
 * Presenter callbacks to a lessons view: response body, error status, or thrown failure.
 */
package com.selvilia.view.main.home.lessons

import com.ralbevo.androidcore.apisdk.http.Entry

interface ILessonsBookView {

    /**
     * 请求成功
     */
    fun onUpdateUI(any: Any)

    /**
     * 请求失败
     */
    fun onError(status: Entry.Status?)

    /**
     * 失败
     */
    fun onFailed(throwable: Throwable?)
}
