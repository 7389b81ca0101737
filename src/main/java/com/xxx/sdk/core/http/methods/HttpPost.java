/*
 * Runs a blocking POST to a fixed URL with an optional body, taken from an IHttpEntity or built as
 * a form entity from a string map; it returns the response body for status 200 and null for any
 * other status or exception.
 */
package com.xxx.sdk.core.http.methods;

import com.xxx.sdk.core.http.entity.IHttpEntity;
import com.xxx.sdk.core.http.entity.UrlEncodedFormEntity;
import com.xxx.sdk.core.http.utils.HttpUtils;
import com.xxx.sdk.core.log.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 封装了Http Post 接口的同步调用
 * @ClassName: HttpPost
 * 
 */
public class HttpPost {

	private String url;
	private IHttpEntity entity;

	
	public HttpPost(String url) {
		this.url = url;
		this.entity = null;
	}

	public HttpPost(String url,IHttpEntity paramsEntity) {
		this.url = url;
		this.entity = paramsEntity;
	}
	
	/**
	 * A null map, or a failure building the form entity, leaves entity null, so execute sends a
	 * POST with no body.
	 */
	public HttpPost(String url,Map<String, String> params) {
		this.url = url;
		if(params != null){
			try {
				entity = new UrlEncodedFormEntity(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}

	public String execute() {
		HttpURLConnection connection = null;
		String result = null;
		try {
			if(url.startsWith("https")){
				HttpUtils.appendDefaultSSLConfig();
			}
			// The local url shadows the field, and this.url still names the string.
			URL url = new URL(this.url);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			// With no entity the form content type is still sent, even though no body is written.
			connection.setRequestProperty("Content-Type",entity == null?"application/x-www-form-urlencoded":entity.getContentType());
			Log.d("HttpPost", "post url:" + this.url);
			if (entity != null) {
				Log.d("HttpPost", "post params:" + entity.toString());
				// The body must be written before getInputStream, which sends the request and
				// reads the reply.
				entity.writeTo(connection.getOutputStream());
			}
			InputStream inputstream = connection.getInputStream();
			if (connection.getResponseCode() == 200) {
				result = HttpUtils.parseHttpResponse(inputstream);
			} else {
				Log.e("HttpPost", "post connection failed. code:" + connection.getResponseCode() +";url:"+this.url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		Log.d("HttpPost", "http post result:" + result);
		return result;
	}
}
