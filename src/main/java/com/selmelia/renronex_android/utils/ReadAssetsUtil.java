/*
 * Returns the feedback text asset that matches the language saved in settings, decoded as UTF-8,
 * or null if reading fails.
 */
package com.selmelia.renronex_android.utils;

import android.content.Context;

import com.renronex.utils.SharedPreferenceUtil.SettingUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class ReadAssetsUtil {

    public ReadAssetsUtil() {
    }

    public static String loadLanguageJSONFromAsset(Context con) {
        String json = null;
        try {
            InputStream is;
            // Locale.JAPAN.getLanguage() is "ja"; any other stored value, or none, selects the
            // Traditional Chinese file.
            if (SettingUtils.getData(con, "SETTING_LANGUAGE", "").equals(Locale.JAPAN.getLanguage())) {
                is = con.getAssets().open("feedback_ja.txt");
            } else {
                is = con.getAssets().open("feedback_zh-TW.txt");
            }


            // The buffer is sized from available() and filled by one read call.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            // Callers receive null on any IOException and must handle it.
            return null;
        }
        return json;

    }




}
