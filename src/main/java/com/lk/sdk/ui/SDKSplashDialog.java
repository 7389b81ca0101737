/*
 * Shows a full-screen, non-cancellable image chosen by drawable name for a set number of seconds.
 * The caller calls start(), which shows the dialog. onCreate sets the fullscreen flag, inflates
 * the image, then extends into the display cutout and hides the system bars. A Timer then
 * dismisses the dialog after showTime seconds.
 */
package com.lk.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.linking.android.sdk.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 全屏闪屏界面，支持自定义展示图片和时间
 */
public class SDKSplashDialog extends Dialog {
	private Context mContext;
	private String drawable;
	private Timer mTimer;
	/**
	 * Overwritten by the constructor; this value is the delay in seconds used by start().
	 */
	private int showTime = 3;

	public SDKSplashDialog(Context context,int showTime,String drawable) {
		super(context, R.style.lk_sdk_full_screen_dialog);
		this.mContext = context;
		this.drawable = drawable;
		this.showTime = showTime;
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		// The fullscreen window flag is set before super.onCreate and before the content view is
		// set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(saveInstanceState);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		initView();
		fullscreen();
	}

	protected void fullscreen(){
		//刘海屏全屏适配
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// From Android P, lets the content draw into the cutout area along the short edges.
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}
		//隐藏状态栏，沉浸式全屏
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.GONE);
		} else if (Build.VERSION.SDK_INT >= 19) {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	private void initView() {
		setContentView(R.layout.lk_sdk_full_splash);
		ImageView img = (ImageView) findViewById(R.id.lk_sdk_imageView);
		// The name is trimmed and looked up as a drawable in the app's own package; drawable must
		// be non-null or this throws.
		img.setImageResource(mContext.getResources().getIdentifier(drawable.trim(),"drawable",mContext.getPackageName()));
	}

	/**
	 * 开始倒计时展示本dialog
	 */
	public void start(){
		// Shows the dialog first, then schedules dismissal on a Timer thread, which ends with it.
		show();
		// The local final reference lets the task cancel its own Timer even if a later start()
		// replaces mTimer.
		final Timer timer = new Timer();
		mTimer = timer;
		// The delay is showTime × 1000 ms, so the default 3 gives 3000 ms.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				dismiss();
				timer.cancel();
			}
		},showTime*1000);
	}
}
