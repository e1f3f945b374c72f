package com.selvilia.mvp;

/**
 * presenter 的基类
 */
public class BasePresenter {
}
