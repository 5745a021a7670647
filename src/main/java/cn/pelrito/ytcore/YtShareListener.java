/*
 * Abstract callbacks a share reports to, each given the platform it concerns, plus a static
 * point-reporting hook.
 */
package cn.pelrito.ytcore;

import android.content.Context;

import cn.pelrito.ytcore.data.YtPlatform;
import cn.pelrito.ytcore.util.YtLog;

/**
 * 分享监听：分享开始前，分享成功，分享失败，分享取消
 */
public abstract class YtShareListener {

	public abstract void onPreShare(YtPlatform platform);

	public abstract void onSuccess(YtPlatform platform, String result);

	public abstract void onError(YtPlatform platform, String error);

	public abstract void onCancel(YtPlatform platform);

	/** 分享完成后上报积分；积分服务不在本应用内，这里只记录日志 */
	public static void sharePoint(Context context, int channelId, boolean isPoint) {
		// Only writes a warning log with the channel and flag; the context is not read.
		YtLog.w("sharePoint", "channel " + channelId + " point " + isPoint);
	}
}
