/*
 * Parses the configuration JSON into maxReservation and a LangData whose English and locale
 * SessionTypeData come from the nested "lang" object. Two static helpers build language codes from
 * the device's default Locale.
 */
package com.obleno.common.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigData {

    public static final String LANG_EN = "en";

    // Max reservation allowed
    private int maxReservation;
    @SerializedName("lang")
    private LangData langData;

    /**
     * Returns the value of maxReservation
     *
     * @return int
     */
    public int getMaxReservation() {
        return maxReservation;
    }

    /**
     * Sets the value of maxReservation
     *
     * @param mMaxReservation
     *            int
     */
    public void setMaxReservation(int mMaxReservation) {
        this.maxReservation = mMaxReservation;
    }

    /**
     * @return the langData
     */
    public LangData getLangData() {
        return langData;
    }

    /**
     * @param langData
     *            the langData to set
     */
    public void setLangData(LangData langData) {
        this.langData = langData;
    }

    /**
     * @return get language for api, ex: en or zh-TW
     */
    public static String getLangForApi() {
        // Only the language "en" is returned alone, compared without case. Any other language gets
        // the default country appended after a hyphen, e.g. zh with TW gives "zh-TW", and a locale
        // with no country gives e.g. "fr-".
        String lang = Locale.getDefault().getLanguage();
        if (!lang.equalsIgnoreCase("en")) {
            lang = lang + "-" + Locale.getDefault().getCountry();
        }
        return lang;
    }

    /**
     * @return get language for locale setting, ex: en or zhTW
     */
    public static String getLangLocale() {
        // Same rule as getLangForApi but with no separator, so zh with TW gives "zhTW".
        String lang = Locale.getDefault().getLanguage();
        if (!lang.equalsIgnoreCase("en")) {
            lang = lang + Locale.getDefault().getCountry();
        }
        return lang;
    }

    /**
     * @param jsonString
     * @return ConfigData object
     */
    public static ConfigData getConfigDataByJsonObject(String jsonString) {

        ConfigData data = new ConfigData();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
            // optInt falls back to 0 when the key is absent or not a number.
            data.setMaxReservation(jsonObject.optInt("maxReservation", 0));

            // language
            LangData langData = new LangData();
            Gson gson = new Gson();
            JSONObject jsonObjectLang = jsonObject.optJSONObject("lang");
            // Each key of "lang" is read: "en" fills the English slot and every other key the
            // locale slot, so with two non-English keys the one iterated last wins.
            Iterator<String> it = jsonObjectLang.keys();
            while (it.hasNext()) {
                String key = it.next();

                // getString on a nested object yields its JSON text, which Gson then maps onto
                // SessionTypeData.
                SessionTypeData sessionTypeData = gson.fromJson(jsonObjectLang.getString(key),
                        SessionTypeData.class);

                if (LANG_EN.equals(key)) {
                    langData.setEn(sessionTypeData);
                } else {
                    langData.setLocale(sessionTypeData);
                }
            }
            data.setLangData(langData);

        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned, e.g. maxReservation
            // set but langData left null when the failure came later.
            e.printStackTrace();
        }
        return data;
    }
}
