package com.selmelia.renronex_android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ralbevo.androidcore.utils.DeviceInfo;
import com.ralbevo.androidcore.utils.TraceLog;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道号：多渠道打包时写在 APK 的 META-INF/channel_渠道号 空文件里，没有时用给定的默认渠道
 */
public class ChannelUtil {

    private static final String CHANNEL_ENTRY_PREFIX = "META-INF/channel_";
    private static String channel;

    public static String getChannel(Context context) {
        return getChannel(context, "");
    }

    public static String getChannel(Context context, String defaultChannel) {
        if (channel == null) {
            channel = readChannelFromApk(context);
        }
        return TextUtils.isEmpty(channel) ? defaultChannel : channel;
    }

    /**
     * Manifest 里 UMENG_CHANNEL 的值
     */
    public static String getChannelName(Context context) {
        return DeviceInfo.AppCHANNEL;
    }

    private static String readChannelFromApk(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(CHANNEL_ENTRY_PREFIX)) {
                    return name.substring(CHANNEL_ENTRY_PREFIX.length());
                }
            }
        } catch (IOException | RuntimeException e) {
            TraceLog.w(e.getMessage());
        }
        return "";
    }
}
