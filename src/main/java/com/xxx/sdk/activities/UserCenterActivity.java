/*
 * Shows a web page named by the launching intent's "title" and "url" extras in a WebView and lets
 * that page call back into the SDK through a script bridge. onCreate reads the extras, then
 * initWebView sets up scripting, registers JsCallInterface as "platform", ties the SDK progress
 * indicator to page start and finish, and loads the url. initTitle then wires the title bar. A
 * page's payForCoin call goes through pay, which builds a PayOrder and hands it to PayPlugin, with
 * a listener that reports the outcome as a tip. reqUserData pushes the logged-in user's game id,
 * uid and token back into the page.
 */
package com.xxx.sdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xxx.sdk.constants.Constants;
import com.xxx.sdk.constants.PayPlatformType;
import com.xxx.sdk.core.utils.GUtils;
import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.core.web.IJsAlertListener;
import com.xxx.sdk.core.web.IWebPageListener;
import com.xxx.sdk.core.web.SimpleWCClient;
import com.xxx.sdk.core.web.SimpleWVClient;
import com.xxx.sdk.core.web.SimpleWVDownloadListener;
import com.xxx.sdk.data.PayOrder;
import com.xxx.sdk.data.SimpleUser;
import com.xxx.sdk.listener.ISDKPayListener;
import com.xxx.sdk.pay.PayPlugin;
import com.xxx.sdk.service.DataManager;
import com.xxx.sdk.service.SdkManager;

public class UserCenterActivity extends Activity {

	private WebView webview;
	private String title;
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layouts and views are resolved at runtime from resource name strings, so these strings
		// must match the resource names exactly.
		setContentView(ResourceUtils.getResourceID(this, "R.layout.x_usercenter_webview"));
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		// url must be assigned before initWebView runs, because that method ends by loading it;
		// title is read later by initTitle.
		url = intent.getStringExtra("url");
		Log.d("XSDK", "user center title:" + title + ";url:" + url);
		initWebView();
		initTitle();
	}

	private void initWebView() {
		webview = (WebView) ResourceUtils.getView(this, "R.id.x_u_webaccount");
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		// With no cache and DOM storage off, each load fetches the page fresh and keeps no
		// page-side storage between loads.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(false);
		// Only the @JavascriptInterface methods of JsCallInterface are reachable from page script,
		// as methods of the "platform" object.
		webview.addJavascriptInterface(new JsCallInterface(), "platform");
		webview.setWebViewClient(new SimpleWVClient(new IWebPageListener() {
			@Override
			public void onPageStarted() {
				SdkManager.getInstance().showProgress(
						UserCenterActivity.this, false);
			}

			@Override
			public void onPageFinished() {
				SdkManager.getInstance().hideProgress();
			}
		}));
		webview.setWebChromeClient(new SimpleWCClient(new IJsAlertListener() {

			@Override
			public void onJsAlert(String msg, JsResult result) {
				ResourceUtils.showTipStr(UserCenterActivity.this, msg);
				// Confirming the JsResult releases the page's blocked alert() call once the tip
				// has been shown.
				result.confirm();
			}
		}));
		webview.setDownloadListener(new SimpleWVDownloadListener(this));
		webview.loadUrl(url);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears any progress indicator left by a page load or a pay request if the activity is
		// destroyed before it finishes.
		SdkManager.getInstance().hideProgress();
	}
	
	private void initTitle() {
		RelativeLayout title_bar = (RelativeLayout)ResourceUtils.getView(this, "R.id.x_u_titlebar");
		title_bar.setVisibility(View.VISIBLE);
		TextView title_tv = (TextView)ResourceUtils.getView(this, "R.id.x_u_title");
		title_tv.setText(title);
		LinearLayout back = (LinearLayout)ResourceUtils.getView(this, "R.id.x_u_back");
		LinearLayout backGame = (LinearLayout)ResourceUtils.getView(this, "R.id.x_u_backgame");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button steps through the page history first and closes the activity
				// only when there is no history left.
				if (webview.canGoBack()) {
					webview.goBack();
				} else {
					finishPage();
				}
			}
		});
		backGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the activity at once, whatever page history remains.
				finishPage();
			}
		});
	}
	
	private void finishPage() {
		finish();
	}
	
	private void pay(int payType, String productID, float price, int coinNum) {
		// Without a logged-in user only a tip is shown; no listener is set and no order is sent.
		if (DataManager.getInstance().getCurrLoginedUser() == null) {
			ResourceUtils.showTip(this, "R.string.x_pay_login_tip");
		} else {
			SdkManager.getInstance().showProgress(this, true);
			// The listener is installed before the pay call so the result of this order reaches
			// it; each callback moves to the UI thread before showing a tip.
			SdkManager.getInstance().setPayListener(new ISDKPayListener() {

				@Override
				public void onSuccess(String content) {
					UserCenterActivity.this.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							ResourceUtils.showTip(UserCenterActivity.this, "R.string.x_pay_suc");
						}
					});
				}

				@Override
				public void onFailed(final int code) {
					Log.d("XSDK", "pay failed. code:" + code);
					UserCenterActivity.this.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							// Codes 1, 2 and 3 map to the fail, cancel and unknown tips; any other
							// code is only logged.
							if (code == 1) {
								ResourceUtils.showTip(UserCenterActivity.this, "R.string.x_pay_fail");
							} else if (code == 2) {
								ResourceUtils.showTip(UserCenterActivity.this, "R.string.x_pay_cancel");
							} else if (code == 3) {
								ResourceUtils.showTip(UserCenterActivity.this, "R.string.x_pay_unknown");
							}
						}
					});
				}
			});
			PayOrder order = new PayOrder();
			// The price is converted to hundredths and rounded, e.g. 6.5 gives 650 and 0.1 gives
			// 10.
			order.setPrice(Math.round(price * 100));
			order.setProductID(productID);
			String productName = String.format(
					ResourceUtils.getString(this, "R.string.x_xcoin_product_name"), coinNum);
			String productDesc = String.format(
					ResourceUtils.getString(this, "R.string.x_xcoin_product_desc"), coinNum);
			order.setProductName(productName);
			order.setProductDesc(productDesc);
			// The coin count travels with the order as a string, e.g. 60 becomes "60".
			order.setExtra("" + coinNum);
			order.setPayNotifyUrl("none");
			// payType is used as an ordinal into PayPlatformType; an out-of-range value throws
			// here and is caught by payForCoin.
			PayPlugin.getInstance().pay(this, order, Constants.PAY_SOURCE_WEB,
					PayPlatformType.values()[payType]);
		}
	}
	
	/**
	 * Returns without touching the page when no user is logged in; otherwise loads a script URL
	 * that calls the page's reqUserData with the game id, uid and token.
	 */
	public void reqUserData() {
		String gameId = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
		SimpleUser user = DataManager.getInstance().getCurrLoginedUser();
		if (user == null) {
			Log.d("XSDK", "curr user is not logined. user is null");
			return;
		}
		String uid = user.getId();
		String token = user.getToken();
		webview.loadUrl(GUtils.generateJsMethodUrl("reqUserData", gameId, uid, token));
	}
	
	/**
	 * Methods here are called by page script on the WebView's bridge thread, not the UI thread.
	 */
	public class JsCallInterface {
		
		@JavascriptInterface
		public void payForCoin(String params) {
			Log.d("XSDK", "now to pay for coin.params:" + params);
			try {
				// Expects "payType,productID,price,coinNum", e.g. "0,coin60,6.0,60" gives payType
				// 0, price 6.0 and 60 coins; a missing field or bad number throws, the catch
				// prints it, and no payment starts.
				String[] ps = params.split(",");
				int payType = Integer.valueOf(ps[0]);
				String productID = ps[1];
				float price = Float.valueOf(ps[2]);
				int coinNum = Integer.valueOf(ps[3]);
				pay(payType, productID, price, coinNum);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@JavascriptInterface
		public void logout() {
			try {
				// The activity is closed only if logout returns without throwing.
				SdkManager.getInstance().logout();
				UserCenterActivity.this.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@JavascriptInterface
		public void sendSMS(String phoneNum) {
			try {
				Log.d("XSDK", "req sms code from web center. phoneNum:" + phoneNum);
				SdkManager.getInstance().reqSmsCode(phoneNum);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@JavascriptInterface
		public void copyToClipboard(String content) {
			Log.d("XSDK", "copyToClipboard:" + content);
			GUtils.copyToClipboard(UserCenterActivity.this, content);
			Toast.makeText(UserCenterActivity.this, 
					ResourceUtils.getString(UserCenterActivity.this, "R.string.x_copy_success"), Toast.LENGTH_LONG).show();
		}
	}
}
