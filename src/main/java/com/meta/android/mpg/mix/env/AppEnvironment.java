/*
 * Where the game runs: the Meta app sets metaApp when the game runs inside it.
 */
package com.meta.android.mpg.mix.env;

public class AppEnvironment {

    private static final AppEnvironment INSTANCE = new AppEnvironment();
    private boolean metaApp;

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    public boolean isMetaApp() {
        return metaApp;
    }

    public void setMetaApp(boolean metaApp) {
        this.metaApp = metaApp;
    }
}
