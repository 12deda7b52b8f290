/*
 * Persists MemberInfo per appKey in shared preferences as JSON, encrypted with appKey when
 * CryptoUtil manages it. get reverses the steps: it reads the stored string, decrypts it, and
 * parses it back into MemberInfo.
 */
package com.meta.android.mpg.mix.storage;

import android.app.Application;

import com.meta.android.mpg.account.internal.data.model.MemberInfo;
import com.meta.android.mpg.mix.util.AppContext;
import com.meta.android.mpg.mix.util.CryptoUtil;
import com.meta.android.mpg.mix.util.JsonUtil;
import com.meta.android.mpg.mix.util.SpStore;

public class MemberInfoStore {


    public static void save(String appKey, MemberInfo member){
        Application application = AppContext.get();
        String json = JsonUtil.toJson(member);
        String encrypt = CryptoUtil.encrypt(json, appKey);
        // If encryption returns null, the plain JSON is stored; get mirrors this by using the raw
        // string when decryption returns null.
        if(encrypt==null) {
            encrypt = json;
        }
        // The key is member_info plus appKey, so each appKey keeps its own record.
        SpStore.put(application, "member_info"+appKey, encrypt);

    }

    public static MemberInfo get(String appKey){
        String json = SpStore.get(AppContext.get(),
                "member_info"+ appKey, "");
        // If nothing is stored, get returns null without trying to parse.
        if(json == null || json.isEmpty()){
            return null;
        }
        String decrypt = CryptoUtil.decrypt(json, appKey);
        if(decrypt==null) {
            decrypt = json;
        }

        return JsonUtil.fromJson(decrypt, MemberInfo.class);
     }
}
