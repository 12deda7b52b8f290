/*
 * Reads and writes the SDK's values in one SharedPreferences file. Putting a null String removes
 * the key.
 */
package com.meta.android.mpg.mix.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpStore {

    private static final String FILE_NAME = "mpg_mix_store";

    private static SharedPreferences sp(Context context) {
        // Every call asks the Context for the same named file, so all overloads read and write one
        // shared store.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The overload is chosen by the type of defValue, so a null String default must be cast, as in
     * (String) null. Reading a key that was stored with another type throws ClassCastException.
     */
    public static String get(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static boolean get(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static int get(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void put(Context context, String key, String value) {
        // Removing the key instead of storing null means a later get returns the caller's default.
        if (value == null) {
            remove(context, key);
        } else {
            // apply updates the in-memory values at once and writes to disk in the background.
            sp(context).edit().putString(key, value).apply();
        }
    }

    public static void put(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
