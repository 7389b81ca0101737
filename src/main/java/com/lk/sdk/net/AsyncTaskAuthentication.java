/*
 * Sends an authentication request on a background thread and turns the JSON reply into a User. The
 * result goes to the SDK's UI handler under the auth request code. The inherited loading dialog is
 * shown before the request and dismissed on success, error and cancellation, and each of these
 * posts one LKResult.
 */
package com.lk.sdk.net;

import com.google.gson.Gson;
import com.lk.common.model.LKResult;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.Constant;
import com.lk.sdk.ut.StringUtils;

import org.json.JSONObject;

public class AsyncTaskAuthentication extends AsyncTaskBasement {
	
	public AsyncTaskAuthentication(
			LinkingSDK service) {
		super();
	}

	@Override
	protected void onPreExecute() {
		showProgressDialog();
	}


	@Override
	protected String doInBackground(Object... params) {
		try {
			// Both params are turned into strings by concatenation, so a null becomes "null". On
			// failure the exception message is returned in place of the reply, so onPostExecute
			// still runs and falls into its error branch.
			return LKHttpUtil.http_post("" + params[0], "" + params[1],"");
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
		dismissProgressDialog();
		LKResult ret = new LKResult(Constant.RES_RESULT_CANCELED, null, null);
		// Runs when the task is cancelled, for example by the back key on the loading dialog, so
		// the caller still receives a canceled result.
		uiHandler.sendMessage(uiHandler.obtainMessage(Constant.REQ_CODE_AUTH, ret));
	}

	@Override
	protected void onCancelled(String result) {
		super.onCancelled(result);
	}

	@Override
	protected void onPostExecute(String result) {
		dismissProgressDialog();

		User user;
		try {
			// A reply without a "data" object holding "user" makes this throw, which sends control
			// to the error branch.
			JSONObject retObject = new JSONObject(result).getJSONObject("data");
			Gson gson = new Gson();
			user = gson.fromJson(retObject.getString("user"), User.class);
		} catch (Exception e) {
			String msg = "";
			try {
				msg = new JSONObject(result).getString("desc");
			} catch (Exception e1) {
			}

			LKResult ret ;
			// A non-empty "desc" from the reply becomes the error message. Unparsable replies,
			// including exception text from doInBackground, get the fixed network message.
			if (StringUtils.isNoEmpty(msg)) {
				ret = new LKResult(Constant.RES_RESULT_ERROR, msg , null);
			}else {
				ret = new LKResult(Constant.RES_RESULT_ERROR, "Network connected failed." , null);
			}
			uiHandler.sendMessage(uiHandler.obtainMessage(Constant.REQ_CODE_AUTH, ret));
			return;
		}

		LKResult ret = new LKResult(Constant.RES_RESULT_OK, null, user);

		uiHandler.sendMessage(uiHandler.obtainMessage(Constant.REQ_CODE_AUTH, ret));
	}
}
