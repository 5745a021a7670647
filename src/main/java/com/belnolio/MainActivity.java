/*
 * Shows a lock screen with a wallpaper, a live clock, a weekday label and two reward amounts, then
 * acts on unlock gestures. The lock layout gets `handler` and sends it gesture codes. A left swipe
 * opens a download screen, or a no-network screen when offline. A right swipe reports the unlock
 * to the backend on a worker thread, restarts LockService and closes at once without waiting for
 * the reply. A single background thread first asks the backend whether a reward applies, posting
 * the answer to `handler2`, then posts the formatted time to `handler1` every second until
 * `onDestroy` interrupts it.
 */
package com.belnolio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belnolio.bean.JiesuoBean;
import com.belnolio.bean.LockLeftBean;
import com.belnolio.lockscreen.LockScreenService;
import com.belnolio.lockscreen.MyRelativaLayout;
import com.belnolio.lockscreen.SliderRelativeLayout;
import com.belnolio.otheractivity.DownloadActivity;
import com.belnolio.otheractivity.NoWifiActivity;
import com.belnolio.utils.HttpUtil;
import com.belnolio.utils.MD5Util;
import com.belnolio.utils.service.LockService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 本地解锁界面
 */
public class MainActivity extends Activity {
    /**
     * Message codes compared against `msg.what` in `handler`; the lock layout must send these same
     * values for a gesture to be recognised.
     */
    public static int TOUCH_SUCCES = 1;
    public static int LEFT_SUCCESS = 2;
    public static int RIGHT_SUCCESS = 3;
    public static int LEFT_ICON = 4;
    public static int RIGHT_ICON = 5;
    public static int MID_ICON = 6;
    private TextView lock_data, lock_time, lock_miao, lock_week, right_money, left_money;
    private SliderRelativeLayout sliderRelativeLayout;
    private MyRelativaLayout myRelativaLayout;
    private Handler handler1, handler2;
    private Thread clock; // 刷新时间的线程，界面销毁时结束
    public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
    /**
     * Built without a Looper argument while the activity is constructed on the main thread, so it
     * runs on the main thread and may start activities and finish this one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (MainActivity.TOUCH_SUCCES == msg.what) {
                virbate(); // 中间解锁图标震动
            }
            // Whether or not a "type" is stored in "imageinfo", a connected device goes to
            // DownloadActivity; only the network check changes the target. `finish` comes before
            // `overridePendingTransition`, so the slide animation covers the switch.
            if (MainActivity.LEFT_SUCCESS == msg.what) {
                // 左滑动成功，做相应的操作，比如跳转到下载activity
                SharedPreferences sp = getSharedPreferences("imageinfo", Activity.MODE_PRIVATE);
                String killpackagename = sp.getString("type", "");
                if (getNetInfo()) {
                    if (!"".equals(killpackagename)) {
                        Intent in = new Intent(MainActivity.this,
                                DownloadActivity.class);
                        startActivity(in);
                        MainActivity.this.finish();
                        MainActivity.this.overridePendingTransition(
                                R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        Intent in = new Intent(MainActivity.this,
                                DownloadActivity.class);
                        startActivity(in);
                        MainActivity.this.finish();
                        MainActivity.this.overridePendingTransition(
                                R.anim.push_left_in, R.anim.push_left_out);
                    }
                } else {
                    Intent in = new Intent(MainActivity.this,
                            NoWifiActivity.class);
                    startActivity(in);
                    MainActivity.this.finish();
                    MainActivity.this.overridePendingTransition(
                            R.anim.push_left_in, R.anim.push_left_out);
                }
            }
            if (MainActivity.RIGHT_SUCCESS == msg.what) {
                //右滑动成功，需要做的事情
                //联网解锁的接口

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // 发送接口
                        String openseconds = (int) (SystemClock.elapsedRealtime()
                                / 1000) + "";
                        // The signed string must use exactly the same parameters, in the same
                        // order, as the URL below. The URL swaps the trailing key for its MD5 as
                        // `checksum`, so any edit to one side must be mirrored in the other.
                        SharedPreferences sp = MainActivity.this
                                .getSharedPreferences("setting",
                                        Activity.MODE_PRIVATE);
                        String check = "cmd=rightlockjie" + "&openseconds="
                                + openseconds + "&mac=" + sp.getString("mac", "")
                                + "&imei=" + sp.getString("imei", "")
                                + "&osverssion="
                                + sp.getString("release", "")
                                + "&sourceid="
                                + "5"
                                + "&key="
                                + "YOUR_CHECKSUM_KEY";
                        String md5 = MD5Util.MD5(check);
                        String url = "http://backend.example/Api.ashx?cmd=rightlockjie"
                                + "&openseconds="
                                + openseconds
                                + "&mac="
                                + sp.getString("mac", "")
                                + "&imei="
                                + sp.getString("imei", "")
                                + "&osverssion="
                                + sp.getString("release", "")
                                + "&sourceid="
                                + "5"
                                + "&checksum=" + md5;

                        // Any network or parse failure, including a null bean, is caught here and
                        // only skips the notification; the lock screen has already closed by then.
                        try {
                            String json = HttpUtil.getHttpInfo(url);

                            LockLeftBean llb = JSON.parseObject(json,
                                    LockLeftBean.class);
                            if ("true".equals(llb.getStatus())) {
                                addNotification();
                            }
                            Log.e("------------------", json);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }).start();

                // 继续锁屏
                startService(new Intent(getApplication(),
                        LockService.class));
                // Runs right after the worker thread is started, so the activity is usually gone
                // before the reply arrives; `addNotification` does not touch any views.
                MainActivity.this.finish();
            }

        }
    };

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets this flag value on the window before the content view is created.
        getWindow().setFlags(FLAG_HOMEKEY_DISPATCHED, FLAG_HOMEKEY_DISPATCHED);

        // `requestWindowFeature` must be called before `setContentView`, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 消除标题栏
        setContentView(R.layout.lock_second);
        LinearLayout main_bg = (LinearLayout) findViewById(R.id.main_bg);
        Log.e("此时锁屏加载图片", "ing.......");
        // 读取存储在sp里面的adid以及下载到手机的图片名字
        SharedPreferences sp = getSharedPreferences("imageinfo",
                Activity.MODE_PRIVATE);
        String path = sp.getString("imagename", ""); // 加载图片的名称
        SharedPreferences sppp = getSharedPreferences("adid",
                Activity.MODE_PRIVATE);
        // Stores the current image name under "adid" each time the lock screen is built, so that
        // preference always holds the last wallpaper shown.
        sppp.edit().putString("adid", path).commit();
        Bitmap bm = BitmapFactory.decodeFile("/sdcard/test/" + path);

        // The downloaded image is used only when a network is available. `decodeFile` returns null
        // when the file is missing, and any exception thrown while setting the background is
        // swallowed, leaving the layout's own background.
        if (getNetInfo()) {
            // 有网
            try {

                main_bg.setBackground(new BitmapDrawable(getResources(), bm));
            } catch (Exception e) {

            }
        } else {
            // 没网,使用本地图片作为壁纸
            try {
                main_bg.setBackgroundResource(R.drawable.defult_lock);
            } catch (Exception e) {

            }

        }

        myRelativaLayout = (MyRelativaLayout) findViewById(R.id.lock_space);
        myRelativaLayout.setMainHandler(handler);

        // 将home监听服务开启
        startService(new Intent(this, LockScreenService.class));

        lock_data = (TextView) findViewById(R.id.lock_data);
        lock_time = (TextView) findViewById(R.id.lock_time);
        lock_miao = (TextView) findViewById(R.id.lock_miao);
        lock_week = (TextView) findViewById(R.id.lock_week);
        lock_week.setText(StringData());

        left_money = (TextView) findViewById(R.id.left_money);
        left_money.setText("￥" + sp.getString("money", ""));
        right_money = (TextView) findViewById(R.id.right_money);

        // Receives strings from the clock thread in the form "date@time@seconds". For example,
        // "03月05日@14:07@:09" splits into "03月05日", "14:07" and ":09". Each string must contain two
        // "@" separators, or the index access fails.
        handler1 = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                String[] times = ((String) msg.obj).split("@");
                lock_data.setText(times[0]);
                lock_time.setText(times[1]);
                lock_miao.setText(times[2]);
            }
        };

        // Receives the reward status text from the clock thread. Only the exact string "true"
        // shows the amount; anything else, including null, clears the field.
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 要去判断一下
                try {
                    String isMoney = (String) msg.obj;
                    if ("true".equals(isMoney)) {
                        right_money.setText("￥0.02");
                    } else {
                        right_money.setText("");
                    }
                } catch (Exception e) {
                }
            }
        };

        // Performs one blocking reward check before starting its loop, so the clock labels stay
        // empty until that request returns. The check and the clock share this thread so that one
        // interrupt in `onDestroy` stops both.
        clock = new Thread(new Runnable() {

            @Override
            public void run() {
                String openseconds = (int) (SystemClock.elapsedRealtime() / 1000)
                        + "";
                SharedPreferences sp = getSharedPreferences("setting",
                        Activity.MODE_PRIVATE);
                String check = "cmd=getuserisgavemoney" + "&openseconds="
                        + openseconds + "&mac=" + sp.getString("mac", "") + "&imei=" + sp.getString("imei", "") + "&osverssion=" + sp.getString("release", "") + "&sourceid=" + "5" + "&key=" + "YOUR_CHECKSUM_KEY";
                String md5 = MD5Util.MD5(check);
                String uurl = "http://backend.example/Api.ashx?cmd=getuserisgavemoney" + "&openseconds=" + openseconds
                        + "&mac=" + sp.getString("mac", "")
                        + "&imei=" + sp.getString("imei", "")
                        + "&osverssion=" + sp.getString("release", "")
                        + "&sourceid=" + "5" + "&checksum=" + md5;
                String json = HttpUtil.getHttpInfo(uurl);
                JiesuoBean bean = JSON.parseObject(json, JiesuoBean.class);
                // A null bean from an empty or invalid reply throws here, and the catch lets the
                // clock loop start anyway.
                try {
                    String isMoney = bean.getStatus();
                    handler2.sendMessage(handler2.obtainMessage(100, isMoney));
                } catch (Exception e) {

                }

                SimpleDateFormat sdf;
                while (true) {
                    // Note the colon inside the third segment: the seconds label shows ":ss" so
                    // that it reads as a continuation of "HH:mm".
                    sdf = new SimpleDateFormat("MM月dd日@HH:mm@:ss");
                    String str = sdf.format(new Date());
                    handler1.sendMessage(handler1.obtainMessage(100, str));
                    // Interruption normally arrives during this sleep. If it arrives while the
                    // thread is formatting, the interrupt flag stays set, so the next `sleep`
                    // throws at once and the thread still ends.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }

            }
        });
        clock.start();

    }

    @Override
    protected void onDestroy() {
        // Without this interrupt, the clock thread would keep posting to handlers of a destroyed
        // activity forever.
        clock.interrupt();
        super.onDestroy();
    }

    /**
     * 中间解锁成功之后震动一下
     */
    private void virbate() {
        Vibrator mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(50);
    }

    /**
     * Back is always swallowed so the lock cannot be dismissed that way. Home is swallowed only
     * while the "mHome" setting is true; otherwise it falls through to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SharedPreferences sp = getSharedPreferences("setting",
                Activity.MODE_PRIVATE);
        boolean isHome = sp.getBoolean("mHome", false);
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            if (isHome) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 显示日期
     *
     * @return
     */
    public static String StringData() {
        // `DAY_OF_WEEK` runs from 1 for Sunday to 7 for Saturday, and the weekday is computed in
        // GMT+8 regardless of the device zone. For example, on a Monday the value 2 maps to "一",
        // and the method returns "  星期一  " with two padding spaces on each side.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00")); // 时区设定
        String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(mWay)) {
            mWay = "天";
        } else if ("2".equals(mWay)) {
            mWay = "一";
        } else if ("3".equals(mWay)) {
            mWay = "二";
        } else if ("4".equals(mWay)) {
            mWay = "三";
        } else if ("5".equals(mWay)) {
            mWay = "四";
        } else if ("6".equals(mWay)) {
            mWay = "五";
        } else if ("7".equals(mWay)) {
            mWay = "六";
        }
        return "  " + "星期" + mWay + "  ";
    }

    /**
     * 解锁成功之后的通知
     */
    @SuppressWarnings("deprecation")
	private void addNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        @SuppressWarnings("deprecation")
		Notification notification = new Notification();
        notification.icon = R.drawable.notification;
        notification.tickerText = "锁屏达人";
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        // With FLAG_AUTO_CANCEL, tapping the notification removes it. Because FLAG_ONE_SHOT is
        // used with request code 0, the PendingIntent can fire only once.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // 点击通知之后打开主页
        Intent intent = new Intent(this, HomeActivity.class);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        notification.setLatestEventInfo(this, "锁屏达人", "解锁成功，获得0.02元奖励",
                pi);
        // The drawable id doubles as the notification id, so each new reward replaces the previous
        // notification instead of adding another one.
        nm.notify(R.drawable.notification, notification);
    }

    // 判断是否有网络连接
    public boolean getNetInfo() {
        // Returns true only when there is an active network and it reports itself as available. A
        // missing ConnectivityManager or no active network gives false.
        boolean flag = false;
        ConnectivityManager manager = (ConnectivityManager) MainActivity.this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isAvailable()) {
                flag = true;
            }
        }
        return flag;
    }
}
