/*
 * Whether AccountCache mirrors each saved account into the account history table (on by default).
 */
package com.meta.android.mpg.mix.config;

public class SyncConfig {

    private static final SyncConfig INSTANCE = new SyncConfig();
    private boolean syncEnabled = true;

    public static SyncConfig getInstance() {
        return INSTANCE;
    }

    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }
}
