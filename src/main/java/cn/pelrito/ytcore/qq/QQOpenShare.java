/*
 * Builds share requests for the Tencent QQ SDK and sends them either to QQ friends or to Qzone,
 * reporting the outcome to the inherited listener. The constructor's flag selects which platform's
 * app id creates the Tencent instance and which YtPlatform is reported back to the listener. Each
 * share method copies fields of the inherited shareData into a Bundle whose keys depend on the
 * share type, then hands it to the SDK with a new inner listener. That listener forwards cancel,
 * completion and error events, each tagged with the platform chosen at construction.
 */
package cn.pelrito.ytcore.qq;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

import cn.pelrito.ytcore.YtShareListener;
import cn.pelrito.ytcore.data.BaseShare;
import cn.pelrito.ytcore.data.ShareData;
import cn.pelrito.ytcore.data.YtPlatform;
import cn.pelrito.ytcore.util.YtLog;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQOpenShare extends BaseShare {
	private Tencent mTencent;

	private String appName;
	private String flag;
	private YtPlatform platform;

	public QQOpenShare(Activity act, String flag, YtShareListener listener, ShareData shareData) {
		super(act, shareData, listener);
		this.flag = flag;
		init(act);
	}

	private void init(Activity act) {

		ApplicationInfo appInfo = null;
		try {
			// Looks up the host app's own package so its user-visible label can be sent as appName
			// in every request.
			appInfo = act.getPackageManager().getApplicationInfo(
					act.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		PackageManager packageManager = act.getPackageManager();
		appName = (String) packageManager.getApplicationLabel(appInfo);

		// The match is case-sensitive: only exactly "QQ" or "Qzone" sets mTencent and platform;
		// any other flag leaves both unset.
		if ("QQ".equals(flag)) {
			mTencent = Tencent.createInstance(YtPlatform.PLATFORM_QQ.getAppId(), act);
			platform = YtPlatform.PLATFORM_QQ;
		} else if ("Qzone".equals(flag)) {
			mTencent = Tencent.createInstance(YtPlatform.PLATFORM_QZONE.getAppId(), act);
			platform = YtPlatform.PLATFORM_QZONE;
		}
	}

	/**
	 * share to QQ friends
	 * 
	 */
	public void shareToQQ() {
		if (shareData == null) {
			return;
		}
		Bundle params = new Bundle();
		// Type 0 is a link share with title, summary and one image; a local path wins over a
		// remote URL when both are set.
		if (shareData.getShareType() == 0) {
			params.putInt("req_type", 1);
			params.putString("targetUrl",
					shareData.getTargetUrl());
			YtLog.w("shareToQQ", shareData.getTargetUrl());
			if (shareData.getImagePath() != null) {
				params.putString("imageLocalUrl",
						shareData.getImagePath());
			} else if (shareData.getImageUrl() != null) {
				params.putString("imageUrl",
						shareData.getImageUrl());
			}
			params.putString("appName", appName);
			params.putString("title", shareData.getTitle());
			params.putString("summary", shareData.getText());
			params.putInt("cflag", 0x00);
		} else if (shareData.getShareType() == 1) {
			// Type 1 uses req_type 5 and carries only the image and app name, with no title,
			// summary or target link.
			params.putInt("req_type", 5);
			if (shareData.getImagePath() != null) {
				params.putString("imageLocalUrl",
						shareData.getImagePath());
			} else if (shareData.getImageUrl() != null) {
				params.putString("imageUrl",
						shareData.getImageUrl());
			}
			params.putString("appName", appName);
		} else if (shareData.getShareType() == 2) {
			// Type 2 builds the same bundle as type 0 but without the log line.
			params.putInt("req_type", 1);
			params.putString("targetUrl",
					shareData.getTargetUrl());
			if (shareData.getImagePath() != null) {
				params.putString("imageLocalUrl",
						shareData.getImagePath());
			} else if (shareData.getImageUrl() != null) {
				params.putString("imageUrl",
						shareData.getImageUrl());
			}
			params.putString("appName", appName);
			params.putString("title", shareData.getTitle());
			params.putString("summary", shareData.getText());
			params.putInt("cflag", 0x00);
		} else if (shareData.getShareType() == 3) {
			// Type 3 uses req_type 2 and adds the music URL as audio_url on top of the link
			// fields.
			params.putInt("req_type", 2);
			params.putString("targetUrl",
					shareData.getTargetUrl());
			if (shareData.getImagePath() != null) {
				params.putString("imageLocalUrl",
						shareData.getImagePath());
			} else if (shareData.getImageUrl() != null) {
				params.putString("imageUrl",
						shareData.getImageUrl());
			}
			params.putString("audio_url",
					shareData.getMusicUrl());
			params.putString("appName", appName);
			params.putString("title", shareData.getTitle());
			params.putString("summary", shareData.getText());
			params.putInt("cflag", 0x00);
		}
		// For a share type outside 0 to 3 the bundle reaches the SDK with no keys at all.
		mTencent.shareToQQ(activity, params, new MyQQShareUIListener());
	}

	/**
	 * share to qq zone
	 * 
	 */
	public void shareToQzone() {
		if (shareData == null) {
			return;
		}
		Bundle params = new Bundle();
		if (shareData.getShareType() == 0) {
			if (shareData.getShareType() == 0) {
				params.putInt("req_type", 1);
				params.putString("title",
						shareData.getTitle());
				params.putString("summary",
						shareData.getText());
				params.putString("targetUrl",
						shareData.getTargetUrl());
				params.putString("appName", appName);
				ArrayList<String> imageUrls = new ArrayList<String>();
				// Unlike shareToQQ, the remote URL is preferred over the local path; the list
				// holds at most one entry and is sent even when empty.
				if (shareData.getImageUrl() != null) {
					imageUrls.add(shareData.getImageUrl());
				} else if(shareData.getImagePath() != null){
					imageUrls.add(shareData.getImagePath());
				}
				params.putStringArrayList(
						"imageUrl", imageUrls);
			}
		} else if (shareData.getShareType() == 1) {
			// Type 1 on Qzone is still a req_type 1 link share, with a title but no summary.
			params.putInt("req_type", 1);
			params.putString("title",
					shareData.getTitle());
			params.putString("targetUrl",
					shareData.getTargetUrl());
			ArrayList<String> imageUrls = new ArrayList<String>();
			if (shareData.getImageUrl() != null) {
				imageUrls.add(shareData.getImageUrl());
			} else if(shareData.getImagePath() != null){
				imageUrls.add(shareData.getImagePath());
			}
			params.putStringArrayList(
					"imageUrl", imageUrls);
			params.putString("appName", appName);
		} else if (shareData.getShareType() == 2) {
			params.putInt("req_type", 1);
			params.putString("title",
					shareData.getTitle());
			params.putString("summary",
					shareData.getText());
			params.putString("targetUrl",
					shareData.getTargetUrl());
			params.putString("appName", appName);
			// local image is preferred over the remote one here
			ArrayList<String> imageUrls = new ArrayList<String>();
			if (shareData.getImagePath() != null) {
				imageUrls.add(shareData.getImagePath());
			} else if(shareData.getImageUrl() != null){
				imageUrls.add(shareData.getImageUrl());
			}
			params.putStringArrayList(
					"imageUrl", imageUrls);
		}
		// Share types 3 and above are not handled here, so they reach the SDK with an empty
		// bundle.
		mTencent.shareToQzone(activity, params, new MyQQShareUIListener());
	}

	/**
	 * Non-static so it can read the outer platform, listener, shareData and activity fields when
	 * the SDK calls back.
	 */
	class MyQQShareUIListener implements IUiListener {

		@Override
		public void onCancel() {
			if (listener != null) {
				listener.onCancel(platform);
			}
		}

		@Override
		public void onComplete(Object response) {
			// Records the share with the platform's channel id and the negated isAppShare flag
			// before notifying the listener; this runs whether or not a listener was given.
			YtShareListener.sharePoint(activity,
					platform.getChannleId(), !shareData.isAppShare());
			if (listener != null) {
				listener.onSuccess(platform, response.toString());
			}
		}

		@Override
		public void onError(UiError error) {
			if (listener != null) {
				// Only the SDK error's message text reaches the listener.
				listener.onError(platform, error.errorMessage);
			}
		}

	}
}
