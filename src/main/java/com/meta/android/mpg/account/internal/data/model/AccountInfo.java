/*
 * The signed-in account as the server returns it and AccountCache stores it.
 */
package com.meta.android.mpg.account.internal.data.model;

public class AccountInfo {

    public String uuid;
    public String nickname;
    public String accessToken;
    public String phone;
    public int loginType;
}
