package com.obleno.common.data;

/**
 * Session type text for two languages. en holds the "en" entry and locale the other one. Both stay
 * null until set.
 */
public class LangData {

    private SessionTypeData en;
    private SessionTypeData locale;

    public LangData() {
        super();
    }

    /**
     * @return the locale
     */
    public SessionTypeData getLocale() {
        return locale;
    }

    /**
     * @param locale
     *            the locale to set
     */
    public void setLocale(SessionTypeData locale) {
        this.locale = locale;
    }

    /**
     * @return the en
     */
    public SessionTypeData getEn() {
        return en;
    }

    /**
     * @param en
     *            the en to set
     */
    public void setEn(SessionTypeData en) {
        this.en = en;
    }

}
