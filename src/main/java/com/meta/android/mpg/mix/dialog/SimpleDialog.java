/*
 * A prompt built fluently (title, message, confirm, cancel and close buttons) and shown as an
 * AlertDialog in a DialogFragment. The static helpers build the small forms of the SDK's other
 * dialogs in code: text fields, buttons and the button that sends a verify code.
 */
package com.meta.android.mpg.mix.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.meta.android.mpg.account.internal.data.model.VerifyCodeType;
import com.meta.android.mpg.mix.account.AccountManager;
import com.meta.android.mpg.mix.util.ToastUtil;
import com.meta.android.mpg.shared.data.model.Callback;

/**
 * Holds the settings of an AlertDialog, set through chained setters, then hands itself to a Host
 * DialogFragment in show, which reads the fields in onCreateDialog. The positive button calls the
 * listener's onConfirm, the negative button calls onCancel, and the neutral close button only
 * dismisses. The static helpers are separate from this: they lay out a vertical form, add each
 * view in the order of the calls, and codeButton wires a button to AccountManager.sendVerifyCode.
 */
public class SimpleDialog {

    private String title;
    private String message;
    private String confirmText = "确定";
    private String cancelText = "取消";
    private boolean showConfirm = true;
    private boolean showCancel = true;
    private boolean showClose;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    /**
     * The default listener's methods do nothing, so a dialog built without setListener still has
     * something for its buttons to call.
     */
    private SimpleDialogListener listener = new SimpleDialogListener();

    public static SimpleDialog create() {
        return new SimpleDialog();
    }

    public SimpleDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public SimpleDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Passing shown as false leaves the button out entirely and the text goes unused, so null is
     * accepted there, as AccountLockHandler does for cancel.
     */
    public SimpleDialog setConfirmButton(String text, boolean shown) {
        this.confirmText = text;
        this.showConfirm = shown;
        return this;
    }

    public SimpleDialog setCancelButton(String text, boolean shown) {
        this.cancelText = text;
        this.showCancel = shown;
        return this;
    }

    public SimpleDialog setListener(SimpleDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public SimpleDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public SimpleDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public SimpleDialog setShowClose(boolean showClose) {
        this.showClose = showClose;
        return this;
    }

    /**
     * Host keeps a reference to this object, not a copy, and reads its fields when the dialog is
     * created.
     */
    public void show(FragmentManager manager) {
        Host host = new Host();
        host.spec = this;
        // With cancelable false, neither Back nor a touch outside dismisses the dialog, whatever
        // canceledOnTouchOutside says, because Android cancels on an outside touch only when the
        // dialog is cancelable.
        host.setCancelable(cancelable);
        // Kept across a configuration change, so the spec and listener stay with it.
        host.setRetainInstance(true);
        host.show(manager, "SimpleDialog");
    }

    public static LinearLayout form(Context context) {
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        return form;
    }

    public static EditText field(LinearLayout form, String hint) {
        EditText field = new EditText(form.getContext());
        field.setHint(hint);
        field.setSingleLine();
        form.addView(field);
        return field;
    }

    public static Button button(LinearLayout form, String text, View.OnClickListener listener) {
        Button button = new Button(form.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        form.addView(button);
        return button;
    }

    /**
     * Trimmed, so a field holding only spaces reads as an empty string.
     */
    public static String text(EditText field) {
        return field.getText().toString().trim();
    }

    /**
     * "获取验证码": sends a code of the given type to the phone typed in the field.
     */
    public static void codeButton(LinearLayout form, final VerifyCodeType type, final EditText phone) {
        // Each tap sends a new request for whatever the phone field holds at that moment; both
        // outcomes are reported only by a toast, and a failure shows the server's message.
        button(form, "获取验证码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager.getInstance().sendVerifyCode(type, text(phone), new Callback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean sent) {
                        ToastUtil.show("验证码已发送");
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        ToastUtil.show(message);
                    }
                });
            }
        });
    }

    public static class Host extends DialogFragment {

        SimpleDialog spec;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(spec.title)
                    .setMessage(spec.message);
            if (spec.showConfirm) {
                builder.setPositiveButton(spec.confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only this button reaches onConfirm; AlertDialog then dismisses the
                        // dialog on its own.
                        spec.listener.onConfirm();
                    }
                });
            }
            if (spec.showCancel) {
                builder.setNegativeButton(spec.cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onCancel fires only from this button; Back or an outside touch cancels
                        // the dialog without calling the listener.
                        spec.listener.onCancel();
                    }
                });
            }
            if (spec.showClose) {
                // A null click listener means the button just dismisses the dialog, with no
                // callback.
                builder.setNeutralButton("关闭", null);
            }
            AlertDialog dialog = builder.create();
            // Set on the Dialog itself, because DialogFragment carries only the general cancelable
            // flag.
            dialog.setCanceledOnTouchOutside(spec.canceledOnTouchOutside);
            return dialog;
        }
    }
}
