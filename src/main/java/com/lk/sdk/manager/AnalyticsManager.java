/*
 * Sends analytics events down one or both reporting paths, chosen by the stored spot type. init
 * stores the activity, handler and SDK object, and sets up the shared AppsFlyerHelper with the key
 * from the point config. logEvent then passes the raw map to that helper, or adds app, channel,
 * device and user fields to it before customLog signs and posts it asynchronously. init should run
 * before logEvent, because the helper reference and the SDK object given to the report task stay
 * null until then.
 */
package com.lk.sdk.manager;

import android.app.Activity;
import android.os.Handler;

import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.net.AsyncLogReport;
import com.lk.sdk.ut.AndroidHelper;
import com.lk.sdk.ut.ChannelUtil;
import com.lk.sdk.ut.JsonUtils;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class AnalyticsManager {

    private final static String TAG = "AnalyticsManager";
    Activity mActivity = null;
    Handler mHander = null;
    LinkingSDK mServer = null;

    static AnalyticsManager mAnalyticsManager = null;

    AnalyticsManager() {}

    /**
     * Creates the shared instance lazily on the first call and returns that same object
     * afterwards.
     */
    public static AnalyticsManager getInstance() {
        if (mAnalyticsManager != null)
            return mAnalyticsManager;
        mAnalyticsManager = new AnalyticsManager();
        return mAnalyticsManager;
    }
    AppsFlyerHelper mAppsFlyerHelper = null;
    public void init(final Activity activity, LinkingSDK server, Handler handler) {
        mActivity = activity;
        mHander = handler;
        mServer = server;
        mAppsFlyerHelper = AppsFlyerHelper.getInstance();
        mAppsFlyerHelper.init(activity, LinkingPreferencesUtil.single().getPoint_config().getAf().getAppsflyer_key_android());
    }
    /**
     * The two spot-type checks are independent: a type matching both "AF" and "LK" sends the event
     * twice, and a type matching neither drops it. The helper gets the caller's map before any
     * fields are added.
     */
    public void logEvent(String name, Map<String, Object> valueMap){
    	String type = LinkingPreferencesUtil.single().spotType();
        if(StringUtils.isContains(type,"AF")&& mAppsFlyerHelper != null) {
            mAppsFlyerHelper.logEvent(name, valueMap);
        }
        if(StringUtils.isContains(type,"LK")) {
            // The caller's map is changed in place, so after the call it also holds these keys,
            // and any caller value already stored under "event", "app_id" or the other keys here
            // is overwritten.
            if (valueMap == null) {
                valueMap = new HashMap<>();
            }
            valueMap.put("event",name);
            valueMap.put("app_id", LinkingPreferencesUtil.single().getSdk_config().getApp_id_android());
            valueMap.put("channel", "android");
            valueMap.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
            valueMap.put("device_id", AndroidHelper.getDeviceId());
            valueMap.put("device_info", Utils.collectDeviceInfo());
            // user_id is added only when a stored account exists, so events logged before an
            // account is saved go without it.
            User user = AccountManager.loadAccount();
            if(user != null){
                valueMap.put("user_id", user.getId());
            }
            customLog(new JSONObject(valueMap));
        }
    }

    /**
     * Puts the event fields under "param", next to the access key and type "Event", signs the
     * whole object and posts it to the log URI. Any exception is printed and swallowed, so the
     * event is simply not sent.
     */
    private void customLog(JSONObject param) {
        try {
            JSONObject callPara = new JSONObject();
            callPara.put("ak", ConfigManager.getInstance().getAK());
            callPara.put("tp", "Event");
            callPara.put("param", param);
            String urlstr = LinkingPreferencesUtil.single().getPoint_config().getLk().getLog_base_uri();
            String params = JsonUtils.getSignJson(callPara).toString();
            AsyncLogReport asyncHttpRequest = new AsyncLogReport(mServer);
            // Each call builds a new cached thread pool for its single task.
            asyncHttpRequest.executeOnExecutor(Executors.newCachedThreadPool(), urlstr, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void onStart(Activity activity) {

    }

    public void onStop(Activity activity) {

    }
    public void onBackPressed (Activity activity) {

    }

    public void onDestroy(Activity activity) {

    }
}
