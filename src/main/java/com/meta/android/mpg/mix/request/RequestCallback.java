/*
 * A type the login request builders name; it has no members.
 */
package com.meta.android.mpg.mix.request;

public interface RequestCallback {

}
