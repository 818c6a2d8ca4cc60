package com.alipay.sdk.h;

/**
 * 关闭加载对话框。
 * 
 */
final class d implements Runnable {
	
	final a a_3;
	
	d(a ctx) {
		a_3 = ctx;
	}
	
	@Override
	public final void run() {
		if (a_3.c != null) {
			try {
				a_3.c.dismiss();
			} catch (Exception e) {
				// no-op
			}
		}
	}
	
}
