package com.lk.sdk.ut;

import android.content.Context;
import android.content.SharedPreferences;

import com.lk.sdk.LinkingSDK;

/** Key/value store of the SDK in the SharedPreferences of the host application. */
public class SPUtil {
    private static final SPUtil INSTANCE = new SPUtil();

    public static SPUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return LinkingSDK.getInstance().mApplication.getSharedPreferences("lk_sdk", Context.MODE_PRIVATE);
    }

    public void save(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /** "" when the key is absent. */
    public String getValue(String key) {
        return sp().getString(key, "");
    }

    public void delete(String key) {
        sp().edit().remove(key).apply();
    }
}
