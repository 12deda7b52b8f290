/*
 * Receives the outcome of an asynchronous call: the data on success, or a code and message.
 */
package com.meta.android.mpg.shared.data.model;

public interface Callback<T> {

    void onSuccess(T data);

    void onFailure(int code, String message);
}
