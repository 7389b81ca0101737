/*
 * Drives one payment through shared singleton state. parseExtraData must run first, because it
 * fills sdkConfig, payData and order, which all later requests read. A payWith entry then calls
 * createOrder, which stores the activity and handler, builds a signed parameter map, and posts it
 * on a background thread. The reply comes back to the activity as handler message 110 or 111.
 * queryCurrOrderState and callPayPlugin then reuse the stored handler and currOrderID.
 * payFailCallback reports the final code to the main app and closes the activity.
 */
package com.xxx.sdk.plugin.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.xxx.sdk.core.http.HttpClient;
import com.xxx.sdk.core.http.IHttpClientListener;
import com.xxx.sdk.core.log.Log;
import com.xxx.sdk.core.utils.GUtils;
import com.xxx.sdk.plugin.constants.PayPlatformType;
import com.xxx.sdk.plugin.data.OrderQueryResult;
import com.xxx.sdk.plugin.data.OrderResult;
import com.xxx.sdk.plugin.data.PayOrder;
import com.xxx.sdk.plugin.data.PaySdkConfig;
import com.xxx.sdk.plugin.pay.upmp.UnionPayPlugin;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay activity's service: reads the order and settings from the intent, creates orders on the
 * server (/order/create) and asks for their state (/order/state), answering through the activity's
 * Handler (110 order created, 111 coin pay result, 113 waiting for the channel, 114 order state,
 * 115 state unknown). X coin is paid from the balance the server keeps. No channel SDK (WeChat,
 * Alipay, UnionPay) is in this build: a channel order stays unpaid until the server says otherwise.
 */
public class PayManager {
    /**
     * One instance per process; its fields carry a single payment at a time, and each new parse or
     * order overwrites them.
     */
    private static PayManager instance;
    private PaySdkConfig sdkConfig;
    private JSONObject payData;
    private PayOrder order;
    private Activity activity;
    private Handler handler;
    /**
     * Set by a successful create-order reply and read by queryCurrOrderState, which sends "" while
     * it is still null.
     */
    private String currOrderID;
    /**
     * The only channel plug-in object; getPayPlugin hands it out for UNION.
     */
    private final UnionPayPlugin unionPayPlugin = new UnionPayPlugin();

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public PaySdkConfig getSdkConfig() {
        return sdkConfig;
    }

    /** Reads the "payData" and "sdkConfig" extras; null when they are missing or broken. */
    public PayOrder parseExtraData(Activity activity) {
        // Stored before parsing, so payFailCallback can still broadcast and finish if parsing
        // fails.
        this.activity = activity;
        try {
            // A missing or malformed extra throws here and is handled by the catch below.
            sdkConfig = new PaySdkConfig(new JSONObject(activity.getIntent().getStringExtra("sdkConfig")));
            payData = new JSONObject(activity.getIntent().getStringExtra("payData"));
            order = new PayOrder();
            order.fromJSON(payData);
            // The balance is not among toJSON's keys, so it is read separately; a missing value
            // gives 0.
            order.setLeftCoin(payData.optInt("leftCoin"));
        } catch (Exception e) {
            Log.e("XSDK", "parse pay data failed", e);
            // Callers get null rather than a half-filled order; sdkConfig may already be set by
            // then.
            order = null;
        }
        return order;
    }

    /**
     * All four entries differ only in the pay type passed to createOrder, whose ordinal becomes
     * the payType parameter.
     */
    public void payWithWeixin(Activity activity, PayOrder order, int count, Handler handler) {
        createOrder(activity, order, PayPlatformType.WEIXIN, handler);
    }

    public void payWithAlipay(Activity activity, PayOrder order, int count, Handler handler) {
        createOrder(activity, order, PayPlatformType.ALIPAY, handler);
    }

    public void payWithUpmp(Activity activity, PayOrder order, int count, Handler handler) {
        createOrder(activity, order, PayPlatformType.UNION, handler);
    }

    public void payWithCoin(Activity activity, PayOrder order, Handler handler) {
        createOrder(activity, order, PayPlatformType.XCOIN, handler);
    }

    /** Hands the created order to its channel. With no channel SDK here it stays unpaid: show the "paid? / retry" panel. */
    public void callPayPlugin(Activity activity, OrderResult result) {
        Log.d("XSDK", "no " + result.getPayType() + " channel in this build; order " + result.getOrderID() + " stays unpaid");
        // Uses the handler stored by the last createOrder, so this only works after an order has
        // been created.
        handler.sendEmptyMessage(113);
    }

    public void queryCurrOrderState() {
        // Same signed user fields as order creation, plus the current order id.
        Map<String, String> params = userParams();
        params.put("orderID", currOrderID == null ? "" : currOrderID);
        post(sdkConfig.getBaseUrl() + "/order/state", params, new IHttpClientListener() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    // A non-zero code is treated like a network failure and ends as message 115.
                    if (json.getInt("code") != 0) {
                        onFail();
                        return;
                    }
                    // Refreshes the held balance, so a later payFailCallback reports the server's
                    // figure.
                    if (json.has("leftCoin")) order.setLeftCoin(json.getInt("leftCoin"));
                    // A reply without state throws in getInt and also ends as 115.
                    handler.sendMessage(Message.obtain(handler, 114, new OrderQueryResult(json.getInt("state"))));
                } catch (Exception e) {
                    onFail();
                }
            }

            @Override
            public void onFail() {
                handler.sendEmptyMessage(115);
            }
        });
    }

    /** Ends the pay activity with this result code (see PayResultReceiver). */
    public void payFailCallback(int code) {
        // Any code is sent as given, 0 included; PayResultReceiver treats 0 as paid and every
        // other code as a failure.
        Intent intent = new Intent("android.intent.action.PAY_RESULT_NOTIFY");
        intent.putExtra("code", code);
        if (order != null) {
            intent.putExtra("leftCoin", order.getLeftCoin());
        }
        // When sdkConfig is null or has no package name, the broadcast goes out by action only.
        String pkg = sdkConfig == null ? null : sdkConfig.getMainPackageName();
        if (!TextUtils.isEmpty(pkg)) {
            intent.setComponent(new ComponentName(pkg, "com.xxx.sdk.receiver.PayResultReceiver"));
        }
        // The broadcast is sent before finish, so the result leaves even as the screen closes.
        activity.sendBroadcast(intent);
        activity.finish();
    }

    /**
     * Only UNION has a plug-in object; every other type gets null.
     */
    public Object getPayPlugin(PayPlatformType type) {
        return type == PayPlatformType.UNION ? unionPayPlugin : null;
    }

    private void createOrder(Activity activity, PayOrder order, final PayPlatformType type, final Handler handler) {
        // Stored for queryCurrOrderState and payFailCallback, which take no activity or handler of
        // their own.
        this.activity = activity;
        this.handler = handler;
        Map<String, String> params = userParams();
        params.put("productID", order.getProductID());
        params.put("productName", order.getProductName());
        params.put("productDesc", order.getProductDesc());
        // Numbers go out as decimal strings. For example, price 600 is sent as "600", and XCOIN as
        // "3", its ordinal after WEIXIN 0, ALIPAY 1 and UNION 2.
        params.put("price", "" + order.getPrice());
        params.put("payType", "" + type.ordinal());
        // coinNum and subChannelID come from the raw payData because PayOrder has no field for
        // them; both default to "0".
        params.put("coinNum", payData.optString("coinNum", "0"));
        params.put("extra", order.getExtra());
        params.put("payNotifyUrl", order.getPayNotifyUrl());
        params.put("subChannelID", payData.optString("subChannelID", "0"));
        post(sdkConfig.getOrderUrl(), params, new IHttpClientListener() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    if (json.getInt("code") != 0) {
                        Log.e("XSDK", "create order failed: " + json.optString("reason"));
                        onFail();
                        return;
                    }
                    // Saved before branching, so a later state query names this order.
                    currOrderID = json.getString("orderID");
                    if (type == PayPlatformType.XCOIN) {
                        // For X coin the create call settles the payment. The boxed Integer goes
                        // in the message obj: reply state 1 gives 0, and any other or missing
                        // state gives 1.
                        handler.sendMessage(Message.obtain(handler, 111, json.optInt("state") == 1 ? 0 : 1));
                    } else {
                        // Channel orders are only created here; what happens next is left to the
                        // receiver of message 110.
                        handler.sendMessage(Message.obtain(handler, 110, new OrderResult(currOrderID, type)));
                    }
                } catch (Exception e) {
                    onFail();
                }
            }

            @Override
            public void onFail() {
                // Every failure, whether network, non-zero code or bad reply, reaches the activity
                // as 111 with 1, the same answer as a refused coin payment, for any pay type.
                handler.sendMessage(Message.obtain(handler, 111, 1));
            }
        });
    }

    /**
     * Each call stamps the current time in milliseconds, so every request's signature covers a
     * fresh timestamp.
     */
    private Map<String, String> userParams() {
        Map<String, String> params = new HashMap<>();
        params.put("gameAppId", sdkConfig.getAppID());
        params.put("uid", payData.optString("uid"));
        // The payData key is "token", but the server parameter is "accessToken".
        params.put("accessToken", payData.optString("token"));
        params.put("time", "" + System.currentTimeMillis());
        return params;
    }

    private void post(final String url, final Map<String, String> params, final IHttpClientListener listener) {
        // The signature is computed before sign is put, so it covers every other param but not
        // itself; anything added to params after this line would be unsigned.
        params.put("sign", GUtils.md5Sign(params, sdkConfig.getAppKey()));
        // The request runs off the calling thread; results reach the activity only through Handler
        // messages, which run on the Handler's own thread.
        GUtils.runInThread(() -> HttpClient.getInstance().post(url, params, listener));
    }
}
