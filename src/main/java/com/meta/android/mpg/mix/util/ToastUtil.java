/*
 * Shows a short Toast from the application context, on the main thread.
 */
package com.meta.android.mpg.mix.util;

import android.widget.Toast;

public class ToastUtil {

    public static void show(final String text) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.get(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
