/*
 * Shows an update description with two buttons; both close the dialog. Before closing, the confirm
 * button starts DownloadService with the app's name and the download link.
 */
package com.belnolio.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnolio.R;
import com.belnolio.utils.service.DownloadService;

/**
 * 版本更新对话框
 */
public class DialogUpdata extends Dialog implements View.OnClickListener {
	private String desc;
	private String downlink;

	public DialogUpdata(Context context, int theme, String desc, String downlink) {
		super(context, theme);
		this.desc = desc;
		this.downlink = downlink;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_dialog);
		((TextView) findViewById(R.id.desc)).setText(desc);
		findViewById(R.id.update_go).setOnClickListener(this);
		findViewById(R.id.dimiss).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.update_go) {
			Intent intent = new Intent(getContext(), DownloadService.class);
			// The keys "appname" and "downloadurl" must match what DownloadService reads; it names
			// the saved file after the app name.
			intent.putExtra("appname", getContext().getString(R.string.app_name));
			intent.putExtra("downloadurl", downlink);
			getContext().startService(intent);
		}
		dismiss();
	}
}
