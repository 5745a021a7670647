/*
 * First step of password recovery. The user types a phone number, which is checked locally for
 * being non-empty, 11 characters long and starting with "1". A worker thread then calls the
 * findpwd endpoint with that number and parses the JSON reply into a MobileChecksum. A reply with
 * status "false", or no parsable reply, shows the message and closes the waiting dialog. Any other
 * status opens FindpasswordActivity2 with the number and the server message and finishes this
 * screen.
 */
package com.belnolio.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belnolio.R;
import com.belnolio.bean.MobileChecksum;
import com.belnolio.utils.HttpUtil;
import com.belnolio.utils.Utils;
import com.belnolio.utils.WaitingDialogUtil;

/**
 * 找回密码界面
 */
public class FindpasswordActivity extends Activity implements View.OnClickListener {
	private LinearLayout back_login;

	private EditText find_num;

	private TextView next;
	// 服务器返回Bean对象参数
	private MobileChecksum mobileChecksum;

	// 手动输入的手机号码
	String num;

	private WaitingDialogUtil waitingDialogUtil;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		initID();
		back_login.setOnClickListener(this);
		next.setOnClickListener(this);

	}

	// 组件初始化
	private void initID() {
		back_login = (LinearLayout) findViewById(R.id.back_login);
		find_num = (EditText) findViewById(R.id.find_num);
		next = (TextView) findViewById(R.id.next);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_login:
			Intent in = new Intent(FindpasswordActivity.this,
					LoginActivity.class);
			startActivity(in);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;

		case R.id.next:
			num = find_num.getText().toString();
			// Empty input shows the toast here, and the length check below then also fails, so no
			// request is sent.
			if ("".equals(num) || num == null) {
				Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
			} else if (num.length() != 11 || !num.startsWith("1")) {
				Toast.makeText(getApplicationContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
			}

			// Only length and the first character are checked. For example, "13800000000" passes,
			// while "1380000000" (10 characters) shows the format toast and sends nothing.
			if (num.length() == 11 && num.startsWith("1")) {
				// A new dialog helper is built for each request, and the worker thread uses that
				// same instance to dismiss the dialog.
				waitingDialogUtil = new WaitingDialogUtil(null,
						FindpasswordActivity.this);
				// 展示加载数据的等待对话框
				waitingDialogUtil.showWaitingDialog();
				new Thread() {
					@Override
					public void run() {
						// 找回密码地址
						String url = "http://backend.example/Api.ashx?cmd=findpwd&mobilenum="
								+ num;

						String ms = HttpUtil.getConnectionData(url);
						mobileChecksum = JSON.parseObject(ms,
								MobileChecksum.class);
						// When no object was parsed, a failure reply is built locally, so the
						// status check below always has an object to read.
						if (mobileChecksum == null) { // 没有取到服务器的回复
							mobileChecksum = new MobileChecksum();
							mobileChecksum.setStatus("false");
							mobileChecksum.setMessage("网络连接失败，请稍后重试");
						}

						// Only the exact status "false" counts as failure; any other status,
						// including none, continues to the next step.
						if ("false".equals(mobileChecksum.getStatus())) {
							Utils.showToast(FindpasswordActivity.this,
									mobileChecksum.getMessage(), Toast.LENGTH_SHORT);
							waitingDialogUtil.dismissWaitingDialog();
						} else {
							// 解析服务器的参数,将参数传递到下一个页面
							Intent intent = new Intent(FindpasswordActivity.this,
									FindpasswordActivity2.class);
							// The next screen receives the phone number under "number1" and the
							// server message under "message1".
							intent.putExtra("number1", num);
							intent.putExtra("message1",
									mobileChecksum.getMessage());
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
							FindpasswordActivity.this.finish();
						}

					}
				}.start();
			}
			break;
		}

	}

}
