package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Weibo SDK's Oauth2AccessToken: a signed-in account's token and uid.
 */
public class Oauth2AccessToken {
	private final String token;
	private final String uid;

	public Oauth2AccessToken(String token, String uid) {
		this.token = token;
		this.uid = uid;
	}

	public boolean isSessionValid() {
		return token != null && uid != null;
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}
}
