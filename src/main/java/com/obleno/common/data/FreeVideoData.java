package com.obleno.common.data;

import java.io.Serializable;

public class FreeVideoData implements Serializable {
    private String titleLocal;
    private String titleEn;
    private String consultName;
    private String thumbnail;
    private String sessionSn;

    public String getTitleLocal() {
        return titleLocal;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getConsultName() {
        return consultName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSessionSn() {
        return sessionSn;
    }
}
