/*
 * Shows a guest-account prompt and, on request, a form that upgrades the guest to a phone-bound
 * account, switching between the two panels inside one activity. onCreate reads the "sourceType"
 * extra, which picks the prompt text and what the dismiss button does. It builds both panels, then
 * posts INIT_ENTER so MyHandler reveals the prompt. Button clicks post GOTO_UPGRADE or
 * BACK_VISITOR; MyHandler then calls viewSet or viewBack, which hide the panel named by
 * view_resource, slide in the other and record it as current. The form requests an SMS code behind
 * a 60-second countdown run by GlobalTimer and submits number, code and password to LoginManager.
 * On success the new user is stored and the activity closes.
 */
package com.xxx.sdk.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xxx.sdk.core.log.Log;
import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.listener.IUpgradeListener;
import com.xxx.sdk.realname.URNRule;
import com.xxx.sdk.service.DataManager;
import com.xxx.sdk.service.LoginManager;
import com.xxx.sdk.service.SdkManager;
import com.xxx.sdk.utils.GlobalTimer;
import com.xxx.sdk.widgets.ExtendEditText;

import java.lang.ref.WeakReference;

/**
 * 游客提示窗
 */
public class VisitorActivity extends Activity {

	/**
	 * Values for the "sourceType" intent extra; when the extra is absent, onCreate falls back to
	 * SOURCE_TYPE_DEFAULT.
	 */
	public static final int SOURCE_TYPE_DEFAULT = 1;
	public static final int SOURCE_TYPE_EXPIRED = 2;
	public static final int SOURCE_TYPE_PAY = 3;
	
	/**
	 * Seconds the send button stays disabled after an SMS code request.
	 */
	private final static int SMS_DELAY_SECS = 60;// 秒
	/**
	 * Key under which the SMS countdown is registered with GlobalTimer.
	 */
	private static final String TKEY_UPGRADE = "reg_visitor_upgrade";
	private int sourceType;

	/**
	 * Message codes sent to MyHandler to switch panels.
	 */
	class HANDLER_KEY{
		static final int GOTO_UPGRADE = 1;
		static final int BACK_VISITOR = 2;
		static final int INIT_ENTER = 3;
	}

	/**
	 * Resource names resolved at runtime through ResourceUtils.
	 */
	class LAYOUT_KEY{
		static final String view_resource_visitor_tips = "R.id.x_layout_visitor_tips";
		static final String view_resource_visitor_upgrade = "R.id.x_layout_visitor_upgrade";
		static final String anim_appear_to_right = "R.anim.x_appear_to_right";
		static final String anim_appear_to_left = "R.anim.x_appear_to_left";
		static final String anim_disappear_to_right = "R.anim.x_disappear_to_right";
		static final String anim_disappear_to_left = "R.anim.x_disappear_to_left";
	}

	/**
	 * Name of the panel currently shown. viewSet and viewBack read it as the panel to hide, so
	 * gotoVisitorTips must set it before any switch. Posting INIT_ENTER in onCreate queues that
	 * message ahead of any click message.
	 */
	private String view_resource;
	private Animation left_in;
	private Animation left_out;
	private Animation right_in;
	private Animation right_out;
	
	/**
	 * Shared by all four slide animations, so SDK touch handling is off while any of them runs and
	 * back on when it ends.
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		public void onAnimationEnd(Animation animation) {
			SdkManager.getInstance().setCanTouch(true);
		}

		public void onAnimationRepeat(Animation animation) {
			
		}

		public void onAnimationStart(Animation animation) {
			SdkManager.getInstance().setCanTouch(false);
		}
	};
	

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Orientation follows the SDK's landscape setting instead of a fixed one.
		if (SdkManager.getInstance().isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(ResourceUtils.getResourceID(this, "R.layout.x_visitor_login"));
		// The handler is created before the views whose click listeners post to it.
		handler = new MyHandler(this);
		sourceType = getIntent().getIntExtra("sourceType", SOURCE_TYPE_DEFAULT);
		initAni();
		initVisitorTipsView();
		initUpgradeView();
		handler.sendEmptyMessage(HANDLER_KEY.INIT_ENTER);
	}

	// 游客提示界面
	private void initVisitorTipsView() {
		Button btnUpgrade = (Button) ResourceUtils.getView(this, "R.id.x_visitor_upgrade");
		btnUpgrade.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handler.sendEmptyMessage(HANDLER_KEY.GOTO_UPGRADE);
			}
		});
		
		LinearLayout btnIgnore = (LinearLayout) ResourceUtils.getView(this, "R.id.x_visitor_ignore");
		btnIgnore.setClickable(true);
		TextView ignoreTxt = (TextView) ResourceUtils.getView(this, "R.id.x_visitor_ignore_txt");
		
		TextView contentTxt = (TextView) ResourceUtils.getView(this, "R.id.x_visitor_content");
		// EXPIRED changes both the message and the dismiss label, PAY changes only the message,
		// and DEFAULT keeps the layout's own text.
		if (sourceType == SOURCE_TYPE_EXPIRED) {
			contentTxt.setText(ResourceUtils.getString(this, "R.string.x_visitor_tips_realname"));
			ignoreTxt.setText(ResourceUtils.getString(this, "R.string.x_visitor_exit"));
		} else if (sourceType == SOURCE_TYPE_PAY) {
			contentTxt.setText(ResourceUtils.getString(this, "R.string.x_visitor_tips_pay"));
		}
		btnIgnore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// For an expired guest, dismissing ends the whole process; in other cases only
				// this screen closes, with the slide-out animation.
				if (sourceType == SOURCE_TYPE_EXPIRED) {
					VisitorActivity.this.finish();
					System.exit(0);
				} else {
					finishSelf();
				}
			}
		});
	}

	private void finishSelf(){
		finish();
		// Called right after finish so the exit uses the slide-right animations instead of the
		// default transition.
		overridePendingTransition(
				ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_appear_to_right),
				ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_disappear_to_right));
	}
	
	private ExtendEditText txtPhoneNo;
	private ExtendEditText txtPhoneCode;
	private ExtendEditText txtPassword;
	
	
	/**
	 * Starts true, so the password field first shows plain text; each tap on the switch flips it
	 * and swaps the eye icon.
	 */
	private boolean passwordVisible = true;

	// 账号升级界面相关操作
	private void initUpgradeView() {
		LinearLayout btnBack = (LinearLayout) ResourceUtils.getView(this, "R.id.x_upgrade_back");
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				handler.sendEmptyMessage(HANDLER_KEY.BACK_VISITOR);
			}
		});
		
		txtPhoneNo = (ExtendEditText) ResourceUtils.getView(this, "R.id.x_upgrade_phone_number");
		txtPhoneCode = (ExtendEditText) ResourceUtils.getView(this, "R.id.x_upgrade_phone_code");
		txtPassword = (ExtendEditText) ResourceUtils.getView(this, "R.id.x_upgrade_phone_pwd");
		txtPhoneNo.setnextedit(txtPhoneCode);
		txtPhoneCode.setnextedit(txtPassword);
		

		if (passwordVisible) {
			txtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		final ImageView seeImg = (ImageView) ResourceUtils.getView(this, "R.id.x_upgrade_showpwdImg");
		LinearLayout passwordSeeSwitch = (LinearLayout) ResourceUtils.getView(this, "R.id.x_upgrade_showpwd");
		passwordSeeSwitch.setEnabled(true);
		passwordSeeSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				passwordVisible = !passwordVisible;
				if (passwordVisible) {
					txtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					seeImg.setBackgroundResource(ResourceUtils.getResourceID(VisitorActivity.this, "R.drawable.x_login_hidepwd"));
				} else {
					txtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					seeImg.setBackgroundResource(ResourceUtils.getResourceID(VisitorActivity.this, "R.drawable.x_login_showpwd"));
				}
			}
		});
		final TextView btnSend = (TextView) ResourceUtils.getView(this, "R.id.x_upgrade_phone_send");
		btnSend.setClickable(true);
		btnSend.setEnabled(true);
		btnSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// An empty number shows a tip and starts neither the countdown nor the request.
				if (TextUtils.isEmpty(txtPhoneNo.getText().toString())) {
					Toast.makeText(VisitorActivity.this,
							ResourceUtils.getString(VisitorActivity.this, "R.string.x_visitor_upgrade_invalid_phone"), Toast.LENGTH_SHORT).show();
				} else {
					// While counting down, onLeftTimeChanged writes the seconds left into the
					// button label. When the time is up, run restores the label and re-enables the
					// button. Both callbacks move to the UI thread first.
					GlobalTimer.getInstance().delayRun(TKEY_UPGRADE, SMS_DELAY_SECS, new GlobalTimer.TTimerRunnable() {
						@Override
						public void run() {
							VisitorActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									btnSend.setEnabled(true);
									btnSend.setText(ResourceUtils.getString(VisitorActivity.this, "R.string.x_register_phone_send"));
								}
							});
						}
						
						@Override
						public void onLeftTimeChanged(final GlobalTimer.TDelayTask task) {
							VisitorActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									btnSend.setText(String.format(ResourceUtils.getString(VisitorActivity.this, "R.string.x_left_secs"), task.leftSecs));
								}
							});
						}
					});
					SdkManager.getInstance().reqSmsCode(txtPhoneNo.getText().toString());
					// Disabling after the request blocks repeat taps until the countdown's run
					// callback enables the button again.
					btnSend.setEnabled(false);
				}
			}
		});
		Button btnUpgrade = (Button) ResourceUtils.getView(this, "R.id.x_upgrade_phone_go");
		btnUpgrade.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				doUpgradeAccount();
			}
		});
	}

	/**
	 * Reached through INIT_ENTER. It records the tips panel as current and shows it without a view
	 * animation, and the pending-transition call sets the slide-left pair for the activity
	 * transition.
	 */
	public void gotoVisitorTips() {
		view_resource = LAYOUT_KEY.view_resource_visitor_tips;
		findViewById(ResourceUtils.getResourceID(this, view_resource)).setVisibility(View.VISIBLE);
		overridePendingTransition(
				ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_appear_to_left),
				ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_disappear_to_left));
	}

	private void doUpgradeAccount() {
		String phoneNum = txtPhoneNo.getText().toString();
		String phoneCode = txtPhoneCode.getText().toString();
		final String password = txtPassword.getText().toString();

			
		// Fields are checked in order (number, code, password), and only the first empty one is
		// reported.
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(this, ResourceUtils.getString(this, "R.string.x_visitor_upgrade_invalid_phone"), Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(phoneCode)) {
			Toast.makeText(this, ResourceUtils.getString(this, "R.string.x_visitor_upgrade_invalid_phoneCode"), Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, ResourceUtils.getString(this, "R.string.x_visitor_upgrade_invalid_password"), Toast.LENGTH_SHORT)
					.show();
		} else {
			// The progress indicator stays up until either listener callback hides it on the UI
			// thread.
			SdkManager.getInstance().showProgress(this, true);
			LoginManager.getInstance().upgradeAccount(phoneNum, phoneCode, password, new IUpgradeListener() {

				@Override
				public void onFailed(int code, final String msg) {
					Log.d("XSDK", "upgrade account fail:code=" + code);
					VisitorActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							SdkManager.getInstance().hideProgress();
							ResourceUtils.showTip(VisitorActivity.this, msg);
						}
					});
				}

				@Override
				public void onSuccess(final String id, 
						final String name, final String accessToken, long tokenInvalidTimeSecs) {
					Log.d("XSDK", "upgrade account success");
					VisitorActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							SdkManager.getInstance().hideProgress();
							// The upgraded account is set as the current user and added to the
							// saved-user list with the typed password. The SDK is then told of the
							// upgrade before the tip is shown and the screen closes.
							DataManager.getInstance().setCurrLoginedUser(id, 
									"2", name, password, accessToken);
							DataManager.getInstance().addLoginedUser(VisitorActivity.this, id, "2", name,
									password, accessToken, true);
							SdkManager.getInstance().onVisitorUpgradeSuccess(id, name, accessToken);
							URNRule.getInstance().onGamePause();
							ResourceUtils.showTip(VisitorActivity.this, "R.string.x_visitor_upgrade_suc");
							finishSelf();
						}
					});
				}
			});
		}
	}

	/**
	 * All four animations get the same listener, so every panel slide blocks touches for its
	 * duration.
	 */
	private void initAni(){
		left_in = AnimationUtils.loadAnimation(this, ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_appear_to_left));
		left_out = AnimationUtils.loadAnimation(this, ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_disappear_to_left));
		right_in = AnimationUtils.loadAnimation(this, ResourceUtils.getResourceID(this, LAYOUT_KEY.anim_appear_to_right));
		right_out = AnimationUtils.loadAnimation(this, ResourceUtils.getResourceID(this,LAYOUT_KEY.anim_disappear_to_right));
		left_in.setAnimationListener(animationListener);
		left_out.setAnimationListener(animationListener);
		right_in.setAnimationListener(animationListener);
		right_out.setAnimationListener(animationListener);
	}
	
	/**
	 * Slides rightward back to back_resource. For example, from the upgrade panel viewBack(tips)
	 * hides upgrade with right_out, shows tips with right_in and makes tips current.
	 */
	private void viewBack(String back_resource){
		
		LinearLayout oldview = (LinearLayout) findViewById(ResourceUtils.getResourceID(this, view_resource));
		LinearLayout newview = (LinearLayout) findViewById(ResourceUtils.getResourceID(this, back_resource));
		oldview.setVisibility(View.GONE);
		oldview.startAnimation(right_out);
		newview.setVisibility(View.VISIBLE);
		newview.startAnimation(right_in);
		view_resource = back_resource;
	}
	
	/**
	 * Mirror of viewBack using the left animations. From tips, viewSet(upgrade) slides tips out to
	 * the left and upgrade in.
	 */
	private void viewSet(String new_resource){
		LinearLayout oldview = (LinearLayout) findViewById(ResourceUtils.getResourceID(this, view_resource));
		LinearLayout newview = (LinearLayout) findViewById(ResourceUtils.getResourceID(this, new_resource));
		oldview.setVisibility(View.GONE);
		oldview.startAnimation(left_out);
		newview.setVisibility(View.VISIBLE);
		newview.startAnimation(left_in);
		view_resource = new_resource;
	}
	
	private MyHandler handler;
	/**
	 * Holds the activity only weakly, so queued messages do not keep a closed activity alive; a
	 * message that arrives after it has been collected is dropped.
	 */
	private class MyHandler extends Handler {
		private final WeakReference<VisitorActivity> mActivity;

		public MyHandler(VisitorActivity activity) {
			mActivity = new WeakReference<VisitorActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			VisitorActivity activity = mActivity.get();
			if (activity != null) {
				super.handleMessage(msg);
				switch (msg.what) {
					case HANDLER_KEY.GOTO_UPGRADE:
						activity.viewSet(LAYOUT_KEY.view_resource_visitor_upgrade);
						break;
					case HANDLER_KEY.BACK_VISITOR:
						activity.viewBack(LAYOUT_KEY.view_resource_visitor_tips);
						break;
					case HANDLER_KEY.INIT_ENTER:
						activity.gotoVisitorTips();
						break;
				}
			}
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back and home key presses that reach this screen are consumed, so only the panel buttons
    	// can close it.
    	if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
}
