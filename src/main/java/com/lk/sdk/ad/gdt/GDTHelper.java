/*
 * Process-wide singleton that fronts this package's reward video, full-screen video, banner and
 * interstitial wrappers. init must run first, because it stores the activity that every load
 * passes to a wrapper. Each load method builds a new wrapper and starts its load. The matching
 * play or show method delegates to the latest wrapper; the play methods return false when no
 * wrapper exists yet.
 */
package com.lk.sdk.ad.gdt;

import android.app.Activity;
import android.os.Handler;
import android.widget.FrameLayout;

import com.lk.common.model.SettingInfo;
import com.lk.sdk.manager.ADManager;

public class GDTHelper {

    static final String TAG = "GDTHelper";

    private static GDTHelper mGDTHelper;
    private Activity m_Activity;
    private RVGDT rvGDT;
    private FSGDT mFSGDT;
    private BGDT mBannerGDT;
    public ADManager mADManager;
    private IGDT mInterstitialGDT;

    public static GDTHelper getInstance() {
        if (mGDTHelper == null) {
            // The single instance is created on the first call.
            mGDTHelper = new GDTHelper();
        }
        return mGDTHelper;
    }

    public void init(Activity activity, Handler handler,
                     SettingInfo.AdConfigAndroidBean.GDTBean mGDTBean,
                     ADManager mADManager) {
        m_Activity = activity;
        this.mADManager = mADManager;
    }

    public void loadRewardVideo(String codeId) {
        rvGDT = new RVGDT();
        rvGDT.loadVideo(m_Activity, codeId, true);
    }

    public void loadBanner(FrameLayout bannerContainer,String codeId) {
        mBannerGDT = new BGDT(m_Activity,bannerContainer);
        mBannerGDT.loadBannerAd(codeId);
    }

    public void hideBanner() {
        if (mBannerGDT != null) {
            mBannerGDT.destroy();
        }
    }

    public boolean loadGDTInterstitial(String codeId){
        // Closes and destroys the previous interstitial ad object before its wrapper is replaced,
        // since IGDT has no release method of its own.
        if (mInterstitialGDT != null && mInterstitialGDT.iad != null) {
            mInterstitialGDT.iad.close();
            mInterstitialGDT.iad.destroy();
        }
        mInterstitialGDT = new IGDT(m_Activity);
        mInterstitialGDT.loadInteractionAd(codeId);
        // Returns true as soon as the load starts; success or failure is only known later through
        // IGDT's callbacks.
        return true;
    }

    public void showGDTInterstitial(){
        if (mInterstitialGDT != null) {
            mInterstitialGDT.showAD();
        }
    }

    public boolean playRewardVideo() {
        if (rvGDT == null) {
            return false;
        }
        // Returns false when no reward video has been loaded yet; otherwise RVGDT decides whether
        // the video can be shown.
        return rvGDT.showVideo();
    }

    public void loadFullScreenVideo(String codeId) {
        // Releases the previous full-screen ad object before a new wrapper takes its place.
        if (mFSGDT != null && mFSGDT.iad != null) {
            mFSGDT.iad.close();
            mFSGDT.iad.destroy();
        }
        mFSGDT = new FSGDT(m_Activity);
        mFSGDT.loadAd(codeId);
    }

    public boolean playFullScreenVideo(){
        if(mFSGDT == null){
            return false;
        }
        return mFSGDT.showGDTFullScreenAD();
    }
}
