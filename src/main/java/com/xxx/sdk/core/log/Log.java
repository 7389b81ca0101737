package com.xxx.sdk.core.log;

import android.content.Context;

/**
 * The SDK's log, written to android.util.Log. It works before init and after destroy, since the
 * pay activity may destroy it while the host process keeps logging.
 */
public class Log {
    private static boolean debug = true;

    /** Debug lines are written only for a debuggable app (or before init). */
    public static void init(Context context) {
        debug = (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void destroy() {
        debug = true;
    }

    public static void d(String tag, String msg) {
        if (debug) android.util.Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        android.util.Log.e(tag, msg, e);
    }

    public static void e(Throwable e) {
        android.util.Log.e("XSDK", "", e);
    }
}
