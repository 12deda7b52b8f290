/*
 * Logs in with a stored account when one exists, checking the saved account id, name and token
 * through AccountCheckHandler. If there is no stored record, or the check fails, the login dialog
 * is shown after a short delay, or the login fails when the request has no activity. A chosen
 * login type other than 4 reruns the account check with that type recorded; type 4 hands the
 * request to the next handler.
 */
package com.meta.android.mpg.mix.loginflow;

import android.text.TextUtils;

import com.meta.android.mpg.account.internal.feature.login.LoginDialogManager;
import com.meta.android.mpg.account.internal.feature.login.LoginTypeCallback;
import com.meta.android.mpg.mix.account.AccountManager;
import com.meta.android.mpg.mix.listener.LoginListener;
import com.meta.android.mpg.mix.report.LoginReporter;
import com.meta.android.mpg.mix.util.LogUtil;
import com.meta.android.mpg.mix.util.MainThread;
import com.meta.android.mpg.mix.util.ToastUtil;

public class AutoLoginHandler extends AccountCheckHandler {

    private static final String TAG = "fsasGG";

    private void doAutoLogin(final LoginRequest request, final LoginListener listener) {
        // The credentials are read from AccountManager at call time, so a rerun after the dialog
        // uses whatever is stored by then.
        checkAccount(request, listener, AccountManager.getInstance().getAccountId(),
                AccountManager.getInstance().getUserName(), AccountManager.getInstance().getToken());
    }

    /**
     * Waits 300 ms on the main-thread handler before showing the dialog, and passes on the
     * request's forceRefresh flag.
     */
    protected void delayedLogin(final LoginRequest request, final LoginTypeCallback callback) {
        MainThread.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginDialogManager.getInstance().showLogin(request.activity, request.forceRefresh, callback);
            }
        }, 300);
    }

    @Override
    public void handleResult(final LoginRequest request, final LoginListener listener, int result, String msg) {
        // With no activity, no login dialog can be shown, so the login fails with the check's result.
        if (request.activity == null) {
            ToastUtil.show(msg);
            listener.loginFail(result, msg);
            return;
        }
        delayedLogin(request, new LoginTypeCallback() {
            @Override
            public void onLoginType(String type) {
                // For example, type 3 is stored as login_type and the account check runs again.
                // Type 4 skips the check and passes the request on.
                if (!TextUtils.equals(type, "4")) {
                    doAutoLogin(request.putExtra("login_type", type), listener);
                } else {
                    passToNext(request, listener);
                }
            }
        });
    }

    @Override
    public void handle(LoginRequest request, LoginListener listener) {
        LogUtil.d(TAG, "callLogin", request.activity);
        if (AccountManager.getInstance().hasLoginRecord()) {
            LoginReporter.reportLoginStart("1", "", "");
            request.putExtra("login_type", "1");
            doAutoLogin(request, listener);
        } else {
            LoginReporter.reportLoginStart("3", "", "");
            // No stored record is treated as a failed check with result -1. With an activity,
            // handleResult ignores the code and message, so this leads to the login dialog.
            handleResult(request, listener, -1, "未登录");
        }
    }

}
