/*
 * Lists the results LinkingSDK reports to the host, each with an LKResult and, where there is one,
 * the object the action produced, such as the User after auth or the Billing after payment. Three
 * methods, onQueryingFinished, onDebugFinished and interstitialPlay, have empty default bodies;
 * every other method must be implemented by the host.
 */
package com.lk.common.callback;

import com.lk.common.model.Billing;
import com.lk.common.model.LKResult;
import com.lk.common.model.User;

import java.util.List;

/** Host callback of LinkingSDK; the methods with a body are optional for the host. */
public interface LinkingCallback {
    void onInitFinished(LKResult result);

    void onAuthFinished(LKResult result, User user);

    void onDeauthFinished(LKResult result, Object deauthReason);

    void onShareFinished(LKResult result);

    void onBillingFinished(LKResult result, Billing billing);

    default void onQueryingFinished(LKResult result, List<Billing> queryList) {
    }

    default void onDebugFinished(LKResult result, Object debugObj) {
    }

    void rewardVideoPlay(LKResult result);

    default void interstitialPlay(LKResult result) {
    }

    void fullScreenVideo(LKResult result);

    void onRewardedVideoAdLoad(LKResult result);

    void subscribeQueryFinished(LKResult result, String subscribeBuyHistory);
}
