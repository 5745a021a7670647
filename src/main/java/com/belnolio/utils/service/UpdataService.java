/*
 * Fetches the current lock-screen ad from the backend on a background thread and saves its image
 * in /sdcard/test/, named by the ad id. It then stores the ad's fields in the "imageinfo"
 * preferences for the lock screen. The service stops its own start afterwards, whether or not the
 * request succeeded.
 */
package com.belnolio.utils.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.belnolio.bean.Lockbean;
import com.belnolio.utils.HttpDownloder;
import com.belnolio.utils.HttpUtil;
import com.belnolio.utils.MD5Util;

/**
 * 更新服务：取锁屏广告图片并保存广告信息
 */
public class UpdataService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
				// Uptime in whole seconds; dividing before the int cast keeps it in range, so 30
				// days gives 2592000.
				String openseconds = String.valueOf((int) (SystemClock.elapsedRealtime() / 1000));
				// Device fields come from the "setting" preferences and are sent as empty strings
				// when absent.
				String params = "&openseconds=" + openseconds + "&mac=" + sp.getString("mac", "")
						+ "&imei=" + sp.getString("imei", "") + "&osverssion="
						+ sp.getString("release", "") + "&sourceid=5";
				// The checksum covers the command and the exact parameter string, so the request
				// must send them in the same order as hashed here.
				String checksum = MD5Util.MD5("cmd=getlockimage" + params + "&key=YOUR_CHECKSUM_KEY");
				try {
					String json = HttpUtil.getHttpInfo("http://backend.example/Api.ashx?cmd=getlockimage"
							+ params + "&checksum=" + checksum);
					// A null or unparsable response ends in the catch below before anything is
					// written, so earlier ad info stays.
					Lockbean lockbean = JSON.parseObject(json, Lockbean.class);
					// The image file takes the ad id as its name, which is also stored as
					// imagename.
					new HttpDownloder().downfile(lockbean.getImgurl(), "test/", lockbean.getAdid(), "123");
					// All five keys go in one commit, so a reader that sees "xiazai" sees the rest
					// too.
					getSharedPreferences("imageinfo", MODE_PRIVATE).edit()
							.putString("adid", lockbean.getAdid())
							.putString("imagename", lockbean.getAdid())
							.putString("money", lockbean.getMoney())
							.putString("type", lockbean.getDowntype())
							.putString("xiazai", lockbean.getLeftdownload()).commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
