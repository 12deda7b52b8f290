/*
 * Starts the SDK as a game does (AppContext.init, ApiClient.setBaseUrl) against one server
 * stand-in shared by all tests, and waits for work that comes back on the main thread.
 */
package com.meta.android.mpg.mix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meta.android.mpg.account.internal.data.model.AccountInfo;
import com.meta.android.mpg.account.internal.data.model.Ticket;
import com.meta.android.mpg.account.internal.data.model.VerifyCodeType;
import com.meta.android.mpg.mix.account.AccountManager;
import com.meta.android.mpg.mix.listener.LoginListener;
import com.meta.android.mpg.mix.net.ApiClient;
import com.meta.android.mpg.mix.util.AppContext;
import com.meta.android.mpg.mix.util.ExecutorHolder;
import com.meta.android.mpg.shared.data.model.DataCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Static, so the first test starts the server and every later test in the JVM reuses it along
     * with the accounts it holds.
     */
    protected static ServerStandIn server;
    /**
     * Seeded from the clock so separate runs begin at different numbers; each newPhone call then
     * increments the counter, so phones never repeat within a run.
     */
    private static final AtomicLong PHONES = new AtomicLong(System.nanoTime() % 100000000L);
    private ActivityController<Activity> controller;

    @Before
    public void startSdk() throws Exception {
        if (server == null) {
            server = ServerStandIn.start();
        }
        // Robolectric gives each test its own Application, so init runs again to point AppContext
        // at it and to register AppStateMonitor on it.
        AppContext.init(RuntimeEnvironment.getApplication());
        ApiClient.setBaseUrl(server.baseUrl());
    }

    @After
    public void stopActivity() {
        if (controller != null) {
            // Takes the activity through its end of life so the next test starts from a fresh one.
            controller.pause().stop().destroy();
        }
    }

    protected Activity startActivity() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        return controller.get();
    }

    protected ActivityController<Activity> controller() {
        return controller;
    }

    protected static String newPhone() {
        // The counter is kept to eight digits and zero-padded: 42 gives "13900000042", and
        // 12345678 gives "13912345678".
        return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000L);
    }

    /** Lets io work finish and idles the main looper, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 1000 rounds of a 10 ms sleep, which is about 10 s plus the work itself.
        for (int i = 0; i < 1000; i++) {
            // Submitting an empty task and waiting on it returns only after everything queued
            // before it on the single io thread has run.
            ExecutorHolder.getInstance().io().submit(() -> { }).get();
            // Runs the callbacks that io work posted through MainThread. The next round drains io
            // again in case those callbacks queued more.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * Waits for done, which Result sets on success, on failure or on a login outcome.
     */
    protected static <T> Result<T> await(Result<T> result) throws Exception {
        waitFor(() -> result.done);
        return result;
    }

    /**
     * The same Result is both the callback given to the call and the record that is returned, so
     * the call's outcome can be read straight from it.
     */
    protected static <T> Result<T> call(Consumer<Result<T>> call) throws Exception {
        Result<T> result = new Result<>();
        call.accept(result);
        return await(result);
    }

    /** Signs a new phone up through AccountManager, the code read from the stand-in's outbox. */
    protected static AccountInfo signUp(String phone) throws Exception {
        // The register code is sent first so that the server has a code for this phone to return
        // from lastCode.
        call((Result<Boolean> r) -> AccountManager.getInstance().sendVerifyCode(VerifyCodeType.REGISTER, phone, r));
        return call((Result<AccountInfo> r) -> AccountManager.getInstance().register(phone, server.lastCode(phone), r)).data;
    }

    /** A guest account: a fresh uuid signed in with its ticket. */
    protected static AccountInfo guest() throws Exception {
        AccountManager manager = AccountManager.getInstance();
        String uuid = call(manager::fetchUuid).data;
        Ticket ticket = call((Result<Ticket> r) -> manager.fetchTicket(uuid, r)).data;
        // Signs in with the new uuid and ticket and passes null as the third argument; the test
        // class later checks that a game token is stored for such an account.
        return call((Result<AccountInfo> r) -> manager.loginAndRemember(uuid, ticket.ticketId, null, r)).data;
    }

    protected static View find(View view, String textOrHint) {
        // Depth-first search that matches a TextView by its text or its hint and returns the first
        // match in child order, or null if none matches.
        if (view instanceof TextView && (textOrHint.equals(((TextView) view).getText().toString())
                || textOrHint.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), textOrHint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Records one outcome, of a data call or of a login. */
    public static class Result<T> implements DataCallback<T>, LoginListener {
        /**
         * Volatile so waitFor on the test thread sees a done written by another thread, such as a
         * removeAccount callback.
         */
        public volatile boolean done;
        public T data;
        public AccountInfo account;
        public int code;
        public String message;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFailure(int code, String message) {
            this.code = code;
            this.message = message;
            done = true;
        }

        @Override
        public void loginSuccess(AccountInfo accountInfo) {
            account = accountInfo;
            done = true;
        }

        @Override
        public void loginFail(int code, String message) {
            // Login failures are routed to onFailure, so code and message hold both kinds of
            // failure and done is set once either way.
            onFailure(code, message);
        }
    }
}
