/*
 * Second registration step, where the user enters the SMS code. onCreate registers GetSmsContent
 * as an observer on the SMS content provider and runs Send_YzmMessage. That task shows the
 * previous step's server message once and starts a 60-second countdown that hides the resend
 * button. Resend calls the register endpoint again with the number extra and restarts the
 * countdown. Next checks for a six-character code and sends it to a second endpoint. The request
 * also carries stored device fields, uptime and an MD5 checksum. A "false" status shows the
 * message; any other status opens RegistActivity3. onDestroy unregisters the observer and cancels
 * the timer.
 */
package com.belnolio.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belnolio.R;
import com.belnolio.bean.MobileChecksum;
import com.belnolio.utils.HttpUtil;
import com.belnolio.utils.MD5Util;
import com.belnolio.utils.Utils;
import com.belnolio.utils.WaitingDialogUtil;

import java.util.Timer;
import java.util.TimerTask;

// 输入验证码页面
public class RegistActivity2 extends Activity implements View.OnClickListener {

	private LinearLayout back_regist;

	// 短信验证码
	private EditText check_num;

	private TextView time_count;

	private TextView time_count_gray;

	private TextView next;

	// 定义Timer类
	private Timer timer = new Timer();

	private String code;
	String yzm = null;

	GetSmsContent content;
	private MobileChecksum mobileChecksum;
	private MobileChecksum mobileChecksum2;

	private WaitingDialogUtil waitingDialogUtil;

	/**
	 * This holds the most recently scheduled countdown task, which cancels itself when the count
	 * runs out.
	 */
	TimerTask task;

	/**
	 * Seconds left in the countdown, reset to 60 before each schedule and decremented once per
	 * tick on the UI thread.
	 */
	private int time = 60;
	/**
	 * Counts how many times the server message has been shown. After the first countdown it is 1,
	 * so resends skip that toast.
	 */
	int i = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_regist2);

		initID();
		// 返回
		back_regist.setOnClickListener(this);
		// 重新发送验证码
		time_count.setOnClickListener(this);

		// 下一步
		next.setOnClickListener(this);

		// 注册短信监听
		content = new GetSmsContent(this, new Handler(), check_num);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"),true, content);

		// 提示消息并开始验证码倒计时
		new Send_YzmMessage().execute();
	}

	// 初始化组件ID
	private void initID() {
		back_regist = (LinearLayout) findViewById(R.id.back_regist);
		check_num = (EditText) findViewById(R.id.check_num);
		time_count = (TextView) findViewById(R.id.time_count);
		time_count_gray = (TextView) findViewById(R.id.time_count_grey);
		next = (TextView) findViewById(R.id.next);
	}


	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_regist:
			Intent in1 = new Intent(this, RegistActivity.class);
			startActivity(in1);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			finish();
			break;

		case R.id.time_count:
			// 获取验证码(time_count)

			new Thread() {
				@Override
				public void run() {
					Intent in1 = getIntent();
					// This is the "number" extra that RegistActivity put on the intent.
					String number = (String) in1.getExtras().get("number");
					// 注册地址
					String url = "http://backend.example/Api.ashx?cmd=register&mobilenum="+ number;
					String ms = HttpUtil.getConnectionData(url);
					mobileChecksum = JSON.parseObject(ms, MobileChecksum.class);
					Utils.showToast(RegistActivity2.this,
							mobileChecksum == null ? "网络连接失败，请稍后重试" : mobileChecksum.getMessage(), Toast.LENGTH_LONG);
				}

			}.start();
			// The countdown restarts at once, without waiting for the resend request to finish.
			new Send_YzmMessage().execute();
			break;

		case R.id.next:
			// 获取输入的验证码
			code = check_num.getText().toString();
			// An empty code shows this toast, and the length check at 587 then sends nothing.
			if ("".equals(code)||code==null) {
				Toast.makeText(getApplicationContext(), "验证码不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (code.length() != 6) {
				Toast.makeText(getApplicationContext(),
						"请输入6位验证码", Toast.LENGTH_SHORT)
						.show();
			}

			// For example, "123456" is sent, while "12345" only shows the six-digit prompt.
			if (code.length() == 6) {
				waitingDialogUtil = new WaitingDialogUtil(null,RegistActivity2.this);
				// 展示加载数据的等待对话框
				waitingDialogUtil.showWaitingDialog();
				// 子线程
				new Thread() {
					@Override
					public void run() {
						// openseconds == 开机时长（秒）
						String openseconds = String.valueOf((int) (SystemClock.elapsedRealtime() / 1000));
						SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
						// checksum的值 == MD5加密(请求接口)
						String checksum = MD5Util.MD5("cmd=registerupdateuinfo&imei="+ sp.getString("imei", "") + "&mac="
								+ sp.getString("mac", "") + "&osverssion="
								+ sp.getString("release", "") + "&sourceid=5&openseconds="
								+ openseconds + "&identifyingcode="
								+ code + "&key=YOUR_SECRET_KEY");
						// url == 提交机型信息等接口
						String url = "http://backend.example/Api.ashx?cmd=registerupdateuinfo&imei="
								+ sp.getString("imei", "") + "&mac="
								+ sp.getString("mac", "") + "&osverssion="
								+ sp.getString("release", "")
								+ "&sourceid=5&openseconds="
								+ openseconds + "&identifyingcode="
								+ code + "&checksum=" + checksum;
						Log.i("注册 验证checksum接口",url);
						try {
							String ms = HttpUtil.getConnectionData(url);
							mobileChecksum2 = JSON.parseObject(ms, MobileChecksum.class);
							// Only the exact status "false" stays on this screen. If no object was
							// parsed, the status read throws and the catch shows the
							// connection-failure toast.
							if("false".equals(mobileChecksum2.getStatus())){
								// 更新UI
								Utils.showToast(RegistActivity2.this,mobileChecksum2.getMessage(), Toast.LENGTH_SHORT);
								waitingDialogUtil.dismissWaitingDialog();
							}else{
								// 跳转到注册成功页面
								Intent in = new Intent(RegistActivity2.this,RegistActivity3.class);
								startActivity(in);
								overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
								finish();
							}


							
						} catch (Exception e) {
							Utils.showToast(RegistActivity2.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT);
							waitingDialogUtil.dismissWaitingDialog();
						}
					}

				}.start();

			}

			break;

		}

	}

	@Override
	protected void onDestroy() {
		// This undoes the observer registration made in onCreate, and cancelling the timer stops
		// any running countdown.
		getContentResolver().unregisterContentObserver(content);
		timer.cancel();
		super.onDestroy();
	}

	// 点击返回按钮，回到注册页面
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to RegistActivity with the slide-out animation instead of the default
		// finish.
		switch (keyCode) { // 如果是返回键，回到注册页面
		case KeyEvent.KEYCODE_BACK:
			Intent in1 = new Intent(this, RegistActivity.class);
			startActivity(in1);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			this.finish();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	// 异步任务：提示服务器消息并开始验证码倒计时
	class Send_YzmMessage extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {

			// The background step only returns; the task exists so that onPostExecute runs on the
			// UI thread.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// 倒计时(60s)
			
			Intent in = getIntent();
			// This is the server message RegistActivity passed under "message".
			String mag = (String) in.getExtras().get("message");
			if(i == 0 ){
				Toast.makeText(getApplicationContext(), mag, Toast.LENGTH_SHORT).show();	
				i++;
			}
			time_count.setEnabled(false);
			task = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@SuppressLint("ResourceAsColor")
						public void run() {

							// Worked example: the first tick shows 60 and leaves time at 59. The
							// tick that sees 1 shows 1 and leaves time at 0. The next tick
							// restores the resend button and cancels the task, so a full run takes
							// 61 ticks.
							if (time <= 0) {
								time_count_gray.setVisibility(View.GONE);
								time_count.setVisibility(View.VISIBLE);
								time_count.setEnabled(true);
								time_count.setText("获取验证码");
								// This stops only this task; the shared Timer stays usable for the
								// next resend.
								task.cancel();

							} else {
								time_count_gray.setVisibility(View.VISIBLE);
								time_count.setVisibility(View.GONE);
								time_count_gray.setText(time + "秒后重试");

							}
							time--;
						}
					});
				}
			};
			// time is reset after the task is built but before scheduling, so the first tick,
			// which runs with zero delay, sees 60.
			time = 60;
			timer.schedule(task, 0, 1000);
		}

	}
}
