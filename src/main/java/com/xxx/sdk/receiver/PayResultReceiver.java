package com.xxx.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xxx.sdk.service.DataManager;
import com.xxx.sdk.service.SdkManager;

/**
 * Gets the pay activity's result (action android.intent.action.PAY_RESULT_NOTIFY, extras "code":
 * 0 paid, 1 failed, 2 cancelled, 3 unknown; "leftCoin") and hands it to the game's pay listener.
 */
public class PayResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int code = intent.getIntExtra("code", 3);
        int leftCoin = intent.getIntExtra("leftCoin", (int) DataManager.getInstance().getCoinNum());
        DataManager.getInstance().setCoinNum(leftCoin);
        if (code == 0) {
            SdkManager.getInstance().paySucCallback("{\"code\":0,\"leftCoin\":" + leftCoin + "}");
        } else {
            SdkManager.getInstance().payFailCallback(code);
        }
    }
}
