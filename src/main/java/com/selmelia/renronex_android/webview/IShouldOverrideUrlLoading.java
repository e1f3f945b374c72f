package com.selmelia.renronex_android.webview;

import android.webkit.WebView;

/**
 * When set on WebViewClient, its return value replaces the default handling for every URL.
 */
public interface IShouldOverrideUrlLoading {

    /**
     * 與Override shouldOverrideUrlLoading 相同意思 ，
     * Give the host application a chance to take over the control when a new url is about to be loaded in the current WebView.
     * @param view The WebView that is initiating the callback.
     * @param url The url to be loaded.
     * @return true to cancel the current load, otherwise return false.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url);
}
