package com.alipay.sdk.app;

/**
 * Stand-in for the Alipay SDK's EnvUtils: which Alipay environment pays; this stand-in has one.
 */
public class EnvUtils {
	public enum EnvEnum {
		SANDBOX, ONLINE
	}

	public static void setEnv(EnvEnum env) {
	}
}
