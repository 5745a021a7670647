/*
 * Base for platform shares, holding the activity, share content and listener that subclasses use
 * through protected fields.
 */
package cn.pelrito.ytcore.data;

import android.app.Activity;

import cn.pelrito.ytcore.YtShareListener;

/**
 * 各平台分享的基类
 */
public class BaseShare {
	protected Activity activity;
	protected ShareData shareData;
	protected YtShareListener listener;

	public BaseShare(Activity activity, ShareData shareData, YtShareListener listener) {
		this.activity = activity;
		this.shareData = shareData;
		this.listener = listener;
	}
}
