/*
 * Loads and shows one rewarded video ad and reports the outcome to a Handler. TTAdHelper sets
 * mHelper and calls init before loadVideo. loadVideo stores the activity, code id, reward name and
 * amount so that every reload repeats the same request. mLoadRewardVideoAdListener keeps a loaded
 * ad in the static mttRewardVideoAd, and showVideo attaches mRewardAdInteractionListener, shows
 * the ad and clears the field, or starts a reload and returns false. The completed flag, reset on
 * show and set on completion, chooses between success and cancel messages in onAdClose, which then
 * loads the next ad.
 */
package com.lk.sdk.ad.ttad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lk.common.enumtype.SdkLogType;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.Constant;
import com.lk.sdk.manager.RequestManager;
import com.lk.sdk.ut.LogUtil;

public class RVTT {
    private String TAG = "RewardVideoTTAd";
    public TTAdHelper mHelper;
    /**
     * Static, so every RVTT instance shares one loaded ad, and each new load replaces it.
     */
    public static TTRewardVideoAd mttRewardVideoAd;
    private Activity mActivity;
    private Handler mHandler;
    private String m_codeId = "";
    private String mRewardName;
    private int mRewardAmount;
    /**
     * True only after onVideoComplete for the ad currently shown; onAdClose reads it.
     */
    private boolean completed = false;

    public void init(Handler handler) {
        mHandler = handler;
    }

    public void loadVideo(Activity activity, String codeId, String rewardName, int rewardAmount) {
        mActivity = activity;
        m_codeId = codeId;
        mRewardName = rewardName;
        mRewardAmount = rewardAmount;
        // 1 = portrait, 2 = landscape
        int orientation = 1;
        // Only an exact SCREEN_ORIENTATION_LANDSCAPE request on the SDK's current activity gives
        // landscape value 2.
        if (LinkingSDK.getInstance().mCurrActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            orientation = 2;
        }
        // Uses the same sizes as the full-screen request: a 500x500 express view and a 1080x1920
        // portrait image.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500, 500)
                .setUserID("")
                .setImageAcceptedSize(1080, 1920)
                .setRewardName(rewardName) //奖励的名称
                .setRewardAmount(rewardAmount)  //奖励的数量
                .setOrientation(orientation)
                .build();

        //请求广告
        TTAdHelper.getInstance().mTTAdNative.loadRewardVideoAd(adSlot, mLoadRewardVideoAdListener);
    }

    //加载广告需要的RewardVideoAdListener
    private TTAdNative.RewardVideoAdListener mLoadRewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {

        @Override
        public void onError(int i, String s) {
            // Errors are logged as code then message; any ad loaded earlier stays in
            // mttRewardVideoAd.
            LogUtil.e(TAG, i + " " + s);
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            // A null ad is ignored, leaving the stored ad unchanged.
            if (ttRewardVideoAd != null) {
                mttRewardVideoAd = ttRewardVideoAd;
                LogUtil.d(TAG, "rewardVideoAd loaded");
            }
        }

        @Override
        public void onRewardVideoCached() {
            LogUtil.d(TAG, "rewardVideoAd video cached");
        }
    };

    /**
     * Attached in showVideo just before display, unlike the full-screen class, which attaches its
     * listener at load time.
     */
    private TTRewardVideoAd.RewardAdInteractionListener mRewardAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {

        @Override
        public void onAdShow() {
            LogUtil.d(TAG, "rewardVideoAd show");
            // Reset on each show so that an earlier completion cannot turn this close into a
            // success.
            completed = false;
            RequestManager.repSdkLog(SdkLogType.videoShow, "Tiktok", "video");
        }

        @Override
        public void onAdVideoBarClick() {
            LogUtil.d(TAG, "穿山甲rewardVideoAd bar click");
            RequestManager.repSdkLog(SdkLogType.videoClick, "Tiktok", "video");
        }

        @Override
        public void onAdClose() {
            LogUtil.d(TAG, "穿山甲rewardVideoAd close");
            // Example: playing to the end sets completed, so closing calls sendVideoFinish and
            // posts code 20003. Closing earlier posts REQ_CODE_AD_REWARD_VIDEO_CANCEL instead.
            if (completed) {
                mHelper.mMonetizationManager.sendVideoFinish("video", "Tiktok");
                String message = "Tiktok reward Video success";
                Message msg = mHandler.obtainMessage(20003, message);
                mHandler.sendMessage(msg);
            } else {
                String message = "Tiktok reward Video cancel";
                Message msg = mHandler.obtainMessage(Constant.REQ_CODE_AD_REWARD_VIDEO_CANCEL, message);
                mHandler.sendMessage(msg);
            }
            // Reloads with the stored code id and reward values so that the next showVideo has an
            // ad ready.
            loadVideo(mActivity, m_codeId, mRewardName, mRewardAmount);
        }

        @Override
        public void onVideoComplete() {
            LogUtil.d(TAG, "穿山甲rewardVideoAd complete");
            completed = true;
        }

        @Override
        public void onVideoError() {
            LogUtil.d(TAG, "穿山甲rewardVideoAd error");
            // A playback error reports a show failure to the manager but posts no Handler message.
            mHelper.mMonetizationManager.sendVideoShowFail("video", "Tiktok");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int code, String msg, int rewardAmount, String rewardName) {
            // The verification result is only logged; the success or cancel outcome depends on
            // completed, not on rewardVerify.
            LogUtil.d(TAG, "穿山甲verify:" + rewardVerify + " amount:" + rewardAmount +
                    " name:" + rewardName);
        }

        @Override
        public void onSkippedVideo() {
        }
    };

    //显示激励广告
    public boolean showVideo() {
        if (mttRewardVideoAd != null) {
            //在获取到广告后展示
            mttRewardVideoAd.setRewardAdInteractionListener(mRewardAdInteractionListener);

            mttRewardVideoAd.showRewardVideoAd(mActivity);
            // Cleared after showing so that the same ad is never shown twice.
            mttRewardVideoAd = null;
            return true;
        } else {

            // Starts a load with the last stored values and returns false; the caller has to try
            // again after the ad arrives.
            loadVideo(mActivity, m_codeId, mRewardName, mRewardAmount);
            LogUtil.e(TAG, "穿山甲Please load the advertisement first");
            return false;
        }

    }
}
