/*
 * What a game writes to use the SDK, run under Robolectric as the Android host: the host's part
 * (the server stand-in, the SMS read from its outbox, an Activity, a looper that runs) and the
 * SDK calls. It prints each result and asserts nothing.
 */

import android.app.Activity;
import android.os.Looper;

import com.meta.android.mpg.account.internal.data.model.AccountInfo;
import com.meta.android.mpg.account.internal.data.model.VerifyCodeType;
import com.meta.android.mpg.mix.account.AccountManager;
import com.meta.android.mpg.mix.listener.LoginListener;
import com.meta.android.mpg.mix.loginflow.AutoLoginHandler;
import com.meta.android.mpg.mix.loginflow.BaseLoginHandler;
import com.meta.android.mpg.mix.loginflow.BindPhoneHandler;
import com.meta.android.mpg.mix.loginflow.LoginRequest;
import com.meta.android.mpg.mix.loginflow.RealNameHandler;
import com.meta.android.mpg.mix.net.ApiClient;
import com.meta.android.mpg.mix.realname.RealNameApi;
import com.meta.android.mpg.mix.uploadcheck.CheckParam;
import com.meta.android.mpg.mix.uploadcheck.ResultCallback;
import com.meta.android.mpg.mix.uploadcheck.UploadChecker;
import com.meta.android.mpg.mix.util.AppContext;
import com.meta.android.mpg.shared.data.model.DataCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ServerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the SDK one step at a time. It sends a register code, registers with the code the server
 * recorded, and submits real-name data. It then runs the auto-login, bind-phone and real-name
 * handler chain on a live Activity, and finally runs the upload check. Each step makes a Printer,
 * starts the call with it and awaits it, so a step starts only after the one before has reported.
 * Printer implements DataCallback, LoginListener and ResultCallback at once, so one type serves
 * every step.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginExample {

    /** Prints whatever comes back, and lets the example go on once it has. */
    private static class Printer<T> implements DataCallback<T>, LoginListener, ResultCallback {
        private final String step;
        /**
         * Written by print on whatever thread delivers the callback and read by await's loop;
         * volatile makes that write visible to the waiting thread.
         */
        private volatile boolean done;

        Printer(String step) {
            this.step = step;
        }

        private void print(String text) {
            System.out.println(step + ": " + text);
            // Set only after the line is printed, so await returns once the result is out.
            done = true;
        }

        @Override
        public void onSuccess(T data) {
            // An AccountInfo is sent to loginSuccess, so register prints like a login, as
            // register: logged in uuid=… phone=…, rather than the object's toString.
            if (data instanceof AccountInfo) {
                loginSuccess((AccountInfo) data);
            } else {
                print("ok " + data);
            }
        }

        @Override
        public void onFailure(int code, String message) {
            print("failed " + code + " " + message);
        }

        @Override
        public void loginSuccess(AccountInfo account) {
            print("logged in uuid=" + account.uuid + " phone=" + account.phone);
        }

        @Override
        public void loginFail(int code, String message) {
            // Delegates so that LoginListener failures print in the same failed code message form
            // as DataCallback ones.
            onFailure(code, message);
        }

        @Override
        public void onResult(boolean success, String errMsg) {
            print(success + " " + errMsg);
        }

        /** The game's main looper runs by itself; here the host runs it until the answer is in. */
        Printer<T> await() throws InterruptedException {
            // There is no timeout. idle runs every task queued on the main looper so callbacks
            // posted there can fire, sleep gives other threads time, and the loop ends only once a
            // callback has printed.
            while (!done) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }

    @Test
    public void run() throws Exception {
        ServerStandIn server = ServerStandIn.start();
        // Set up before any SDK call, since SDK code such as MetaAppLoginInvoker reads the
        // application through AppContext.get().
        AppContext.init(RuntimeEnvironment.getApplication());
        // Points ApiClient at the server started above, so that server must exist first.
        ApiClient.setBaseUrl(server.baseUrl());
        AccountManager accounts = AccountManager.getInstance();

        String phone = "13800138000";
        Printer<Boolean> sent = new Printer<>("send code");
        accounts.sendVerifyCode(VerifyCodeType.REGISTER, phone, sent);
        sent.await();
        Printer<AccountInfo> registered = new Printer<>("register");
        // lastCode reads the code the server recorded for this phone, which is why the send step
        // is awaited before it.
        accounts.register(phone, server.lastCode(phone), registered);
        registered.await();
        Printer<Boolean> realName = new Printer<>("real name");
        new RealNameApi().submitRealName("张三", "110101199001011234", realName);
        realName.await();

        // setup runs the Activity through its lifecycle, so the chain's dialogs have a resumed
        // Activity to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Handlers run in add order; getHead returns the first, and calling handle on it starts
        // the request there.
        BaseLoginHandler chain = new BaseLoginHandler.Chain()
                .add(new AutoLoginHandler())
                .add(new BindPhoneHandler())
                .add(new RealNameHandler())
                .getHead();
        Printer<Void> login = new Printer<>("login");
        chain.handle(new LoginRequest(activity), login);
        login.await();

        CheckParam param = new CheckParam(activity);
        Printer<Void> upload = new Printer<>("upload check");
        // The callback is set on the param before check runs, because check receives only the
        // param.
        param.callback = upload;
        new UploadChecker().check(param);
        upload.await();
        // Stopped only after the last await, when no call is still waiting on it.
        server.stop();
    }
}
