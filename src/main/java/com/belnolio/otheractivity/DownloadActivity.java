/*
 * Shows one downloadable app offer and starts its download. On creation it reads the app name and
 * download URL from the "xiazai" JSON in the "imageinfo" preferences. The app_infomation task then
 * fetches the offer details over HTTP into downloadbean, loads the icon bitmap off the main
 * thread, fills the views, loads the page in the WebView and starts LockService. Tapping download
 * sends a click-record request on its own thread and starts DownloadService with the name and URL
 * read at creation; back_home returns to HomeActivity.
 */
package com.belnolio.otheractivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belnolio.HomeActivity;
import com.belnolio.R;
import com.belnolio.bean.Downloadbean;
import com.belnolio.utils.HttpUtil;
import com.belnolio.utils.MD5Util;
import com.belnolio.utils.service.DownloadService;
import com.belnolio.utils.service.LockService;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadActivity extends Activity implements View.OnClickListener{

	private LinearLayout back_home;
	
	private ImageView app_icon;
	
	private TextView app_name;
	
	private TextView app_size;
	
	private TextView app_money;
	
	private TextView download;

	private WebView webView;
	
	private String appname=null;
	
	private String downloadurl=null;
	
	/**
	 * Starts as an empty bean, then is replaced in app_infomation.doInBackground by the parsed
	 * server response and read in onPostExecute, which checks it for null before touching the
	 * views.
	 */
	private Downloadbean downloadbean=new Downloadbean();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download);
		initID();
		back_home.setOnClickListener(this);
		download.setOnClickListener(this);
		new app_infomation().execute(1000);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initID(){
		back_home=(LinearLayout)findViewById(R.id.back_home);
		app_icon=(ImageView)findViewById(R.id.app_icon);
		app_name=(TextView)findViewById(R.id.app_name);
		app_size=(TextView)findViewById(R.id.app_size);
		app_money=(TextView)findViewById(R.id.app_money);
		download=(TextView)findViewById(R.id.download);
		webView=(WebView)findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);//支持JavaScript
        webView.getSettings().setSupportZoom(false); //不支持缩放
        webView.getSettings().setBuiltInZoomControls(false);//关闭内置的缩放控件
        // Returning true for every navigation keeps links clicked inside the page from loading, so
        // only the URL given to loadUrl is ever shown.
        webView.setWebViewClient(new WebViewClient(){
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		//拦截页面内的所有跳转
        		return true;
        	}
      });
        SharedPreferences sp1 = getSharedPreferences("imageinfo", MODE_PRIVATE);
        // Name and URL are captured once here, so the download button uses these stored values and
        // not the ones app_infomation fetches later.
        appname=JSON.parseObject(sp1.getString("xiazai", ""), Downloadbean.class).getAppname();
        downloadurl=JSON.parseObject(sp1.getString("xiazai", ""), Downloadbean.class).getDownloadurl();
	}
  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_home:
			Intent in=new Intent(DownloadActivity.this,HomeActivity.class);
			startActivity(in);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			finish();
			break;
		case R.id.download:
			//下载激活接口的点击统计
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Device uptime in whole seconds, e.g. an elapsedRealtime of 3723500 ms gives
					// "3723".
					String openseconds=String.valueOf((int)(SystemClock.elapsedRealtime()/1000));
					SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
			        // This adid comes from the "adid" preferences, while app_infomation reads adid
			        // from the "imageinfo" preferences.
			        SharedPreferences sp1 = getSharedPreferences("adid", MODE_PRIVATE);
			        // The checksum is the MD5 of these parameters followed by the key; the request
			        // URL repeats the same parameters in the same order and sends checksum in
			        // place of key.
			        String check="cmd=adsadclickhistoryadd&imei="+sp.getString("imei", "")+"&mac="+sp.getString("mac", "")
			        		+"&osverssion="+sp.getString("release", "")+"&sourceid=5&openseconds="+openseconds
			        		+"&adid="+sp1.getString("adid", "")+"&key=YOUR_API_KEY";
					String checksum = MD5Util.MD5(check);
					String requestUrl="http://service.sample-host.example/Api.ashx?cmd=adsadclickhistoryadd&imei="+sp.getString("imei", "")+"&mac="+sp.getString("mac", "")
			        		+"&osverssion="+sp.getString("release", "")+"&sourceid=5&openseconds="+openseconds
			        		+"&adid="+sp1.getString("adid", "")+"&checksum="+checksum;
					Log.i("下载激活接口", requestUrl);
					try {
						// The response is not read, and because this runs on its own thread the
						// service below is started whether or not the request succeeds.
						HttpUtil.getHttpInfo(requestUrl);
					} catch (Exception e) {
					}
				}
			}).start();
			//启动下载服务
			Intent serviceIntent = new Intent(DownloadActivity.this,DownloadService.class);
			serviceIntent.putExtra("appname", appname);
			serviceIntent.putExtra("downloadurl", downloadurl);
			startService(serviceIntent);
			break;
		}	
	}	
	
	/**
	 * doInBackground does the network work off the UI thread and stores results in the shared
	 * fields; onPostExecute runs on the UI thread and copies them into the views.
	 */
	class app_infomation extends AsyncTask<Integer, Integer, Integer> {
		private Bitmap bitmap;
		@Override
		protected Integer doInBackground(Integer... params) {
			String openseconds=String.valueOf((int)(SystemClock.elapsedRealtime()/1000));
			SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
			SharedPreferences sp1 = getSharedPreferences("imageinfo", MODE_PRIVATE);
			//下载信息接口
			String check="cmd=lockleftdown&imei="+sp.getString("imei", "")+"&mac="+sp.getString("mac", "")
	        		+"&osverssion="+sp.getString("release", "")+"&sourceid=5&openseconds="+openseconds
	        		+"&adid="+sp1.getString("adid", "")+"&key=YOUR_API_KEY";
			String checksum = MD5Util.MD5(check);
			String requestUrl="http://service.sample-host.example/Api.ashx?cmd=lockleftdown&imei="+sp.getString("imei", "")+"&mac="+sp.getString("mac", "")
	        		+"&osverssion="+sp.getString("release", "")+"&sourceid=5&openseconds="+openseconds
	        		+"&adid="+sp1.getString("adid", "")+"&checksum="+checksum;
			// Same signed request scheme as the click record, with cmd=lockleftdown; the whole
			// response is parsed as one Downloadbean.
			String xiazai = HttpUtil.getHttpInfo(requestUrl);
			downloadbean=JSON.parseObject(xiazai,Downloadbean.class);
			// If the icon download fails the trace is printed and bitmap stays null, but the task
			// still returns 1 so the text fields are filled anyway.
			try {
				URL u = new URL(downloadbean.getAppicon());
				URLConnection con = u.openConnection();
				InputStream stream = con.getInputStream();
				bitmap = BitmapFactory.decodeStream(stream);
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 1;
		}
		@Override
		protected void onPostExecute(Integer result) {
			if (downloadbean != null) {
				app_money.setText("奖金:"+downloadbean.getMoney());
				app_name.setText(downloadbean.getAppname());
				app_size.setText("大小:"+downloadbean.getAppsize()+"M");
				app_icon.setImageBitmap(bitmap);
				webView.loadUrl(downloadbean.getWebviewurl());
				webView.invalidate();
			}
			// LockService is started after every run of the task, whether or not the offer details
			// loaded.
			startService(new Intent(getApplication(),LockService.class));
		}	
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("498645", "8956");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}	
	
}
