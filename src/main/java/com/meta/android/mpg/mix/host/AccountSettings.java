/*
 * The host's account settings: whether the last account name is remembered (on by default).
 */
package com.meta.android.mpg.mix.host;

public class AccountSettings {

    private static final AccountSettings INSTANCE = new AccountSettings();
    private boolean rememberAccountEnabled = true;

    public static AccountSettings getInstance() {
        return INSTANCE;
    }

    public boolean isRememberAccountEnabled() {
        return rememberAccountEnabled;
    }

    public void setRememberAccountEnabled(boolean rememberAccountEnabled) {
        this.rememberAccountEnabled = rememberAccountEnabled;
    }
}
