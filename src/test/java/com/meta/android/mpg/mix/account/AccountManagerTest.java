/*
 * Account jobs through AccountManager against the server stand-in.
 */
package com.meta.android.mpg.mix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meta.android.mpg.account.internal.data.model.AccountCheckResult;
import com.meta.android.mpg.account.internal.data.model.AccountDetail;
import com.meta.android.mpg.account.internal.data.model.AccountInfo;
import com.meta.android.mpg.account.internal.data.model.MemberInfo;
import com.meta.android.mpg.account.internal.data.model.Ticket;
import com.meta.android.mpg.account.internal.data.model.VerifyCodeType;
import com.meta.android.mpg.mix.SdkTestBase;
import com.meta.android.mpg.mix.storage.AccountDatabase;
import com.meta.android.mpg.mix.util.AppContext;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AccountManagerTest extends SdkTestBase {

    /**
     * Both are singletons shared by every test, so state carries over between tests; each test
     * makes its own accounts through newPhone or guest to stay independent.
     */
    private final AccountManager manager = AccountManager.getInstance();
    private final AccountCache cache = AccountCache.getInstance();

    private Result<AccountInfo> loginWithCode(String phone, String code) throws Exception {
        return call((Result<AccountInfo> r) -> manager.loginWithAccount(phone, code, r));
    }

    @Test
    public void registerWithPhoneAndCodeFillsTheCache() throws Exception {
        List<AccountInfo> heard = new ArrayList<>();
        // Collects every account the cache announces; the listener stays registered after this
        // test ends.
        cache.addListener(heard::add);
        String phone = newPhone();
        AccountInfo account = signUp(phone);

        // The listener has already heard the new account by the time register's callback ends,
        // while the cache's current account is polled below instead of read at once.
        assertEquals(account.uuid, heard.get(heard.size() - 1).uuid);
        waitFor(() -> account.uuid.equals(cache.getAccountInfo().uuid));
        assertEquals(phone, cache.getAccountInfo().phone);
        assertEquals(phone, cache.getPhone());
        assertNotNull(cache.getGameToken(account.uuid));
    }

    @Test
    public void loginWithCodeAndItsRefusals() throws Exception {
        String phone = newPhone();
        AccountInfo account = signUp(phone);
        call((Result<Boolean> r) -> manager.sendVerifyCode(VerifyCodeType.LOGIN, phone, r));

        // Uses a code that cannot match the real one: if the last code happens to be "000000",
        // "111111" is sent instead.
        Result<AccountInfo> wrong = loginWithCode(phone, "000000".equals(server.lastCode(phone)) ? "111111" : "000000");
        assertEquals(400, wrong.code);
        assertEquals("验证码错误", wrong.message);
        // With the real code, login returns the account the phone was registered with.
        assertEquals(account.uuid, loginWithCode(phone, server.lastCode(phone)).data.uuid);

        // Registering an already registered phone is refused with 409 and the server's message.
        Result<AccountInfo> again = call((Result<AccountInfo> r) -> manager.register(phone, server.lastCode(phone), r));
        assertEquals(409, again.code);
        assertEquals("该手机号已注册", again.message);
    }

    @Test
    public void ticketSignInRemembersNewUserAndGameToken() throws Exception {
        AccountInfo account = guest();
        String uuid = account.uuid;
        // A freshly made guest is marked as a new user, and its game token is stored.
        assertTrue(cache.isNewUser(uuid));
        String gameToken = cache.getGameToken(uuid);
        assertNotNull(gameToken);

        // The stand-in sends no token back to a caller that holds the right one: the given one is kept.
        cache.removeGameToken(uuid);
        Ticket ticket = call((Result<Ticket> r) -> manager.fetchTicket(uuid, r)).data;
        assertNotNull(call((Result<AccountInfo> r) -> manager.loginAndRemember(uuid, ticket.ticketId, gameToken, r)).data);
        assertEquals(gameToken, cache.getGameToken(uuid));
        // The second sign-in clears the new-user mark.
        assertFalse(cache.isNewUser(uuid));
        // The same ticket is still accepted afterwards through loginWithGameToken.
        assertEquals(uuid, call((Result<AccountInfo> r) -> manager.loginWithGameToken(uuid, ticket.ticketId, r)).data.uuid);

        String otherUuid = guest().uuid;
        Ticket other = call((Result<Ticket> r) -> manager.fetchTicket(otherUuid, r)).data;
        // A ticket fetched for a different uuid is refused with 400.
        Result<AccountInfo> refused = call((Result<AccountInfo> r) -> manager.loginAndRemember(uuid, other.ticketId, gameToken, r));
        assertEquals(400, refused.code);
        assertEquals("登录凭证无效", refused.message);
    }

    @Test
    public void gameTokenSignInAndTokenRefresh() throws Exception {
        AccountInfo account = signUp(newPhone());
        String gameToken = cache.getGameToken(account.uuid);
        // The game token stored at sign-up is enough to sign in again.
        AccountInfo signedIn = call((Result<AccountInfo> r) -> manager.loginWithToken(account.uuid, gameToken, r)).data;
        assertEquals(account.uuid, signedIn.uuid);

        AccountInfo refreshed = call((Result<AccountInfo> r) -> manager.refreshToken(account.uuid, r)).data;
        // A refresh issues a new access token, and the cache's current account then takes it on.
        assertNotEquals(signedIn.accessToken, refreshed.accessToken);
        waitFor(() -> refreshed.accessToken.equals(cache.getAccountInfo().accessToken));
    }

    @Test
    public void loginWithTicketDropsTheAccountItReplaces() throws Exception {
        AccountInfo replaced = signUp(newPhone());
        String replacedToken = cache.getGameToken(replaced.uuid);
        AccountInfo account = guest();
        AccountDatabase db = AccountDatabase.getInstance(AppContext.get());
        // The database row is written asynchronously, so the test waits for it before checking
        // that it is removed.
        waitFor(() -> db.findByUuid(replaced.uuid) != null);

        Ticket ticket = call((Result<Ticket> r) -> manager.fetchTicket(account.uuid, r)).data;
        // Passing the replaced account's game token makes this sign-in drop that account's row and
        // token.
        AccountInfo signedIn = call((Result<AccountInfo> r) -> manager.loginWithTicket(account.uuid, ticket.ticketId, replacedToken, r)).data;
        assertEquals(account.uuid, signedIn.uuid);
        waitFor(() -> db.findByUuid(replaced.uuid) == null);
        assertNull(cache.getGameToken(replaced.uuid));
    }

    @Test
    public void bindPhoneGivesTheAccountItsPhone() throws Exception {
        guest();
        // phoneBound comes from UserManager, which an AccountCache listener keeps current, so a
        // guest without a phone reads false.
        assertFalse(manager.getUser().phoneBound);
        String phone = newPhone();
        call((Result<Boolean> r) -> manager.sendVerifyCode(VerifyCodeType.BIND_PHONE, phone, r));
        assertEquals(phone, call((Result<AccountInfo> r) -> manager.bindPhone(phone, server.lastCode(phone), r)).data.phone);
        // After binding, the cache announces the account with its phone and UserManager flips
        // phoneBound.
        assertTrue(manager.getUser().phoneBound);

        guest();
        // A second guest asking to bind the same phone is refused with 409.
        call((Result<Boolean> r) -> manager.sendVerifyCode(VerifyCodeType.BIND_PHONE, phone, r));
        assertEquals(409, call((Result<AccountInfo> r) -> manager.bindPhone(phone, server.lastCode(phone), r)).code);
    }

    @Test
    public void accountDetailAndMembers() throws Exception {
        String phone = newPhone();
        AccountInfo account = signUp(phone);
        AccountDetail detail = call((Result<AccountDetail> r) -> manager.fetchAccountDetail(account.uuid, account.accessToken, r)).data;
        assertEquals(account.uuid, detail.uuid);
        assertEquals(account.nickname, detail.nickname);
        assertEquals(phone, detail.phone);

        MemberInfo member = call(manager::fetchMemberList).data;
        // A newly registered account comes back with memberType 3 and is not counted as a member.
        assertEquals(3, member.memberType);
        assertFalse(member.isMember());
    }

    @Test
    public void logoutEndsTheToken() throws Exception {
        AccountInfo account = signUp(newPhone());
        manager.logout();
        // After logout, the old access token is refused with 401.
        Result<AccountCheckResult> check = call((Result<AccountCheckResult> r) ->
                manager.checkAccountStatus(account.uuid, account.nickname, account.accessToken, r));
        assertEquals(401, check.code);
    }

    @Test
    public void removeAccountDropsRowAndGameToken() throws Exception {
        AccountInfo account = signUp(newPhone());
        AccountDatabase db = AccountDatabase.getInstance(AppContext.get());
        waitFor(() -> db.findByUuid(account.uuid) != null);
        Result<Boolean> done = new Result<>();
        // removeAccount reports with a plain callback, so a Result is completed by hand in order
        // to reuse waitFor.
        manager.removeAccount(account.uuid, () -> done.onSuccess(true));
        waitFor(() -> done.done);
        assertNull(db.findByUuid(account.uuid));
        assertNull(cache.getGameToken(account.uuid));
    }
}
