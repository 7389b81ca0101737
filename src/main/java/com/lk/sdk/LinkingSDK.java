/*
 * Singleton entry point that a game calls to start and drive the SDK. initApplication must run
 * first with the Application. init then stores the Activity and fetches a remote JSON config. On
 * success, setNetConfig stores the parsed SettingInfo and starts analytics, ads and WeChat
 * registration, checks for a newer game version and posts a config-ready message to uiHandler; on
 * failure, a retry dialog repeats the request. setCallback wraps the game's LinkingCallback with
 * logging and must run before login(). Login, payment, sharing, ads and lifecycle events are then
 * forwarded to the managers, dialogs and helpers that this class sets up or reads from
 * LinkingPreferencesUtil.
 */
package com.lk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.linking.android.sdk.R;
import com.lk.common.BasSDK;
import com.lk.common.callback.CommonCallback;
import com.lk.common.callback.LinkingCallback;
import com.lk.common.enumtype.AuthType;
import com.lk.common.enumtype.SdkLogType;
import com.lk.common.enumtype.VideoType;
import com.lk.common.model.Auth;
import com.lk.common.model.Billing;
import com.lk.common.model.LKResult;
import com.lk.common.model.PayItemInfo;
import com.lk.common.model.SettingInfo;
import com.lk.common.model.User;
import com.lk.common.widget.ActionSheetDialog;
import com.lk.common.widget.GameFloatButton;
import com.lk.sdk.manager.ADManager;
import com.lk.sdk.manager.MQTTManager;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.manager.AnalyticsManager;
import com.lk.sdk.manager.ConfigManager;
import com.lk.sdk.manager.Constant;
import com.lk.sdk.manager.DialogStackManager;
import com.lk.sdk.manager.RequestManager;
import com.lk.sdk.net.DataService;
import com.lk.sdk.net.HttpRequestCallback;
import com.lk.sdk.net.okhttp.HttpProxy;
import com.lk.sdk.pay.GooglePayHelper;
import com.lk.sdk.pay.PayHelper;
import com.lk.sdk.ui.BindDialog;
import com.lk.sdk.ui.GameExitDialog;
import com.lk.sdk.ui.PayDialog;
import com.lk.sdk.ui.RealNameDialog;
import com.lk.sdk.ui.RestartLoginDialog;
import com.lk.sdk.ui.RetryDialog;
import com.lk.sdk.ui.SDKSplashDialog;
import com.lk.sdk.ut.AndroidHelper;
import com.lk.sdk.ut.ChannelUtil;
import com.lk.sdk.ut.CrashHandler;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.LogUtil;
import com.lk.sdk.ut.PassportLog;
import com.lk.sdk.ut.SPUtil;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.ToastUtils;
import com.lk.sdk.ut.Utils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkingSDK extends BasSDK {
    //----------LinkingSDK----------
    private static LinkingSDK mLinkingSDK = null;
    /**
     * Creates the single instance lazily on the first call; later calls, including the
     * getInstance() calls made from inside this class, return that same object.
     */
    public static LinkingSDK getInstance() {
        if(mLinkingSDK == null) mLinkingSDK = new LinkingSDK();
        return mLinkingSDK;
    }
    /**
     * Must run before init and login: both check mApplication and only show a toast and return
     * while it is null. Installs the crash handler and starts Bugly crash reporting only when the
     * config supplies a non-empty app id.
     */
    public void initApplication(Application application){
        methods.add("initApplication");
        mApplication = application;
        
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(application);

        String buglyId = ConfigManager.getInstance().getBuglyAppId();
        if (StringUtils.isNoEmpty(buglyId)){
            CrashReport.initCrashReport(application.getApplicationContext(), buglyId, false);
        }

        // From Android 9 (P), WebView will not share one data directory between processes of the
        // same app. Giving every process other than the main package process a suffix named after
        // itself keeps their WebView data apart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!application.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // Copies the test flag from ConfigManager into the preferences singleton, so code that
        // reads LinkingPreferencesUtil sees the same mode.
        LinkingPreferencesUtil.single().isTest = ConfigManager.getInstance().isTest();
    }
    /**
     * Convenience overload that uses topOn as the video ad type.
     */
    public void init(Activity activity) {
        init(activity, VideoType.topOn);
    }
    public VideoType m_videoType = VideoType.none;
    /**
     * Setup stops here at the config request. Analytics, ads and WeChat start only after
     * getConfigRequest succeeds, so until then mADManager and mAnalyticsManager are still null,
     * and the methods below that check them do nothing.
     */
    public void init(Activity activity, VideoType videoType) {
        if (mApplication == null) {
            ToastUtils.showLongToastSafe("Please initialize initApplication");
            return;
        }
        methods.add("init");
        m_videoType = videoType;
        LogUtil.d("init", "初始化");
        mCurrActivity = activity;
        DisplayMetrics dm = new DisplayMetrics();
        mCurrActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        PassportLog.debug(TAG,
                "landscape:" + AndroidHelper.isLandscape(activity) + " DeviceId:" + AndroidHelper.getDeviceId(mCurrActivity.getApplicationContext())
            +" widthPixels:"+dm.widthPixels+" heightPixels:"+dm.heightPixels+" scaledDensity:"+dm.scaledDensity);
        getConfigRequest();
    }
    public String wxAppId = null;
    /**
     * Sends a GET to the configured game-config URL. The body counts as valid only when it is
     * non-empty and JSON. Anything else is sent to DataService.exceptionRecord with the raw body
     * and handled like a network failure, by calling setNetConfig(false).
     */
    private void getConfigRequest(){
        String configUrl = ConfigManager.getInstance().getGameConfig();
        HttpProxy.get(configUrl, null, null, new HttpRequestCallback<String>() {
            @Override
            public void onSuccess(String str) {
                if (!StringUtils.isEmpty(str) && StringUtils.isJson(str)) {
                    Gson g = new Gson();
                    SettingInfo mSettingInfo = g.fromJson(str, SettingInfo.class);
                    LinkingPreferencesUtil.single().setSettingInfo(mSettingInfo);
                    setNetConfig(true);
                } else {
                    DataService.exceptionRecord("配置json异常", str);
                    setNetConfig(false);
                }
            }

            @Override
            public void onFail(String str) {
                LogUtil.e("getConfigRequest",str);
                setNetConfig(false);
            }
        });
    }
    /**
     * Turns the outcome of the config request into either full SDK startup or a retry prompt.
     * Because the failure branch calls getConfigRequest again, this method can run several times
     * for one init.
     */
    private void setNetConfig(boolean success){
        if (success){
            // Logging is switched off only after config arrives and only outside debug builds, so
            // log lines written before this point still appear.
            if (!Utils.isDebug()){
                LogUtil.isLogOpen=false;
            }
            // Other SDKs start before the float ad and before the progress dialog is dismissed, so
            // the ad and analytics managers exist by the time the game gets the config-ready
            // message below.
            initOtherSdk();
            initFloatAd();
            AndroidHelper.dismissProgressDialog();
            int currVersion = AndroidHelper.getVersionCode(mCurrActivity);
            // newVersion stays 0 when no update info is stored, so no positive installed
            // versionCode triggers the prompt. With apkVer "15" and an installed versionCode of
            // 12, the update dialog shows; with "12" against 12 it does not.
            int newVersion = 0;
            if (LinkingPreferencesUtil.single().getUpdateGame() != null) {
                newVersion = StringUtils.toInt(LinkingPreferencesUtil.single().getUpdateGame().getApkVer());
            }
            if (newVersion > currVersion) {
                showUpdate(LinkingPreferencesUtil.single().getUpdateGame());
            }
            // Posts REQ_CODE_CONFIG with an OK LKResult to uiHandler. Whatever handles that
            // message reacts once config is usable.
            uiHandler.sendMessage(uiHandler.obtainMessage(Constant.REQ_CODE_CONFIG, new LKResult(Constant.RES_RESULT_OK,null,null)));
            // The activation log is sent on every successful config load, including one reached
            // after a retry.
            RequestManager.repSdkLog(SdkLogType.gameActivation, null, "");
        }else{
            // The retry callback ignores its type argument and simply re-runs getConfigRequest.
            // The player can therefore retry as many times as they like, and each further failure
            // shows a new RetryDialog.
            String msg = mCurrActivity.getString(R.string.lk_init_fail_notice_msg);
            RetryDialog mRetryDialog = new RetryDialog(mCurrActivity, msg, new CommonCallback() {
                @Override
                public void callback(int type) {
                    getConfigRequest();
                }
            });
            mRetryDialog.show();
        }
    }
    /*
     * 初始化其他sdk
     */
    private void initOtherSdk() {
        // Null checks make sure the analytics and ad managers are created and initialised only
        // once, even when setNetConfig(true) runs again.
        if (mAnalyticsManager == null) {
            mAnalyticsManager = AnalyticsManager.getInstance();
            mAnalyticsManager.init(mCurrActivity,this,uiHandler);
        }
        if (mADManager == null) {
            mADManager = ADManager.getInstance();
            mADManager.init(mCurrActivity,uiHandler,this);
        }

        // wxAppId is kept as a public field. The WeChat API is created and registered with the
        // same app id, read from the stored WeChat config.
        wxAppId = LinkingPreferencesUtil.single().getWxConfigBean().getApp_id_android();
        IWXAPI api = WXAPIFactory.createWXAPI(mCurrActivity, LinkingPreferencesUtil.single().getWxConfigBean().getApp_id_android(), false);
        api.registerApp(LinkingPreferencesUtil.single().getWxConfigBean().getApp_id_android());

    }
    /******************************************************************************* 回调信息处理 start ************************************************************************************/
    public void setCallback(Activity activity, LinkingCallback callback){
        methods.add("setCallback");
        linkingCallback = new LinkingCallback() {
            @Override
            public void onInitFinished(LKResult result) {
                LogUtil.i(TAG, "onInitFinished " + result.getMessage());
                if(callback != null){
                    callback.onInitFinished(result);
                }
            }

            @Override
            public void onAuthFinished(LKResult result, User user) {
                LogUtil.i(TAG, "onAuthFinished " + result.getMessage());
                if(callback != null){
                    callback.onAuthFinished(result,user);
                }
                // Runs after the game's handler for every auth result, successful or not. The
                // RestartLoginDialog looked up for the activity held at that moment is dismissed.
                RestartLoginDialog.getInstance(mCurrActivity).dismiss();
            }

            @Override
            public void onShareFinished(LKResult result) {
                LogUtil.i(TAG, "onShareFinished " + result.getMessage());
                if(callback != null){
                    callback.onShareFinished(result);
                }
            }

            @Override
            public void onBillingFinished(LKResult result, Billing billing) {
                LogUtil.i(TAG, "onBillingFinished " + result.getMessage());
                if(callback != null){
                    callback.onBillingFinished(result,billing);
                }
            }

            @Override
            public void onQueryingFinished(LKResult result, List<Billing> queryList) {
                LogUtil.i(TAG, "onQueryingFinished " + result.getMessage());
                if(callback != null){
                    callback.onQueryingFinished(result,queryList);
                }
            }

            @Override
            public void onDeauthFinished(LKResult result, Object deauthReason) {
                LogUtil.i(TAG, "onDeauthFinished " + result.getMessage());
                if(callback != null){
                    callback.onDeauthFinished(result,deauthReason);
                }
            }

            @Override
            public void rewardVideoPlay(LKResult result) {
                LogUtil.i(TAG, "rewardVideoPlay " + result.getMessage());
                if(callback != null){
                    callback.rewardVideoPlay(result);
                }
            }

            @Override
            public void interstitialPlay(LKResult result) {
                LogUtil.i(TAG, "interstitialPlay " + result.getMessage());
                if(callback != null){
                    callback.interstitialPlay(result);
                }
            }

            @Override
            public void fullScreenVideo(LKResult result) {
                LogUtil.i(TAG, "fullScreenVideo " + result.getMessage());
                if(callback != null){
                    callback.fullScreenVideo(result);
                }
            }

            @Override
            public void onRewardedVideoAdLoad(LKResult result) {
                LogUtil.i(TAG, "onRewardedVideoAdLoad " + result.getMessage());
                if(callback != null){
                    callback.onRewardedVideoAdLoad(result);
                }
            }

            @Override
            public void subscribeQueryFinished(LKResult result, String subscribeBuyHistory) {
                LogUtil.i(TAG, "subscribeQueryFinished " + result.getMessage());
                if(callback != null){
                    callback.subscribeQueryFinished(result,subscribeBuyHistory);
                }
            }
        };
        // Replaces any Activity stored by init. The wrapper above reads mCurrActivity when an
        // event fires, not when it is created, so a later change to this field takes effect there.
        mCurrActivity = activity;
    }
    public LinkingCallback getLinkingCallback(){
        return linkingCallback;
    }
    /**
     * 展示广告
     */
    public void adShow(int adLevel) {
        if(mADManager!=null){
            RequestManager.repSdkLog(SdkLogType.videoPull, ADManager.getInstance().getVideoChannel(), getAdType(adLevel));
            if(!mADManager.showMonet(adLevel)){
                RequestManager.repSdkLog(SdkLogType.videoFail, ADManager.getInstance().getVideoChannel(), getAdType(adLevel));
            }
        }
    }
    /**
     * Calls the ADManager singleton directly, without going through the mADManager field.
     */
    public void loadAD(){
        ADManager.getInstance().loadAllTopOnADVideo();
    }
    /**
     * Maps an ad level to the name used in SDK logs: 0 is "video", 1 is "interstitial", 2 is
     * "video_full_screen", and any other value, including negatives, is "banner". For example,
     * adLevel 5 gives "banner".
     */
    private String getAdType(int adLevel){
        if (adLevel == 0) {
            return "video";
        } else if (adLevel == 1) {
            return "interstitial";
        } else if (adLevel == 2) {
            return "video_full_screen";
        } else {
            return "banner";
        }
    }
    /******************************************************************************* 回调信息处理 end ************************************************************************************/
    /******************************************************************************* 登录处理 start ************************************************************************************/
    /**
     * LinKing系统登入
     */
    public void login() {
        //若是未设置回调，不允许操作
        if(linkingCallback == null){
            ToastUtils.showLongToastSafe("Please set the listener callback");
            return;
        }
        if(mApplication == null){
            ToastUtils.showLongToastSafe("Please initialize init Application");
            return;
        }
        // Until init has succeeded, the login is not performed; only the requestLogin flag is set.
        if (initSuccess) {
            doAuth(null, null, null, null, AuthType.AuthCenter);
        } else {
            requestLogin = true;
        }
    }
    /**
     * LinKing系统第三方账号登入
     */
    public void login(String thirdAccount) {
        // Third-party account login, without the callback and Application checks that login()
        // performs first.
        if (initSuccess){
            doAuth(null, null, thirdAccount, null, AuthType.ThirdAccount);
        }else {
            requestLogin = true;
        }
    }
    /**
     * LinKing系统登出
     */
    public void logout() {
        // Logout goes through the same doAuth path as login, so it is subject to the same
        // checkAllowRequest gate.
        getInstance().doAuth(null, null, null, null, AuthType.Logout);
    }

    /******************************************************************************* 登录处理 end *************************************************************************************/
    /******************************************************************************* 支付处理 start ***********************************************************************************/

    /*
     * 订单支付
     */
    public void pay(final Map<String, String> payInfo) {
        // Payment passes up to two gates before the PayDialog. A logged-in user with no third_id
        // is first shown the bind dialog, and the method returns. A user without an id card, while
        // the real-name switch is on, is shown the real-name notice and returns. A null user
        // passes both gates.
        User user = AccountManager.loginAccount();
        if (user != null && StringUtils.isEmpty(user.getThird_id())) {
            BindDialog mbd = new BindDialog(mCurrActivity, null, new CommonCallback() {
                @Override
                public void callback(int type) {
                    // Checks the User object taken before the bind dialog opened. The bind path
                    // then only offers the RealNameDialog, with payInfo, and does not open the
                    // PayDialog itself.
                    if (user != null && (StringUtils.isEmpty(user.getId_card())) && LinkingPreferencesUtil.single().isReal_name_switch()) {
                        String msg = "亲爱的玩家：\n根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》，您的账号为非正式账号，禁止游戏内充值，请尽快完成实名认证。";
                        RetryDialog mRetryDialog = new RetryDialog(mCurrActivity, msg, new CommonCallback() {
                            @Override
                            public void callback(int type) {
                                RealNameDialog mRealNameDialog = new RealNameDialog(mCurrActivity, false, false, payInfo);
                                mRealNameDialog.show();
                            }
                        }, "完成认证", true);
                        mRetryDialog.show();
                    }
                }
            }, 1);
            mbd.show();
            return;
        }
        // Same real-name notice as in the bind path. The notice tells the player that the account
        // is unverified and may not top up, and its confirm button opens the RealNameDialog
        // carrying payInfo.
        if (user != null && (StringUtils.isEmpty(user.getId_card())) && LinkingPreferencesUtil.single().isReal_name_switch()) {
            String msg = "亲爱的玩家：\n根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》，您的账号为非正式账号，禁止游戏内充值，请尽快完成实名认证。";
            RetryDialog mRetryDialog = new RetryDialog(mCurrActivity, msg, new CommonCallback() {
                @Override
                public void callback(int type) {
                    RealNameDialog mRealNameDialog = new RealNameDialog(mCurrActivity, false, false, payInfo);
                    mRealNameDialog.show();
                }
            }, "完成认证", true);
            mRetryDialog.show();
            return;
        }
        // Closes a PayDialog that is still showing before it is replaced, so only one payment
        // dialog is held at a time.
        if (mPayDialog != null && mPayDialog.isShowing()) {
            mPayDialog.dismiss();
        }
        mPayDialog = new PayDialog(mCurrActivity, payInfo);
        if (!mPayDialog.isShowing()) {
            mPayDialog.show();
        }
    }
    /*
     * 订单支付
     */
    public void pay(String payInfoJson) {
        // Goes straight to PayHelper with the raw JSON, without the bind and real-name gates of
        // the Map overload.
        PayHelper.getInstance().pay(payInfoJson);
    }
    /*
     * 订阅支付
     */
    public void paySub(Map<String, String> payInfo) {
        // Subscription purchase, passed directly to PayHelper with no bind or real-name gate.
        PayHelper.getInstance().paySub(payInfo);
    }
    /**
     * 查询订阅状态
     *
     */
    public void subscribeQuery(String productId) {
        // The result comes back asynchronously through the subscribeQueryFinished callback.
        PayHelper.getInstance().subscribeQuery(productId);
    }
    /*
     * 返回系统语言
     */
    public String language() {
        // On API 24 and above, uses the first entry of the default LocaleList; on older versions,
        // uses Locale.getDefault(). The result is "language-country", for example "zh-CN", or
        // "en-" when the locale has no country.
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /*
     *
     * 显示闪屏界面
     */
    public void showSplashPage(Context context, int duration, String gameBgPicName) {
        // Builds and starts the splash dialog on the given Context, not on mCurrActivity, so it
        // can run before init.
        SDKSplashDialog mSDKSplashDialog = new SDKSplashDialog(context,duration,gameBgPicName);
        mSDKSplashDialog.start();
    }
    /*
     *
     * 登入请求
     */
    public void doAuth(String email, String password, String third_id, String third_msg, AuthType authType) {
        // Returns without any feedback when checkAllowRequest refuses. Otherwise the new Auth is
        // stored as mPendingAuth before being passed to the single-argument doAuth overload, so
        // the pending request stays reachable while the auth runs.
        if(!checkAllowRequest()){
            return;
        }
        Auth auth = new Auth(true, false, email, password,
                third_id, third_msg, authType);
        mPendingAuth = auth;
        doAuth(auth);
    }
    /*
     * 打开实名认证界面
     */
    public void toRealName(boolean formLogin) {
        // formLogin is passed through to RealNameDialog; the no-argument overload below is the
        // same call with false.
        LogUtil.d(TAG, "toRealName"+formLogin);
        RealNameDialog mRealNameDialog = new RealNameDialog(mCurrActivity,formLogin);
        mRealNameDialog.show();
    }
    public void toRealName() {
        LogUtil.d(TAG, "toRealName");
        RealNameDialog mRealNameDialog = new RealNameDialog(mCurrActivity,false);
        mRealNameDialog.show();
    }
    /**
     * 是否实名认证
     *
     * @return
     */
    public boolean isRealName() {
        // True only for a logged-in user whose id card field is non-empty. False when nobody is
        // logged in.
        User user = AccountManager.loginAccount();
        return (user != null && StringUtils.isNoEmpty(user.getId_card()));
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * 处理返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Uses the result only to dismiss any progress dialog and log the codes; the activity and
        // intent are not otherwise read.
        methods.add("onActivityResult");
        AndroidHelper.dismissProgressDialog();
        PassportLog.debug(TAG, "onActivityResult:" + requestCode + "," + resultCode + "," + data);
    }

    /*
     * 新意图
     */
    public void onNewIntent(Intent intent) {
    }
    /*
       * 屏幕方向更新事件
       *
       */
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs the new configuration; both orientation branches are empty.
        PassportLog.debug(TAG, "newConfig=" + newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
        }
    }
    public void onStart() {

    }
    /**
     * Clears the background flag and restarts MQTT on every resume. onPause does not touch
     * isBackground, so the flag only flips at onStop and onResume.
     */
    public void onResume(){
        methods.add("onResume");
        if(mADManager!=null){
            mADManager.onResume();
        }
        isBackground = false;
        MQTTManager.getInstance().startOnResume();
    }
    public void onPause() {
        methods.add("onPause");
        if(mADManager!=null){
            mADManager.onPause();
        }
    }
    public void onStop() {
        methods.add("onStop");
        isBackground = true;
    }
    public void onSaveInstanceState(Bundle outState) {

    }
    /*
       *返回键处理
       *
       */
    public void onBackPressed() {
        // Back first closes an open user centre. Otherwise the exit dialog opens; its confirm
        // button closes all SDK dialogs and the float button, finishes the activity unless it is
        // already finishing, and ends the process.
        if(userCenterView!=null && userCenterView.isShowing()){
            userCenterView.dismiss();
        }else{
            //打开退出界面
            GameExitDialog mGameExitDialog = new GameExitDialog(mCurrActivity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogStackManager.getInstance().finishAllDialog();
                    if (mGameFloatButton!=null){
                        mGameFloatButton.destory();
                    }
                    if (getInstance().mCurrActivity != null && !getInstance().mCurrActivity.isFinishing()) {
                        getInstance().mCurrActivity.finish();
                    }
                    // System.exit ends the process at once, so any cleanup has to happen in the
                    // steps above it.
                    System.exit(0);
                }
            });
            mGameExitDialog.show();
        }
    }
    /*
     * 销毁事件处理
     */
    public void onDestroy() {
        // Clears pending auth and billing first, then the float button, ads, drag button and
        // dialogs, and closes the log writer last.
        PassportLog.debug(TAG, "Destroying helper.");
        removePendingAuth();
        removePendingBill();
        if (mGameFloatButton != null) {
            mGameFloatButton.destory();
        }
        if (mADManager!=null){
            mADManager.onDestroy();
        }
        hideDragBtn();
        DialogStackManager.getInstance().finishAllDialog();
        // A failure while closing the log writer is logged and swallowed, so onDestroy always
        // returns normally from this step.
        try {
            if (PassportLog.logWriter!=null){
                PassportLog.logWriter.close();
            }
        }catch (Exception e){
            LogUtil.e("onDestroy",e.toString());
        }
    }

    /**
     * The names "1" and "0" are control values: they set or clear payUser and send nothing to
     * analytics. Any other name is logged with no parameters, but only once the analytics manager
     * exists.
     */
    public void logEvent(String eveName) {
        if (StringUtils.isEquals(eveName,"1")){
            payUser=true;
        }else if (StringUtils.isEquals(eveName,"0")){
            payUser = false;
        }else{
            if (mAnalyticsManager != null) {
                mAnalyticsManager.logEvent(eveName,null);
            }
        }
    }

    /**
     * Turns each key of the JSON object into a string parameter, so {"level":3} becomes level ->
     * "3". Any exception, such as invalid or null JSON or analytics not yet started, falls back to
     * logEvent(eveName) without parameters, so a name of "1" with bad JSON still sets payUser.
     */
    public void logEvent(String eveName, String json) {
        try {
            JSONObject jo = new JSONObject(json);
            Map<String , Object> params= new HashMap<>();
            for(Iterator it  = jo.keys();it.hasNext();){
                String key = it.next().toString();
                Object value = jo.get(key).toString();
                params.put(key,value);
            }
            mAnalyticsManager.logEvent(eveName,params);
        } catch (Exception e) {
            LogUtil.e("logEvent", "自定义打点参数异常");
            logEvent(eveName);
        }
    }
    /**
     * Sends a videoPull log tagged "banner" before asking the ad manager for the banner. Nothing
     * happens before setNetConfig has run.
     */
    public void showBanner(final FrameLayout bannerContainer){
        if (mADManager!=null){
            RequestManager.repSdkLog(SdkLogType.videoPull, ADManager.getInstance().getVideoChannel(), "banner");
            mADManager.showBanner(bannerContainer);
        }
    }

    public void hideBanner() {
        if (mADManager != null) {
            mADManager.hideBanner();
        }
    }
    /*
       * 获取游戏id
       */
    public String getGameId() {
        // Game id comes from the stored SDK config's Android app id.
        return LinkingPreferencesUtil.single().getSdk_config().getApp_id_android();
    }
    /*
       * 分享数据
       */
    public void share(String title, String des, String shareTarget, int resId) {
        // Sharing works only while the config's share switch is on. A non-empty content_url from
        // config replaces both the caller's link and the caller's title with configured values;
        // the caller's description is always kept. Any exception, for example a bad resId, shows
        // the same "turned off" toast as the switch being off.
        try {
            if (LinkingPreferencesUtil.single().getShare_info().isSwitchX()) {
                String shareUrl = LinkingPreferencesUtil.single().getShare_info().getContent_url();
                String shareUrlTemp = shareTarget;
                String appName = title;
                String des_title = des;
                if (StringUtils.isNoEmpty(shareUrl)) {
                    shareUrlTemp = shareUrl;
                    appName = LinkingPreferencesUtil.single().getShare_info().getTitle();
                }
                final IWXAPI api = WXAPIFactory.createWXAPI(mCurrActivity,
                        LinkingPreferencesUtil.single().getWxConfigBean().getApp_id_android(), false);
                //初始化一个WXWebpageObject，填写url
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareUrlTemp;
                //用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = appName;
                msg.description = des_title;
                Bitmap bmp = BitmapFactory.decodeResource(mCurrActivity.getResources(), resId);
                // The resource image is scaled to a 150x150 thumbnail and stored as PNG bytes. The
                // full-size bitmap is recycled, since only the thumbnail is sent.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                bmp.recycle();
                msg.thumbData = Utils.bitmap2Bytes(thumbBmp, Bitmap.CompressFormat.PNG);
                //构造一个Req
                final SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction id is "lk" followed by the current time in milliseconds, so
                // repeated shares get distinct ids.
                req.transaction = "lk" + System.currentTimeMillis(); //transaction用于唯一标识一个请求（可自定义）
                req.message = msg;
                // Both sheet items share one request object; each click sets its scene just before
                // sending it, moments feed or single chat.
                ActionSheetDialog sheetDialog = new ActionSheetDialog(mCurrActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("分享到朋友圈", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                //朋友圈SendMessageToWX.Req.WXSceneTimeline
                                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                api.sendReq(req);
                            }
                        })
                        .addSheetItem("分享给好友", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                //好友SendMessageToWX.Req.WXSceneSession
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                api.sendReq(req);
                            }
                        });
                sheetDialog.show();
            } else {
                ToastUtils.showLongToastSafe("The sharing function was turned off");
            }
        } catch (Exception e) {
            ToastUtils.showLongToastSafe("The sharing function was turned off");
        }
    }


    /**
     * Holds the float button on screen; showFloatAd destroys any previous one before creating a
     * new one.
     */
    private GameFloatButton mGameFloatButton;
    /*
       * 显示浮游按钮
       */
    public void showFloatAd(String data, int[] resIds) {
        if (mCurrActivity != null) {
            if (mGameFloatButton != null) {
                mGameFloatButton.destory();
            }
            mGameFloatButton = new GameFloatButton(mCurrActivity, data, resIds, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            mGameFloatButton.show();
        }
    }
    /*
       * 隐藏浮游按钮
       */
    public void hideFloatAd() {
        // Destroys the button but keeps the reference; showFloatAd and onDestroy check the same
        // field.
        if (mGameFloatButton != null) {
            mGameFloatButton.destory();
        }
    }
    /*
       * 获取商品列表
       */
    public List<PayItemInfo> itemsList() {
        // The product list comes straight from GooglePayHelper.
        return GooglePayHelper.getInstance().getItemsList();
    }
    /**
     * The same list as itemsList(), serialised to a JSON array with Gson.
     */
    public String itemsListJson() {
        Gson g = new Gson();
        List<PayItemInfo> list = GooglePayHelper.getInstance().getItemsList();
        return g.toJson(list);
    }
    /*
    *设置登入界面美术资源 logo
    */
    public int loginPageLogo = 0;

    /**
     * Stores a logo resource id for the login page. It stays 0 until the game sets it.
     */
    public void setLoginPageLogo(int logoId) {
        this.loginPageLogo = logoId;
    }
    /*
    *设置浮动按钮位置y坐标
    */
    public void setFloatButtonYPosition(int yPosition) {
        // Moves the drag button only if it has been created; otherwise the call is ignored.
        if (m_dragBtn != null) {
            m_dragBtn.updatePosition(yPosition);
        }
    }
    /**
     * 初次中心按钮显示判定
     *
     * @param msg
     */
    public void folatCenterButton(int msg) {
        // Does nothing unless a user is logged in. msg 1 shows the button and deletes the
        // persisted "lk_hide_xf" flag; any other value hides it and saves "1", so the choice is
        // stored in SPUtil.
        if (AccountManager.loginAccount() == null || !AccountManager.isLogin()) return;
        if (msg == 1) {
            showLoginSuccess();
            SPUtil.getInstance().delete("lk_hide_xf");
        } else {
            hideDragBtn();
            SPUtil.getInstance().save("lk_hide_xf", "1");
        }
    }
    /**
     * 微信登录code
     *
     * @param data
     */
    public void setWxLoginCode(String data) {
        // An empty code is logged and ignored. Otherwise isWXLogin decides whether the code logs
        // the user in or binds WeChat to the current account.
        if (StringUtils.isEmpty(data)) {
            LogUtil.e("setWxLoginCode", "code为空");
            return;
        }
        if (isWXLogin) {
            DataService.loginByWx(data, new HttpRequestCallback<User>() {
                @Override
                public void onSuccess(User data) {
                    // A successful login posts REQ_CODE_AUTH with an OK result carrying the user
                    // to uiHandler, the same route as other auth results. A null user is dropped
                    // without any message.
                    if (data != null) {
                        LKResult okResult = new LKResult(Constant.RES_RESULT_OK, null, data);
                        LinkingSDK.getInstance().uiHandler.sendMessage(LinkingSDK.getInstance().uiHandler.obtainMessage(Constant.REQ_CODE_AUTH, okResult));
                    }
                }

                @Override
                public void onFail(String msg) {
                    if (!StringUtils.isEmpty(msg)) {
                        ToastUtils.showShortToast(msg);
                    }
                }
            });
        } else {
            DataService.wxBind(data, new HttpRequestCallback<String>() {
                @Override
                public void onSuccess(String str) {
                    try {
                        // Acts only when the response has a "success" key. true shows a toast and
                        // notifies the bind dialog registered through setBindDialog, if any. false
                        // shows "desc" when present and non-empty. Malformed JSON only prints a
                        // stack trace.
                        JSONObject jb = new JSONObject(str);
                        if (jb.has("success")) {
                            boolean success = jb.getBoolean("success");
                            if (success) {
                                ToastUtils.showShortToast("绑定成功");
                                if (mBindDialog != null) {
                                    mBindDialog.bindWXComplete();
                                }
                            } else {
                                if (jb.has("desc") && !StringUtils.isEmpty(jb.getString("desc"))) {
                                    ToastUtils.showShortToast(jb.getString("desc"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String msg) {
                    ToastUtils.showShortToast(msg);
                }
            });
        }

    }
    /**
     * Set through setBindDialog so the WeChat bind response can tell the open bind dialog that
     * binding finished.
     */
    private BindDialog mBindDialog;

    public void setBindDialog(BindDialog bindDialog) {
        mBindDialog = bindDialog;
    }
    /*
       * 复制文本到粘贴板
       */
    public boolean clipBoard(String msg) {
        // Returns false instead of throwing when anything fails, for example while mCurrActivity
        // is still null before init.
        try {
            ClipboardManager cm = (ClipboardManager) mCurrActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", msg);
            cm.setPrimaryClip(mClipData);
            return true;
        }catch (Exception e){
            return false;
        }
    }
    public void deleteAccount() {
    }

    
    /**
     * 判断用户是否登陆
     *
     * @return
     */
    public boolean isLogin() {
        return AccountManager.isLogin();
    }

    /**
     * Reads the channel through the current activity, so it depends on init or setCallback having
     * stored one.
     */
    public String getChannel() {
        return ChannelUtil.getChannel(mCurrActivity);
    }

    
    //----------LinkingSDK----------
    public Application mApplication;
    /**
     * Written by both init and setCallback, whichever ran last. Most dialogs and helpers in this
     * class are built on it.
     */
    public Activity mCurrActivity;
    /**
     * Changed only by logEvent with the names "1" and "0".
     */
    public boolean payUser = false;
}
