/*
 * A login reply: the account, its game token, whether it is new, and the uuid of an account it
 * replaces.
 */
package com.meta.android.mpg.account.internal.data.model;

public class LoginResult {

    public AccountInfo account;
    public String token;
    public boolean newUser;
    public String oldUuid;
}
