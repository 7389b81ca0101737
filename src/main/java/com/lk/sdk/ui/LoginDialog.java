/*
 * Runs the SDK's login dialog: phone login by SMS code or password, a saved-token shortcut, and
 * guest and WeChat buttons whose choice goes back through the CommonCallback given to the
 * constructor. The constructor calls initViews, which inflates the layout, applies auth config and
 * styling, restores the saved phone and token, and wires every click handler. Successful phone or
 * token logins post an LKResult to LinkingSDK's uiHandler, not to the callback. A main-looper
 * Handler drives the 60-second resend countdown on tvCodeSend, and checkCodeTime resumes it from
 * the saved request time. The cbCheck box switches the shared etCode field between code and
 * password modes.
 */
package com.lk.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.linking.android.sdk.R;
import com.lk.common.callback.CommonCallback;
import com.lk.common.callback.OnMultiClickListener;
import com.lk.common.model.LKResult;
import com.lk.common.model.User;
import com.lk.common.model.UserDataInfo;
import com.lk.common.ui.TestMethodsActivity;
import com.lk.common.widget.SpanTextView;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AddictionManager;
import com.lk.sdk.manager.Constant;
import com.lk.sdk.manager.UIManager;
import com.lk.sdk.net.DataService;
import com.lk.sdk.net.HttpRequestCallback;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.NetworkUtils;
import com.lk.sdk.ut.SPUtil;
import com.lk.sdk.ut.ScreenUtils;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.ToastUtilss;
import com.lk.sdk.ut.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends BaseDialog {
	/**
	 * check_login is the agreement-consent box that gates every login button; cbCheck, when
	 * checked, puts etCode into password mode instead of SMS-code mode.
	 */
	private CheckBox check_login,cbCheck;
	private View loginEntryView;
	private TextView tvCodeSend;
	private Activity mActivity;
	private CommonCallback mCommonCallback;
	private EditText etCode;

	private Dialog mLicenseDialog;
	/**
	 * Seconds left in the resend cooldown; the handler counts it down and redraws tvCodeSend from
	 * it.
	 */
	private int takeTime=0;
	private final int takeTotalTime=60;
	private LinearLayout ll_pwd_input;
	private View viewPwdLine;
	/**
	 * Set from the boolean "data" field of a successful verify-code response; when false the extra
	 * password row is shown and its text is sent as the password along with the code.
	 */
	private boolean isOld=true;
	/**
	 * Marker text put into etCode when a token is saved for the remembered phone; the login button
	 * checks for it and calls tokenLogin instead of sending it as a password.
	 */
	private final String tokenPassword="!@#$";
	private Dialog mSelectLinkDialog;
	/**
	 * Created on the main looper so its ticks can touch the views from any thread that schedules
	 * them.
	 */
	private Handler handlerTime = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				if(handlerTime != null){
					// Each tick shows the current value, then schedules the next one second later.
					// From 60 it shows "60s" down to "1s", and the tick at 0 re-enables the
					// button, so a full cycle takes about 60 seconds.
					if(takeTime != 0){
						// The next tick is scheduled only in code mode, so in password mode
						// takeTime is lowered once and the countdown stops; switching back calls
						// checkCodeTime, which restarts it from the saved time.
						if(!cbCheck.isChecked()) {
							tvCodeSend.setEnabled(false);
							tvCodeSend.setText(takeTime + "s");
							tvCodeSend.setTextColor(Color.parseColor("#999999"));
							handlerTime.sendEmptyMessageDelayed(1, 1000);
						}
						takeTime--;
					} else {
						if(!cbCheck.isChecked()) {
							tvCodeSend.setEnabled(true);
							tvCodeSend.setTextColor(Color.parseColor("#DE5555"));
							tvCodeSend.setText("获取");
						}
					}
				}
			}
		}
	};

	/**
	 * Only stores the activity and callback and builds the views; the dialog is not shown until
	 * show() is called.
	 */
	public LoginDialog(Activity act, CommonCallback cb) {
		super(act, R.style.lk_common_dialog_style);
		mActivity = act;
		mCommonCallback = cb;
		initViews();
	}

	private void initViews() {
		// Back and outside taps are both ignored, so the dialog closes only through a login path
		// such as tokenLogin's dismiss.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		loginEntryView = getLayoutInflater().inflate(R.layout.lk_dialog_login, null);
		ImageView mSignInGuest = (ImageView) loginEntryView.findViewById(R.id.com_fireflygames_signin_with_guest);
		ImageView imgIcon = (ImageView) loginEntryView.findViewById(R.id.lk_image_icon);
		ImageView mSignInWX = (ImageView) loginEntryView.findViewById(R.id.com_lk_signin_with_wx);
		tvCodeSend=(TextView) loginEntryView.findViewById(R.id.tv_code_send);
		SpanTextView mAgreementUser = (SpanTextView) loginEntryView.findViewById(R.id.com_fireflygames_text_agreement);
		LinearLayout ll_loginOr = (LinearLayout) loginEntryView.findViewById(R.id.ll_login_main_or_lk);
		LinearLayout ll_loginOrGgFb = (LinearLayout) loginEntryView.findViewById(R.id.ll_login_main_gg_fb);
		cbCheck=(CheckBox) loginEntryView.findViewById(R.id.lk_cb_pwd_code_check);
		etCode=(EditText) loginEntryView.findViewById(R.id.lk_et_code_login_dialog);
		final EditText etPhone=(EditText) loginEntryView.findViewById(R.id.lk_et_phone_login_dialog);
		final EditText phonePwd=(EditText) loginEntryView.findViewById(R.id.lk_et_phone_pwd_login_dialog);
		viewPwdLine=loginEntryView.findViewById(R.id.lk_line_phone_pwd_login_dialog);
		final ImageView btnLoginPhone=(ImageView) loginEntryView.findViewById(R.id.btn_login_phone);
		ll_pwd_input=(LinearLayout)loginEntryView.findViewById(R.id.ll_pwd_input);
		check_login = (CheckBox) loginEntryView.findViewById(R.id.checkBoxRegister);
		setContentView(loginEntryView);

		// Debug builds: four quick taps on the icon open the test screen
		final long[] mHits = new long[4];
		imgIcon.setOnClickListener(view -> {
			if(Utils.isDebug()){
				// Shifts the tap times left and puts the newest last, so mHits[0] is the
				// fourth-most-recent tap. The test screen opens only when that tap is within 1000
				// ms of the newest.
				System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
				mHits[mHits.length - 1] = SystemClock.uptimeMillis();
				if (mHits[0] >= (mHits[mHits.length - 1] - 1000)) {
					Intent it=new Intent(LinkingSDK.getInstance().mCurrActivity, TestMethodsActivity.class);
					LinkingSDK.getInstance().mCurrActivity.startActivityForResult(it,1235);

				}
			}
		});

		// If there is no auth config, both the WeChat and guest buttons stay visible; with a
		// config, each is hidden unless auth_type contains its keyword.
		if(null != LinkingPreferencesUtil.single().getAuth_config()) {
			if(!StringUtils.isContains(LinkingPreferencesUtil.single().getAuth_config().getAuth_type(), "wechat")) {
				mSignInWX.setVisibility(View.GONE);
			}
		}

		if(null != LinkingPreferencesUtil.single().getAuth_config()) {
			if(!StringUtils.isContains(LinkingPreferencesUtil.single().getAuth_config().getAuth_type(), "guest")) {
				mSignInGuest.setVisibility(View.GONE);
			}
		}

		// Resumes a cooldown still running from an earlier code request, so reopening the dialog
		// does not allow an early resend.
		checkCodeTime();

		// The isWsy branch swaps in alternate drawables and shrinks the top icon to 20dp;
		// otherwise the top image is replaced only in portrait.
		if (LinkingPreferencesUtil.single().isWsy()) {
			btnLoginPhone.setBackgroundResource(R.drawable.lk_new_btn_red1_wsy_login);
			imgIcon.setImageResource(R.drawable.lk_bg_write_top_radiuse);
			RelativeLayout.LayoutParams linearParams=(RelativeLayout.LayoutParams) imgIcon.getLayoutParams();
			linearParams.height= ScreenUtils.getInstance().dip2px(20);
			imgIcon.setLayoutParams(linearParams);

			Drawable img_icon = ContextCompat.getDrawable(mActivity, R.drawable.lk_agreement_button_selected_wsy);
			// setCompoundDrawables draws nothing unless bounds are set, so they are taken from the
			// drawable's minimum size.
			img_icon.setBounds(0, 0, img_icon.getMinimumWidth(), img_icon.getMinimumHeight());
			check_login.setCompoundDrawables(img_icon, null, null, null);
			cbCheck.setButtonDrawable(R.drawable.lk_cb_password_code_wsy);
		}else{
			if(!Utils.isScreenLand()){
				imgIcon.setImageResource(R.drawable.lk_img_top_login);
			}
		}

		cbCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
			// Password mode hides the input and turns tvCodeSend into a forgot-password link; the
			// new-password row is hidden because it only applies to first-time code login.
			if (isChecked) {
				etCode.setHint("请输入密码");
				tvCodeSend.setText("忘记密码");
				tvCodeSend.setEnabled(true);
				etCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				etCode.setTransformationMethod(new PasswordTransformationMethod());
				tvCodeSend.setTextColor(Color.parseColor("#999999"));
				if (ll_pwd_input != null) {
					ll_pwd_input.setVisibility(View.GONE);
				}
				if (viewPwdLine != null) {
					viewPwdLine.setVisibility(View.GONE);
				}
			} else {
				etCode.setHint("请输入验证码");
				tvCodeSend.setText("获取");
				etCode.setInputType(InputType.TYPE_CLASS_NUMBER);
				etCode.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				// Leaving password mode clears etCode so a typed password or the token marker is
				// not sent as an SMS code.
				etCode.setText("");
				tvCodeSend.setTextColor(Color.parseColor("#DE5555"));
				checkCodeTime();
			}
		});
		// Restores the last phone number that asked for a code or logged in. If a token is stored
		// under that number, the marker is filled in and password mode is turned on, so one tap on
		// login uses the token.
		String phoneStr=SPUtil.getInstance().getValue("SP_LOGIN_PHONE_NUM");
		if(StringUtils.isNoEmpty(phoneStr)){
			etPhone.setText(phoneStr);
			etPhone.setSelection(etPhone.getText().length());
			String tokenPhone=SPUtil.getInstance().getValue("SP_LOGIN_PHONE_NUM_TOKEN"+phoneStr);
			if(StringUtils.isNoEmpty(tokenPhone)){
				etCode.setText(tokenPassword);
				cbCheck.setChecked(true);
			}
		}

		// The four spans are indexed 0 to 3, and the click handler below opens the license for
		// index 1 and the privacy policy for index 3; the other spans do nothing.
		List<SpanTextView.BaseSpanModel> spanModels = new ArrayList<>();
		SpanTextView.ClickSpanModel spanModel = new SpanTextView.ClickSpanModel();
		spanModel.setContent(mActivity.getString(R.string.lk_login_user_xy_start));
		spanModels.add(spanModel);

		spanModel = new SpanTextView.ClickSpanModel();
		spanModel.setContent("《游戏用户服务协议》");
		spanModels.add(spanModel);

		spanModel = new SpanTextView.ClickSpanModel();
		spanModel.setContent("及");
		spanModels.add(spanModel);

		spanModel = new SpanTextView.ClickSpanModel();
		spanModel.setContent("《隐私条款》");
		spanModels.add(spanModel);

		mAgreementUser.setText(spanModels, position -> {
			if (LinkingPreferencesUtil.single().getAuth_config() == null) return;
			if (position==1){
				String url=LinkingPreferencesUtil.single().getAuth_config().getLicenseagreement();
				showAgreement(url);
			}else if (position==3){
				String url=LinkingPreferencesUtil.single().getAuth_config().getPrivacypolicy();
				showAgreement(url);
			}
		});

		ll_loginOr.setVisibility(View.VISIBLE);
		ll_loginOrGgFb.setVisibility(View.VISIBLE);

		check_login.setButtonDrawable(R.color.lk_transparent);
		// Consent starts checked; it is cleared only when the agreement dialog is closed with its
		// own box unchecked.
		check_login.setChecked(true);


		tvCodeSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In password mode the link opens the password-reset dialog, whose callback is
				// empty, so nothing here reacts when it finishes.
				if(cbCheck.isChecked()){
					RetPasswordDialog mRetPasswordDialog = new RetPasswordDialog(mActivity, new CommonCallback() {
						@Override
						public void callback(int code) {

						}
					});
					mRetPasswordDialog.show();
				} else {
					String phone=etPhone.getText().toString().trim();
					// Only empty or shorter-than-11 numbers are rejected; longer input is sent as
					// is.
					if(StringUtils.isEmpty(phone)||phone.length()<11){
						ToastUtilss.showShort(mActivity, "请输入正确的手机号");
						return;
					}
					showLoading();
					DataService.getVerifyCode(phone, new HttpRequestCallback<String>(){
						@Override
						public void onSuccess(String response) {
							try {
								JSONObject jb=new JSONObject(response);
								if(jb.has("success")){
									boolean success=jb.getBoolean("success");
									if(success){
										// Saving the request time lets checkCodeTime rebuild the
										// cooldown later; the phone is saved so the field is
										// filled next time.
										SPUtil.getInstance().save("last_request_time",System.currentTimeMillis()+"");
										SPUtil.getInstance().save("SP_LOGIN_PHONE_NUM",phone);
										takeTime = takeTotalTime;
										if(handlerTime != null){
											// A zero delay makes the first tick run on the next
											// main-loop pass, so the button shows "60s" straight
											// away.
											handlerTime.sendEmptyMessageDelayed(1, 0);
										}
										ToastUtilss.showShort(mActivity, "验证码已发送，请注意查收");
										isOld=jb.getBoolean("data");
										if(!isOld){
											ll_pwd_input.setVisibility(View.VISIBLE);
											viewPwdLine.setVisibility(View.VISIBLE);
											ToastUtilss.showShort(mActivity, "请输入新密码，并牢记！");
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Loading is dismissed after any parse result, including a false
							// "success" or a JSON error, which show no message.
							dismissLoading();
						}
						@Override
						public void onFail(String msg) {
							if(!StringUtils.isEmpty(msg)){
								ToastUtilss.showShort(mActivity, msg);
							}
							dismissLoading();
						}
					});
				}
			}
		});
		mSignInGuest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!NetworkUtils.IsNetWorkEnable(mActivity)){
					String msg = mActivity.getString(R.string.com_fireflygames_authretry_content);
					UIManager.PopupAuthRetryDialog(new CommonCallback() {
						@Override
						public void callback(int arg0) {
						}
					},msg);
					return;
				}
				// Guest login hands 0x02 to the caller's callback; WeChat below hands 0x03.
				// Neither dismisses this dialog itself.
				if (check_login.isChecked()) {
					mCommonCallback.callback(0x02);
				} else {
					if(mActivity!=null)Toast.makeText(mActivity, mActivity.getString(R.string.lk_login_checkd_agreement), Toast.LENGTH_SHORT).show();
				}
			}
		});

		mSignInWX.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!NetworkUtils.IsNetWorkEnable(mActivity)) {
					String msg = mActivity.getString(R.string.com_fireflygames_authretry_content);
					UIManager.PopupAuthRetryDialog(new CommonCallback() {
						@Override
						public void callback(int arg0) {
						}
					}, msg);
					return;
				}
				if (check_login.isChecked()) {
					mCommonCallback.callback(0x03);
				} else {
					if (mActivity != null)
						Toast.makeText(mActivity, mActivity.getString(R.string.lk_login_checkd_agreement), Toast.LENGTH_SHORT).show();
				}
			}
		});

		btnLoginPhone.setOnClickListener(new OnMultiClickListener(300) {
			@Override
			public void onMultiClick(View arg0) {
				// Offline, each login button shows a retry popup whose callback does nothing, so
				// the user must tap again.
				if(!NetworkUtils.IsNetWorkEnable(mActivity)){
					String msg = mActivity.getString(R.string.com_fireflygames_authretry_content);
					UIManager.PopupAuthRetryDialog(new CommonCallback() {
						@Override
						public void callback(int arg0) {
						}
					},msg);
					return;
				}
				if (check_login.isChecked()) {
					final String phone=etPhone.getText().toString().trim();
					final String pwdOrCode=etCode.getText().toString().trim();
					if(StringUtils.isEmpty(pwdOrCode)){
						if(!cbCheck.isChecked())
							ToastUtilss.showShort(mActivity, "请输入验证码");
						else
							ToastUtilss.showShort(mActivity, "请输入密码");
						return;
					}
					// The stored token is used only when the field still holds the exact marker;
					// any edit sends the text as a normal password.
					if(StringUtils.isEquals(pwdOrCode,tokenPassword)){
						tokenLogin(phone);
						return;
					}
					final String code,password;
					// Code mode sends the code, plus the new-password row's text when the number
					// is new (isOld false); password mode sends an empty code and the field's text
					// as the password.
					if(!cbCheck.isChecked()){
						if(!isOld){
							code= etCode.getText().toString().trim();
							password= phonePwd.getText().toString().trim();
						}else{
							code= etCode.getText().toString().trim();
							password="";
						}
					}else{
						code="";
						password= etCode.getText().toString().trim();
					}

					showLoading();
					DataService.pwdOrCodeToLogin(phone, password,code, new HttpRequestCallback<String>() {
						@Override
						public void onSuccess(String response) {
							try {
								JSONObject jb=new JSONObject(response);
								if(jb.has("success")){
									boolean success=jb.getBoolean("success");
									if(success){
										UserDataInfo mUserDataInfo=new Gson().fromJson(jb.getString("data"),UserDataInfo.class);
										// The returned token is saved under a key that includes
										// the phone number, so each number keeps its own token for
										// the shortcut above.
										SPUtil.getInstance().save("SP_LOGIN_PHONE_NUM",phone);
										SPUtil.getInstance().save("SP_LOGIN_PHONE_NUM_TOKEN"+phone,mUserDataInfo.getToken());

										LKResult mLKResult = new LKResult(Constant.RES_RESULT_OK, null, mUserDataInfo.getUser());
										// The result goes through the SDK's UI handler with
										// REQ_CODE_AUTH rather than through mCommonCallback.
										LinkingSDK.getInstance().uiHandler.sendMessage(LinkingSDK.getInstance().uiHandler.obtainMessage(
												Constant.REQ_CODE_AUTH, mLKResult));
									}else if(jb.has("code")){
										// On a failure with a "code", AddictionManager.addiction
										// is tried first; the "desc" toast shows only when it
										// returns false.
										if(!AddictionManager.getInstance().addiction(jb.getString("code"),jb.optString("desc"),"")){
											if(jb.has("desc")&&!StringUtils.isEmpty(jb.getString("desc")))
												ToastUtilss.showShort(mActivity, jb.getString("desc"));
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							dismissLoading();
						}
						@Override
						public void onFail(String msg) {
							if(!StringUtils.isEmpty(msg)){
								ToastUtilss.showShort(mActivity, msg);
							}
							dismissLoading();
						}
					});
				}else {
					if(mActivity!=null)Toast.makeText(mActivity, mActivity.getString(R.string.lk_login_checkd_agreement), Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Looks up the token saved for the given number and logs in with it. Success posts the same
	 * REQ_CODE_AUTH result as a password login and closes the dialog.
	 */
	private void tokenLogin(String phoneNum){
		String tokenPhone=SPUtil.getInstance().getValue("SP_LOGIN_PHONE_NUM_TOKEN"+phoneNum);
		DataService.loginByToken(tokenPhone, new HttpRequestCallback<User>() {
			@Override
			public void onSuccess(User user) {
				LKResult mLKResult = new LKResult(Constant.RES_RESULT_OK, null, user);
				LinkingSDK.getInstance().uiHandler.sendMessage(LinkingSDK.getInstance().uiHandler.obtainMessage(
						Constant.REQ_CODE_AUTH, mLKResult));
				dismissLoading();
				dismiss();

			}

			@Override
			public void onFail(String msg) {
				// On failure the marker is cleared, so the next tap must use a real password or
				// code.
				ToastUtilss.showShort(mActivity, "token失效，请重新登录");
				if(etCode!=null)
					etCode.setText("");
			}
		});
	}

	/**
	 * Rebuilds the countdown from the saved request time. For a request 25,000 ms ago, takeTime
	 * becomes 60 − 25 = 35 and the first tick shows "35s". Gaps of 1000 ms or less, or 60,000 ms
	 * or more, start nothing.
	 */
	private void checkCodeTime(){
		String requestTime=SPUtil.getInstance().getValue("last_request_time");
		long newTime=System.currentTimeMillis();
		if(StringUtils.isNoEmpty(requestTime)){
			long requestTimeLong=StringUtils.toLong(requestTime);
			long timeDiff=newTime-requestTimeLong;
			if(timeDiff<takeTotalTime*1000
					&&timeDiff>1000){
				takeTime=takeTotalTime-(int) (timeDiff/1000);
				handlerTime.sendEmptyMessageDelayed(1, 0);
			}
		}

	}



	/**
	 * Builds a fullscreen dialog showing url in a WebView. Its close button copies its own
	 * checkbox onto check_login, so closing with the box unchecked clears consent and blocks
	 * login.
	 */
	private void showAgreement(String url) {
		final View license = LayoutInflater.from(mActivity).inflate(R.layout.activity_com_linking_dialog_user_agreement, null);
		Button selectClose = (Button) license.findViewById(R.id.com_fireflygames_license_ok);
		final CheckBox checkbox = (CheckBox) license.findViewById(R.id.com_fireflygames_licence_checkbox);
		checkbox.setButtonDrawable(R.color.lk_transparent);
		WebView mWebView = (WebView) license.findViewById(R.id.web_view_agreement);

		// Caching is turned off here and by LOAD_NO_CACHE below, so each open fetches the document
		// fresh.
		mWebView.getSettings().setAppCacheEnabled(false);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setSavePassword(false);

		if (LinkingPreferencesUtil.single().isWsy()) {
			Drawable img_icon = ContextCompat.getDrawable(mActivity, R.drawable.lk_agreement_button_selected_wsy);
			img_icon.setBounds(0, 0, img_icon.getMinimumWidth(), img_icon.getMinimumHeight());
			checkbox.setCompoundDrawables(img_icon, null, null, null);
		}

        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setDisplayZoomControls(false);
        }
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Mixed-content mode exists only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.loadUrl(url);

		selectClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mLicenseDialog holds only the most recently created agreement dialog, which is
				// the one whose button is pressed.
				mLicenseDialog.dismiss();
				if (checkbox.isChecked()) {
					check_login.setChecked(true);
				} else {
					check_login.setChecked(false);
				}
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mLicenseDialog = new Dialog(mActivity, R.style.lk_common_dialog_style);
		mLicenseDialog.setContentView(license);
		mLicenseDialog.setCanceledOnTouchOutside(false);
		mLicenseDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		mLicenseDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mLicenseDialog.show();
	}

	/**
	 * Runs on every show: it hides the new-password row, sizes the window to 65% of the screen
	 * width in landscape (centered) or 90% in portrait, then shows.
	 */
	@Override
	public void show() {
		if (ll_pwd_input != null) {
			ll_pwd_input.setVisibility(View.GONE);
		}
		if (viewPwdLine != null) {
			viewPwdLine.setVisibility(View.GONE);
		}
		if(getWindow()!=null) {
			WindowManager.LayoutParams p = getWindow().getAttributes();
			Configuration mConfiguration = getContext().getResources().getConfiguration();
			int ori = mConfiguration.orientation;
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				p.width = (int) (ScreenUtils.getInstance().getWidth() * 0.65);
				p.gravity = Gravity.CENTER;
			} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
				p.width = (int) (ScreenUtils.getInstance().getWidth() * 0.9);
			}
			getWindow().setAttributes(p);
		}
		super.show();
		// Outside password mode the code field is cleared, while a password or the token marker is
		// kept for the next attempt.
		if(cbCheck!=null){
			if(!cbCheck.isChecked()){
				etCode.setText("");
			}
		}
	}
}
