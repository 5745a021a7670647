/*
 * Entry screen that decides where to go before showing anything. A saved "islogin1" of "true" goes
 * straight to HomeActivity, and a launcher start without "isregist" goes to RegistActivity.
 * Otherwise it shows the login form, checks the number and password locally, and sends a signed
 * login request on a worker thread while a waiting dialog is up. Success stores the number,
 * password and both flags in "setting" and opens HomeActivity. A failed status or an exception
 * shows a message and dismisses the dialog.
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
import com.belnolio.utils.WaitingDialogUtil;

/**
 * 登录页面（启动页）
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText login_num;

	private EditText login_password;

	private WaitingDialogUtil waitingDialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
		// Flags are stored as strings and must equal "true" exactly; a missing key reads as "" and
		// falls through.
		if ("true".equals(sp.getString("islogin1", ""))) {
			go(HomeActivity.class);
			return;
		}
		// Only a launcher start is redirected, so opening this screen from another activity shows
		// the form even when not yet registered.
		if (!"true".equals(sp.getString("isregist", "")) && Intent.ACTION_MAIN.equals(getIntent().getAction())
				&& getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) {
			// 第一次使用（从桌面启动），先注册
			go(RegistActivity.class);
			return;
		}
		setContentView(R.layout.login_login);
		login_num = (EditText) findViewById(R.id.login_num);
		login_password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.find_password).setOnClickListener(this);
		findViewById(R.id.changjianwenti).setOnClickListener(this);
		findViewById(R.id.back_regist).setOnClickListener(this);
	}

	/**
	 * Every route finishes this activity, so Back from the next screen does not return to the
	 * login form.
	 */
	private void go(Class<?> cls) {
		startActivity(new Intent(this, cls));
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_password:
			go(FindpasswordActivity.class);
			break;
		case R.id.changjianwenti:
			go(DengluwentiActivity.class);
			break;
		case R.id.back_regist:
			go(RegistActivity.class);
			break;
		case R.id.login:
			final String number = login_num.getText().toString();
			final String password = login_password.getText().toString();
			if ("".equals(number)) {
				Toast.makeText(getApplicationContext(), "请输入11位手机号码！", Toast.LENGTH_SHORT).show();
			} else if (number.length() != 11 || !number.startsWith("1")) {
				Toast.makeText(getApplicationContext(), "手机号码格式不对！", Toast.LENGTH_SHORT).show();
			} else if ("".equals(password)) {
				Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// Kept in a field so the worker thread can dismiss it on failure; each valid tap
				// creates a new one.
				waitingDialogUtil = new WaitingDialogUtil(null, LoginActivity.this);
				waitingDialogUtil.showWaitingDialog();
				new Thread() {
					@Override
					public void run() {
						SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
						// Device values come from "setting" and are empty strings when missing;
						// the checksum below hashes these params in exactly this order.
						String params = "&mobilenum=" + number + "&password=" + password
								+ "&imei=" + sp.getString("imei", "") + "&mac=" + sp.getString("mac", "")
								+ "&osverssion=" + sp.getString("release", "") + "&sourceid=5&openseconds="
								+ (int) (SystemClock.elapsedRealtime() / 1000);
						String checksum = MD5Util.MD5("cmd=login" + params + "&key=YOUR_SECRET_KEY");
						try {
							String ms = HttpUtil.getConnectionData("http://backend.example/Api.ashx?cmd=login"
									+ params + "&checksum=" + checksum);
							MobileChecksum mobileChecksum = JSON.parseObject(ms, MobileChecksum.class);
							if ("true".equals(mobileChecksum.getStatus())) {
								// commit writes synchronously on this worker thread, so the flags
								// are stored before HomeActivity starts and the next launch skips
								// the form.
								sp.edit().putString("tel", number).putString("password", password)
										.putString("islogin1", "true").putString("isregist", "true").commit();
								go(HomeActivity.class);
							} else {
								Utils.showToast(LoginActivity.this, mobileChecksum.getMessage(),
										Toast.LENGTH_SHORT);
								waitingDialogUtil.dismissWaitingDialog();
							}
						} catch (Exception e) {
							// Also reached when parsing yields null, because getStatus on a null
							// result throws NullPointerException inside the try.
							Utils.showToast(LoginActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT);
							waitingDialogUtil.dismissWaitingDialog();
						}
					}
				}.start();
			}
			break;
		}
	}
}
