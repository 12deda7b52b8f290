/*
 * Receives an ApiClient reply. isAsync decides the thread: true calls back on the io thread,
 * false on the main thread.
 */
package com.meta.android.mpg.mix.net;

public abstract class ResultCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onFailure(int code, String message);

    public boolean isAsync() {
        return true;
    }
}
