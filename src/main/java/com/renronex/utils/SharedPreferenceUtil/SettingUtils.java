/*
 * Static helpers that store and read values by key through SettingDao, plus a lookup that maps the
 * current brand's native language to a numeric language id.
 */
package com.renronex.utils.SharedPreferenceUtil;

import android.content.Context;

import com.obleno.common.TutorSetting;
import com.ralbevo.core.common.LangSetting;

public class SettingUtils {
    public static final String SETTING_LANGUAGE_SYSTEM = "SYSTEM";
    public static final String SETTING_LANGUAGE_CN = "zh-cn";
    public static final String SETTING_LANGUAGE_JP = "ja";

    public static final int LANGUAGE_CN = 1;
    public static final int LANGUAGE_JP = 4;





    public static void setData(Context c, String key, Object value) {
        SettingDao.getInstance(c).setData(key, value);
    }

    public static <T> T getData(Context c, String key, T defData) {
        // The cast to T is unchecked, so a stored value of a different type than defData fails
        // only where the caller uses the result.
        return (T) SettingDao.getInstance(c).getData(key, defData);
    }

    public static int getLanguageId(Context context) {
        TutorSetting setting = TutorSetting.getInstance(context);
        int brandId = Integer.valueOf(setting.getBrandId());
        String nativeLanguage = LangSetting.getLang(brandId);
        if (SETTING_LANGUAGE_CN.equals(nativeLanguage)) {
            return LANGUAGE_CN;
        }

        // Any language other than "zh-cn", including null, falls back to LANGUAGE_JP.
        return LANGUAGE_JP;
    }

    public static final String KEY_LANGUAGE_SETTING = "SETTING_LANGUAGE";
}
