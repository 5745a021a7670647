/*
 * Fetches a list of apps from a remote API on a worker thread, shows them in a ListView, and on a
 * tap fetches that app's detail and opens a ShenduDialog. The worker fills mLoadedModels, then
 * posts REFRESH_LIST through pichandler, which moves the batch into mModels on the main thread,
 * the list the adapter reads. Row icons come from SyncImageLoader, locked while the list scrolls
 * and unlocked with the visible range once it stops. The back key and back_home both start
 * HomeActivity and finish this one.
 */
package com.belnolio.shendu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belnolio.HomeActivity;
import com.belnolio.R;
import com.belnolio.bean.ShenduList;
import com.belnolio.bean.ShendulistBean;
import com.belnolio.utils.HttpUtil;
import com.belnolio.utils.MD5Util;
import com.belnolio.utils.Utils;

import java.util.Vector;

public class ShenduListViewActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shendu_shiwan);
		listview = (ListView) findViewById(R.id.listview);
		// The adapter must exist before reload(), since reload clears it and the worker adds rows
		// through it.
		adapter = new BookItemAdapter(ShenduListViewActivity.this, listview);
		listview.setAdapter(adapter);
		listview.setOnScrollListener(adapter.onScrollListener);
		back_home = (LinearLayout) findViewById(R.id.back_home);

		back_home.setOnClickListener(this);
		listview.setOnItemClickListener(this);

		reload();
		}


	private void reload() {
		// Only mModels is emptied, on the calling thread; mLoadedModels is left as is.
		adapter.clean();

		new Thread(new Runnable() {

			@Override
			public void run() {

				SharedPreferences sp = ShenduListViewActivity.this.getSharedPreferences("setting", MODE_PRIVATE);
				// Seconds since boot, truncated: 3,725,400 ms gives "3725".
				String openseconds = String.valueOf((int)(SystemClock.elapsedRealtime()/1000)); 
				// The signed string is the request query with key in place of checksum, hashed
				// with MD5, so both strings must keep the same parameters, values and order.
				String check="cmd=getusershendu&adid=0&mac="+sp.getString("mac", "")+"&imei="+sp.getString("imei", "")+"&osverssion="+sp.getString("release", "")+"&sourceid=5&openseconds="+openseconds+"&key=YOUR_API_KEY";
			String checksum=MD5Util.MD5(check);
			String url="http://api.service.example/Api.ashx?cmd=getusershendu&adid=0&mac="+sp.getString("mac", "")+"&imei="+sp.getString("imei", "")+"&osverssion="+sp.getString("release", "")+"&sourceid=5&openseconds="+openseconds+"&checksum="+checksum;
			Log.i("就是这里错的", url);
				
				try {

					String json = HttpUtil.getHttpInfo(url);
				
					ShendulistBean shendulistBean = JSON.parseObject(json,ShendulistBean.class);
					// The four fields are parallel lists, split on commas except descriptions on
					// "!@"; index i of each forms one row, and the loop runs over app_name, so
					// every other array needs at least that many entries.
					String app_name[] = shendulistBean.getAppname().split(",");

					String app_desc[] = shendulistBean.getDesc().split("!@");

					String app_url[] = shendulistBean.getIconurl().split(",");
					String adid[] = shendulistBean.getAdid().split(",");
					Log.i("shenmadoushifuyun", adid.length+"");
					Log.i("shenmadoushifuyun", app_desc.length+"");
					Log.i("shenmadoushifuyun", app_name.length+"");
					Log.i("shenmadoushifuyun", app_url.length+"");
				for (int i = 0; i < app_name.length; i++) {
					
						adapter.addBook(app_name[i], app_desc[i], app_url[i],adid[i]);
				
				}
				// Posted only after every row is added, so the merge on the main thread takes the
				// whole batch at once.
				sendMessage(REFRESH_LIST);
				}catch(Exception e){
					Utils.showToast(ShenduListViewActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT);
				}
			}
		}).start();
		
	}

	/**
	 * Runs on the main thread through pichandler; the batch is moved and cleared before the
	 * adapter is told to redraw.
	 */
	protected void handleOtherMessage(int what) {
		switch (what) {
		case REFRESH_LIST:
			mModels.addAll(mLoadedModels);
			mLoadedModels.clear();
			adapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * 1024 << 6 is 65536, OR 1 gives 65537; this is the only code handleOtherMessage acts on,
	 * others are ignored.
	 */
	private static final int REFRESH_LIST = 1024 << 6 | 1;


	private ListView listview;

	BookItemAdapter adapter;

	private LinearLayout back_home;


	/**
	 * The rows the adapter shows; only added to by the REFRESH_LIST merge.
	 */
	private Vector<BookItemAdapter.BookModel> mModels = new Vector<BookItemAdapter.BookModel>();
	// 子线程加载的数据，刷新列表时在主线程并入 mModels
	private Vector<BookItemAdapter.BookModel> mLoadedModels = new Vector<BookItemAdapter.BookModel>();

	
	public static final int SHOW_STR_TOAST = 0;
	public static final int SHOW_RES_TOAST = 1;
	private ShenduDialog dialog;

	
	/**
	 * Built during activity construction, so it handles messages on the main thread's looper.
	 */
	private Handler pichandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Checks the handling thread, that is the main thread, not the worker that sent the
			// message.
			if (!Thread.currentThread().isInterrupted()) {
				handleOtherMessage(msg.what);
			}
		}
	};

	public void sendMessage(int flag) {
		pichandler.sendEmptyMessage(flag);
	}


	public class BookItemAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		SyncImageLoader syncImageLoader;

		private ListView mListView;


		public class BookModel {
			public String appname;

			public String adid, iconurl, desc;
		}

		
	

		/**
		 * The ListView is kept so image callbacks can find a row's view by its tag.
		 */
		public BookItemAdapter(Context context, ListView listView) {

			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			// Set syncImageLoader
			syncImageLoader = new SyncImageLoader();
			mListView = listView;

		}

		public void addBook(String appname, String desc, String iconurl,String adid) {
			BookModel data = new BookModel();
			data.appname = appname;

			data.desc = desc;
			data.iconurl = iconurl;
			data.adid = adid;
			// Rows go to the pending batch, not mModels, so they appear only after the
			// REFRESH_LIST merge.
			mLoadedModels.add(data);
		}

		public void clean() {
			mModels.clear();
		}

		public int getCount() {
			return mModels.size();
		}

		public Object getItem(int position) {
			// Past the end this returns null instead of throwing.
			if (position >= getCount())
				return null;

			return mModels.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if (convertView == null) {
				view = mInflater.inflate(R.layout.shendu_item, null);
			}
			BookModel data = mModels.get(position);
			// The tag is the position, so a recycled view carries its newest position and a late
			// icon for an older position finds no view.
			view.setTag(position);

			ImageView iv = (ImageView) view.findViewById(R.id.sItemIcon);
			TextView sItemTitle = (TextView) view.findViewById(R.id.sItemTitle);
			TextView sItemInfo = (TextView) view.findViewById(R.id.sItemInfo);
			sItemTitle.setText(data.appname);

			sItemInfo.setText(data.desc);

			// The placeholder is set first so a reused row does not keep the previous row's icon
			// until the loader delivers.
			iv.setBackgroundResource(R.drawable.ic_launcher);

			// 加载图标
			syncImageLoader.loadImage(position, data.iconurl, imageLoadListener,data.adid);

			return view;
		}

		SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

			public void onImageLoad(Integer position, Drawable drawable) {
				View view = mListView.findViewWithTag(position);
				if (view != null) {
					ImageView iv = (ImageView) view.findViewById(R.id.sItemIcon);
					iv.setBackgroundDrawable(drawable);
				}
			}

			public void onError(Integer position) {
				View view = mListView.findViewWithTag(position);
				if (view != null) {
					((ImageView) view.findViewById(R.id.sItemIcon)).setBackgroundResource(R.drawable.ic_launcher);
				}
			}
		};

		/**
		 * Clamps the range to the last index: with 10 rows and a last visible position of 12, end
		 * becomes 9; then the loader is unlocked for that range.
		 */
		public void loadImage() {
			int start = mListView.getFirstVisiblePosition();
			int end = mListView.getLastVisiblePosition();
			if (end >= getCount()) {
				end = getCount() - 1;
			}
			syncImageLoader.setLoadLimit(start, end);
			syncImageLoader.unlock();
		}

		AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					loadImage();
					break;
				// Loading pauses during touch scrolling and flinging and resumes only on idle.
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					syncImageLoader.lock();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					syncImageLoader.lock();
					break;
				default:
					break;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences sp = getApplicationContext().getSharedPreferences("setting", MODE_PRIVATE);
				String openseconds = String.valueOf((int)(SystemClock.elapsedRealtime()/1000)); 
				String check="cmd=getshenducontent&adid="+mModels.get(position).adid+"&mac="+sp.getString("mac", "")+"&imei="+sp.getString("imei", "")+"&osverssion="+sp.getString("release", "")+"&sourceid=5&openseconds="+openseconds+"&key=YOUR_API_KEY";
				String checksum=MD5Util.MD5(check);
				String url="http://api.service.example/Api.ashx?cmd=getshenducontent&adid="+mModels.get(position).adid+"&mac="+sp.getString("mac", "")+"&imei="+sp.getString("imei", "")+"&osverssion="+sp.getString("release", "")+"&sourceid=5&openseconds="+openseconds+"&checksum="+checksum;
				
				String json = HttpUtil.getHttpInfo(url);
				
				Log.i("我看看 到底什么毛病",url);
				final ShenduList shenduList = JSON.parseObject(
						json,ShenduList.class);
				// A null parse result shows the failure toast and opens no dialog.
				if (shenduList == null) {
					Utils.showToast(ShenduListViewActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT);
					return;
				}
				// The dialog is built and shown on the UI thread, since views cannot be created
				// from this worker.
				runOnUiThread(new Runnable() {
					public void run() {
						dialog = new ShenduDialog(ShenduListViewActivity.this, R.style.varDialogTheme,shenduList,shenduList.getDownlodeurl(),shenduList.getPackages());
						dialog.getWindow().setGravity(Gravity.CENTER);
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();
					}
				});
				
				Log.i("kankan", shenduList.getPackages());
				Log.i("kankan", shenduList.getDownlodeurl());
				// Stores the package and download URL under "shiwan" and "shenduurl"; commit
				// writes synchronously, which blocks only this worker.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("shiwan", shenduList.getPackages());
				editor.putString("shenduurl", shenduList.getDownlodeurl());
				editor.commit();
			}
		}).start();

	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true after leaving for HomeActivity with a slide
		// animation; other keys get the default handling.
		boolean flag = true;
		switch (keyCode) {
		
		case KeyEvent.KEYCODE_BACK:
			Intent in1 = new Intent(ShenduListViewActivity.this, HomeActivity.class);
			startActivity(in1);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			finish();
			break;

		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	
	@Override
	public void onClick(View v) {
		// Same exit as the back key: HomeActivity, slide animation, finish.
		if (v.getId() == R.id.back_home) {
			Intent in1 = new Intent(ShenduListViewActivity.this, HomeActivity.class);
			startActivity(in1);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			finish();

		}
	}

}
