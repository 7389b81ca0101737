package com.xxx.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.xxx.sdk.activities.LoginActivity;
import com.xxx.sdk.activities.VisitorActivity;
import com.xxx.sdk.data.GameUserData;
import com.xxx.sdk.data.PayOrder;
import com.xxx.sdk.listener.ILogoutListener;
import com.xxx.sdk.listener.ISDKExitListener;
import com.xxx.sdk.listener.ISDKListener;
import com.xxx.sdk.listener.ISDKLoginListener;
import com.xxx.sdk.listener.ISDKPayListener;
import com.xxx.sdk.listener.ISDKRealNameListener;
import com.xxx.sdk.listener.ISDKUpgradeListener;
import com.xxx.sdk.service.SdkManager;
import com.xxx.sdk.utils.GlobalRequestFactory;

/**
 * Public facade: each call is handed to the SdkManager singleton, except permission results, which
 * go to GlobalRequestFactory.
 */
public class XPlatform {
    private static XPlatform instance;
    /**
     * 获取 XPlatform 的单例
     */
    public static XPlatform getInstance() {
        // Created on first call; later calls return the same instance.
        if(null == instance)
            instance = new XPlatform();
        return instance;
    }

    /**
     * 显示悬浮窗口
     */
    public void showFloatWindow() {
        SdkManager.getInstance().showFloatView();
    }

    /**
     * 隐藏悬浮窗口
     */
    public void hideFloatWindow() {

        SdkManager.getInstance().hideFloatView();
    }

    /**
     * 初始化
     * @param context               Activity 实例
     * @param cfg                   平台配置信息
     * @param initListener          应用初始化回调
     * @param logoutListener        登出回调
     * @param upgradeListener       升级回调
     */
    public void init(Activity context, XConfig cfg, ISDKListener initListener, ILogoutListener logoutListener, ISDKUpgradeListener upgradeListener) {
        SdkManager.getInstance().init(context, cfg, initListener, logoutListener, upgradeListener);
    }

    /**
     * 登录
     * @param loginListener         登录回调
     */
    public void login(ISDKLoginListener loginListener) {
        SdkManager.getInstance().login(loginListener);
    }

    /**
     * 退出登录
     */
    public void logout() {
        SdkManager.getInstance().logout();
    }


    /**
     * 游客升级
     */
    public void vistorUpgrade(Activity context) {
        SdkManager.getInstance().visitorUpgrade(context, VisitorActivity.SOURCE_TYPE_DEFAULT);
    }

    /**
     * 提交数据
     */
    public void submitGameData(Activity context, GameUserData gameUserData, ISDKListener submitDataListener) {
        SdkManager.getInstance().submitGameData(context, gameUserData, submitDataListener);
    }

    /**
     * 支付
     */
    public void pay(Activity context, PayOrder order, ISDKPayListener payListener) {
        SdkManager.getInstance().pay(context, order, payListener);
    }


    /**
     * 走退出流程
     */
    public void exit(Activity context, ISDKExitListener exitListener) {
        SdkManager.getInstance().exit(context, exitListener);
    }


    /**
     * 查询实名认证信息
     */
    public void queryRealNameState(Activity context, final ISDKRealNameListener callback) {
        // Answers immediately from SdkManager's stored state and always through onSuccess; with a
        // null callback nothing happens.
        if(null != callback) {
            callback.onSuccess(SdkManager.getInstance().isRealnameAuth(), SdkManager.getInstance().getRealnameAge());
        }
    }

    /**
     * 拉起实名认证界面
     */
    public void startRealName(Activity context, boolean isForce, final ISDKRealNameListener callback) {
        // The listener is stored before LoginActivity starts so that screen can report the result;
        // fromUser marks a real-name request, and fromUserForce carries isForce.
        SdkManager.getInstance().setRealNameListener(callback);
        Intent it = new Intent(context, LoginActivity.class);
        it.putExtra("fromUser", true);
        it.putExtra("fromUserForce", isForce);
        context.startActivity(it);
    }

    public void onApplicationCreate(Application application) {
        SdkManager.getInstance().onApplicationCreate(application);
    }

    public void onApplicationTerminate() {
        SdkManager.getInstance().onApplicationTerminate();
    }

    public void destroy() {
        SdkManager.getInstance().destroy();
    }


    /**
     * Routed to GlobalRequestFactory rather than SdkManager, so the host must forward these
     * results for SDK permission requests to complete.
     */
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        GlobalRequestFactory.getInstance().onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        SdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onResume() {
        SdkManager.getInstance().onResume();
    }

    public void onPause() {
        SdkManager.getInstance().onPause();
    }

}
