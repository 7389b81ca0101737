/*
 * Wraps one rewarded-video ad. loadVideo creates and loads a new ad whose listener tracks whether
 * the ad is loaded and whether the reward was earned. showVideo plays the ad only when it is
 * loaded, not yet shown and not about to expire. adLoaded is cleared on each load and set by
 * onADLoad; completed is cleared by onADShow and set by onReward or onVideoComplete. On close,
 * completed picks a success or cancel message for the UI handler, and the ad is reloaded with the
 * same code id, as it also is after any failed show.
 */
package com.lk.sdk.ad.gdt;

import android.app.Activity;
import android.os.Message;
import android.os.SystemClock;

import com.lk.common.enumtype.SdkLogType;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.ADManager;
import com.lk.sdk.manager.Constant;
import com.lk.sdk.manager.RequestManager;
import com.lk.sdk.ut.LogUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class RVGDT {
    private String TAG = "RewardVideoGDTAd";
    private RewardVideoAD rewardVideoAD;
    Activity mActivity;
    private boolean adLoaded;
    private String m_codeId = "";
    /**
     * Set by either onReward or onVideoComplete; read by onADClose.
     */
    private boolean completed = false;

    public void loadVideo(Activity activity, String codeId, boolean isVolumeOn) {
        mActivity = activity;
        m_codeId = codeId;
        adLoaded = false;
        // A new ad object is built on each call, and the listener captures activity and isVolumeOn
        // so that the reload on close repeats them.
        rewardVideoAD = new RewardVideoAD(activity, codeId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                LogUtil.i(TAG, "优量汇rewardVideoAd loaded");
                adLoaded = true;
            }

            @Override
            public void onVideoCached() {
                // 视频素材缓存成功

            }

            @Override
            public void onADShow() {
                LogUtil.i(TAG, "优量汇rewardVideoAd onADShow");
                completed = false;
                RequestManager.repSdkLog(SdkLogType.videoShow, "gdt", "video");
            }

            @Override
            public void onADExpose() {
                // 广告曝光
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // 激励视频奖励发放回调
                LogUtil.d(TAG, "onReward");
                // Granting the reward alone counts as completion, even if onVideoComplete never
                // arrives.
                completed = true;
            }

            @Override
            public void onADClick() {
                // 激励视频广告被点击
                RequestManager.repSdkLog(SdkLogType.videoClick, "gdt", "video");
            }



            @Override
            public void onVideoComplete() {
                LogUtil.d(TAG, "优量汇rewardVideoAd onVideoComplete");
                completed = true;
            }

            @Override
            public void onADClose() {
                // 激励视频广告被关闭
                LogUtil.d(TAG, "优量汇rewardVideoAd onADClose");
                if (completed) {
                    ADManager.getInstance().sendVideoFinish("video", "gdt");
                    String message = "GDT reward Video success";
                    Message msg = LinkingSDK.getInstance().uiHandler.obtainMessage(20007, message);
                    LinkingSDK.getInstance().uiHandler.sendMessage(msg);
                    // The reload passes the captured activity and volume flag, so the next ad uses
                    // the same settings as this one.
                    loadVideo(activity, m_codeId, isVolumeOn);
                } else {
                    String message = "GDT reward Video cancel";
                    Message msg = LinkingSDK.getInstance().uiHandler.obtainMessage(Constant.REQ_CODE_AD_REWARD_VIDEO_CANCEL, message);
                    LinkingSDK.getInstance().uiHandler.sendMessage(msg);
                    loadVideo(activity, m_codeId, isVolumeOn);
                }
            }

            @Override
            public void onError(AdError adError) {
                // 广告播放出错
                LogUtil.d(TAG, "优量汇rewardVideoAd onError");
            }
        }, isVolumeOn);
        rewardVideoAD.loadAD();
    }

    public boolean showVideo() {

        // Checked in order: loaded, then not yet shown, then not expired; the first failing check
        // only logs a reason.
        if (!adLoaded || rewardVideoAD == null) {
            LogUtil.i(TAG, "成功广告失败，请稍后重试！");
        } else if (rewardVideoAD.hasShown()) {
            LogUtil.i(TAG, "此条广告已经展示过，请再次请求广告后进行广告展示！");
        } else if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - 200L)) {
            rewardVideoAD.showAD();
            return true;
        } else {
            LogUtil.i(TAG, "激励视频广告已过期，请再次请求广告后进行广告展示！");
        }
        // Every branch that did not show the ad falls through to a fresh load with the volume on,
        // and then returns false.
        loadVideo(mActivity, m_codeId, true);
        return false;
    }
}
