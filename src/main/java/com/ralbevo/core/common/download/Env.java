/*
 * Root directory paths named "ralbevo", one under external storage and one under the device data
 * directory.
 */
package com.ralbevo.core.common.download;

import android.os.Environment;

import java.io.File;

public class Env {
    public static String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + "ralbevo";
    public static String INTERL_ROOT_DIR = Environment.getDataDirectory().getAbsolutePath() + File.separator + "ralbevo";
}
