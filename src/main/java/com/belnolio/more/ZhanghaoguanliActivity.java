/*
 * Account screen that fetches the user's id, mobile number and balance. onCreate starts runnable
 * on a new thread, which builds a checksummed getuinfousercenter request from device fields in
 * "setting". It fetches the JSON and hands it to handler in a Message bundle under "value".
 * handler parses GerenxinxiBean on the main thread and fills the three TextViews, or shows a
 * network-failure toast if parsing throws. The screen also toasts any "notice" extra, opens
 * ChangepasswordActivity, and logs out by rewriting login entries in preferences before opening
 * LoginActivity.
 */
package com.belnolio.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belnolio.R;
import com.belnolio.bean.GerenxinxiBean;
import com.belnolio.login.LoginActivity;
import com.belnolio.utils.HttpUtil;
import com.belnolio.utils.MD5Util;

public class ZhanghaoguanliActivity extends Activity implements View.OnClickListener{
	private LinearLayout back_more;
	private TextView geren_id;
	private TextView geren_num;
	private TextView change_password;
	private TextView exit_login;
	private TextView geren_yue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhanghaoguanli);
		initID();
		// The thread starts after initID, so the views exist before handler can write to them.
		new Thread(runnable).start();
		back_more.setOnClickListener(this);
		change_password.setOnClickListener(this);
		exit_login.setOnClickListener(this);
		//获取Intent传递过来的数据
		Intent intent=getIntent();
		String notice=intent.getStringExtra("notice");
		// The notice is shown only when the extra is present and not empty.
		if (notice!=null&&!"".equals(notice)) {
			Toast.makeText(getApplicationContext(), notice, Toast.LENGTH_SHORT).show();
		} 
		
	}
	private void initID() {
		back_more=(LinearLayout) findViewById(R.id.back_more);
		geren_id=(TextView) findViewById(R.id.geren_id);
		geren_num=(TextView) findViewById(R.id.geren_num);
		geren_yue=(TextView) findViewById(R.id.geren_yue);
		change_password=(TextView) findViewById(R.id.change_password);
		exit_login=(TextView) findViewById(R.id.exit_login);
	}
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// If the worker's fetch throws, no message is sent at all and the views keep their
			// layout text.
			String json=msg.getData().getString("value");
			// A reply that doesn't map onto the bean makes a call here throw, and the catch turns
			// that into the failure toast.
			try {
			  String uid=JSON.parseObject(json, GerenxinxiBean.class).getUid();
			  String num=JSON.parseObject(json, GerenxinxiBean.class).getMobilenum();
			  String money=JSON.parseObject(json, GerenxinxiBean.class).getMoney();
			  geren_id.setText(uid);
			  geren_num.setText(num);
			  geren_yue.setText(money);
			}catch (Exception e) {
				Toast.makeText(getApplicationContext(), "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	};
	Runnable runnable =new Runnable() {
		public void run() {
			SharedPreferences sp=getSharedPreferences("setting", Activity.MODE_PRIVATE);
			// openseconds is whole seconds since boot, e.g. 3725400 ms gives "3725". It must be
			// the same value in check and url.
			String openseconds = String.valueOf((int)(SystemClock
					.elapsedRealtime() / 1000));
			// Same signing scheme as the feedback request, without a message parameter: the key is
			// hashed but only the checksum is sent.
			String check="cmd=getuinfousercenter&openseconds="+openseconds
					+"&mac="+sp.getString("mac", "")
					+"&imei="+sp.getString("imei", "")
					+"&osverssion="+sp.getString("release", "")
					+"&sourceid="+"5"
					+"&key="+"YOUR_API_KEY";
			String checksum = MD5Util.MD5(check);
			String url="http://api.lockscreen.example/Api.ashx?"
					+"cmd="+"getuinfousercenter"
					+"&openseconds="+openseconds
					+"&mac="+sp.getString("mac", "")
					+"&imei="+sp.getString("imei", "")
					+"&osverssion="+sp.getString("release", "")
					+"&sourceid="+"5"
					+"&checksum="+checksum;
			Log.i("账号管理", url);
			
			try {
				String json=HttpUtil.getHttpInfo(url);
	            // The bundle key "value" must match the key handleMessage reads.
	            Message msg=new Message();
	            Bundle bundle=new Bundle();
	            bundle.putString("value", json);
	            msg.setData(bundle);
	            handler.sendMessage(msg);
            	handler.obtainMessage(0, json);
			}catch (Exception e) {
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_more:
			Intent in=new Intent(ZhanghaoguanliActivity.this, MoreFragment.class);
			startActivity(in);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			finish();
			break;
		case R.id.change_password:
			Intent in1=new Intent(ZhanghaoguanliActivity.this, ChangepasswordActivity.class);
			startActivity(in1);
			// Forward navigation slides left, and back navigation slides right.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		case R.id.exit_login:
			SharedPreferences sp1=getSharedPreferences("setting", Activity.MODE_PRIVATE);
			// Login state is stored as the strings "false"/"true", not as booleans, so readers
			// must use getString. Four separate commits are made. mac, imei and release are left
			// in place.
			sp1.edit().putString("islogin1", "false").commit();
			sp1.edit().putString("isregist", "true").commit();
			sp1.edit().putString("tel", "").commit();//退出登陆之后把密码和电话号码清空
			sp1.edit().putString("password", "").commit();
			Intent in2=new Intent(ZhanghaoguanliActivity.this, LoginActivity.class);
			 startActivity(in2);
			 finish();
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key repeats the back_more path and consumes the event. Other keys go
		// to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent in1=new Intent(ZhanghaoguanliActivity.this, MoreFragment.class);
			startActivity(in1);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			finish();
			return true;
		}		
		return super.onKeyDown(keyCode, event);
	}

}
