/*
 * Gathers the SDK's start-up settings in stages. The constructor reads the base URL and the pay
 * plugin version from properties, then fromServerJson and parseVersionInfo fill in server values.
 * toPayJSON packs the game keys, pay switches and coin settings into one JSON object, and initFail
 * tells whether the settings are usable. Server-fed fields keep Java defaults (null, false, 0)
 * until fromServerJson runs with a non-null object.
 */
package com.xxx.sdk.data;

import android.text.TextUtils;
import android.util.Log;

import com.xxx.sdk.XConfig;

import java.util.Properties;

import org.json.JSONObject;

/**
 * SDK初始化参数。
 */
public class SdkConfig {
    private String baseUrl;
    private String smsKey;
    private String smsSecret;
    private String qq;

    //游戏配置
    private XConfig gameCfg;
    private String findpwdCfg;

    //支付宝沙箱支付环境。
    private boolean alipayTestMode;

    //银联支付测试模式
    private boolean unionTestMode;

    //微信支付配置
    private String weixinApiKey;
    private String weixinAppID;
    private String weixinParterID;
    private String weixinReferUrl;
    private boolean wxH5;

    //微信支付
    private boolean weixinPayOpenState;

    //支付宝支付
    private boolean alipayPayOpenState;

    //银联支付
    private boolean unionPayOpenState;

    //X币支付
    private boolean xcoinOpenState;
    private String xcoinName;
    private int xcoinRatio;

    //版本更新检查
    private boolean checkUpdate;
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private boolean forceUpdate;
    private boolean payWithPlugin;

    private boolean realNameCheckEnabled;
    private boolean realNameForceOnLogin;
    private boolean realNameForceOnPay;

    private String exitImgUrl;
    private String exitUrl;

    private boolean supportVisitor;


    /**
     * Stays 0 when PAY_PLUGIN_VERSION is missing or is not a whole number.
     */
    private int payPluginVersion = 0;

    public SdkConfig(XConfig gameCfg, Properties pro) {
        this.baseUrl = pro.getProperty("BASE_URL");
        this.gameCfg = gameCfg;
        try {
            // A missing property passes a null string to Integer.valueOf, which also throws
            // NumberFormatException, so the catch keeps the default 0 in that case too.
            this.payPluginVersion = Integer.valueOf(pro.getProperty("PAY_PLUGIN_VERSION"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing keys read as 0 or an empty string, so checkUpdate and forceUpdate become true only
     * for the value 1.
     */
    public void parseVersionInfo(JSONObject json){
        this.checkUpdate = json.optInt("checkUpdate") == 1;
        this.versionCode = json.optInt("versionCode", 0);
        this.versionName = json.optString("versionName");
        this.downloadUrl = json.optString("downloadUrl");
        this.forceUpdate = json.optInt("forceUpdate") == 1;
    }

    /**
     * On null it logs and leaves every field as it was; it returns this in both cases so calls can
     * chain. Missing string keys become empty strings rather than null.
     */
    public SdkConfig fromServerJson(JSONObject json) {
        if (json == null) {
            Log.e("XSDK", "init params is null.");
        } else {
            String web = json.optString("website");
            String phoneNum = json.optString("phoneNum");
            this.qq = json.optString("qq");
            // Joins website, phone and QQ with semicolons: w, p and q give "w;p;q", and three
            // missing keys give ";;".
            this.findpwdCfg = web + ";" + phoneNum + ";" + qq;

            this.smsKey = json.optString("smsKey");         //短信认证中：短信key
            this.smsSecret = json.optString("smsSecret");   //短信认证中：短信密钥

            this.weixinAppID = json.optString("weixinAppID");
            this.weixinParterID = json.optString("weixinParterID");
            this.weixinApiKey = json.optString("weixinApiKey");
            this.weixinReferUrl = json.optString("weixinReferUrl");
            // The H5 flag stays off unless the key is present and true.
            this.wxH5 = json.optBoolean("weixinH5", false);

            this.alipayTestMode = json.optBoolean("alipayTestMode");
            this.unionTestMode = json.optBoolean("unionTestMode");

            this.exitImgUrl = json.optString("exitImgUrl");
            this.exitUrl = json.optString("exitUrl");

            this.payWithPlugin = json.optBoolean("payWithPlugin", false);

            //支付开关
            this.weixinPayOpenState = "1".equals(json.optString("weixinPayOpenState"));
            this.alipayPayOpenState = "1".equals(json.optString("alipayPayOpenState"));
            this.unionPayOpenState = "1".equals(json.optString("unionPayOpenState"));
            this.xcoinOpenState = "1".equals(json.optString("xcoinOpenState"));

            //实名认证设置
            this.realNameCheckEnabled = json.optBoolean("realNameCheckEnabled", true);
            this.realNameForceOnLogin = json.optBoolean("realNameForceOnLogin", false);
            this.realNameForceOnPay = json.optBoolean("realNameForceOnPay", true);


            // These defaults apply only when a key is absent: the coin name X币 and a ratio of 1.
            this.xcoinName = json.optString("xcoinName", "X币");
            this.xcoinRatio = json.optInt("xcoinRatio", 1);

            // Visitors stay allowed unless the server sends false.
            this.supportVisitor = json.optBoolean("supportVisitor", true);
        }
        return this;
    }

    public String getQQ() {
        return qq;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getFindpwdCfg() {
        return findpwdCfg;
    }

    public XConfig getGameCfg() {
        return gameCfg;
    }

    public int getPayPluginVersion() {
        return payPluginVersion;
    }

    public String getSmsKey() {
        return smsKey;
    }

    public String getSmsSecret() {
        return smsSecret;
    }

    public String getXcoinName() {
        return xcoinName;
    }

    public String getWeixinApiKey() {
        return weixinApiKey;
    }

    public String getWeixinAppID() {
        return weixinAppID;
    }

    public String getWeixinParterID() {
        return weixinParterID;
    }

    public String getExitImgUrl() {
        return exitImgUrl;
    }

    public String getExitUrl() {
        return exitUrl;
    }

    public boolean isRealNameCheckEnabled() {
        return realNameCheckEnabled;
    }

    public boolean isRealNameForceOnLogin() {
        return realNameForceOnLogin;
    }

    public boolean isRealNameForceOnPay() {
        return realNameForceOnPay;
    }

    /**
     * True when there is no base URL, no game config, or the game config itself reports a failure;
     * baseUrl comes only from the constructor's properties.
     */
    public boolean initFail() {
        return TextUtils.isEmpty(baseUrl) || gameCfg == null || gameCfg.initFail();
    }

    public boolean isAlipayTestMode() {
        return alipayTestMode;
    }

    public boolean isUnionTestMode() {
        return unionTestMode;
    }

    /**
     * Null fields are left out, because put with a null value removes the key. Any exception, such
     * as one from a null game config, is printed, and the object built so far is returned.
     */
    public JSONObject toPayJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("appID", this.gameCfg.getAppId());
            json.put("appKey", this.gameCfg.getAppKey());
            //支付类型
            json.put("isAliSandbox", this.alipayTestMode);
            json.put("isUnionTestMode", this.unionTestMode);
            //微信支付
            json.put("wxAppID", this.weixinAppID);
            json.put("wxParterID", this.weixinParterID);
            json.put("wxApiKey", this.weixinApiKey);
            json.put("contractQQ", this.qq);
            //微信支付域名--h5支付
            json.put("wxReferUrl", this.weixinReferUrl);
            json.put("wxH5", this.wxH5);

            //微信支付、支付宝支付、银联支付开关
            json.put("weixinPayOpenState", this.weixinPayOpenState);
            json.put("alipayPayOpenState", this.alipayPayOpenState);
            json.put("unionPayOpenState", this.unionPayOpenState);
            json.put("xcoinOpenState", this.xcoinOpenState);

            //X 币
            json.put("xcoinName", this.xcoinName);
            json.put("xcoinRatio", this.xcoinRatio);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getWeixinReferUrl() {
        return weixinReferUrl;
    }

    public void setWeixinReferUrl(String weixinReferUrl) {
        this.weixinReferUrl = weixinReferUrl;
    }

    public boolean isWeixinPayOpenState() {
        return weixinPayOpenState;
    }

    public boolean isAlipayPayOpenState() {
        return alipayPayOpenState;
    }

    public boolean isUnionPayOpenState() {
        return unionPayOpenState;
    }

    public boolean isXcoinOpenState() {
        return xcoinOpenState;
    }

    public boolean isWxH5() {
        return wxH5;
    }

    public boolean isCheckUpdate() {
        return checkUpdate;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isPayWithPlugin() {
        return payWithPlugin;
    }

    public boolean isSupportVisitor() {
        return supportVisitor;
    }
}
