/*
 * Serves as the base for the SDK's network AsyncTasks. The no-argument constructor takes the
 * current activity, callback and UI handler from the LinkingSDK singleton. The other constructor
 * takes an activity and an ADManager and leaves callback and uiHandler unset. Both constructors
 * build a non-cancelable loading dialog on the activity, so a null activity fails at
 * getLayoutInflater. Subclasses show and dismiss that dialog from their lifecycle callbacks and
 * post results through uiHandler.
 */
package com.lk.sdk.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.linking.android.sdk.R;
import com.lk.common.callback.LinkingCallback;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.ADManager;
import com.lk.sdk.ut.LinkingPreferencesUtil;

public class AsyncTaskBasement extends AsyncTask<Object, Integer, String> {

	protected ADManager mADManager;
	protected LinkingPreferencesUtil mConfig;
	protected Activity mActivity;

	protected LinkingCallback callback;
	protected Handler uiHandler;

	/**
	 * Set to true only by cancelTask, and reset to false by each constructor.
	 */
	protected boolean hasCanceled = false;

	protected Dialog progressDialog;
	protected android.support.v7.app.AlertDialog confirmDialog;

	protected AsyncTaskBasement() {
		this.mActivity = LinkingSDK.getInstance().mCurrActivity;

		callback = LinkingSDK.getInstance().getLinkingCallback();
		uiHandler =LinkingSDK.getInstance().uiHandler;
		// A failure to read preferences is only logged, which leaves mConfig null.
		try {
			mConfig =  LinkingPreferencesUtil.single();
		} catch (Exception e) {
			e.printStackTrace();
		}

		hasCanceled = false;
		initProgressDialog();
	}

	protected AsyncTaskBasement(Activity activity, ADManager monetizationManager) {

		this.mActivity = activity;
		this.mADManager = monetizationManager;
		try {
			mConfig =  LinkingPreferencesUtil.single();
		} catch (Exception e) {
			e.printStackTrace();
		}

		hasCanceled = false;
		initProgressDialog();
	}

	@SuppressLint("InflateParams")
	private void initProgressDialog() {

		progressDialog = new Dialog(mActivity, R.style.com_fireflygames_dialog5);

		// Back presses and outside touches cannot close the dialog on their own, so the key
		// listener below is the only back-key path, and it stops the task as well as hiding the
		// dialog.
		progressDialog.setCancelable(false);
		// the back key cancels the running task
		 progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

		 @Override
		 public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		 if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN)
		 {
		 cancelTask();
		 }
		 // Returning false leaves the key event unconsumed.
		 return false;
		 }
		 });

		View rootView = mActivity.getLayoutInflater().inflate(R.layout.lk_dialog_loading, null);

		progressDialog.setContentView(rootView);
	}

	protected void cancelTask() {
		hasCanceled = true;
		// cancel(true) may interrupt the background thread. AsyncTask then skips onPostExecute and
		// calls onCancelled, where subclasses post their canceled result.
		cancel(true);
		dismissProgressDialog();
	}

	protected void showProgressDialog() {
		// The guard makes repeated show calls do nothing. The matching guard in dismiss lets
		// cancelTask and onCancelled both dismiss without harm.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	protected void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void showAlertDialog(Activity activity) {
		// The result is kept in confirmDialog. Both buttons share one listener that takes no
		// action, so a click only closes the dialog.
		AlertDialog.Builder builder = (new AlertDialog.Builder(activity)).setMessage("Do you want to stop the operation?");

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogI, int whichButton) {
				switch (whichButton) {
				case Dialog.BUTTON_POSITIVE:
					break;
				case Dialog.BUTTON_NEGATIVE:
					break;
				}
			}
		};
		builder.setPositiveButton("Non", listener);
		builder.setNegativeButton("Yes", listener);

		confirmDialog = builder.create();
		confirmDialog.show();
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(Object... params) {
		// Returns null here; subclasses override this method to perform their request.
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onCancelled(String result) {
		// AsyncTask's default onCancelled(Result) calls onCancelled(), so subclasses that override
		// only the no-argument form still see the cancellation.
		super.onCancelled(result);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}
}
