/*
 * Handles a WebView's navigation and certificate errors. URL loads go to an
 * IShouldOverrideUrlLoading given through setOverrideUrlLoading, falling back to the platform
 * default when none is set. On an SSL error, builds from the "googleplay" channel ask the user in
 * a dialog whose buttons proceed with or cancel the load, while every other channel cancels at
 * once. Page start, finish and HTTP errors pass through, the last one also logging.
 */
package com.selmelia.renronex_android.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.utils.ChannelUtil;
import com.ralbevo.androidcore.utils.TraceLog;

public class WebViewClient extends android.webkit.WebViewClient {

    private Context mContext;

    public WebViewClient(Context context) {
        this.mContext = context;
    }

    private IShouldOverrideUrlLoading overrideUrlLoading;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        TraceLog.i("url:" + url);
        if (null != overrideUrlLoading) {
            return overrideUrlLoading.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedHttpError(WebView view,
                                    WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        TraceLog.e(" onReceivedHttpError ");
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        TraceLog.i();
        alertSslErrorDialog(handler, error);
    }

    private void alertSslErrorDialog(final SslErrorHandler handler, final SslError error) {
        String channel = ChannelUtil.getChannel(mContext);
        int developerMessage = 0;
        // 是否為 GooglePlay 上架 版，
        boolean isGooglePay = "googleplay".equals(channel);
        if (isGooglePay) {
            // The dialog is built and shown from mContext directly, so that context must be able
            // to host a dialog.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
            String message;

            SslError sslError = error;
            // Maps the primary error to a message; any other code falls to the default question
            // text.
            switch (sslError.getPrimaryError()) {
                case SslError.SSL_NOTYETVALID:
                    developerMessage = R.string.webssl_certificate_not_valid;
                    break;
                case SslError.SSL_EXPIRED:
                    developerMessage = R.string.webssl_due_certificate;
                    break;
                case SslError.SSL_IDMISMATCH:
                    developerMessage = R.string.webssl_certificate_not_match;
                    break;
                case SslError.SSL_UNTRUSTED:
                    developerMessage = R.string.webssl_not_trust;
                    break;

                default:
                    developerMessage = R.string.webssl_certificate_not_trust_question;
                    break;
            }

            message = mContext.getString(developerMessage);

            alertDialog.setTitle(mContext.getString(R.string.webssl_warning));
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton(mContext.getString(R.string.webssl_continue), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // proceed continues loading despite the certificate error; the negative
                    // button's cancel stops it.
                    handler.proceed();
                }
            });
            alertDialog.setNegativeButton(mContext.getString(R.string.webssl_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = alertDialog.create();
            dialog.show();
        } else {
            TraceLog.i();
            // Outside the googleplay channel the load is cancelled with no prompt.
            handler.cancel();
        }
    }

    public void setOverrideUrlLoading(IShouldOverrideUrlLoading overrideUrlLoading) {
        this.overrideUrlLoading = overrideUrlLoading;
    }

}
