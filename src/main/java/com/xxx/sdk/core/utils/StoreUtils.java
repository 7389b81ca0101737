/*
 * Typed reads and writes on one private SharedPreferences file used by the whole SDK. Every
 * accessor reopens the file through prefs. Each write is committed with apply, so it is visible in
 * memory at once and reaches disk in the background.
 */
package com.xxx.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's small key-value store (SharedPreferences "x_sdk_store").
 */
public class StoreUtils {

    /**
     * Android caches the preferences object per name, so calling this on every access does not
     * reread the file.
     */
    static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("x_sdk_store", Context.MODE_PRIVATE);
    }

    public static int getInt(Context ctx, String key, int def) {
        return prefs(ctx).getInt(key, def);
    }

    public static void putInt(Context ctx, String key, int value) {
        prefs(ctx).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context ctx, String key, boolean def) {
        return prefs(ctx).getBoolean(key, def);
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns null when the key was never written; DataManager.load turns that into an empty list.
     */
    public static String getString(Context ctx, String key) {
        return prefs(ctx).getString(key, null);
    }

    public static void putString(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value).apply();
    }
}
