/*
 * Loads and shows an interstitial ad, and reloads after every close so that another ad is on the
 * way. loadInteractionAd remembers the code id and replaces the ad object through getIAD. The
 * anonymous listener created there logs, reports opens and clicks, and on close notifies
 * ADManager, posts a UI handler message and reloads. showAD shows the ad object if one exists; if
 * none does, it reports a failure, posts a message with a different code and starts a load when a
 * code id is known.
 */
package com.lk.sdk.ad.gdt;

import android.app.Activity;
import android.os.Message;

import com.lk.common.enumtype.SdkLogType;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.ADManager;
import com.lk.sdk.manager.RequestManager;
import com.lk.sdk.ut.LogUtil;
import com.lk.sdk.ut.StringUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class IGDT {
    private String TAG = this.getClass().getSimpleName();
    private Activity mActivity;

    /**
     * Assigned by loadInteractionAd and never set back to null within this class, so showAD takes
     * the failure branch only before the first load.
     */
    UnifiedInterstitialAD iad;
    private String mCodeId;

    public IGDT(Activity mActivity) {
        this.mActivity = mActivity;
    }


    public void loadInteractionAd(String codeId) {
        mCodeId = codeId;
        iad = getIAD(codeId);
        if (iad != null) {
            iad.loadAD();
        }
    }

    private UnifiedInterstitialAD getIAD(String codeId) {
        // Releases the previous ad object before its replacement is created.
        if (iad != null) {
            iad.close();
            iad.destroy();
            iad = null;
        }
        iad = new UnifiedInterstitialAD(mActivity, codeId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                LogUtil.d(TAG, "优量汇InterstitialAD onADReceive");
            }

            @Override
            public void onVideoCached() {
                LogUtil.d(TAG, "优量汇InterstitialAD onVideoCached");
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtil.e(TAG, "优量汇InterstitialAD onNoAD" + adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {
                LogUtil.d(TAG, "优量汇InterstitialAD onADOpened");
                RequestManager.repSdkLog(SdkLogType.videoShow, "gdt", "interstitial");
            }

            @Override
            public void onADExposure() {
                LogUtil.d(TAG, "优量汇InterstitialAD onADExposure");
            }

            @Override
            public void onADClicked() {
                LogUtil.d(TAG, "优量汇InterstitialAD onADClicked");
                RequestManager.repSdkLog(SdkLogType.videoClick, "gdt", "interstitial");
            }

            @Override
            public void onADLeftApplication() {
                LogUtil.d(TAG, "优量汇InterstitialAD onADLeftApplication");
            }

            @Override
            public void onADClosed() {
                LogUtil.d(TAG, "优量汇InterstitialAD onADClosed");
                ADManager.getInstance().sendVideoFinish("interstitial", "gdt");
                String message = "GDT reward Video success";
                // Posts a message to the shared UI handler of LinkingSDK, and then the next ad is
                // loaded with the same code id.
                Message msg = LinkingSDK.getInstance().uiHandler.obtainMessage(20008, message);
                LinkingSDK.getInstance().uiHandler.sendMessage(msg);
                loadInteractionAd(mCodeId);
            }
        });
        return iad;
    }

    /**
     * 展示广告.
     */
    public void showAD() {
        if (iad != null) {
            iad.show();
        } else {
            // Failure path: report videoFail to RequestManager, then post a message whose code
            // differs from the one used on close.
            RequestManager.repSdkLog(SdkLogType.videoFail, "gdt", "interstitial");
            String message = "GDT reward Video success";
            Message msg = LinkingSDK.getInstance().uiHandler.obtainMessage(20009, message);
            LinkingSDK.getInstance().uiHandler.sendMessage(msg);
            // Retries only when StringUtils.isNoEmpty accepts the stored code id, which stays null
            // until the first load.
            if (StringUtils.isNoEmpty(mCodeId)) {
                loadInteractionAd(mCodeId);
            }
        }
    }
}
