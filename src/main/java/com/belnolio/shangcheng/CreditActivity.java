/*
 * Shows the page from the "url" extra under a title bar built in code, with a back label and title
 * coloured by the "navColor" and "titleColor" extras. Script on the page can call login() and
 * share() on an object exposed as "duiba_app". Each call is moved to the UI thread and passed,
 * with the WebView, to the static creditsListener if one is set.
 */
package com.belnolio.shangcheng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 兑吧积分商城页面
 */
public class CreditActivity extends Activity {

	public interface CreditsListener {
		void onLoginClick(WebView webView, String currentUrl);

		void onShareClick(WebView webView, String shareUrl, String thumbnail, String title, String subtitle);
	}

	/**
	 * Static, so one listener serves every instance; while it is null, login and share calls from
	 * the page do nothing.
	 */
	public static CreditsListener creditsListener;

	private WebView webView;

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Color.parseColor throws on a missing or malformed extra, for example "#12345", so both
		// extras must hold valid colours.
		int navColor = Color.parseColor(getIntent().getStringExtra("navColor"));
		int titleColor = Color.parseColor(getIntent().getStringExtra("titleColor"));

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setBackgroundColor(navColor);
		TextView back = new TextView(this);
		back.setText("返回");
		back.setTextColor(titleColor);
		back.setPadding(20, 20, 40, 20);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = new TextView(this);
		title.setText("积分商城");
		title.setTextColor(titleColor);
		title.setPadding(0, 20, 0, 20);
		bar.addView(back);
		bar.addView(title);
		layout.addView(bar);

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void login() {
				// Bridge methods run on a WebView background thread; getUrl and the listener's
				// work on the view need the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						if (creditsListener != null) {
							creditsListener.onLoginClick(webView, webView.getUrl());
						}
					}
				});
			}

			@JavascriptInterface
			public void share(final String url, final String thumbnail, final String title, final String subtitle) {
				runOnUiThread(new Runnable() {
					public void run() {
						if (creditsListener != null) {
							creditsListener.onShareClick(webView, url, thumbnail, title, subtitle);
						}
					}
				});
			}
		}, "duiba_app");
		// Height 0 with weight 1 makes the WebView fill all space left below the bar.
		layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
