/*
 * Fetches the user signed in to the Meta app through its ContentProvider. The uri carries the
 * reblock flag, which asks the Meta app to renew the user's token first. A row gives the user; no
 * provider or no row is a failure.
 */
package com.meta.android.mpg.account.internal.feature.login;

import android.database.Cursor;
import android.net.Uri;

import com.meta.android.mpg.mix.listener.MetaUserCallback;
import com.meta.android.mpg.mix.util.AppContext;

public class MetaAppLoginInvoker {

    public static final String AUTHORITY = "com.meta.android.mpg.metaapp.user";

    public static void fetchUser(boolean isFromReblock, MetaUserCallback callback) {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/user?reblock=" + isFromReblock);
        try (Cursor cursor = AppContext.get().getContentResolver().query(uri, null, null, null, null)) {
            if (cursor == null) {
                callback.onUserFail(-1, "未找到Meta应用");
            } else if (!cursor.moveToFirst()) {
                callback.onUserFail(-2, "Meta应用未登录");
            } else {
                callback.onUserReceived(cursor.getInt(cursor.getColumnIndexOrThrow("registered")) == 1,
                        cursor.getString(cursor.getColumnIndexOrThrow("accountId")),
                        cursor.getString(cursor.getColumnIndexOrThrow("userName")),
                        cursor.getString(cursor.getColumnIndexOrThrow("token")));
            }
        }
    }
}
