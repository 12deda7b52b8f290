/*
 * Shows the real-name form (name and ID number) on the handler's activity. A submit the server
 * accepts closes it and has the handler query the status again; a refusal shows the server's
 * message and keeps it open. With no activity, the form cannot be shown and the login fails.
 */
package com.meta.android.mpg.account.internal.feature.realname;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.meta.android.mpg.account.constants.RealNameCheckType;
import com.meta.android.mpg.mix.dialog.SimpleDialog;
import com.meta.android.mpg.mix.loginflow.RealNameHandler;
import com.meta.android.mpg.mix.realname.RealNameApi;
import com.meta.android.mpg.mix.util.ToastUtil;
import com.meta.android.mpg.shared.data.model.DataCallback;

public class RealNameVerifyManager {

    private static final RealNameVerifyManager INSTANCE = new RealNameVerifyManager();
    private final RealNameApi realNameApi = new RealNameApi();

    public static RealNameVerifyManager getInstance() {
        return INSTANCE;
    }

    public void show(final RealNameHandler handler) {
        Activity activity = handler.getLoginRequest().activity;
        if (activity == null) {
            ToastUtil.show("请先完成实名认证");
            if (handler.getListener() != null) {
                handler.getListener().loginFail(RealNameCheckType.NO_REAL_NAME.getType(), "请先完成实名认证");
            }
            return;
        }
        final Dialog dialog = new Dialog(activity);
        LinearLayout form = SimpleDialog.form(activity);
        final EditText name = SimpleDialog.field(form, "真实姓名");
        final EditText idNumber = SimpleDialog.field(form, "身份证号");
        SimpleDialog.button(form, "提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realNameApi.submitRealName(SimpleDialog.text(name), SimpleDialog.text(idNumber), new DataCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        dialog.dismiss();
                        handler.queryRealNameStatus();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        ToastUtil.show(message);
                    }
                });
            }
        });
        dialog.setTitle("实名认证");
        dialog.setContentView(form);
        dialog.setCancelable(false);
        dialog.show();
    }
}
