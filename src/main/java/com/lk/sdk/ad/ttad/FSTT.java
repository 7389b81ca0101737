/*
 * Loads and shows one full-screen video ad and reports the outcome to a Handler. TTAdHelper sets
 * mHelper and calls init with the Handler before loadVideo. loadVideo stores the activity and code
 * id, and its callback keeps the loaded ad in the static mttFullVideoAd with interactionListener
 * attached. showVideo displays and clears that ad, or starts a new load and returns false when
 * none is ready. The completed flag, reset on show and set on completion, decides in onAdClose
 * between a success and a cancel message, after which the next ad is loaded.
 */
package com.lk.sdk.ad.ttad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.lk.common.enumtype.SdkLogType;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.Constant;
import com.lk.sdk.manager.RequestManager;
import com.lk.sdk.ut.LogUtil;

public class FSTT {
    /**
     * Static, so every FSTT instance sees the same loaded ad, and a load from any instance
     * replaces it.
     */
    public static TTFullScreenVideoAd mttFullVideoAd;
    public TTAdHelper mHelper;
    private String TAG = "fullScrennVideoTTAd";
    private Activity mActivity;
    private Handler mHandler;
    private String m_codeId = "";
    /**
     * True only between onVideoComplete and the next onAdShow; onAdClose reads it.
     */
    private boolean completed = false;

    public void init(Handler handler) {
        mHandler = handler;
    }

    public void loadVideo(Activity activity, String codeId) {
        mActivity = activity;
        m_codeId = codeId;
        // 1 = portrait, 2 = landscape
        int orientation = 1;
        if (LinkingSDK.getInstance().mCurrActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            orientation = 2;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500, 500)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();
        // mTTAdNative is used without a null check, so TTAdHelper.init must have run first.
        TTAdHelper.getInstance().mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // Errors are only logged; mttFullVideoAd keeps its previous value and no Handler
                // message is sent.
                LogUtil.e(TAG, "loadFullScreenVideoAd-" + s);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd fullScreenVideoAd) {
                LogUtil.d(TAG, "onFullScreenVideoAdLoad");
                mttFullVideoAd = fullScreenVideoAd;
                // The listener is attached at load time, so it is already in place when showVideo
                // displays the ad.
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
        @Override
        public void onAdShow() {
            LogUtil.i(TAG, "穿山甲fullVideoAd onAdShow");
            // Reset on each show so that a completion from an earlier ad cannot count for this
            // one.
            completed = false;
            RequestManager.repSdkLog(SdkLogType.videoShow, "Tiktok", "video_full_screen");
        }

        @Override
        public void onAdVideoBarClick() {
            RequestManager.repSdkLog(SdkLogType.videoClick, "Tiktok", "video_full_screen");
        }

        @Override
        public void onAdClose() {
            LogUtil.i(TAG, "穿山甲fullVideoAd onAdClose");
            // Example: watching to the end sets completed in onVideoComplete, so closing calls
            // sendVideoFinish and sends REQ_CODE_AD_FULLSCREENVIDEO_SUCCESS. Skipping leaves
            // completed false, so only REQ_CODE_AD_FULLSCREEN_VIDEO_CANCEL is sent.
            if (completed) {
                mHelper.mMonetizationManager.sendVideoFinish("video_full_screen", "Tiktok");
                String message = "Tiktok reward Video success";
                Message msg = mHandler.obtainMessage(Constant.REQ_CODE_AD_FULLSCREENVIDEO_SUCCESS, message);
                mHandler.sendMessage(msg);
            } else {
                String message = "Tiktok reward Video cancel";
                Message msg = mHandler.obtainMessage(Constant.REQ_CODE_AD_FULLSCREEN_VIDEO_CANCEL, message);
                mHandler.sendMessage(msg);
            }

            // Preloads the next ad with the same activity and code id so that a later showVideo
            // can succeed.
            loadVideo(mActivity, m_codeId);
        }

        @Override
        public void onVideoComplete() {
            LogUtil.i(TAG, "穿山甲fullVideoAd complete");
            completed = true;
        }

        @Override
        public void onSkippedVideo() {
            LogUtil.i(TAG, "穿山甲fullVideoAd onSkippedVideo");
        }
    };

    //显示全屏视频广告
    public boolean showVideo() {
        if (mttFullVideoAd != null) {
            //在获取到广告后展示
            mttFullVideoAd.showFullScreenVideoAd(mActivity);
            // Cleared right after showing so that the same ad object is not shown twice; the next
            // ad comes from the reload in onAdClose.
            mttFullVideoAd = null;
            return true;
        } else {
            // With no ad ready, a load is started and false is returned, so the caller has to call
            // showVideo again once that load completes.
            loadVideo(mActivity, m_codeId);
            LogUtil.i(TAG, "穿山甲fullVideoAd 显示失败");
            return false;
        }

    }
}
