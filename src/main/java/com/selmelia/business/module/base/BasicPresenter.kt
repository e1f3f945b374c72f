package com.selmelia.business.module.base

/**
 * presenter 的基类，接收 model 的成功与失败回调
 */
abstract class BasicPresenter : IModelCallBack
