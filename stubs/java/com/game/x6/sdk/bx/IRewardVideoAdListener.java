// Stand-in for the ad host: outcome of a shown reward video.
package com.game.x6.sdk.bx;

public interface IRewardVideoAdListener {
    void onReward(String itemName, int itemNum);

    void onFailed(int code, String msg);

    void onClosed();
}
