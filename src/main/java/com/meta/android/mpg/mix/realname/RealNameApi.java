/*
 * Queries and submits the current account's real-name data on the server; replies arrive on the
 * main thread.
 */
package com.meta.android.mpg.mix.realname;

import com.meta.android.mpg.account.internal.data.model.RealNameStatus;
import com.meta.android.mpg.mix.account.AccountManager;
import com.meta.android.mpg.mix.net.ApiClient;
import com.meta.android.mpg.shared.data.model.BaseApi;
import com.meta.android.mpg.shared.data.model.DataCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Both calls POST the current account's uuid and accessToken through ApiClient, naming the data
 * type to parse, and pass the caller's DataCallback through BaseApi's forward.
 */
public class RealNameApi extends BaseApi {

    /**
     * A new map is made for each call, so submitRealName can add fields without touching another
     * request; ApiClient leaves a null account id or token out of the body.
     */
    private static Map<String, String> accountParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", AccountManager.getInstance().getAccountId());
        params.put("accessToken", AccountManager.getInstance().getToken());
        return params;
    }

    public void queryRealNameInfo(DataCallback<RealNameStatus> callback) {
        ApiClient.post("realname/status", accountParams(), RealNameStatus.class, forward(callback));
    }

    public void submitRealName(String name, String idNumber, DataCallback<Boolean> callback) {
        Map<String, String> params = accountParams();
        params.put("name", name);
        params.put("idNumber", idNumber);
        ApiClient.post("realname/submit", params, Boolean.class, forward(callback));
    }
}
