/*
 * Scroller that ignores each requested duration and animates for its own, 1500 ms unless
 * setmDuration changes it.
 */
package com.belnolio.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定滚动时间的 Scroller，用于首页滚动条
 */
public class FixedSpeedScroller extends Scroller {
	private int mDuration = 1500;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The caller's duration is replaced, so a short scroll and a long one take the same time.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	public void setmDuration(int time) {
		mDuration = time;
	}
}
