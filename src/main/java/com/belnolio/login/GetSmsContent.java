/*
 * ContentObserver that, on each change notification, reads the newest message body in the SMS
 * inbox and copies its first standalone six-digit run into the given EditText. It only acts once
 * registered on a content URI with a Handler.
 */
package com.belnolio.login;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信监听：收到短信后取出6位验证码填入输入框
 */
public class GetSmsContent extends ContentObserver {
	/**
	 * Kept to reach the content resolver whenever a change arrives.
	 */
	private Activity activity;
	private EditText editText;

	public GetSmsContent(Activity activity, Handler handler, EditText editText) {
		super(handler);
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "body" }, null, null, "date desc");
		// query can return null; returning here also skips close, which needs a cursor.
		if (cursor == null) {
			return;
		}
		if (cursor.moveToFirst()) {
			// The lookarounds reject digits inside longer runs: "code 123456." yields 123456,
			// while "1234567" yields nothing and the field stays unchanged.
			Matcher matcher = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)")
					.matcher(cursor.getString(cursor.getColumnIndex("body")));
			if (matcher.find()) {
				editText.setText(matcher.group());
			}
		}
		cursor.close();
	}
}
