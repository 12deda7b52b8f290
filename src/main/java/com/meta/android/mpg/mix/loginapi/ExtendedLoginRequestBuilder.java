/*
 * Extends the login request builder with a request callback. It redeclares every inherited setter
 * to return the extended type, so a chain that starts on this builder can still call setCallback
 * after any other setter.
 */
package com.meta.android.mpg.mix.loginapi;

import com.meta.android.mpg.mix.request.RequestCallback;
import com.meta.android.mpg.mix.request.RequestConfig;
import com.meta.android.mpg.mix.request.RequestParams;
import com.meta.android.mpg.mix.request.RequestPolicy;
import com.meta.p4n.a3.p4n_c2e_s4w.c4n.exception.NullException;

import java.io.File;

public interface ExtendedLoginRequestBuilder extends LoginRequestBuilder {

    /**
     * This is the only setter beyond the base builder. build is inherited as is and still returns
     * a LoginCompletion.
     */
    ExtendedLoginRequestBuilder setCallback(RequestCallback callback);

    // Redeclared with the narrower return type
    ExtendedLoginRequestBuilder setConfig(RequestConfig config);

    ExtendedLoginRequestBuilder setPolicy(RequestPolicy policy);

    ExtendedLoginRequestBuilder setParams(RequestParams params);

    ExtendedLoginRequestBuilder setFile(File file) throws NullException;

    ExtendedLoginRequestBuilder setKey(String key);
}
