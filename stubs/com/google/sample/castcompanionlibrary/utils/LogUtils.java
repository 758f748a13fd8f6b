// Stand-in for Cast Companion Library's LogUtils: written from this app's callers (tags and android.util.Log).
package com.google.sample.castcompanionlibrary.utils;

import android.util.Log;

public class LogUtils {
    public static String makeLogTag(Class<?> cls) {
        String tag = "ccl_" + cls.getSimpleName();
        return tag.length() > 23 ? tag.substring(0, 23) : tag;
    }

    public static void LOGD(String tag, String message) {
        Log.d(tag, message);
    }

    public static void LOGE(String tag, String message) {
        Log.e(tag, message);
    }

    public static void LOGE(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
