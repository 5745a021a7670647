/*
 * Builds one non-cancelable dialog with a spinning loading image and an optional message, then
 * shows and dismisses that same dialog instance on request.
 */
package com.belnolio.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnolio.R;

/**
 * 加载数据时的等待对话框
 */
public class WaitingDialogUtil {
	private Dialog dialog;

	public WaitingDialogUtil(String message, Activity activity) {
		dialog = new Dialog(activity, R.style.varDialogTheme);
		dialog.setContentView(R.layout.login_waiting_dialog);
		// Neither the back key nor a touch outside closes it; only dismissWaitingDialog does.
		dialog.setCancelable(false);
		ImageView loading = (ImageView) dialog.findViewById(R.id.loading);
		// The animation starts at construction, before the dialog is shown.
		loading.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.loading));
		TextView tv = (TextView) dialog.findViewById(R.id.tv);
		// A null message hides the text view entirely rather than showing empty text.
		if (message != null) {
			tv.setText(message);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	public void showWaitingDialog() {
		dialog.show();
	}

	public void dismissWaitingDialog() {
		dialog.dismiss();
	}
}
