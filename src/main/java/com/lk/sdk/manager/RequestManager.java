/*
 * Builds signed JSON request bodies for login authentication, third-party account linking and ad
 * or activation event logs, and sends each one as an asynchronous task. URLs come from the
 * LinkingPreferencesUtil singleton, either as a base URL plus an endpoint path or, for logs, as a
 * separate spot URL. Each parameter object is signed with JsonUtils.getSignJson and passed,
 * together with the URL, to an AsyncTask subclass started on a fresh cached thread pool. Device
 * fields come from AndroidHelper, ChannelUtil and Utils, and account data comes from
 * AccountManager. The methods return nothing: responses are handled inside the task classes, and
 * exceptions raised while building a request are printed and swallowed.
 */
package com.lk.sdk.manager;

import android.os.Build;
import android.os.LocaleList;

import com.lk.common.enumtype.SdkLogType;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.net.AsyncLogReport;
import com.lk.sdk.net.AsyncTaskAuthentication;
import com.lk.sdk.net.AsyncTaskLink;
import com.lk.sdk.ut.AndroidHelper;
import com.lk.sdk.ut.ChannelUtil;
import com.lk.sdk.ut.JsonUtils;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.PassportLog;
import com.lk.sdk.ut.Utils;

import java.util.Locale;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Holds only static methods and no state, so calls do not depend on each other.
 */
public class RequestManager {

    /**
     * Links a third-party identity to the stored account. The body carries only the provider type
     * and its access token, while the stored account's own token travels separately in the task's
     * head field. The remaining parameters are only written to the debug log.
     */
    public static void linkAccount(String loginType,String gameRoleId,String loginPassword,String thirdLoginType,String thirdUserId,
                                   String thirdAccessToken){
        // 密码与令牌不写入日志
        PassportLog.debug("RequestManager","doAuth(loginType:"+loginType+",gameRoleId:"+gameRoleId+",loginPassword:***,thirdLoginType:"+thirdLoginType+",thirdUserId:"+thirdUserId+",thirdAccessToken:***)");
        try {
            JSONObject callPara = new JSONObject();
            User user = AccountManager.loadAccount();
            String token = user.getToken();
            String urlstr;
            // The endpoint is the configured base URL followed by the auth_link path from the auth
            // config.
            urlstr = LinkingPreferencesUtil.single().getUrlStart() +LinkingPreferencesUtil.single().getAuth_config().getAuth_link();
            callPara.put("type", thirdLoginType);
            callPara.put("token", thirdAccessToken);
            // The parameters are signed before sending, so any key added to callPara after this
            // line would not be sent.
            String  params = JsonUtils.getSignJson(callPara).toString();
            AsyncTaskLink asyncTaskLink =new AsyncTaskLink(LinkingSDK.getInstance(),thirdLoginType);
            // head must be set before executeOnExecutor, because the background work starts as
            // soon as the task is executed.
            asyncTaskLink.head = token;
            // A new cached pool is created on every call, and urlstr and params become the task's
            // two varargs arguments.
            asyncTaskLink.executeOnExecutor(Executors.newCachedThreadPool(), urlstr, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 发起登录认证请求
     *
     * @param loginType 账号当前登陆方式
     * @param thirdLoginType 认证方
     */
    public static void doAuth(String loginType,String gameRoleId,String loginPassword,String thirdLoginType,String thirdUserId,
                              String thirdAccessToken) {
        // 密码与令牌不写入日志
        PassportLog.debug("RequestManager","doAuth(loginType:"+loginType+",gameRoleId:"+gameRoleId+",loginPassword:***,thirdLoginType:"+thirdLoginType+",thirdUserId:"+thirdUserId+",thirdAccessToken:***)");
        try {
            JSONObject callPara = new JSONObject();
            String urlstr;
            String deviceId = AndroidHelper.getDeviceId();
            // These device fields are sent on every auth request whatever the login type, and
            // version is always the fixed string "1.0.0".
            callPara.put("channel","android");
            callPara.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            callPara.put("device_id",deviceId);
            callPara.put("device_info",Utils.collectDeviceInfo());
            callPara.put("os","android");
            callPara.put("version","1.0.0");
            // The login type selects the endpoint and the token key. For example, "4" puts
            // thirdAccessToken under id_token and targets auth_gg_uri. A null or empty value, or
            // any unlisted value such as "1", goes to the guest endpoint, which receives only the
            // device fields.
            if (thirdLoginType != null && !thirdLoginType.isEmpty()) {
                switch (thirdLoginType){
                    case "3":
                        urlstr =LinkingPreferencesUtil.single().getUrlStart() +LinkingPreferencesUtil.single().getAuth_config().getAuth_fb_uri();
                        callPara.put("access_token", thirdAccessToken);
                        break;
                    case "4":
                        callPara.put("id_token", thirdAccessToken);
                        urlstr =LinkingPreferencesUtil.single().getUrlStart() +LinkingPreferencesUtil.single().getAuth_config().getAuth_gg_uri();
                        break;
                    case "5":
                        // Case "5" sends no token: type comes from the auth config, account is
                        // thirdUserId, and the path is fixed in code rather than read from config.
                        callPara.put("type", LinkingPreferencesUtil.single().getAuth_config().getAuth_third_type());
                        callPara.put("account",thirdUserId);
                        urlstr = LinkingPreferencesUtil.single().getUrlStart()+"/login/tp_login";
                        break;
                    default:
                        urlstr =LinkingPreferencesUtil.single().getUrlStart() +LinkingPreferencesUtil.single().getAuth_config().getAuth_guest_uri();
                        break;
                }
            } else {
                urlstr = LinkingPreferencesUtil.single().getUrlStart()+LinkingPreferencesUtil.single().getAuth_config().getAuth_guest_uri();
            }
            String params = JsonUtils.getSignJson(callPara).toString();
            LinkingSDK instance = LinkingSDK.getInstance();
            // AsyncTaskAuthentication receives the SDK instance so that it can handle the server
            // response.
            new AsyncTaskAuthentication(instance).executeOnExecutor(
                    Executors.newCachedThreadPool(), urlstr, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 24 and later this reads the first entry of the user's preferred LocaleList, and on
     * earlier versions it reads the default Locale. It returns the region code as
     * Locale.getCountry gives it.
     */
    public static String country(){
        Locale locale;
        if (android.os.Build.VERSION.SDK_INT >=  android.os.Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale.getCountry();
    }

    /**
     * Both branches send an envelope of ak, tp and param, where param is the nested event object;
     * ad_channel and ad_type are used only for ad events.
     */
    public static void repSdkLog(SdkLogType sdkLogType,String ad_channel,String ad_type){
        JSONObject callPara = new JSONObject();
            // Activation logs carry tp "Activation" and a smaller param with only device fields
            // and app_id: no ad, country, payment or user fields.
            if (sdkLogType == SdkLogType.gameActivation) {
                try {
                    JSONObject call = new JSONObject();
                    call.put("channel", "android");// sdk 标识
                    call.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
                    call.put("device_id", AndroidHelper.getDeviceId()); // 设备标示
                    call.put("device_info", Utils.collectDeviceInfo());
                    call.put("app_id", LinkingSDK.getInstance().getGameId()); // game id
                    callPara.put("ak",ConfigManager.getInstance().getAK());
                    callPara.put("tp","Activation");
                    callPara.put("param", call);
                    // Activation and ad logs both post to the spot URL rather than to the base URL
                    // used for auth.
                    String urlstr = LinkingPreferencesUtil.single().getUrlSpot();
                    String params = JsonUtils.getSignJson(callPara).toString();
                    new AsyncLogReport(LinkingSDK.getInstance()).executeOnExecutor(
                            Executors.newCachedThreadPool(), urlstr, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    JSONObject call = new JSONObject();
                    User user = AccountManager.loadAccount();
                    call.put("ad_channel", ad_channel); // ad_channel
                    call.put("channel", "android");   // sdk 标识
                    call.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
                    call.put("device_id", AndroidHelper.getDeviceId());
                    call.put("device_info",Utils.collectDeviceInfo());
                    call.put("country",country()); // 国家
                    // A paying user maps to 1 and a non-paying user to 2.
                    int payUser = LinkingSDK.getInstance().payUser ? 1:2;// 付费用户标识 1:付费用户 2:非付费用户
                    call.put("pay_user", payUser);
                    call.put("ad_type", ad_type);
                    call.put("app_id", LinkingSDK.getInstance().getGameId()); // game id

                    // The new-user flag and user id are added only when a stored account is
                    // loaded.
                    if (user != null) {
                        call.put("is_new", user.isIs_new_user());
                        call.put("user_id", user.getId()); // 用户 ID ( 如广告展示时已登录则传参。)
                    }
                    callPara.put("ak",ConfigManager.getInstance().getAK());
                    callPara.put("tp","Ad");
                    // callPara keeps a reference to call, so the event key added below still
                    // appears under param. For example, videoShow yields param.event "show", while
                    // a type not listed below leaves event absent.
                    callPara.put("param", call);
                    // 事件类型
                    if (sdkLogType == SdkLogType.videoClick) {
                        call.put("event", "click");
                    } else if (sdkLogType == SdkLogType.videoShow) {
                        call.put("event", "show");
                    } else if (sdkLogType == SdkLogType.videoFinish) {
                        call.put("event", "complete");
                    } else if (sdkLogType == SdkLogType.videoFail) {
                        call.put("event", "show_fail");
                    }  else if (sdkLogType == SdkLogType.videoCancel) {
                        call.put("event", "cancel");
                    } else if (sdkLogType == SdkLogType.videoLookFail) {
                        call.put("event", "look_fail");
                    } else if (sdkLogType == SdkLogType.videoPull) {
                        call.put("event", "pull_up");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The send runs after the try block, so it still happens when building threw;
                // callPara then holds only the keys put before the exception.
                String urlstr = LinkingPreferencesUtil.single().getUrlSpot();
                String params = JsonUtils.getSignJson(callPara).toString();
                new AsyncLogReport(LinkingSDK.getInstance()).executeOnExecutor(
                        Executors.newCachedThreadPool(), urlstr, params);
            }
    }
}
