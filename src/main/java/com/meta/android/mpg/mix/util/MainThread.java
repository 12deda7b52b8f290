/*
 * Runs work on the main thread through one Handler on the main looper.
 */
package com.meta.android.mpg.mix.util;

import android.os.Handler;
import android.os.Looper;

public class MainThread {

    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }
}
