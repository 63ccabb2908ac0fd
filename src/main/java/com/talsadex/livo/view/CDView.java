/*
 * Draws a clockwise wipe that erases the view's own pixels. A background thread raises the shared
 * fraction val step by step and posts to a handler, and the handler's invalidate makes onDraw
 * clear a wedge of 360*val degrees that starts at twelve o'clock. Each startAnima call stops the
 * previous thread through its flag and starts a new one.
 */
package com.talsadex.livo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.meltelin.un.tool.util.ThreadKit;

@SuppressLint("NewApi")
public class CDView extends View{

	DrawThread mDrawThread;
	Paint mPaint;
	/**
	 * Bound to the looper of the thread that builds the view, so the messages DrawThread posts
	 * call invalidate there and not on the worker thread.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			invalidate();
		};
	};
	/**
	 * Fraction of the full circle that is cleared; 1 clears the whole view.
	 */
	float val = 1f;
	long duration = 5000;
	
	public CDView(Context context) {
		super(context);
		init();
	}

	public CDView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	void init(){
		// With a software layer, the DST_OUT pass in onDraw erases pixels already drawn for this
		// view, such as its background.
		setLayerType(LAYER_TYPE_SOFTWARE, null);//关闭硬件加速
		mPaint = new Paint();
	}
	
	public void startAnima(long duration){
		this.duration = duration;
		if(mDrawThread != null){
			// The old thread still finishes its current sleep, then sees the flag and exits
			// without posting its final full clear.
			mDrawThread.isRun = false;
			mDrawThread = null;
		}
		mDrawThread = new DrawThread();
		mDrawThread.start();
	}

	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		val = 1f;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		//创建一个和canvas大小一样的bitmap，背景透明
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas cvs = new Canvas(bitmap);
		//在bitmap上画一个足够大的扇形
		Paint mPaint2 = new Paint();
		mPaint2.setColor(Color.RED);
		// The oval is three times the view's size and centred on it, so the wedge reaches every
		// corner; val 0.25 clears the top-right quarter.
		cvs.drawArc(-w, -h, w*2f, h*2f, -90, 360f*val, true, mPaint2);
		//设置模式，与bitmap重叠的部分被清除
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		//将bitmap画到canvas上，扇形覆盖的部分变为透明
		canvas.drawBitmap(bitmap, 0f, 0f, mPaint);
		//以后用这个画笔画的东西不再使用该模式
		mPaint.setXfermode(null);
	}
	
	class DrawThread extends Thread{
		boolean isRun = true;
		@Override
		public void run() {
			int maxProgress = 360;
			// For 5000 ms, f is about 13.9, which is under the 30 ms floor, so the run takes 166
			// steps of 30 ms; 18000 ms gives 360 steps of 50 ms.
			float f = duration*1f/maxProgress;
			if(f < 30){
				maxProgress = (int) (duration/30);
				f = 30f;
			}
			int index = 1;
			while(isRun){
				val = index*1f/maxProgress;
				mHandler.obtainMessage().sendToTarget();
				ThreadKit.sleep((long)f);
				index ++;
				if(index > maxProgress){
					break;
				}
			}
			// A finished run ends fully cleared; a run stopped by a newer one leaves the view to it.
			if (isRun) {
				val = 1f;
				mHandler.obtainMessage().sendToTarget();
			}
		}
	}
}
