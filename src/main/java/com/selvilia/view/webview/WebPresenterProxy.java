/*
 * Helper bound to one CustomWebView that writes user identity cookies for a page's host and opens
 * a share sheet. setCookies reads the account, client number and brand from UserDataUtils and
 * encodes each with LegacyTreeCodeUtils. It then sets them as cookies together with a URL-encoded
 * JSON login summary built by enCodeJsonString. share and enCodeJsonString are static and read
 * only global state.
 */
package com.selvilia.view.webview;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.renronex_android.base.TutorApp;
import com.selmelia.renronex_android.utils.LegacyTreeCodeUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.selmelia.renronex_android.webview.CustomWebView;
import com.obleno.common.TutorSetting;
import com.ralbevo.androidcore.utils.TraceLog;
import com.selvilia.dataBean.share.ShareObject;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import onekeyshare.OnekeyShare;

public class WebPresenterProxy {

    /**
     * The web view that every cookie and user-agent call goes to; it is set once in the
     * constructor.
     */
    private CustomWebView iWebView;

    public WebPresenterProxy(CustomWebView webView) {
        this.iWebView = webView;
    }


    /**
     * Null or empty fields are left unset on the sheet. The site name and site URL are always
     * fixed values, and the sheet is shown with the application instance as context.
     */
    public static void share(ShareObject shareObject) {
        if (shareObject == null) {
            TraceLog.w("share object is null");
            return;
        }
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        if (!TextUtils.isEmpty(shareObject.title)) {
            oks.setTitle(shareObject.title);  //分享网络标题
        }
        if (!TextUtils.isEmpty(shareObject.msg)) {
            oks.setText(shareObject.msg);
        }
        if (!TextUtils.isEmpty(shareObject.url)) {
            oks.setTitleUrl(shareObject.url);
            oks.setUrl(shareObject.url);   //分享网络地址
            oks.setTitleUrl(shareObject.url);
        }

        if (!TextUtils.isEmpty(shareObject.picUrl)) {
            oks.setImageUrl(shareObject.picUrl);
        }
        oks.setSite("kidsenglish");
        oks.setSiteUrl("http://www.kidsenglish.example");
        // 启动分享
        oks.show(TutorApp.getInstance());
    }


    /**
     * 设置Hybrid时向网页传递的Cookies
     *
     * @param urlString URL
     */
    protected void setCookies(String urlString) {
        TraceLog.i();
        URL mUrl;

        try {
            // A URL that cannot be parsed is logged, and then neither the cookies nor the user
            // agent are set.
            mUrl = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }

        // Everything below is skipped when the settings instance is null.
        final TutorSetting setting = TutorSetting.getInstance(TutorApp.getInstance());
        if (setting != null) {
            String urlHost = mUrl.getHost();
            String strClientSn = UserDataUtils.getClientSn();
            String strUserEmail = UserDataUtils.getUserAccount();
            int brandId;

            // A brand id of -1 from user data falls back to the brand in the app init info.
            if (UserDataUtils.getBrandId() == -1) {
                brandId = TutorApp.getInstance().getAppInitInfo().brandId;
            } else {
                brandId = UserDataUtils.getBrandId();
            }

            String enCryClient = LegacyTreeCodeUtils.GetTree3Base64Encode(strClientSn);
            String enCryAccount = LegacyTreeCodeUtils.GetTree3Base64Encode(strUserEmail);
            String enCryBrandId = LegacyTreeCodeUtils.GetTree3Base64Encode(String.valueOf(brandId));
            // A new random id is made on each call: the UUID with its hyphens removed, giving 32
            // lowercase hex characters.
            String enCryUid = LegacyTreeCodeUtils.GetTree3Base64Encode(UUID.randomUUID().toString().replace("-", "").toLowerCase());
            String enCryState = LegacyTreeCodeUtils.GetTree3Base64Encode("reservation");

            // The user agent is set to the app version before any cookie is written.
            iWebView.setUserAgent(RenroNexUtils.getAppVersion(TutorApp.getInstance()));
            iWebView.setCookies(urlHost, String.format("MCL_BRAND=%s", enCryBrandId));
            iWebView.setCookies(urlHost, String.format("MCL_CLIENTSN=%s", enCryClient));
            iWebView.setCookies(urlHost, String.format("MCL_EMAIL=%s", enCryAccount));
            iWebView.setCookies(urlHost, String.format("MCL_UID=%s", enCryUid));
            iWebView.setCookies(urlHost, String.format("MCL_STATE=%s", enCryState));
            // Unlike the other values, this one is the plain number 3 and is not encoded.
            iWebView.setCookies(urlHost, String.format("MCL_BookingFromWhere=%s", 3));

            // l_p_app carries the URL-encoded JSON from enCodeJsonString.
            iWebView.setCookies(urlHost, String.format("l_p_app=%s", enCodeJsonString()));
        }
    }

    protected void clearCookies() {

        iWebView.clearCookies();

    }


    /**
     * Passes both strings straight to the view's setCookies, whose first argument is a host
     * everywhere else in this class.
     */
    public void setSpecialCookie(String strCookie, String strValue) {
        iWebView.setCookies(strCookie, strValue);

    }

    public static String enCodeJsonString() {
        SeriaData sera = new SeriaData();

        sera.clientEmail = UserDataUtils.getUserAccount();
        // An empty client number becomes 0; otherwise the string is parsed with Integer.parseInt.
        sera.clientSn = TextUtils.isEmpty(UserDataUtils.getClientSn()) ? 0 : Integer.parseInt(UserDataUtils.getClientSn());
        sera.cname = UserDataUtils.getNameLocal();
        sera.isLogin = UserDataUtils.isLogin() ? 1 : 0;
        sera.ticket = UserDataUtils.getToken();
        Gson gson = new Gson();
        // Stays empty if UTF-8 encoding throws, and the cookie value is then empty.
        String temp = "";
        try {
            // URL encoding keeps JSON braces, quotes and colons out of the raw cookie value, e.g.
            // {"isLogin":1} becomes %7B%22isLogin%22%3A1%7D.
            temp = URLEncoder.encode(gson.toJson(sera), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return temp;
    }

    /**
     * Gson writes these public fields under their own names; fname and lname are never filled
     * here, so they go out as empty strings.
     */
    public static class SeriaData {
        public String clientEmail = "";
        public int clientSn = 0;
        public String cname = "";
        public String fname = "";
        public int isLogin = 0;
        public String lname = "";
        public String ticket = "";
    }
}
