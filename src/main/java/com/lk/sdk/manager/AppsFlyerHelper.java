/*
 * Builds and sends game-progress events for levels, tutorial steps, stages and game entry. Each of
 * these four methods fills a fresh JSONObject with the same base fields: game id, user id when an
 * account is found, the "android" channel, sub-channel, device id and device info. It then adds
 * its own fields and passes the object to DataService.spot. enterGame looks up the account with
 * AccountManager.loadAccount, while the other three use AccountManager.loginAccount.
 */
package com.lk.sdk.manager;

import android.app.Activity;

import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.net.DataService;
import com.lk.sdk.ut.AndroidHelper;
import com.lk.sdk.ut.ChannelUtil;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerHelper {

	private final static String TAG = "AppsFlyerHelper";
	Activity m_Activity = null;

	static AppsFlyerHelper s_Instance = null;

	/**
	 * Creates one shared instance on first use and returns it on every later call.
	 */
	public static AppsFlyerHelper getInstance() {
		if (s_Instance != null)
			return s_Instance;
		s_Instance = new AppsFlyerHelper();
		return s_Instance;
	}

	public void init(final Activity activity, String apikey) {
		m_Activity = activity;
		StringUtils.isNoEmpty(apikey);
	}

	public void logEvent(String name, Map<String, Object> valueMap) {
	}

	public void purchase(String name, String sku) {
	}

	/**
	 * level is put as an int, so it reaches the server as a JSON number rather than text.
	 */
	public void levelAchieved(String server_id,String role_id,String role_name,int level) {
		JSONObject callPara = new JSONObject();
		try {
			callPara.put("app_id", LinkingSDK.getInstance().getGameId());
			User user = AccountManager.loginAccount();
			// Without an account, the event carries no user_id key at all.
			if(user != null) {
				callPara.put("user_id", user.getId());
			}
			callPara.put("channel", "android");
			callPara.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
			callPara.put("device_id", AndroidHelper.getDeviceId());
			callPara.put("device_info", Utils.collectDeviceInfo());

			// Android's JSONObject.put removes the key when the value is null, so a null
			// server_id, role_id or role_name is left out of the event rather than sent as null.
			callPara.put("server_id", server_id);
			callPara.put("role_id", role_id);
            callPara.put("level", level);
			callPara.put("role_name", role_name);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		DataService.spot(callPara);

	}

	public void completeRegistration(String method,String userId) {
	}

	public void login() {
	}

	public void adView() {
	}

	public void tutorialCompletion(String server_id,String role_id,String role_name,String id,String name) {
		JSONObject callPara = new JSONObject();
		try {
			callPara.put("app_id", LinkingSDK.getInstance().getGameId());
			User user = AccountManager.loginAccount();
			if(user != null) {
				callPara.put("user_id", user.getId());
			}
			callPara.put("channel", "android");
			callPara.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
			callPara.put("device_id", AndroidHelper.getDeviceId());
			callPara.put("device_info", Utils.collectDeviceInfo());

			callPara.put("server_id", server_id);
			callPara.put("role_id", role_id);
			callPara.put("role_name", role_name);
			// guide_step is the plain joining of id and name: id "3" with name "intro" gives
			// "3intro", and a null part becomes the text "null".
			callPara.put("guide_step", id+name);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		DataService.spot(callPara);
	}

	public void share(String dest) {
	}

	public void checkpoint(String server_id,String role_id,String role_name,String code) {
		JSONObject callPara = new JSONObject();
		try {
			callPara.put("app_id", LinkingSDK.getInstance().getGameId());
			User user = AccountManager.loginAccount();
			if(user != null) {
				callPara.put("user_id", user.getId());
			}
			callPara.put("channel", "android");
			callPara.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
			callPara.put("device_id", AndroidHelper.getDeviceId());
			callPara.put("device_info", Utils.collectDeviceInfo());

			callPara.put("server_id", server_id);
			callPara.put("role_id", role_id);

			callPara.put("stage", code);
			callPara.put("role_name", role_name);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		DataService.spot(callPara);
	}

	public void enterGame(boolean open,String server_id,String role_id,String role_name) {
		JSONObject callPara = new JSONObject();
		try {
			callPara.put("app_id", LinkingSDK.getInstance().getGameId());
			User user = AccountManager.loadAccount();
			if(user != null) {
				callPara.put("user_id", user.getId());
			}
			callPara.put("channel", "android");
			callPara.put("sub_channel", ChannelUtil.getChannel(LinkingSDK.getInstance().mCurrActivity));
			callPara.put("device_id", AndroidHelper.getDeviceId());
			callPara.put("device_info", Utils.collectDeviceInfo());

			callPara.put("server_id", server_id);
			callPara.put("role_id", role_id);

			callPara.put("role_name", role_name);
			// enter_game is stored as a JSON boolean taken directly from open.
			callPara.put("enter_game", open);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		DataService.spot(callPara);
	}

}
