/*
 * Shows a URL in a CustomWebView inside a fragment, with the host activity's loading dialog
 * covering the first part of the load. getInstance stores the URL in the arguments, onCreateView
 * reads it back and wires the progress listener, and every onResume applies cookies and then loads
 * the URL again. Subclasses change cookie or loading behaviour by overriding the two protected
 * hooks.
 */
package com.selmelia.renronex_android.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseFragment;
import com.ralbevo.androidcore.utils.TraceLog;

public class InnerBrowserFragment extends BaseFragment {

    /**
     * 用來傳遞URL，參數型別 :　string
     */
    public static final String URL  = "InnerBrowserActivity.URL";
    protected            String url;
    protected            CustomWebView customWebView;


    /**
     * The fragment needs to be created here, because parseIntent reads getArguments() with no null
     * check.
     */
    public static InnerBrowserFragment getInstance(String url) {
        InnerBrowserFragment innerBrowserFragment = new InnerBrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(URL, url);
        innerBrowserFragment.setArguments(bundle);
        return innerBrowserFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_inner_browser, container, false);
        customWebView = (CustomWebView) view.findViewById(R.id.webviewid);

        parseIntent();
        initSetting();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cookies are set before loadUrl so the request made on this resume already carries them.
        setCookies();
        loadUrl();
    }

    /**
     * 當不同環境都需要不同的Cookies時，在這邊設定
     */
    protected void setCookies() {
    }

    private void parseIntent() {
        url = getArguments().getString(URL);
        TraceLog.i(url);
    }

    private void initSetting() {
        if (!getBaseAppCompatActivity().isProgressShowing()) {
            getBaseAppCompatActivity().showProgress();
        }
        customWebView.setProcessChangeListener(new CustomWebView.ProcessChangeListener() {
            @Override
            public void onChange(int prcent) {
                // The dialog closes at 90 percent rather than 100; the null check covers callbacks
                // that arrive when no activity is returned.
                if (prcent >= 90) {
                    if (null != getBaseAppCompatActivity()) {
                        getBaseAppCompatActivity().dismissProgress();
                    }
                }
            }
        });
    }

    protected void loadUrl() {
        if (!TextUtils.isEmpty(url)) {
            customWebView.loadUrl(url);
        }
    }
}
