/*
 * Stand-in for the QQ client SDK (com.tencent.tauth.Tencent). The real SDK hands the share to the
 * QQ client, a share and sign-in service that is not rebuilt here: this one answers the listener
 * from the Bundle it is given, onError when there is nothing to share, else onComplete.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

public class Tencent {
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/**
	 * Answers at once, ignoring activity; the real SDK replies only after the QQ client returns.
	 */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		answer("qq", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		answer("qzone", params, listener);
	}

	@SuppressWarnings("unchecked")
	private void answer(String target, Bundle params, IUiListener listener) {
		String[] keys = { "summary", "targetUrl", "imageUrl", "imageLocalUrl" };
		StringBuilder shared = new StringBuilder();
		for (String key : keys) {
			Object value = params.get(key);
			if (value instanceof List) {
				value = String.join("", (List<String>) value);
			}
			if (value != null && !"".equals(value.toString())) {
				shared.append(",\"").append(key).append("\":\"").append(value).append('"');
			}
		}
		if (shared.length() == 0) {
			listener.onError(new UiError(-6, "nothing to share", "appId " + appId));
		} else {
			listener.onComplete("{\"ret\":0,\"target\":\"" + target + "\"" + shared + "}");
		}
	}
}
