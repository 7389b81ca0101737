/*
 * Runs a blocking GET: params are encoded into the query string, the connection uses 5-second
 * connect and read timeouts, and the body is returned only for status 200; any other status or
 * exception yields null.
 */
package com.xxx.sdk.core.http.methods;

import com.xxx.sdk.core.http.utils.HttpUtils;
import com.xxx.sdk.core.log.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 封装了Http Get 接口的同步调用
 * @ClassName: HttpGet
 * 
 */
public class HttpGet {

	private String url;
	private Map<String, String> params;

	public HttpGet(String url) {
		this.url = url;
		this.params = null;
	}

	public HttpGet(String url, Map<String, String> params) {
		this.url = url;
		this.params = params;
	}
	
	public String execute(){
		HttpURLConnection connection = null;
		String result = null;
		try {
			String query = HttpUtils.format(params, "UTF-8");
			String fullUrl = url;
			// A null query leaves the URL as is; otherwise "/a" gives "/a?q", "/a?x=1" gives
			// "/a?x=1&q", and "/a?x=1&" gives "/a?x=1&q" with no doubled '&'.
			if(query != null){
				if (fullUrl.contains("?")) {
		        	if (!fullUrl.endsWith("&")) {
		        		fullUrl = fullUrl + "&";
		        	}
		        	fullUrl = fullUrl + query;
		        } else {
		            fullUrl = fullUrl + "?" + query;
		        }
			}
			Log.d("HttpGet", "the fullUrl is " + fullUrl);
			// The prefix test is case-sensitive, so only lowercase https URLs trigger the SSL
			// setup.
			if(fullUrl.startsWith("https")){
				HttpUtils.appendDefaultSSLConfig();
			}
			URL url = new URL(fullUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			InputStream inputstream = connection.getInputStream();
			if (connection.getResponseCode() == 200) {
				result = HttpUtils.parseHttpResponse(inputstream);
			} else {
				// this.url is the field, the URL without the appended query, because the local URL
				// variable shadows its name.
				Log.e("HttpGet", "get connection failed. code:" + connection.getResponseCode() +";url:"+this.url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		Log.d("HttpGet", "http get result:" + result);
		return result;
	}
}
