/*
 * Shows a real-name verification notice whose title, text and buttons depend on whether the
 * current account is already verified. showDialog is the entry point: it builds an instance with
 * the confirm-dialog style, fills its fields and calls doShow, which sets the layout and wires the
 * buttons. The OK button closes the dialog only when canDismiss is true, then calls the click
 * listener if one is set. The verify button, if present, closes the dialog and opens the login
 * screen.
 */
package com.xxx.sdk.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xxx.sdk.activities.LoginActivity;
import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.service.SdkManager;

/**
 * 实名认证规则提示弹出框
 */
public class RealNameTipDialog {

	private Activity context;
	private String title;
	private String content;
	private boolean canDismiss;
	private IRealNameTipClickListener clickListener;
	private Dialog dialog;
	
	public static interface IRealNameTipClickListener {
		public void onClicked();
	}
	
	public RealNameTipDialog(Activity context, int theme) {
		this.context = context;
		dialog = new Dialog(context, theme);
		// Back and outside touches are ignored, so the buttons are the only way out; when
		// canDismiss is false, even OK leaves it open.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
	
	private void doShow() {
		dialog.show();
	
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		window.setContentView(ResourceUtils.getResourceID(context, "R.layout.x_rn_tip_layout"));
		LinearLayout btnsNoVerify = (LinearLayout)ResourceUtils.getViewByWindow(window, "R.id.x_rn_no_verify_btns");
		LinearLayout btnsVerify = (LinearLayout)ResourceUtils.getViewByWindow(window, "R.id.x_rn_verify_btns");
		// A verified account shows the group without the verify action and uses its OK button.
		// Otherwise the group holding the verify button shows, and the OK inside it is used.
		String btnRes = "R.id.x_rn_ok_verify";
		if (SdkManager.getInstance().isRealnameAuth()) {
			btnRes = "R.id.x_rn_ok";
			btnsNoVerify.setVisibility(View.VISIBLE);
			btnsVerify.setVisibility(View.GONE);
		} else {
			btnsNoVerify.setVisibility(View.GONE);
			btnsVerify.setVisibility(View.VISIBLE);
		}
		Button btnOK = (Button)ResourceUtils.getViewByWindow(window, btnRes);
		// The label follows canDismiss: the OK text when the button closes the dialog, the exit
		// text when it only calls the listener.
		if (canDismiss)
			btnOK.setText(ResourceUtils.getString(context, "R.string.x_rn_tip_ok"));
		else
			btnOK.setText(ResourceUtils.getString(context, "R.string.x_rn_tip_exit"));
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canDismiss) {
					dismiss();
				}
				if (clickListener != null) {
					clickListener.onClicked();
				}
			}
		});
		
		// Looked up across the whole window, so it is wired even while its group is hidden.
		Button btnVerify = (Button)ResourceUtils.getViewByWindow(window, "R.id.x_rn_verify");
		if (btnVerify != null) {
			btnVerify.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Closes regardless of canDismiss; the fromRealNameRule extra marks where
					// LoginActivity was opened from.
					dismiss();
					Intent it = new Intent(context, LoginActivity.class);
					it.putExtra("fromRealNameRule", true);
					context.startActivity(it);
				}
			});
		}
		
		TextView txtContent = (TextView)ResourceUtils.getViewByWindow(window, "R.id.x_rn_tip_content");
		txtContent.setText(content);
		
		TextView txtTitle = (TextView)ResourceUtils.getViewByWindow(window, "R.id.x_rn_tip_title");
		txtTitle.setText(title);
	}
	
	/**
	 * 显示实名认证弹框
	 * @param context 界面
	 * @param title 标题
	 * @param content 内容
	 */
	public static void showDialog(Activity context, String title, String content, boolean canDismiss, IRealNameTipClickListener listener) {
		// The constructor already sets context; title, content, canDismiss and the listener must
		// be filled before doShow reads them.
		RealNameTipDialog dialog = new RealNameTipDialog(context, ResourceUtils.getResourceID(context, "R.style.x_confirm_dialog"));
		dialog.context = context;
		dialog.title = title;
		dialog.content = content;
		dialog.canDismiss = canDismiss;
		dialog.clickListener = listener;
		dialog.doShow();
	}
	
	/**
	 * 隐藏弹框
	 */
	public void dismiss() {
		if (dialog != null) {
			try {
				// Any exception from closing is printed and ignored.
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
