/*
 * Shows a web page in a CustomWebView, with a title text and a back control, configured by a
 * WebViewData carried in the fragment's arguments Bundle. getInstance packs that data. onResume
 * unpacks it, loads the URL once per created view, and applies the visibility flags on every
 * resume. The back control dismisses the fragment, and onDestroy blanks, detaches and destroys the
 * web view.
 */
package com.selmelia.renronex_android.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseFragment;
import com.selmelia.renronex_android.webview.CustomWebView;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

public class WebFragment extends BaseFragment {
    private final static String TAG = WebFragment.class.getSimpleName();
    private CustomWebView webView;
    private TextView textView;
    private View viewBack;
    private WebViewData webViewData;
    /**
     * Reset in onCreateView, so a recreated view loads the page again, while a plain resume of the
     * same view does not reload it.
     */
    private boolean urlLoaded;

    public static WebFragment getInstance(WebViewData webViewData) {
        WebFragment webviewFragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(WebViewData.WEBVIEW_KEY, webViewData);
        webviewFragment.setArguments(bundle);
        return webviewFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_web, container, false);
        webView = parentView.findViewById(R.id.webView);
        textView = parentView.findViewById(R.id.txtTitle);
        viewBack = parentView.findViewById(R.id.imgBack);
        viewBack.setOnClickListener(onClickListener);
        urlLoaded = false;
        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume. This assumes the fragment was built by getInstance, because
        // getArguments would otherwise return null.
        webViewData = (WebViewData) getArguments().getParcelable(WebViewData.WEBVIEW_KEY);
        if (!urlLoaded) {
            getBaseAppCompatActivity().showProgress();
            loadURL();
            urlLoaded = true;
        }
        controllerUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception during teardown, including a web view that has no parent, is reported
        // through BugReportManager rather than thrown.
        try {
            if (webView != null) {
                //先清理掉webView相關History跟Data
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                //1.清除歷史訪問紀錄
                webView.clearHistory();
                //2.從VIEW TREE 移除WEBVIEW
                ((ViewGroup) webView.getParent()).removeView(webView);
                //3.銷毀WEBVIEW
                webView.destroy();
                //注意清除WEBVIEW的順序
            }
        } catch (Exception ex) {
            BugReportManager.getsInstance().reportIssue(ex);
        }
    }

    /**
     * Does nothing without data. The title text is set even when controllerUI hides it later.
     */
    private void loadURL() {
        if (webViewData != null) {
            TraceLog.i(TAG, " openResult url = " + webViewData.getUri());
            webView.loadUrl(webViewData.getUri());
            textView.setText(webViewData.getTitle());
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden back control or title takes up no layout space.
     */
    private void controllerUI() {
        if (webViewData != null) {
            if (webViewData.isShowBack()) viewBack.setVisibility(View.VISIBLE);
            else viewBack.setVisibility(View.GONE);

            if (webViewData.isShowTitle()) textView.setVisibility(View.VISIBLE);
            else textView.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}
