package com.u8.sdk.ad.toutiao;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.u8.sdk.ad.IAdListener;

/**
 * Toutiao ad plug-in: opens SplashAdActivity for one splash ad and keeps the listener that the
 * activity reports to.
 */
public class ToutiaoAdSDK {
    private static ToutiaoAdSDK instance;

    private IAdListener splashAdListener;

    public static ToutiaoAdSDK getInstance() {
        if (instance == null) {
            instance = new ToutiaoAdSDK();
        }
        return instance;
    }

    public static TTAdManager getAdApi() {
        return TTAdSdk.getAdManager();
    }

    /**
     * Starts SplashAdActivity for the ad slot codeID; the listener replaces any earlier one.
     */
    public void showSplashAd(Activity context, String codeID, IAdListener listener) {
        splashAdListener = listener;
        Intent intent = new Intent(context, SplashAdActivity.class);
        intent.putExtra("codeID", codeID);
        context.startActivity(intent);
    }

    public IAdListener getSplashAdListener() {
        return splashAdListener;
    }
}
