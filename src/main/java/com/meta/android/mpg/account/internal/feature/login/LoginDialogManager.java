/*
 * Shows the phone login dialog: phone and code fields, "获取验证码" and "登录". A login that succeeds
 * closes the dialog and reports login type 3; a failure shows the server's message and keeps it
 * open. A dialog already showing stays unless forceRefresh replaces it.
 */
package com.meta.android.mpg.account.internal.feature.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.meta.android.mpg.account.internal.data.model.AccountInfo;
import com.meta.android.mpg.account.internal.data.model.VerifyCodeType;
import com.meta.android.mpg.mix.account.AccountManager;
import com.meta.android.mpg.mix.dialog.SimpleDialog;
import com.meta.android.mpg.mix.util.ToastUtil;
import com.meta.android.mpg.shared.data.model.Callback;

public class LoginDialogManager {

    private static final LoginDialogManager INSTANCE = new LoginDialogManager();
    private Dialog dialog;
    private Activity owner;

    public static LoginDialogManager getInstance() {
        return INSTANCE;
    }

    public void showLogin(Activity activity, boolean forceRefresh, final LoginTypeCallback callback) {
        // A dialog left on a destroyed activity no longer counts as showing.
        if (dialog != null && dialog.isShowing() && !owner.isDestroyed()) {
            if (!forceRefresh) {
                return;
            }
            dialog.dismiss();
        }
        final Dialog loginDialog = new Dialog(activity);
        LinearLayout form = SimpleDialog.form(activity);
        final EditText phone = SimpleDialog.field(form, "手机号");
        final EditText code = SimpleDialog.field(form, "验证码");
        SimpleDialog.codeButton(form, VerifyCodeType.LOGIN, phone);
        SimpleDialog.button(form, "登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager.getInstance().loginWithAccount(SimpleDialog.text(phone), SimpleDialog.text(code), new Callback<AccountInfo>() {
                    @Override
                    public void onSuccess(AccountInfo accountInfo) {
                        loginDialog.dismiss();
                        callback.onLoginType("3");
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        ToastUtil.show(message);
                    }
                });
            }
        });
        loginDialog.setTitle("手机号登录");
        loginDialog.setContentView(form);
        loginDialog.setCancelable(false);
        loginDialog.show();
        dialog = loginDialog;
        owner = activity;
    }
}
