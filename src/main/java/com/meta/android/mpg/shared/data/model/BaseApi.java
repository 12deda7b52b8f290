/*
 * Base of the server-backed APIs. It delivers outcomes to a Callback on the main thread and skips
 * a null callback. forward adapts a Callback to the transport, turning an unsuccessful reply into
 * a failure with the server's code and message.
 */
package com.meta.android.mpg.shared.data.model;

import com.meta.android.mpg.mix.net.ResultCallback;
import com.meta.android.mpg.mix.util.MainThread;

public class BaseApi {

    protected void notifyFailure(final Callback<?> callback, final int code, final String message) {
        if (callback != null) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(code, message);
                }
            });
        }
    }

    protected <T> void notifySuccess(final Callback<T> callback, final ApiResult<T> result) {
        if (callback != null) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result.data);
                }
            });
        }
    }

    protected <T> ResultCallback<ApiResult<T>> forward(final Callback<T> callback) {
        return new ResultCallback<ApiResult<T>>() {
            @Override
            public void onSuccess(ApiResult<T> result) {
                if (result.isSuccess()) {
                    notifySuccess(callback, result);
                } else {
                    notifyFailure(callback, result.code, result.message);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                notifyFailure(callback, code, message);
            }
        };
    }
}
