/*
 * Displays the page named by the "url" intent extra in a WebView with JavaScript and zoom controls
 * enabled and the screen locked to portrait. Both the back_home view and the hardware back key
 * start HomeActivity with the right-slide animation and finish this activity.
 */
package com.belnolio.otheractivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.belnolio.HomeActivity;
import com.belnolio.R;

public class WebviewActivity extends Activity implements View.OnClickListener {

	private WebView webView;

	private LinearLayout back_home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_main);
		webView = (WebView) findViewById(R.id.webview);
		back_home = (LinearLayout) findViewById(R.id.back_home);
		back_home.setOnClickListener(this);
		initWeb();
	}

	private void initWeb() {
		Intent intent = getIntent();
		// The caller must supply the page address in the "url" extra; nothing else sets what the
		// WebView loads.
		String url = intent.getStringExtra("url");
		// 支持javascript
		webView.getSettings().setJavaScriptEnabled(true);
		WebSettings mWebSettings = webView.getSettings();
		// Zoom is enabled here, unlike the WebView in DownloadActivity, which turns it off.
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setSupportZoom(true);
		webView.loadUrl(url);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制为竖屏
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_home:
			Intent in1 = new Intent(WebviewActivity.this, HomeActivity.class);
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
        // Back always leaves for HomeActivity rather than stepping back through the WebView
        // history; returning true stops the default back handling.
        case KeyEvent.KEYCODE_BACK:
    		Intent in1 = new Intent(WebviewActivity.this,HomeActivity.class);
    		startActivity(in1);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
