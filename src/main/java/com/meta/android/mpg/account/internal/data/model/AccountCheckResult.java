/*
 * The reply to an account check: the name to remember (phone, else nickname) and the account.
 */
package com.meta.android.mpg.account.internal.data.model;

public class AccountCheckResult {

    public String account;
    public AccountInfo accountInfo;
}
