/*
 * Shows one full-width banner ad inside a FrameLayout that the caller supplies. The constructor
 * stores the activity and the container. loadBannerAd builds a fresh banner view through
 * getBanner, which tears down any earlier view, attaches the new one with a height derived from
 * the screen width, and then starts the load. The listener callbacks log, and the receive, close
 * and click callbacks also report to RequestManager. destroy empties the container and releases
 * the view, after which another loadBannerAd starts over.
 */
package com.lk.sdk.ad.gdt;

import android.app.Activity;
import android.graphics.Point;
import android.widget.FrameLayout;

import com.lk.common.enumtype.SdkLogType;
import com.lk.sdk.manager.RequestManager;
import com.lk.sdk.ut.LogUtil;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class BGDT {
    /**
     * Log tag built from the runtime class name plus " banner"; the exposure callback logs under a
     * fixed tag instead.
     */
    private String TAG = this.getClass().getSimpleName() + " banner";
    private FrameLayout mBannerContainer;
    String mPosId;
    private Activity mActivity;
    /**
     * The one live banner view; getBanner replaces it on each load and destroy sets it to null.
     */
    UnifiedBannerView bv;

    public BGDT(Activity mActivity, FrameLayout bannerContainer) {
        this.mActivity = mActivity;
        this.mBannerContainer = bannerContainer;
    }


    public void loadBannerAd(String posId) {
        mPosId = posId;
        getBanner(mPosId).loadAD();
    }


    private UnifiedBannerView getBanner(String posId) {
        // Detaches and destroys the previous banner first, so reloading never leaves two banner
        // views in the container.
        if (bv != null) {
            mBannerContainer.removeView(bv);
            bv.destroy();
        }
        bv = new UnifiedBannerView(mActivity, posId,
                new UnifiedBannerADListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        LogUtil.d(TAG, "优量汇onNoAD");
                    }

                    @Override
                    public void onADReceive() {
                        LogUtil.d(TAG, "优量汇banner onADReceive广告加载成功");
                        // Receiving banner content is reported as a show event.
                        RequestManager.repSdkLog(SdkLogType.videoShow, "gdt", "banner");
                    }

                    @Override
                    public void onADExposure() {
                        LogUtil.d("BGDT", "优量汇banner onADExposure");
                    }

                    @Override
                    public void onADClosed() {
                        LogUtil.d(TAG, "onADClosed");
                        RequestManager.repSdkLog(SdkLogType.videoFinish, "gdt", "banner");
                    }

                    @Override
                    public void onADClicked() {
                        RequestManager.repSdkLog(SdkLogType.videoClick, "gdt", "banner");
                        LogUtil.d(TAG, "onADClicked");
                    }

                    @Override
                    public void onADLeftApplication() {
                        LogUtil.d(TAG, "onADLeftApplication");
                    }

                    @Override
                    public void onADOpenOverlay() {
                        LogUtil.d(TAG, "onADOpenOverlay");
                    }

                    @Override
                    public void onADCloseOverlay() {
                        LogUtil.d(TAG, "onADCloseOverlay");
                    }


                });
        // The view is attached here, before loadBannerAd calls loadAD on the returned view.
        mBannerContainer.addView(bv, getUnifiedBannerLayoutParams());
        return bv;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Height is the width divided by 6.4; on a 1080-pixel-wide screen that gives 1080 / 6.4 =
        // 168.75, rounded to 169.
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4f));
    }


    public void destroy() {
        if (mBannerContainer != null) {
            // removeAllViews clears every child of the container, not just the banner.
            mBannerContainer.removeAllViews();
        }
        if (bv != null) {
            bv.destroy();
            bv = null;
        }
    }
}
