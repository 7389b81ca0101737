/*
 * Level-named logging in which each level needs both its static flag and the SDK debug mode from
 * LinkingPreferencesUtil. Messages get the "TIAOSHI>> " prefix. verbose, warn and fatal write
 * straight to android Log with the caller's tag. info and error go through LogUtil, so they also
 * depend on LogUtil.isLogOpen and log under LogUtil's tag. debug skips the flags, the debug check
 * and the prefix.
 */
package com.lk.sdk.ut;

import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PassportLog {

    static final DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ", Locale.getDefault());
    // file handle
    public static PrintWriter logWriter;
    static File logFile;
    private static String TIAOSHI = "TIAOSHI>> ";
    private static boolean VERBOSE = true;
    private static boolean DEBUG = true;
    private static boolean INFO = true;
    private static boolean WARN = true;
    private static boolean ERROR = true;
    private static boolean FATAL = true;

    static {
        AndroidHelper.isMounted();
    }

    public static void verbose(String TAG, String verbose) {
        if(VERBOSE && isDebug()) {
            Log.v(TAG,TIAOSHI+verbose);
        }
    }

    public static void debug(String TAG, String debug) {
        LogUtil.d(TAG,debug);
    }

    public static void info(String TAG, String info) {
        if(INFO && isDebug()) {
            LogUtil.i(TAG,TIAOSHI+info);

        }
    }

    public static void warn(String TAG, String info) {
        if(WARN && isDebug()) {
            Log.w(TAG,TIAOSHI+info);
        }
    }

    public static void error(String TAG, String error) {
        if(ERROR && isDebug()) {
            LogUtil.e(TAG,TIAOSHI+error);
        }
    }

    public static void fatal(String TAG, String fatal) {
        if(FATAL && isDebug()) {
            Log.wtf(TAG,TIAOSHI+fatal);
        }
    }

    public static boolean isDebug() {
        // Read from the singleton on each call, so switching debug mode takes effect at once.
        return LinkingPreferencesUtil.single().isMode_debug();
    }
}
