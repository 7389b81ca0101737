/*
 * Handles package-added broadcasts and checks whether the installed package's data string names
 * the pay plugin package.
 */
package com.xxx.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xxx.sdk.constants.Constants;

public class PayPluginReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context ctx, Intent intent) {
		if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(intent.getAction())) {
			String data = intent.getDataString();
			// For package broadcasts the data string takes the form "package:<name>", so a
			// containment test is used instead of an equality test.
			if (data.contains(Constants.PAY_PLUGIN_PNAME)) {
			}
		}
	}

}
