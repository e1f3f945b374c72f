/*
 * Reports whether a named runtime permission is currently granted to the app, and holds four int
 * constants with permission-style names.
 */
package com.selmelia.lorvidor.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {
    public static final int AUDIO_RECORD = 11;
    public static final int AUDIO_RECORD_NO_DEVICE_TEST_DIALOG = 12;
    public static final int WRITE_EXTERNAL_STORAGE = 22;
    public static final int CAMERA = 23;



    /**
     * Wraps ContextCompat.checkSelfPermission and returns true only when the result equals
     * PERMISSION_GRANTED, so any other result, such as a denial, yields false.
     */
    public static boolean isGrantedPermission(Context context, String permissionName) {
        boolean isGranted = false;
        int permission = ContextCompat.checkSelfPermission(context, permissionName);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            isGranted = true;
        }
        return isGranted;
    }




}
