package com.view;

import android.os.Build;
import android.view.View;
import android.widget.EdgeEffect;

import com.ralbevo.androidcore.utils.TraceLog;

import java.lang.reflect.Field;

/**
 * 改变捲动到底时边缘光晕的颜色（ScrollView、ViewPager、RecyclerView 等把 EdgeEffect 存在栏位里的 View）
 */
public class EdgeChanger {

    public static void setEdgeGlowColor(View view, int color) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        for (Class<?> cls = view.getClass(); cls != null && cls != View.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (EdgeEffect.class.isAssignableFrom(field.getType())) {
                    try {
                        field.setAccessible(true);
                        EdgeEffect edgeEffect = (EdgeEffect) field.get(view);
                        if (edgeEffect != null) {
                            edgeEffect.setColor(color);
                        }
                    } catch (Exception e) {
                        TraceLog.w(field.getName(), e);
                    }
                }
            }
        }
    }
}
