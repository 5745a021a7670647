/*
 * Shows a short toast; call it on a thread with a Looper, usually the UI thread, as Toast
 * requires.
 */
package cn.pelrito.ytcore.util;

import android.content.Context;
import android.widget.Toast;

public class YtToast {

	public static void showS(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
