/*
 * The Callback the SDK's own features implement; it adds nothing, so one can be handed to
 * AccountManager wherever a Callback is taken.
 */
package com.meta.android.mpg.shared.data.model;

public interface DataCallback<T> extends Callback<T> {

}
