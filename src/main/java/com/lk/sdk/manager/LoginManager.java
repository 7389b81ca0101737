/*
 * Keeps one process-wide login type string in a lazily created singleton. setLoginType stores any
 * string and getLoginType returns it, or null until it is first set; the four public constants
 * name the known types.
 */
package com.lk.sdk.manager;

public class LoginManager {
	public final static String GuestType = "Guest";
	public final static String WeChatType = "WeChat";
	public final static String TokenType = "Token";
	public final static String PhoneType = "Phone";

	static LoginManager loginManager =null ;
	private String loginType ;

	public static LoginManager getInstance() {
		if(loginManager == null) {
			loginManager = new LoginManager();
		}
		return loginManager;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getLoginType() {
		return loginType ;
	}

}
