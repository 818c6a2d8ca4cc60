package com.alipay.sdk.h;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's loading-dialog holder that the SDK's b (the dialog),
 * c (show) and d (close) use: a is the hidden icon data (not in the repo), b whether the dialog
 * can be cancelled, c the dialog, d its context, e its message.
 */
public final class a {
	static String a;
	boolean b;
	b c;
	final Activity d;
	String e;

	public a(Activity activity) {
		d = activity;
	}

	public void show() {
		d.runOnUiThread(new c(this));
	}

	public void close() {
		d.runOnUiThread(new d(this));
	}
}
