/*
 * Routes ad requests to one of three ad-network helpers (TTAdHelper for Tiktok, GDTHelper,
 * TopOnHelper), chosen by the integer adNetwork that init derives from the SDK's video type. init
 * must run first. It stores the activity and handler that the Tiktok and GDT helpers receive, sets
 * up the helpers from the ad config in LinkingPreferencesUtil, and preloads ad ids from that
 * config. The show, banner and channel methods then branch on adNetwork. showMonet wraps them and
 * posts a failure message to the SDK's UI handler when a reward or full-screen video cannot be
 * played. One shared instance is reached through getInstance.
 */
package com.lk.sdk.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.lk.common.enumtype.SdkLogType;
import com.lk.common.enumtype.VideoType;
import com.lk.common.model.SettingInfo.AdConfigAndroidBean.GDTBean;
import com.lk.common.model.SettingInfo.AdConfigAndroidBean.TiktokBean;
import com.lk.common.model.SettingInfo.AdConfigAndroidBean.TiktokBean.BannerBean;
import com.lk.common.model.SettingInfo.AdConfigAndroidBean.TiktokBean.FullscreenBean;
import com.lk.common.model.SettingInfo.AdConfigAndroidBean.TiktokBean.InterstitialBean;
import com.lk.common.model.SettingInfo.AdConfigAndroidBean.TiktokBean.RewardvideoBean;
import com.lk.common.model.SettingInfo.AdConfigAndroidBean.TopOn;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.ad.gdt.GDTHelper;
import com.lk.sdk.ad.topon.TopOnHelper;
import com.lk.sdk.ad.ttad.TTAdHelper;
import com.lk.sdk.ut.ChannelUtil;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.LogUtil;
import com.lk.sdk.ut.StringUtils;
import com.qq.e.comm.managers.GDTADManager;

import java.util.List;

public class ADManager {
    private static final String TAG = "ADManager";

    /**
     * Created on the first getInstance call and returned unchanged after that.
     */
    private static ADManager mADManager;
    public static ADManager getInstance() {
        if (mADManager != null)
            return mADManager;
        mADManager = new ADManager();
        return mADManager;
    }
    /**
     * 0 means Tiktok, 1 GDT and 2 TopOn; any other value makes the show methods return false and
     * the void ones do nothing.
     */
    public int adNetwork;
    public static final String TIKTOK = "Tiktok";
    public static final String GDT = "gdt";
    public static final String TOPON = "TopOn";
    /**
     * Set by init and passed to the Tiktok and GDT helpers; they are null until init runs.
     */
    Activity mActivity;
    Handler mHander;

    public void init(Activity activity, android.os.Handler handler, LinkingSDK server){
        mActivity = activity;
        mHander = handler;

        // When the video type is none, adNetwork keeps its earlier value, which is 0 (Tiktok) on a
        // fresh instance.
        if(LinkingSDK.getInstance().m_videoType != VideoType.none){
            if(LinkingSDK.getInstance().m_videoType == VideoType.tiktok){
                adNetwork = 0;
            }
            else if(LinkingSDK.getInstance().m_videoType == VideoType.gdt){
                adNetwork =1;
            }else if(LinkingSDK.getInstance().m_videoType == VideoType.topOn){
                adNetwork =2;
            }
        }
        // TopOn is always initialised; Tiktok or GDT too when adNetwork selects it, and their
        // ads are then preloaded.
        initTopOnAd();
        if (adNetwork == 0) initTTAd();
        if (adNetwork == 1) initGDTAd();

        // Only TopOn preloading depends on getADAuto; Tiktok and GDT preload inside their own init
        // methods.
        if (ConfigManager.getInstance().getADAuto()) {
            loadAllTopOnADVideo();
        }
    }

    public void onResume(){
    }
    public void onPause(){
    }

    public void onDestroy(){
    }

    /**
     * Reports the video type and id to the SDK log through RequestManager; sendVideoShowFail does
     * the same with the look-fail log type.
     */
    public void sendVideoFinish(String videoId,String videoType){
        RequestManager.repSdkLog(SdkLogType.videoFinish, videoType, videoId);
    }
    public void sendVideoShowFail(String videoId,String videoType){
        RequestManager.repSdkLog(SdkLogType.videoLookFail, videoType, videoId);
    }

    private void initTTAd() {
        TiktokBean mTiktokBean = LinkingPreferencesUtil.single().getAd_config_android().getTiktok();
        // The Tiktok helper is set up and preloaded only when the config has a Tiktok section with
        // needpreloading set; otherwise TTAdHelper is never initialised here.
        if (mTiktokBean != null && mTiktokBean.isNeedpreloading()) {
            TTAdHelper.getInstance().init(mActivity, mHander, mTiktokBean, this);
            loadAllTTADVideo();
        }
    }

    private void initGDTAd() {
        if (LinkingPreferencesUtil.single().getAd_config_android() != null && LinkingPreferencesUtil.single().getAd_config_android().getGdt() != null) {
            // The GDT SDK is initialised with the configured app id before GDTHelper.init and the
            // preload calls that rely on it.
            GDTADManager.getInstance().initWith(mActivity, LinkingPreferencesUtil.single().getAd_config_android().getGdt().getAppid());
            GDTBean mGDTBean = LinkingPreferencesUtil.single().getAd_config_android().getGdt();
            GDTHelper.getInstance().init(mActivity,mHander,mGDTBean,this);
            loadAllGDTADVideo();
        }
    }

    private void initTopOnAd() {
        if (LinkingPreferencesUtil.single().getAd_config_android() != null && LinkingPreferencesUtil.single().getAd_config_android().getTopOn() != null) {
            TopOnHelper.getInstance().init(LinkingPreferencesUtil.single().getAd_config_android().getTopOn());
        }
    }

    //加载所有广告配置ID
    private void loadAllTTADVideo(){
        // Preloads only the first id of each list, in the order reward, interstitial, full-screen;
        // a null or empty list skips that ad kind.
        TiktokBean mTiktokBean = LinkingPreferencesUtil.single().getAd_config_android().getTiktok();

        List<RewardvideoBean> rewardvideo = mTiktokBean.getRewardvideo();
        List<FullscreenBean> fullscreen = mTiktokBean.getFullscreen();
        List<InterstitialBean> interstitial = mTiktokBean.getInterstitial();
        if (rewardvideo != null && rewardvideo.size() > 0)
            TTAdHelper.getInstance().loadRewardVideo(rewardvideo.get(0).getId());
        if (interstitial != null && interstitial.size() > 0)
            TTAdHelper.getInstance().loadTTInterstitial(interstitial.get(0).getId());
        if (fullscreen != null && fullscreen.size() > 0)
            TTAdHelper.getInstance().loadFullScreenVideo(fullscreen.get(0).getId());
    }
    private void loadAllGDTADVideo(){
        GDTBean mGDTBean = LinkingPreferencesUtil.single().getAd_config_android().getGdt();
        // As with Tiktok, only element 0 of each GDT list is preloaded.
        if (mGDTBean != null && mGDTBean.getRewardvideo().size() > 0)
            GDTHelper.getInstance().loadRewardVideo(mGDTBean.getRewardvideo().get(0));
        if (mGDTBean != null && mGDTBean.getInterstitial().size() > 0)
            GDTHelper.getInstance().loadGDTInterstitial(mGDTBean.getInterstitial().get(0));
        if (mGDTBean != null && mGDTBean.getFullscreen().size() > 0)
            GDTHelper.getInstance().loadFullScreenVideo(mGDTBean.getFullscreen().get(0));
    }
    /**
     * Public so callers can preload TopOn again later. Each config entry has the form "id|…". The
     * first entry that StringUtils.isContains matches against the current activity's channel
     * supplies the id; if none matches, the first entry's id is used.
     */
    public void loadAllTopOnADVideo() {
        TopOn mTopOnBean = LinkingPreferencesUtil.single().getAd_config_android().getTopOn();
        if (mTopOnBean != null && mTopOnBean.getRewardvideo().size() > 0) {
            String codeIdChannel = null;
            for (String str : mTopOnBean.getRewardvideo()) {
                if (StringUtils.isContains(str, ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity))){
                    // split takes a regex, so the pipe must be escaped. For example, "111|huawei"
                    // gives "111", and an entry without a pipe yields the whole string.
                    codeIdChannel = str.split("\\|")[0];
                    LogUtil.i(TAG, "topOn 激励视频匹配到" + ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity) + " 渠道 " +codeIdChannel);
                    break;
                }
            }
            // A matched entry whose id part is empty, such as "|huawei", also falls back to the
            // first entry.
            if (StringUtils.isNoEmpty(codeIdChannel)) TopOnHelper.getInstance().loadRewardVideo(codeIdChannel);
            else TopOnHelper.getInstance().loadRewardVideo(mTopOnBean.getRewardvideo().get(0).split("\\|")[0]);
        }
        // The interstitial list goes through the same channel match and fallback as the reward
        // list.
        if (mTopOnBean != null && mTopOnBean.getInterstitial().size() > 0) {
            String codeIdChannel = null;
            for (String str : mTopOnBean.getInterstitial()) {
                if (StringUtils.isContains(str, ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity))){
                    codeIdChannel = str.split("\\|")[0];
                    LogUtil.i(TAG, "topOn 插屏匹配到" + ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity) + " 渠道 " +codeIdChannel);
                    break;
                }
            }
            if (StringUtils.isNoEmpty(codeIdChannel)) TopOnHelper.getInstance().loadInterstitial(codeIdChannel);
            else TopOnHelper.getInstance().loadInterstitial(mTopOnBean.getInterstitial().get(0).split("\\|")[0]);
        }
    }

    /**
     * 展示激励视频
     * @return
     */
    public boolean showVideo(){
        // The result is whatever the chosen helper's play call returns.
        if(adNetwork == 0){
            return showTTadVideo(0);
        }
        else if(adNetwork == 1){
            return GDTHelper.getInstance().playRewardVideo();
        }else if(adNetwork == 2){
        	return TopOnHelper.getInstance().playRewardVideo();
        }
        return false;
    }

    /**
     * Returns nothing, so callers cannot tell whether an interstitial was shown.
     */
    public void showInterstitial(){
        if(adNetwork == 0){
            showTTInterstitial();
        }
        else if(adNetwork == 1){
            GDTHelper.getInstance().showGDTInterstitial();
        }else if(adNetwork == 2){
        	TopOnHelper.getInstance().showInterstitial();
        }
    }

    /**
     * TopOn has no full-screen path, so adNetwork == 2 returns false.
     */
    public boolean showFullScreen(){
        if(adNetwork == 0){
            return showTTadVideo(1);
        }
        else if(adNetwork == 1){
            return GDTHelper.getInstance().playFullScreenVideo();
        }
        return false;
    }

    /**
     * Returns true for any of the three networks even when no banner id is configured. It returns
     * false only when adNetwork is outside 0-2.
     */
    public boolean showBanner(FrameLayout bannerContainer){
        if(adNetwork == 0){
            TiktokBean mTiktokBean = LinkingPreferencesUtil.single().getAd_config_android().getTiktok();
            // Only the first configured banner id is loaded into the given container.
            List<BannerBean> bannerIdList = mTiktokBean.getBanner();
            if (bannerIdList != null && bannerIdList.size() > 0)
                TTAdHelper.getInstance().loadBanner(bannerContainer,bannerIdList.get(0).getId());
            return true;
        }else if(adNetwork == 1){
            GDTBean mGDTBean = LinkingPreferencesUtil.single().getAd_config_android().getGdt();
            List<String> bannerIdList = mGDTBean.getBanner();
            if (bannerIdList != null && bannerIdList.size() > 0)
                GDTHelper.getInstance().loadBanner(bannerContainer,bannerIdList.get(0));
            return true;
        }
        else if(adNetwork == 2){
            TopOn mTopOnBean = LinkingPreferencesUtil.single().getAd_config_android().getTopOn();
            List<String> bannerIdList = mTopOnBean.getBanner();
            if (bannerIdList != null && bannerIdList.size() > 0)
                TopOnHelper.getInstance().loadBanner(bannerContainer,bannerIdList.get(0));
            return true;
        }
        return false;
    }

    /**
     * Dispatches to the helper chosen by adNetwork; values outside 0-2 do nothing.
     */
    public void hideBanner(){
        if(adNetwork == 0){
            TTAdHelper.getInstance().hideBanner();
        }
        else if(adNetwork == 1){
            GDTHelper.getInstance().hideBanner();
        }else if(adNetwork == 2){
            TopOnHelper.getInstance().hideBanner();
        }
    }

    /**
     * 展示广告视频
     * @param type 0 激励视频 1，全屏视频
     * @return
     */
    private boolean showTTadVideo(int type){
        // Any type other than 0 or 1 returns false without calling the helper.
        if (type == 0)
            return TTAdHelper.getInstance().playRewardVideo();
        if (type == 1)
            return TTAdHelper.getInstance().playFullScreenVideo();
        return false;
    }

    private void showTTInterstitial() {
        TTAdHelper.getInstance().showTTInterstitial();
    }

    /**
     * Returns the result of the chosen show call. Interstitials always count as shown because
     * showInterstitial has no result. An unknown mode returns false and posts no message.
     */
    public boolean showMonet(int monetMode) {
        //0 激励，1，插屏 2，全屏
        switch (monetMode) {
            case 0:
                boolean showFlag = showVideo();
                if (!showFlag) {
                    // The failure is sent to the SDK's UI handler as a message with its own what
                    // code and no payload, so it is handled on that handler's thread.
                    Message msg = LinkingSDK.getInstance().uiHandler.obtainMessage(Constant.REQ_CODE_AD_REWARD_VIDEO_FAIL, null);
                    LinkingSDK.getInstance().uiHandler.sendMessage(msg);
                }
                return showFlag;
            case 1:
                showInterstitial();
                return true;
            case 2:
                // showFlag was declared in case 0, but its scope covers the whole switch block, so
                // here it is only assigned.
                showFlag = showFullScreen();
                if (!showFlag) {
                    Message msg = LinkingSDK.getInstance().uiHandler.obtainMessage(Constant.REQ_CODE_AD_FULLSCREEN_VIDEO_FAIL, null);
                    LinkingSDK.getInstance().uiHandler.sendMessage(msg);
                }
                return showFlag;
        }
        return false;
    }

    /**
     * Returns an empty string for an unknown network. TopOn yields the literal "topOn", which
     * differs in case from the TOPON constant.
     */
    public String getVideoChannel(){
        String channel = "";
        if(adNetwork == 0){
            channel = ADManager.TIKTOK;
        }
        else if(adNetwork == 1){
            channel = ADManager.GDT;
        }
        else if(adNetwork == 2){
            channel = "topOn";
        }
        return channel;
    }
}
