/*
 * Declares the lifecycle and back-click hooks every presenter must implement.
 */
package com.selvilia.mvp;

public interface BasePresenterInterface {
    void onDestroy();

    void onBackClick();

    void onResume();

    void onStart();
}
