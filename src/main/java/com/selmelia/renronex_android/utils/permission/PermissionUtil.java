/*
 * Asks the EasyPermissions library whether a single named permission is currently granted for the
 * given context, returning its yes or no answer.
 */
package com.selmelia.renronex_android.utils.permission;

import android.content.Context;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionUtil {
    public static final int WRITE_EXTERNAL_STORAGE = 22;
    public static final int AUDIO_RECORD = 11;
    public static final int DEVICE_TEST_CODE = 0x111;


    public static boolean isGrantedPermission(Context context, String permissionName) {
        return EasyPermissions.hasPermissions(context, permissionName);
    }

}
