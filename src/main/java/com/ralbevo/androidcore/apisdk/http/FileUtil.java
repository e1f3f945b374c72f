package com.ralbevo.androidcore.apisdk.http;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 网络缓存目录
 */
public class FileUtil {

    /**
     * 外部存储可用时用外部缓存目录，否则用内部缓存目录
     */
    public static File getAvailableCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }
}
