/*
 * Wraps one interstitial ad object: load builds a new ad for a placement on the current activity
 * and attaches a listener, and show displays it only when the ad reports ready. Callbacks log
 * errors and report show and click events. On close they tell ADManager a view finished and post a
 * message to the SDK's UI handler. When nothing is ready, show reports a failure to ADManager and,
 * if an ad object exists, starts loading another.
 */
package com.lk.sdk.ad.topon;

import android.os.Message;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.lk.common.enumtype.SdkLogType;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.ADManager;
import com.lk.sdk.manager.RequestManager;
import com.lk.sdk.ut.LogUtil;

public class InterstitialTopOn {

    /**
     * Replaced on each load call and read by show, so show always refers to the most recent load.
     */
    private ATInterstitial mInterstitialAd;
    private String TAG = "InterstitialTopOn";


    /**
     * Each call builds a fresh ad object, so a ready ad from an earlier call is dropped. The
     * listener is attached before load so that load results are delivered to it.
     */
    public void load(String placementId) {
        mInterstitialAd = new ATInterstitial(LinkingSDK.getInstance().mCurrActivity, placementId);

        mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {//广告加载完成回调。
                LogUtil.d(TAG, "onInterstitialAdLoaded");
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {//广告加载失败回调。
                if (adError != null) {
                    LogUtil.e(TAG, "onInterstitialAdLoadFail " + adError.getFullErrorInfo());
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {//广告点击回调。
                LogUtil.d(TAG, "topOn onInterstitialAdClicked bar click");
                RequestManager.repSdkLog(SdkLogType.videoClick, "TopOn", "interstitial");
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {//广告展示回调。
                RequestManager.repSdkLog(SdkLogType.videoShow, "TopOn", "interstitial");
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {//广告关闭回调。
                LogUtil.d(TAG, "topOn onInterstitialAdClose close");

                // Close is the only callback here that reports a finished interstitial to
                // ADManager; skipping or failing playback never reaches this point.
                ADManager.getInstance().sendVideoFinish("interstitial", "TopOn");

                String message = "topOn  interstitial success";
                // Posts a message with what 20008 and a text payload through the UI handler, so
                // the reaction runs on the handler's thread instead of inside this callback.
                Message msg = LinkingSDK.getInstance().uiHandler.obtainMessage(20008, message);
                LinkingSDK.getInstance().uiHandler.sendMessage(msg);
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {//播放开始的回调。
                LogUtil.d(TAG, "topOn onInterstitialAdVideoStart ");
                RequestManager.repSdkLog(SdkLogType.videoShow, "TopOn", "interstitial");
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {//播放结束的回调。
                LogUtil.d(TAG, "topOn onInterstitialAdVideoEnd ");
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {//播放失败的回调。
                if (adError != null) {
                    LogUtil.e(TAG, "onInterstitialAdVideoError " + adError.getFullErrorInfo());
                }
            }
        });
        if (mInterstitialAd != null) {
            mInterstitialAd.load();
        }
    }


    /**
     * Returns true only when show was called on a ready ad; the real outcome arrives later through
     * the listener. If the ad object exists but is not ready, the failure is reported and a reload
     * starts so a later call can succeed. If load was never called, only the failure is reported.
     */
    public boolean show() {
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isAdReady()) {
                //展示广告
                mInterstitialAd.show(LinkingSDK.getInstance().mCurrActivity);
                return true;
            }
            ADManager.getInstance().sendVideoShowFail("interstitial", "TopOn");
            //如果当前没有已经加载好的广告，让它加载 下一条
            mInterstitialAd.load();
            return false;
        }
        ADManager.getInstance().sendVideoShowFail("interstitial", "TopOn");
        return false;
    }

}
