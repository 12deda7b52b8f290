/*
 * One t_account row of the account history: sessionId is the access token, number the login
 * count, and commonUsed is computed by the queries.
 */
package com.meta.android.mpg.account.internal.data.model;

public class AccountRecord {

    public long id;
    public String uuid;
    public String sessionId;
    public String nickName;
    public String avatar;
    public int number;
    public long timestamp;
    public boolean commonUsed;

    public AccountRecord() {
    }

    public AccountRecord(long id, String uuid, String sessionId, String nickName, String avatar, int number,
                         long timestamp, boolean commonUsed) {
        this.id = id;
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.nickName = nickName;
        this.avatar = avatar;
        this.number = number;
        this.timestamp = timestamp;
        this.commonUsed = commonUsed;
    }
}
