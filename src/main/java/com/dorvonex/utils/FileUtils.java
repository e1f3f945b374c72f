package com.dorvonex.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 应用私有目录下的文本文件读写
 */
public class FileUtils {

    private static final String TAG = "FileUtils";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File dir;

    public FileUtils(Context context) {
        dir = context.getFilesDir();
    }

    public boolean exists(String fileName) {
        return new File(dir, fileName).exists();
    }

    public String readFromFile(String fileName) {
        File file = new File(dir, fileName);
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, UTF8);
        } catch (IOException e) {
            SDKLog.e(TAG, "readFromFile " + fileName + ": " + e);
            return "";
        }
    }

    public void writeToFile(String fileName, String content) {
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(content.getBytes(UTF8));
        } catch (IOException e) {
            SDKLog.e(TAG, "writeToFile " + fileName + ": " + e);
        }
    }

    public boolean deleteFile(String fileName) {
        return new File(dir, fileName).delete();
    }
}
