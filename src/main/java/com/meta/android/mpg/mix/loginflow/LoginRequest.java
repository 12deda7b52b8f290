/*
 * Carries the activity, a map of string-keyed extras and a force-refresh flag through the login
 * handlers. The handlers read and add extras such as login_type as the flow goes on.
 */
package com.meta.android.mpg.mix.loginflow;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class LoginRequest {

    public Activity activity;
    public Map<String, Object> extras;
    public boolean forceRefresh;

    public LoginRequest(Activity activity) {
        this(activity, null);
    }

    public LoginRequest(Activity activity, Map<String, Object> extras) {
        this.activity = activity;
        // A null extras map is replaced with a new empty HashMap.
        this.extras = extras != null ? extras : new HashMap<>();
    }

    public LoginRequest(Activity activity, Map<String, Object> extras, boolean forceRefresh) {
        this.activity = activity;
        this.extras = extras;
        this.forceRefresh = forceRefresh;
    }

    public LoginRequest putExtra(String key, Object value) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
        return this;
    }

    /**
     * Returns an empty string, never null, when the map is null or the key is absent. A present
     * value is cast to String.
     */
    public String getExtra(String key) {
        if (extras != null && extras.containsKey(key)) {
            return (String) extras.get(key);
        }
        return "";
    }
}
