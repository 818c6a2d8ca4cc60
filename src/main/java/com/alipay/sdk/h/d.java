/*
 * Runnable that dismisses the dialog held in loading.c when one exists, ignoring exceptions from
 * dismiss.
 */
package com.alipay.sdk.h;

/**
 * 关闭加载对话框。
 * 
 */
final class d implements Runnable {
	
	final a loading;
	
	d(a loading) {
		this.loading = loading;
	}
	
	@Override
	public final void run() {
		if (loading.c != null) {
			try {
				loading.c.dismiss();
			} catch (Exception e) {
				// no-op
			}
		}
	}
	
}
