/*
 * Keeps the system keyguard disabled while this service exists: onCreate takes a KeyguardLock and
 * disables it, and onDestroy re-enables the same lock. START_STICKY asks the system to recreate
 * the service after it is killed, and onBind returns null, so it cannot be bound.
 */
package com.belnolio.lockscreen;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 屏蔽系统锁屏，使本应用的锁屏界面成为唯一的锁屏
 */
public class LockScreenService extends Service {
	private KeyguardManager.KeyguardLock keyguardLock;

	@Override
	public void onCreate() {
		super.onCreate();
		KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		keyguardLock = km.newKeyguardLock("LockScreenService");
		keyguardLock.disableKeyguard();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		keyguardLock.reenableKeyguard();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
