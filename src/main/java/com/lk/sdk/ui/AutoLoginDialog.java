/*
 * Shows a non-cancellable dialog naming the saved account, animates five dots, and after 2.5
 * seconds logs in with the stored token unless the user taps the switch button first. show() posts
 * message 2 at once and message 1 after 2500 ms to a main-looper Handler; message 2 redraws the
 * dots and reposts itself every 500 ms. Message 1 loads the saved account and calls
 * DataService.loginByToken. Success sends an LKResult to the SDK's uiHandler, and failure deletes
 * the saved account and calls login() again. dismiss() and the switch button clear both messages
 * and null the handler field, which the message handling and the success path check before acting.
 */
package com.lk.sdk.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linking.android.sdk.R;
import com.lk.common.model.LKResult;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.manager.Constant;
import com.lk.sdk.net.DataService;
import com.lk.sdk.net.HttpRequestCallback;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.ScreenUtils;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.ToastUtils;
import com.lk.sdk.ut.Utils;

/**
 * 自动登录的弹窗
 *
 */
public class AutoLoginDialog extends BaseDialog {
	private View mView;
	private Button btn_switch_auto_login_dialog;
	private ImageView iv_auto_ic1, iv_auto_ic2, iv_auto_ic3, iv_auto_ic4, iv_auto_ic5;
	private String nickName;
	/**
	 * Animation counter; it starts at 1, so the first frame lights the first dot.
	 */
	private long num = 1;
	/**
	 * Supplies only the displayed name; the token used for login is reloaded from AccountManager.
	 */
	private User mUser;

	/**
	 * Only inflates the layout here; views are wired in onCreate, which the Dialog runs on its
	 * first show.
	 */
	public AutoLoginDialog(Context context, User user) {
		super(context, Utils.getStyleByName("lk_common_dialog_style"));
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		mView = getLayoutInflater().inflate(R.layout.lk_dialog_login_auto, null);
		setContentView(mView);
		this.mUser = user;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		TextView tv_nickname_auto_login_dialog = (TextView) mView
				.findViewById(Utils.getIdByName("lk_tv_nickname_auto_login_dialog"));
		btn_switch_auto_login_dialog = (Button) mView
				.findViewById(Utils.getIdByName("lk_btn_switch_auto_login_dialog"));
		iv_auto_ic1 = (ImageView) mView.findViewById(Utils.getIdByName("lk_iv_auto_ic1"));
		iv_auto_ic2 = (ImageView) mView.findViewById(Utils.getIdByName("lk_iv_auto_ic2"));
		iv_auto_ic3 = (ImageView) mView.findViewById(Utils.getIdByName("lk_iv_auto_ic3"));
		iv_auto_ic4 = (ImageView) mView.findViewById(Utils.getIdByName("lk_iv_auto_ic4"));
		iv_auto_ic5 = (ImageView) mView.findViewById(Utils.getIdByName("lk_iv_auto_ic5"));
		ImageView imgIcon = (ImageView) mView.findViewById(R.id.lk_image_icon);
		if(LinkingPreferencesUtil.single().isWsy()){
			imgIcon.setImageResource(R.drawable.lk_bg_write_top_radiuse);
			//修改topbar 高度
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) imgIcon.getLayoutParams(); //取控件imgIcon当前的布局参数
			linearParams.height = ScreenUtils.getInstance().dip2px(50);// 控件的高强制设成50dp
			imgIcon.setLayoutParams(linearParams);
		}
		//竖屏时显示顶部图片
		else if (!Utils.isScreenLand()) {
			imgIcon.setImageResource(R.drawable.lk_img_top_login);
		}
		// The first match wins, so a stored phone takes priority over any nickname. A WeChat
		// account with an empty nickname or 游客 gets only the grey placeholder. The WeChat and
		// later Guest branches build small grey HTML, which Html.fromHtml renders below.
		if (StringUtils.isNoEmpty(mUser.getPhone())) {
			nickName = mUser.getPhone();
		} else if ("Guest".equals(mUser.getLogin_type()) && StringUtils.isEmpty(mUser.getThird_id())) {
			nickName = "游客";
		} else if ("WeChat".equals(mUser.getLogin_type())) {
			if (StringUtils.isNoEmpty(mUser.getNick_name()) && !mUser.getNick_name().equals("游客")) {
				nickName = mUser.getNick_name()+"<span color='#999999'><small>(微信)</small></span>";
			} else {
				nickName = "<span color='#999999'><small>微信快捷登录</small></span>";
			}
		}else if ("Guest".equals(mUser.getLogin_type()) && StringUtils.isNoEmpty(mUser.getNick_name()) && !mUser.getNick_name().equals("游客")) {
			nickName = mUser.getNick_name()+"<span color='#999999'><small>(微信)</small></span>";
		}else {
			nickName = mUser.getId();
		}
		// If the chosen value is empty or null, the layout's default text stays.
		if (StringUtils.isNoEmpty(nickName)) {
			tv_nickname_auto_login_dialog.setText(Html.fromHtml(nickName));
		}
		btn_switch_auto_login_dialog.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Cancelling the handler first keeps the delayed token login from firing after the
				// user has chosen to switch accounts through loginPage().
				if(handler!=null){
					handler.removeMessages(1);
					handler=null;
				}
				LinkingSDK.getInstance().loginPage();
				dismiss();
			}
		});
	}
	/**
	 * Lights one dot from num % 5: num 1 to 4 light dots 1 to 4, and num 5 gives 0 and lights dot
	 * 5, so the highlight moves along and wraps. It returns without advancing num once the handler
	 * is gone or any dot view is missing.
	 */
	private void changeImage() {
		long type=num % 5;
		if(handler==null||iv_auto_ic1==null||iv_auto_ic2==null||iv_auto_ic3==null||iv_auto_ic4==null||iv_auto_ic5==null){
			return;
		}
		if(type==1) {
			iv_auto_ic1.setImageResource(R.drawable.lk_ic_auto_login_dot_main);
		}else{
			iv_auto_ic1.setImageResource(R.drawable.lk_ic_auto_login_dot_trans);
		}
		if(type==2) {
			iv_auto_ic2.setImageResource(R.drawable.lk_ic_auto_login_dot_main);
		}else{
			iv_auto_ic2.setImageResource(R.drawable.lk_ic_auto_login_dot_trans);
		}
		if(type==3) {
			iv_auto_ic3.setImageResource(R.drawable.lk_ic_auto_login_dot_main);
		}else{
			iv_auto_ic3.setImageResource(R.drawable.lk_ic_auto_login_dot_trans);
		}
		if(type==4) {
			iv_auto_ic4.setImageResource(R.drawable.lk_ic_auto_login_dot_main);
		}else{
			iv_auto_ic4.setImageResource(R.drawable.lk_ic_auto_login_dot_trans);
		}
		if(type==0) {
			iv_auto_ic5.setImageResource(R.drawable.lk_ic_auto_login_dot_main);
		}else{
			iv_auto_ic5.setImageResource(R.drawable.lk_ic_auto_login_dot_trans);
		}
		num++;

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/** 整了个handler，让自动登录页面持续2.5秒，之后自动用token登录。*/
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg==null){
				return;
			}
			// Message 1 is the one-shot token login; message 2 is the repeating animation tick.
			if (msg.what==1) {
				//获取用户的token去登录。
				if (handler == null ) {
					return;
				}
				// Disabling switch keeps the user from leaving while the token request runs.
				btn_switch_auto_login_dialog.setEnabled(false);
				showLoading();
				User user = AccountManager.loadAccount();
				// With no saved account, no request is sent.
				if (user != null) {
					DataService.loginByToken(user.getToken(), new HttpRequestCallback<User>() {

						@Override
						public void onSuccess(User user) {
							// The handler check drops the result if the dialog was dismissed
							// during the request; dismiss and dismissLoading run either way.
							if (handler != null && user != null) {
								// 通知SDK登录成功
								LKResult result = new LKResult(Constant.RES_RESULT_OK, null , user);
								LinkingSDK.getInstance().uiHandler.sendMessage(LinkingSDK.getInstance().uiHandler.obtainMessage(Constant.REQ_CODE_AUTH, result));

							}
							dismiss();
							dismissLoading();
						}

						@Override
						public void onFail(String msg) {
							// The toast appears only when a failure message came back; the saved
							// account is deleted in every case before login() is called.
							if (StringUtils.isNoEmpty(msg)) {
								ToastUtils.showShortToast("token失效，请重新登录");
							}
							AccountManager.deleteAccount();
							LinkingSDK.getInstance().login();
							dismissLoading();
							dismiss();
						}

					});
				}
			}else if (msg.what==2) {
				if (handler == null ) {
					return;
				}
				changeImage();
				// Reposting keeps the tick going every 500 ms until dismiss removes it, so about
				// five ticks pass before the login message arrives.
				handler.sendEmptyMessageDelayed(2, 500);
			}
		}
	};

	@Override
	public void show() {
		// Landscape uses 65% and portrait 85% of the screen width, so a 1080 px portrait screen
		// gives 918 px; other orientations keep the style's width.
		if (getWindow() != null) {
			WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
			Configuration mConfiguration = getContext().getResources().getConfiguration(); // 获取系统的参数值
			int ori = mConfiguration.orientation; // 获取屏幕方向
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				// 横屏
				p.width = (int) (ScreenUtils.getInstance().getWidth() * 0.65); // 宽度设置为屏幕的0.65
			} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
				// 竖屏
				p.width = (int) (ScreenUtils.getInstance().getWidth() * 0.85); // 宽度设置为屏幕的0.85
			}
			getWindow().setAttributes(p); // 设置生效
		}
		super.show();
		// Both messages are posted only after super.show() and only while the field is non-null,
		// so showing again after a dismiss starts neither the login nor the animation.
		if (handler!=null){
			handler.sendEmptyMessageDelayed(1,2500);
		}
		if (handler!=null){
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void dismiss() {
		// Removing both message kinds and nulling the field stops the repeating tick and any
		// pending login. It runs on every dismiss, including those in the login callbacks.
		if(handler!=null){
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler=null;
		}
		super.dismiss();
	}
}
