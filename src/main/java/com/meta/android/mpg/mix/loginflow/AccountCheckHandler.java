/*
 * Checks an account id, name and token through the account manager, for the login handlers that
 * extend this class. On success the request moves to the next handler and the account may be
 * remembered. On failure the stored account is cleared, then either a lock notice is shown or the
 * subclass decides what happens through handleResult.
 */
package com.meta.android.mpg.mix.loginflow;

import android.text.TextUtils;

import com.meta.android.mpg.account.internal.data.model.AccountCheckResult;
import com.meta.android.mpg.mix.account.AccountManager;
import com.meta.android.mpg.mix.guard.AccountLockHandler;
import com.meta.android.mpg.mix.host.AccountSettings;
import com.meta.android.mpg.mix.listener.LoginListener;
import com.meta.android.mpg.mix.report.LoginReporter;
import com.meta.android.mpg.mix.util.AppContext;
import com.meta.android.mpg.mix.util.LogUtil;
import com.meta.android.mpg.mix.util.SpStore;
import com.meta.android.mpg.shared.data.model.DataCallback;

public abstract class AccountCheckHandler extends BaseLoginHandler {

    public static final String TAG = "gafsgg";

    protected void checkAccount(final LoginRequest request, final LoginListener listener, String accountId, String userName, String token) {
        LogUtil.d(TAG, "start checkAccountStatus");
        LoginReporter.reportAccountCheckStart();
        AccountManager.getInstance().checkAccountStatus(accountId, userName, token, new DataCallback<AccountCheckResult>() {
            @Override
            public void onFailure(int result, String msg) {
                LogUtil.d(TAG, "auto login fail", msg);
                // The stored account is cleared on every failure, including when the account is
                // locked.
                AccountManager.getInstance().clearAccount();
                // A locked result is handled here and never reaches handleResult or the failure
                // report.
                if (AccountLockHandler.isAccountLocked(result)) {
                    LogUtil.d(TAG, "当前状态: 账号被锁定了");
                    AccountLockHandler.showAccountLocked(request.activity, result, msg, listener);
                } else {
                    LoginReporter.reportAccountCheckResult("校验失败，原因:" + (msg == null ? "" : msg));
                    handleResult(request, listener, result, msg);
                }
            }

            @Override
            public void onSuccess(AccountCheckResult checkResult) {
                LogUtil.d(TAG, "auto login success", checkResult);
                // The next handler is started before the account is saved and the success is
                // reported.
                passToNext(request, listener);
                saveLastAccount(checkResult);
                LoginReporter.reportAccountCheckResult("校验成功");
            }

        });
    }

    /**
     * Saves the account under key_last_account only when remembering accounts is enabled and the
     * result has a non-empty account.
     */
    private void saveLastAccount(AccountCheckResult checkResult) {
        if (AccountSettings.getInstance().isRememberAccountEnabled() && checkResult != null
                && !TextUtils.isEmpty(checkResult.account)) {
            SpStore.put(AppContext.get(), "key_last_account", checkResult.account);
        }
    }

    /**
     * Called for every check failure other than a lock, with the original result code and message.
     * Subclasses decide whether to retry, prompt the user or fail.
     */
    public abstract void handleResult(LoginRequest request, LoginListener listener, int result, String msg);

}
