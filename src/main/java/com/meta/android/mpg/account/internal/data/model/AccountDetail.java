/*
 * An account's details as the server gives them.
 */
package com.meta.android.mpg.account.internal.data.model;

public class AccountDetail {

    public String uuid;
    public String nickname;
    public String phone;
}
