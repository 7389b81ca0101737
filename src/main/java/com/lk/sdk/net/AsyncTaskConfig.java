/*
 * Fetches configuration in the background. It flattens the reply's "returnObjs" array of
 * apk_key/apk_value entries into one JSONObject and posts it to the UI handler under the config
 * request code. No progress dialog is shown, and any failure posts an error result carrying the
 * exception message.
 */
package com.lk.sdk.net;

import com.lk.common.model.LKResult;
import com.lk.sdk.manager.Constant;
import com.lk.sdk.LinkingSDK;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncTaskConfig extends AsyncTaskBasement {

	public AsyncTaskConfig(
			LinkingSDK service) {
		super();
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(Object... params) {
		try {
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
		// Cancellation only hides the dialog; unlike the other tasks, no result is posted.
		dismissProgressDialog();
	}

	@Override
	protected void onCancelled(String result) {
		super.onCancelled(result);
	}

	@Override
	protected void onPostExecute(String result) {
		dismissProgressDialog();

		try {
            JSONObject response = new JSONObject(result);
            // A reply without this array, including exception text returned by doInBackground,
            // throws into the catch.
            JSONArray entrys = response.getJSONArray("returnObjs");
            JSONObject config = new JSONObject();
            for (int i = 0; i < entrys.length(); i++) {
                JSONObject entry = entrys.getJSONObject(i);

                // One entry missing "apk_key" aborts the whole config with an error.
                String key = entry.getString("apk_key");
                Object value = (entry.opt("apk_value"));

                // A repeated key keeps the last value. A missing apk_value is null, and put with
                // null removes the key rather than storing it.
                config.put(key, value);
            }
			uiHandler.sendMessage(uiHandler.obtainMessage(Constant.REQ_CODE_CONFIG, new LKResult(Constant.RES_RESULT_OK, null, config)));
        }
		catch (Exception e) {
			e.printStackTrace();
			uiHandler.sendMessage(uiHandler.obtainMessage(Constant.REQ_CODE_CONFIG, new LKResult(Constant.RES_RESULT_ERROR, e.getMessage(), null)));
		}
	}
}
