package com.alipay.sdk.h;

/**
 * 显示加载对话框。
 * 
 */
final class c implements Runnable {
	
	final a a_3;
	
	c(a ctx) {
		a_3 = ctx;
	}
	
	@Override
	public final void run() {
		if (a_3.c == null) {
			a_3.c = new b(a_3, a_3.d);
			a_3.c.setCancelable(a_3.b);
		}
		try {
			if (!a_3.c.isShowing()) {
				a_3.c.show();
			}
		} catch (Exception e) {
			// no-op
		}
	}
	
}
