/*
 * Receives the final outcome of the upload checks: a success flag and an error message.
 */
package com.meta.android.mpg.mix.uploadcheck;

public interface ResultCallback {
    void onResult(boolean success, String errMsg);
}
