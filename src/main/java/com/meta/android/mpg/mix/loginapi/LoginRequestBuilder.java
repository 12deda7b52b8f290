/*
 * Declares a fluent builder for a login request. Each setter returns the builder so calls can be
 * chained. build turns the collected config, policy, params, file and key into a LoginCompletion,
 * which is then run to start the login.
 */
package com.meta.android.mpg.mix.loginapi;

import com.meta.android.mpg.mix.request.RequestConfig;
import com.meta.android.mpg.mix.request.RequestParams;
import com.meta.android.mpg.mix.request.RequestPolicy;
import com.meta.p4n.a3.p4n_c2e_s4w.c4n.exception.FileException;
import com.meta.p4n.a3.p4n_c2e_s4w.c4n.exception.InvalidException;
import com.meta.p4n.a3.p4n_c2e_s4w.c4n.exception.NullException;

import java.io.File;

public interface LoginRequestBuilder {
    LoginRequestBuilder setConfig(RequestConfig config);

    LoginRequestBuilder setPolicy(RequestPolicy policy);

    LoginRequestBuilder setParams(RequestParams params);

    /**
     * Unlike the other setters, this one can throw NullException.
     */
    LoginRequestBuilder setFile(File file) throws NullException;

    LoginRequestBuilder setKey(String key);

    LoginCompletion build() throws FileException, InvalidException, NullException;
}
