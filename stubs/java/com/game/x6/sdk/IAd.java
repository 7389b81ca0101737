// Stand-in for the ad host: the ad plug-in interface.
package com.game.x6.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.game.x6.sdk.bx.IAdListener;
import com.game.x6.sdk.bx.INativeAdListener;
import com.game.x6.sdk.bx.IRewardVideoAdListener;
import com.game.x6.sdk.bx.IRewardedAdListener;
import com.game.x6.sdk.bx.NativeAdData;

import java.util.List;

public interface IAd {
    boolean isSupportMethod(String methodName);

    void showBannerAd(int pos, IAdListener listener);

    void showBannerAd(ViewGroup viewGroup, IAdListener listener);

    void showSplashAd(IAdListener listener);

    void showPopupAd(IAdListener listener);

    void showVideoAd(IAdListener listener);

    void showRewardVideoAd(String itemName, int itemNum, IRewardVideoAdListener listener);

    void loadRewardVideoAd(String itemName, int itemNum, IRewardedAdListener listener);

    void loadNativeAd(Activity activity, INativeAdListener listener);

    boolean bindAdToView(Activity activity, NativeAdData data, ViewGroup container, List<View> clickViews, View closeView, IAdListener listener);
}
