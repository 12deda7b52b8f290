/*
 * Recognises the locked-account code (423) and tells the player: a dialog whose confirm fails the
 * login with the code and message, or, with no activity, a toast and the failure.
 */
package com.meta.android.mpg.mix.guard;

import android.app.Activity;

import com.meta.android.mpg.mix.dialog.SimpleDialog;
import com.meta.android.mpg.mix.dialog.SimpleDialogListener;
import com.meta.android.mpg.mix.listener.LoginListener;
import com.meta.android.mpg.mix.util.ToastUtil;

public class AccountLockHandler {

    public static final int CODE_ACCOUNT_LOCKED = 423;

    public static boolean isAccountLocked(int code) {
        return code == CODE_ACCOUNT_LOCKED;
    }

    public static void showAccountLocked(Activity activity, final int code, final String msg, final LoginListener listener) {
        if (activity == null) {
            ToastUtil.show(msg);
            listener.loginFail(code, msg);
            return;
        }
        SimpleDialog.create()
                .setTitle("账号已锁定")
                .setMessage(msg)
                .setConfirmButton("确定", true)
                .setCancelButton(null, false)
                .setListener(new SimpleDialogListener() {
                    @Override
                    public void onConfirm() {
                        listener.loginFail(code, msg);
                    }
                })
                .setCancelable(false)
                .show(activity.getFragmentManager());
    }
}
