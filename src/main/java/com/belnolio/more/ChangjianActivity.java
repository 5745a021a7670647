/*
 * Shows a scrollable question page in which each of five buttons smoothly scrolls to its matching
 * section. Before the first draw, a pre-draw listener copies each section's top offset into
 * pointYs, and onClick later reads those offsets. hasMeasure makes sure the offsets are captured
 * only once. Both the back key and back_more open MoreFragment and finish this screen.
 */
package com.belnolio.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.belnolio.R;

/**
 * 常见问题
 *
 */
public class ChangjianActivity extends Activity implements View.OnClickListener {

	private LinearLayout back_more;
	private RelativeLayout btn_1, btn_2, btn_3, btn_4, btn_5;
	private LinearLayout pos_1, pos_2, pos_3, pos_4, pos_5;
	private ScrollView scrollview;
	/**
	 * Holds the top offsets of pos_1 to pos_5 in that order, at indexes 0 to 4, used by btn_1 to
	 * btn_5. Every entry is zero until the first pre-draw pass runs.
	 */
	private int[] pointYs;
	/**
	 * Set after the first capture, so later pre-draw passes keep the first recorded offsets even
	 * if the layout changes.
	 */
	private boolean hasMeasure = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changjianwenti);
		initID();
		back_more.setOnClickListener(this);
		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
		btn_3.setOnClickListener(this);
		btn_4.setOnClickListener(this);
		btn_5.setOnClickListener(this);

		pointYs = new int[5];
		ViewTreeObserver observer = pos_1.getViewTreeObserver();
		// 首次绘制前记录各段落的位置，供按钮滚动使用
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {

				if (!hasMeasure) {

					pos_1.getMeasuredHeight();
					pos_1.getLayoutParams();

					// getTop is relative to each section's parent and is used directly as the
					// scroll target. For example, a section whose top is 840 px scrolls the view
					// to y = 840.
					pointYs[0] = pos_1.getTop();
					pointYs[1] = pos_2.getTop();
					pointYs[2] = pos_3.getTop();
					pointYs[3] = pos_4.getTop();
					pointYs[4] = pos_5.getTop();
					hasMeasure = true;
				}
				// Returning true lets the current draw go ahead. The listener stays registered for
				// every later pass but does nothing once hasMeasure is set.
				return true;
			}
		});

	}

	private void initID() {
		back_more = (LinearLayout) findViewById(R.id.back_more);
		btn_1 = (RelativeLayout) findViewById(R.id.btn_1);
		btn_2 = (RelativeLayout) findViewById(R.id.btn_2);
		btn_3 = (RelativeLayout) findViewById(R.id.btn_3);
		btn_4 = (RelativeLayout) findViewById(R.id.btn_4);
		btn_5 = (RelativeLayout) findViewById(R.id.btn_5);
		pos_1 = (LinearLayout) findViewById(R.id.pos_1);
		pos_2 = (LinearLayout) findViewById(R.id.pos_2);
		pos_3 = (LinearLayout) findViewById(R.id.pos_3);
		pos_4 = (LinearLayout) findViewById(R.id.pos_4);
		pos_5 = (LinearLayout) findViewById(R.id.pos_5);
		scrollview = (ScrollView) findViewById(R.id.scrollview);

	}

	/**
	 * 
	 * Description:监听返回键
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 在屏幕中返回事件
			Intent intent = new Intent(ChangjianActivity.this,
					MoreFragment.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_more:
			Intent intent = new Intent(ChangjianActivity.this,
					MoreFragment.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			finish();
			break;

		case R.id.btn_1:
			// A tap before the first draw pass scrolls to 0, because pointYs starts filled with
			// zeros.
			scrollview.smoothScrollTo(0, pointYs[0]);

			break;
		case R.id.btn_2:
			scrollview.smoothScrollTo(0, pointYs[1]);

			break;
		case R.id.btn_3:
			scrollview.smoothScrollTo(0, pointYs[2]);

			break;
		case R.id.btn_4:
			scrollview.smoothScrollTo(0, pointYs[3]);

			break;
		case R.id.btn_5:
			scrollview.smoothScrollTo(0, pointYs[4]);

			break;

		default:
			break;
		}

	}

}
