/*
 * Reports a failed upload check to the server as one event.
 */
package com.meta.android.mpg.mix.report;

public class FailureReporter {

    public static void report(String msg) {
        LoginReporter.send("upload_check_fail", "msg", msg);
    }
}
