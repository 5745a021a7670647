/*
 * Loads the user's exchange history on a background thread and shows it in a list. The request is
 * signed with an MD5 digest of the query plus a key. The response's comma-separated status and
 * message fields are split into paired MobileChecksum rows, and those rows are handed to
 * ListViewAdpter on the UI thread. The back key and back_more both return to MoreFragment.
 */
package com.belnolio.more;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belnolio.R;
import com.belnolio.bean.MobileChecksum;
import com.belnolio.utils.HttpUtil;
import com.belnolio.utils.MD5Util;
import com.belnolio.utils.Utils;

import java.util.ArrayList;

public class DuihuanlishiActivity extends Activity implements View.OnClickListener{
	private LinearLayout back_more;
	private ListView listview;
	private ListViewAdpter adpter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duihuanlishi);
		initID();
		back_more.setOnClickListener(this);
		
		new Thread(new Runnable() {
			// Initialised when the Runnable is constructed on the UI thread in onCreate. A missing
			// uid gives an empty string in both the checksum input and the URL.
			SharedPreferences spp = getSharedPreferences("main", MODE_PRIVATE);

			@Override
			public void run() {
				String check = "cmd=gethdrecord&uid="+spp.getString("uid", "") + "&key=YOUR_CHECKSUM_KEY";
				// The URL carries the same cmd and uid as the checksum input, but it replaces the
				// key with its digest.
				String str = "http://appserver.example/AgainstThe/DuiBaApi.ashx?cmd=gethdrecord&uid="+spp.getString("uid", "") + "&checksum=" + MD5Util.MD5(check);
				Log.i("历史", str);
				MobileChecksum entity;
				try {
					String json = HttpUtil.getHttpInfo(str);
					entity = JSON.parseObject(json, MobileChecksum.class);
					// Row i pairs the i-th status with the i-th message: status "a,b" and message
					// "x,y" give rows (a,x) and (b,y). If message has fewer parts than status,
					// m[i] throws and the catch shows the failure toast.
					String[] s = entity.getStatus().split(",");
					String[] m = entity.getMessage().split(",");
									
					MobileChecksum mobile = null;
					final ArrayList<MobileChecksum> list = new ArrayList<MobileChecksum>();
					for (int i = 0; i < s.length; i++) {
						mobile = new MobileChecksum();
						mobile.setMessage(m[i]);
						mobile.setStatus(s[i]);
						list.add(mobile);
					}
					// The adapter is attached on the UI thread because views may only be changed
					// there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adpter = new ListViewAdpter(getApplicationContext(), list);
							listview.setAdapter(adpter);
						}
					});
				} catch (Exception e) {
					Utils.showToast(DuihuanlishiActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT);
				}
			}
		}).start();
	}


	private void initID() {
		back_more=(LinearLayout) findViewById(R.id.back_more);
		listview=(ListView) findViewById(R.id.listview);
		
	}
	
	/**
	 * 
	 * Description:监听返回键
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 在屏幕中返回事件
			Intent intent = new Intent(DuihuanlishiActivity.this,MoreFragment.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_more:
			Intent intent = new Intent(DuihuanlishiActivity.this,MoreFragment.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			finish();
			break;

		default:
			break;
		}
		
	}

	

}
