/*
 * Shows a short text banner with a success or failure icon near the top of the screen, held in the
 * static topToast. showTopToast reuses the banner when the context is unchanged and only swaps its
 * text and icon. For a new context it builds a new banner. show adds the view only while
 * isShowingToast is false. The shared handler later runs cancelRunnable, which removes the view,
 * clears the flag and drops topToast, so the next call builds a fresh banner.
 */
package com.talsadex.livo.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsadex.livo.view.R;
import com.meltelin.un.tool.util.CCGlobal;

/**
 * Single top banner added directly to the WindowManager instead of through Toast. One static
 * instance is reused while it shows, and it removes itself TOAST_LENGTH ms after the last
 * showTopToast call.
 */
public class X1TopToast {
	
	public static final int TOAST_LENGTH = 1500;
	
	public static X1TopToast topToast;
	private Context context;
	private WindowManager windowManager;
	private WindowManager.LayoutParams mParams;
	private View toastView;
	private TextView tvTips;
	private ImageView imgIcon;
	
	/**
	 * Tracks whether toastView is attached, so addView runs only once per banner.
	 */
	public static boolean isShowingToast = false;
	/**
	 * Bound to the looper of the thread that first initializes this class.
	 */
	private static Handler toastHandler = new Handler();
	private static Runnable cancelRunnable = new Runnable() {
		
		@Override
		public void run() {
			topToast.cancel();
		}
	};
	
	public static void showTopToast(Context context,String text,boolean isSuccess){
		// Dropping the pending removal restarts the timer; calls at 0 and 1000 ms keep the banner
		// up until 2500 ms.
		toastHandler.removeCallbacks(cancelRunnable);
		if (topToast != null) {
			if (context != topToast.context) {
				// remove the toast still attached to the previous context before replacing it
				if (isShowingToast) {
					topToast.cancel();
				}
				topToast = new X1TopToast(context, text, isSuccess);
			} else {
				topToast.tvTips.setText(text);
				if (isSuccess) {
					topToast.imgIcon.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.tips_success));
				} else {
					topToast.imgIcon.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.tips_fail));
				}
			}
		}else {
			topToast = new X1TopToast(context, text, isSuccess);
		}
		toastHandler.postDelayed(cancelRunnable,TOAST_LENGTH);
		topToast.show();
	}
	
	private X1TopToast(Context context,String text,boolean isSuccess){
		this.context = context;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		toastView = View.inflate(context, R.layout.top_toast, null);
		tvTips = (TextView) toastView.findViewById(R.id.toast_tips);
		imgIcon = (ImageView) toastView.findViewById(R.id.toast_icon);
		setTipsAndIcon(context,text,isSuccess);
		setParams();
	}
	private void setTipsAndIcon(Context context,String text,boolean isSuccess){
		tvTips.setText(text);
		if (isSuccess) {
			imgIcon.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.tips_success));
		} else {
			imgIcon.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.tips_fail));
		}
	}
	private void setParams(){
		mParams = new WindowManager.LayoutParams();
		// At density 3.0 the banner is 105 px tall and sits 144 px below the top. Below 3.0 it
		// uses a fixed 70 and 96 px, which are the scaled values at density 2.0.
		if (CCGlobal.DEV_DENSITY >= 3.0) {
			mParams.height = (int) (35 * CCGlobal.DEV_DENSITY);
		}else {
			mParams.height = 70;
		}
		mParams.width = CCGlobal.WIDTH_PORTRAIT;
		mParams.format = PixelFormat.TRANSLUCENT;
		mParams.windowAnimations = R.style.toast_view_anim;
		mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		// The banner takes no focus or touches, so the screen underneath stays usable.
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		mParams.gravity = Gravity.FILL_HORIZONTAL | Gravity.TOP;
		if (CCGlobal.DEV_DENSITY >= 3.0) {
			mParams.y = (int) (48 * CCGlobal.DEV_DENSITY);
		}else {
			mParams.y = 96;
		}
	}
	
	private void show(){
		if (!isShowingToast) {
            windowManager.addView(toastView, mParams);
            isShowingToast = true;
        }
	}
	private void cancel(){
		windowManager.removeView(toastView);
		isShowingToast = false;
		// A removed banner holds its screen no longer.
		topToast = null;
	}
	
	public static void dismissToast(){
		// Removes the banner at once and stops the timer; nothing happens when no banner is
		// showing.
		if (isShowingToast && topToast != null) {
			toastHandler.removeCallbacks(cancelRunnable);
			topToast.cancel();
		}
	}
	
}
