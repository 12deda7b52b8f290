/*
 * Asks the cloud-save server whether an account may upload; the reply arrives on the main thread.
 */
package com.meta.android.mpg.mix.cloudsave;

import com.meta.android.mpg.mix.net.ApiClient;
import com.meta.android.mpg.shared.data.model.BaseApi;
import com.meta.android.mpg.shared.data.model.DataCallback;

import java.util.Collections;

public class CloudSaveManager extends BaseApi {

    private static final CloudSaveManager INSTANCE = new CloudSaveManager();

    public static CloudSaveManager getInstance() {
        return INSTANCE;
    }

    public void queryCanUpload(String uuid, DataCallback<Boolean> callback) {
        ApiClient.post("cloudsave/canUpload", Collections.singletonMap("uuid", uuid), Boolean.class, forward(callback));
    }
}
