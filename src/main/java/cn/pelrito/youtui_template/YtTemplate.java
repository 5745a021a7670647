/*
 * Shows a list dialog of every YtPlatform and, when the user taps one, builds a QQOpenShare with
 * this template's activity, listener and ShareData and starts the QQ or Qzone share. The click
 * handler reads shareData and listener when the tap happens, so both must be set by then. The
 * built dialog sits in a static field so the static dismiss() can close it without an instance.
 */
package cn.pelrito.youtui_template;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.pelrito.ytcore.YtShareListener;
import cn.pelrito.ytcore.data.ShareData;
import cn.pelrito.ytcore.data.YtPlatform;
import cn.pelrito.ytcore.qq.QQOpenShare;

/**
 * 分享模板：弹出平台列表（QQ、QQ空间），选择后分享
 */
public class YtTemplate {
	/**
	 * Shared by all instances; each show() replaces it, and dismiss() closes whichever dialog was
	 * built last.
	 */
	private static Dialog popup;

	private Activity activity;
	private int templateType;
	private boolean hasAct;
	private ShareData shareData;
	private YtShareListener listener;

	public YtTemplate(Activity activity, int templateType, boolean hasAct) {
		this.activity = activity;
		this.templateType = templateType;
		this.hasAct = hasAct;
	}

	/** 初始化分享组件 */
	public static void init(Context context) {
	}

	public static void dismiss() {
		// The null check makes repeated dismiss() calls harmless, and clearing the field releases
		// the dialog.
		if (popup != null) {
			popup.dismiss();
			popup = null;
		}
	}

	public void setShareData(ShareData shareData) {
		this.shareData = shareData;
	}

	public void addListeners(YtShareListener listener) {
		this.listener = listener;
	}

	public void setTemplateType(int templateType) {
		this.templateType = templateType;
	}

	public void setHasAct(boolean hasAct) {
		this.hasAct = hasAct;
	}

	public void show() {
		// Item positions follow enum declaration order, so the index passed to onClick maps
		// straight back to a platform.
		final YtPlatform[] platforms = YtPlatform.values();
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			names[i] = platforms[i].getName();
		}
		popup = new AlertDialog.Builder(activity).setItems(names,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						YtPlatform platform = platforms[which];
						if (listener != null) {
							// onPreShare fires before the share object is built, and only when a
							// listener was added.
							listener.onPreShare(platform);
						}
						// Only PLATFORM_QQ goes to shareToQQ; every other constant goes to
						// shareToQzone.
						if (platform == YtPlatform.PLATFORM_QQ) {
							new QQOpenShare(activity, "QQ", listener, shareData).shareToQQ();
						} else {
							new QQOpenShare(activity, "Qzone", listener, shareData).shareToQzone();
						}
					}
				}).create();
		popup.show();
	}
}
