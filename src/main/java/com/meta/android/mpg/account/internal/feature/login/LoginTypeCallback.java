/*
 * Hears which login type the login dialog ended with (3: phone and code).
 */
package com.meta.android.mpg.account.internal.feature.login;

public interface LoginTypeCallback {

    void onLoginType(String type);
}
