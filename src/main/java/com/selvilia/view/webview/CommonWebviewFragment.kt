/*
 * Shows one WebViewData page in a CustomWebView. newInstance parcels the data into the arguments,
 * and onActivityCreated reads it back, wires the progress and URL-interception listeners, then
 * loads the URL and sets cookies through WebPresenterProxy. Links that WebJumpProxy can parse go
 * to parseUrl; all other links load in the same view. onDestroyView detaches the web view and
 * destroys it.
 */
package com.selvilia.view.webview

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.selmelia.renronex_android.R
import com.selmelia.renronex_android.base.BaseAppCompatActivity
import com.selmelia.renronex_android.web.WebViewData
import com.selmelia.renronex_android.webview.CustomWebView
import com.selmelia.renronex_android.webview.IShouldOverrideUrlLoading
import com.selmelia.renronex_android.webview.WebJumpProxy
import com.selvilia.mvp.BaseMVPFragment

class CommonWebviewFragment() : BaseMVPFragment() {
    /**
     * Null until initView runs. It stays null when no arguments were set, and then getUrl returns
     * null.
     */
    private var mWebViewData: WebViewData? = null
    private  var webPresenterProxy: WebPresenterProxy? = null

    companion object {
        fun newInstance(webViewData: WebViewData): CommonWebviewFragment {
            val fragment = CommonWebviewFragment()
            val args = Bundle()
            args.putParcelable("WEBVIEW_KEY", webViewData)
            fragment.arguments = args
            return fragment
        }
    }
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.common_webview, container, false)
    }
    /**
     * initView needs the view inflated by onCreateView, so it runs here and not in onCreate.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onDestroyView() {
        super.onDestroyView()
        //将隐藏的webview从界面中移除，然后释放掉,防止内存泄露
        if (view?.findViewById<CustomWebView>(R.id.common_webview) != null) {
            val p = view?.findViewById<CustomWebView>(R.id.common_webview)?.parent as ViewGroup
            p.removeView(view?.findViewById<CustomWebView>(R.id.common_webview))
            view?.findViewById<CustomWebView>(R.id.common_webview)?.destroy()
        }
    }
    private fun initView() {
        val intent = arguments
        if (intent != null) {
            mWebViewData = intent.getParcelable("WEBVIEW_KEY")
        }
        // The non-null assertion throws if the layout has no R.id.common_webview.
        webPresenterProxy = WebPresenterProxy(view?.findViewById(R.id.common_webview)!!)
        initToolBar()
        loadUrl()
    }

    private fun loadUrl() {
        // getUrl is called twice, once for loading and once for cookies. Both calls read the same
        // mWebViewData.
        view?.findViewById<CustomWebView>(R.id.common_webview)?.loadUrl(getUrl())
        webPresenterProxy?.setCookies(getUrl())
    }

    protected fun getUrl(): String? {
        return mWebViewData?.getUri()
    }
    internal var processChangeListener: CustomWebView.ProcessChangeListener = object : CustomWebView.ProcessChangeListener {
        override fun onChange(prcent: Int) {
            // For example, progress 89 keeps the loading dialog open, while 90 or 100 dismisses
            // it.
            if (prcent >= 90) {
                dismissLoadingDialog()
            }
        }
    }
    private fun initToolBar() {
        val customWebView: CustomWebView? = view?.findViewById<CustomWebView>(R.id.common_webview)
        customWebView?.setProcessChangeListener(processChangeListener)
        customWebView?.setOverideUrlLoading(object :IShouldOverrideUrlLoading{
            // Always returns true, so the WebView never navigates on its own. Empty URLs are
            // ignored. Parsed jump links go to parseUrl only when the host is a
            // BaseAppCompatActivity, and otherwise nothing happens. Any other URL is loaded
            // explicitly in the same view.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                if (!TextUtils.isEmpty(url)) {
                    val info = WebJumpProxy.parseUrl(url)
                    if (info != null)
                    {
                        if (acvitity is BaseAppCompatActivity) {
                            val baseAppCompatActivity = acvitity as BaseAppCompatActivity
                            val parameterArray = info.args
                            parseUrl(baseAppCompatActivity, url!!, parameterArray)
                        }
                    } else {
                        view.loadUrl(url)
                    }
                }
                return true
            }

        })
    }
}
