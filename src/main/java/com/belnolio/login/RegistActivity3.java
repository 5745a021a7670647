/*
 * Last registration step. It checks that both password entries are non-empty and equal, then sends
 * a signed registersetpwd request on a worker thread with device values from "setting". A "true"
 * status sets isregist and islogin1, so LoginActivity skips straight to HomeActivity on later
 * starts, then opens HomeActivity and finishes; otherwise the server message is shown. Its static
 * checkPasswords is shared with the recovery and change-password screens.
 */
package com.belnolio.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belnolio.HomeActivity;
import com.belnolio.R;
import com.belnolio.bean.MobileChecksum;
import com.belnolio.utils.HttpUtil;
import com.belnolio.utils.MD5Util;
import com.belnolio.utils.Utils;

/**
 * 注册：设置密码
 */
public class RegistActivity3 extends Activity implements View.OnClickListener {

	private EditText password_one;

	private EditText password_two;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_regist3);
		password_one = (EditText) findViewById(R.id.password_one);
		password_two = (EditText) findViewById(R.id.password_two);
		// next is the only view wired here, so onClick does not check the view id.
		findViewById(R.id.next).setOnClickListener(this);
	}

	/** 两次输入的密码必须一致且不为空，否则提示并返回 null */
	public static String checkPasswords(Activity activity, String one, String two) {
		if ("".equals(one) || "".equals(two)) {
			Toast.makeText(activity.getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
			return null;
		}
		if (!one.equals(two)) {
			Toast.makeText(activity.getApplicationContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			return null;
		}
		return one;
	}

	public void onClick(View v) {
		final String password = checkPasswords(this, password_one.getText().toString(),
				password_two.getText().toString());
		if (password == null) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
				// No phone number is sent; the password comes last, and the checksum hashes the
				// params in this order.
				String params = "&imei=" + sp.getString("imei", "") + "&mac=" + sp.getString("mac", "")
						+ "&osverssion=" + sp.getString("release", "") + "&sourceid=5&openseconds="
						+ (int) (SystemClock.elapsedRealtime() / 1000) + "&password=" + password;
				String checksum = MD5Util.MD5("cmd=registersetpwd" + params + "&key=YOUR_SECRET_KEY");
				try {
					String ms = HttpUtil.getConnectionData("http://backend.example/Api.ashx?cmd=registersetpwd"
							+ params + "&checksum=" + checksum);
					MobileChecksum mobileChecksum = JSON.parseObject(ms, MobileChecksum.class);
					if ("true".equals(mobileChecksum.getStatus())) {
						// Both flags are saved before leaving so the next LoginActivity start goes
						// straight to HomeActivity.
						sp.edit().putString("isregist", "true").putString("islogin1", "true").commit();
						startActivity(new Intent(RegistActivity3.this, HomeActivity.class));
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						finish();
					} else {
						Utils.showToast(RegistActivity3.this, mobileChecksum.getMessage(), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}
}
