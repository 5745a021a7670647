/*
 * Shows two on/off switches whose states are stored as booleans "mLock" and "mHome" in the private
 * "setting" preferences. initID loads them and sets each ImageView to btn_on or btn_off. onClick
 * flips one switch, commits the new value and repaints its image. Both the back_more view and the
 * hardware back key start MoreFragment with a right-slide animation and finish this screen.
 */
package com.belnolio.more;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnolio.R;

public class ShezhiActivity extends Activity implements View.OnClickListener {
	private LinearLayout back_more;
	private ImageView lock_state;
	private ImageView home_state;
	/**
	 * These fields mirror the stored values; onClick decides which way to flip from them rather
	 * than rereading preferences, so each must be updated together with its key.
	 */
	boolean mLock,mHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_shezhi);
		initID();
		back_more.setOnClickListener(this);
		lock_state.setOnClickListener(this);
		home_state.setOnClickListener(this);
	}

	private void initID() {
		back_more=(LinearLayout) findViewById(R.id.back_more);
		lock_state=(ImageView) findViewById(R.id.lock_state);
		home_state=(ImageView) findViewById(R.id.home_state);
		SharedPreferences sp=getSharedPreferences("setting", Activity.MODE_PRIVATE);
		// Defaults apply when a key is absent, as on first launch: the lock switch shows btn_on
		// and the home switch shows btn_off.
		mLock=sp.getBoolean("mLock", true);
		mHome=sp.getBoolean("mHome", false);
		if (mLock) {
			lock_state.setImageResource(R.drawable.btn_on);
		}else {
			lock_state.setImageResource(R.drawable.btn_off);
		}	
		if (mHome) {
			home_state.setImageResource(R.drawable.btn_on);
		}else {
			home_state.setImageResource(R.drawable.btn_off);
		}
	}


	public void onClick(View v) {
		 
		SharedPreferences sp1=getSharedPreferences("setting", Activity.MODE_PRIVATE);
		 
		switch (v.getId()) {
		case R.id.back_more:
			Intent in1=new Intent(ShezhiActivity.this, MoreFragment.class);
			startActivity(in1);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			finish();
			break;
		case R.id.lock_state:
			if (mLock) {
				// commit() writes synchronously on the UI thread. The field is flipped afterwards
				// so the next tap toggles back, e.g. true → false → true.
				sp1.edit().putBoolean("mLock", false).commit();
				 
				lock_state.setImageResource(R.drawable.btn_off);
				mLock=false;
			}else {
				sp1.edit().putBoolean("mLock", true).commit();	
				lock_state.setImageResource(R.drawable.btn_on);
				mLock=true;
			}
			break;
		case R.id.home_state:
			if (mHome) {
				sp1.edit().putBoolean("mHome", false).commit();
				 
				home_state.setImageResource(R.drawable.btn_off);
				mHome=false;
			}else {
				sp1.edit().putBoolean("mHome", true).commit();	
				home_state.setImageResource(R.drawable.btn_on);
				mHome=true;
			}
			break;

		default:
			break;
		}

	}
	/**
	 * Returning true consumes the back key so the default back handling does not also run. Other
	 * keys go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent in1=new Intent(ShezhiActivity.this, MoreFragment.class);
			startActivity(in1);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			finish();
			return true;
		}		
		return super.onKeyDown(keyCode, event);
	}


}
