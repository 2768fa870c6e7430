/*
 * Static helpers that read and write strings, ints and booleans in one private SharedPreferences
 * file, opened on each call from the given Context. Getters return "", 0 or false when the key is
 * missing.
 */
package com.talvovan.caishitong.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具
 */
public class SPUtil {
    private static final String SP_NAME = "caishitong";

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取字符串，没有时为""
     */
    public static String getSharedStringData(Context context, String key) {
        return getSP(context).getString(key, "");
    }

    /**
     * 保存字符串
     */
    public static void setSharedStringData(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk asynchronously, so a get through this
        // class sees the value right away. The same holds for the int and boolean setters.
        getSP(context).edit().putString(key, value).apply();
    }

    /**
     * 获取整数，没有时为0
     */
    public static int getSharedIntData(Context context, String key) {
        return getSP(context).getInt(key, 0);
    }

    /**
     * 保存整数
     */
    public static void setSharedIntData(Context context, String key, int value) {
        getSP(context).edit().putInt(key, value).apply();
    }

    /**
     * 获取布尔值，没有时为false
     */
    public static boolean getSharedBooleanData(Context context, String key) {
        return getSP(context).getBoolean(key, false);
    }

    /**
     * 保存布尔值
     */
    public static void setSharedBooleanData(Context context, String key, boolean value) {
        getSP(context).edit().putBoolean(key, value).apply();
    }
}
