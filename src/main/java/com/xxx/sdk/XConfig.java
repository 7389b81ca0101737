package com.xxx.sdk;

import android.text.TextUtils;

/**
 * The game's settings for XPlatform.init: appId and appKey sign every request, landscape sets the
 * orientation of the SDK's screens.
 */
public class XConfig {
    private final String appId;
    private final String appKey;
    private final boolean landscape;

    public XConfig(String appId, String appKey, boolean landscape) {
        this.appId = appId;
        this.appKey = appKey;
        this.landscape = landscape;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isLandscape() {
        return landscape;
    }

    /** True when the id or the key is missing, so init cannot sign its requests. */
    public boolean initFail() {
        return TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey);
    }
}
