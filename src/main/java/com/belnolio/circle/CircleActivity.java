/*
 * Lottery wheel screen. A tap on the start view sends a choujiang request on a worker thread,
 * built from device values in the "setting" preferences and signed with an MD5 checksum. The
 * parsed reply is handled back on the UI thread: a "true" status spins the wheel image and shows
 * the amount, and any other status shows the server message. The back view and the back key both
 * open HomeActivity and finish this screen.
 */
package com.belnolio.circle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belnolio.HomeActivity;
import com.belnolio.R;
import com.belnolio.bean.MobileChecksum;
import com.belnolio.utils.HttpUtil;
import com.belnolio.utils.MD5Util;

/**
 * 每日抽奖转盘
 */
public class CircleActivity extends Activity implements View.OnClickListener {

	private ImageView lottery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle);
		lottery = (ImageView) findViewById(R.id.Lottery);
		findViewById(R.id.kaishi).setOnClickListener(this);
		findViewById(R.id.back_home).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any view other than back_home starts a draw; kaishi is the only other view given this
		// listener.
		if (v.getId() == R.id.back_home) {
			goHome();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
				// openseconds is whole seconds since boot: 3725400 ms from elapsedRealtime gives
				// 3725. Missing preference values are sent as empty strings.
				String params = "&openseconds=" + (int) (SystemClock.elapsedRealtime() / 1000)
						+ "&mac=" + sp.getString("mac", "") + "&imei=" + sp.getString("imei", "")
						+ "&osverssion=" + sp.getString("release", "") + "&sourceid=5";
				// The hash covers "cmd=choujiang", the params in the exact order they are sent and
				// the appended key, which itself is not sent.
				String checksum = MD5Util.MD5("cmd=choujiang" + params + "&key=YOUR_API_KEY");
				try {
					String json = HttpUtil.getHttpInfo("http://api.demo-backend.example/Api.ashx?cmd=choujiang"
							+ params + "&checksum=" + checksum);
					final MobileChecksum result = JSON.parseObject(json, MobileChecksum.class);
					// The reply arrives on the worker thread, and the views and toasts below may
					// only be touched on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if ("true".equals(result.getStatus())) {
								// 360 * 5 = 1800 degrees, five full turns about the image centre
								// (0.5 of its own width and height) over 3000 ms; fillAfter keeps
								// the final angle, which looks the same as the start.
								RotateAnimation rotate = new RotateAnimation(0, 360 * 5,
										Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
								rotate.setDuration(3000);
								rotate.setFillAfter(true);
								lottery.startAnimation(rotate);
								Toast.makeText(CircleActivity.this, "恭喜您获得" + result.getMessage() + "元",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(CircleActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					});
				} catch (Exception e) {
				}
			}
		}).start();
	}

	private void goHome() {
		startActivity(new Intent(this, HomeActivity.class));
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and sent to HomeActivity instead of closing back through the activity
		// stack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goHome();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
