/*
 * Asks the cloud-save service whether the current user may upload, and reports the final chain
 * result to the callback. On failure it logs, sends a report, and shows a toast chosen from the
 * error code before the callback receives false. On success the callback receives true with an
 * empty message.
 */
package com.meta.android.mpg.mix.uploadcheck;

import android.text.TextUtils;

import com.meta.android.mpg.cloud.save.internal.data.model.CloudSaveError;
import com.meta.android.mpg.mix.chain.TaskBase;
import com.meta.android.mpg.mix.cloudsave.CloudSaveManager;
import com.meta.android.mpg.mix.report.FailureReporter;
import com.meta.android.mpg.mix.user.UserManager;
import com.meta.android.mpg.mix.util.LogUtil;
import com.meta.android.mpg.mix.util.ToastUtil;
import com.meta.android.mpg.shared.data.model.DataCallback;

public class UploadCheckTask extends TaskBase<CheckParam> {

    @Override
    public void execute(CheckParam param) {
        String uuid = UserManager.getInstance().getUserInfo().uuid;
        // A null uuid is replaced before the query so queryCanUpload always receives a non-null
        // string.
        if (uuid == null) {
            uuid = "";
        }

        CloudSaveManager.getInstance().queryCanUpload(uuid, new DataCallback<Boolean>() {
            @Override
            public void onFailure(int code, String msg) {
                LogUtil.d("queryCanUpload can not upload,code:" + code+",message:"+msg);
                // An empty or null message is replaced so the report and the callback always carry
                // text.
                if(TextUtils.isEmpty(msg)){
                    msg =   "check can upload result false";
                }
                FailureReporter.report( "code:"+code+"message:"+msg);
                // The toast text depends only on the code, not on msg.
                ToastUtil.show(CloudSaveError.getToastMsg(code));
                if(param.callback != null){
                    param.callback.onResult(false, msg);
                }
            }

            @Override
            public void onSuccess(Boolean canUpload) {
                // This task is the last in the chain, so success is reported here directly.
                if(param.callback != null){
                    param.callback.onResult(true, "");
                }
            }
        });

    }
}
