/*
 * Activity that shows one web page described by a WebViewData parcel read from the launching
 * intent under the key "WEBVIEW_KEY". onCreate runs in a fixed order: find the web view, wrap it
 * in a WebPresenterProxy, show a loading dialog, read the intent, set up the toolbar, attach the
 * progress and URL-override hooks, then load the URL and set its cookies. The loading dialog
 * closes once page progress reaches 90. Subclasses can override the layout, the URL, the
 * scroll-bar step and the special-cookie step.
 */
package com.selvilia.view.webview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.web.WebViewData;
import com.selmelia.renronex_android.webview.CustomWebView;
import com.selmelia.renronex_android.webview.IShouldOverrideUrlLoading;
import com.selmelia.renronex_android.webview.WebJumpProxy;
import com.ralbevo.androidcore.utils.TraceLog;
import com.selvilia.mvp.BaseMVPActivity;
import com.selvilia.widget.TopNavigationBar;

public class CommonWebViewActivity extends BaseMVPActivity {

    /**
     * Set in onCreate and set back to null in onDestroy.
     */
    protected CustomWebView common_webview;
    protected WebPresenterProxy webPresenterProxy;
    /**
     * Filled by parseIntentUrl and null when the intent lacks the extra; initToolBar then hides
     * the toolbar.
     */
    protected WebViewData mWebViewData;
    protected TopNavigationBar toolbar;


    /**
     * A subclass layout must still contain the ids common_webview and topbar_title, because
     * onCreate and initToolBar look them up.
     */
    protected int getLayoutId() {

        return R.layout.common_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        common_webview = (CustomWebView) findViewById(R.id.common_webview);
        // The proxy is built after the view is found because it keeps this reference for every
        // later cookie call.
        webPresenterProxy = new WebPresenterProxy(common_webview);
        showLoadingDialog(true);
        // parseIntentUrl has to run before initToolBar and loadUrl, since both read mWebViewData.
        parseIntentUrl();
        initToolBar();
        initOverLoading();

        onSetScrollBar();
        // Loading comes last so the override and progress listeners are already attached when the
        // first page starts.
        loadUrl();

    }

    protected void initToolBar() {

        toolbar = (TopNavigationBar) findViewById(R.id.topbar_title);
        // The toolbar is shown only when data exists and asks for it; in every other case it is
        // hidden and the share, back and title flags are not applied.
        if (mWebViewData != null && mWebViewData.isbToolBarVisible()) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setIsVisibilityShare(mWebViewData.isbShareVisible());
            toolbar.setIsVisibilityBack(mWebViewData.isShowBack());
            toolbar.setIsVisibilityTitle(mWebViewData.isShowTitle());
            toolbar.setTitleText(mWebViewData.getTitle());

            toolbar.setBackOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The back button steps through web history first and closes the activity only
                    // when there is no earlier page.
                    if (common_webview.canGoBack()) {
                        common_webview.goBack();
                    } else {
                        finish();
                    }

                }
            });

            toolbar.setShareOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TraceLog.i();
                    // share logs a warning and returns when the share object is null.
                    WebPresenterProxy.share(mWebViewData.getShareObject());
                }
            });

        } else {
            toolbar.setVisibility(View.GONE);
        }

    }


    private void initOverLoading() {

        common_webview.setProcessChangeListener(processChangeListener);
        // Every non-empty URL is intercepted and reported as handled. URLs that WebJumpProxy
        // cannot parse are loaded again in this same view, and parsed ones go to the native
        // handler with their arguments. An empty URL also returns true, so nothing is loaded for
        // it.
        common_webview.setOverideUrlLoading(new IShouldOverrideUrlLoading() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    WebJumpProxy.ParseResult result = WebJumpProxy.parseUrl(url);
                    if (result == null) {
                        view.loadUrl(url);
                    } else {
                        HandleWebActionKt.parseUrl(CommonWebViewActivity.this, url, result.args);
                    }
                }

                return true;
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        TraceLog.i("common web activity onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TraceLog.i("common web activity onPause");
    }

    //处理进度条
    CustomWebView.ProcessChangeListener processChangeListener = new CustomWebView.ProcessChangeListener() {
        @Override
        public void onChange(int prcent) {

            // The dialog is dismissed at 90 rather than 100, so 89 leaves it up and 90 closes it.
            // Every later update at 90 or above calls dismiss again.
            if (prcent >= 90) {
                dismissLoadingDialog();
            }
        }
    };

    protected void parseIntentUrl() {

        // Yields null when the extra is missing.
        mWebViewData = getIntent().getParcelableExtra("WEBVIEW_KEY");

    }


    protected void loadUrl() {

        // Order: the page is loaded first, then the proxy sets cookies for the URL's host, then
        // the subclass hook runs.
        String url = getUrl();
        common_webview.loadUrl(url);
        webPresenterProxy.setCookies(url);
        onSetSpecialCookie();
    }


    protected String getUrl() {
        return mWebViewData.getUri();
    }

    /**
     * Empty hook that runs after the standard cookies are set; subclasses add page-specific
     * cookies here.
     */
    protected void onSetSpecialCookie() {

    }


    /**
     * Hook that runs before loadUrl; the base version only logs.
     */
    protected void onSetScrollBar() {
        TraceLog.d();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is removed from its parent before it is destroyed, and the field is then
        // nulled.
        if (common_webview != null) {
            ((ViewGroup) common_webview.getParent()).removeView(common_webview);
            common_webview.destroy();
        }
        common_webview = null;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bBack = true;
        // The back key steps back in web history and consumes the event. Any other key, or back
        // with no history, gets default handling, and for back that can finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && common_webview.canGoBack()) {
            common_webview.goBack();
            bBack = true;
        } else {
            bBack = super.onKeyDown(keyCode, event);
        }
        return bBack;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On an OK result for request code 256, which is logged as a return from login, the old
        // cookies are cleared and loadUrl runs again so fresh user cookies are written.
        if (requestCode == 256) {
            if (resultCode == RESULT_OK) {
                TraceLog.i("go back from login activity");
                webPresenterProxy.clearCookies();
                loadUrl();
            }
        }

    }
}
