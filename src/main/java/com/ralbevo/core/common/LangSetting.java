/*
 * Resolves, caches, applies and saves the app language as one of three codes: zh-cn, zh-tw or ja.
 * getLang checks a static cache first, then the saved preference, then a default chosen from the
 * brand and the device locale. getLangId and getLangLocale map that code to a numeric id or a
 * Locale, and fall back to simplified Chinese for anything they don't recognise. setLang
 * overwrites the cache, pushes the matching Locale into the context's resources and saves the
 * code, so later getLang calls return it without reading preferences again.
 */
package com.ralbevo.core.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ralbevo.androidcore.utils.SharedPreferencesHelper;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.Locale;

public class LangSetting {

    private static final String LANG_SETTING_KEY = "LangSetting";

    /**
     * 简体中文
     */
    public static final int SETTING_LANGUAGE_CN_ID = 1;

    /**
     * 繁体中文
     */
    public static final int SETTING_LANGUAGE_TW_ID = 2;

    /**
     * 日文
     */
    public static final int SETTING_LANGUAGE_JP_ID = 4;


    public static final String SETTING_LANGUAGE_CN = "zh-cn";

    public static final String SETTING_LANGUAGE_TW = "zh-tw";

    public static final String SETTING_LANGUAGE_JP = "ja";

    /**
     * Process-wide cache of the current code; once it is non-empty, getLang never reads
     * preferences again, and only setLang changes it.
     */
    private static String langValue;

    /**
     * 多语言
     * @param BrandID 品牌ID
     * @return String
     */
    public static String getLang(int BrandID) {
        // Preferences are read only while the cache is empty, for example on the first call after
        // the process starts.
        if (TextUtils.isEmpty(langValue)) {
            langValue = SharedPreferencesHelper.getSharedPreferences().getString(LANG_SETTING_KEY, "");
            TraceLog.i(langValue);
        }
        // An empty or missing saved value falls through to the default, which is cached here but
        // not saved to preferences.
        if (TextUtils.isEmpty(langValue)) {
            langValue = getDefaultLang(BrandID);
        }
        TraceLog.d(" getLang langValue = " + langValue);
        return langValue;
    }

    /**
     * 语言ID
     * @param BrandID 品牌ID
     * @return int
     */
    public static int getLangId(int BrandID) {
        String lang = getLang(BrandID);
        int id = SETTING_LANGUAGE_CN_ID;
        // Unknown codes keep the default id 1, the same as zh-cn, so the only possible results are
        // 1, 2 or 4.
        switch (lang) {
            case LangSetting.SETTING_LANGUAGE_JP:
                id = SETTING_LANGUAGE_JP_ID;
                break;
            case LangSetting.SETTING_LANGUAGE_CN:
                id = SETTING_LANGUAGE_CN_ID;
                break;
            case LangSetting.SETTING_LANGUAGE_TW:
                id = SETTING_LANGUAGE_TW_ID;
                break;
            default:
                break;
        }
        TraceLog.d(" getLang langValue = " + id);
        return id;
    }

    /**
     *
     * @param BrandID 品牌ID
     * @return Locale
     */
    public static Locale getLangLocale(int BrandID) {
        String lang = getLang(BrandID);
        // Any code other than ja or zh-tw yields Locale.CHINA.
        Locale l = Locale.CHINA;
        switch (lang) {
            case LangSetting.SETTING_LANGUAGE_JP:
                l = Locale.JAPAN;
                break;
            case LangSetting.SETTING_LANGUAGE_CN:
                l = Locale.CHINA;
                break;
            case LangSetting.SETTING_LANGUAGE_TW:
                l = Locale.TAIWAN;
                break;
            default:
                l = Locale.CHINA;
                break;
        }
        return l;
    }

    public static void setLang(Context context, String l) {
        TraceLog.d(" setLang langValue = " + langValue);
        langValue = l;

        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        Locale locale = Locale.CHINA;
        switch (langValue) {
            case LangSetting.SETTING_LANGUAGE_JP:
                locale = Locale.JAPAN;
                break;
            case LangSetting.SETTING_LANGUAGE_CN:
                locale = Locale.CHINA;
                break;
            case LangSetting.SETTING_LANGUAGE_TW:
                locale = Locale.TAIWAN;
                break;
            default:
                locale = Locale.CHINA;
                break;
        }

        // Below API 17 the locale is never set on the config, so updateConfiguration applies the
        // configuration unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        }
        TraceLog.d(" setLang langValue = " + locale.toString());

        resources.updateConfiguration(config, dm);

        // Saves the caller's string as given, even when the switch fell to the default branch, so
        // getLang later returns that raw value.
        SharedPreferencesHelper.getSharedPreferencesEdit().putString(LANG_SETTING_KEY, l).commit();

    }

    public static String getDefaultLang(int BrandID) {
        String lang = Locale.getDefault().toString();
        // Brand 3 always gets zh-tw, whatever the device locale is.
        if (BrandID == Constants.BRAND_TJR)
            lang = LangSetting.SETTING_LANGUAGE_TW;
        else if (lang.toLowerCase().contains("ja")) {
            lang = LangSetting.SETTING_LANGUAGE_JP;
        } else if (lang.toLowerCase().replace('_', '-').contains("zh-tw")) {
            // Locale.toString() separates with '_', e.g. "zh_TW"
            lang = LangSetting.SETTING_LANGUAGE_TW;
        } else {
            // Everything else, including "zh_CN" and "en_US", maps to zh-cn.
            lang = LangSetting.SETTING_LANGUAGE_CN;
        }
        TraceLog.i(lang);
        return lang;
    }
}
