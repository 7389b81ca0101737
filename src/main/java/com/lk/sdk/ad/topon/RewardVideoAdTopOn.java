/*
 * Keeps one rewarded-video ad object, created by the first load call made while an activity is
 * present and reused after that. A completed flag is cleared at play start and set at play end or
 * on reward. On close, the flag decides between a success message (after ADManager is told the
 * video finished) and a cancel message, both posted to the UI handler. Load results go to the
 * app's linkingCallback as an OK or ERROR LKResult, and play failures go to ADManager and the
 * handler. show displays a ready ad, or else reports a failure and reloads.
 */
package com.lk.sdk.ad.topon;

import android.os.Message;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.lk.common.enumtype.SdkLogType;
import com.lk.common.model.LKResult;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.ADManager;
import com.lk.sdk.manager.ConfigManager;
import com.lk.sdk.manager.Constant;
import com.lk.sdk.manager.RequestManager;
import com.lk.sdk.ut.LogUtil;

public class RewardVideoAdTopOn {

    private ATRewardVideoAd mRewardVideoAd;
    private String TAG = "RewardVideoAdToPon";
    /**
     * Shared by the listener callbacks and reset only at play start, so on close it reflects the
     * current playback.
     */
    private boolean completed = false;


    /**
     * The placementId is used only when the ad object is first created. Later calls reload the
     * existing object and ignore any different id. If there is no current activity and no ad
     * object yet, nothing is loaded and no callback fires.
     */
    public void load(String placementId) {
        if (mRewardVideoAd == null && LinkingSDK.getInstance().mCurrActivity != null) {
            mRewardVideoAd = new ATRewardVideoAd(LinkingSDK.getInstance().mCurrActivity, placementId);
            mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {// 广告请求成功
                    LogUtil.d(TAG, "onRewardedVideoAdLoaded");
                    // The app callback is optional; when linkingCallback is null, load results are
                    // only logged.
                    if (LinkingSDK.getInstance().linkingCallback != null) {
                        LinkingSDK.getInstance().linkingCallback.onRewardedVideoAdLoad(new LKResult(Constant.RES_RESULT_OK, null, null));
                    }
                }

                @Override
                public void onRewardedVideoAdFailed(AdError errorCode) {// 广告请求失败
                    if (errorCode != null) {
                        LogUtil.e(TAG, "onRewardedVideoAdFailed " + errorCode.getFullErrorInfo());
                    }
                    if (LinkingSDK.getInstance().linkingCallback != null) {
                        LinkingSDK.getInstance().linkingCallback.onRewardedVideoAdLoad(new LKResult(Constant.RES_RESULT_ERROR, null, null));
                    }

                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo entity) { //视频开始播放
                    LogUtil.d(TAG, "onRewardedVideoAdPlayStart");
                    completed = false;
                    RequestManager.repSdkLog(SdkLogType.videoShow, "TopOn", "video");
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo entity) { // 视频播放结束
                    completed = true;
                    LogUtil.d(TAG, "onRewardedVideoAdPlayEnd");
                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {//视频播放失败
                    // A play failure is reported to ADManager and also posted to the handler with
                    // the fail code. The close callback can still follow and post its own success
                    // or cancel message.
                    ADManager.getInstance().sendVideoShowFail("video", "TopOn");
                    if (errorCode != null) {
                        LogUtil.e(TAG, "onRewardedVideoAdPlayFailed" + errorCode.getFullErrorInfo());
                    }
                    String message = "topOn reward Video fail";
                    Message msg = LinkingSDK.getInstance().uiHandler.obtainMessage(Constant.REQ_CODE_AD_REWARD_VIDEO_FAIL, message);
                    LinkingSDK.getInstance().uiHandler.sendMessage(msg);
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo entity) { //视频关闭
                    // When ConfigManager's auto setting is on, the reload is requested before the
                    // result is posted, so the next ad starts loading whatever the outcome.
                    if (ConfigManager.getInstance().getADAuto() && mRewardVideoAd != null) {
                        mRewardVideoAd.load();
                    }
                    // Logs the network label that TopOnHelper.getADChannel gives for the closed
                    // ad's firm id; an unmapped id such as 42 logs as "42".
                    LogUtil.d(TAG, "topOn rewardVideoAd close " + TopOnHelper.getInstance().getADChannel(entity.getNetworkFirmId()));
                    // Example: play start sets the flag to false and the user closes before the
                    // end with no onReward, so the cancel message is posted. If either play end or
                    // onReward fired first, a success message with what 20003 is posted instead.
                    if (completed) {
                        ADManager.getInstance().sendVideoFinish("video", "TopOn");
                        String message = "topOn reward Video success";
                        Message msg = LinkingSDK.getInstance().uiHandler.obtainMessage(20003, message);
                        LinkingSDK.getInstance().uiHandler.sendMessage(msg);
                    } else {
                        String message = "topOn reward Video cancel";
                        Message msg = LinkingSDK.getInstance().uiHandler.obtainMessage(Constant.REQ_CODE_AD_REWARD_VIDEO_CANCEL, message);
                        LinkingSDK.getInstance().uiHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onReward(ATAdInfo entity) {
                    // A reward on its own also counts as completion, so a reward granted without a
                    // play-end event still leads to success on close.
                    completed = true;
                    LogUtil.d(TAG, "onReward");
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                    LogUtil.d(TAG, "topOn rewardVideoAd bar click");
                    RequestManager.repSdkLog(SdkLogType.videoClick, "TopOn", "video");
                }
            });
        }
        if (mRewardVideoAd != null) {
            mRewardVideoAd.load();
        }
    }


    /**
     * Returns true only if a ready ad was shown; the result of playback arrives later through the
     * listener. If the ad is not ready, the failure is reported and the existing object reloads.
     * If no object exists, only the failure is reported.
     */
    public boolean show() {
        if (mRewardVideoAd != null) {
            if (mRewardVideoAd.isAdReady()) {
                //展示广告
                mRewardVideoAd.show(LinkingSDK.getInstance().mCurrActivity);
                return true;
            }

            ADManager.getInstance().sendVideoShowFail("video", "TopOn");
            //如果当前没有已经加载好的广告，让它加载 下一条
            mRewardVideoAd.load();
            return false;
        }
        ADManager.getInstance().sendVideoShowFail("video", "TopOn");
        return false;
    }

}
