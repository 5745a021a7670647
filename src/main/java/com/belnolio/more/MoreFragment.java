/*
 * Runs the "more" menu screen. Each row either opens another screen, shows a share panel, checks
 * for an app update, or opens the exchange mall in CreditActivity. onCreate starts a background
 * request for share content; its result fills shareData and builds template, which the share row
 * then shows. The update and mall rows each run their own network requests on new threads. The
 * back key and back_home go to HomeActivity and finish this activity.
 */
package com.belnolio.more;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pelrito.youtui_template.YtTemplate;
import cn.pelrito.ytcore.YtShareListener;
import cn.pelrito.ytcore.data.ShareData;
import cn.pelrito.ytcore.data.YtPlatform;
import cn.pelrito.ytcore.util.YtToast;

import com.alibaba.fastjson.JSON;
import com.belnolio.HomeActivity;
import com.belnolio.R;
import com.belnolio.bean.DuibaBean;
import com.belnolio.bean.GengxinBean;
import com.belnolio.bean.MainInfobean;
import com.belnolio.bean.SharedBean;
import com.belnolio.shangcheng.CreditActivity;
import com.belnolio.utils.DialogUpdata;
import com.belnolio.utils.HttpUtil;
import com.belnolio.utils.MD5Util;
import com.belnolio.utils.Utils;

public class MoreFragment extends Activity implements View.OnClickListener {
	private LinearLayout back_home;
	private RelativeLayout zhanghaoguanli, yaoqinghaoyou, changjianwenti,
			yijianfankui, jianchagengxin, duihuanlishi, shezhi;
	private DialogUpdata dialogUpdata;

	private YtTemplate template;
	/**
	 * Share callbacks, registered on the template in initTemplate. Each outcome shows a short
	 * toast and logs the platform name.
	 */
	YtShareListener listener = new YtShareListener() {
		/**
		 * 分享成功时会调用该回调函数
		 * 
		 * @param platform
		 *            表示用户所选择的好友平台
		 * @param info
		 *            表示分享成功时返回的信息
		 */
		@Override
		public void onSuccess(final YtPlatform platform, String info) {
			YtToast.showS(MoreFragment.this, "分享成功");

		}

		/**
		 * 当用户点击好友时会调用该回调函数，在此可添加自定义统计点
		 * 
		 * @param platform
		 *            sharePlatform 表示用户选择的好友的名称
		 */
		@Override
		public void onPreShare(YtPlatform platform) {
			YtTemplate.dismiss();
			Log.w("YouTui", platform.getName());
		}

		/**
		 * 分享出现异常或者产生错误时调用该回调函数
		 * 
		 * @param platform
		 *            sharePlatform 表示用户选择的好友的名称
		 * @param info
		 *            表示用户分享错误是返回的错误码
		 */
		@Override
		public void onError(YtPlatform platform, String info) {
			YtToast.showS(MoreFragment.this, "分享失败");
			Log.w("YouTui", platform.getName());
			Log.w("YouTui", info);
		}

		/**
		 * 当用户点击取消按钮时，会调用该回调函数
		 * 
		 * @param platform
		 *            sharePlatform 表示用户选择的好友的名称
		 */
		@Override
		public void onCancel(YtPlatform platform) {
			YtToast.showS(MoreFragment.this, "分享已取消");
			Log.w("YouTui", platform.getName());
		}
	};
	private ShareData shareData;
	private String shared_content, shared_img, shared_link;
	/**
	 * The three shared_ fields must be set before initShareData reads them, and initTemplate must
	 * run after initShareData because it attaches shareData. On any failure the exception is only
	 * logged and template stays null.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			String shared_json;
			try {
				shared_json = HttpUtil
						.getHttpInfo("http://appserver.example/Api.ashx?cmd=returnsharecontent");
				SharedBean sharedBean = JSON.parseObject(shared_json,
						SharedBean.class);
				shared_content = sharedBean.getContent();
				shared_img = sharedBean.getImg();
				shared_link = sharedBean.getLink();
				initShareData();
				initTemplate();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_fragment);
		initID();

		// 友推模块的调用
		YtTemplate.init(this);
		back_home.setOnClickListener(this);
		zhanghaoguanli.setOnClickListener(this);
		yaoqinghaoyou.setOnClickListener(this);
		changjianwenti.setOnClickListener(this);
		yijianfankui.setOnClickListener(this);
		jianchagengxin.setOnClickListener(this);
		duihuanlishi.setOnClickListener(this);
		shezhi.setOnClickListener(this);

		// Runs off the UI thread, so template is null until this request finishes.
		new Thread(runnable).start();
	}

	private void initID() {

		back_home = (LinearLayout) findViewById(R.id.back_home);
		zhanghaoguanli = (RelativeLayout) findViewById(R.id.zhanghaoguanli);
		yaoqinghaoyou = (RelativeLayout) findViewById(R.id.yaoqinghaoyou);
		changjianwenti = (RelativeLayout) findViewById(R.id.changjianwenti);
		yijianfankui = (RelativeLayout) findViewById(R.id.yijianfankui);
		jianchagengxin = (RelativeLayout) findViewById(R.id.jianchagengxin);
		duihuanlishi = (RelativeLayout) findViewById(R.id.duihuanlishi);
		shezhi = (RelativeLayout) findViewById(R.id.shezhi);
	}

	/**
	 * 
	 * 功能：调用SDK初始化
	 */
	private void initShareData() {
		shareData = new ShareData();
		// The title, description and app-share flag are fixed. Only the text, image and link
		// change with the response.
		shareData.setAppShare(false);
		shareData.setDescription("友推积分组件");
		shareData.setTitle("好友分享");// 设置分享的默认标题
		shareData.setText(shared_content);

		/*
		 * 设置分享消息的缩略图 类型 NORMALIMAGETYPE = 1;
		 * //分类图标(网络,资源,sd卡,Bitmap,byte[])类型 CATEGORYIMAGETYPE = 2; //分类图标(网络)
		 * ICONTYPE = 3; //view的icon(resource id)类型 COLLECTTYPE = 4; //Icon偏移量
		 */
		shareData.setImage(1, shared_img);
		shareData.setPublishTime("2013-02-05");
		shareData.setTargetId(String.valueOf(100));

		// 此处注意，对于不支持链接的模式，如短信，会自动将链接合并到text里，无需手动调用setText方法
		shareData.setTargetUrl(shared_link);
	}

	/**
	 * 
	 * 功能：初始化模板
	 * 
	 * 模板类型： 默认集成所有平台 输入不可识别的type，默认集成所有平台
	 * 
	 * FULLSCREEN = 0;//全屏模板 COMPOSE = 1;//轻模板 SCREENTSYMMETRY = 2;//左右对称全屏模板（适合横屏）
	 * XCR = 3;//XCR定制版
	 */
	private void initTemplate() {
		// Template type 1 given here is replaced by the argument of showTemplate before each show.
		template = new YtTemplate(MoreFragment.this, 1, false);
		template.setShareData(shareData);
		template.addListeners(listener);
	}

	/**
	 * 
	 * 功能：显示模板
	 * 
	 * @param temp
	 *            模板类型
	 * 
	 */
	private void showTemplate(int temp) {
		template.setTemplateType(temp);
		template.setHasAct(false);
		template.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_home:
			Intent intent = new Intent(MoreFragment.this, HomeActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			finish();
			break;
		case R.id.changjianwenti:
			Intent intent1 = new Intent(MoreFragment.this,
					ChangjianActivity.class);
			startActivity(intent1);
			// Forward navigation uses the push_left animations and backward navigation the
			// push_right ones. Each screen opened this way finishes this one.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		case R.id.zhanghaoguanli:
			Intent intent2 = new Intent(MoreFragment.this,
					ZhanghaoguanliActivity.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		case R.id.yaoqinghaoyou:
			try {
				// If the share-content request has not finished or has failed, template is null
				// and this call throws, so the catch shows the retry toast.
				showTemplate(0);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "分享内容获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.yijianfankui:
			Intent intent3 = new Intent(MoreFragment.this, YijianActivity.class);
			startActivity(intent3);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		case R.id.jianchagengxin:
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String json = HttpUtil
								.getHttpInfo("http://appserver.example/Api.ashx?cmd=getnewbanben");
						final GengxinBean gengxinBean = JSON.parseObject(json,
								GengxinBean.class);
						String verssion = gengxinBean.getVerssion();

						String oldVersion = getVersionName();

						// Any difference in the version string shows the dialog, not only a newer
						// version. For example, server "1.2" against installed "1.1" shows it, and
						// so does the empty name that getVersionName returns on failure. A null
						// server version throws and is only logged.
						if (!verssion.equals(oldVersion)) {
							// The dialog is built on the UI thread because it touches views.
							// gengxinBean is final so this Runnable can read its description and
							// download link.
							runOnUiThread(new Runnable() {
								public void run() {
									dialogUpdata = new DialogUpdata(MoreFragment.this,
											R.style.varDialogTheme, gengxinBean
													.getDesc(), gengxinBean
													.getDownlink());

									Window mWindow = dialogUpdata.getWindow();
									mWindow.setGravity(Gravity.CENTER); // 设置对话框位置
									dialogUpdata.setCanceledOnTouchOutside(true);
									// 设置点击其他位置收回对话框
									dialogUpdata.show();
								}
							});
						} else {
							Utils.showToast(MoreFragment.this, "当前已经是最新版本",
									Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			break;
		case R.id.duihuanlishi:
			new Thread(new Runnable() {
				// These fields are initialised when the Runnable is constructed on the UI thread
				// in onClick, so the uptime and checksum are fixed at the moment of the click.
				SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);// 参数列表
				// Device uptime in whole seconds: 3725400 ms gives "3725".
				String openseconds = String
						.valueOf((int) (SystemClock.elapsedRealtime() / 1000));
				// The checksum input is the query with the key appended. str below repeats the
				// same fields in the same order but ends with the digest instead of the key, so
				// the two strings must be changed together.
				String check = "cmd=getbalancesum&adid=0&mac="+sp.getString("mac", "")+"&imei="+sp.getString("imei", "")+"&osverssion="+sp.getString("release", "")+"&sourceid=5&openseconds="+openseconds+"&key=YOUR_CHECKSUM_KEY";
				String checksum = MD5Util.MD5(check);// 生成checksum
				String str = "http://appserver.example/Api.ashx?cmd=getbalancesum&adid=0&mac="+sp.getString("mac", "")+"&imei="+sp.getString("imei", "")+"&osverssion="+sp.getString("release", "")+"&sourceid=5&openseconds="+openseconds+"&checksum="+checksum; // 生成网络请求的网址

				@Override
				public void run() {
					String page;
					try {
						SharedPreferences sp1 = getSharedPreferences("setting", MODE_PRIVATE);// 参数列表
						page = HttpUtil.getHttpInfo(str);
						// The first response supplies the uid used by the second request.
						MainInfobean infobean = JSON.parseObject(page, MainInfobean.class);


						// The digest covers this exact string, whose field order (cmd, imei, key,
						// uid) differs from the URL's, so reordering it changes the checksum.
						String check1 = "cmd=getapiduibaduihuan&imei="+sp1.getString("imei", "")+"&key=YOUR_CHECKSUM_KEY&uid="+infobean.getUid();
						String getDuiba = "http://appserver.example/AgainstThe/DuiBaApi.ashx?cmd=getapiduibaduihuan&uid="+infobean.getUid()+"&checksum="+MD5Util.MD5(check1)+"&imei="+sp1.getString("imei", "");
						String json = HttpUtil.getHttpInfo(getDuiba);
						
						DuibaBean duibaBean = JSON.parseObject(json, DuibaBean.class);
						String duiba = duibaBean.getUrl();
						
						// Passes the mall url returned by the second request, together with the
						// navigation bar and title colours.
						Intent intent = new Intent();
						intent.setClass(MoreFragment.this, CreditActivity.class);
						intent.putExtra("navColor", "#4e619c");
						intent.putExtra("titleColor", "#ffffff");
						intent.putExtra("url", duiba);

						
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

						
						// Assigned to a static field on CreditActivity after startActivity. A
						// login tap only shows a toast, and a share tap does nothing.
						CreditActivity.creditsListener = new CreditActivity.CreditsListener() {

							/**
							 * 点击了登录按钮，参数url 是当前链接的地址
							 */
							@Override
							public void onLoginClick(WebView view, String url) {
								Toast.makeText(getApplicationContext(),
										"点击了登录，跳转登录页面。", Toast.LENGTH_SHORT)
										.show();
							}

							/**
							 * 点击了分享按钮
							 */
							@Override
							public void onShareClick(WebView view, String url,
									final String thumbnail, String title,
									String subtitle) {
							}

						};
						
						
					} catch (Exception e) {
						// Any failure in either request or in parsing their responses ends here
						// with the retry toast.
						Utils.showToast(MoreFragment.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT);
					}

				}
			}).start();
			break;
		case R.id.shezhi:
			Intent intent5 = new Intent(MoreFragment.this, ShezhiActivity.class);
			startActivity(intent5);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 在屏幕中返回事件
			Intent intent = new Intent(MoreFragment.this, HomeActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			finish();
			// Returning true consumes the back key, so only this navigation runs.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * Description:获取当前版本名称
	 * @return 当前版本名称，获取失败时为空字符串
	 * 
	 */
	private String getVersionName() {
		// Asks for this package's own info with flags 0, which still includes versionName.
		PackageManager pm = getPackageManager();// 得到pm对象

		try {
			PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);// 得到当前应用的包信息

			return packInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return "";
	}
}
