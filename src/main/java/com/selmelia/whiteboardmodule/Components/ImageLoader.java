package com.selmelia.whiteboardmodule.Components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a material picture, keeping a copy in the app's cache folder; null when it cannot be had.
 * Blocks: call it off the main thread.
 */
public class ImageLoader {
    private final File cacheDir;

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "whiteboard");
        cacheDir.mkdirs();
    }

    public Bitmap getBitmap(String url) {
        File file = new File(cacheDir, Integer.toHexString(url.hashCode()));
        if (file.exists()) {
            Bitmap cached = BitmapFactory.decodeFile(file.getPath());
            if (cached != null) {
                return cached;
            }
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
            os.close();
            is.close();
            conn.disconnect();
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            Log.d("whiteboardmodule", "ImageLoader " + url + " " + e);
            file.delete();
            return null;
        }
    }
}
