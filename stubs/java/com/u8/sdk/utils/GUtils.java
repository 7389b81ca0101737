// Stand-in for the U8 host framework: device helpers.
package com.u8.sdk.utils;

import android.content.Context;
import android.provider.Settings;

public class GUtils {
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
