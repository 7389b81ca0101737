/*
 * Holds the server endpoint paths, local storage key names, pay source codes and payment plugin
 * names used by the SDK, plus getURL, which turns an endpoint path into a full URL using the
 * configured base URL.
 */
package com.xxx.sdk.constants;

import com.xxx.sdk.service.SdkManager;

public class Constants {

    public static final String TAG = "XSDK";
    public static final String FUN_FORGET_PWD = "/user/forget"; //忘记密码
    public static final String FUN_UPGRADE = "/user/upgrade";//升级接口

    public static final String FUN_BINDPHONE = "/user/bind";//绑定手机号

    public static final String FUN_VERIFY = "/user/check";

    /**
     * FUN_ and FUC_ values are paths beginning with '/', and getURL puts the base URL in front of
     * them.
     */
    public static final String FUC_INIT = "/user/init";//init接口
    public static final String FUC_REGISTER = "/user/register";//注册接口
    public static final String FUC_REGISTERONEKEY = "/user/registeronekey";//一键快速注册
    public static final String FUC_SMS = "/user/sms";//发送短信验证码
    public static final String FUC_LOGIN = "/user/login";//用户登录
    public static final String FUC_LOGIN_TOKEN = "/user/tokenLogin";
    public static final String FUC_REFRESH_TOKEN = "/user/refreshToken"; //刷新token
    public static final String FUC_REALNAME_AUTH = "/user/real"; //实名认证
    public static final String FUC_GET_ORDER = "/order/create"; //支付下单
    public static final String FUC_SUBMIT = "/user/submit"; //角色信息提交
    public static final String FUC_ONLINE_START= "/user/onlineStart"; //游戏在线时长（启动）
    public static final String FUC_ONLINE_QUERY = "/user/onlineQuery"; //游戏在线时长（查询）
    public static final String FUC_ONLINE_STOP= "/user/onlineStop"; //游戏在线时长（停止）
    public static final String FUC_UPDATE_DEVICE = "/user/updateDevice"; //设备信息更新

    /**
     * Through getURL these page paths get the same base URL as the API paths.
     */
    public static final String FUC_USER_CENTER = "/m_usercenter.html"; //用户中心地址
    public static final String FUC_GIFT_CENTER = "/m_gift.html"; //礼包中心地址


    public static final String SKEY_FAST_USERNAME = "plocal_f_username";
    public static final String SKEY_FAST_PASSWORD = "plocal_f_password";
    public static final String SKEY_USER = "plocal_users";

    public static final int PAY_SOURCE_APP = 1; //APP支付（独立模式）
    public static final int PAY_SOURCE_WEB = 2; //WEB支付

    /**
     * Class names are kept as strings, so they are resolved at run time, not checked at compile
     * time.
     */
    public static final String PAY_PLUGIN_ACTIVITY = "com.xxx.sdk.plugin.activities.SimplePayActivity";
    public static final String PAY_PLUGIN_WEBACTIVITY = "com.xxx.sdk.plugin.activities.PayForWebActivity";
    public static final String PAY_PLUGIN_PNAME = "com.xxx.sdk";
    public static final String PAY_PLUGIN_APKNAME = "XSDKPayPlugin.apk";
    public static final String PAY_PLUGIN_INSTALL_PATH = "/paytend_wx/pay_apk";


    /**
     * Plain concatenation with the base URL read from SdkManager's config at each call, so a
     * changed config affects later calls; a base "B" with FUC_LOGIN gives "B/user/login", and a
     * base ending in '/' would give a double slash.
     */
    public static String getURL(String fuc){
        return SdkManager.getInstance().getSdkConfig().getBaseUrl() + fuc;
    }
}
