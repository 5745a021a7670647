/*
 * Forwards a warning to Log.w; String.valueOf turns a null message into the text "null".
 */
package cn.pelrito.ytcore.util;

import android.util.Log;

public class YtLog {

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}
}
