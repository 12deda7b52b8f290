/*
 * Receives the user signed in to the Meta app, or why none could be had.
 */
package com.meta.android.mpg.mix.listener;

public interface MetaUserCallback {

    void onUserReceived(boolean registered, String accountId, String userName, String token);

    void onUserFail(int errorCode, String error);
}
