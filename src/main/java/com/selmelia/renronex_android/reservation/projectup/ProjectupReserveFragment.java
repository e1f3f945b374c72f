/*
 * Builds and hosts an in-app web page for a special reservation flow. newInstance picks one of two
 * page paths from the session type, and getUrl appends a token built from the decoded client
 * serial number and a time one hour ahead. setCookies sends the brand id, client serial and
 * account to the page host as cookies, each passed through
 * LegacyTreeCodeUtils.GetTree3Base64Encode, and sets the user agent to the app version. On every
 * resume a link handler is attached that routes recognised links to native actions and loads all
 * other links inside the same WebView.
 */
package com.selmelia.renronex_android.reservation.projectup;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.renronex_android.base.TutorApp;
import com.selmelia.renronex_android.utils.LegacyTreeCodeUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.selmelia.renronex_android.webview.IShouldOverrideUrlLoading;
import com.selmelia.renronex_android.webview.InnerBrowserFragment;
import com.selmelia.renronex_android.webview.WebJumpProxy;
import com.obleno.common.TutorSetting;
import com.ralbevo.androidcore.utils.TraceLog;
import com.selvilia.view.webview.HandleWebActionKt;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Inner web page for the project up reservation.
 */
public class ProjectupReserveFragment extends InnerBrowserFragment {
    /**
     * Both templates take the encoded token through a single %s; the url parameter picks the page
     * on the reservation server.
     */
    private static final String URL_PJ_73 = "?token=%s&url=~/booking/SpecialImproveNewClassIndex";
    private static final String URL_PARMATER = "?token=%s&url=~/booking/SpecialImproveClass";

    public static ProjectupReserveFragment newInstance(int sesstionType) {
        TraceLog.i(String.valueOf(sesstionType));
        ProjectupReserveFragment fragment = new ProjectupReserveFragment();
        Bundle args = new Bundle();
        // Session type 71 gets URL_PARMATER and any other value gets URL_PJ_73, so an unrecognised
        // type still opens a page. The URL is built once here, so the token's time is fixed when
        // the fragment is created.
        args.putSerializable("InnerBrowserActivity.URL", getUrl(sesstionType == 71 ? URL_PARMATER : URL_PJ_73));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the handler is attached again every time the fragment comes back
        // to the foreground.
        initWebViewFeature();
    }

    private void initWebViewFeature() {
        customWebView.setOverideUrlLoading(iShouldOverrideUrlLoading);
    }

    private IShouldOverrideUrlLoading iShouldOverrideUrlLoading = new IShouldOverrideUrlLoading() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            TraceLog.i(url);
            // An empty URL is neither routed nor loaded, yet true is still returned, so the click
            // does nothing.
            if (!TextUtils.isEmpty(url)) {
                // A non-null result means WebJumpProxy recognised the URL as an app action; its
                // parsed args go to the native handler and the WebView does not load that URL.
                WebJumpProxy.ParseResult result = WebJumpProxy.parseUrl(url);
                if (result != null) {
                    HandleWebActionKt.parseUrl(getBaseAppCompatActivity(), url, result.args);
                } else {
                    // Unrecognised URLs are loaded explicitly because returning true below stops
                    // the WebView's own loading.
                    view.loadUrl(url);
                }
            }
            return true; // 改變 WebView 的預設行為
        }
    };


    private static String getUrl(String parmater) {
        TraceLog.i();
        String url = RenroNexUtils.getProjectupReserveURL(TutorApp.getInstance());
        TutorSetting setting = TutorSetting.getInstance(TutorApp.getInstance());
        String clientSn = null;
        try {
            // The stored client serial is URL-encoded, so it is decoded before it goes into the
            // token; the token is encoded again as a whole below.
            clientSn = URLDecoder.decode(setting.getUserInfo().getClientSn(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The plain token is "clientSn|yyyy/MM/dd HH:mm", for example "123|2020/05/01 14:30" when
        // the time is 13:30.
        String tokentemp = String.format("%s|%s", clientSn, getTime());
        String token = LegacyTreeCodeUtils.GetTree3Base64Encode(tokentemp);
        // The template's only %s is replaced by the token, and the result is appended to the base
        // address from RenroNexUtils.
        String targetUrl = url + String.format(parmater, token);
        TraceLog.i(url);
        return targetUrl;
    }

    /**
     * Token time: the current time plus one hour, as "yyyy/MM/dd HH:mm".
     */
    private static String getTime() {
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(System.currentTimeMillis());
        GregorianCalendar calDue = new GregorianCalendar();
        // Adding 1 to HOUR_OF_DAY depends on the calendar being lenient, which GregorianCalendar
        // is by default: 23:40 gives hour 24, which rolls over to 00:40 on the next day, with
        // month and year carried as needed. Seconds are set to zero, and milliseconds are left but
        // not formatted.
        calDue.set(currentTime.get(Calendar.YEAR),
                currentTime.get(Calendar.MONTH),
                currentTime.get(Calendar.DATE),
                currentTime.get(Calendar.HOUR_OF_DAY) + 1,
                currentTime.get(Calendar.MINUTE), 0);


        // No locale is given, so the default locale's digits and symbols are used when formatting
        // the date.
        SimpleDateFormat simple = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String tmp = simple.format(calDue.getTime());
        return tmp;
    }

    @Override
    protected void setCookies() {
        URL mUrl = null;
        try {
            // url is the page address held by InnerBrowserFragment; only its host is used, as the
            // cookie domain.
            mUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        TutorSetting setting = TutorSetting.getInstance(TutorApp.getInstance());
        String urlHost = mUrl.getHost();
        // The client serial is taken already URL-encoded here, while getUrl decodes its copy
        // before encoding.
        String clientSn = UserDataUtils.Companion.getUrlEncodeChildClientSn();
        String account = setting.getUserInfo().getAccount();
        int brandId = setting.getUserInfo().getBrandId();

        String enCryClient = LegacyTreeCodeUtils.GetTree3Base64Encode(clientSn);
        String enCryAccount = LegacyTreeCodeUtils.GetTree3Base64Encode(account);
        String enCryBrandId = LegacyTreeCodeUtils.GetTree3Base64Encode(String.valueOf(brandId));

        // The user agent is set before the cookies, so the page receives the app version and the
        // three cookies together.
        customWebView.setUserAgent(RenroNexUtils.getAppVersion(getActivity()));
        // The three cookies share the host and differ only by name; each value is the encoded form
        // of the raw field.
        customWebView.setCookies(urlHost, String.format("MCL_BRAND=%s", enCryBrandId));
        customWebView.setCookies(urlHost, String.format("MCL_CLIENTSN=%s", enCryClient));
        customWebView.setCookies(urlHost, String.format("MCL_EMAIL=%s", enCryAccount));
    }


}
