/*
 * Keeps the signed-in account's state in a key-value store through SpStore. It holds the current
 * AccountInfo as JSON and the last phone. It also holds a game token, a new-user flag and an
 * effective-user value for each uuid, under keys built by appending the uuid to a fixed prefix.
 * saveAccount first tells registered listeners, on the caller's thread. It then writes the JSON on
 * the io executor and, when SyncConfig enables sync, also mirrors the account into
 * AccountDatabase. AccountManager's login paths call the package-private save methods.
 */
package com.meta.android.mpg.mix.account;

import android.app.Application;
import android.content.Context;

import com.meta.android.mpg.account.internal.data.model.AccountInfo;
import com.meta.android.mpg.account.internal.data.model.AccountRecord;
import com.meta.android.mpg.mix.config.SyncConfig;
import com.meta.android.mpg.mix.storage.AccountDatabase;
import com.meta.android.mpg.mix.util.AppContext;
import com.meta.android.mpg.mix.util.ExecutorHolder;
import com.meta.android.mpg.mix.util.JsonUtil;
import com.meta.android.mpg.mix.util.SpStore;
import com.meta.android.mpg.mix.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

public class AccountCache {

    private static final String KEY_ACCOUNT_INFO = "meta_account_info";
    private static final String KEY_USER_PHONE = "meta_user_phone";
    private static final String KEY_NEW_USER = "meta_new_user_";
    private static final String KEY_GAME_TOKEN = "meta_game_token_";
    private static final String KEY_NEW_EFFECTIVE_USER = "meta_new_effective_user_";

    private static AccountCache instance;
    /**
     * Held in a HashSet, so adding the same listener twice registers it once and the notification
     * order is not defined. Null listeners are filtered out by both add and remove.
     */
    private final Set<AccountListener> listeners = new HashSet<>();

    public static AccountCache getInstance() {
        if (instance == null) {
            instance = new AccountCache();
        }
        return instance;
    }

    public void addListener(AccountListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(AccountListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Falls back to a new, empty AccountInfo when there is no application context or nothing has
     * been stored under the account key.
     */
    public AccountInfo getAccountInfo() {
        Application context = AppContext.get();
        AccountInfo accountInfo = new AccountInfo();
        if (context != null) {
            String account = SpStore.get(context, KEY_ACCOUNT_INFO, null);
            if (account != null) {
                accountInfo = JsonUtil.fromJson(account, AccountInfo.class);
            }
        }
        return accountInfo;
    }

    public void clearAccount() {
        if (AppContext.get() != null) {
            SpStore.put(AppContext.get(), KEY_ACCOUNT_INFO, null);
        }
    }

    /**
     * Listeners hear of the change before the write is queued, so one that calls getAccountInfo
     * right away can still get the previously stored JSON. A null account or a missing context
     * does nothing at all, not even notification.
     */
    void saveAccount(AccountInfo accountInfo) {
        Context context = AppContext.get();
        if (accountInfo != null && context != null) {
            notifyListeners(accountInfo);
            ExecutorHolder.getInstance().io().execute(new Runnable() {
                @Override
                public void run() {
                    SpStore.put(context, KEY_ACCOUNT_INFO, JsonUtil.toJson(accountInfo));
                    if (SyncConfig.getInstance().isSyncEnabled()) {
                        saveLocalAccount(accountInfo);
                    }
                }
            });
        }
    }

    void savePhone(String phone) {
        SpStore.put(AppContext.get(), KEY_USER_PHONE, phone);
    }

    public String getPhone() {
        return SpStore.get(AppContext.get(), KEY_USER_PHONE, "");
    }

    void saveNewUser(String uuid, boolean isNewUser) {
        SpStore.put(AppContext.get(), KEY_NEW_USER + uuid, isNewUser);
    }

    void saveGameToken(String uuid, String gameToken) {
        // An empty token is ignored, which leaves any token saved earlier for that uuid in place.
        if (!StringUtil.isEmpty(gameToken)) {
            SpStore.put(AppContext.get(), KEY_GAME_TOKEN + uuid, gameToken);
        }
    }
    public String getGameToken(String uuid) {
        return SpStore.get(AppContext.get(), KEY_GAME_TOKEN + uuid, null);
    }

    public boolean isNewUser(String uuid) {
        return SpStore.get(AppContext.get(), KEY_NEW_USER + uuid, false);
    }

    public void saveNewEffectiveUser(String uuid, int effective) {
        SpStore.put(AppContext.get(), KEY_NEW_EFFECTIVE_USER + uuid, effective);
    }

    public int getNewEffectiveUser(String uuid) {
        // Returns -1 when no value was ever saved for this uuid.
        return SpStore.get(AppContext.get(), KEY_NEW_EFFECTIVE_USER + uuid, -1);
    }

    public void removeGameToken(String uuid) {
        SpStore.remove(AppContext.get(), KEY_GAME_TOKEN + uuid);
    }

    private void notifyListeners(AccountInfo accountInfo) {
        for (AccountListener listener : listeners) {
            listener.onAccountChanged(accountInfo);
        }
    }

    /**
     * Reuses the stored row for the uuid when one exists, so its login count keeps growing: a row
     * at 2 is saved back as 3. A fresh record is bumped once from its initial value.
     */
    private void saveLocalAccount(AccountInfo accountInfo) {
        AccountDatabase database = AccountDatabase.getInstance(AppContext.get());
        AccountRecord record = database.findByUuid(accountInfo.uuid);
        if (record == null) {
            record = new AccountRecord();
        }
        record.uuid = accountInfo.uuid;
        record.nickName = accountInfo.nickname;
        record.sessionId = accountInfo.accessToken;
        record.number += 1;
        database.insert(record);
    }

    public interface AccountListener {
        void onAccountChanged(AccountInfo accountInfo);
    }

}
