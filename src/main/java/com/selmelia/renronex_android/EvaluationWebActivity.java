/*
 * Builds the address of an evaluation web page from stored app config and opens it through the
 * WebviewActivity base. getUrl reads the session sn and an extra query fragment from the intent,
 * then appends a token parameter made by getParameters. The token joins brand id, a language id
 * from getLanguageId, client sn and session sn, then encodes the result.
 */
package com.selmelia.renronex_android;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.selmelia.business.module.login.UserDataUtils;
import com.selmelia.renronex_android.base.TutorApp;
import com.selmelia.renronex_android.utils.LegacyTreeCodeUtils;
import com.obleno.common.TutorSetting;
import com.obleno.common.data.GreenDayAppConfigData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EvaluationWebActivity extends WebviewActivity {

    private static final String TAG = EvaluationWebActivity.class.getSimpleName();
    /**
     * Intent extra key for the session sn that goes last in the token.
     */
    public static final String KEY_EVALUATION_SN_DATA = "KEY_EVALUATION_SN_DATA";
    /**
     * Intent extra key for a raw string appended after the token parameter.
     */
    public static final String KEY_EVALUATION_ADDAPTER = "KEY_EVALUATION_ADDAPTER";

    /**
     * Separator between the base address and its query string.
     */
    private final static String URL_SPILT = "?";

    /**
     * Numeric language ids written into the token; they stand between the language codes from
     * settings and the page's id values.
     */
    private final static int LANGUAGE_ID_CN = 1;
    private final static int LANGUAGE_ID_JP = 3;
    private final static int LANGUAGE_ID_TW = 4;
    private String sessionSn;
    private String addapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void parseIntent(){
        // Both fields stay null when the extra is missing; a null sessionSn is formatted as the
        // text "null" in the token.
        sessionSn = getIntent().getStringExtra(KEY_EVALUATION_SN_DATA);
        addapter = getIntent().getStringExtra(KEY_EVALUATION_ADDAPTER);
    }

    /**
     * 取得評分URL
     */
    @Override
    protected String getUrl() {
        // Fields are read from the intent here rather than in onCreate, so getParameters always
        // sees the current extras.
        parseIntent();
        Log.i(TAG, "getUrl");
        String url = "";
        String rawUrl = "";
        TutorSetting tutorSetting = TutorSetting.getInstance(this);
        // A missing config object or an empty H5 evaluation address leaves rawUrl empty, so the
        // page gets an empty string.
        GreenDayAppConfigData.DataBean configData = tutorSetting.getObject(GreenDayAppConfigData.DataBean.class.getSimpleName(), GreenDayAppConfigData.DataBean.class);
        if (configData != null) {
            url = configData.getH5EvaluationURL();
            // Joins the query: "a/b?x=1" becomes "a/b?x=1&token=..." and "a/b" becomes
            // "a/b?token=...". An address already ending in "?" or "&" gets the parameters with no
            // extra separator.
            if (!TextUtils.isEmpty(url))
                if (url.contains(URL_SPILT))
                    rawUrl = url + (url.endsWith(URL_SPILT) || url.endsWith("&") ? "" : "&") + getParameters();
                else
                    rawUrl = url + URL_SPILT + getParameters();
        }
        Log.i(TAG," getUrl = "+ rawUrl);
        return rawUrl;
    }

    /**
     * 取得評分url 要帶的參數
     * token 由 (brandId|languageId|clientSn|sessionSn)
     */
    private String getParameters() {


        TutorSetting instance = TutorSetting.getInstance(this);
        String tokenString = "";
        try {
            // Token plain text is four fields split by "|", for example brand, then 3 for "ja",
            // then client sn, then session sn.
            String tokentemp = String.format("%s|%s|%s|%s", instance.getBrandId(), getLanguageId(), UserDataUtils.Companion.getClientSn(), sessionSn);

            Log.i(TAG, " getParameters time = " + tokentemp);
            // The LegacyTreeCodeUtils Base64 output is URL-encoded so characters such as "+", "/"
            // and "=" survive in the query. If encoding throws, tokenString stays empty and the
            // parameter becomes "token=".
            tokenString = URLEncoder.encode(LegacyTreeCodeUtils.GetTree3Base64Encode(tokentemp), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String parameter = String.format("token=%s", tokenString);
        // addapter is appended with no separator of its own, so it must begin with "&" to form a
        // separate parameter.
        if (!TextUtils.isEmpty(addapter)){
            parameter += addapter;
        }
        Log.i(TAG," getParameters = " + parameter);
        return parameter;
    }

    /**
     * 取得 language id
     * zh-cn (1),ja (3)(日)，zh-tw (4)(繁)
     * @return int
     */
    private int getLanguageId() {
        String language = TutorSetting.getInstance(TutorApp.getInstance()).getLang();
        // Any code other than the three listed keeps the default 1, so "en" maps to the same id as
        // "zh-cn". equals is called on the setting, so getLang must not return null.
        int langId = 1;
        if (language.equals("zh-cn"))
            langId = LANGUAGE_ID_CN;
        else if (language.equals("ja"))
            langId = LANGUAGE_ID_JP;
        else if (language.equals("zh-tw"))
            langId = LANGUAGE_ID_TW;
        return langId;
    }

}
