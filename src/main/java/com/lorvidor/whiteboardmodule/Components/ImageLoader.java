package com.lorvidor.whiteboardmodule.Components;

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
 * Loads a material picture for the whiteboard's pager, keeping a copy in the app's cache folder.
 * Call off the main thread.
 */
public class ImageLoader {
    private final File cacheDir;

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "wb_images");
        cacheDir.mkdirs();
    }

    public Bitmap getBitmap(String url) {
        File f = new File(cacheDir, String.valueOf(url.hashCode()));
        Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
        if (bitmap != null) {
            return bitmap;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(f);
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) > 0; ) {
                os.write(buf, 0, n);
            }
            os.close();
            is.close();
            conn.disconnect();
            return BitmapFactory.decodeFile(f.getPath());
        } catch (Exception e) {
            Log.d("vipa", "ImageLoader failed. " + url + " " + e);
            f.delete();
            return null;
        }
    }
}
