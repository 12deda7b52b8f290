/*
 * One membership of the account: its type and when it expires, in milliseconds.
 */
package com.meta.android.mpg.account.internal.data.model;

public class MemberInfo {

    public int memberType;
    public long expireTime;

    public boolean isMember() {
        return expireTime > System.currentTimeMillis();
    }
}
