/*
 * Runs a membership check and then an upload-permission check as one chain over a shared
 * CheckParam; the outcome reaches the caller through its callback.
 */
package com.meta.android.mpg.mix.uploadcheck;

import com.meta.android.mpg.mix.chain.TaskBase;

public class UploadChecker {
    
    public void check(CheckParam param){
        // 先校验会员，再校验能否上传
        TaskBase.Chain<CheckParam> chain = new TaskBase.Chain<>();
        chain.add(new MemberCheckTask());
        chain.add(new UploadCheckTask());

        chain.build().execute(param);
    }


}
