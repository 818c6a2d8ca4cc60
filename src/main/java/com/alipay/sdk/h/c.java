/*
 * Runnable that creates the dialog in loading.c on first run, with cancelability from loading.b,
 * then shows it unless already showing.
 */
package com.alipay.sdk.h;

/**
 * 显示加载对话框。
 * 
 */
final class c implements Runnable {
	
	final a loading;
	
	c(a loading) {
		this.loading = loading;
	}
	
	@Override
	public final void run() {
		if (loading.c == null) {
			loading.c = new b(loading, loading.d);
			loading.c.setCancelable(loading.b);
		}
		try {
			if (!loading.c.isShowing()) {
				loading.c.show();
			}
		} catch (Exception e) {
			// no-op
		}
	}
	
}
