/*
 * Membership of the current account: queryMemberInfo asks the server through AccountManager and
 * answers on the main thread; openRecharge starts the recharge page, which billing outside the SDK
 * serves.
 */
package com.meta.android.mpg.mix.member;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.meta.android.mpg.account.internal.data.model.MemberInfo;
import com.meta.android.mpg.mix.account.AccountManager;
import com.meta.android.mpg.mix.util.AppContext;
import com.meta.android.mpg.mix.util.MainThread;
import com.meta.android.mpg.mix.util.ToastUtil;
import com.meta.android.mpg.shared.data.model.Callback;
import com.meta.android.mpg.shared.data.model.DataCallback;

/**
 * Stateless singleton with two separate actions. queryMemberInfo wraps the caller's DataCallback
 * in a Callback for AccountManager.fetchMemberList and posts each outcome through MainThread, so
 * the caller hears on the main thread whatever thread the fetch answers on. openRecharge fires the
 * recharge action Intent from the app context.
 */
public class MemberCenter {

    public static final String ACTION_RECHARGE = "com.meta.android.mpg.action.RECHARGE";
    private static final MemberCenter INSTANCE = new MemberCenter();

    public static MemberCenter getInstance() {
        return INSTANCE;
    }

    public void queryMemberInfo(final DataCallback<MemberInfo> callback) {
        AccountManager.getInstance().fetchMemberList(new Callback<MemberInfo>() {
            @Override
            public void onSuccess(final MemberInfo data) {
                // The data is passed on unchanged, so a null MemberInfo reaches the caller as a
                // null success.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(data);
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String message) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(code, message);
                    }
                });
            }
        });
    }

    public void openRecharge() {
        try {
            // NEW_TASK lets the start work from a non-Activity context. Unlike LoginPageLauncher,
            // this does not check resolution first; it catches the exception thrown when no
            // activity handles the action and shows a toast.
            AppContext.get().startActivity(new Intent(ACTION_RECHARGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("无法打开充值页面");
        }
    }
}
