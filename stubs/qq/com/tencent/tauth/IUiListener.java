/*
 * Stand-in for the QQ client SDK (com.tencent.tauth), which Maven Central does not serve.
 * Only the members QQOpenShare calls.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
