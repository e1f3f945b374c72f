package com.renronex.utils;

import android.content.Context;

/**
 * 应用私有目录下的文本文件读写，同 com.dorvonex.utils.FileUtils
 */
public class FileUtils extends com.dorvonex.utils.FileUtils {

    public FileUtils(Context context) {
        super(context);
    }
}
