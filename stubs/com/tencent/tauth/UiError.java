package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ SDK's UiError; c is the error detail the app shows.
 */
public class UiError {
	public String c;

	public UiError(String detail) {
		c = detail;
	}
}
