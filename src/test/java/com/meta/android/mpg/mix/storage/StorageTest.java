/*
 * The account history table, as AccountCache mirrors logins into it, and the member info store.
 */
package com.meta.android.mpg.mix.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meta.android.mpg.account.internal.data.model.AccountInfo;
import com.meta.android.mpg.account.internal.data.model.AccountRecord;
import com.meta.android.mpg.account.internal.data.model.MemberInfo;
import com.meta.android.mpg.account.internal.data.model.VerifyCodeType;
import com.meta.android.mpg.mix.SdkTestBase;
import com.meta.android.mpg.mix.account.AccountManager;
import com.meta.android.mpg.mix.config.SyncConfig;
import com.meta.android.mpg.mix.util.AppContext;
import com.meta.android.mpg.mix.util.JsonUtil;
import com.meta.android.mpg.mix.util.SpStore;

import org.junit.Test;

import java.util.List;

public class StorageTest extends SdkTestBase {

    /**
     * The account history gets one record per account, and each further login of the same phone
     * raises that record's count in place. Logins made while sync is off leave no record at all.
     */
    @Test
    public void loginsFillTheAccountHistory() throws Exception {
        AccountDatabase db = AccountDatabase.getInstance(AppContext.get());
        String phone = newPhone();
        AccountInfo account = signUp(phone);
        // findByUuid gives null until the record exists, so this condition waits for the first
        // write rather than reading too early.
        waitFor(() -> db.findByUuid(account.uuid) != null);
        // number counts logins, and sign-up counts as the first.
        assertEquals(1, db.findByUuid(account.uuid).number);
        assertEquals(account.accessToken, db.findByUuid(account.uuid).sessionId);
        call((Result<Boolean> r) -> AccountManager.getInstance().sendVerifyCode(VerifyCodeType.LOGIN, phone, r));
        // lastCode returns the code stored by the preceding sendVerifyCode, so these two calls
        // must stay in this order.
        call((Result<AccountInfo> r) -> AccountManager.getInstance().loginWithAccount(phone, server.lastCode(phone), r));
        waitFor(() -> db.findByUuid(account.uuid).number == 2);

        // queryAll lists records newest first by timestamp. The loop checks that no timestamp is
        // greater than the one before it and finds the largest login count.
        List<AccountRecord> all = db.queryAll();
        assertEquals(account.uuid, all.get(0).uuid);
        int most = 0;
        for (int i = 0; i < all.size(); i++) {
            most = Math.max(most, all.get(i).number);
            assertTrue(i == 0 || all.get(i - 1).timestamp >= all.get(i).timestamp);
        }
        // commonUsed: the newest of the accounts with the most logins, and no other.
        boolean seen = false;
        // For counts [2, 1, 2] in list order, only the first record expects commonUsed to be true.
        // seen turns true there, so the third record expects false even though its count also
        // equals most.
        for (AccountRecord record : all) {
            assertEquals(!seen && record.number == most, record.commonUsed);
            seen |= record.number == most;
        }

        long count = db.count();
        assertEquals(all.size(), count);
        // delete reports whether a row went away, so a second delete of the same uuid gives false
        // and the count drops by exactly one.
        assertTrue(db.delete(account.uuid));
        assertFalse(db.delete(account.uuid));
        assertEquals(count - 1, db.count());
        assertNull(db.findByUuid("no-such-uuid"));

        SyncConfig.getInstance().setSyncEnabled(false);
        AccountInfo unsynced = signUp(newPhone());
        waitFor(() -> true);
        // Sync is switched back on before the assertion, so a failure here does not leave it off.
        SyncConfig.getInstance().setSyncEnabled(true);
        assertNull(db.findByUuid(unsynced.uuid));
    }

    /**
     * Member info is kept in SpStore under "member_info" plus the app key, so each key reads back
     * only what was saved under it.
     */
    @Test
    public void memberInfoIsStoredEncryptedPerAppKey() {
        MemberInfo member = new MemberInfo();
        member.memberType = 3;
        member.expireTime = 1234567L;
        MemberInfoStore.save("app-key-1", member);

        MemberInfo read = MemberInfoStore.get("app-key-1");
        assertEquals(3, read.memberType);
        assertEquals(1234567L, read.expireTime);
        // The stored value is not the plain JSON of the member.
        assertNotEquals(JsonUtil.toJson(member), SpStore.get(AppContext.get(), "member_info" + "app-key-1", ""));
        assertNull(MemberInfoStore.get("app-key-2"));

        // A plain JSON value written straight under the key is still read back, so get also
        // accepts values that save did not write.
        SpStore.put(AppContext.get(), "member_info" + "app-key-3", JsonUtil.toJson(member));
        assertEquals(1234567L, MemberInfoStore.get("app-key-3").expireTime);
    }
}
