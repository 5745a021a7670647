/*
 * Screen shown with the no_wifi layout whose only action is returning home. Both the back_home
 * view and the hardware back key start HomeActivity with the right-slide animation and finish this
 * activity.
 */
package com.belnolio.otheractivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.belnolio.HomeActivity;
import com.belnolio.R;

public class NoWifiActivity extends Activity implements View.OnClickListener {

	private LinearLayout back_home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_wifi);
		initID();
	}

	private void initID() {
		back_home = (LinearLayout) findViewById(R.id.back_home);
		back_home.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_home:
			Intent in1 = new Intent(NoWifiActivity.this, HomeActivity.class);
			startActivity(in1);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			finish();
			break;
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        switch(keyCode) 
        {
        // Returning true consumes the back key, so the default handling does not run after
        // HomeActivity is started.
        case KeyEvent.KEYCODE_BACK:
            Intent in1 = new Intent(NoWifiActivity.this,HomeActivity.class);
			startActivity(in1);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			finish();
    		return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
