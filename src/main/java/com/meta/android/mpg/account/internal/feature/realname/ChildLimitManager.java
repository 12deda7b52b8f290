/*
 * Tells a player under 12 that the game cannot be played; confirm fails the handler's login. With no
 * activity, a toast tells it and the login fails at once.
 */
package com.meta.android.mpg.account.internal.feature.realname;

import com.meta.android.mpg.account.constants.RealNameCheckType;
import com.meta.android.mpg.mix.dialog.SimpleDialog;
import com.meta.android.mpg.mix.dialog.SimpleDialogListener;
import com.meta.android.mpg.mix.loginflow.RealNameHandler;
import com.meta.android.mpg.mix.util.ToastUtil;

/**
 * Singleton that turns a CHILD_LIMIT result into a stop. show puts the given age into the message,
 * so age 10 reads …（10岁）…. It fails the handler's login through its listener with CHILD_LIMIT's
 * type, 3.
 */
public class ChildLimitManager {

    private static final ChildLimitManager INSTANCE = new ChildLimitManager();

    public static ChildLimitManager getInstance() {
        return INSTANCE;
    }

    public void show(String age, final RealNameHandler handler) {
        final String msg = "您未满12周岁（" + age + "岁），根据防沉迷规定暂时无法进入游戏";
        // Without an activity there is nowhere to show the dialog, so the toast carries the
        // message and the failure is reported at once.
        if (handler.getLoginRequest().activity == null) {
            ToastUtil.show(msg);
            if (handler.getListener() != null) {
                handler.getListener().loginFail(RealNameCheckType.CHILD_LIMIT.getType(), msg);
            }
            return;
        }
        // Built with a null cancel label and setCancelable(false), so the login fails only when
        // the player confirms. A handler with no listener just shows the notice.
        SimpleDialog.create()
                .setTitle("防沉迷提示")
                .setMessage(msg)
                .setConfirmButton("确定", true)
                .setCancelButton(null, false)
                .setListener(new SimpleDialogListener() {
                    @Override
                    public void onConfirm() {
                        if (handler.getListener() != null) {
                            handler.getListener().loginFail(RealNameCheckType.CHILD_LIMIT.getType(), msg);
                        }
                    }
                })
                .setCancelable(false)
                .show(handler.getLoginRequest().activity.getFragmentManager());
    }
}
