/*
 * Reports and queries a user's online time for the real-name service. Each public method builds
 * the same signed map of app ID, user ID and current time in milliseconds on the caller's thread,
 * then posts it on a background thread to its own endpoint. A reply with code 0 has its data
 * object turned into an OnlineInfo by parseOnlineResult and passed to onSuccess. Any other code, a
 * transport failure or a parse exception calls onFailed instead. Every listener call is skipped
 * when the listener is null.
 */
package com.xxx.sdk.service;

import com.xxx.sdk.constants.Constants;
import com.xxx.sdk.core.http.HttpClient;
import com.xxx.sdk.core.http.IHttpClientListener;
import com.xxx.sdk.core.log.Log;
import com.xxx.sdk.core.utils.GUtils;
import com.xxx.sdk.data.OnlineInfo;
import com.xxx.sdk.listener.IOnlineResultListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Title: RealNameManager.java
 * @Description: 实名认证服务管理
 */
public class RealNameManager {

	/**
	 * Created on the first getInstance call and then reused; the class keeps no other state.
	 */
	private static RealNameManager instance;

	public static RealNameManager getInstance() {
		if (instance == null) {
			instance = new RealNameManager();
		}
		return instance;
	}

	/**
	 * 上报角色在线开始时间
	 * 
	 * @param userID
	 */
	public void onlineStart(final String userID, final IOnlineResultListener listener) {
		final String appID = SdkManager.getInstance().getSdkConfig()
				.getGameCfg().getAppId();
		final String appKey = SdkManager.getInstance().getSdkConfig()
				.getGameCfg().getAppKey();
		// The timestamp is the current epoch time in milliseconds, written as a decimal string.
		final String curTime = "" + System.currentTimeMillis();
		final Map<String, String> params = new HashMap<String, String>();
		params.put("gameAppId", appID);
		params.put("userID", userID);
		params.put("time", curTime);
		// The sign is computed from the map after the first three entries are added, so the sign
		// entry never covers itself; appKey is passed only to the signing step.
		params.put("sign", GUtils.md5Sign(params, appKey));

		// The HTTP post runs on the thread that GUtils.runInThread supplies. The map is already
		// complete and is not changed after this point.
		GUtils.runInThread(new Runnable() {
			@Override
			public void run() {
				HttpClient.getInstance().post(
						Constants.getURL(Constants.FUC_ONLINE_START), params,
						new IHttpClientListener() {
							@Override
							public void onFail() {
								if (listener != null) {
									listener.onFailed();
								}
							}

							@Override
							public void onSuccess(String data) {
								try {
									Log.d("XSDK",
											"onlineStart result json:" + data);
									JSONObject json = new JSONObject(data);
									// getInt throws when "code" is missing or not a number, and
									// the catch below reports that as onFailed.
									int code = json.getInt("code");
									if (code == 0) {
										if (listener != null) {
											// parseOnlineResult returns null when the data object
											// lacks userId, so onSuccess can receive null. A
											// missing "data" key throws and ends in onFailed.
											listener.onSuccess(parseOnlineResult(json.getJSONObject("data")));
										}
									} else {
										if (listener != null) {
											listener.onFailed();
										}
									}
								} catch (Exception e) {
									Log.e("XSDK", "onlineStart:", e);
									if (listener != null) {
										listener.onFailed();
									}
								}
							}
						});
			}
		});
	}

	/**
	 * 上报角色在线结束时间
	 * 
	 * @param userID
	 */
	public void onlineStop(final String userID, final IOnlineResultListener listener) {
		// Same request and reply handling as onlineStart; only the endpoint constant and the log
		// tag differ.
		final String appID = SdkManager.getInstance().getSdkConfig()
				.getGameCfg().getAppId();
		final String appKey = SdkManager.getInstance().getSdkConfig()
				.getGameCfg().getAppKey();
		final String curTime = "" + System.currentTimeMillis();
		final Map<String, String> params = new HashMap<String, String>();
		params.put("gameAppId", appID);
		params.put("userID", userID);
		params.put("time", curTime);
		params.put("sign", GUtils.md5Sign(params, appKey));

		GUtils.runInThread(new Runnable() {
			@Override
			public void run() {
				HttpClient.getInstance().post(
						Constants.getURL(Constants.FUC_ONLINE_STOP), params,
						new IHttpClientListener() {
							@Override
							public void onFail() {
								if (listener != null) {
									listener.onFailed();
								}
							}

							@Override
							public void onSuccess(String data) {
								try {
									Log.d("XSDK",
											"onlineStop result json:" + data);
									JSONObject json = new JSONObject(data);
									int code = json.getInt("code");
									if (code == 0) {
										if (listener != null) {
											listener.onSuccess(parseOnlineResult(json.getJSONObject("data")));
										}
									} else {
										if (listener != null) {
											listener.onFailed();
										}
									}
								} catch (Exception e) {
									Log.e("XSDK", "onlineStop:", e);
									if (listener != null) {
										listener.onFailed();
									}
								}
							}
						});
			}
		});
	}

	/**
	 * 查询用户在线时间
	 * 
	 * @param userID
	 */
	public void onlineQuery(final String userID, final IOnlineResultListener listener) {
		// Same request and reply handling as onlineStart, sent to the query endpoint.
		final String appID = SdkManager.getInstance().getSdkConfig()
				.getGameCfg().getAppId();
		final String appKey = SdkManager.getInstance().getSdkConfig()
				.getGameCfg().getAppKey();
		final String curTime = "" + System.currentTimeMillis();
		final Map<String, String> params = new HashMap<String, String>();
		params.put("gameAppId", appID);
		params.put("userID", userID);
		params.put("time", curTime);
		params.put("sign", GUtils.md5Sign(params, appKey));

		GUtils.runInThread(new Runnable() {
			@Override
			public void run() {
				HttpClient.getInstance().post(
						Constants.getURL(Constants.FUC_ONLINE_QUERY), params,
						new IHttpClientListener() {
							@Override
							public void onFail() {
								if (listener != null) {
									listener.onFailed();
								}
							}

							@Override
							public void onSuccess(String data) {
								try {
									Log.d("XSDK",
											"onlineQuery result json:" + data);
									JSONObject json = new JSONObject(data);
									int code = json.getInt("code");
									if (code == 0) {
										if (listener != null) {
											listener.onSuccess(parseOnlineResult(json.getJSONObject("data")));
										}
									} else {
										if (listener != null) {
											listener.onFailed();
										}
									}
								} catch (Exception e) {
									Log.e("XSDK", "onlineQuery:", e);
									if (listener != null) {
										listener.onFailed();
									}
								}
							}
						});
			}
		});
	}
	
	/**
	 * 解析在线信息
	 * @param json
	 * @return OnlineInfo
	 */
	public static OnlineInfo parseOnlineResult(JSONObject json) {
		// Stays null, and is returned as null, when any step below throws.
		OnlineInfo info = null;
		try {
			info = new OnlineInfo();
			// userId is the only required field; getString throws when it is absent, and the
			// result becomes null.
			info.setUserID(json.getString("userId"));
			// The totals and the night and holiday flags use optInt, so a missing or non-numeric
			// value becomes 0 instead of failing the parse.
			info.setDayTotalTime(json.optInt("dayTotalTime", 0));
			info.setDayTotalPay(json.optInt("dayTotalPay", 0));
			info.setMonthTotalPay(json.optInt("monthTotalPay", 0));
			info.setIsNight(json.optInt("isNight", 0));
			info.setIsHoliday(json.optInt("isHoliday", 0));
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}
		
		return info;
	}
}
