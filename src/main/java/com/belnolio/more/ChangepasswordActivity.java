/*
 * Password change screen. It requires the old password, checks the new pair with
 * RegistActivity3.checkPasswords, then sends a signed updatepwd request on a worker thread with
 * device values and both passwords. A "true" status returns to ZhanghaoguanliActivity with the
 * server message in the "notice" extra. Other statuses show the message and keep the screen open,
 * and the back view returns with a null notice.
 */
package com.belnolio.more;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belnolio.R;
import com.belnolio.bean.MobileChecksum;
import com.belnolio.login.RegistActivity3;
import com.belnolio.utils.HttpUtil;
import com.belnolio.utils.MD5Util;
import com.belnolio.utils.Utils;

/**
 * 修改密码
 */
public class ChangepasswordActivity extends Activity implements View.OnClickListener {

	private EditText pass_old, pass_new, pass_again;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pass);
		pass_old = (EditText) findViewById(R.id.pass_old);
		pass_new = (EditText) findViewById(R.id.pass_new);
		pass_again = (EditText) findViewById(R.id.password_old);
		findViewById(R.id.back_geren).setOnClickListener(this);
		findViewById(R.id.commit).setOnClickListener(this);
	}

	/**
	 * A null notice still goes in as the extra, so the receiving screen gets null for "notice".
	 */
	private void back(String notice) {
		Intent in = new Intent(this, ZhanghaoguanliActivity.class);
		in.putExtra("notice", notice);
		startActivity(in);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.back_geren) {
			back(null);
			return;
		}
		final String oldPassword = pass_old.getText().toString();
		// The old password is only checked for being non-empty here; whether it is correct is up
		// to the server's reply.
		if ("".equals(oldPassword)) {
			Toast.makeText(getApplicationContext(), "请输入原密码", Toast.LENGTH_SHORT).show();
			return;
		}
		final String newPassword = RegistActivity3.checkPasswords(this, pass_new.getText().toString(),
				pass_again.getText().toString());
		if (newPassword == null) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
				String params = "&openseconds=" + (int) (SystemClock.elapsedRealtime() / 1000)
						+ "&mac=" + sp.getString("mac", "") + "&imei=" + sp.getString("imei", "")
						+ "&osverssion=" + sp.getString("release", "") + "&sourceid=5"
						+ "&oldpassword=" + oldPassword + "&newpassword=" + newPassword;
				// The hash covers the params in the exact order they are sent, plus the key.
				String checksum = MD5Util.MD5("cmd=updatepwd" + params + "&key=YOUR_API_KEY");
				try {
					String json = HttpUtil.getHttpInfo("http://api.lockscreen.example/Api.ashx?cmd=updatepwd"
							+ params + "&checksum=" + checksum);
					MobileChecksum mobileChecksum = JSON.parseObject(json, MobileChecksum.class);
					// Only the exact string "true" counts as success; any other status keeps the
					// user on this screen.
					if ("true".equals(mobileChecksum.getStatus())) {
						back(mobileChecksum.getMessage());
					} else {
						Utils.showToast(ChangepasswordActivity.this, mobileChecksum.getMessage(), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}
}
