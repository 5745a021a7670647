/*
 * Parses banner JSON arrays into beans and shows toasts from any thread.
 */
package com.belnolio.utils;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belnolio.bean.Bannerbean;

import java.util.ArrayList;
import java.util.List;

public class Utils {

	/** 解析首页滚动条接口返回的 JSON 数组，没有数据时返回空列表 */
	public static List<Bannerbean> fromJson(String json) {
		List<Bannerbean> list = JSON.parseArray(json, Bannerbean.class);
		// When parseArray yields null, an empty list is returned instead, so callers need no null
		// check.
		return list != null ? list : new ArrayList<Bannerbean>();
	}

	/** 在主线程弹出提示，子线程里也可以调用 */
	public static void showToast(final Activity activity, final String text, final int duration) {
		// runOnUiThread runs the block at once on the main thread and queues it from other
		// threads. The application context is used for the toast.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity.getApplicationContext(), text, duration).show();
			}
		});
	}
}
