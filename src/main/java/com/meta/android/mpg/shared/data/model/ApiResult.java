/*
 * The server's reply envelope: a code, a message and the data. Code 200 means success.
 */
package com.meta.android.mpg.shared.data.model;

public class ApiResult<T> {

    public int code;
    public String message;
    public T data;

    public boolean isSuccess() {
        return code == 200;
    }
}
