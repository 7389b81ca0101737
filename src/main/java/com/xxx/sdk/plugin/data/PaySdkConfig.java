/*
 * Read-only view over the settings JSON. Each getter reads its key on every call. A missing key
 * yields "" for strings, false for flags, and 1 for xcoinRatio.
 */
package com.xxx.sdk.plugin.data;

import org.json.JSONObject;

/** The main SDK's settings handed to the pay activity ("sdkConfig" extra, SdkConfig.toPayJSON and more). */
public class PaySdkConfig {
    private final JSONObject json;

    public PaySdkConfig(JSONObject json) {
        this.json = json;
    }

    public String getAppID() {
        return json.optString("appID");
    }

    public String getAppKey() {
        return json.optString("appKey");
    }

    public String getOrderUrl() {
        return json.optString("orderUrl");
    }

    public String getBaseUrl() {
        return json.optString("baseUrl");
    }

    /**
     * Defaults to 1 rather than 0 when the key is missing.
     */
    public int getXcoinRatio() {
        return json.optInt("xcoinRatio", 1);
    }

    public String getXcoinName() {
        return json.optString("xcoinName");
    }

    public String getContractQQ() {
        return json.optString("contractQQ");
    }

    /**
     * payFailCallback addresses the result broadcast to this package's receiver. An empty value
     * leaves the component unset.
     */
    public String getMainPackageName() {
        return json.optString("mainPackageName");
    }

    /**
     * The four open-state flags read false when their key is missing.
     */
    public boolean isWeixinPayOpenState() {
        return json.optBoolean("weixinPayOpenState");
    }

    public boolean isAlipayPayOpenState() {
        return json.optBoolean("alipayPayOpenState");
    }

    public boolean isUnionPayOpenState() {
        return json.optBoolean("unionPayOpenState");
    }

    public boolean isXcoinOpenState() {
        return json.optBoolean("xcoinOpenState");
    }
}
