package com.selmelia.renronex_android;

import android.os.Bundle;

import com.selmelia.renronex_android.base.BaseAppCompatActivity;
import com.selmelia.renronex_android.webview.CustomWebView;
import com.ralbevo.androidcore.utils.TraceLog;

/**
 * 以 App 内网页开启 intent 里 extra.url 的网址；子类可覆写 getUrl 组出自己的网址
 */
public class WebviewActivity extends BaseAppCompatActivity {

    public static final String EXTRA_URL = "extra.url";
    protected CustomWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = (CustomWebView) findViewById(R.id.webview);
        showProgress();
        webView.setProcessChangeListener(new CustomWebView.ProcessChangeListener() {
            @Override
            public void onChange(int prcent) {
                if (prcent >= 90) {
                    dismissProgress();
                }
            }
        });
        String url = getUrl();
        TraceLog.i(url);
        webView.loadUrl(url);
    }

    protected String getUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
