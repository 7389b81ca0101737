/*
 * Lazily created singleton that forwards GET and POST calls to an IHttpClient; init() must run
 * first to create that client, because post and get do nothing while it is null.
 */
package com.xxx.sdk.core.http;

import com.xxx.sdk.core.http.entity.IHttpEntity;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient{

	private IHttpClient httpClient;
	private static HttpClient instance;
	private ExecutorService executor;

	/**
	 * The first call creates the instance, and later calls return the same one.
	 */
	public static HttpClient getInstance(){
		if(instance == null){
			instance = new HttpClient();
		}
		return instance;
	}

	/**
	 * Unlike post and get, this has no null check, so it needs init() to have run.
	 */
	public boolean isWaiting(){
		return this.httpClient.isWaiting();
	}

	/**
	 * Each call builds a fresh three-thread pool and client, replacing any earlier ones.
	 */
	public void init(){
		executor = Executors.newFixedThreadPool(3);
		httpClient = new DefaultHttpClient();
	}

	public void post(String url,IHttpClientListener httpResponseListener) {
		if(httpClient != null){
			this.httpClient.post(url, httpResponseListener);
		}
	}
	
	public void post(String url,Map<String, String> params,IHttpClientListener httpResponseListener) {
		if(httpClient != null){
			this.httpClient.post(url, params, httpResponseListener);
		}
	}
	
	public void post(String url,IHttpEntity entity,IHttpClientListener httpResponseListener) {
		if(httpClient != null){
			this.httpClient.post(url, entity, httpResponseListener);
		}
	}

	public void get(String url,IHttpClientListener httpResponseListener) {
		if(httpClient != null){
			this.httpClient.get(url, httpResponseListener);
		}		
	}
	
	public void get(String url,Map<String, String> params,IHttpClientListener httpResponseListener) {
		if(httpClient != null){
			this.httpClient.get(url, params, httpResponseListener);
		}
	}
	
	/**
	 * shutdownNow stops the pool only; httpClient is kept, so post and get still forward
	 * afterwards.
	 */
	public void destroy() {
		executor.shutdownNow();
	}
}
