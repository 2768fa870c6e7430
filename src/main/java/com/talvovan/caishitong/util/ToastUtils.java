/*
 * Shows a short Toast with the given text in a single call.
 */
package com.talvovan.caishitong.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public class ToastUtils {

    /**
     * 显示短Toast
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
