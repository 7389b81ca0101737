/*
 * Static helpers used across the SDK. Device facts are read with failures turned into empty
 * strings, and device ids fall back to a random id stored on first use. The rest signs request
 * parameters, reads an age from an ID number, checks user names, starts worker threads, and builds
 * browser intents, JavaScript calls and clipboard entries. Apart from that stored id, the helpers
 * keep no state between calls.
 */
package com.xxx.sdk.core.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Device, signing and small helpers shared by the SDK.
 */
public class GUtils {

    /**
     * Reads the app's manifest meta-data. A missing key, a missing meta-data block or a failed
     * lookup all give "", and a value that is not a string, such as a number, comes back through
     * toString.
     */
    public static String getMetaData(Context ctx, String key) {
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Object v = ai.metaData == null ? null : ai.metaData.get(key);
            return v == null ? "" : v.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** ANDROID_ID, or the persisted temporary id when the device gives none. */
    public static String getUniDeviceID(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? getTempUID(ctx) : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMacAddress(Context ctx) {
        try {
            // Read through the application context; any failure gives "".
            WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getScreenDpi(Context ctx) {
        // The density in dots per inch as a decimal string, such as "480".
        return "" + ctx.getResources().getDisplayMetrics().densityDpi;
    }

    /** Empty when the permission is missing or the system no longer hands it out. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context ctx) {
        try {
            // Any exception, including a SecurityException when the permission is missing, gives
            // "".
            String imei = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Lower-case hex MD5 of the params except "sign", sorted by key, as key=value joined by "&",
     * followed by appKey (a null value counts as ""). The server stand-in checks the same.
     */
    public static String md5Sign(Map<String, String> params, String appKey) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Keys are sorted by String order, which is case-sensitive, so "B" sorts before "a".
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            if ("sign".equals(k)) continue;
            if (sb.length() > 0) sb.append('&');
            String v = params.get(k);
            sb.append(k).append('=').append(v == null ? "" : v);
        }
        // The key is appended directly, with no "&": {b=2, a=1, sign=x} and key K hash the text
        // "a=1&b=2K".
        sb.append(appKey == null ? "" : appKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                // "%02x" keeps leading zeros, so the result is always 32 hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every Java platform must support MD5 and UTF-8, so reaching this point is unexpected
            // and is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static void runInThread(Runnable r) {
        // Each call starts a new thread named "xsdk-worker"; no pool is reused.
        new Thread(r, "xsdk-worker").start();
    }

    /** Full years since the birth date in an 18-digit (or old 15-digit) ID number; 0 if unreadable. */
    public static int getAgeByIdCard(String idCard) {
        try {
            // An 18-digit number holds yyyymmdd at characters 6 to 13; a 15-digit one holds yymmdd
            // at 6 to 11 and is given the century "19".
            String birth = idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
            int y = Integer.parseInt(birth.substring(0, 4));
            int m = Integer.parseInt(birth.substring(4, 6));
            int d = Integer.parseInt(birth.substring(6, 8));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - y;
            int md = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
            // The year difference drops by one until this year's birthday: a birthday on the 15th
            // with today the 14th of the same month gives md one less than m*100+d.
            if (md < m * 100 + d) age--;
            // A birth year in the future is clamped to 0, and a null, short or non-numeric number
            // gives 0 through the catch.
            return Math.max(age, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Letters, digits and "_" only. */
    public static boolean isUserNameValid(String name) {
        // Null and the empty string are rejected, since "+" needs at least one character.
        return name != null && name.matches("[A-Za-z0-9_]+");
    }

    /** A random id made once and kept, naming this device's visitor account. */
    public static String getTempUID(Context ctx) {
        String uid = StoreUtils.getString(ctx, "x_temp_uid");
        // Generated only when nothing is stored under "x_temp_uid", so later calls return the same
        // 32-character hex id.
        if (TextUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString().replace("-", "");
            StoreUtils.putString(ctx, "x_temp_uid", uid);
        }
        return uid;
    }

    public static void openBrowser(Context ctx, String url) {
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity context start the browser.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(it);
    }

    /** "javascript:method('a','b')" with quotes and backslashes in the arguments escaped. */
    public static String generateJsMethodUrl(String method, String... args) {
        StringBuilder sb = new StringBuilder("javascript:").append(method).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) sb.append(',');
            String a = args[i] == null ? "" : args[i];
            // Backslashes are escaped before quotes so the added backslashes are not doubled
            // again: it's becomes 'it\'s', and null becomes ''.
            sb.append('\'').append(a.replace("\\", "\\\\").replace("'", "\\'")).append('\'');
        }
        return sb.append(')').toString();
    }

    public static void copyToClipboard(Context ctx, String text) {
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("xsdk", text));
    }
}
