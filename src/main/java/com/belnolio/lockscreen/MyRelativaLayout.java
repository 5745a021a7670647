/*
 * A RelativeLayout that turns a sideways drag, started on the middle handle image, into a left or
 * right unlock message. onFinishInflate looks up the child images by id, and the touch handlers
 * rely on those lookups having run. onTouchEvent stores the touch in locationX, draw_y and a
 * copied event, switches the default and select side panels, and calls invalidate. onDraw then
 * paints the handle bitmap at locationX along the bottom row. On release, edge thresholds built
 * from the screen width, the side view widths, half the handle width and a dip2px(10) margin
 * decide whether RIGHT_SUCCESS or LEFT_SUCCESS goes to the handler given through setMainHandler.
 */
package com.belnolio.lockscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnolio.MainActivity;
import com.belnolio.R;
import com.belnolio.utils.CommonUtils;

public class MyRelativaLayout extends RelativeLayout {// ViewGroup 的 子容器布局
	private static int BACK_DURATION = 10;// 动画时间

	private static float VE_HORIZONTAL = 0.9f;// 水平系数

	private Context context;// 上下文

	private Bitmap dragBitmap = null;// 滑动条的背景图(轨迹)

	private Bitmap dragBitmap_touming = null;

	private MotionEvent motionEvent;// 鼠标触摸点

	private int locationX = 0;// 图片X坐标
	private int draw_y;
	private ImageView midView = null;// 中间指示图片

	private ImageView leftView = null;

	private ImageView rightView = null;

	private ImageView left_defult = null;// 左边默认解锁面板

	private ImageView left_select = null;

	private ImageView right_defult = null;// 右边默认点击的解锁面板

	private ImageView right_select = null;

	private ImageView icon_left = null;// 图标

	private ImageView icon_mid = null;

	private ImageView icon_right = null;
	
	private LinearLayout lock_icon = null;//解锁布局
	
	private Handler handler = null;

	/**
	 * Moves from 1 to 2 on a press that lands on the handle and goes back to 1 on release; in this
	 * class it only guards its own increment.
	 */
	private int i = 1;// 解锁标志

	/**
	 * The grow (0.7 to 1.0) and shrink (1.0 to 0.7) scales both pivot on the view's centre, so the
	 * handle pulses in place.
	 */
	Animation scaleAnimation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f,
			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

	Animation scaleAnimation1 = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f,
			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

	/**
	 * Swaps the grow and shrink animations on midView every 1500 ms and never returns, so its
	 * sleeps block whichever thread runs it.
	 */
	Runnable runnable = new Runnable() {// 中间图片循环放大缩小

		@Override
		public void run() {
			scaleAnimation.setDuration(1500);
			scaleAnimation1.setDuration(1500);
			while (true) {
				midView.setAnimation(scaleAnimation);
				scaleAnimation.startNow();
				SystemClock.sleep(1500);
				midView.setAnimation(scaleAnimation1);
				scaleAnimation1.startNow();
				SystemClock.sleep(1500);
			}
		}
	};

	public MyRelativaLayout(Context context) {
		super(context);
		this.context = context;
		initDragBitmap();
	}

	public MyRelativaLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);// 初始化变量
		setLayerType(LAYER_TYPE_NONE, null);// 绘制
		this.context = context;
		initDragBitmap();
		setWillNotDraw(false);// 允许调用 onDraw(Canvas) 绘制锁块
	}

	public MyRelativaLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initDragBitmap();
	}

	/**
	 * The null check on dragBitmap alone guards both decodes, so the two bitmaps are always loaded
	 * together, once per instance.
	 */
	private void initDragBitmap() {
		if (dragBitmap == null) {
			dragBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.zhongjian_006);
			dragBitmap_touming = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.touming);
		}
	}

	/**
	 * Every view id looked up here must exist in the inflated layout, because the touch and draw
	 * code uses these fields without null checks.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		/** 得到左右侧条的控件 */
		leftView = (ImageView) findViewById(R.id.leftView);
		rightView = (ImageView) findViewById(R.id.rightView);
		left_defult = (ImageView) findViewById(R.id.left_default);
		right_defult = (ImageView) findViewById(R.id.right_fefult);
		left_select = (ImageView) findViewById(R.id.left_select);
		right_select = (ImageView) findViewById(R.id.right_select);
		midView = (ImageView) findViewById(R.id.dragBitmap_2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {// 调用系统回调方法
		boolean b = true;// 返回标示
		motionEvent = MotionEvent.obtain(event);// 复制鼠标事件，系统回收原事件后重画仍可读取
		int X = (int) event.getX();// 得到X鼠标位置
		draw_y = (int) event.getY();
		switch (event.getAction())// 判断触摸类型
		{
		case MotionEvent.ACTION_DOWN:// 如果为鼠标点击事件
			locationX = (int) event.getX();// 得到鼠标点击的x坐标
			// The press counts only if it falls inside midView's hit rectangle; only then is the
			// handle image hidden and the side panels shown.
			if (isActionDown(event)) {
				midView.setVisibility(View.GONE);
				if (i == 1) {
					i++;
				}
				left_defult.setVisibility(View.VISIBLE);// 显示 默认的面板
				right_defult.setVisibility(View.VISIBLE);
				midView.setVisibility(View.GONE);
			}
			Log.i("", "是否点击到位=" + isActionDown(event));
			b = isActionDown(event);// 只有点在锁块上才继续处理后续事件
			break;
		case MotionEvent.ACTION_UP:// 如果为鼠标点击回弹事件
			i = 1;
			left_defult.setVisibility(View.GONE);
			right_defult.setVisibility(View.GONE);
			Log.i("", "离开");
			// When the last position is not past either side limit, the select highlights are
			// cleared and the handle image returns to the middle.
			if (!isLocked()) {// 如果未解锁
				left_select.setVisibility(View.GONE);
				right_select.setVisibility(View.GONE);
				midView.setVisibility(View.VISIBLE);
			}
			// Right unlock tests the last DOWN or MOVE position. For example, with a 1080 px
			// screen, a 100 px rightView, a 120 px handle and a 30 px margin, the limit is 1080 -
			// 100 - 60 - 30 = 890.
			if (locationX > getScreenWidth() - rightView.getWidth()
					- dragBitmap.getWidth() / 2
					- CommonUtils.dip2px(getContext(), 10))// 如果已经解锁
			{
				Log.i("", "右解锁");
				midView.setVisibility(View.GONE);
				handler.obtainMessage(MainActivity.RIGHT_SUCCESS)// 调整到解锁界面
						.sendToTarget();
			}
			// Left unlock tests the x of the release itself. With a 100 px leftView, a 120 px
			// handle and a 30 px margin, any release below x = 190 sends LEFT_SUCCESS.
			if (X - dragBitmap.getWidth() / 2 < leftView.getWidth()
					+ CommonUtils.dip2px(getContext(), 10))// 如果已经解锁
			{
				Log.i("", "左解锁");
				Log.i("", String.valueOf(locationX));
				midView.setVisibility(View.GONE);
				handler.obtainMessage(MainActivity.LEFT_SUCCESS)
						.sendToTarget();
			}
			break;
		case MotionEvent.ACTION_MOVE:// 移动时
			Log.i("", "移动");
			locationX = X;// 锁块的位置
			invalidate();
			// Both default panels show only in the middle band, which lies between the leftView
			// width plus the margin and the screen width minus the rightView width and the margin.
			if (locationX > leftView.getWidth()
					+ CommonUtils.dip2px(getContext(), 10)
					&& locationX < getScreenWidth()
							- rightView.getWidth()
							- CommonUtils.dip2px(getContext(), 10)) {
				left_select.setVisibility(View.GONE);
				right_select.setVisibility(View.GONE);
				left_defult.setVisibility(View.VISIBLE);
				right_defult.setVisibility(View.VISIBLE);
				// Within half a handle width of either band edge, and with the finger below the
				// top of the handle row, the matching select highlight turns on.
				if (locationX < leftView.getWidth() + dragBitmap.getWidth() / 2
						+ CommonUtils.dip2px(getContext(), 10)
						&& draw_y > (getHeight() - midView.getHeight())) {
					left_select.setVisibility(View.VISIBLE);
				}
				if (locationX > getScreenWidth() - rightView.getWidth()
						- dragBitmap.getWidth()
						/ 2
						- CommonUtils.dip2px(getContext(), 10)
						&& draw_y > (getHeight() - midView.getHeight())) {
					right_select.setVisibility(View.VISIBLE);
				}

			}
			break;
		default:
			b = super.onTouchEvent(event);// 其他事件交给系统处理
			break;
		}
		return b;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		invalidateDragImg(canvas);// 重画锁块
	}

	/**
	 * The handle's left edge is locationX minus half its width, and its top is the layout height
	 * minus midView's height, which keeps it on the bottom row. Near either edge no handle is
	 * drawn, and that side's default panel is hidden.
	 */
	private void invalidateDragImg(Canvas canvas) {// 重画方法
		int drawX = locationX - dragBitmap.getWidth() / 2;// 绘画图片左右
		int drawY = getHeight() - midView.getHeight(); // 图片绘画的y
		if (drawX < leftView.getWidth()
				+ CommonUtils.dip2px(getContext(), 10)) {
			if (draw_y > (getHeight() - midView.getHeight()))
				left_defult.setVisibility(View.GONE);
		} else if (drawX > getScreenWidth() - dragBitmap.getWidth()
				- rightView.getWidth()
				- CommonUtils.dip2px(getContext(), 10)) {
			if (draw_y > (getHeight() - midView.getHeight()))
				right_defult.setVisibility(View.GONE);
		} else {
			// After a release, the transparent bitmap is drawn at the origin in place of the
			// handle, so the dragged handle stops showing.
			if (motionEvent.getAction() == MotionEvent.ACTION_UP)
				canvas.drawBitmap(dragBitmap_touming, 0, 0, null); // 绘制锁块
			else
				canvas.drawBitmap(dragBitmap, drawX, drawY, null); // 绘制锁块
			Log.i("", "画图");
		}
	}

	/**
	 * These limits leave out the half-handle width that the release checks subtract. With the
	 * example numbers, the right limit is 950 here but 890 for unlocking.
	 */
	private boolean isLocked() {// 判断是否解锁
		return (locationX > getScreenWidth() - rightView.getWidth()
				- CommonUtils.dip2px(getContext(), 10) || locationX < leftView
				.getWidth()
				+ CommonUtils.dip2px(getContext(), 10));
	}

	/**
	 * getHitRect reports midView's bounds in its parent's coordinates, which match the event's x
	 * and y when midView is a direct child.
	 */
	private boolean isActionDown(MotionEvent event) {// 判断鼠标点击点是否在图标的位置
		Rect rect = new Rect();// 创建矩形对象
		midView.getHitRect(rect);// 获得当前的位置
		return rect.contains((int) event.getX(), (int) event.getY());// 判断x和y是否在矩形内
	}

	/**
	 * This is the full display width, not this view's width, so every threshold assumes the layout
	 * spans the display.
	 */
	private int getScreenWidth() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	/**
	 * The handle must be set before a release reaches onTouchEvent, because unlock messages are
	 * sent through it.
	 */
	public void setMainHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * One AnimationSet, a 500 ms fade-in combined with a full turn, is shared by the three icons,
	 * so they animate in step.
	 */
	private void texiao() {// 特效
		AnimationSet anims = new AnimationSet(true);
		RotateAnimation rotateAnima = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnima.setDuration(500);
		AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
		alphaAnim.setDuration(500);
		anims.addAnimation(alphaAnim);
		anims.addAnimation(rotateAnima);
		icon_right.startAnimation(anims);
		icon_left.startAnimation(anims);
		icon_mid.startAnimation(anims);
	}

	/**
	 * Runs the reverse fade and turn, then sets the icons to GONE right after starting it.
	 */
	private void llikai() {// 开锁
		AnimationSet anims = new AnimationSet(true);
		RotateAnimation rotateAnima = new RotateAnimation(360.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnima.setDuration(500);
		AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
		alphaAnim.setDuration(500);
		anims.addAnimation(alphaAnim);
		anims.addAnimation(rotateAnima);
		icon_right.startAnimation(anims);
		icon_left.startAnimation(anims);
		icon_mid.startAnimation(anims);
		icon_left.setVisibility(View.GONE);// 图标回收
		icon_mid.setVisibility(View.GONE);
		icon_right.setVisibility(View.GONE);
	}

}
