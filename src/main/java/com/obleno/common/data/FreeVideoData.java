package com.obleno.common.data;

import java.io.Serializable;

public class FreeVideoData implements Serializable {
    private String titleLocal;
    private String titleEn;
    private String consultName;
    private String thumbnail;
    /** the recording it plays from: MobileApi.getVideoDetail(fileName) (freesession/1/getDetail) */
    private String fileName;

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

    public String getFileName() {
        return fileName;
    }
}
