/*
 * Static logging helpers that forward to android.util.Log under one tag, LinkingSDK's simple class
 * name, all gated by the public isLogOpen switch. Two-argument variants put the caller's tag in
 * front of the message with ">>" instead of using it as the Android tag. d(Class, msg) uses the
 * class's simple name as the tag. Null messages are dropped silently.
 */
package com.lk.sdk.ut;

import android.util.Log;

import com.lk.sdk.LinkingSDK;

public class LogUtil {
    private static String TAG = LinkingSDK.class.getSimpleName();
    public static boolean isLogOpen = true;

    public static void i(String msg) {
        if (isLogOpen) {
            if(null != msg) {
                Log.i(TAG,msg);
            }
        }
    }

    public static void i(String TagMsg, String msg) {
        if (isLogOpen) {
            // Only the tag is null-checked here, so a null msg is logged as "tag>>null".
            if(null != TagMsg) {
                Log.i(TAG,TagMsg+">>"+msg);
            }
        }
    }

    public static void d(String msg) {
        if (isLogOpen) {
            if(null != msg) {
                Log.d(TAG, msg);
            }
        }
    }
    public static void d(Class clazz,String msg) {
        if (isLogOpen) {
            if(null != msg) {
                Log.d(clazz.getSimpleName(), msg);
            }
        }
    }

    public static void d(String tag, String msg) {
        if (isLogOpen) {
            if (null != msg && null != tag) {
                Log.d(TAG,tag+">>"+msg);
            }
        }
    }

    public static void e(String msg) {
        if (isLogOpen) {
            if(null != msg) {
                Log.e(TAG,msg);
            }
        }
    }

    public static void e(String tag, String msg) {
        if (isLogOpen) {
            if (null != msg && null != tag) {
                Log.e(TAG,tag+">>"+msg);
            }
        }
    }
}
