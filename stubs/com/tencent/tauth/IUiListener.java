package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ SDK's IUiListener: the answer of a login or a user-info request.
 */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
