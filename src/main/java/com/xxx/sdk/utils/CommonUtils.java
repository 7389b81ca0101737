/*
 * Static helpers for SDK screens: a wrapper that shows a confirm dialog, a screenshot saver, and
 * input checks for phone, password and verification code. Each check shows a tip, looked up by
 * resource name, when it rejects the input and returns whether the input passed.
 */
package com.xxx.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.listener.IConfirmListener;
import com.xxx.sdk.widgets.ConfirmDialog;

import java.io.File;
import java.io.FileOutputStream;

public class CommonUtils {
	
	/**
	 * 弹出提示对话框
	 * @param context
	 * @param msg
	 */
	public static void confirm(final Activity context, String msg, final IConfirmListener listener) {
		// Showing goes through ConfirmDialog, so if another confirm dialog is already up on a live
		// screen, show() returns and this one never appears.
		ConfirmDialog cf = new ConfirmDialog(context, msg);
		cf.setListener(listener);
		cf.show();
	}

	/**
	 * 截屏
	 * @param activity
	 */
	public static boolean shotScreen(Activity activity) {
		// The folder is made only if absent and mkdir's result is not checked; if it cannot be
		// made, opening the file below throws and the method returns false.
		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "screenshot_sdk";
		File appDir = new File(filePath);
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		boolean isSuccess = false;

		try (FileOutputStream fos = new FileOutputStream(file)) {
			// JPEG at quality 80; isSuccess holds the result of compress, and any exception in
			// this block resets it to false.
			isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
			Uri uri = Uri.fromFile(file);
			// The media scanner broadcast is sent only after the write finishes, so the file is
			// scanned complete.
			activity.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}
	
	/**
	 * 检查手机号码的合法性
	 * @param context
	 * @param phone
	 * @return
	 */
	public static boolean checkPhone(Context context, String phone) {
		// Only emptiness and an exact length of 11 characters are checked, so a non-digit string
		// such as "abcdefghijk" passes.
		boolean ret=false;
		if (TextUtils.isEmpty(phone)) {
			ResourceUtils.showTip(context, ResourceUtils.getString(context, "R.string.x_register_invalid_phone_tip"));
		} else if (phone.length() != 11) {
			ResourceUtils.showTip(context, ResourceUtils.getString(context, "R.string.x_register_invalid_name_length"));
		} else {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * 检查密码的合法性
	 * @param context
	 * @param pwd
	 * @return
	 */
	public static boolean checkPassword(Context context, String pwd) {
		// Accepts lengths 6 through 20 inclusive: 5 characters shows the length tip, 6 and 20
		// pass, 21 fails.
		boolean ret = false;
		if (TextUtils.isEmpty(pwd)) {
			ResourceUtils.showTip(context, ResourceUtils.getString(context, "R.string.x_login_userpwd"));
		} else if ((pwd.length() < 6) || (pwd.length() > 20)) {
			ResourceUtils.showTip(context, ResourceUtils.getString(context, "R.string.x_register_invalid_pwd_length"));
		} else {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * 检查验证码的合法性
	 * @param context
	 * @param val
	 * @return
	 */
	public static boolean checkCode(Context context, String val) {
		// Only null or empty is rejected; any non-empty code passes.
		boolean ret = true;
		// 格式检查
		if (TextUtils.isEmpty(val)) {
			ret = false;
			ResourceUtils.showTip(context, ResourceUtils.getString(context, "R.string.x_findpwd_phone_setpwd_verify"));
		}
		return ret;
	}
}
