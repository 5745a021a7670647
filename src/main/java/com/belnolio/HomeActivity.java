/*
 * Runs the app's home screen: six tiles open other screens, start a share sheet or make signed
 * requests, a banner carousel pages through downloaded images, and two text views show the account
 * balance. initID wires the pager and starts two background jobs. A DownLoad task in list mode
 * fetches banner entries, saves each image to a file and builds one page per entry. Each page the
 * adapter creates then starts its own DownLoad that loads that file and starts the auto-scroll.
 * The `runnable` thread fetches the balance for `handler` and then builds the share template that
 * the share tile later shows.
 */
package com.belnolio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelrito.youtui_template.YtTemplate;
import cn.pelrito.ytcore.YtShareListener;
import cn.pelrito.ytcore.data.ShareData;
import cn.pelrito.ytcore.data.YtPlatform;
import cn.pelrito.ytcore.util.YtToast;

import com.alibaba.fastjson.JSON;
import com.belnolio.bean.Bannerbean;
import com.belnolio.bean.DuibaBean;
import com.belnolio.bean.MainInfobean;
import com.belnolio.bean.SharedBean;
import com.belnolio.bean.Yanzheng;
import com.belnolio.circle.CircleActivity;
import com.belnolio.lockscreen.LockScreenService;
import com.belnolio.more.MoreFragment;
import com.belnolio.otheractivity.GerenxinxiActivity;
import com.belnolio.otheractivity.WebviewActivity;
import com.belnolio.shangcheng.CreditActivity;
import com.belnolio.shendu.ShenduListViewActivity;
import com.belnolio.utils.FixedSpeedScroller;
import com.belnolio.utils.HttpDownloder;
import com.belnolio.utils.HttpUtil;
import com.belnolio.utils.MD5Util;
import com.belnolio.utils.Utils;
import com.belnolio.utils.WaitingDialogUtil;
import com.belnolio.utils.service.LockService;
import com.belnolio.utils.service.UpdataService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends Activity implements OnClickListener {

	private ViewPager viewpager = null;
	private Handler mHandler = null;
	private RelativeLayout home_share, home_more, home_duihuan, home_shendu,
			home_qiandao, home_geren;
	List<Bannerbean> bannerbeans = null;
	/**
	 * Set true by the first page image to arrive, so the loopPlay timer is posted only once.
	 */
	private boolean loopPlayState = false;
	private MyPagerAdapter adapter = null;
	/**
	 * One page view per banner entry; the pager's page count comes from this list.
	 */
	private List<ImageView> mImageViewList = null;
	/**
	 * One dot view per banner entry, at the same index as mImageViewList; onPageSelected swaps
	 * their backgrounds.
	 */
	private List<View> mViewList = null;
	private TextView zhanghu_qian, kehuode_qian;
	private int num;
	/**
	 * Five indicator circles; onPageSelected shows a group of three of them for pages 0 to 2.
	 */
	private ImageView yuanquan1, yuanquan2, yuanquan3, yuanquan4, yuanquan5;
	// 分享
	private ShareData shareData;
	private YtTemplate template;
	/**
	 * Written by `runnable` on its worker thread and read by initShareData right after, on that
	 * same thread.
	 */
	private String shared_content, shared_img, shared_link;
	private WaitingDialogUtil waitingDialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_home);

		// Must run before the listeners are set below, because it assigns every view field they
		// use.
		initID();

		// 初始化分享SDK
		YtTemplate.init(this);

		// 锁屏服务
		startService(new Intent(getApplication(), LockService.class));

		// 更新服务
		startService(new Intent(getApplicationContext(), UpdataService.class));
		// 开启锁屏服务.
		startService(new Intent(getApplication(), LockScreenService.class));

		home_more.setOnClickListener(this);
		home_share.setOnClickListener(this);
		home_duihuan.setOnClickListener(this);
		home_shendu.setOnClickListener(this);
		home_qiandao.setOnClickListener(this);
		home_geren.setOnClickListener(this);
	}

	private void initID() {
		mHandler = new Handler();
		mImageViewList = new ArrayList<ImageView>();
		mViewList = new ArrayList<View>();
		adapter = new MyPagerAdapter();
		bannerbeans = new ArrayList<Bannerbean>();

		zhanghu_qian = (TextView) this.findViewById(R.id.zhanghu_qian);
		kehuode_qian = (TextView) this.findViewById(R.id.kehuode_qian);
		yuanquan1 = (ImageView) this.findViewById(R.id.yuanquan1);
		yuanquan2 = (ImageView) this.findViewById(R.id.yuanquan2);
		yuanquan3 = (ImageView) this.findViewById(R.id.yuanquan3);
		yuanquan4 = (ImageView) this.findViewById(R.id.yuanquan4);
		yuanquan5 = (ImageView) this.findViewById(R.id.yuanquan5);

		yuanquan1.setVisibility(View.VISIBLE);
		yuanquan2.setVisibility(View.VISIBLE);
		yuanquan3.setVisibility(View.VISIBLE);
		yuanquan4.setVisibility(View.GONE);
		yuanquan5.setVisibility(View.GONE);

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		home_more = (RelativeLayout) findViewById(R.id.more);
		home_share = (RelativeLayout) findViewById(R.id.home_share);
		home_duihuan = (RelativeLayout) findViewById(R.id.home_duihuan);
		home_shendu = (RelativeLayout) findViewById(R.id.home_shendu);
		home_qiandao = (RelativeLayout) findViewById(R.id.home_qiandao);
		home_geren = (RelativeLayout) findViewById(R.id.home_geren);
		viewpager.setAdapter(adapter);

		viewpager.setOnPageChangeListener(new MyPageChangeListener());
		/** 如果有滚动条 **/
		new DownLoad(null)
				.execute("http://api.demo-backend.example/Api.ashx?cmd=getindexbanner");
		/** 用户名户剩余多少钱 **/
		new Thread(runnable).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:
			// Each navigation tile starts its screen with a slide animation and finishes this
			// activity, so it is not left on the back stack.
			Intent moreIntent = new Intent(this, MoreFragment.class);
			startActivity(moreIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		case R.id.home_share: // 分享
			try {
				// `template` stays null until `runnable` has built it, and stays null if fetching
				// the share content failed; the exception from calling it on null is caught here
				// and the user gets a toast instead.
				showTemplate(0);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "分享内容获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.home_duihuan:
			// The field initialisers below run on the UI thread when the tap creates this
			// Runnable, so openseconds and both URLs are fixed at tap time; only run() does the
			// network work.
			new Thread(new Runnable() {
				SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
				String openseconds = String
						.valueOf((int) (SystemClock.elapsedRealtime() / 1000));
				// The signed string is the query plus a trailing key parameter. Its MD5 is sent as
				// checksum, and balanceUrl repeats the same parameters in the same order, with the
				// key left out.
				String check = "cmd=getbalancesum&adid=0&mac="
						+ sp.getString("mac", "") + "&imei="
						+ sp.getString("imei", "") + "&osverssion="
						+ sp.getString("release", "")
						+ "&sourceid=5&openseconds=" + openseconds
						+ "&key=YOUR_API_KEY";
				String checksum = MD5Util.MD5(check);
				String balanceUrl = "http://api.demo-backend.example/Api.ashx?cmd=getbalancesum&adid=0&mac="
						+ sp.getString("mac", "")
						+ "&imei="
						+ sp.getString("imei", "")
						+ "&osverssion="
						+ sp.getString("release", "")
						+ "&sourceid=5&openseconds="
						+ openseconds
						+ "&checksum=" + checksum;

				@Override
				public void run() {
					try {
						SharedPreferences sp = getSharedPreferences("setting",
								MODE_PRIVATE);
						// Two requests are chained. The balance reply supplies the uid that signs
						// the second request, and that reply's url field is the page
						// CreditActivity opens.
						String p = HttpUtil.getHttpInfo(balanceUrl);
						MainInfobean infobean = JSON.parseObject(p,
								MainInfobean.class);
						String check1 = "cmd=getapiduiba"
								+ "&imei="
								+ sp.getString("imei", "")
								+ "&key=YOUR_API_KEY&uid="
								+ infobean.getUid();
						String checksum1 = MD5Util.MD5(check1);
						String getDuiba = "http://api.demo-backend.example/AgainstThe/DuiBaApi.ashx?cmd=getapiduiba&uid="
								+ infobean.getUid()
								+ "&checksum="
								+ checksum1
								+ "&imei=" + sp.getString("imei", "");
						String duiba1 = HttpUtil.getHttpInfo(getDuiba);
						DuibaBean duibaBean = JSON.parseObject(duiba1,
								DuibaBean.class);
						String duiba = duibaBean.getUrl();
						Intent intent = new Intent();
						intent.setClass(HomeActivity.this,
								CreditActivity.class);
						intent.putExtra("navColor", "#4e619c");
						intent.putExtra("titleColor", "#ffffff");
						intent.putExtra("url", duiba);
						HomeActivity.this.startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						// A static listener on CreditActivity, assigned after the activity is
						// started. A login click only shows a toast, and a share click does
						// nothing.
						CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
							public void onLoginClick(WebView view,
									String currentUrl) {
								Toast.makeText(
										HomeActivity.this.getApplicationContext(),
										"点击了登录，跳转登录页面。", Toast.LENGTH_SHORT)
										.show();
							}

							@Override
							public void onShareClick(WebView view,
									String shareUrl, String shareThumbnail,
									String shareTitle, String shareSubtitle) {
							}
						};
					} catch (Exception e) {
						// Reached on any failure in either request or in parsing, such as a reply
						// that yields a null bean.
						Utils.showToast(HomeActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT);
					}

				}
			}).start();
			break;
		case R.id.home_shendu:
			Intent shenduIntent = new Intent(this, ShenduListViewActivity.class);
			startActivity(shenduIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		case R.id.home_qiandao:
			new Thread(new Runnable() {

				@Override
				public void run() {
					SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
					// Asks the server whether today's draw was already used. "false" opens
					// CircleActivity and finishes this screen, "true" shows a toast, and any other
					// status does nothing.
					String check = "cmd=iscjcache" + "&imei="
							+ sp.getString("imei", "")
							+ "&key=YOUR_API_KEY";
					String checksum = MD5Util.MD5(check);
					String url = "http://api.demo-backend.example/Api.ashx?cmd=iscjcache"
							+ "&imei="
							+ sp.getString("imei", "")
							+ "&checksum="
							+ checksum;
					try {
						String p = HttpUtil.getHttpInfo(url);
						Yanzheng status = JSON.parseObject(p, Yanzheng.class);
						if ("false".equals(status.getStatus())) {
							// 跳进抽盖

							Intent circleIntent = new Intent(HomeActivity.this,
									CircleActivity.class);
							startActivity(circleIntent);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
							finish();
						}
						if ("true".equals(status.getStatus())) {
							Utils.showToast(HomeActivity.this, "您今天已经抽过奖了",
									Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						// Network or parse failures are only printed; the user sees no message.
						e.printStackTrace();
					}
				}
			}).start();

			break;
		case R.id.home_geren:
			Intent gerenIntent = new Intent(this, GerenxinxiActivity.class);
			startActivity(gerenIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		default:
			break;
		}
	}

	/** ------------我是分享代码，我在这里--------------- **/

	Runnable runnable = new Runnable() {
		// Started once from initID on its own thread. It runs the balance request first and then
		// the share-content request.
		public void run() {
			SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
			String openseconds = String
					.valueOf((int) (SystemClock.elapsedRealtime() / 1000));
			// Same signing scheme as the exchange tile: MD5 of the parameter string plus the key,
			// sent as checksum.
			String check = "cmd=getbalancesum&adid=0&mac="
					+ sp.getString("mac", "") + "&imei="
					+ sp.getString("imei", "") + "&osverssion="
					+ sp.getString("release", "") + "&sourceid=5"
					+ "&openseconds=" + openseconds
					+ "&key=YOUR_API_KEY";
			String checksum = MD5Util.MD5(check);
			String balanceUrl = "http://api.demo-backend.example/Api.ashx?cmd=getbalancesum&adid=0"
					+ "&mac="
					+ sp.getString("mac", "")
					+ "&imei="
					+ sp.getString("imei", "")
					+ "&osverssion="
					+ sp.getString("release", "")
					+ "&sourceid=5"
					+ "&openseconds=" + openseconds + "&checksum=" + checksum;
			Log.i("qian***********************", balanceUrl);
			// The raw reply is passed to `handler` through the Bundle key "value", so the parsing
			// and TextView updates happen in handleMessage rather than on this worker thread.
			String p = HttpUtil.getHttpInfo(balanceUrl);
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("value", p);
			msg.setData(b);
			handler.sendMessage(msg);
			handler.obtainMessage(0, p);
			// Share setup comes after the balance post. If it fails, `template` stays null and the
			// share tile falls back to its toast.
			try {
				// 分享
				String shared_json = HttpUtil
						.getHttpInfo("http://api.demo-backend.example/Api.ashx?cmd=returnsharecontent");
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
	/**
	 * Created while the activity is being constructed, so this Handler is bound to the main
	 * thread's looper and handleMessage can touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String value = msg.getData().getString("value");
			MainInfobean infobean = JSON.parseObject(value, MainInfobean.class);
			// The uid and appkey from the balance reply are saved in the "main" preferences file.
			SharedPreferences preferences = getSharedPreferences("main", MODE_PRIVATE);
			Editor editor = preferences.edit();
			try {
				editor.putString("uid", infobean.getUid());
				editor.putString("appkey", infobean.getAppkey());
				editor.commit();
				// Each amount is shown with the "元" suffix only when non-empty; otherwise the text
				// view keeps its previous text.
				if (infobean.getBalance() != null
						&& !"".equals(infobean.getBalance())) {
					zhanghu_qian
							.setText(infobean.getBalance() + "元");
				}
				if (infobean.getSumbalance() != null
						&& !"".equals(infobean.getSumbalance())) {

					kehuode_qian.setText(infobean.getSumbalance()
							+ "元");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 初始化分享数据
	private void initShareData() {

		// The title, description and publish time are fixed; the text, image and target link come
		// from the server reply stored by `runnable`.
		shareData = new ShareData();
		// 是否为分享APP
		shareData.setAppShare(false);
		// 描述内容
		shareData.setDescription("友推积分组件");

		// 标题
		shareData.setTitle("好友分享");
		// 分享内容
		shareData.setText(shared_content);
		// 分享图片
		shareData.setImage(1, shared_img);

		// 发表时间
		shareData.setPublishTime("2013-02-05");
		shareData.setTargetId(String.valueOf(100));
		shareData.setTargetUrl(shared_link);
	}

	// 初始化分享模板
	private void initTemplate() {

		// Combines the share data and the listener below into the template that showTemplate
		// displays.
		template = new YtTemplate(this, 1, false);
		template.setShareData(shareData); // 设置分享内容
		template.addListeners(listener); // 添加分享模板监听
	}

	// 调用SDK Template
	private void showTemplate(int type) {

		// The share tile passes type 0.
		template.setTemplateType(type);
		template.setHasAct(false);
		template.show(); // 显示分享模板
	}

	/*
	 * YtShareListener 分享注册监听 四个方法 分享开始前,分享成功,分享失败,分享取消
	 */
	YtShareListener listener = new YtShareListener() {

		// 分享前调用
		@Override
		public void onPreShare(YtPlatform platform) {
			// Closes the template sheet before the platform share begins.
			YtTemplate.dismiss(); // 分享前如果打开了SDK界面请及时关闭
		}

		// 分享成功时调用
		@Override
		public void onSuccess(YtPlatform platform, String id) {
			YtToast.showS(HomeActivity.this, "分享成功");
		}

		// 分享失败时调用
		@Override
		public void onError(YtPlatform platform, String code) {
			YtToast.showS(HomeActivity.this, "分享失败");
		}

		// 分享取消时调用
		@Override
		public void onCancel(YtPlatform platform) {
			YtToast.showS(HomeActivity.this, "分享已取消");
		}
	};

	/** 滚动条 **/
	private final class DownLoad extends AsyncTask<String, Void, Bitmap> {

		private ImageView mImageView;

		public DownLoad(ImageView imageView) {
			mImageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				if (params[0]
						.equals("http://api.demo-backend.example/Api.ashx?cmd=getindexbanner")) {
					String p = HttpUtil.getHttpInfo(params[0]);
					// Replaces bannerbeans. Each image is saved under "test/" with the banner's
					// name as file name, and file mode later reads "/sdcard/test/" plus that same
					// name.
					bannerbeans = Utils.fromJson(p);
					HttpDownloder downloder = new HttpDownloder();
					for (int i = 0; i < bannerbeans.size(); i++) {
						String name = bannerbeans.get(i).getName();
						downloder.downfile(bannerbeans.get(i).getImg(),
								"test/", name, "123");
					}
					// Emptied here so onPostExecute can refill it with exactly one view per banner
					// entry.
					mImageViewList.clear();
				} else {
					// File mode: decodes the saved image; a missing or unreadable file gives null.
					return BitmapFactory.decodeFile("/sdcard/test/" + params[0]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A null result means either list mode finished (mImageView is null) or one page's
			// file could not be decoded (mImageView is set, and nothing is rebuilt).
			if (result == null) {
				if (mImageView != null) {
					return; // 这一页的图片没有取到，不再重建整组图片
				}
				for (int i = 0; i < bannerbeans.size(); i++) {
					ImageView imageView = new ImageView(HomeActivity.this);
					imageView.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
					imageView.setOnClickListener(new ClickListener(i));
					mImageViewList.add(imageView);
					View view = new View(HomeActivity.this);
					// Each navigation dot is 14 by 14 pixels.
					LayoutParams layoutParams = new LayoutParams(14, 14);
					layoutParams.setMargins(0, 0, 0, 0);
					view.setLayoutParams(layoutParams);
					view.setBackgroundResource(R.drawable.dot_normal);
					mViewList.add(view);
				}
				// After this call the pager asks instantiateItem for its pages, and each one
				// starts a file-mode DownLoad.
				adapter.notifyDataSetChanged();
				return;
			} else {
				mImageView.setImageBitmap(zoomBitmap(result));
			}
			// The first decoded page starts the carousel: the first move comes after 4000 ms, then
			// loopPlay reposts itself every 3000 ms.
			if (loopPlayState == false) {
				viewpager.setCurrentItem(0);
				mHandler.postDelayed(loopPlay, 4000);
				loopPlayState = true;
			}
		}
	}

	// ViewPager页面变化监听
	private class MyPageChangeListener implements OnPageChangeListener {
		/**
		 * The last selected page, so its dot can be reset when another page is selected.
		 */
		private int historyPosition = 0;
		/**
		 * True after a settling phase and reset when a new drag starts; the wrap-around in
		 * onPageScrollStateChanged happens only while it is false.
		 */
		private boolean ischange = false;

		@Override
		public void onPageSelected(int position) {
			// Only positions 0 to 2 change the circles; higher positions leave the previous
			// pattern as it was.
			switch (position) {
			case 0:
				if (position == 0) {
					yuanquan1.setVisibility(View.VISIBLE);
					yuanquan2.setVisibility(View.VISIBLE);
					yuanquan3.setVisibility(View.VISIBLE);
					yuanquan4.setVisibility(View.GONE);
					yuanquan5.setVisibility(View.GONE);
				}
				break;
			case 1:
				if (position == 1) {
					yuanquan1.setVisibility(View.GONE);
					yuanquan2.setVisibility(View.GONE);
					yuanquan3.setVisibility(View.VISIBLE);
					yuanquan4.setVisibility(View.VISIBLE);
					yuanquan5.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				if (position == 2) {
					yuanquan1.setVisibility(View.GONE);
					yuanquan2.setVisibility(View.VISIBLE);
					yuanquan3.setVisibility(View.VISIBLE);
					yuanquan4.setVisibility(View.VISIBLE);
					yuanquan5.setVisibility(View.GONE);
				}
				break;
			}
			// 改变导航点
			mViewList.get(historyPosition).setBackgroundResource(
					R.drawable.dot_normal);
			mViewList.get(position).setBackgroundResource(R.drawable.dot_focused);
			historyPosition = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * The argument is the scroll state (0 idle, 1 dragging, 2 settling). When the pager goes
		 * idle after a drag with no settling phase, a last page wraps to the first and a first
		 * page wraps to the last. For example, with 3 pages, a drag past page 2 that springs back
		 * jumps to page 0.
		 */
		public void onPageScrollStateChanged(int position) {
			switch (position) {
			case 0:
				if (viewpager.getCurrentItem() == viewpager.getAdapter()
						.getCount() - 1 && !ischange) {
					viewpager.setCurrentItem(0);
				} else if (viewpager.getCurrentItem() == 0 && !ischange) {
					viewpager.setCurrentItem(viewpager.getAdapter().getCount() - 1);
				}
				break;
			case 1:
				ischange = false;
				break;
			case 2:

				ischange = true;

				break;
			}
		}
	}

	// 轮播图适配器
	private final class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Zero until the list-mode onPostExecute fills the list, so the pager shows nothing
			// before then.
			return mImageViewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mImageViewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Every instantiation starts a new file-mode load, so a page that is destroyed and
			// rebuilt reads and rescales its file again.
			ImageView temp = mImageViewList.get(position);
			new DownLoad(temp).execute(bannerbeans.get(position).getName());
			container.addView(temp);
			return temp;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	// 轮播图点击监听
	private final class ClickListener implements OnClickListener {
		/**
		 * Index into bannerbeans for this page's link.
		 */
		private int mPosition;

		public ClickListener() {
		}

		public ClickListener(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			if (v instanceof ImageView) {
				String url = bannerbeans.get(mPosition).getLinkstr();
				// A null or empty link makes the tap do nothing.
				if (!"".equals(url) && url != null) {
					Intent intent = new Intent();
					intent.setClass(HomeActivity.this, WebviewActivity.class);
					intent.putExtra("url", url);
					HomeActivity.this.startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					finish();
				}
			}
		}
	}

	// 轮播滚动条
	Runnable loopPlay = new Runnable() {
		@Override
		public void run() {
			// Advances one page and wraps after the last banner; for example, with 3 banners it
			// goes 0, 1, 2, 0.
			int position = viewpager.getCurrentItem();
			if (position == bannerbeans.size() - 1) {
				position = 0;
				viewpager.setCurrentItem(position);
			} else {
				viewpager.setCurrentItem(++position);
			}
			mHandler.postDelayed(loopPlay, 3000);
		}
	};

	@Override
	protected void onDestroy() {
		// Removes the pending loopPlay so it does not keep running after the activity is gone.
		mHandler.removeCallbacks(loopPlay);
		super.onDestroy();
	}

	/**
	 * Swaps ViewPager's private mScroller through reflection for a FixedSpeedScroller and then
	 * sets its duration. Any reflection error is swallowed, and the pager keeps its default
	 * scroller.
	 */
	private void changeViewPager() {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					viewpager.getContext(), new AccelerateInterpolator());
			field.set(viewpager, scroller);
			scroller.setmDuration(1000000);
		} catch (Exception e) {
		}
	}

	// 缩放图片
	private Bitmap zoomBitmap(Bitmap bitmap) {
		// Stretches the bitmap to the pager's size on each axis separately, so the aspect ratio is
		// not kept. For example, with a 1080x400 pager, a 540x200 image scales by 2.0 and 2.0,
		// while a 600x200 image scales by 1.8 and 2.0.
		int mhight = viewpager.getHeight();
		int mwidth = viewpager.getWidth();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) mwidth / width);
		float scaleHeight = ((float) mhight / height);
		matrix.postScale(scaleWidht, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
	}

	/**
	 * Starts at 0, so the first back press always shows the toast, because the current time minus
	 * 0 is greater than 2000.
	 */
	private long exitTime = 0; // 再按一次返回键

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second back press within 2000 ms finishes the activity and ends the process with
			// System.exit(0).
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
