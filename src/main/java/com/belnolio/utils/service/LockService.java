/*
 * Listens for screen-off broadcasts for as long as the service lives. Each screen-off opens
 * MainActivity as the lock screen, unless the "mLock" setting is false. The receiver is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.belnolio.utils.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.belnolio.MainActivity;

/**
 * 锁屏服务：屏幕关闭时打开锁屏界面
 */
public class LockService extends Service {

	/**
	 * Registered in code because Android does not deliver screen-off broadcasts to receivers
	 * declared in the manifest.
	 */
	private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Read on every broadcast, so a changed setting applies from the next screen-off; a
			// missing value counts as on.
			boolean mLock = getSharedPreferences("setting", MODE_PRIVATE).getBoolean("mLock", true);
			if (mLock) {
				Intent lockIntent = new Intent(context, MainActivity.class);
				lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(lockIntent);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Sticky, so if the system kills the service it is recreated and onCreate registers the
		// receiver again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenOffReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
