/*
 * Single entry point for this ad SDK. getInstance returns one lazily created instance, and init
 * must run before any load, because it initializes the SDK and creates the mTTAdNative that every
 * ad class reads. Each load method creates a fresh ad object that replaces the previous one,
 * passes it the stored activity and handler, and starts loading; the play methods then delegate to
 * the current object and return false when there is none. Interstitials differ: loadTTInterstitial
 * only stores an ITT, and showTTInterstitial performs the load, which displays the ad once it is
 * rendered.
 */
package com.lk.sdk.ad.ttad;

import android.app.Activity;
import android.os.Handler;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lk.common.model.SettingInfo;
import com.lk.sdk.manager.ADManager;

public class TTAdHelper {
    public TTAdManager ttAdManager;
    static final String TAG = "TTAdHelper";
    public TTAdNative mTTAdNative;

    private RVTT mRewardVideoTT;
    private FSTT mFullVideoTT;
    private BTT mBannerTT;
    private ITT mInterstitialTT;
    public ADManager mMonetizationManager;
    private Activity m_Activity;
    private Handler m_Handler;
    private int rewardAmount;
    private String rewardName;

    private static TTAdHelper s_Instance;

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static TTAdHelper getInstance() {
        if (s_Instance == null)
            s_Instance = new TTAdHelper();
        return s_Instance;
    }

    public void init(Activity activity, Handler handler, SettingInfo.AdConfigAndroidBean.TiktokBean mTiktokBean, ADManager monetizationManager) {
        m_Activity = activity;
        m_Handler = handler;
        mMonetizationManager = monetizationManager;
        String appid = mTiktokBean.getAppid();
        String appname = mTiktokBean.getAppname();
        // Reward name and amount come only from the first rewardvideo entry; an empty list throws
        // IndexOutOfBoundsException here, before the SDK is initialized.
        rewardName = mTiktokBean.getRewardvideo().get(0).getRewardName();
        rewardAmount = mTiktokBean.getRewardvideo().get(0).getRewardAmount();
        // The SDK has to be initialized before getAdManager and createAdNative below can be
        // called.
        TTAdManagerHolder.init(m_Activity, appid, appname);
        ttAdManager = TTAdSdk.getAdManager();
        mTTAdNative = ttAdManager.createAdNative(activity);
    }

    public void loadRewardVideo(String codeId) {
        // A new RVTT is created on each call, but its loaded ad is static, so an ad loaded by an
        // earlier instance can still be shown.
        mRewardVideoTT = new RVTT();
        mRewardVideoTT.mHelper = this;
        mRewardVideoTT.init(m_Handler);
        mRewardVideoTT.loadVideo(m_Activity, codeId, rewardName, rewardAmount);
    }

    public void loadFullScreenVideo(String codeId) {
        mFullVideoTT = new FSTT();
        mFullVideoTT.mHelper = this;
        mFullVideoTT.init(m_Handler);
        mFullVideoTT.loadVideo(m_Activity, codeId);
    }

    public void loadBanner(FrameLayout frameLayout, String codeId) {
        mBannerTT = new BTT(m_Activity, frameLayout);
        mBannerTT.loadBannerAd(codeId);
    }

    public void hideBanner() {
        // Does nothing if loadBanner has never been called.
        if (mBannerTT != null)
            mBannerTT.destroy();
    }
    public boolean loadTTInterstitial(String codeId) {
        mInterstitialTT = new ITT(m_Activity, codeId);
        // Always returns true; no request is made until showTTInterstitial.
        return true;
    }
    public void showTTInterstitial(){
        if (mInterstitialTT != null) {
            mInterstitialTT.loadInteractionAd();
        }
    }

    public boolean playRewardVideo() {
        // Returns false if loadRewardVideo has never been called; otherwise the result comes from
        // RVTT.showVideo.
        if (mRewardVideoTT == null)
            return false;
        else
            return mRewardVideoTT.showVideo();
    }

    public boolean playFullScreenVideo() {
        if (mFullVideoTT == null)
            return false;
        else
            return mFullVideoTT.showVideo();

    }
}
