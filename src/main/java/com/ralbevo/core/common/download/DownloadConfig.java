package com.ralbevo.core.common.download;

import android.content.Context;

public class DownloadConfig {

    private final String downloadSavePath;
    private final int maxDownloadThread;
    private final DownloadTaskIDCreator downloadTaskIDCreator;

    private DownloadConfig(Builder builder) {
        this.downloadSavePath = builder.downloadSavePath;
        this.maxDownloadThread = builder.maxDownloadThread;
        this.downloadTaskIDCreator = builder.downloadTaskIDCreator;
    }

    public String getDownloadSavePath() {
        return downloadSavePath;
    }

    public int getMaxDownloadThread() {
        return maxDownloadThread;
    }

    public DownloadTaskIDCreator getDownloadTaskIDCreator() {
        return downloadTaskIDCreator;
    }

    public static class Builder {
        private String downloadSavePath;
        private int maxDownloadThread = 1;
        private DownloadTaskIDCreator downloadTaskIDCreator = new MD5DownloadTaskIDCreator();

        public Builder(Context context) {
            this.downloadSavePath = context.getFilesDir().getPath();
        }

        public Builder setDownloadSavePath(String downloadSavePath) {
            this.downloadSavePath = downloadSavePath;
            return this;
        }

        public Builder setMaxDownloadThread(int maxDownloadThread) {
            this.maxDownloadThread = maxDownloadThread;
            return this;
        }

        public Builder setDownloadTaskIDCreator(DownloadTaskIDCreator downloadTaskIDCreator) {
            this.downloadTaskIDCreator = downloadTaskIDCreator;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }
}
