/*
 * Bridges U8SDK and LinkingSDK through a singleton that is created on first use. initSDK must run
 * first: it registers one LinkingCallback that turns LinkingSDK outcomes into U8SDK result codes,
 * login JSON, logout notices and reward-ad callbacks, then starts LinkingSDK and forwards activity
 * lifecycle events to it. Login, logout, pay, share and real-name calls go straight to LinkingSDK,
 * and most of their outcomes come back through that callback. LJAd sets the reward item, count and
 * listeners before each ad request, the ad callbacks read them, and shareTitle carries the latest
 * shared title to the share callback.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.game.x6.sdk.bx.IRewardVideoAdListener;
import com.game.x6.sdk.bx.IRewardedAdListener;
import com.game.x6.sdk.bx.RewardedVideoAd;
import com.lk.common.callback.LinkingCallback;
import com.lk.common.model.Billing;
import com.lk.common.model.LKResult;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AppsFlyerHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LJSDK {
    private static LJSDK instance = null;

    /**
     * Reward state written by LJAd before each show or load and read by the ad callbacks in
     * initSDK; each new request overwrites it, so only one pending reward is tracked at a time.
     */
    private IRewardVideoAdListener rewardVideoAdListener;
    private IRewardedAdListener rewardedAdListener;
    private String rewardItemName;
    private int rewardItemNum;

    /**
     * Title from the latest share call, kept so that onShareFinished can pass it to
     * AppsFlyerHelper.
     */
    private String shareTitle;

    public static LJSDK getInstance(){
        if(instance == null){
            instance = new LJSDK();
        }
        return instance;
    }

    /**
     * Item and count are set together with the play-style listener, and LJAd passes null for that
     * listener on the load path.
     */
    public void setRewardAdInfo(String itemName, int itemNum, IRewardVideoAdListener listener){
        this.rewardItemName = itemName;
        this.rewardItemNum = itemNum;
        rewardVideoAdListener = listener;
    }

    public void setRewardedAdListener(IRewardedAdListener listener){
        this.rewardedAdListener = listener;
    }

    public void initSDK(SDKParams data) {
        try {
            // The callback is registered before init is called, so it is already in place when
            // LinkingSDK reports the init result.
            LinkingSDK.getInstance().setCallback(U8SDK.getInstance().getContext(), new LinkingCallback(){
                @Override
                public void onInitFinished(LKResult result) {
                    Log.d("U8SDK", "sdk init result." + result.getResponse() +"; msg:" + result.getMessage());
                    // Success reports code 1 and anything else reports code 2.
                    if(result.isSuccess()){
                        U8SDK.getInstance().onResult(1, "sdk init success");
                    }else {
                        U8SDK.getInstance().onResult(2, "sdk init failed");
                    }
                }

                @Override
                public void onAuthFinished(LKResult result, User user) {
                    Log.d("U8SDK", "sdk login result." + result.getResponse() +";msg:" + result.getMessage());
                    // Cancel and failure both report code 5 with the same message, so the game
                    // cannot tell them apart.
                    if(result.isCancel()){
                        U8SDK.getInstance().onResult(5, "sdk login failed");
                    }else if(result.isFailure()){
                        U8SDK.getInstance().onResult(5, "sdk login failed");
                    }else{
                        try {
                            // On success the game receives a JSON string such as
                            // {"uid":"u1","token":"t1"}; if building it throws, the error is only
                            // printed and no login result is sent.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("uid", user.getId());
                            jsonObject.put("token", user.getToken());
                            U8SDK.getInstance().onLoginResult(jsonObject.toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void subscribeQueryFinished(LKResult result, String productId) {
                    Log.d("U8SDK", "subscribeQueryFinished called. productId:" + productId);
                }

                @Override
                public void onDeauthFinished(LKResult result, Object extras) {
                    // Only a successful deauth tells U8SDK about the logout, and a failed one
                    // sends nothing.
                    if (result.isSuccess()) {
                        U8SDK.getInstance().onLogout();
                    }
                }

                @Override
                public void onBillingFinished(LKResult result, Billing billing){
                    Log.d("U8SDK", "sdk pay finished. " + result.getResponse() + "; msg:" + result.getMessage());
                    // Cancel is checked first, then failure, and anything else counts as success,
                    // giving codes 33, 11 and 10.
                    if(result.isCancel()){
                        U8SDK.getInstance().onResult(33, "sdk pay canceled");
                    }else if(result.isFailure()){
                        U8SDK.getInstance().onResult(11, "sdk pay failed");
                    }else {
                        U8SDK.getInstance().onResult(10, "sdk pay success");
                    }
                }

                @Override
                public void onShareFinished(LKResult result) {
                    if(result.isCancel()){
                        U8SDK.getInstance().onResult(24, "sdk share canceled");
                    }else if(result.isFailure()){
                        U8SDK.getInstance().onResult(24, "sdk share failed");
                    }else {
                        U8SDK.getInstance().onResult(23, "sdk share success");
                        // Only a successful share sends the title saved by the latest share() call
                        // to AppsFlyerHelper.
                        AppsFlyerHelper.getInstance().share(shareTitle);
                    }
                }

                @Override
                public void onRewardedVideoAdLoad(LKResult lkResult) {
                    // A successful load gives the load-style listener a RewardedVideoAd, and
                    // nothing plays until the game calls its show method; with no listener set,
                    // the load result is dropped.
                    if(lkResult.isSuccess()){
                        if(rewardedAdListener!=null){
                            rewardedAdListener.onLoaded(new RewardedVideoAd() {
                                @Override
                                public void show(Activity activity) {
                                    // show posts adShow(0) to the main thread, so the game may
                                    // call it from any thread, and the Activity argument is not
                                    // used.
                                    U8SDK.getInstance().runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LinkingSDK.getInstance().adShow(0);
                                        }
                                    });
                                }
                            });
                        }
                    }else {
                        Log.d("U8SDK", "sdk reward video play. " + lkResult.getResponse() + "; msg:" + lkResult.getMessage());
                        if(rewardedAdListener!=null){
                            rewardedAdListener.onFailed(57, "ad failed");
                        }
                    }
                }

                @Override
                public void rewardVideoPlay(LKResult result) {
                    Log.d("U8SDK","sdk reward video play. " + result.getResponse() + "; msg:" + result.getMessage());
                    // Outcomes are checked as success, failure, then cancel, and each notifies
                    // whichever of the two listeners is non-null; the payout uses the item name
                    // and count stored before the ad, and only success also records an ad view.
                    if(result.isSuccess()){
                        if(rewardVideoAdListener!=null) {
                            rewardVideoAdListener.onReward(rewardItemName, rewardItemNum);
                        }
                        if(rewardedAdListener!=null){
                            rewardedAdListener.onReward(rewardItemName, rewardItemNum);
                        }
                        AppsFlyerHelper.getInstance().adView();
                    }else if(result.isFailure()){
                        if(rewardVideoAdListener!=null){
                            rewardVideoAdListener.onFailed(57, "ad failed");
                        }
                        if(rewardedAdListener!=null){
                            rewardedAdListener.onFailed(57, "ad failed");
                        }
                    }else if(result.isCancel()){
                        if(rewardVideoAdListener!=null){
                            rewardVideoAdListener.onClosed();
                        }
                        if(rewardedAdListener!=null){
                            rewardedAdListener.onClosed();
                        }
                    }
                }

                @Override
                public void fullScreenVideo(LKResult result) {
                    Log.d("U8SDK", "sdk full screen video play. " + result.getResponse() + "; msg:" + result.getMessage());
                    // Only a successful full-screen video records an ad view, and failure and
                    // cancel do nothing.
                    if(result.isSuccess()){
                        AppsFlyerHelper.getInstance().adView();
                    }else if(result.isFailure()){

                    }else if(result.isCancel()){

                    }
                }

                public void interstitialPlaySuccess(){
                    // Records an ad view for a played interstitial, as the success branches above
                    // do.
                    Log.d("U8SDK", "sdk interstitial success play.");
                    AppsFlyerHelper.getInstance().adView();
                }
            });
            // The outcome of init comes back through onInitFinished above.
            LinkingSDK.getInstance().init(U8SDK.getInstance().getContext());
            // Most handlers call the adapter's own method first and then forward the same event to
            // LinkingSDK.
            U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(requestCode, resultCode, data);
                    LinkingSDK.getInstance().onActivityResult(U8SDK.getInstance().getContext(), requestCode, resultCode, data);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    LinkingSDK.getInstance().onStart();
                }

                @Override
                public void onResume() {
                    super.onResume();
                    LinkingSDK.getInstance().onResume();
                }

                @Override
                public void onPause() {
                    super.onPause();
                    LinkingSDK.getInstance().onPause();
                }

                @Override
                public void onStop() {
                    super.onStop();
                    LinkingSDK.getInstance().onStop();
                }

                @Override
                public void onDestroy() {
                    super.onDestroy();
                    LinkingSDK.getInstance().onDestroy();
                    super.onDestroy();
                }

                @Override
                public void onNewIntent(Intent newIntent) {
                    super.onNewIntent(newIntent);
                    LinkingSDK.getInstance().onNewIntent(newIntent);
                }

                @Override
                public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    // Unlike the other handlers, this one does not call super before forwarding.
                    LinkingSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
                }

                // Back presses stop here: neither super nor LinkingSDK is called.
                @Override
                public void onBackPressed() {
                }

                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    super.onConfigurationChanged(newConfig);
                    LinkingSDK.getInstance().onConfigurationChanged(newConfig);
                }
            });
        }catch(Exception e){
            // An exception during setup is only printed, and no failure code is sent from here.
            e.printStackTrace();
        }
    }

    public void login() {
        try {
            // Only exceptions thrown synchronously by login are reported here, as code 5 with the
            // exception message; normal outcomes arrive through onAuthFinished.
            LinkingSDK.getInstance().login();
        } catch (Exception e) {
            U8SDK.getInstance().onResult(5, "sdk login failed with exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void logout() {
        LinkingSDK.getInstance().logout();
    }

    public void switchAccount() {
        // Switching accounts is a logout followed at once by a login, and both outcomes arrive
        // through the callback, including onLogout if the logout succeeds.
        LinkingSDK.getInstance().logout();
        LinkingSDK.getInstance().login();
    }

    public void share(ShareParams params) {
        // The title is saved before sharing starts so that onShareFinished can read it.
        shareTitle = params.getTitle();
        LinkingSDK.getInstance().share(params.getTitle(), params.getContent(), params.getUrl(), params.getNotifyIcon());
    }

    public void queryRealName() {
        // Reports code 29 with "18" when LinkingSDK returns true and "0" otherwise.
        boolean isRealNameAuth = LinkingSDK.getInstance().isRealName();
        if(isRealNameAuth) {
            U8SDK.getInstance().onResult(29, "18");
        }else{
            U8SDK.getInstance().onResult(29, "0");
        }
    }

    public void callRealName() {
        // Nothing is reported to U8SDK from here.
        LinkingSDK.getInstance().toRealName();
    }

    public void pay(PayParams data) {
        try {
            // Builds the flat string map that LinkingSDK.pay takes; the order ID goes in under
            // both "extra" and "orderId", and the extension is sent as "notifyUrl".
            Map<String, String> params = new HashMap<String, String>();
            params.put("productId", data.getProductId());
            params.put("productName", data.getProductName());
            // The price becomes text through string concatenation, whatever its numeric type.
            params.put("productPrice", data.getPrice() + "");
            params.put("extra", data.getOrderID());
            params.put("roleId", data.getRoleId());
            params.put("roleName", data.getRoleName());
            params.put("serverId", data.getServerId());
            params.put("serverName", data.getServerName());
            params.put("orderId", data.getOrderID());
            params.put("notifyUrl", data.getExtension());
            Log.d("U8SDK","the pay notify url:" + data.getExtension());
            LinkingSDK.getInstance().pay(params);

        } catch (Exception e) {
            // An exception while building or sending the request reports code 11, the same code
            // onBillingFinished sends for a failed payment.
            U8SDK.getInstance().onResult(11, "sdk pay failed");
            e.printStackTrace();
        }
    }
}
