/*
 * Static helpers for an SDK: they resolve resources and manifest data of the host app, check
 * installed packages and network state, launch other apps or the Play Store, describe the device,
 * send an unbind request and read the screen orientation. Most methods reach Android through
 * getContext, which takes the application context of the activity the LinkingSDK singleton holds
 * as current, so that activity must be set before they are called. The device description is built
 * once and kept in a static field; the other helpers keep no state.
 */
package com.lk.sdk.ut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;
import com.lk.sdk.manager.AccountManager;
import com.lk.sdk.net.AsyncTaskLink;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class Utils
{
	/**
	 * Cache for collectDeviceInfo; stays null until a build completes.
	 */
	private static String devicesInfo = null;

    /** 无网络 */
    public static final int NET_TYPE_NO = 0;
    /** WIFI网络 */
    public static final int NET_TYPE_WIFI = 1;
    /** 移动网络 */
    public static final int NET_TYPE_MOBILE = 2;

	// -----------------------------------------------------------------------------------------------

	public static Context getContext()
	{
		// Requires the SDK singleton to hold a current activity; the result is the
		// application-wide context, not the activity itself.
		return LinkingSDK.getInstance().mCurrActivity.getApplicationContext();
	}

	public static int getLayoutByName(String layoutName)
	{
		// Looks the name up among this app's own resources of type layout; names are trimmed
		// first, so " main " finds layout main, a null name fails on trim, and getIdentifier
		// returns 0 when nothing matches.
		return getContext().getResources().getIdentifier(layoutName.trim(), "layout", getContext().getPackageName());
	}

	public static int getDrawableByName(String drawableName)
	{
		// Same lookup as getLayoutByName; each sibling below differs only in the resource type
		// string passed.
		return getContext().getResources().getIdentifier(drawableName.trim(), "drawable", getContext().getPackageName());
	}

	public static int getIdByName(String idName)
	{
		return getContext().getResources().getIdentifier(idName.trim(), "id", getContext().getPackageName());
	}

	public static int getStringByName(String stringName)
	{
		return getContext().getResources().getIdentifier(stringName.trim(), "string", getContext().getPackageName());
	}

	public static int getStyleByName(String styleName)
	{
		return getContext().getResources().getIdentifier(styleName.trim(), "style", getContext().getPackageName());
	}

	public static int getColorByName(String colorName)
	{
		return getContext().getResources().getIdentifier(colorName.trim(), "color", getContext().getPackageName());
	}

	public static int getDimensByName(String dimenName)
	{
		return getContext().getResources().getIdentifier(dimenName.trim(), "dimen", getContext().getPackageName());
	}

	public static int getAnimByName(String animName)
	{
		return getContext().getResources().getIdentifier(animName.trim(), "anim", getContext().getPackageName());
	}

	public static int getStyleableByName(String styleName)
	{
		return getContext().getResources().getIdentifier(styleName.trim(), "styleable", getContext().getPackageName());
	}

	public static String getMetaValue(String metaKey)
	{
		// Returns null if the context or key is null, "" if the package has no metadata bundle or
		// its lookup fails, otherwise Bundle.getString, which gives null for an absent key or a
		// non-String value.
		String apiKey = "";
		Bundle metaData = null;
		if (Utils.getContext() == null || metaKey == null)
		{
			return null;
		}
		try
		{
			ApplicationInfo ai = Utils.getContext().getPackageManager().getApplicationInfo(Utils.getContext().getPackageName(), PackageManager.GET_META_DATA);
			if (null != ai)
			{
				metaData = ai.metaData;
			}
			if (null != metaData)
			{
				apiKey = metaData.getString(metaKey);
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}

		return apiKey;
	}

	public static int getVersionCode()
	{
		// Stays 0 when the package lookup throws, so callers see 0 rather than an exception.
		int versionCode = 0;

		try
		{
			PackageManager packageManager = getContext().getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		}
		catch(Exception e)
		{
			LogUtil.e("getVersionCode", "get app version code failed"+e.getMessage());
		}

		return versionCode;
	}

	public static String getVersionName()
	{
		// Stays empty when the package lookup throws.
		String versionName = "";

		try
		{
			PackageManager packageManager = getContext().getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
			versionName = packageInfo.versionName;
		}
		catch(Exception e)
		{
			LogUtil.e("getVersionCode", "get app version name failed"+e.getMessage());
		}

		return versionName;
	}

	/**
	 * 查询是否安装指定的应用程序。
	 *
	 * @param context
	 *            上下文
	 * @param packageName
	 *            应用的包名
	 * @return 如果安装指定的应用程序<span style="color:red">包名</span>，则返回true
	 */
	public static boolean isAppInstalled(Context context, String packageName)
	{

		// A null context or empty package name counts as not installed without asking the package
		// manager.
		if ((context == null) || StringUtils.isEmpty(packageName))
		{
			return false;
		}

		boolean isInstalled = false;

		PackageManager packageManager = context.getPackageManager();


		try {
			// Only the exception matters here; any returned PackageInfo means the package is
			// present.
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}

		return isInstalled;

	}


	/**
	 * 打开应用程序。
	 *
	 * @param context
	 *            上下文
	 * @param packageName
	 *            应用的包名
	 */

	public static void openOtherApp(Context context, String packageName) {

		if ((context == null) || StringUtils.isEmpty(packageName))
		{
			return;
		}

		try {


			PackageManager packageManager = context.getPackageManager();
			// A null launch intent, for a missing package or one without a launcher entry, means
			// nothing is started; exceptions from starting are logged and swallowed.
			Intent intent = packageManager.getLaunchIntentForPackage(packageName);
			if (intent != null)
				context.startActivity(intent);
		} catch (Exception e) {
			Log.e("openOtherApp",""+e);
		}

	}

	/**
	 * 获取网络连接类型。
	 *
	 * @param context
	 *            上下文
	 * @return {@link Utils#NET_TYPE_NO}，{@link Utils#NET_TYPE_WIFI}，
	 *         {@link Utils#NET_TYPE_MOBILE}
	 */
	public static int getNetworkType(Context context)
	{

		if (context == null)
		{
			// A null context reports mobile rather than no network, as does any failure below.
			return NET_TYPE_MOBILE;
		}

		try
		{
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

			// A missing or unavailable active network gives NET_TYPE_NO; every other type that is
			// not Wi-Fi, such as ethernet, is reported as mobile.
			if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable())
			{
				return NET_TYPE_NO;
			}
			if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
			{
				return NET_TYPE_WIFI;
			} else
			{
				return NET_TYPE_MOBILE;
			}

		}
		catch (Exception e)
		{
			return NET_TYPE_MOBILE;
		}

	}

	/**
	 * 收集设备信息
	 */
	public static String collectDeviceInfo()
	{
		// Returns the cached string once built; a null or empty cache triggers a rebuild.
		if (!StringUtils.isEmpty(devicesInfo))
		{
			return devicesInfo;
		}

		// Builds key=value pairs each ended by a semicolon, e.g.
		// "BRAND=b;MODEL=m;CPU_ABI=a;CPU_ABI2=a2;SYSTEM_VERSION=11;".
		StringBuilder sb = new StringBuilder();

		try
		{
			// 获取手机当前信息
			sb.append("BRAND").append("=").append(Build.BRAND)
					.append(";");
			sb.append("MODEL").append("=").append(Build.MODEL)
					.append(";");
			sb.append("CPU_ABI").append("=").append(Build.CPU_ABI)
					.append(";");
			sb.append("CPU_ABI2").append("=").append(Build.CPU_ABI2)
					.append(";");
			sb.append("SYSTEM_VERSION").append("=").append(Build.VERSION.RELEASE)
					.append(";");
			// The cache is written only after every append succeeds, so on an exception the method
			// returns the previous value, null.
			devicesInfo = sb.toString();

		}
		catch (Exception e)
		{
			LogUtil.e("collectDeviceInfo", "an error occured when collect crash info"
					+ e.toString());
		}
		return devicesInfo;
	}

	public static boolean isDebug()
	{
		// Reads the debug flag from the SDK preferences singleton.
		return LinkingPreferencesUtil.single().isMode_debug() ? true : false;
	}


	/**
	 * 打开应用详情
	 * @param context
	 * @param packageName
	 */
	public static void openGoogleDetail(Context context, String packageName) {
		try {
			// First tries the market URI bound to the Play Store package; if no activity resolves
			// it, falls back to the web URL, and if that does not resolve either nothing opens.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + packageName));
			intent.setPackage("com.android.vending");
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(intent);
			} else {
				Intent webIntent = new Intent(Intent.ACTION_VIEW);
				webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
				if (webIntent.resolveActivity(context.getPackageManager()) != null) {
					context.startActivity(webIntent);
				}
			}
		} catch (Exception e) {
			Log.e("openGoogleDetail","GoogleMarket Intent not found");
		}
	}


	/**
	 * 向指定服务器请求解绑当前账号的google信息
	 */
	public static void unBind(String ip){
		try {

			JSONObject callPara = new JSONObject();

			// The stored account's token travels in the task's head field; an exception from the
			// account load or any later step is printed and swallowed.
			User user = AccountManager.loadAccount();

			String token = user.getToken();

			String urlstr = "http://" + ip + ":8080/s/qmscs/user/unbind";

			callPara.put("type", "google");
			callPara.put("token", "");

			// The parameters are passed through JsonUtils.getSignJson before being sent as the
			// request body.
			String params = JsonUtils.getSignJson(callPara).toString();
			AsyncTaskLink asyncTask = new AsyncTaskLink(LinkingSDK.getInstance(), "google");
			asyncTask.head = token;
			// Each call creates a new cached thread pool to run the task, so calls do not wait on
			// one another.
			asyncTask.executeOnExecutor(Executors.newCachedThreadPool(), urlstr, params);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 将bitmap转换成byte[]
	 * @param bitmap bitmap对象
	 * @param format 压缩的格式
	 * @return 返回的字节数组
	 */
	public static byte[] bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality is fixed at 100; PNG ignores it, and the whole encoded image is held in memory.
		bitmap.compress(format, 100, baos);
		return baos.toByteArray();
	}


	public static boolean isScreenLand(){

		// Only exact SCREEN_ORIENTATION_LANDSCAPE counts; sensor or reverse landscape, an
		// unspecified request, or no current activity all give false.
		Activity currActivity = LinkingSDK.getInstance().mCurrActivity;

		if(currActivity != null){
			int orient = LinkingSDK.getInstance().mCurrActivity.getRequestedOrientation();
			if(orient == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}

	}

}
