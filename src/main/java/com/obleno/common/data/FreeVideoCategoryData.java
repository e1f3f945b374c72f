package com.obleno.common.data;

import java.util.ArrayList;

public class FreeVideoCategoryData {
    private String sessionBannerUrl;
    private ArrayList<FreeVideoCategoryInfoData> categoryInfo;

    public String getSessionBannerUrl() {
        return sessionBannerUrl;
    }

    public ArrayList<FreeVideoCategoryInfoData> getCategoryInfo() {
        return categoryInfo;
    }
}
