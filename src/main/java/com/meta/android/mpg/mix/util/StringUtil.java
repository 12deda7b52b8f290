/*
 * String helpers.
 */
package com.meta.android.mpg.mix.util;

public class StringUtil {

    /**
     * True for null and for length zero; a string of spaces is not empty.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
