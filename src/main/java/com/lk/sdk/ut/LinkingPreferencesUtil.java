/*
 * Keeps the SDK's server-delivered SettingInfo in one lazily created shared instance and answers
 * configuration queries from it. Most getters read through the stored SettingInfo when one is set.
 * Otherwise they fall back to a local default field, or to a freshly built empty bean for the
 * config-bean getters. getUrlStart and getUrlSpot build base addresses from those beans, so they
 * give meaningful values only after setSettingInfo. setFloatAdSettingInfo warms Glide's cache with
 * GIF images before storing the float-ad data.
 */
package com.lk.sdk.ut;

import com.bumptech.glide.Glide;
import com.lk.common.model.FloatAdSettingInfo;
import com.lk.common.model.SettingInfo;
import com.lk.sdk.LinkingSDK;

import java.util.List;

import org.json.JSONObject;

public class LinkingPreferencesUtil {
    public JSONObject config = new JSONObject();
    private static LinkingPreferencesUtil instance = null;
    private boolean mode_debug = true;
    private boolean real_name_switch = true;
    private SettingInfo settingInfo;
    private SettingInfo.SdkConfigBean sdk_config;
    private SettingInfo.AuthConfigBean auth_config;
    private SettingInfo.PointConfigBean point_config;
    private SettingInfo.AdConfigAndroidBean ad_config_android;
    private SettingInfo.ShareInfoBean share_info;
    private String ready_type = "";
    private String pay_type = "";
    private SettingInfo.WxConfigBean wxConfigBean;
    private SettingInfo.UpdateGame updateGame;
    private FloatAdSettingInfo floatAdSettingInfo;

    /**
     * Creates the instance on first call and returns that same object on every later call.
     */
    public static LinkingPreferencesUtil single() {
        if (instance == null) {
            instance = new LinkingPreferencesUtil();
        }
        return instance;
    }

    public FloatAdSettingInfo getFloatAdSettingInfo() {
        return floatAdSettingInfo;
    }

    public void setFloatAdSettingInfo(FloatAdSettingInfo floatAdSettingInfo) {
        // Only index entries whose gif string is non-empty and ends with "gif" are preloaded. The
        // preload uses LinkingSDK's current activity as the Glide context, so later display of
        // those images can come from cache.
        if (floatAdSettingInfo!=null&&floatAdSettingInfo.getIndex()!=null){
            List<FloatAdSettingInfo.IndexBean> indexList = floatAdSettingInfo.getIndex();
            if (indexList!=null&&indexList.size()>0){
                for (FloatAdSettingInfo.IndexBean mIndexBean:indexList){
                    if (StringUtils.isNoEmpty(mIndexBean.getGif())){
                        if (mIndexBean.getGif().endsWith("gif")){
                            LogUtil.i("git图片 预加载 "+mIndexBean.getGif());
                            Glide.with(LinkingSDK.getInstance().mCurrActivity).asGif().load(mIndexBean.getGif()).preload();
                        }
                    }

                }
            }
        }
        // Stored whether or not anything was preloaded, including null or an empty index list.
        this.floatAdSettingInfo = floatAdSettingInfo;
    }

    public boolean isTest = false;

    public String getUrlStart() {
        // Recomputed on every call as auth base_ser_url followed by sdk app_id_android; for
        // example "srv/" and "123" give "srv/123". When isTest is set, the fixed test address is
        // returned instead.
        urlStart = getAuth_config().getBase_ser_url() + getSdk_config().getApp_id_android();
        if (isTest) return "http://203.0.113.10:18095/server/s/test";
        return urlStart;
    }

    private String urlStart;

    public String getUrlSpot() {
        // Read from the point config's lk bean on each call, so it follows the current settings.
        urlSpot = getPoint_config().getLk().getLog_base_uri();
        return urlSpot;
    }

    private String urlSpot;

    public void setSettingInfo(SettingInfo settingInfo) {
        this.settingInfo = settingInfo;
    }

    public SettingInfo getSettingInfo() {
        return settingInfo;
    }

    public boolean isMode_debug() {
        // A loaded SettingInfo wins over the flag set through setMode_debug, which applies only
        // before settings arrive and defaults to true.
        if (settingInfo != null) return settingInfo.isMode_debug();
        return mode_debug;
    }

    public boolean isWsy() {
        // Like isReal_name_switch below, this reports true until settings are loaded.
        if (settingInfo != null) return settingInfo.isWsy();
       return true;
    }

    public boolean isReal_name_switch() {
        if (settingInfo != null) return settingInfo.isReal_name_switch();
        return true;
    }

    public String spotType() {
        if (settingInfo != null) return settingInfo.getReady_type();
        return ready_type;
    }

    public String getWxNum() {
        if (settingInfo != null)
            return settingInfo.getWx_service_num();
        return "";
    }

    public String payType() {
        if (settingInfo != null)
            pay_type = settingInfo.getPay_type();
        return pay_type;
    }

    public SettingInfo.SdkConfigBean getSdk_config() {
        // Each bean getter overwrites its cached field on every call. A value passed to the
        // matching setter (setSdk_config, setAuth_config and so on) is replaced by the settings
        // bean, or by an empty bean, on the next get.
        if (settingInfo != null) sdk_config = settingInfo.getSdk_config();
        else sdk_config = new SettingInfo.SdkConfigBean();
        return sdk_config;
    }

    public SettingInfo.AuthConfigBean getAuth_config() {
        if (settingInfo != null) auth_config = settingInfo.getAuth_config();
        else {
            auth_config = new SettingInfo.AuthConfigBean();
        }
        return auth_config;
    }

    public SettingInfo.WxConfigBean getWxConfigBean() {
        if (settingInfo != null) wxConfigBean = settingInfo.getWx_config();
        else {
            wxConfigBean = new SettingInfo.WxConfigBean();
        }
        return wxConfigBean;
    }

    public SettingInfo.UpdateGame getUpdateGame() {
        // Unlike the other bean getters, this one builds no default bean. Without settings it
        // returns whatever setUpdateGame stored, which may be null.
        if (settingInfo != null) updateGame = settingInfo.getUpdateGame();
        return updateGame;
    }

    public void setUpdateGame(SettingInfo.UpdateGame updateGame) {
        this.updateGame = updateGame;
    }

    public void setWxConfigBean(SettingInfo.WxConfigBean wxConfigBean) {
        this.wxConfigBean = wxConfigBean;
    }

    public SettingInfo.PointConfigBean getPoint_config() {
        if (settingInfo != null) point_config = settingInfo.getPoint_config();
        else {
            point_config = new SettingInfo.PointConfigBean();
        }
        return point_config;
    }

    public SettingInfo.AdConfigAndroidBean getAd_config_android() {
        if (settingInfo != null) ad_config_android = settingInfo.getAd_config_android();
        else {
            ad_config_android = new SettingInfo.AdConfigAndroidBean();
        }
        return ad_config_android;
    }

    public SettingInfo.ShareInfoBean getShare_info() {
        if (settingInfo != null) share_info = settingInfo.getShare_info();
        else {
            share_info = new SettingInfo.ShareInfoBean();
        }
        return share_info;
    }

    /**
     * 是否初始化SDK
     */
    private boolean hasInfo = false;

    public boolean isHasInfo() {
        return hasInfo;
    }

    public void setHasInfo(boolean hasInfo) {
        this.hasInfo = hasInfo;
    }

    public void setMode_debug(boolean mode_debug) {
        this.mode_debug = mode_debug;
    }

    public void setSdk_config(SettingInfo.SdkConfigBean sdk_config) {
        this.sdk_config = sdk_config;
    }

    public void setAuth_config(SettingInfo.AuthConfigBean auth_config) {
        this.auth_config = auth_config;
    }

    public void setPoint_config(SettingInfo.PointConfigBean point_config) {
        this.point_config = point_config;
    }

    public void setAd_config_android(SettingInfo.AdConfigAndroidBean ad_config_android) {
        this.ad_config_android = ad_config_android;
    }

    public void setShare_info(SettingInfo.ShareInfoBean share_info) {
        this.share_info = share_info;
    }

    public boolean isDebug() {
        return isMode_debug();
    }


}
