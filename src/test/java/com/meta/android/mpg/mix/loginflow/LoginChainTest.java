/*
 * The login chain as a game runs it on an Activity, with the server stand-in behind ApiClient.
 */
package com.meta.android.mpg.mix.loginflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.meta.android.mpg.account.internal.data.model.AccountInfo;
import com.meta.android.mpg.account.internal.feature.login.MetaAppLoginInvoker;
import com.meta.android.mpg.mix.SdkTestBase;
import com.meta.android.mpg.mix.account.AccountCache;
import com.meta.android.mpg.mix.account.AccountManager;
import com.meta.android.mpg.mix.config.ConfigManager;
import com.meta.android.mpg.mix.env.AppEnvironment;
import com.meta.android.mpg.mix.guard.LoginInterceptor;
import com.meta.android.mpg.mix.net.ApiClient;
import com.meta.android.mpg.mix.realname.RealNameApi;
import com.meta.android.mpg.mix.util.AppContext;
import com.meta.android.mpg.mix.util.SpStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import standin.MetaAppProviderStandIn;

public class LoginChainTest extends SdkTestBase {

    private Activity activity;
    /**
     * Holds the request built by the last run, so tests can read the extras the handlers stored on
     * it.
     */
    private LoginRequest request;

    @Before
    public void open() {
        activity = startActivity();
    }

    /**
     * Settings that tests change live in singletons, so they are put back here or they would leak
     * into later tests.
     */
    @After
    public void resetSettings() {
        ConfigManager.getInstance().getGameConfig().bindPhoneLevel = 0;
        AppEnvironment.getInstance().setMetaApp(false);
        LoginInterceptor.setInterceptor(null);
    }

    /**
     * Handlers are linked in the order given. The head gets the request and a Result, which as a
     * LoginListener records the account or the failure.
     */
    private Result<Object> run(BaseLoginHandler... handlers) {
        BaseLoginHandler.Chain chain = new BaseLoginHandler.Chain();
        for (BaseLoginHandler handler : handlers) {
            chain.add(handler);
        }
        Result<Object> result = new Result<>();
        request = new LoginRequest(activity);
        // handle returns at once; the outcome arrives later through the Result.
        chain.getHead().handle(request, result);
        return result;
    }

    private Result<Object> runChain(BaseLoginHandler first) {
        // The order a game runs: its first handler, then phone binding, then real-name checks.
        return run(first, new BindPhoneHandler(), new RealNameHandler());
    }

    private static String idBorn(int yearsAgo) {
        // An 18-character ID number whose middle eight characters are the birth date, one day past
        // yearsAgo years back, so the holder has just turned yearsAgo.
        return "110101" + LocalDate.now().minusYears(yearsAgo).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "0011";
    }

    private static AccountInfo adult(AccountInfo account) throws Exception {
        // Submits an adult's real name for the signed-in account and hands the account back for
        // chaining.
        assertTrue(call((Result<Boolean> r) -> new RealNameApi().submitRealName("张三", idBorn(30), r)).data);
        return account;
    }

    private static void signOut() throws Exception {
        AccountManager.getInstance().logout();
        // A condition that is already true makes a single pass: it drains io and idles the main
        // looper, so logout's queued work finishes.
        waitFor(() -> true);
    }

    private static Dialog dialog() throws Exception {
        // Waits until the newest dialog exists and is on screen, since dialogs open from posted or
        // delayed work.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, String hint, String text) {
        ((EditText) find(dialog.getWindow().getDecorView(), hint)).setText(text);
    }

    private static void click(Dialog dialog, String text) {
        find(dialog.getWindow().getDecorView(), text).performClick();
    }

    private static void confirm() throws Exception {
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void waitForToast(String text) throws Exception {
        // Polls the text of the latest toast until it matches.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void autoLoginWithStoredAccount() throws Exception {
        String phone = newPhone();
        AccountInfo account = adult(signUp(phone));
        // Counts the events first, so the check below sees only events sent during this login.
        int events = server.events().size();
        Result<Object> result = runChain(new AutoLoginHandler());
        waitFor(() -> result.done);

        assertEquals(account.uuid, result.account.uuid);
        // The chain stores the phone of the signed-in account under this key.
        assertEquals(phone, SpStore.get(AppContext.get(), "key_last_account", (String) null));
        waitFor(() -> server.events().subList(events, server.events().size()).contains("login_success"));
    }

    @Test
    public void autoLoginWithoutAccountShowsTheLoginDialog() throws Exception {
        String phone = newPhone();
        AccountInfo account = adult(signUp(phone));
        // Saving an empty account leaves the cache with no current account, so auto-login has
        // nothing to use.
        AccountManager.getInstance().saveAccount(new AccountInfo());
        Result<Object> result = runChain(new AutoLoginHandler());
        // No dialog at 299 ms and one after a further 1 ms shows that the login dialog opens 300
        // ms after the chain starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));

        Dialog login = dialog();
        type(login, "手机号", phone);
        click(login, "获取验证码");
        waitFor(() -> server.lastCode(phone) != null);
        type(login, "验证码", "wrong");
        click(login, "登录");
        waitForToast("验证码错误");
        // A wrong code shows the server's message as a toast, and the dialog stays open for
        // another try.
        assertTrue(login.isShowing());

        type(login, "验证码", server.lastCode(phone));
        click(login, "登录");
        waitFor(() -> result.done);
        assertFalse(login.isShowing());
        assertEquals(account.uuid, result.account.uuid);
        // A phone-code login through the dialog records login_type "3"; the Meta app login below
        // records "2".
        assertEquals("3", request.getExtra("login_type"));
    }

    @Test
    public void loggedOutAccountIsClearedAndAsksToLogIn() throws Exception {
        adult(signUp(newPhone()));
        signOut();
        runChain(new AutoLoginHandler());
        // After logout, auto-login clears the cached account and then, 300 ms later, opens the
        // login dialog.
        waitFor(() -> AccountCache.getInstance().getAccountInfo().uuid == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(find(dialog().getWindow().getDecorView(), "登录") != null);
    }

    @Test
    public void lockedAccountShowsTheLockDialog() throws Exception {
        server.setLocked(adult(signUp(newPhone())).uuid, true);
        Result<Object> result = runChain(new AutoLoginHandler());
        confirm();
        waitFor(() -> result.done);
        // Confirming the lock dialog ends the chain with 423 and the server's message.
        assertEquals(423, result.code);
        assertEquals("账号已被锁定，请联系客服", result.message);
    }

    @Test
    public void metaAppLogin() throws Exception {
        Result<Object> noProvider = runChain(new MetaAppLoginHandler());
        waitFor(() -> noProvider.done);
        // With no content provider registered for the authority, the handler fails with -1.
        assertEquals(-1, noProvider.code);

        // Registers MetaAppProviderStandIn under the authority MetaAppLoginInvoker reads, then
        // signs the account in there so the handler can pick it up.
        Robolectric.setupContentProvider(MetaAppProviderStandIn.class, MetaAppLoginInvoker.AUTHORITY);
        AccountInfo account = adult(signUp(newPhone()));
        MetaAppProviderStandIn.signIn(server, account.uuid, account.nickname, account.accessToken);
        Result<Object> result = runChain(new MetaAppLoginHandler());
        waitFor(() -> result.done);
        assertEquals(account.uuid, result.account.uuid);
        assertEquals("2", request.getExtra("login_type"));

        // Inside the Meta app, an expired token is renewed by fetching the user again with reblock.
        signOut();
        AppEnvironment.getInstance().setMetaApp(true);
        Result<Object> renewed = runChain(new MetaAppLoginHandler());
        waitFor(() -> renewed.done);
        assertEquals(account.uuid, renewed.account.uuid);

        // Moving the base URL to a path the server does not serve makes the handler's request
        // fail, and the chain passes the 404 on.
        ApiClient.setBaseUrl(server.baseUrl() + "v0/");
        Result<Object> other = runChain(new MetaAppLoginHandler());
        waitFor(() -> other.done);
        assertEquals(404, other.code);
    }

    @Test
    public void expiredOutsideTheMetaAppRetriesInTheForeground() throws Exception {
        Robolectric.setupContentProvider(MetaAppProviderStandIn.class, MetaAppLoginInvoker.AUTHORITY);
        AccountInfo account = adult(signUp(newPhone()));
        MetaAppProviderStandIn.signIn(server, account.uuid, account.nickname, account.accessToken);
        signOut();
        Result<Object> result = runChain(new MetaAppLoginHandler());
        confirm();
        waitForToast("无法跳转到登录页，请到【我的】页面重新登陆");
        // Outside the Meta app, the expired token leads to a confirm dialog and a toast, and the
        // chain stays open without an outcome.
        assertFalse(result.done);

        // Sending the activity to the background and back brings it to the foreground, where the
        // login is retried and completes.
        controller().pause().stop();
        controller().start().resume();
        waitFor(() -> result.done);
        assertEquals(account.uuid, result.account.uuid);
    }

    @Test
    public void bindPhoneGoesOnWhenNotNeeded() throws Exception {
        adult(signUp(newPhone()));
        // At level 1 an account that already has a phone passes straight through.
        ConfigManager.getInstance().getGameConfig().bindPhoneLevel = 1;
        Result<Object> bound = run(new BindPhoneHandler(), new RealNameHandler());
        waitFor(() -> bound.done);
        assertTrue(bound.account.phone != null);

        ConfigManager.getInstance().getGameConfig().bindPhoneLevel = 0;
        // At level 0 a guest without a phone passes through with no dialog.
        AccountInfo guest = adult(guest());
        Result<Object> unbound = run(new BindPhoneHandler(), new RealNameHandler());
        waitFor(() -> unbound.done);
        assertEquals(guest.uuid, unbound.account.uuid);
    }

    @Test
    public void requiredBindPhoneCanOnlyBeCanceled() throws Exception {
        adult(guest());
        ConfigManager.getInstance().getGameConfig().bindPhoneLevel = 1;
        Result<Object> result = run(new BindPhoneHandler(), new RealNameHandler());
        Dialog bind = dialog();
        // At level 1 the bind dialog offers no skip button; cancelling ends the chain with -3.
        assertNull(find(bind.getWindow().getDecorView(), "跳过"));
        click(bind, "取消");
        waitFor(() -> result.done);
        assertEquals(-3, result.code);
    }

    @Test
    public void optionalBindPhoneSkipsOrBinds() throws Exception {
        adult(guest());
        ConfigManager.getInstance().getGameConfig().bindPhoneLevel = 2;
        Result<Object> skipped = run(new BindPhoneHandler(), new RealNameHandler());
        // At level 2 skipping lets the chain finish with the account still having no phone.
        click(dialog(), "跳过");
        waitFor(() -> skipped.done);
        assertNull(skipped.account.phone);

        Result<Object> result = run(new BindPhoneHandler(), new RealNameHandler());
        Dialog bind = dialog();
        String phone = newPhone();
        type(bind, "手机号", phone);
        click(bind, "获取验证码");
        waitFor(() -> server.lastCode(phone) != null);
        type(bind, "验证码", server.lastCode(phone));
        click(bind, "绑定");
        waitFor(() -> result.done);
        assertEquals(phone, result.account.phone);
    }

    @Test
    public void withoutAnActivityTheChainFinishesOrFails() throws Exception {
        // With a null activity, handlers that would open a dialog must finish or fail instead.
        activity = null;
        ConfigManager.getInstance().getGameConfig().bindPhoneLevel = 1;
        AccountInfo guest = adult(guest());
        Result<Object> unbound = run(new BindPhoneHandler(), new RealNameHandler());
        waitFor(() -> unbound.done);
        // Even at level 1, a guest finishes without a phone when no activity is present.
        assertEquals(guest.uuid, unbound.account.uuid);

        signOut();
        Result<Object> loggedOut = run(new AutoLoginHandler());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> loggedOut.done);
        // The logged-out auto-login fails with 401 instead of opening the login dialog.
        assertEquals(401, loggedOut.code);

        signUp(newPhone());
        Result<Object> unverified = run(new RealNameHandler());
        waitFor(() -> unverified.done);
        // An account with no real name on record ends with code 1.
        assertEquals(1, unverified.code);

        call((Result<Boolean> r) -> new RealNameApi().submitRealName("王五", idBorn(8), r));
        Result<Object> limited = run(new RealNameHandler());
        waitFor(() -> limited.done);
        // An account registered as an eight-year-old ends with code 3.
        assertEquals(3, limited.code);
    }

    @Test
    public void realNameVerification() throws Exception {
        AccountInfo account = signUp(newPhone());
        Result<Object> result = run(new RealNameHandler());
        Dialog verify = dialog();
        type(verify, "真实姓名", "张三");
        // The dialog rejects this ID number with a toast and stays open.
        type(verify, "身份证号", "110101199002300011");
        click(verify, "提交");
        waitForToast("身份证号无效");
        assertTrue(verify.isShowing());

        type(verify, "身份证号", idBorn(30));
        click(verify, "提交");
        waitFor(() -> result.done);
        assertEquals(account.uuid, result.account.uuid);
    }

    @Test
    public void minorsPlayTimeAndLimit() throws Exception {
        signUp(newPhone());
        call((Result<Boolean> r) -> new RealNameApi().submitRealName("李四", idBorn(14), r));
        Result<Object> playing = run(new RealNameHandler());
        waitFor(() -> playing.done);
        assertTrue(playing.account != null);
        // Advancing the main looper by an hour of play time brings up the minor's play-time toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3600));
        waitForToast("您是未成年人（14岁），今日游戏时间已用完，请注意休息");

        signUp(newPhone());
        call((Result<Boolean> r) -> new RealNameApi().submitRealName("王五", idBorn(8), r));
        Result<Object> limited = run(new RealNameHandler());
        // For the eight-year-old a confirm dialog opens first, and the chain ends with code 3 once
        // it is confirmed.
        confirm();
        waitFor(() -> limited.done);
        assertEquals(3, limited.code);
    }

    @Test
    public void interceptorTakesTheLoginAndFailedQueryStillFinishes() throws Exception {
        adult(signUp(newPhone()));
        LoginRequest[] taken = new LoginRequest[1];
        // The interceptor takes the request and never calls the listener, so the chain does not
        // finish on its own.
        LoginInterceptor.setInterceptor((request, listener) -> taken[0] = request);
        Result<Object> intercepted = run(new RealNameHandler());
        waitFor(() -> taken[0] != null);
        // The interceptor receives the very request that run built.
        assertSame(request, taken[0]);
        assertFalse(intercepted.done);

        LoginInterceptor.setInterceptor(null);
        AccountInfo account = signUp(newPhone());
        signOut();
        // After logout the real-name query fails, yet the chain still finishes with the account.
        Result<Object> result = run(new RealNameHandler());
        waitFor(() -> result.done);
        assertEquals(account.uuid, result.account.uuid);
    }
}
