/*
 * Declares the account operations done against the server: verify codes, uuid and ticket
 * retrieval, several login variants, phone binding, registration, token refresh, membership
 * queries and account details. Every method except logout is asynchronous and hands its outcome to
 * a ResultCallback wrapping an ApiResult. AccountManager builds an AccountApiImpl and adapts these
 * callbacks for its own callers.
 */
package com.meta.android.mpg.mix.account;

import com.meta.android.mpg.account.internal.data.model.AccountCheckResult;
import com.meta.android.mpg.account.internal.data.model.AccountDetail;
import com.meta.android.mpg.account.internal.data.model.LoginResult;
import com.meta.android.mpg.account.internal.data.model.MemberInfo;
import com.meta.android.mpg.account.internal.data.model.Ticket;
import com.meta.android.mpg.account.internal.data.model.VerifyCodeType;
import com.meta.android.mpg.mix.net.ResultCallback;
import com.meta.android.mpg.shared.data.model.ApiResult;

import java.util.List;

/**
 * 账号接口
 *
 */
public interface AccountApi {

    /**
     * Takes no callback, so a caller never learns whether the logout succeeded.
     */
    void logout();

    void sendVerifyCode(VerifyCodeType type, String phoneNumber, ResultCallback<ApiResult<Boolean>> callback);

    void fetchUuid(ResultCallback<ApiResult<String>> callback);

    void fetchTicket(String uuid, ResultCallback<ApiResult<Ticket>> callback);

    void loginWithAccount(String phoneNumber, String code, ResultCallback<ApiResult<LoginResult>> callback);

    void loginAndRemember(String uuid, String ticket, String gameToken, ResultCallback<ApiResult<LoginResult>> callback);

    /**
     * Accepts several member type codes at once, but AccountManager only ever sends a one-element
     * array.
     */
    void queryMembers(int[] memberType, ResultCallback<ApiResult<List<MemberInfo>>> callback);

    void bindPhone(String phone, String code, ResultCallback<ApiResult<LoginResult>> callback);

    void register(String phoneNumber, String code, ResultCallback<ApiResult<LoginResult>> callback);

    void loginWithGameToken(String uuid, String gameToken, ResultCallback<ApiResult<LoginResult>> callback);

    void refreshToken(String uuid, ResultCallback<ApiResult<LoginResult>> callback);

    void fetchAccountDetail(String uid, String accessToken, ResultCallback<ApiResult<AccountDetail>> callback);

    void loginWithTicket(String uuid, String ticket, String gameToken, ResultCallback<ApiResult<LoginResult>> callback);

    void checkAccountStatus(String accountId, String userName, String token, ResultCallback<ApiResult<AccountCheckResult>> callback);

}
