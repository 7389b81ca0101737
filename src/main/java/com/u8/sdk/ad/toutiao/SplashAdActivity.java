package com.u8.sdk.ad.toutiao;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.u8.sdk.ad.IAdListener;
import com.u8.sdk.ad.toutiao.api.WeakHandler;
import com.u8.sdk.log.Log;
import com.u8.sdk.permission.IPermissionResultListener;
import com.u8.sdk.permission.U8Permission;
import com.u8.sdk.utils.ResourceHelper;

/**
 * Shows one splash ad and then finishes itself; every outcome is reported to the listener taken
 * from ToutiaoAdSDK.
 */
public class SplashAdActivity extends Activity implements WeakHandler.IHandler {

    //开屏广告加载超时时间(毫秒)
    private static final int AD_TIME_OUT = 2000;
    /**
     * Posted when loading starts so the activity finishes even if no load callback ever arrives.
     */
    private static final int MSG_GO_MAIN = 1;
    /**
     * Must match the code U8Permission sees in onRequestPermissionsResult, or the result listener
     * is never called.
     */
    private static final int CODE_SPLASH_PERMISSION = 1000024;
    //onStop后置为true,onResume时直接跳转到主页面
    private boolean mForceGoMain;

    private FrameLayout mSplashContainer;

    private final WeakHandler mHandler = new WeakHandler(this);
    private TTAdNative mTTAdNative;
    private String codeID;
    /**
     * Set by every load callback; a later MSG_GO_MAIN is then ignored by handleMsg.
     */
    private boolean mHasLoaded;

    private ImageView splashHolder;
    private IAdListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(SplashAdActivity.this, "R.layout.u8_toutiao_splash_ad_layout"));
        mSplashContainer = (FrameLayout) ResourceHelper.getView(this, "R.id.u8_toutiao_splash_container");
        splashHolder = (ImageView) ResourceHelper.getView(this, "R.id.tt_splash_holder");
        codeID = getIntent().getStringExtra("codeID");

        listener = ToutiaoAdSDK.getInstance().getSplashAdListener();

        // 创建TTAdNative对象
        mTTAdNative = ToutiaoAdSDK.getAdApi().createAdNative(SplashAdActivity.this);
        // Runtime permissions exist only from API 23, so older devices load the ad directly.
        if (Build.VERSION.SDK_INT >= 23) {
            checkAndRequestPermission();
        }else{
            //加载开屏广告
            loadSplashAd();
        }
    }

    private void checkAndRequestPermission() {
        U8Permission.getInstance().requestPermissions(this,
                CODE_SPLASH_PERMISSION,
                new String[] {
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION
                },
                new IPermissionResultListener() {

                    @Override
                    public void onPermissionSuccess() {

                        //加载开屏广告
                        loadSplashAd();
                    }

                    // The ad is never requested on this path: failure code 57 is reported, the app
                    // settings screen is opened and the activity finishes.
                    @Override
                    public void onPermissionFailed(String[] permissions, String[] never) {
                        Log.d("U8SDK", "splash ad permission request failed");
                        listener.onFailed(57, "permission request failed.");
                        Toast.makeText(SplashAdActivity.this, ResourceHelper.getString(SplashAdActivity.this, "R.string.u8_tt_permission_tip"), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);

                        finish();
                    }

                    @Override
                    public void onPermissionCanceled() {

                    }
                });
    }

    /**
     * Forwards the system result so U8Permission can call the listener registered for
     * CODE_SPLASH_PERMISSION.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        U8Permission.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        //判断是否该跳转到主页面
        if (mForceGoMain) {
            // Drops any pending MSG_GO_MAIN so the fallback does not call finish again.
            mHandler.removeCallbacksAndMessages(null);
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once stopped, returning to this screen ends the splash at once instead of resuming the
        // ad.
        mForceGoMain = true;
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        //step3:创建开屏广告请求参数AdSlot
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
        // The delayed MSG_GO_MAIN posted just above and the SDK request both use AD_TIME_OUT (2000
        // ms), so the fallback fires at about the same time as the SDK timeout.
        Log.d("U8SDK", "splash code id:" + codeID);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //step4:请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onFailed(56, message);
                Log.e("U8SDK", "toutiao splash ad load failed." + message);

                // onError and onTimeout leave MSG_GO_MAIN queued; this flag is what makes
                // handleMsg skip it.
                mHasLoaded = true;
                goToMainActivity();
            }

            @Override
            public void onTimeout() {
                listener.onFailed(56, "ad load timeout");
                mHasLoaded = true;
                Log.d("U8SDK", "toutiao splash ad load timeout.");
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                try {
                    Log.d("U8SDK", "toutiao splash ad load");
                    mHasLoaded = true;
                    // An ad arrived, so the timeout fallback is removed; closing now depends on
                    // skip, time-over or the exception path below.
                    mHandler.removeCallbacksAndMessages(null);
                    // A null ad is reported with the same code 56 as load errors and timeouts.
                    if (ad == null) {
                        listener.onFailed(56, "no ad loaded");
                        goToMainActivity();
                        return;
                    }else{
                        listener.onLoaded();
                    }
                    Log.d("U8SDK", "toutiao splash ad load 2");
                    //获取SplashView
                    View view = ad.getSplashView();
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);

                    getContentResolver();
                    Log.d("U8SDK", "toutiao splash ad load 3");

                    //设置SplashView的交互监听器
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            listener.onClicked();
                            Log.d("U8SDK", "toutiao splash ad onAdClicked");

                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            listener.onShow();
                            Log.d("U8SDK", "toutiao splash ad onAdShow");
                            // The placeholder image stays visible until the ad is actually shown.
                            splashHolder.setVisibility(View.INVISIBLE);

                        }

                        @Override
                        public void onAdSkip() {
                            listener.onSkip();
                            Log.d("U8SDK", "toutiao splash ad onAdSkip");
                            // Both skip and time-over end the splash; the listener receives onSkip
                            // or onClosed first.
                            goToMainActivity();
                        }

                        @Override
                        public void onAdTimeOver() {
                            listener.onClosed();
                            Log.d("U8SDK", "toutiao splash ad onAdTimeOver");
                            goToMainActivity();
                        }
                    });
                }catch (Exception e) {
                    Log.e("U8SDK", "splash ad failed with exception:" + e.getMessage());
                    e.printStackTrace();
                    listener.onFailed(56, "splash ad failed with exception:" + e.getMessage());
                    goToMainActivity();
                }
            }
        }, AD_TIME_OUT);
    }


    @Override
    public void handleMsg(Message msg) {
        // Acts only when no load callback has arrived yet.
        if (msg.what == MSG_GO_MAIN && !mHasLoaded) {
            Log.d("U8SDK", "toutiao splash ad had timeout. go to main activity");

            goToMainActivity();
        }
    }

    /**
     * 跳转到主页面
     */
    private void goToMainActivity() {
        // Posted to the UI thread, so the views can be cleared and finish called whichever thread
        // invokes this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mSplashContainer.removeAllViews();
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed while the splash is up, so the user cannot leave before it
        // closes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            //不响应返回键，开屏广告
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
