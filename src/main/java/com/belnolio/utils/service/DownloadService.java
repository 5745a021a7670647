/*
 * Downloads the file named in the start intent on a background thread and shows its percent
 * progress in a notification keyed by startId. When the download finishes, it opens the package
 * installer on the file. Each start gets its own thread and notification. stopSelf(startId) ends
 * that start whether the download succeeded or failed.
 */
package com.belnolio.utils.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.belnolio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载服务：下载应用，通知栏显示进度，完成后提示安装
 */
public class DownloadService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String appname = intent.getStringExtra("appname");
		final String downloadurl = intent.getStringExtra("downloadurl");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Without an app name, the file takes the URL's last path segment; "a/b/app.apk"
				// gives "app.apk".
				String name = appname != null && !"".equals(appname) ? appname + ".apk"
						: downloadurl.substring(downloadurl.lastIndexOf('/') + 1);
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				Notification.Builder builder = new Notification.Builder(DownloadService.this)
						.setSmallIcon(R.drawable.notiy_down).setContentTitle(name);
				try {
					File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
					dir.mkdirs();
					File file = new File(dir, name);
					URLConnection con = new URL(downloadurl).openConnection();
					// Is -1 when the server sends no length; the bar then shows as indeterminate
					// and percent stays 0.
					int total = con.getContentLength();
					InputStream in = con.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int len, done = 0, shown = -1;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						done += len;
						// Long arithmetic keeps done*100 from overflowing int on files above about
						// 21 MB; 5000 of 20000 bytes gives 25.
						int percent = total > 0 ? (int) (done * 100L / total) : 0;
						// Notifies only on a percent change, so there are at most about 101
						// updates instead of one per 8 KB read.
						if (percent != shown) {
							// 进度变化时才更新通知
							shown = percent;
							builder.setProgress(100, percent, total <= 0).setContentText("正在下载");
							nm.notify(startId, builder.build());
						}
					}
					out.close();
					in.close();
					// setProgress(0, 0, false) removes the bar from the final notice.
					nm.notify(startId, builder.setProgress(0, 0, false).setContentText("下载完成").build());
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					// A service has no activity task, so NEW_TASK is needed to start the
					// installer.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} catch (Exception e) {
					e.printStackTrace();
					nm.notify(startId, builder.setProgress(0, 0, false).setContentText("下载失败").build());
				}
				stopSelf(startId);
			}
		}).start();
		// The system does not restart the service if the process dies mid-download.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
