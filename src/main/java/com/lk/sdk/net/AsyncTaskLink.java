/*
 * Posts an account-link request, passing the head string to LKHttpUtil.http_post, and reads the
 * boolean "success" from the reply. On success the stored account's login type is set to the
 * constructor's type and saved, then a result is posted under the link request code. Failures and
 * cancellation post under the link-failure request code.
 */
package com.lk.sdk.net;

import com.lk.common.model.LKResult;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.manager.Constant;
import com.lk.sdk.ut.StringUtils;
import com.lk.sdk.ut.ToastUtils;

import org.json.JSONObject;

public class AsyncTaskLink extends AsyncTaskBasement {
	
	/**
	 * Empty by default; it must be set before execute for doInBackground to send it.
	 */
	public String head = "";
	public String type = "";

	public AsyncTaskLink(
			LinkingSDK service,String type) {
		super();
		this.type = type;
	}

	@Override
	protected void onPreExecute() {
		showProgressDialog();
	}

	@Override
	protected String doInBackground(Object... params) {
		try {
			return LKHttpUtil.http_post("" + params[0], "" + params[1],head);
		} catch (Exception e) {
			e.printStackTrace();
			return e.getMessage();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled() {
		// Cancellation reports a canceled status under the failure code rather than the link code.
		dismissProgressDialog();
		LKResult ret = new LKResult(Constant.RES_RESULT_CANCELED, null, null);
		uiHandler.sendMessage(uiHandler.obtainMessage(Constant.REQ_CODE_LINKACCOUNTFAIL, ret));
	}

	@Override
	protected void onCancelled(String result) {
		super.onCancelled(result);
	}

	@Override
	protected void onPostExecute(String result) {
		dismissProgressDialog();

		boolean isSuccess;
		try {
			// A missing or unreadable "success", or exception text from doInBackground, is treated
			// as a network failure.
			isSuccess = new JSONObject(result).getBoolean("success");
		} catch (Exception e) {
			e.printStackTrace ();
			LKResult ret = new LKResult(Constant.RES_RESULT_ERROR, "Network connected failed." , null);
			uiHandler.sendMessage(uiHandler.obtainMessage(Constant.REQ_CODE_LINKACCOUNTFAIL , ret ));
			return;
		}
		User user = null;
		if(isSuccess){
			User userLocal = AccountManager.loadAccount();
			// The login type changes only when type is non-empty and an account is already stored.
			// Otherwise nothing is saved, but success is still posted.
			if(StringUtils.isNoEmpty(type)&&userLocal!=null){
				userLocal.setLogin_type(type);
				AccountManager.saveAccount(userLocal);
			}
			// user is still null here, so the OK result carries no user.
			LKResult ret = new LKResult(Constant.RES_RESULT_OK, null, user);
			uiHandler.sendMessage(uiHandler.obtainMessage(Constant.REQ_CODE_LINKACCOUNT , ret ));
		}else{
			JSONObject retObject;
			String msg = "";

			try {
				retObject = new JSONObject(result);
				// A failure reports status 1 under 302, with "desc" as its message when that is
				// non-empty. Otherwise a toast is shown and the message is "Linking failure".
				if(StringUtils.isNoEmpty(retObject.getString("desc"))){
					msg = retObject.getString("desc");
					LKResult ret = new LKResult(1, msg, null);
					uiHandler.sendMessage(uiHandler.obtainMessage(Constant.REQ_CODE_LINKACCOUNTFAIL , ret));
				}else{
					msg = "Linking failure";
					ToastUtils.showLongToastSafe(msg);
					uiHandler.sendMessage(uiHandler.obtainMessage(Constant.REQ_CODE_LINKACCOUNTFAIL , new LKResult(1, msg, null)));
				}
			} catch (Exception e) {
				// A missing "desc" key throws from getString and lands here, giving the same toast
				// and message as an empty one.
				msg = "Linking failure";
				ToastUtils.showLongToastSafe(msg);
				uiHandler.sendMessage(uiHandler.obtainMessage(Constant.REQ_CODE_LINKACCOUNTFAIL , new LKResult(1, msg, null)));
			}
		}
	}
}
