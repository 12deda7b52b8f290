/*
 * Logs in by fetching the user from the Meta app, then checking the account through
 * AccountCheckHandler. If the check fails with 401 inside the Meta app, the user is fetched again
 * with the reblock flag set. Outside the Meta app, the user is told the account has expired and
 * sent to the login page, and a foreground listener is registered so that returning to the app
 * retries the fetch. Any other failure goes straight to the listener. The retryTask field keeps at
 * most one retry listener registered at a time.
 */
package com.meta.android.mpg.mix.loginflow;

import com.meta.android.mpg.account.internal.feature.login.MetaAppLoginInvoker;
import com.meta.android.mpg.mix.dialog.SimpleDialog;
import com.meta.android.mpg.mix.dialog.SimpleDialogListener;
import com.meta.android.mpg.mix.env.AppEnvironment;
import com.meta.android.mpg.mix.host.LoginPageLauncher;
import com.meta.android.mpg.mix.lifecycle.AppStateMonitor;
import com.meta.android.mpg.mix.listener.LoginListener;
import com.meta.android.mpg.mix.listener.MetaUserCallback;
import com.meta.android.mpg.mix.report.LoginReporter;
import com.meta.android.mpg.mix.util.LogUtil;
import com.meta.android.mpg.mix.util.MainThread;
import com.meta.android.mpg.mix.util.ToastUtil;

public class MetaAppLoginHandler extends AccountCheckHandler {

    private static final String TAG = "fGa";

    /**
     * Holds the registered foreground listener, or null. scheduleRetry replaces it and
     * cancelRetryCheck unregisters and clears it.
     */
    private ForegroundRecheckCallback retryTask;

    /**
     * 通过Meta方式登录
     */
    private void loginWithMetaApp(final LoginRequest request, final LoginListener listener, boolean isFromReblock) {
        MetaAppLoginInvoker.fetchUser(isFromReblock, new MetaUserCallback() {
            @Override
            public void onUserReceived(boolean registered, String accountId, String userName, String token) {
                LogUtil.d(TAG, "In metaapp user reveived=", accountId);
                // The login type is recorded before the check so that finishLogin can report it
                // later.
                request.putExtra("login_type", "2");
                checkAccount(request, listener, accountId, userName, token);
            }

            @Override
            public void onUserFail(int errorCode, String error) {
                LogUtil.d(TAG, "In metaapp env user received fail");
                notifyLoginFail(listener, errorCode, error);
            }
        });
    }

    private void notifyLoginFail(LoginListener listener, int errorCode, String error) {
        if (listener != null) {
            listener.loginFail(errorCode, error);
        }
    }

    /**
     * 处理过期账户场景
     *
     * @param request  登录请求
     * @param listener 登录结果回调
     */
    private void handleExpiredAccount(final LoginRequest request, final LoginListener listener) {
        // With no activity, no dialog can be shown. A toast and a direct attempt to open the login
        // page take its place, and the retry is still scheduled.
        if (request.activity == null) {
            ToastUtil.show("您的账号信息已过期，请到【我的】页面重新登陆");
            LoginPageLauncher.getInstance().openLoginPage();
            scheduleRetry(request, listener);
            return;
        }

        //弹窗提示
        LogUtil.i("弹窗提示账号过期");
        // Only the confirm button is shown, and the dialog cannot be cancelled, closed or
        // dismissed by touching outside, so the user must take the re-login path.
        SimpleDialog.create()
                .setTitle("提示")
                .setMessage("您的账号信息已过期，请重新登录")
                .setConfirmButton("重新登录", true)
                .setCancelButton(null, false)
                .setListener(new SimpleDialogListener() {
                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        // When openLoginPage returns false, a toast explains that the page could
                        // not be opened. The retry is scheduled in both cases.
                        if (!LoginPageLauncher.getInstance().openLoginPage()) {
                            ToastUtil.show("无法跳转到登录页，请到【我的】页面重新登陆");
                        }
                        scheduleRetry(request, listener);
                    }

                })
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setShowClose(false)
                .show(request.activity.getFragmentManager());
    }

    /**
     * 移除前台重新检测的监听
     */
    private void cancelRetryCheck() {
        if (retryTask != null) {
            AppStateMonitor.getInstance().removeListener(retryTask);
            retryTask = null;
        }
    }

    private void scheduleRetry(LoginRequest request, LoginListener listener) {
        // The previous listener is removed first, so a repeated expiry does not register several
        // retries for this handler.
        cancelRetryCheck();
        retryTask = new ForegroundRecheckCallback(this, request, listener);
        AppStateMonitor.getInstance().addListener(retryTask);
    }

    @Override
    public void handleResult(LoginRequest request, LoginListener listener, int result, String msg) {
        // Only 401 takes the expired-account path. For example, a 401 in the Meta app refetches
        // the user with isFromReblock set to true, while a 403 goes to loginFail with its message.
        if (result == 401) {
            if (AppEnvironment.getInstance().isMetaApp()) {
                //meta应用
                loginWithMetaApp(request, listener, true);
            } else {
                //其他应用
                handleExpiredAccount(request, listener);
            }
        } else {
            notifyLoginFail(listener, result, msg);
        }
    }

    @Override
    public void handle(LoginRequest request, LoginListener listener) {
        LogUtil.d(TAG, "In metaapp env=", request.activity);
        LoginReporter.reportLoginStart("2", "", "");
        // The first fetch passes isFromReblock as false; only retries after an expiry pass true.
        loginWithMetaApp(request, listener, false);
    }

    /**
     * Keeps the handler, request and listener so the retry can rerun the fetch with the same
     * arguments.
     */
    private static class ForegroundRecheckCallback implements AppStateMonitor.StateListener {
        private MetaAppLoginHandler owner;
        private LoginRequest request;
        private LoginListener listener;

        public ForegroundRecheckCallback(MetaAppLoginHandler owner, LoginRequest request, LoginListener listener) {
            this.owner = owner;
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void onForeground() {
            // The retry listener is unregistered before the refetch, so a later foreground event
            // does not start another fetch.
            owner.cancelRetryCheck();
            // The refetch is posted to run through MainThread.post after the listener has been
            // removed.
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("进入前台重新检测是否登录成功");
                    owner.loginWithMetaApp(request, listener, true);
                }
            });
        }

        @Override
        public void onBackground() {
            //do nothing
        }
    }
}
