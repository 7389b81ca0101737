/*
 * Maps the ad interface onto LinkingSDK: banners go to showBanner, popup, video and reward-video
 * requests go to adShow with different integer arguments, and reward-video loading goes to loadAD.
 * Rewards arrive asynchronously, so both reward paths store the item name, count and listener in
 * the LJSDK singleton, and its callbacks pay out later. Splash and native ads do nothing, and
 * bindAdToView returns false.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.game.x6.sdk.IAd;
import com.game.x6.sdk.bx.IAdListener;
import com.game.x6.sdk.bx.INativeAdListener;
import com.game.x6.sdk.bx.IRewardVideoAdListener;
import com.game.x6.sdk.bx.IRewardedAdListener;
import com.game.x6.sdk.bx.NativeAdData;
import com.game.x6.sdk.utils.AdUtils;
import com.lk.sdk.LinkingSDK;

import java.util.List;

public class LJAd implements IAd {
    @Override
    public boolean isSupportMethod(String methodName) {
        if(!"loadRewardVideoAd".equalsIgnoreCase(methodName) && !"loadNativeAd".equalsIgnoreCase(methodName)
                && !"showSplashAd".equalsIgnoreCase(methodName)){
            return false;
        }
        return false;
    }

    @Override
    public void showBannerAd(int pos, IAdListener listener) {
        Context context = U8SDK.getInstance().getContext();
        // AdUtils builds the banner container from the context and position, and the built view is
        // handed to LinkingSDK.
        LinkingSDK.getInstance().showBanner(AdUtils.generateBannerViewContainer(context, pos));
    }

    @Override
    public void showBannerAd(ViewGroup viewGroup, IAdListener listener) {
        // The ViewGroup is cast to FrameLayout, so any other ViewGroup type throws
        // ClassCastException.
        LinkingSDK.getInstance().showBanner((FrameLayout)viewGroup);
    }

    @Override
    public void showSplashAd(IAdListener listener) {
    }

    @Override
    public void showPopupAd(IAdListener listener) {
        LinkingSDK.getInstance().adShow(1);
    }

    @Override
    public void showVideoAd(IAdListener listener) {
        LinkingSDK.getInstance().adShow(2);
    }

    @Override
    public void showRewardVideoAd(String itemName, int itemNum, IRewardVideoAdListener listener) {
        // The item and listener are stored before showing, because the reward comes back later
        // through the rewardVideoPlay callback in LJSDK; it pays this listener alone.
        LJSDK.getInstance().setRewardAdInfo(itemName, itemNum, listener);
        LJSDK.getInstance().setRewardedAdListener(null);
        // Argument 0 is the same one the RewardedVideoAd built in LJSDK passes when a loaded ad is
        // shown, so both reward paths end in the same adShow call.
        LinkingSDK.getInstance().adShow(0);
    }

    @Override
    public void loadRewardVideoAd(String itemName, int itemNum, IRewardedAdListener listener) {
        // The loaded video's reward pays this item, to this listener alone.
        LJSDK.getInstance().setRewardAdInfo(itemName, itemNum, null);
        LJSDK.getInstance().setRewardedAdListener(listener);
        // loadAD only starts loading; the result reaches onRewardedVideoAdLoad in LJSDK, which
        // gives the listener a RewardedVideoAd whose show method plays the ad.
        LinkingSDK.getInstance().loadAD();
    }

    @Override
    public void loadNativeAd(Activity activity, INativeAdListener listener) {

    }

    @Override
    public boolean bindAdToView(Activity activity, NativeAdData data, ViewGroup container, List<View> clickViews, View closeView, IAdListener listener) {
        return false;
    }
}
