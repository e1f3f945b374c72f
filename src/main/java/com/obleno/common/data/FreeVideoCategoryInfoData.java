package com.obleno.common.data;

import java.io.Serializable;

public class FreeVideoCategoryInfoData implements Serializable {
    private int index;
    private String title;
    private String titleLocal;
    private String titleEn;
    private String textColorCode;
    private String iconUrl;
    private String bannerUrl;

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleLocal() {
        return titleLocal;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getTextColorCode() {
        return textColorCode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }
}
