/*
 * Callback interface that delivers an AuthResp once authorization completes.
 */
package com.meta.android.mpg.mix.authorize;

import com.meta.sdk.open.model.AuthResp;

public interface AuthCallback {
    void onResult(AuthResp authResp);

}
