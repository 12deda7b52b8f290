/*
 * Holds the game's Application, set once by init, which also starts AppStateMonitor.
 */
package com.meta.android.mpg.mix.util;

import android.app.Application;

import com.meta.android.mpg.mix.lifecycle.AppStateMonitor;

public class AppContext {

    private static Application application;

    public static void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(AppStateMonitor.getInstance());
    }

    public static Application get() {
        return application;
    }
}
