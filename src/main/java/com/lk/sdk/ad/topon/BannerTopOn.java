/*
 * Creates a banner view as wide as the current activity's screen, adds it to a container the
 * caller supplies, then starts loading the ad. Show and click callbacks report to the SDK log, the
 * close callback removes the view from its parent, and destroy clears the container.
 */
package com.lk.sdk.ad.topon;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.lk.common.enumtype.SdkLogType;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.RequestManager;
import com.lk.sdk.ut.LogUtil;

public class BannerTopOn {


    /**
     * Owned by the caller. Every banner made by loadBannerAd is added here, so destroy's
     * removeAllViews also removes any other views the caller put in this container.
     */
    private FrameLayout mBannerContainer;

    public BannerTopOn(FrameLayout bannerContainer) {

        mBannerContainer = bannerContainer;
    }

    /**
     * LinkingSDK's current activity must be set, because both the view and its pixel width come
     * from it. The listener and unit id are set before loadAd so that the load callbacks reach
     * this listener.
     */
    public void loadBannerAd(String codeId) {
        LinkingSDK.getInstance().mCurrActivity.getRequestedOrientation();
        final ATBannerView mBannerView = new ATBannerView(LinkingSDK.getInstance().mCurrActivity);
        final int width = LinkingSDK.getInstance().mCurrActivity.getResources().getDisplayMetrics().widthPixels;
        mBannerView.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        mBannerContainer.addView(mBannerView);


        mBannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {

            }

            @Override
            public void onBannerFailed(AdError adError) {
                LogUtil.e("Banner TopOn"," onBannerFailed" + adError.getFullErrorInfo());
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
                RequestManager.repSdkLog(SdkLogType.videoClick, "TopOn", "banner");

            }

            @Override
            public void onBannerShow(ATAdInfo entity) {
                RequestManager.repSdkLog(SdkLogType.videoShow, "TopOn", "banner");
            }

            @Override
            public void onBannerClose(ATAdInfo entity) {

                // Removes only this banner, leaving the parent's other children in place.
                if (mBannerView != null && mBannerView.getParent() != null){
                    ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
                }
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {

            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {

            }
        });
        mBannerView.setUnitId(codeId);
        mBannerView.loadAd();
    }

    /**
     * Clears the whole container rather than one view, so banners from earlier loadBannerAd calls
     * are removed too.
     */
    public void destroy() {

        if (mBannerContainer != null){
            mBannerContainer.removeAllViews();
        }
    }
}
