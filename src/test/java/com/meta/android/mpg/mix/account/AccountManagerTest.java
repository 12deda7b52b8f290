/*
 * Account jobs through AccountManager against the server stand-in.
 */
package com.meta.android.mpg.mix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.meta.android.mpg.account.internal.data.model.AccountInfo;
import com.meta.android.mpg.mix.SdkTestBase;

import org.junit.Test;

public class AccountManagerTest extends SdkTestBase {

    @Test
    public void registerWithPhoneAndCodeFillsTheCache() throws Exception {
        String phone = newPhone();
        AccountInfo account = signUp(phone);

        assertNotNull(account.uuid);
        AccountCache cache = AccountCache.getInstance();
        waitFor(() -> account.uuid.equals(cache.getAccountInfo().uuid));
        assertEquals(phone, cache.getAccountInfo().phone);
        assertEquals(phone, cache.getPhone());
        assertNotNull(cache.getGameToken(account.uuid));
    }
}
