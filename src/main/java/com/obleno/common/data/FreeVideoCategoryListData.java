package com.obleno.common.data;

import java.util.ArrayList;

public class FreeVideoCategoryListData {
    private ArrayList<FreeVideoData> videos;

    public ArrayList<FreeVideoData> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<FreeVideoData> videos) {
        this.videos = videos;
    }
}
