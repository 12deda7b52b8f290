/*
 * The account's real-name state: its check type (see RealNameCheckType), age, and the play time
 * left today in seconds.
 */
package com.meta.android.mpg.account.internal.data.model;

public class RealNameStatus {

    private int checkType;
    private String age;
    private long playTime;

    public int getCheckType() {
        return checkType;
    }

    public String getAge() {
        return age;
    }

    public long getPlayTime() {
        return playTime;
    }
}
