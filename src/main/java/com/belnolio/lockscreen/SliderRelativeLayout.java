/*
 * A slide-to-unlock RelativeLayout with one handle bitmap and side limits that have no extra
 * margin. On the first press that hits midView it sends TOUCH_SUCCES, and a release past either
 * side sends RIGHT_SUCCESS or LEFT_SUCCESS through the handler from setMainHandler. onTouchEvent
 * updates locationX and calls invalidate, and onDraw draws the handle at that x and midView's top.
 * After a release in the middle band at or right of screen centre, ImageBack steps locationX left
 * and redraws until it passes the centre.
 */
package com.belnolio.lockscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnolio.MainActivity;
import com.belnolio.R;

public class SliderRelativeLayout extends RelativeLayout {
	/**
	 * ImageBack reposts every 10 ms and moves 0.9 * 10 = 9 px per step.
	 */
	private static int BACK_DURATION = 10;
	private static float VE_HORIZONTAL = 0.9f;

	private Bitmap dragBitmap = null;
	private int locationX = 0; 
	private Context context = null;
	private ImageView midView = null;
	private ImageView leftView = null;
	private ImageView rightView = null;
	private ImageView left_defult = null;
	private ImageView left_select = null;
	private ImageView right_defult = null;
	private ImageView right_select = null;
	private Handler handler = null;
	/**
	 * Makes TOUCH_SUCCES go out once per press; ACTION_UP resets it to 1.
	 */
	private int i = 1;
	

	public SliderRelativeLayout(Context context) {
		super(context);
		this.context = context;
		initDragBitmap();
	}

	public SliderRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		setLayerType(LAYER_TYPE_NONE,null);
		this.context = context;
		initDragBitmap();
		setWillNotDraw(false);
	}
	
	public SliderRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initDragBitmap();
	}

	private void initDragBitmap() {
		if (dragBitmap == null) {
			dragBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lock_touch);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		midView = (ImageView) findViewById(R.id.dragBitmap);
		leftView = (ImageView) findViewById(R.id.leftView);
		rightView = (ImageView) findViewById(R.id.rightView);
		left_defult = (ImageView) findViewById(R.id.left_default);
		right_defult = (ImageView) findViewById(R.id.right_fefult);
		left_select = (ImageView) findViewById(R.id.left_select);
		right_select = (ImageView) findViewById(R.id.right_select);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean b = true;
		int X = (int)event.getX();
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			locationX = (int) event.getX();
			// isActionDown also hides midView on a hit, and it runs up to three times for one
			// press.
			if (isActionDown(event)) {
				if (i == 1) {
					handler.obtainMessage(MainActivity.TOUCH_SUCCES).sendToTarget();
					i++;
				}
				left_defult.setVisibility(View.VISIBLE);
				right_defult.setVisibility(View.VISIBLE);
			}
			Log.i("", "是否点击到位="+isActionDown(event));
			b = isActionDown(event);
			break;
		case MotionEvent.ACTION_UP:
			i = 1;
			left_defult.setVisibility(View.GONE);
			right_defult.setVisibility(View.GONE);
			Log.i("", "离开");
			// Only a release between the side limits starts the slide-back and restores the handle
			// image.
			if(!isLocked()){
					handleActionUpEvent(event);
				left_select.setVisibility(View.GONE);
				right_select.setVisibility(View.GONE);
				midView.setVisibility(View.VISIBLE);
			}
			// The limit is the screen width minus rightView's width, for example 1080 - 100 = 980,
			// with no handle or margin offset.
			if(locationX > getScreenWidth() - rightView.getWidth()){
				Log.i("", "右解锁");
				handler.obtainMessage(MainActivity.RIGHT_SUCCESS).sendToTarget();
			}
			if(X < leftView.getWidth()){
				Log.i("", "左解锁");
				Log.i("", String.valueOf(locationX));
				handler.obtainMessage(MainActivity.LEFT_SUCCESS).sendToTarget();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			Log.i("", "移动");
			locationX = X;
			invalidate();
			// The select highlight turns on within half a handle width of either limit. With a 100
			// px leftView and a 120 px handle, that means left of x = 160.
			if (locationX > leftView.getWidth() && locationX < getScreenWidth()-rightView.getWidth()) {
				left_select.setVisibility(View.GONE);
				right_select.setVisibility(View.GONE);
				left_defult.setVisibility(View.VISIBLE);
				right_defult.setVisibility(View.VISIBLE);
				if(locationX < leftView.getWidth()+dragBitmap.getWidth()/2)
					left_select.setVisibility(View.VISIBLE);
				if(locationX > getScreenWidth()-rightView.getWidth()-dragBitmap.getWidth()/2)
					right_select.setVisibility(View.VISIBLE);
			}
			break;
		default:
			b = super.onTouchEvent(event);
			break;
		}
		
		return b;
	}

	// 松手未解锁时，从屏幕中央右侧开始回退锁块
	private void handleActionUpEvent(MotionEvent event) {
		// locationX is set to the release x, so the slide-back starts exactly where the finger
		// lifted; releases left of centre are not animated.
		int x = (int) event.getX();
		int toMiddle = this.getScreenWidth() / 2;
		locationX = x;

		if(locationX >= toMiddle) {
			handler.postDelayed(ImageBack, BACK_DURATION);
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.i("", "ondraw");
		invalidateDragImg(canvas);	
	}
	
	/**
	 * Example on a 1080 px screen: a release at 700 steps to 691, 682, and so on, redrawing while
	 * the value stays at or above 540. The 18th step gives 538, which neither reposts nor redraws,
	 * so 547 is the last drawn position.
	 */
	private Runnable ImageBack = new Runnable() {
		
		@Override
		public void run() {
			locationX -= (int)(VE_HORIZONTAL * BACK_DURATION);
			Log.i("回退动画", "回退动画");
			if(locationX >= getScreenWidth() / 2){
				handler.postDelayed(ImageBack, BACK_DURATION);
				invalidate();
				Log.i("回退动画", "回退动画...");
			}
		}
	};
	
	private void invalidateDragImg(Canvas canvas) {
		int drawX = locationX - this.dragBitmap.getWidth() / 2;
		// The handle's vertical position follows midView's top, not the bottom of the layout.
		int drawY = midView.getTop();
		if (drawX < leftView.getWidth()) {
			left_defult.setVisibility(View.GONE);
			} 
		else if (drawX > getScreenWidth() - this.dragBitmap.getWidth()-rightView.getWidth()){
			right_defult.setVisibility(View.GONE);
		}else{
			if (drawX < 0) {
				drawX = 5;
			}
			canvas.drawBitmap(dragBitmap, drawX, drawY, null);
			Log.i("", "画图");
		}
	}

	/**
	 * locationX beyond either side view's width counts as locked, the same limits the release
	 * checks use.
	 */
	private boolean isLocked() {
		return (locationX > getScreenWidth() - rightView.getWidth() || locationX < leftView.getWidth());
	}

	/**
	 * A hit hides midView right away, so the drawn bitmap takes its place while dragging.
	 */
	private boolean isActionDown(MotionEvent event) {
		Rect rect = new Rect();
		midView.getHitRect(rect);
		boolean isIn = rect.contains((int) event.getX(), (int) event.getY());
		if (isIn) {
			midView.setVisibility(View.GONE);
		}
		return isIn;
	}


	/**
	 * Uses the display width, so the limits assume the layout fills the screen.
	 */
	private int getScreenWidth() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}
	
	/**
	 * Needed before the first press on the handle, since TOUCH_SUCCES is sent through it.
	 */
	public void setMainHandler(Handler handler) {
		this.handler = handler;
	}
}
