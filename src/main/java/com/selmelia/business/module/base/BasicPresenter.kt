package com.selmelia.business.module.base

import android.os.Handler
import android.os.Looper

/**
 * presenter 的基类，接收 model 的成功与失败回调
 */
abstract class BasicPresenter : IModelCallBack {

    /** Runs [block] on the main thread (the presenters' background work reports to the view with it). */
    fun updateInMainThread(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post { block() }
    }
}
