package com.ralbevo.androidcore.utils;

import android.util.Log;

/**
 * 日志输出：tag 为调用者的类名，消息为调用方法名加上各参数；参数中的 Throwable 输出其堆栈
 */
public class TraceLog {

    public static void v(Object... msgs) {
        log(Log.VERBOSE, msgs);
    }

    public static void d(Object... msgs) {
        log(Log.DEBUG, msgs);
    }

    public static void i(Object... msgs) {
        log(Log.INFO, msgs);
    }

    public static void w(Object... msgs) {
        log(Log.WARN, msgs);
    }

    public static void e(Object... msgs) {
        log(Log.ERROR, msgs);
    }

    private static void log(int priority, Object... msgs) {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String className = caller.getClassName();
        String tag = className.substring(className.lastIndexOf('.') + 1);
        StringBuilder sb = new StringBuilder(caller.getMethodName()).append(':');
        Throwable tr = null;
        if (msgs != null) {
            for (Object msg : msgs) {
                if (msg instanceof Throwable) {
                    tr = (Throwable) msg;
                } else {
                    sb.append(' ').append(msg);
                }
            }
        }
        if (tr != null) {
            sb.append('\n').append(Log.getStackTraceString(tr));
        }
        Log.println(priority, tag, sb.toString());
    }
}
