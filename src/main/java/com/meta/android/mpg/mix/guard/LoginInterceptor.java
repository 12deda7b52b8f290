/*
 * Lets the game take over the end of the login: once an Interceptor is handed in, RealNameHandler
 * passes it the request and listener instead of finishing the login itself.
 */
package com.meta.android.mpg.mix.guard;

import com.meta.android.mpg.mix.listener.LoginListener;
import com.meta.android.mpg.mix.loginflow.LoginRequest;

public class LoginInterceptor {

    private static Interceptor interceptor;

    public static void setInterceptor(Interceptor interceptor) {
        LoginInterceptor.interceptor = interceptor;
    }

    public static boolean shouldIntercept() {
        return interceptor != null;
    }

    public static void intercept(LoginRequest request, LoginListener listener) {
        interceptor.intercept(request, listener);
    }

    public interface Interceptor {
        void intercept(LoginRequest request, LoginListener listener);
    }
}
