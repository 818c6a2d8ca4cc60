package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Alipay SDK's PayTask; no Alipay service is here. payV2 answers as a user who
 * cancelled (resultStatus "6001") unless a test has called setPaid(true); then it first reports the
 * order (out_trade_no of the order string) paid at {reader.baseUrl}/notify/paid.go, as the provider
 * would, and answers "9000". With showLoading it shows the SDK's loading dialog meanwhile.
 */
public class PayTask {
	private static volatile boolean paid;
	private final Activity activity;

	/** Tests only: make Alipay answer paid. */
	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		com.alipay.sdk.h.a loading = new com.alipay.sdk.h.a(activity);
		if (showLoading) {
			loading.show();
		}
		Map<String, String> result = new HashMap<>();
		result.put("resultStatus", "6001");
		result.put("memo", "");
		result.put("result", "");
		Matcher m = Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(orderInfo);
		if (paid && m.find()) {
			try {
				new URL(System.getProperty("reader.baseUrl", "http://read.example")
						+ "/notify/paid.go?orderId=" + m.group(1)).openStream().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			result.put("resultStatus", "9000");
			result.put("result", orderInfo);
		}
		if (showLoading) {
			loading.close();
		}
		return result;
	}
}
