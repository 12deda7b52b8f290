/*
 * Writes the given values, joined by spaces, to android.util.Log.
 */
package com.meta.android.mpg.mix.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class LogUtil {

    private static final String TAG = "mpg-mix";

    /**
     * Each message is turned to text and joined with single spaces, so d("uuid", 5) logs "uuid 5".
     */
    public static void d(Object... messages) {
        Log.d(TAG, join(messages));
    }

    public static void i(Object... messages) {
        Log.i(TAG, join(messages));
    }

    private static String join(Object[] messages) {
        return TextUtils.join(" ", Arrays.asList(messages));
    }
}
