// Stand-in for the ad host: outcome of a loaded reward video, and of its show.
package com.game.x6.sdk.bx;

public interface IRewardedAdListener {
    void onLoaded(RewardedVideoAd ad);

    void onReward(String itemName, int itemNum);

    void onFailed(int code, String msg);

    void onClosed();
}
