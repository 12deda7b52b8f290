/*
 * Asks the player to bind a phone: phone and code fields, "获取验证码" and "绑定". A bind that
 * succeeds closes the dialog and reports done; a failure shows the server's message and keeps it
 * open. When binding is not required "跳过" reports not done; when it is, "取消" fails the login.
 */
package com.meta.android.mpg.assistant.feature.bind;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.meta.android.mpg.account.internal.data.model.AccountInfo;
import com.meta.android.mpg.account.internal.data.model.VerifyCodeType;
import com.meta.android.mpg.mix.account.AccountManager;
import com.meta.android.mpg.mix.dialog.SimpleDialog;
import com.meta.android.mpg.mix.listener.LoginListener;
import com.meta.android.mpg.mix.util.ToastUtil;
import com.meta.android.mpg.shared.data.model.Callback;

/**
 * Shown through the static show, which fills the fields that onCreateDialog later reads and then
 * adds the fragment. onCreateDialog builds the form each time the dialog is made. The buttons
 * report this way: a bind that succeeds calls onBindPhoneDone(true), skip calls
 * onBindPhoneDone(false), and cancel on a required bind calls loginFail.
 */
public class BindPhoneDialogFragment extends DialogFragment {

    /**
     * Error code handed to loginFail when the player cancels a required bind.
     */
    public static final int CODE_BIND_CANCELED = -3;
    private boolean required;
    private BindCallback bindCallback;
    private LoginListener loginListener;

    public static void show(FragmentManager manager, boolean cancelable, String tag, boolean required,
                            BindCallback bindCallback, LoginListener loginListener) {
        BindPhoneDialogFragment fragment = new BindPhoneDialogFragment();
        fragment.required = required;
        fragment.bindCallback = bindCallback;
        fragment.loginListener = loginListener;
        // With cancelable true, back or an outside tap can dismiss the dialog, and that path calls
        // neither bindCallback nor loginListener.
        fragment.setCancelable(cancelable);
        // These are plain fields that are not saved in a Bundle; retaining the instance keeps them
        // across configuration changes.
        fragment.setRetainInstance(true);
        fragment.show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout form = SimpleDialog.form(getActivity());
        final EditText phone = SimpleDialog.field(form, "手机号");
        final EditText code = SimpleDialog.field(form, "验证码");
        SimpleDialog.codeButton(form, VerifyCodeType.BIND_PHONE, phone);
        SimpleDialog.button(form, "绑定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bindCallback is called with no null check on success and on skip, so show must
                // get a non-null one; loginListener may be null.
                AccountManager.getInstance().bindPhone(SimpleDialog.text(phone), SimpleDialog.text(code), new Callback<AccountInfo>() {
                    @Override
                    public void onSuccess(AccountInfo accountInfo) {
                        dismiss();
                        bindCallback.onBindPhoneDone(true);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        ToastUtil.show(message);
                    }
                });
            }
        });
        // The same required flag is read again on click, so the label and the action always match.
        SimpleDialog.button(form, required ? "取消" : "跳过", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss comes first in both buttons, so the dialog is gone before either
                // callback runs.
                dismiss();
                if (!required) {
                    bindCallback.onBindPhoneDone(false);
                } else if (loginListener != null) {
                    loginListener.loginFail(CODE_BIND_CANCELED, "未绑定手机号，登录已取消");
                }
            }
        });
        // A plain Dialog titled here that holds the form built above, not DialogFragment's default
        // dialog.
        Dialog dialog = new Dialog(getActivity());
        dialog.setTitle("绑定手机号");
        dialog.setContentView(form);
        return dialog;
    }

    public interface BindCallback {
        void onBindPhoneDone(boolean success);
    }
}
