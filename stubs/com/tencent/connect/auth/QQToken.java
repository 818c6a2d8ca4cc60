package com.tencent.connect.auth;

/**
 * Stand-in for the Tencent QQ SDK's QQToken: the signed-in account's access token and open id.
 */
public class QQToken {
	public String accessToken;
	public String openId;
	public long expiresAt;
}
