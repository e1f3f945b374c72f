package com.selmelia.renronex_android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import com.ralbevo.androidcore.utils.TraceLog;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;

/**
 * 以 assets 里的字体取代系统的某个默认字体（如 "SERIF"），让未指定字体的文字都用它
 */
public class TypefaceUtil {

    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Field field = Typeface.class.getDeclaredField("sSystemFontMap");
                field.setAccessible(true);
                @SuppressWarnings("unchecked")
                Map<String, Typeface> fontMap = (Map<String, Typeface>) field.get(null);
                fontMap.put(defaultFontNameToOverride.toLowerCase(Locale.US), customFontTypeface);
            } else {
                Field field = Typeface.class.getDeclaredField(defaultFontNameToOverride);
                field.setAccessible(true);
                field.set(null, customFontTypeface);
            }
        } catch (Exception e) {
            TraceLog.e("Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride, e);
        }
    }
}
