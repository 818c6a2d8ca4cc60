package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ SDK's UiError; errorDetail is the error detail the app shows.
 */
public class UiError {
	public String errorDetail;

	public UiError(String detail) {
		errorDetail = detail;
	}
}
