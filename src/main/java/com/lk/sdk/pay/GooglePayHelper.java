package com.lk.sdk.pay;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lk.common.model.PayItemInfo;
import com.lk.sdk.manager.ConfigManager;
import com.lk.sdk.ut.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** Products of the Google Play store, as LKConfig's googlePay config lists them. */
public class GooglePayHelper {
    private static final GooglePayHelper INSTANCE = new GooglePayHelper();

    public static GooglePayHelper getInstance() {
        return INSTANCE;
    }

    public List<PayItemInfo> getItemsList() {
        String config = ConfigManager.getInstance().getGooglePayItemsConfig();
        if (StringUtils.isEmpty(config)) return new ArrayList<>();
        return new Gson().fromJson(config, new TypeToken<List<PayItemInfo>>() {}.getType());
    }
}
