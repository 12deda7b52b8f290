/*
 * Gives callers one entry point for account work by forwarding each request to an AccountApi. It
 * translates the API's ResultCallback of ApiResult into the shared Callback type, mostly through
 * BaseApi's notifyFailure and notifySuccess. Login-style requests share LoginResultCallback, which
 * writes the phone, game token, new-user flag and account into AccountCache before returning the
 * AccountInfo. removeAccount clears a uuid's database row and game token on the io executor, and
 * loginWithTicket uses it to drop the account it replaces.
 */
package com.meta.android.mpg.mix.account;

import android.text.TextUtils;

import com.meta.android.mpg.account.internal.data.model.AccountCheckResult;
import com.meta.android.mpg.account.internal.data.model.AccountDetail;
import com.meta.android.mpg.account.internal.data.model.AccountInfo;
import com.meta.android.mpg.account.internal.data.model.LoginResult;
import com.meta.android.mpg.account.internal.data.model.MemberInfo;
import com.meta.android.mpg.account.internal.data.model.Ticket;
import com.meta.android.mpg.account.internal.data.model.VerifyCodeType;
import com.meta.android.mpg.mix.net.ResultCallback;
import com.meta.android.mpg.mix.storage.AccountDatabase;
import com.meta.android.mpg.mix.user.UserManager;
import com.meta.android.mpg.mix.util.AppContext;
import com.meta.android.mpg.mix.util.ExecutorHolder;
import com.meta.android.mpg.shared.data.model.ApiResult;
import com.meta.android.mpg.shared.data.model.BaseApi;
import com.meta.android.mpg.shared.data.model.Callback;
import com.meta.android.mpg.shared.data.model.DataCallback;

import java.util.List;

public class AccountManager extends BaseApi {

    private final AccountApi accountApi;

    private static AccountManager instance;

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    private AccountManager() {
        this.accountApi = new AccountApiImpl();
        // UserManager listens from the start, so it hears of the first login.
        UserManager.getInstance();
    }


    public void logout() {
        accountApi.logout();
    }

    /**
     * Passes both outcomes to the BaseApi helpers unchanged; unlike fetchTicket, there is no
     * isSuccess check here.
     */
    public void sendVerifyCode(VerifyCodeType type, String phoneNumber, Callback<Boolean> callback) {
        accountApi.sendVerifyCode(type, phoneNumber, new ResultCallback<ApiResult<Boolean>>() {
            @Override
            public void onFailure(int code, String message) {
                notifyFailure(callback, code, message);
            }

            @Override
            public void onSuccess(ApiResult<Boolean> result) {
                notifySuccess(callback, result);
            }
        });
    }

    public void saveAccount(AccountInfo accountInfo) {
        AccountCache.getInstance().saveAccount(accountInfo);
    }

    public void fetchUuid(Callback<String> callback) {
        accountApi.fetchUuid(new ResultCallback<ApiResult<String>>() {
            @Override
            public void onFailure(int code, String message) {
                notifyFailure(callback, code, message);
            }

            @Override
            public void onSuccess(ApiResult<String> result) {
                notifySuccess(callback, result);
            }
        });
    }

    /**
     * Runs on the io executor and calls doneCallback there, after removing the database row and
     * then the stored game token. The JSON account entry, the phone and the new-user flag are left
     * as they are.
     */
    public void removeAccount(final String uuid, final DoneCallback doneCallback) {
        ExecutorHolder.getInstance().io().execute(new Runnable() {
            @Override
            public void run() {
                AccountDatabase.getInstance(AppContext.get()).delete(uuid);
                AccountCache.getInstance().removeGameToken(uuid);
                if (doneCallback != null) {
                    doneCallback.onDone();
                }
            }
        });
    }

    public void fetchTicket(String uuid, Callback<Ticket> callback) {
        accountApi.fetchTicket(uuid, new ResultCallback<ApiResult<Ticket>>() {
            @Override
            public void onFailure(int code, String message) {
                notifyFailure(callback, code, message);
            }

            @Override
            public void onSuccess(ApiResult<Ticket> result) {
                // A reply the server marks as unsuccessful is routed into this callback's own
                // onFailure, with the server's code and message.
                if (result.isSuccess()) {
                    notifySuccess(callback, result);
                } else {
                    onFailure(result.code, result.message);
                }
            }
        });
    }

    /**
     * No phone is given to the callback, so the phone saved afterwards is the one in the returned
     * account, if there is one.
     */
    public void loginWithAccount(String phoneNumber, String code, Callback<AccountInfo> callback) {
        accountApi.loginWithAccount(phoneNumber, code, new LoginResultCallback(callback));
    }

    public void loginAndRemember(String uuid, String ticketId, String gameToken, Callback<AccountInfo> callback) {
        // The only path that turns on saveNewUser, so the new-user flag is stored. It also makes
        // the gameToken passed in the one that is saved when the reply carries no token.
        accountApi.loginAndRemember(uuid, ticketId, gameToken, new LoginResultCallback(callback, true, gameToken));
    }

    public void bindPhone(String phone, String code, Callback<AccountInfo> callback) {
        accountApi.bindPhone(phone, code, new LoginResultCallback(callback, phone));
    }

    public void register(String phoneNumber, String code, Callback<AccountInfo> callback) {
        accountApi.register(phoneNumber, code, new LoginResultCallback(callback, phoneNumber));
    }

    public void loginWithToken(String uuid, String gameToken, Callback<AccountInfo> callback) {
        accountApi.loginWithGameToken(uuid, gameToken, new LoginResultCallback(callback));
    }

    /**
     * Despite the name, this goes through loginAndRemember with the game token cached for the
     * uuid, which is null if none was saved. The plain callback stores neither the new-user flag
     * nor a fallback token.
     */
    public void loginWithGameToken(String uuid, String ticketId, Callback<AccountInfo> callback) {
        String gameToken = AccountCache.getInstance().getGameToken(uuid);
        accountApi.loginAndRemember(uuid, ticketId, gameToken, new LoginResultCallback(callback));
    }

    public void fetchMemberList(Callback<MemberInfo> callback) {
        // Asks for member type 3 only. The callback is called directly here rather than through
        // the BaseApi helpers, with null checks on both paths.
        int[] memberTypes = new int[]{3};
        accountApi.queryMembers(memberTypes, new ResultCallback<ApiResult<List<MemberInfo>>>() {
            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }

            @Override
            public void onSuccess(ApiResult<List<MemberInfo>> result) {
                // Only the first member in the list is delivered. An unsuccessful reply, or a null
                // or empty list, becomes failure code -1.
                if (result.isSuccess() && result.data != null && !result.data.isEmpty()) {
                    if (callback != null) {
                        callback.onSuccess(result.data.get(0));
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(-1, "获取会员信息失败");
                    }
                }
            }
        });
    }

    public void refreshToken(String uuid, Callback<AccountInfo> callback) {
        // Goes through the login pipeline, so the refreshed account and its token overwrite what
        // AccountCache holds.
        accountApi.refreshToken(uuid, new LoginResultCallback(callback));
    }

    public void fetchAccountDetail(String uid, String accessToken, Callback<AccountDetail> callback) {
        accountApi.fetchAccountDetail(uid, accessToken, new ResultCallback<ApiResult<AccountDetail>>() {
            @Override
            public void onFailure(int code, String message) {
                notifyFailure(callback, code, message);
            }

            @Override
            public void onSuccess(ApiResult<AccountDetail> result) {
                notifySuccess(callback, result);
            }
        });
    }

    public void loginWithTicket(String uuid, String ticket, String gameToken, Callback<AccountInfo> callback) {
        accountApi.loginWithTicket(uuid, ticket, gameToken, new ResultCallback<ApiResult<LoginResult>>() {
            @Override
            public void onFailure(int code, String message) {
                notifyFailure(callback, code, message);
            }

            @Override
            public void onSuccess(ApiResult<LoginResult> result) {
                // On success, the account named by oldUuid is removed in the background without
                // waiting, and the new account is returned. Nothing else is written to
                // AccountCache on this path.
                if (result.isSuccess()) {
                    if (result.data != null) {
                        removeAccount(result.data.oldUuid, null);
                        if (callback != null) {
                            callback.onSuccess(result.data.account);
                        }
                    } else {
                        onFailure(-1, "内部异常,获取数据异常");
                    }
                } else {
                    onFailure(result.code, result.message);
                }
            }
        });
    }

    /**
     * A successful check saves the returned account through AccountCache; an unsuccessful reply
     * reaches the callback's onFailure with the server's code and message.
     */
    public void checkAccountStatus(String accountId, String userName, String token, DataCallback<AccountCheckResult> callback) {
        accountApi.checkAccountStatus(accountId, userName, token, new ResultCallback<ApiResult<AccountCheckResult>>() {
            @Override
            public void onFailure(int code, String message) {
                notifyFailure(callback, code, message);
            }

            @Override
            public void onSuccess(ApiResult<AccountCheckResult> result) {
                if (result.isSuccess()) {
                    if (result.data != null) {
                        saveAccount(result.data.accountInfo);
                    }
                    notifySuccess(callback, result);
                } else {
                    onFailure(result.code, result.message);
                }
            }
        });
    }

    public void clearAccount() {
        AccountCache.getInstance().clearAccount();
    }

    public UserManager getUser() {
        return UserManager.getInstance();
    }

    /**
     * The current account, from UserManager: it changes as soon as AccountCache notifies, while
     * the JSON write may still be queued.
     */
    public AccountInfo getCurrentAccount() {
        return getUser().getUserInfo();
    }

    public String getAccountId() {
        return getCurrentAccount().uuid;
    }

    public String getUserName() {
        return getCurrentAccount().nickname;
    }

    public String getToken() {
        return getCurrentAccount().accessToken;
    }

    public boolean hasLoginRecord() {
        return !TextUtils.isEmpty(getAccountId()) && !TextUtils.isEmpty(getToken());
    }

    /**
     * Turns a login-style reply into an AccountInfo for the caller while recording session state
     * in AccountCache. The constructor used decides whether a phone is preset, whether the
     * new-user flag is saved, and which token serves as fallback.
     */
    private static class LoginResultCallback extends ResultCallback<ApiResult<LoginResult>> {


        private final Callback<AccountInfo> callback;
        private String phone;
        private boolean saveNewUser = false;
        /**
         * Fallback game token, used only when the reply's token is null.
         */
        private String fallbackToken;

        public LoginResultCallback(Callback<AccountInfo> callback) {
            this.callback = callback;
        }

        public LoginResultCallback(Callback<AccountInfo> callback, String phone) {
            this.callback = callback;
            this.phone = phone;
        }

        public LoginResultCallback(Callback<AccountInfo> callback, boolean saveNewUser, String fallbackToken) {
            this.callback = callback;
            this.saveNewUser = saveNewUser;
            this.fallbackToken = fallbackToken;
        }

        @Override
        public void onFailure(int code, String message) {
            if (callback != null) {
                callback.onFailure(code, message);
            }
        }

        @Override
        public boolean isAsync() {
            return false;
        }

        @Override
        public void onSuccess(ApiResult<LoginResult> apiResult) {
            // A null reply is reported as failure code -1 rather than causing an exception.
            if (apiResult == null) {
                onFailure(-1, "内部异常");
                return;
            }
            if (apiResult.isSuccess()) {
                LoginResult loginResult = apiResult.data;
                // A preset phone always wins; otherwise the phone of the returned account is
                // taken. For example, register with phone A keeps A even if the reply lists B.
                if (TextUtils.isEmpty(phone) && loginResult != null && loginResult.account != null && !TextUtils.isEmpty(loginResult.account.phone)) {
                    this.phone = loginResult.account.phone;
                }
                // The phone is saved before the account checks below, so it is stored even when
                // the login then fails for a missing account.
                if (!TextUtils.isEmpty(phone)) {
                    AccountCache.getInstance().savePhone(phone);
                }
                if (loginResult != null) {
                    if (loginResult.account == null) {
                        onFailure(-1, "内部异常,获取数据异常");
                        return;
                    }
                    String uuid = loginResult.account.uuid;
                    // A null server token is replaced by the fallback, so loginAndRemember keeps
                    // the token it was given. If both are null or empty, saveGameToken leaves the
                    // old token in place.
                    if (loginResult.token == null) {
                        loginResult.token = fallbackToken;
                    }
                    // The game token and the new-user flag are written first, then saveAccount
                    // notifies listeners and queues its write. Only then does the caller hear of
                    // success, which can be before the account JSON is stored.
                    AccountCache.getInstance().saveGameToken(uuid, loginResult.token);
                    if (saveNewUser) {
                        AccountCache.getInstance().saveNewUser(uuid, loginResult.newUser);
                    }
                    AccountCache.getInstance().saveAccount(loginResult.account);
                    if (callback != null) {
                        callback.onSuccess(loginResult.account);
                    }
                } else {
                    onFailure(-1, "内部异常,获取数据异常");
                }
            } else {
                onFailure(apiResult.code, apiResult.message);
            }
        }
    }

    /**
     * Signals that removeAccount has finished; it is called on the io executor thread, not the
     * caller's.
     */
    public interface DoneCallback {
        void onDone();
    }

}
