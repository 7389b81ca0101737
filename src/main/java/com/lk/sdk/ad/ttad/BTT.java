/*
 * Loads one express banner ad through the native ad object held by TTAdHelper and places its
 * rendered view into the caller's FrameLayout. loadBannerAd builds the ad slot. The load callback
 * takes the first ad, bindAdListener wires interaction, dislike and, for download ads, download
 * listeners, and then the ad is rendered. Only onRenderSuccess puts a view into the container,
 * replacing whatever was there; a load error, a dislike choice and destroy all empty it. Show and
 * click events are reported through RequestManager under the "banner" placement.
 */
package com.lk.sdk.ad.ttad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lk.common.enumtype.SdkLogType;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.RequestManager;

import java.util.List;

public class BTT {
    private boolean mHasShowDownloadActive = false;
    private Activity mActivity;
    /**
     * Supplied by the caller; this class only adds or removes its children, and every show or hide
     * path goes through it.
     */
    private FrameLayout mBannerContainer;

    public BTT(Activity activity, FrameLayout bannerContainer) {
        mActivity = activity;
        mBannerContainer = bannerContainer;
    }

    public void loadBannerAd(String codeId) {
        // 1 = portrait, 2 = landscape
        int orientation = 1;
        // Orientation is read from the SDK's current activity, not from mActivity. Only an exact
        // SCREEN_ORIENTATION_LANDSCAPE request gives 2; any other value, such as sensor landscape,
        // keeps portrait 1.
        if (LinkingSDK.getInstance().mCurrActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            orientation = 2;
        }
        // Requests a single ad, with both the express view and the image sized 640x320, a 2:1
        // strip.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(640, 320)
                .setImageAcceptedSize(640, 320)
                .setOrientation(orientation)
                .build();
        // Until TTAdHelper.init has run, mTTAdNative is null, so the call does nothing and no
        // callback fires.
        if (TTAdHelper.getInstance().mTTAdNative != null) {
            TTAdHelper.getInstance().mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {
                    // A failed load empties the container, so a banner from an earlier load does
                    // not stay on screen.
                    mBannerContainer.removeAllViews();
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // An empty result returns without touching the container, so any banner
                    // already shown stays in place.
                    if (ads == null || ads.size() == 0) {
                        return;
                    }
                    TTNativeExpressAd mTTAd = ads.get(0);
                    // The interval is in milliseconds: 30 * 1000 = 30000, that is, 30 seconds.
                    mTTAd.setSlideIntervalTime(30 * 1000);
                    // Listeners are bound before render, so onRenderSuccess, which inserts the
                    // view, is already attached when rendering ends.
                    bindAdListener(mTTAd);
                    mTTAd.render();
                }
            });
        }
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                RequestManager.repSdkLog(SdkLogType.videoClick, "Tiktok", "banner");
            }

            @Override
            public void onAdShow(View view, int type) {
                RequestManager.repSdkLog(SdkLogType.videoShow, "Tiktok", "banner");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis()));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Clearing before adding keeps at most one banner view in the container across
                // repeated loads.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(view);
            }
        });
        // Passing false selects the branch of bindDislike that registers a dislike callback.
        bindDislike(ad, false);
        // 4 = download interaction type
        if (ad.getInteractionType() != 4) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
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

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
        } else {
            // The dislike dialog uses the activity given at construction. Choosing any reason
            // empties the container, while cancel or refuse leave the banner showing.
            ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    mBannerContainer.removeAllViews();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onRefuse() {
                }
            });
        }
    }

    /**
     * Hides the banner by emptying the container; the null check covers a container that was never
     * supplied.
     */
    public void destroy() {
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
        }
    }
}
