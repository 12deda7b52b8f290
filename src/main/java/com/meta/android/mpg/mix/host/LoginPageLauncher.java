/*
 * Opens the Meta app's login page by an Intent; false when no activity resolves it.
 */
package com.meta.android.mpg.mix.host;

import android.content.Context;
import android.content.Intent;

import com.meta.android.mpg.mix.util.AppContext;

/**
 * Stateless singleton: openLoginPage builds the action Intent, checks that some activity resolves
 * it, and only then starts it, so a missing handler gives false instead of an exception.
 */
public class LoginPageLauncher {

    public static final String ACTION_LOGIN_PAGE = "com.meta.android.mpg.action.LOGIN_PAGE";
    private static final LoginPageLauncher INSTANCE = new LoginPageLauncher();

    public static LoginPageLauncher getInstance() {
        return INSTANCE;
    }

    public boolean openLoginPage() {
        Context context = AppContext.get();
        // NEW_TASK lets startActivity work even when the context is not an Activity.
        Intent intent = new Intent(ACTION_LOGIN_PAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
