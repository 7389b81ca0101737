/*
 * Requests Android runtime permissions and routes each result to a listener registered under the
 * request's code. requestPermission stores the listener in a shared map and asks the system only
 * for permissions not yet granted. The listener is called back once onRequestPermissionsResult is
 * invoked with the same code. Below Android M, and when nothing is denied, success is reported at
 * once.
 */
package com.xxx.sdk.plugin.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.xxx.sdk.core.permission.utils.PermissionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalRequestFactory {
	/**
	 * 存储设备
	 */
	public static final int REQUEST_CODE_WRITE_STORE = 100004;
	/**
	 * 获取设备码
	 */
	public static final int REQUEST_CODE_READ_PHONE = 100002;

	private static GlobalRequestFactory instance;

	/**
	 * One listener per request code; a second request with the same code replaces the first
	 * listener.
	 */
	private Map<Integer, IRequestResultListener> listeners;

	private GlobalRequestFactory() {
		listeners = new HashMap<Integer, GlobalRequestFactory.IRequestResultListener>();
	}

	public static GlobalRequestFactory getInstance() {
		if (instance == null) {
			instance = new GlobalRequestFactory();
		}
		return instance;
	}

	@TargetApi(23)
	public void requestPermission(Activity context, int requestCode, IRequestResultListener listener,
			String... permissions) {
		// Before API 23, permissions are granted at install, so success is reported without
		// storing the listener.
		if (!PermissionUtils.isOverMarshmallow()) {
			if (listener != null) {
				listener.onSuccess(requestCode);
			}
			return;
		}
		// add listener to map.
		if (listener != null) {
			listeners.put(requestCode, listener);
		}

		List<String> needRequestPermissionList = PermissionUtils.findDeniedPermissions(
				PermissionUtils.getActivity(context), permissions);

		// When every permission is already granted, the just-stored listener is removed and
		// success is reported synchronously, so no entry lingers in the map.
		if (needRequestPermissionList.size() > 0) {
			context.requestPermissions(needRequestPermissionList.toArray(
					new String[needRequestPermissionList.size()]), requestCode);
		} else {
			listeners.remove(requestCode);
			if (listener != null) {
				listener.onSuccess(requestCode);
			}
		}
	}

	public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array counts as failure; otherwise any non-granted entry fails the whole
		// request, e.g. {GRANTED, DENIED} gives false.
		boolean suc = grantResults.length > 0;
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				suc = false;
				break;
			}
		}

		if (listeners.containsKey(requestCode)) {
			// Removing before calling makes each listener fire at most once; codes not registered
			// here are ignored.
			IRequestResultListener lis = listeners.remove(requestCode);
			if (lis != null) {
				if (suc) {
					lis.onSuccess(requestCode);
				} else {
					lis.onFailed();
				}
			}
		}
	}

	public interface IRequestResultListener {

		void onSuccess(int requestCode);

		void onFailed();
	}

}
