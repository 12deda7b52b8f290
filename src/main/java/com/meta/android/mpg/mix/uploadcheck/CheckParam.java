/*
 * Carries the Activity and result callback that every check task reads; the callback is set after
 * construction and may stay null.
 */
package com.meta.android.mpg.mix.uploadcheck;

import android.app.Activity;

public class CheckParam {
    public   Activity activity;
    public  ResultCallback callback ;

    public CheckParam(Activity activity) {
        this.activity = activity;
    }
}
