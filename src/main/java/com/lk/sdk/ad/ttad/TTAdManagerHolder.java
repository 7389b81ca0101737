/*
 * Initializes the ad SDK with the given app id and name plus fixed display and download options;
 * TTAdHelper.init calls this before asking the SDK for its ad manager.
 */
package com.lk.sdk.ad.ttad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

class TTAdManagerHolder {

    public static void init(Context context, String appid, String appname) {
        // Debug output, texture-view rendering and multi-process support are switched off, while
        // notifications and pages over the lock screen are allowed.
        TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId(appid)
                        .useTextureView(false)
                        .appName(appname)
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .allowShowPageWhenScreenLock(true)
                        .debug(false)
                        .directDownloadNetworkType(4, 3)
                        .supportMultiProcess(false)
                        .build());
    }
}
