/*
 * Sends the feedback typed into textView1 to a remote API on a background thread. On commit, the
 * text is read and URL-encoded on the UI thread. The worker then builds a parameter string
 * containing the raw text and a key, and hashes it with MD5Util into a checksum. It sends the same
 * parameters with the encoded text and the checksum in place of the key. The reply is parsed as
 * MobileChecksum, and a toast reports success only if its status is "true".
 */
package com.belnolio.more;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import java.net.URLEncoder;

public class YijianActivity extends Activity implements View.OnClickListener {
	private LinearLayout back_more;
	private TextView commit;
	private EditText textView1;
	/**
	 * yijian holds the raw text that goes into the checksum, and link holds the encoded form that
	 * goes into the URL. Both are set on the UI thread before the worker starts, which then reads
	 * them.
	 */
	private String yijian;
	private String link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yijianfankui);
		initID();
		back_more.setOnClickListener(this);
		commit.setOnClickListener(this);
	}

	private void initID() {
		back_more=(LinearLayout) findViewById(R.id.back_more);
		commit=(TextView) findViewById(R.id.commit);
		textView1=(EditText) findViewById(R.id.textView1);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent in1=new Intent(YijianActivity.this, MoreFragment.class);
			startActivity(in1);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			finish();
			return true;
		}		
		return super.onKeyDown(keyCode, event);
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_more:
			Intent in1=new Intent(YijianActivity.this, MoreFragment.class);
			startActivity(in1);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			finish();
			break;
		case R.id.commit:
			yijian=textView1.getText().toString();
			// The single-argument encode uses the platform default charset and turns spaces into
			// '+', e.g. "a b" becomes "a+b".
			link=URLEncoder.encode(yijian);
			new Thread(new Runnable() {
				public void run() {
					SharedPreferences sp=getSharedPreferences("setting", Activity.MODE_PRIVATE);
					// openseconds is whole seconds since boot, e.g. 3725400 ms gives "3725". The
					// same string is used in both the checksum input and the URL, so the two stay
					// consistent.
					String openseconds = String.valueOf((int)(SystemClock
							.elapsedRealtime() / 1000));
					// The names and order here must match the parameters the server hashes. The
					// key appears only inside the hash and is never sent.
					String check="cmd=leavemessage&openseconds="+openseconds
							+"&mac="+sp.getString("mac", "")
							+"&imei="+sp.getString("imei", "")
							+"&osverssion="+sp.getString("release", "")
							+"&sourceid="+"5"
							+"&leavemessage="+yijian
							+"&key="+"YOUR_API_KEY";
					String checksum = MD5Util.MD5(check);
					String url="http://api.lockscreen.example/Api.ashx?"
							+"cmd="+"leavemessage"
							+"&openseconds="+openseconds
							+"&mac="+sp.getString("mac", "")
							+"&imei="+sp.getString("imei", "")
							+"&osverssion="+sp.getString("release", "")
							+"&sourceid="+"5"
							+"&leavemessage="+link
							+"&checksum="+checksum;
					// ok stays false if the request, the parse or getStatus throws. Any failure
					// therefore ends in the failure toast.
					boolean ok = false;
					try {
						ok = "true".equals(JSON.parseObject(HttpUtil.getHttpInfo(url), MobileChecksum.class).getStatus());
						Log.i("反馈后的json串", url);
					}catch (Exception e) {
					}
					Utils.showToast(YijianActivity.this, ok ? "您的意见已提交成功!" : "提交失败，请稍后重试", Toast.LENGTH_SHORT);
				}
			}).start();

			break;

		default:
			break;
		}
	}

}
