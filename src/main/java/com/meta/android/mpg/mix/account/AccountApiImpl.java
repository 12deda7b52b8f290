/*
 * Sends each AccountApi call to the server as one ApiClient POST to "account/<method name>", with
 * the call's arguments as form fields. bindPhone, queryMembers and logout also send the current
 * account's uuid and access token.
 */
package com.meta.android.mpg.mix.account;

import com.google.gson.reflect.TypeToken;
import com.meta.android.mpg.account.internal.data.model.AccountCheckResult;
import com.meta.android.mpg.account.internal.data.model.AccountDetail;
import com.meta.android.mpg.account.internal.data.model.LoginResult;
import com.meta.android.mpg.account.internal.data.model.MemberInfo;
import com.meta.android.mpg.account.internal.data.model.Ticket;
import com.meta.android.mpg.account.internal.data.model.VerifyCodeType;
import com.meta.android.mpg.mix.net.ApiClient;
import com.meta.android.mpg.mix.net.ResultCallback;
import com.meta.android.mpg.shared.data.model.ApiResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every override packs its arguments as alternating key and value strings and hands them to post.
 * post turns them into a map and sends it to ApiClient with the Gson type the reply's data is
 * parsed into. The uuid and accessToken helpers read AccountManager's current account at the
 * moment of the call, not when this object was made. Replies reach the given ResultCallback as an
 * ApiResult; logout passes none.
 */
public class AccountApiImpl implements AccountApi {

    private static <T> void post(String method, Type dataType, ResultCallback<ApiResult<T>> callback, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // Reads keys and values in pairs. A trailing key with no value is dropped, so
        // ("a","1","b") gives {a=1}, and a repeated key keeps its last value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // The path is the method name after account/, so register posts to account/register.
        ApiClient.post("account/" + method, params, dataType, callback);
    }

    private static String uuid() {
        return AccountManager.getInstance().getAccountId();
    }

    private static String accessToken() {
        return AccountManager.getInstance().getToken();
    }

    @Override
    public void logout() {
        // There is no callback and the data type is Object.class, so the reply is not handed to
        // any caller.
        post("logout", Object.class, null, "uuid", uuid(), "accessToken", accessToken());
    }

    @Override
    public void sendVerifyCode(VerifyCodeType type, String phoneNumber, ResultCallback<ApiResult<Boolean>> callback) {
        // The enum goes out as its constant name, for example REGISTER.
        post("sendVerifyCode", Boolean.class, callback, "type", type.name(), "phoneNumber", phoneNumber);
    }

    @Override
    public void fetchUuid(ResultCallback<ApiResult<String>> callback) {
        // No pairs are given, so the form is an empty map.
        post("fetchUuid", String.class, callback);
    }

    @Override
    public void fetchTicket(String uuid, ResultCallback<ApiResult<Ticket>> callback) {
        post("fetchTicket", Ticket.class, callback, "uuid", uuid);
    }

    @Override
    public void loginWithAccount(String phoneNumber, String code, ResultCallback<ApiResult<LoginResult>> callback) {
        post("loginWithAccount", LoginResult.class, callback, "phoneNumber", phoneNumber, "code", code);
    }

    @Override
    public void loginAndRemember(String uuid, String ticket, String gameToken, ResultCallback<ApiResult<LoginResult>> callback) {
        post("loginAndRemember", LoginResult.class, callback, "uuid", uuid, "ticket", ticket, "gameToken", gameToken);
    }

    @Override
    public void queryMembers(int[] memberType, ResultCallback<ApiResult<List<MemberInfo>>> callback) {
        // Joins the types with commas and no spaces: {1, 2, 5} gives 1,2,5, and an empty array
        // gives an empty string.
        StringBuilder types = new StringBuilder();
        for (int type : memberType) {
            types.append(types.length() == 0 ? "" : ",").append(type);
        }
        // getParameterized builds the type List<MemberInfo>, so the data is parsed as a list
        // rather than as one object.
        post("queryMembers", TypeToken.getParameterized(List.class, MemberInfo.class).getType(), callback,
                "memberType", types.toString(), "uuid", uuid(), "accessToken", accessToken());
    }

    @Override
    public void bindPhone(String phone, String code, ResultCallback<ApiResult<LoginResult>> callback) {
        // Sends the number under the key phone, while register and loginWithAccount use
        // phoneNumber; the server's keys must match each method.
        post("bindPhone", LoginResult.class, callback, "phone", phone, "code", code, "uuid", uuid(), "accessToken", accessToken());
    }

    @Override
    public void register(String phoneNumber, String code, ResultCallback<ApiResult<LoginResult>> callback) {
        post("register", LoginResult.class, callback, "phoneNumber", phoneNumber, "code", code);
    }

    @Override
    public void loginWithGameToken(String uuid, String gameToken, ResultCallback<ApiResult<LoginResult>> callback) {
        post("loginWithGameToken", LoginResult.class, callback, "uuid", uuid, "gameToken", gameToken);
    }

    @Override
    public void refreshToken(String uuid, ResultCallback<ApiResult<LoginResult>> callback) {
        post("refreshToken", LoginResult.class, callback, "uuid", uuid);
    }

    @Override
    public void fetchAccountDetail(String uid, String accessToken, ResultCallback<ApiResult<AccountDetail>> callback) {
        // Here uid and accessToken come from the caller, not from the current account as in
        // bindPhone.
        post("fetchAccountDetail", AccountDetail.class, callback, "uid", uid, "accessToken", accessToken);
    }

    @Override
    public void loginWithTicket(String uuid, String ticket, String gameToken, ResultCallback<ApiResult<LoginResult>> callback) {
        post("loginWithTicket", LoginResult.class, callback, "uuid", uuid, "ticket", ticket, "gameToken", gameToken);
    }

    @Override
    public void checkAccountStatus(String accountId, String userName, String token, ResultCallback<ApiResult<AccountCheckResult>> callback) {
        post("checkAccountStatus", AccountCheckResult.class, callback, "accountId", accountId, "userName", userName, "token", token);
    }
}
