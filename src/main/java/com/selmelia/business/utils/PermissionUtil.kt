package com.selmelia.business.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.content.PermissionChecker
import com.ralbevo.androidcore.utils.TraceLog

class PermissionUtil {
     /**
      * Returns whether this app holds the permission. The result is logged on every call,
      * including the default true below Android M.
      */
     fun selfPermissionGranted(context: Context, permission: String): Boolean {
        // For Android < Android M, self permissions are always granted.
        var result = true
        val targetSdkVersion = context.getApplicationInfo().targetSdkVersion
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Apps targeting below M on an M+ device get their permissions at install, so the
            // check here goes through PermissionChecker instead.
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= Android M, we can
                // use Context#checkSelfPermission
                result = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
            } else {
                // targetSdkVersion < Android M, we have to use PermissionChecker
                result = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED
            }
        }
        TraceLog.i("$permission $result")

        return result
    }
}
