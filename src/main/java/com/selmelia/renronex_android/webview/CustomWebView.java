package com.selmelia.renronex_android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * App 内的网页：开启 JavaScript 与 DOM storage，上方显示载入进度，网址交给 IShouldOverrideUrlLoading 决定是否拦截
 */
public class CustomWebView extends WebView {

    private final WebViewClient webViewClient;
    private final CustomWebViewProgress progressBar;
    private final String defaultUserAgent;
    private ProcessChangeListener processChangeListener;

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        defaultUserAgent = settings.getUserAgentString();

        webViewClient = new WebViewClient(context);
        setWebViewClient(webViewClient);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                if (processChangeListener != null) {
                    processChangeListener.onChange(newProgress);
                }
            }
        });

        progressBar = new CustomWebViewProgress(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
    }

    public void setProcessChangeListener(ProcessChangeListener processChangeListener) {
        this.processChangeListener = processChangeListener;
    }

    public void setOverideUrlLoading(IShouldOverrideUrlLoading overrideUrlLoading) {
        webViewClient.setOverrideUrlLoading(overrideUrlLoading);
    }

    /**
     * 在系统的 User-Agent 后面加上 App 的资讯，网页据此判断在 App 内
     */
    public void setUserAgent(String appInfo) {
        getSettings().setUserAgentString(defaultUserAgent + " " + appInfo);
    }

    public void setCookies(String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
    }

    public void clearCookies() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    public interface ProcessChangeListener {
        void onChange(int prcent);
    }
}
