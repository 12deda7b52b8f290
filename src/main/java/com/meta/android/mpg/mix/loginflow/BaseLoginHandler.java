/*
 * Provides the base for a chain of login handlers. Each handler does its step in handle, then
 * either calls passToNext to forward the same request and listener, or ends the flow with
 * finishLogin. finishLogin reports the login type and account and gives the current user info to
 * the listener. Chain links handlers in the order they are added and returns the first one to
 * start from.
 */
package com.meta.android.mpg.mix.loginflow;

import com.meta.android.mpg.mix.account.AccountManager;
import com.meta.android.mpg.mix.listener.LoginListener;
import com.meta.android.mpg.mix.report.LoginReporter;

public abstract class BaseLoginHandler {

    protected BaseLoginHandler next;

    private static void reportAccount() {
        LoginReporter.reportLoginSuccess(AccountManager.getInstance().getCurrentAccount());
    }

    protected static void finishLogin(LoginRequest loginRequest, LoginListener loginListener) {
        // A missing login_type is reported as an empty string, because getExtra never returns
        // null.
        LoginReporter.reportLoginType(loginRequest.getExtra("login_type"));
        reportAccount();
        if (loginListener != null) {
            loginListener.loginSuccess(AccountManager.getInstance().getUser().getUserInfo());
        }
    }

    public abstract void handle(LoginRequest request, LoginListener listener);

    public void setNext(BaseLoginHandler next) {
        this.next = next;
    }

    /**
     * A null next means this is the last handler: forwarding does nothing and the listener is not
     * called.
     */
    protected void passToNext(LoginRequest request, LoginListener listener) {
        if (next != null) {
            next.handle(request, listener);
        }
    }

    public static class Chain {

        private BaseLoginHandler head;
        private BaseLoginHandler tail;

        /**
         * The first handler added becomes both head and tail. Each later one is linked after the
         * current tail, so adding order is running order.
         */
        public Chain add(BaseLoginHandler handler) {
            if (head == null) {
                tail = handler;
                head = handler;
                return this;
            }
            tail.setNext(handler);
            tail = handler;
            return this;
        }

        public BaseLoginHandler getHead() {
            return head;
        }
    }
}
