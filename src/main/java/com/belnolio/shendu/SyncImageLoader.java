/*
 * Loads list icons on background threads and hands each result, tagged with its list position, to
 * a listener on the main thread. Each loadImage call starts its own thread. That thread blocks
 * while lock() is in effect, then loads only for the first batch or for a position inside the
 * window set by setLoadLimit. Decoded drawables are cached by URL in a map that all loader threads
 * share under its monitor.
 */
package com.belnolio.shendu;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * 列表图标异步加载：后台线程加载，主线程回调；列表滚动时暂停加载
 */
public class SyncImageLoader {

	public interface OnImageLoadListener {
		void onImageLoad(Integer position, Drawable drawable);

		void onError(Integer position);
	}

	private final Object lock = new Object();
	/**
	 * While false, every new loader thread waits on lock; unlock() sets it back and wakes them all
	 * together.
	 */
	private volatile boolean mAllowLoad = true;
	/**
	 * Cleared by the first lock() and never set again, so after that only positions inside the
	 * window load.
	 */
	private volatile boolean firstLoad = true;
	private volatile int mStartLoadLimit = 0;
	private volatile int mStopLoadLimit = 0;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final HashMap<String, Drawable> imageCache = new HashMap<String, Drawable>();

	/**
	 * An inverted range such as (10, 5) is ignored and the previous window stays; both bounds are
	 * inclusive.
	 */
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		mStartLoadLimit = startLoadLimit;
		mStopLoadLimit = stopLoadLimit;
	}

	public void lock() {
		mAllowLoad = false;
		firstLoad = false;
	}

	public void unlock() {
		synchronized (lock) {
			mAllowLoad = true;
			lock.notifyAll();
		}
	}

	public void loadImage(final Integer position, final String imageUrl,
			final OnImageLoadListener listener, String adid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					// The loop checks the flag again after each wake-up. An interrupt ends the
					// thread with no callback at all.
					while (!mAllowLoad) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				// With a window of 3..8, position 5 loads, while position 9 is dropped with
				// neither onImageLoad nor onError.
				if (firstLoad || (position >= mStartLoadLimit && position <= mStopLoadLimit)) {
					load(position, imageUrl, listener);
				}
			}
		}).start();
	}

	private void load(final Integer position, String imageUrl, final OnImageLoadListener listener) {
		Drawable drawable;
		synchronized (imageCache) {
			drawable = imageCache.get(imageUrl);
		}
		// Two threads that miss the same URL both download it, and the later put replaces the
		// earlier drawable.
		if (drawable == null) {
			try {
				InputStream in = new URL(imageUrl).openStream();
				drawable = Drawable.createFromStream(in, "src");
				in.close();
			} catch (Exception e) {
				drawable = null;
			}
			if (drawable != null) {
				synchronized (imageCache) {
					imageCache.put(imageUrl, drawable);
				}
			}
		}
		final Drawable result = drawable;
		// Posted to the main looper so listeners may touch views; a failed or undecodable download
		// arrives as onError.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (result != null) {
					listener.onImageLoad(position, result);
				} else {
					listener.onError(position);
				}
			}
		});
	}
}
