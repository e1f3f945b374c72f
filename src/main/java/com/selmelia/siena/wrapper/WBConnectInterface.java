/*
 * Pair of callbacks reporting whether the course stream connection succeeded or failed.
 */
package com.selmelia.siena.wrapper;

/**
 * 课程流链接回调接口
 */
public interface WBConnectInterface {
    void onConnectSucceed();
    void onConnectError();
}
