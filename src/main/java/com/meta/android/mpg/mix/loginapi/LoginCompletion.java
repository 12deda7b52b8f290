/*
 * Represents a built login request, which starts when run is called.
 */
package com.meta.android.mpg.mix.loginapi;

public interface LoginCompletion {

    void run();
}
