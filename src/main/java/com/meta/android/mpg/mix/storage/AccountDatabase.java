/*
 * Stores account records in the SQLite table t_account through AccountDbHelper, as a lazily
 * created singleton. Every public method is synchronized on the instance, opens its own database
 * handle, and closes it (and any cursor) in finally, so no connection stays open between calls.
 * Reads compute the commonUsed flag in SQL rather than storing it. Exceptions are caught and
 * printed, so callers get a default value (0, false, null or an empty list) instead.
 */
package com.meta.android.mpg.mix.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meta.android.mpg.account.internal.data.model.AccountRecord;
import com.meta.android.mpg.mix.db.AccountDbHelper;
import com.meta.android.mpg.mix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountDatabase {

    private final AccountDbHelper dbHelper;
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AccountDatabase instance;

    private AccountDatabase(Context context) {
        dbHelper = new AccountDbHelper(context);
    }

    /**
     * Only the Context from the first call is used; Contexts passed later are ignored.
     */
    public static AccountDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AccountDatabase(context);
        }
        return instance;
    }


    /**
     * Reads all remaining rows from the cursor's current position; a null cursor gives an empty
     * list.
     */
    private List<AccountRecord> readList(Cursor cursor) {
        List<AccountRecord> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(readAccount(cursor));
            }
        }
        return list;
    }

    /**
     * Maps the current row by column name, so the query must supply _id, uuid, sessionid,
     * nickName, avatar, number, timestamp and commonUsed. The last one exists only as the computed
     * column in the SELECTs below.
     */
    private AccountRecord readAccount(Cursor cursor) {
        long id = cursor.getInt(cursor.getColumnIndex("_id"));
        String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
        String sessionId = cursor.getString(cursor.getColumnIndex("sessionid"));
        String nickName = cursor.getString(cursor.getColumnIndex("nickName"));
        String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        int number = cursor.getInt(cursor.getColumnIndex("number"));
        long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
        // Any value other than 1 maps to false; the queries here only produce 0 or 1.
        boolean commonUsed = cursor.getInt(cursor.getColumnIndex("commonUsed")) == 1;
        return new AccountRecord(id, uuid, sessionId, nickName, avatar, number, timestamp, commonUsed);

    }
    /**
     * Returns the row count of t_account, or 0 if opening or querying fails.
     */
    public synchronized long count() {
        SQLiteDatabase db =null;
        Cursor c=null;
        long count = 0L;
        try {
            db = dbHelper.getReadableDatabase();

            String sql = String.format("SELECT count(*) FROM %s", "t_account");
            if(db!=null){
                c = db.rawQuery(sql, null);
                if(c!=null){
                    // count(*) always yields exactly one row, so moveToFirst lands on it.
                    c.moveToFirst();
                    count = c.getLong(0);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if(db!=null){
                db.close();
            }
        }
        return count;
    }

    /**
     * Writes the record using the current time as its timestamp, ignoring account.timestamp and
     * commonUsed. No _id is written, so SQLite assigns one. Returns the new row id, SQLite's -1 on
     * failure, or 0 if an exception was thrown.
     */
    public synchronized long insert(AccountRecord account){
        SQLiteDatabase db =null;
        long rowId = 0L;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("uuid", account.uuid);
            values.put("sessionid", account.sessionId);
            values.put("nickName", account.nickName);
            values.put("avatar", account.avatar);
            values.put("number", account.number);
            values.put("timestamp", System.currentTimeMillis());
            if(db!=null){
                // With CONFLICT_REPLACE, a row that breaks a table constraint is deleted and the
                // new row inserted, rather than the insert failing.
                rowId = db.insertWithOnConflict("t_account", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                LogUtil.d("insert db ==="+rowId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(db!=null){
                db.close();
            }
        }
        return rowId;
    }
    /**
     * Returns true only if at least one row with this uuid was removed; it returns false when
     * nothing matched or on error.
     */
    public synchronized boolean delete(String uuid){
        SQLiteDatabase db =null;
        boolean result = false;

        try {
            db=dbHelper.getWritableDatabase();
            if( db != null && db.delete("t_account", "uuid = ?",  new String[]{uuid}) > 0){
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(db!=null){
                db.close();
            }
        }
        return result;
    }


    /**
     * Returns the row for uuid with its computed commonUsed flag, or null if there is no match or
     * an error occurs.
     */
    public synchronized AccountRecord findByUuid(String uuid) {
        SQLiteDatabase db =null;
        Cursor c = null;
        AccountRecord account = null;

            try {
                db = dbHelper.getReadableDatabase();
                // Returning here still runs finally; db is null, so nothing is closed.
                if(db==null){
                    return account;
                }

                //常用账号：number 最大且 timestamp 最新的账号，commonUsed 为 1
                String sql = "SELECT *, CASE WHEN uuid = (SELECT uuid FROM t_account WHERE number = (SELECT max(number)  FROM t_account) " +
                        " ORDER BY timestamp DESC LIMIT 1) THEN 1 ELSE 0 END AS commonUsed from t_account where uuid = ?";
                // Example for the commonUsed flag: rows A(number 3, timestamp 100), B(number 3,
                // timestamp 200) and C(number 1). The max number, 3, matches A and B, and B is
                // newer, so only B gets 1.
                c = db.rawQuery(sql, new String[]{uuid});

                // The getCount check keeps moveToFirst off an empty result; if the uuid appears
                // more than once, only the first row is read.
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    account = readAccount(c);

                }
            } catch (Exception e) {
                e.printStackTrace();

            }finally {
                if (c != null) {
                    c.close();
                }
                if (db != null) {
                    db.close();
                }
            }

        return account;
    }


    /**
     * Returns every account, newest timestamp first, each with its computed commonUsed flag.
     */
    public synchronized List<AccountRecord> queryAll(){
        SQLiteDatabase db =null;
        List<AccountRecord> list=new ArrayList<>();
        Cursor cursor=null;

        try {
            db = dbHelper.getReadableDatabase();

            //常用账号：number 最大且 timestamp 最新的账号，commonUsed 为 1
            String sql = "SELECT *, CASE WHEN uuid = (SELECT uuid FROM t_account WHERE number = (SELECT max(number)  FROM t_account) " +
                    " ORDER BY timestamp DESC LIMIT 1) THEN 1 ELSE 0 END AS commonUsed from t_account order by timestamp desc ";
            if(db!=null){
                cursor = db.rawQuery(sql, null);

                if (cursor != null) {
                    // list is replaced only after readList returns, so an exception partway
                    // through leaves the earlier empty list and drops any partly read rows.
                    list = readList(cursor);
                    LogUtil.d("历史记录="+list);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
            if(db!=null){
                db.close();
            }
        }

        return list;
    }
}
