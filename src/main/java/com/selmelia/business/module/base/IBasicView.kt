/*
 * Contract a view implements so shared logic can show or dismiss a loading dialog, with or without
 * cancellation, and report errors either generically or by Entry.Status.
 */
package com.selmelia.business.module.base

import com.ralbevo.androidcore.apisdk.http.Entry

interface IBasicView {
    /**
     * 显示不可取消的加载框
     */
    fun showLoadingDialog()

    /**
     * 显示加载框
     * @param isCanCancel 是否可以取消
     */
    fun showLoadingDialog(isCanCancel: Boolean)

    /**
     * 取消加载框
     */
    fun dismissLoadingDialog()

    /**
     * 通用错误文案
     */
    fun showDefaultError()

    /***
     * 根据errorCode展示相应文字
     */
    fun showErrorCode(status: Entry.Status)
}
