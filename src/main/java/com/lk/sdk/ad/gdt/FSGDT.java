/*
 * Loads and shows a full-screen video ad and turns its close into a success or cancel message for
 * the UI handler. loadAd records the code id, clears adLoaded and creates a fresh ad object with
 * this class as listener. onADReceive then sets adLoaded and registers this class as the media
 * listener. showGDTFullScreenAD shows the ad only when that flag is set; otherwise it starts a
 * reload and returns false. The completed flag is reset at video start and set at video
 * completion, and onADClosed uses it to pick the message before reloading the same code id.
 */
package com.lk.sdk.ad.gdt;

import android.app.Activity;
import android.os.Message;

import com.lk.common.enumtype.SdkLogType;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.ADManager;
import com.lk.sdk.manager.Constant;
import com.lk.sdk.manager.RequestManager;
import com.lk.sdk.ut.LogUtil;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

public class FSGDT implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {

    private String TAG = this.getClass().getSimpleName();
    private Activity mActivity;
    /**
     * Set by onVideoComplete and cleared by onVideoStart; onADClosed reads it to choose between
     * the success and cancel messages.
     */
    private boolean completed = false;
    UnifiedInterstitialAD iad;
    private String mCodeId;
    private boolean adLoaded;

    public FSGDT(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Call this before showGDTFullScreenAD, because the reload there and the reload after each
     * close both reuse mCodeId.
     */
    public void loadAd(String codeId) {
        mCodeId = codeId;
        adLoaded = false;
        iad = getIAD(codeId);
        if (iad != null) {
            iad.loadFullScreenAD();
        }
    }

    private UnifiedInterstitialAD getIAD(String codeId) {
        // Closes and destroys any previous ad object, so this wrapper holds only one at a time.
        if (iad != null) {
            iad.close();
            iad.destroy();
            iad = null;
        }
        iad = new UnifiedInterstitialAD(mActivity, codeId, this);
        return iad;
    }

    /**
     * 展示广告.
     */
    public  boolean showGDTFullScreenAD() {
        // Not ready: start a reload and return false, so the ad can only be shown on a later call
        // after onADReceive has run.
        if (!adLoaded || iad == null) {
            loadAd(mCodeId);
            return false;
        }
        iad.showFullScreenAD(mActivity);
        return true;
    }

    @Override
    public void onVideoInit() {
        LogUtil.d(TAG, "优量汇FullScreen onVideoInit");
    }

    @Override
    public void onVideoLoading() {
        LogUtil.d(TAG, "优量汇FullScreen onVideoLoading");
    }

    @Override
    public void onVideoReady(long l) {
        LogUtil.d(TAG, "优量汇FullScreen onVideoReady");
    }

    @Override
    public void onVideoStart() {
        completed = false;
        LogUtil.d(TAG, "优量汇FullScreen onVideoStart");
    }

    @Override
    public void onVideoPause() {
        LogUtil.d(TAG, "优量汇FullScreen onVideoPause");
    }

    @Override
    public void onVideoComplete() {
        LogUtil.d(TAG, "优量汇FullScreen onVideoComplete");
        completed = true;
    }

    @Override
    public void onVideoError(AdError adError) {
        LogUtil.d(TAG, "优量汇FullScreen onVideoError");
    }

    @Override
    public void onVideoPageOpen() {
        LogUtil.d(TAG, "优量汇FullScreen onVideoPageOpen");
        RequestManager.repSdkLog(SdkLogType.videoShow, "gdt", "video_full_screen");
    }

    @Override
    public void onVideoPageClose() {
        LogUtil.d(TAG, "优量汇FullScreen onVideoPageClose");
    }

    @Override
    public void onADReceive() {
        if (iad != null) {
            // The video callbacks that drive the completed flag are wired up here, once the ad has
            // arrived.
            iad.setMediaListener(this);
        }
        // This flag gates showGDTFullScreenAD; each new load and onNoAD set it back to false.
        adLoaded = true;
        LogUtil.d(TAG, "优量汇FullScreen onADReceive广告加载成功");
    }

    @Override
    public void onVideoCached() {
        LogUtil.d(TAG, "优量汇FullScreen onVideoCached");
    }

    @Override
    public void onNoAD(AdError adError) {
        adLoaded = false;
        LogUtil.e(TAG, "优量汇FullScreen onNoAD" + adError.getErrorMsg());
    }

    @Override
    public void onADOpened() {
        LogUtil.d(TAG, "优量汇FullScreen onADOpened");
        RequestManager.repSdkLog(SdkLogType.videoShow, "gdt", "video_full_screen");
    }

    @Override
    public void onADExposure() {
        LogUtil.d(TAG, "优量汇FullScreen onADExposure");
    }

    @Override
    public void onADClicked() {
        LogUtil.d(TAG, "优量汇FullScreen onADClicked");
        RequestManager.repSdkLog(SdkLogType.videoClick, "gdt", "video_full_screen");
    }

    @Override
    public void onADLeftApplication() {
        LogUtil.d(TAG, "优量汇FullScreen onADLeftApplication");
    }

    @Override
    public void onADClosed() {
        // Closing after the video finished reports the finish to ADManager and posts the success
        // message; closing earlier posts the cancel message. Either way, loadAd then prepares the
        // next ad and sets adLoaded back to false.
        if (completed) {
            ADManager.getInstance().sendVideoFinish("video_full_screen", "gdt");
            String message = "GDT reward Video success";
            Message msg = LinkingSDK.getInstance().uiHandler.obtainMessage(Constant.REQ_CODE_AD_FULLSCREENVIDEO_SUCCESS, message);
            LinkingSDK.getInstance().uiHandler.sendMessage(msg);
            loadAd(mCodeId);
        } else {
            String message = "GDT reward Video cancel";
            Message msg = LinkingSDK.getInstance().uiHandler.obtainMessage(Constant.REQ_CODE_AD_FULLSCREEN_VIDEO_CANCEL, message);
            LinkingSDK.getInstance().uiHandler.sendMessage(msg);
            loadAd(mCodeId);
        }
        LogUtil.d(TAG, "优量汇FullScreen onADClosed");
    }
}
