package com.obleno.common.data.projectup;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MaterialMp3Data {
    @SerializedName("Data")
    private List<MaterialMp3Item> data;

    public List<MaterialMp3Item> getData() {
        return data;
    }

    public static class MaterialMp3Item {
        @SerializedName("Page")
        private int page;
        @SerializedName("Title")
        private String title;
        @SerializedName("Time")
        private String time;
        @SerializedName("PageUrl")
        private String pageUrl;

        public int getPage() {
            return page;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getPageUrl() {
            return pageUrl;
        }
    }
}
