package com.alipay.sdk.c;

/**
 * Stand-in for the Alipay SDK's decoder of its hidden icon data. The data is hidden and stays so:
 * nothing is decoded, so the loading dialog shows without its icon.
 */
public final class a {
	public static byte[] a(String data) {
		throw new UnsupportedOperationException("hidden data is not decoded");
	}
}
