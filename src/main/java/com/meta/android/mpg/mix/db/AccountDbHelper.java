/*
 * Opens the account history database and creates t_account. uuid is UNIQUE, so AccountDatabase's
 * insert with CONFLICT_REPLACE keeps one row per account.
 */
package com.meta.android.mpg.mix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AccountDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "mpg_account.db";
    private static final int DB_VERSION = 1;

    public AccountDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS t_account (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT UNIQUE, "
                + "sessionid TEXT, nickName TEXT, avatar TEXT, number INTEGER, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS t_account");
        onCreate(db);
    }
}
