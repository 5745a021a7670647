/*
 * Registration entry screen. On creation it collects device and app details and stores them in the
 * "setting" preferences: IMEI, IMSI, line number, Wi-Fi MAC and BSSID, app version name, model, OS
 * release and SDK level. RegistActivity2 later reads imei, mac and release from there to build its
 * request. The register button validates the typed number, then calls the register endpoint on a
 * worker thread. A "true" status moves to RegistActivity2, carrying the number and the server
 * message; any other reply shows the message. The back key is swallowed, so the screen is left
 * only through the login or statement buttons.
 */
package com.belnolio.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belnolio.R;
import com.belnolio.bean.MobileChecksum;
import com.belnolio.utils.HttpUtil;
import com.belnolio.utils.Utils;
import com.belnolio.utils.WaitingDialogUtil;

/**
 * 注册页面
 */

public class RegistActivity extends Activity implements View.OnClickListener {

	// 获取手机号码
	private EditText regist_num;

	// 立即注册按钮
	private TextView regist_btn;

	// 直接登录按钮
	private TextView login_btn;

	// 注册声明
	private TextView regist_state;

	// 服务器返回Bean对象参数
	private MobileChecksum mobileChecksum;

	/**
	 * Created anew for each register request and dismissed by the worker thread on failure.
	 */
	private WaitingDialogUtil waitingDialogUtil;
	// 输入的手机
	private String number = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_regist);
		// 获取组件id
		initID();
		// 获取手机的设备号码等信息（IMEI,IMSI,WIFI信息。。。）
		getPhoneInfo();

		regist_btn.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		regist_state.setOnClickListener(this);

	}

	// 获取组件的id
	private void initID() {
		regist_num = (EditText) findViewById(R.id.regist_num);
		regist_btn = (TextView) findViewById(R.id.regise_btn);
		login_btn = (TextView) findViewById(R.id.login_btn);
		regist_state = (TextView) findViewById(R.id.regist_state);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 注册
		case R.id.regise_btn:
			number = regist_num.getText().toString();
			// An empty string fails this check and shows the prompt, so the branches below are
			// skipped.
			if ("".equals(number) || number==null) {
				Toast.makeText(getApplicationContext(), "请输入11位手机号码！",
						Toast.LENGTH_SHORT).show();
			} else if (number.length() != 11 || !number.startsWith("1")) {
				Toast.makeText(getApplicationContext(), "手机号码格式不对！",
						Toast.LENGTH_SHORT).show();
			} else if (number.length() == 11 && number.startsWith("1")) {
				waitingDialogUtil = new WaitingDialogUtil(null,
						RegistActivity.this);
				// 展示加载数据的等待对话框
				waitingDialogUtil.showWaitingDialog();
				new Thread() {
					@Override
					public void run() {
						// 注册地址
						String url = "http://backend.example/Api.ashx?cmd=register&mobilenum="
								+ number;
						Log.i("注册接口", url);
						// A network or parsing exception lands in the catch below. So does a
						// missing reply object whose status read throws. In each case a
						// connection-failure toast is shown and the dialog is closed.
						try {
							String ms = HttpUtil.getConnectionData(url);
							Log.i("注册输入手机号的js",ms);
							mobileChecksum = JSON.parseObject(ms, MobileChecksum.class);

							// 解析服务器的参数,将参数传递到下一个页面
							if ("true".equals(mobileChecksum.getStatus())) {
								Intent intent = new Intent(RegistActivity.this,RegistActivity2.class);
								intent.putExtra("number", number);
								intent.putExtra("message", mobileChecksum.getMessage());	
								startActivity(intent);
								overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
								RegistActivity.this.finish();
							} else{
								Utils.showToast(RegistActivity.this,
										mobileChecksum.getMessage(), Toast.LENGTH_LONG);
								waitingDialogUtil.dismissWaitingDialog();
							}

						} catch (Exception e) {
							Utils.showToast(RegistActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT);
							waitingDialogUtil.dismissWaitingDialog();
						}

					}
				}.start();

			} 
			break;
			
		case R.id.regist_state:
			// 注册声明
			Intent in1 = new Intent(this, StatementActivity.class);
			startActivity(in1);
			// Finishing after starting the next activity removes this screen from the back stack,
			// so going back from the statement page does not return here.
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			break;
		case R.id.login_btn:
			// 进入登录
				Intent in2 = new Intent(this, LoginActivity.class);
				startActivity(in2);
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			break;
		}
	}

	// 获取手机信息代码实现
	private void getPhoneInfo() {
		// 得到手机IMEI码和IMSI号码、电话号码
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
		PackageInfo info = null;
		PackageManager manager = getPackageManager();
		try {
			// getPackageName()是当前应用的包名
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The version is this app's own versionName, looked up through its package name.
		String version = info.versionName; // 版本号

		String mtype = android.os.Build.MODEL; // 手机型号
		// Spaces are removed from the model name, so "Pixel 7" is stored as "Pixel7".
		mtype = mtype.replaceAll(" ", "");
		String release = android.os.Build.VERSION.RELEASE; // android系统版本号
		// This is the SDK level as a string.
		String sdk = android.os.Build.VERSION.SDK; // android SDK版本号

		String imei = tm.getDeviceId();
		if ("000000000000000".equals(imei))
			Toast.makeText(getApplicationContext(), "模拟器？？", Toast.LENGTH_LONG)
					.show();
		String imsi = tm.getSubscriberId();
		String num = tm.getLine1Number();
		// A leading "+" is dropped before the value is stored. For example, "+15550100" becomes
		// "15550100". An empty or null line number leaves number unchanged.
		if (!"".equals(num) && num != null) {
			number = num.startsWith("+") ? num.substring(1, num.length()) : num;
		}
		// The MAC and the BSSID both come from the current Wi-Fi connection info.
		String mac = wm.getConnectionInfo().getMacAddress();
		String bssid = wm.getConnectionInfo().getBSSID();

		// 将手机信息保存在sp里面
		SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("imei", imei);
		editor.putString("imsi", imsi);
		editor.putString("number", number);
		editor.putString("mac", mac);
		editor.putString("bssid", bssid);
		editor.putString("version", version);
		editor.putString("mtype", mtype);
		editor.putString("release", release);
		editor.putString("sdk", sdk);
		// commit writes synchronously, so the values are on disk before the user can reach
		// RegistActivity2, which reads them.
		editor.commit();
	}


	/**
	 * Every back-key press is consumed and does nothing; all other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}
}
