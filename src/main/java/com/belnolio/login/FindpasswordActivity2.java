/*
 * Second password-recovery step. It reads the phone number from the "number1" extra and shows the
 * "message1" extra as a toast. It then checks the 6-character code and the new-password pair
 * before sending a signed findpwdupdate request on a worker thread. A "true" status opens
 * LoginActivity, and the server message is passed to Utils.showToast either way; the back view
 * returns to FindpasswordActivity.
 */
package com.belnolio.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belnolio.R;
import com.belnolio.bean.MobileChecksum;
import com.belnolio.utils.HttpUtil;
import com.belnolio.utils.MD5Util;
import com.belnolio.utils.Utils;

/**
 * 找回密码：输入验证码和新密码
 */
public class FindpasswordActivity2 extends Activity implements View.OnClickListener {

	private EditText check_num;

	private EditText password_new;

	private EditText password_second;

	private String number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password2);
		check_num = (EditText) findViewById(R.id.check_num);
		password_new = (EditText) findViewById(R.id.password_new);
		password_second = (EditText) findViewById(R.id.password_second);
		findViewById(R.id.back_find).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		// If the extra is missing this is null, and string concatenation later sends it as the
		// text "null".
		number = getIntent().getStringExtra("number1");
		Toast.makeText(getApplicationContext(), getIntent().getStringExtra("message1"), Toast.LENGTH_SHORT).show();
	}

	private void go(Class<?> cls) {
		startActivity(new Intent(this, cls));
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.back_find) {
			go(FindpasswordActivity.class);
			return;
		}
		final String code = check_num.getText().toString();
		// The empty check comes first so a blank field gets its own message; "12345" fails the
		// length check next. Only the length is checked, so six non-digit characters also pass.
		if ("".equals(code)) {
			Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		} else if (code.length() != 6) {
			Toast.makeText(getApplicationContext(), "请输入6位验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		// checkPasswords shows its own toast when it fails, so a null here just stops the submit.
		final String password = RegistActivity3.checkPasswords(this, password_new.getText().toString(),
				password_second.getText().toString());
		if (password == null) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				String params = "&mobilenum=" + number + "&identifyingcode=" + code + "&password=" + password;
				// The checksum covers the params in the order they are sent, plus the key.
				String checksum = MD5Util.MD5("cmd=findpwdupdate" + params + "&key=YOUR_SECRET_KEY");
				try {
					String ms = HttpUtil.getConnectionData("http://backend.example/Api.ashx?cmd=findpwdupdate"
							+ params + "&checksum=" + checksum);
					MobileChecksum mobileChecksum = JSON.parseObject(ms, MobileChecksum.class);
					if ("true".equals(mobileChecksum.getStatus())) {
						go(LoginActivity.class);
					}
					Utils.showToast(FindpasswordActivity2.this, mobileChecksum.getMessage(), Toast.LENGTH_SHORT);
				} catch (Exception e) {
				}
			}
		}.start();
	}
}
