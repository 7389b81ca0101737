/*
 * On any broadcast it receives, creates a WeChat API object through WXAPIFactory with no app id
 * and signature checking off, and discards it.
 */
package com.lk.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 
* 微信登录
 */
public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		WXAPIFactory.createWXAPI(context, null, false);
	}
}
