/*
 * Runs the real-name compliance step of the login chain. handle stores the request and listener,
 * then queries the real-name status asynchronously. A failed or empty query still finishes the
 * login, unless the login interceptor takes it. A successful query chooses between opening
 * verification, intercepting, showing the child limit page, starting child play-time tracking and
 * finishing the login. This handler never calls passToNext, so the flow always stops here.
 */
package com.meta.android.mpg.mix.loginflow;

import com.meta.android.mpg.account.constants.RealNameCheckType;
import com.meta.android.mpg.account.internal.data.model.RealNameStatus;
import com.meta.android.mpg.account.internal.feature.realname.ChildLimitManager;
import com.meta.android.mpg.account.internal.feature.realname.ChildPlayTimeManager;
import com.meta.android.mpg.account.internal.feature.realname.RealNameVerifyManager;
import com.meta.android.mpg.mix.guard.LoginInterceptor;
import com.meta.android.mpg.mix.listener.LoginListener;
import com.meta.android.mpg.mix.realname.RealNameApi;
import com.meta.android.mpg.mix.report.LoginReporter;
import com.meta.android.mpg.mix.util.LogUtil;
import com.meta.android.mpg.shared.data.model.DataCallback;

public class RealNameHandler extends BaseLoginHandler {

    public static final String TAG = "GasssgGs";
    private LoginRequest loginRequest;
    /**
     * One API instance is kept per handler and reused for every status query.
     */
    private final RealNameApi realNameApi = new RealNameApi();
    private LoginListener listener;

    public RealNameHandler setLoginRequest(LoginRequest loginRequest) {
        this.loginRequest = loginRequest;
        return this;
    }

    public LoginListener getListener() {
        return listener;
    }

    public LoginRequest getLoginRequest() {
        return loginRequest;
    }

    public void queryRealNameStatus() {
        LoginReporter.reportRealNameQueryStart();
        realNameApi.queryRealNameInfo(new DataCallback<RealNameStatus>() {
            @Override
            public void onFailure(int code, String msg) {
                // A null message is reported as an empty string. A failed query does not block
                // login; it falls through to proceedWithLogin.
                LoginReporter.reportRealNameQueryFail(code, msg == null ? "" : msg);
                proceedWithLogin();
            }

            @Override
            public void onSuccess(RealNameStatus status) {
                // A successful call with a null status is treated like a failure and also proceeds
                // with login.
                if (status != null) {
                    LoginReporter.reportRealNameType(status.getCheckType());
                    handleRealNameStatus(status, listener);
                } else {
                    proceedWithLogin();
                }
            }
        });
    }

    /**
     * 处理实名认证状态
     *
     * @param status   实名认证状态信息
     * @param listener 登录结果回调
     */
    private void handleRealNameStatus(RealNameStatus status, LoginListener listener) {
        // The order of the checks matters. An account without real-name always goes to
        // verification before the interceptor is asked. The child-limit and play-time cases run
        // only when the interceptor does not take the login.
        RealNameCheckType realNameCheckType = RealNameCheckType.getCheckType(status.getCheckType());
        if (realNameCheckType == RealNameCheckType.NO_REAL_NAME) {
            openRealNameVerification();
        } else if (LoginInterceptor.shouldIntercept()) {
            LoginInterceptor.intercept(loginRequest, listener);
        } else if (realNameCheckType == RealNameCheckType.CHILD_LIMIT) {
            openChildLimit(status.getAge());
        } else if (realNameCheckType == RealNameCheckType.CHILD_PLAYING) {
            // The login is finished first, then play-time tracking starts with the play time and
            // age from the status.
            finishLogin(loginRequest, listener);
            ChildPlayTimeManager.getInstance().start(status.getPlayTime(), status.getAge());
        } else {
            finishLogin(loginRequest, listener);
        }
    }

    /**
     * 打开未成年限制页面
     */
    private void openChildLimit(String age) {
        // The limit type is reported before the page is shown. The handler itself is passed in, so
        // its stored request and listener stay reachable through the public getters.
        LoginReporter.reportChildLimit(RealNameCheckType.CHILD_LIMIT.getType());
        ChildLimitManager.getInstance().show(age, this);
    }

    /**
     * Shared fallback for a failed or empty status query: the interceptor gets the request if it
     * asks for it, otherwise the login completes.
     */
    private void proceedWithLogin() {
        if (LoginInterceptor.shouldIntercept()) {
            LoginInterceptor.intercept(loginRequest, listener);
        } else {
            finishLogin(loginRequest, listener);
        }
    }

    private void openRealNameVerification() {
        RealNameVerifyManager.getInstance().show(this);
    }

    @Override
    public void handle(LoginRequest request, LoginListener listener) {
        LogUtil.d(TAG, "执行RealNameComplianceTaskHandler合规流程....");
        // Both fields must be set before the query starts, because the async callbacks read the
        // fields, not the method arguments.
        this.loginRequest = request;
        this.listener = listener;
        queryRealNameStatus();
    }
}
