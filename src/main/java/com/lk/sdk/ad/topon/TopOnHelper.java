/*
 * Lazily created singleton that starts the ad library and holds one wrapper per ad format, passing
 * load and show calls on to them. The rewarded-video wrapper is kept across loads, while each
 * banner or interstitial load replaces the earlier wrapper. It also maps ad network firm ids to
 * display labels for logging.
 */
package com.lk.sdk.ad.topon;

import android.widget.FrameLayout;

import com.anythink.core.api.ATSDK;
import com.lk.common.model.SettingInfo;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.ut.LogUtil;

public class TopOnHelper {

    static final String TAG = "TopOnHelper";
    private static TopOnHelper mTopOnHelper;

    RewardVideoAdTopOn mRewardVideoAdTopon;
    private InterstitialTopOn mInterstitialTopOn;
    private BannerTopOn mBannerTopOn;

    public static TopOnHelper getInstance() {
        if (mTopOnHelper == null) {
            mTopOnHelper = new TopOnHelper();
        }
        return mTopOnHelper;
    }

    /**
     * Enables network debug logging only for test configs, then starts the library with
     * LinkingSDK's application and the configured app id and key.
     */
    public void init(SettingInfo.AdConfigAndroidBean.TopOn mTopOnBean) {
        if (mTopOnBean.isTest()) {
            ATSDK.setNetworkLogDebug(true);
        }
        LogUtil.i(TAG, "TopOn SDK version: " + ATSDK.getSDKVersionName());
        ATSDK.init(LinkingSDK.getInstance().mApplication, mTopOnBean.getAppId(), mTopOnBean.getAppKey());
    }


    /**
     * Reuses the wrapper, so only the first codeId takes effect; later calls reload that same
     * placement.
     */
    public void loadRewardVideo(String codeId) {
        if (mRewardVideoAdTopon == null) {
            mRewardVideoAdTopon = new RewardVideoAdTopOn();
        }
        mRewardVideoAdTopon.load(codeId);
    }

    public void loadBanner(FrameLayout bannerContainer, String codeId) {
        mBannerTopOn = new BannerTopOn(bannerContainer);
        mBannerTopOn.loadBannerAd(codeId);
    }

    public void hideBanner() {
        if (mBannerTopOn != null) {
            mBannerTopOn.destroy();
        }
    }


    /**
     * Always returns true; load failures appear only in the log.
     */
    public boolean loadInterstitial(String codeId) {
        mInterstitialTopOn = new InterstitialTopOn();
        mInterstitialTopOn.load(codeId);
        return true;
    }

    public void showInterstitial() {
        if (mInterstitialTopOn != null) {
            mInterstitialTopOn.show();
        }
    }

    /**
     * Returns false if no rewarded video was ever loaded; otherwise returns the wrapper's show
     * result.
     */
    public boolean playRewardVideo() {
        if (mRewardVideoAdTopon == null) {
            return false;
        }
        return mRewardVideoAdTopon.show();
    }



    /**
     * Four firm ids (15, 8, 28, 6) map to fixed labels. Any other id falls back to its decimal
     * text, so 42 gives "42".
     */
    public String getADChannel(int type){
        String info  =   String.valueOf(type);
        switch (type){
            case 15:
                info = "穿山甲";
                break;
            case 8:
                info = "广点通";
                break;
            case 28:
                info = "快手";
                break;
            case 6:
                info = "Mintegral";
                break;
        }
       return info;

    }

}
