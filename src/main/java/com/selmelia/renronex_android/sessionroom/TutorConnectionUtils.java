/*
 * Picks connection hosts for the session room. Console and log hosts come from fixed values chosen
 * by brand id and a stage flag. The mobile API host is taken from the host part of the API address
 * held in TutorSetting.
 */
package com.selmelia.renronex_android.sessionroom;

import android.content.Context;
import android.net.Uri;

import com.obleno.common.TutorSetting;
import com.ralbevo.androidcore.utils.TraceLog;

public class TutorConnectionUtils {

    public static String getConsoleHost(int brandId, boolean isStage) {
        String consoleHost;
        if (isStage) {
            // In stage mode, brands 2 and 4 and the default all return the same console host.
            switch (brandId) {
                case 2:
                    consoleHost = "203.0.113.10";
                    break;
                case 4:
                    consoleHost = "203.0.113.10";
                    break;
                default:
                    consoleHost = "203.0.113.10";
                    break;
            }
        } else {
            // Outside stage mode, every brand also gets one shared console host.
            switch (brandId) {
                case 2:
                    consoleHost = "203.0.113.20";
                    break;
                case 4:
                    consoleHost = "203.0.113.20";
                    break;
                default:
                    consoleHost = "203.0.113.20";
                    break;
            }
        }

        return consoleHost;
    }

    public static String getMobapiHost(Context context) {
        String mobapiHost = null;
        try {
            // Uri.getHost returns null when the address has no authority part, for example a bare
            // path with no scheme.
            Uri uri = Uri.parse(TutorSetting.getInstance(context).getApiHost());
            mobapiHost = uri.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        TraceLog.d("TutorConnectionUtils", "getMobapiHost: " + mobapiHost);
        return mobapiHost;
    }
    public static String getLogHost(int brandId, boolean isStage) {
        String logHost;
        if (isStage) {
            // In stage mode, every brand gets the same log host.
            switch (brandId) {
                case 2:
                    logHost = "stage-log.example";
                    break;
                case 4:
                    logHost = "stage-log.example";
                    break;
                default:
                    logHost = "stage-log.example";
                    break;
            }
        } else {
            switch (brandId) {
                case 2:
                    logHost = "log-cn.example";
                    break;
                case 4:
                    logHost = "log-cn.example";
                    break;
                default:
                    // Only the non-stage default differs from brands 2 and 4. Example: brandId 3
                    // with isStage false returns log-tw.example, while brandId 2 returns
                    // log-cn.example.
                    logHost = "log-tw.example";
                    break;
            }
        }

        return logHost;
    }
}
