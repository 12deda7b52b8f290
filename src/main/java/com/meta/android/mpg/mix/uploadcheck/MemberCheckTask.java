/*
 * Queries membership asynchronously and, for members only, passes the same CheckParam on to the
 * next task in the chain. A query failure goes straight to the callback. A non-member gets a false
 * result, a failure report, and then either a membership dialog or a toast plus the recharge
 * screen.
 */
package com.meta.android.mpg.mix.uploadcheck;

import com.meta.android.mpg.account.internal.data.model.MemberInfo;
import com.meta.android.mpg.mix.chain.TaskBase;
import com.meta.android.mpg.mix.dialog.MembershipDialog;
import com.meta.android.mpg.mix.member.MemberCenter;
import com.meta.android.mpg.mix.report.FailureReporter;
import com.meta.android.mpg.mix.util.ToastUtil;
import com.meta.android.mpg.shared.data.model.DataCallback;

public class MemberCheckTask extends TaskBase<CheckParam> {

    @Override
    public void execute(CheckParam param) {
        MemberCenter.getInstance().queryMemberInfo(new DataCallback<MemberInfo>() {
            @Override
            public void onFailure(int code, String msg) {
                // The callback is optional; without it a failure does not reach the caller.
                if(param.callback != null){
                    param.callback.onResult(false, msg);
                }

            }

            @Override
            public void onSuccess(MemberInfo data) {
                if(data.isMember()){
                 // The callback is not called on this path, so the result must come from a later
                 // task in the chain.
                 proceed(param);
                }else {
                    String msg = "not member or member expired";
                    // Reuses onFailure so the callback receives false with this message, the same
                    // way a query failure does.
                    onFailure(-1, msg);
                    FailureReporter.report(msg);
                    // The dialog needs a live Activity; if it is null or finishing, the code falls
                    // back to a toast and opens recharge instead.
                    if(param.activity != null && !param.activity.isFinishing()){
                        MembershipDialog.show(param.activity.getFragmentManager());
                    }else {
                        ToastUtil.show("您还不是会员，请先充值会员后再使用此功能");
                        MemberCenter.getInstance().openRecharge();
                     }
                }


            }
        });

    }
}
