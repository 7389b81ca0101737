package com.lk.sdk.pay;

import com.lk.common.callback.LinkingCallback;
import com.lk.common.model.LKResult;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.Constant;
import com.lk.sdk.ut.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * pay(json) runs the normal pay(Map) flow. Google Play orders and subscriptions need Google Play
 * billing, which this build does not carry, so they end unpaid (failure) on the host callback.
 */
public class PayHelper {
    private static final PayHelper INSTANCE = new PayHelper();
    private static final String NO_GOOGLE_BILLING = "Google Play billing is not available";

    public static PayHelper getInstance() {
        return INSTANCE;
    }

    /** payInfoJson holds the keys of pay(Map): productId, productName, productPrice, orderId, roleId, serverId, notifyUrl. */
    public void pay(String payInfoJson) {
        Map<String, String> payInfo = new HashMap<>();
        try {
            JSONObject jo = new JSONObject(payInfoJson);
            for (Iterator<String> it = jo.keys(); it.hasNext(); ) {
                String key = it.next();
                payInfo.put(key, jo.optString(key));
            }
        } catch (Exception e) {
            LogUtil.e("PayHelper", "pay json error " + e);
            billingFailed("pay json error");
            return;
        }
        LinkingSDK.getInstance().pay(payInfo);
    }

    public void paySub(Map<String, String> payInfo) {
        createOrder(payInfo, "google");
    }

    public void createOrder(Map<String, String> payInfo, String type) {
        billingFailed(NO_GOOGLE_BILLING);
    }

    public void subscribeQuery(String productId) {
        LinkingSDK.getInstance().uiHandler.post(() -> {
            LinkingCallback callback = LinkingSDK.getInstance().getLinkingCallback();
            if (callback != null) callback.subscribeQueryFinished(new LKResult(Constant.RES_RESULT_ERROR, NO_GOOGLE_BILLING, null), "");
        });
    }

    private void billingFailed(String msg) {
        LinkingSDK.getInstance().uiHandler.post(() -> {
            LinkingCallback callback = LinkingSDK.getInstance().getLinkingCallback();
            if (callback != null) callback.onBillingFinished(new LKResult(Constant.RES_RESULT_ERROR, msg, null), null);
        });
    }
}
