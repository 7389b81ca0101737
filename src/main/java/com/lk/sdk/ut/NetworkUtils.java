package com.lk.sdk.ut;

import android.content.Context;

/** Whether any network is connected. */
public class NetworkUtils {
    public static boolean IsNetWorkEnable(Context context) {
        return Utils.getNetworkType(context) != Utils.NET_TYPE_NO;
    }
}
