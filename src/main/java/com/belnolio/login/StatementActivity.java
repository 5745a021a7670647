/*
 * Shows the statement screen and goes back to RegistActivity when the read_statement area is
 * tapped or the back key is pressed. In both cases it finishes itself and uses the push_right
 * slide animation.
 */
package com.belnolio.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.belnolio.R;

public class StatementActivity extends Activity implements View.OnClickListener{
	private RelativeLayout read_statement;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_statement);
		read_statement=(RelativeLayout) findViewById(R.id.read_statement);
		read_statement.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The click is matched by reference against the view found in onCreate, so only that exact
		// view triggers the navigation.
		if (v==read_statement) {
			Intent in = new Intent(StatementActivity.this,RegistActivity.class);
            startActivity(in);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent in = new Intent(StatementActivity.this,RegistActivity.class);
            startActivity(in);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            finish();
			// Returning true consumes the back key, so the default back handling does not also
			// run. Any other key falls through to the superclass.
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}

}
