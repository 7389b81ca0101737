/*
 * Wraps a response code, an optional message and any payload object; the code alone decides
 * success, cancel or failure and the default message.
 */
package com.lk.common.model;

import com.lk.sdk.ut.StringUtils;

public class LKResult {

	int mResponse;
	String mMessage;
	Object mObject;

	public LKResult(int response, String message, Object object) {
		mResponse = response;
		if (message != null && message.trim().length() != 0) {
			mMessage = new String(message);
		}
		mObject = object;
	}

	public int getResponse() {
		return mResponse;
	}

	/**
	 * Null or blank messages stay unset in the constructor, so a default is picked and stored
	 * here; code 3, say, gets the last text though isFailure() is false.
	 */
	public String getMessage() {
		if (StringUtils.isEmpty(mMessage)) {
			if (isSuccess()) {
				mMessage = "成功";
			} else if (isCancel()) {
				mMessage = "取消";
			} else {
				mMessage = "失败";
			}
		}

		return mMessage;
	}

	// Response codes 4 and 0 both count as success
	public boolean isSuccess() {

		if (mResponse == 4) {
			return true;
		}
		return mResponse == 0;
	}

	public boolean isCancel() {
		return mResponse == 1;
	}

	public boolean isFailure() {
		return mResponse == 2;
	}

	public Object getObject() {
		return mObject;
	}

	@Override
	public String toString() {
		return "RodcellResult: " + getMessage();
	}
}
