/*
 * Loads an express interstitial ad and shows it as soon as rendering succeeds, so here loading and
 * showing are one step. The constructor stores the activity and code id. loadInteractionAd builds
 * the slot and requests one ad; the load callback keeps the first ad in mTTAd, binds listeners and
 * renders it, and onRenderSuccess displays it on mActivity. Dismissal reports a finished view to
 * ADManager and posts a success message on LinkingSDK's uiHandler, while show and click events go
 * to RequestManager.
 */
package com.lk.sdk.ad.ttad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lk.common.enumtype.SdkLogType;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.ADManager;
import com.lk.sdk.manager.Constant;
import com.lk.sdk.manager.RequestManager;
import com.lk.sdk.ut.LogUtil;

import java.util.List;

public class ITT {
    private String TAG = this.getClass().getSimpleName ();
    private Activity mActivity;
    private String mCodeId;
    private AdSlot adSlot;

    public ITT(Activity activity, String codeId) {
        mActivity = activity;
        mCodeId = codeId;
    }


    public void loadInteractionAd() {
        // 1 = portrait, 2 = landscape
        int orientation = 1;
        // Only an exact SCREEN_ORIENTATION_LANDSCAPE request on the SDK's current activity selects
        // landscape value 2.
        if (LinkingSDK.getInstance ().mCurrActivity.getRequestedOrientation () == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            orientation = 2;
        }
        // The image size 720x1080 is a 2:3 portrait shape, and the express view is requested at
        // 500x500.
        adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(720, 1080)
                .setAdCount(1)
                .setExpressViewAcceptedSize(500, 500)
                .setOrientation(orientation)
                .build();
        // Until TTAdHelper.init has run, the native object is null, so nothing loads and no error
        // is reported.
        if (TTAdHelper.getInstance().mTTAdNative != null && adSlot != null) {
            TTAdHelper.getInstance().mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                // Load failures are ignored: nothing is logged or posted, so callers get no
                // result.
                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        return;
                    }
                    // Overwrites any earlier ad, so onRenderSuccess shows the most recently loaded
                    // one.
                    mTTAd = ads.get(0);
                    bindAdListener(mTTAd);
                    mTTAd.render();
                }
            });
        }
    }

    /**
     * Written by the load callback and read by onRenderSuccess; null until the first ad loads.
     */
    TTNativeExpressAd mTTAd;
    TTInteractionAd mttInteractionAd;

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                LogUtil.i(TAG, "onAdDismiss");
                // There is no completion flag here, so a dismissal at any time reports the finish
                // and posts success.
                ADManager.getInstance().sendVideoFinish("interstitial", "Tiktok");
                String message = "TIKTOK reward Video success";
                Message msg = LinkingSDK.getInstance().uiHandler.obtainMessage(Constant.REQ_CODE_TIKTOK_INTERSTIALVIDEO_SUCCESS, message);
                LinkingSDK.getInstance().uiHandler.sendMessage(msg);
            }

            @Override
            public void onAdClicked(View view, int type) {
                LogUtil.i(TAG, "onAdClicked");
                RequestManager.repSdkLog(SdkLogType.videoClick, "Tiktok", "interstitial");
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtil.i(TAG, "onAdShow");
                RequestManager.repSdkLog(SdkLogType.videoShow, "Tiktok", "interstitial");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtil.e("ExpressView", "render fail:" + (System.currentTimeMillis()));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtil.i(TAG, "onRenderSuccess加载完成");
                // Shows mTTAd rather than the rendered view passed in; if mActivity is null, the
                // ad is not shown.
                if (mTTAd != null && mActivity != null) {
                    mTTAd.showInteractionExpressAd(mActivity);
                }

            }
        });
        // 4 = download interaction type
        if (ad.getInteractionType() != 4) {
            return;
        }
        //可选，下载监听器
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });
    }
}
