package com.xxx.sdk.plugin.pay.upmp;

import android.content.Intent;

import com.xxx.sdk.plugin.service.PayManager;

/**
 * The UnionPay channel's result handler. No UnionPay SDK is in this build, so whatever comes back
 * to the pay activity is settled by asking the server for the order's state.
 */
public class UnionPayPlugin {

    public void handlePayResult(Intent data) {
        if (data != null) {
            PayManager.getInstance().queryCurrOrderState();
        }
    }
}
