/*
 * Reports the login flow's steps to the server as named events, one POST to "event" each, with no
 * callback.
 */
package com.meta.android.mpg.mix.report;

import com.meta.android.mpg.account.internal.data.model.AccountInfo;
import com.meta.android.mpg.mix.net.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Each public report method names an event and gives its fields as alternating key and value
 * arguments to send. send turns them into a string map and POSTs it with no callback, so nothing
 * hears whether it arrived.
 */
public class LoginReporter {

    static void send(String event, Object... keyValues) {
        Map<String, String> params = new HashMap<>();
        params.put("event", event);
        // Pairs are read two at a time, and an odd last argument has no value and is dropped, so
        // (a, 1, b) sends only a=1. String.valueOf turns a null value into the text null, so such
        // a field is still sent, unlike the null values ApiClient skips.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
        }
        ApiClient.post("event", params, Object.class, null);
    }

    public static void reportLoginStart(String loginType, String source, String extra) {
        send("login_start", "login_type", loginType, "source", source, "extra", extra);
    }

    public static void reportLoginType(String loginType) {
        send("login_type", "login_type", loginType);
    }

    public static void reportLoginSuccess(AccountInfo accountInfo) {
        // A null account is reported with an empty uuid.
        send("login_success", "uuid", accountInfo == null ? "" : accountInfo.uuid);
    }

    public static void reportAccountCheckStart() {
        send("account_check_start");
    }

    public static void reportAccountCheckResult(String result) {
        send("account_check_result", "result", result);
    }

    public static void reportRealNameQueryStart() {
        send("realname_query_start");
    }

    public static void reportRealNameQueryFail(int code, String msg) {
        send("realname_query_fail", "code", code, "msg", msg);
    }

    public static void reportRealNameType(int type) {
        send("realname_type", "type", type);
    }

    public static void reportChildLimit(int type) {
        send("child_limit", "type", type);
    }
}
