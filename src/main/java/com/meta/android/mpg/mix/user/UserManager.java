/*
 * Keeps the current account in memory: filled from AccountCache when created, then kept current
 * as an AccountCache listener, so it changes as soon as a login saves an account.
 */
package com.meta.android.mpg.mix.user;

import com.meta.android.mpg.account.internal.data.model.AccountInfo;
import com.meta.android.mpg.mix.account.AccountCache;
import com.meta.android.mpg.mix.util.StringUtil;

public class UserManager implements AccountCache.AccountListener {

    private static UserManager instance;
    private AccountInfo userInfo;
    public boolean phoneBound;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
            AccountCache.getInstance().addListener(instance);
        }
        return instance;
    }

    private UserManager() {
        onAccountChanged(AccountCache.getInstance().getAccountInfo());
    }

    public AccountInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void onAccountChanged(AccountInfo accountInfo) {
        userInfo = accountInfo;
        phoneBound = !StringUtil.isEmpty(accountInfo.phone);
    }
}
