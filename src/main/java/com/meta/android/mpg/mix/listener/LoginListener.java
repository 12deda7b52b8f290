/*
 * Hears how a login through the handler chain ends.
 */
package com.meta.android.mpg.mix.listener;

import com.meta.android.mpg.account.internal.data.model.AccountInfo;

public interface LoginListener {

    void loginSuccess(AccountInfo accountInfo);

    void loginFail(int code, String message);
}
