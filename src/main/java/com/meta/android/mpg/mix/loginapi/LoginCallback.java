/*
 * Declares an empty callback interface for login, with no methods.
 */
package com.meta.android.mpg.mix.loginapi;

public interface LoginCallback {

}
