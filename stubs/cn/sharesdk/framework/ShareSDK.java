package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stands in for ShareSDK (MobTech cn.sharesdk.framework, not served by any registry): the app only initialises it;
 * sharing itself goes through the onekeyshare stand-in.
 */
public class ShareSDK {
    /** The real SDK reads its platform keys here; the stand-in shares through Android's share sheet and needs none. */
    public static void initSDK(Context context) {
    }
}
