/*
 * Puts a top bar into its own window through WindowManager instead of using a dialog.
 * initMultiView fetches the WindowManager and builds the bar, and it must run before
 * showMultiView. showMultiView adds the bar, and its back button removes it again.
 */
package com.talsadex.livo.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talsadex.livo.view.R;
import com.meltelin.un.tool.util.CCGlobal;

public class X1MultiSelectView {

	private WindowManager windowManager;
	private WindowManager.LayoutParams mTopParams;
	private WindowManager.LayoutParams mBottomParams;

	private View topView;
	private TextView topTips;
	private Button backBtn;

	private View bottomView;
	private TextView countTips;
	private Button selectAllBtn;
	private Button confirmBtn;

	private Handler mutlViewHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};

	public void initMultiView(Context context) {
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		initTopView(context);
		initBottomView(context);
	}

	private void initTopView(Context context) {
		// The bar is inflated only once, so repeated initMultiView calls reuse it and only refresh
		// windowManager.
		if (topView == null) {
			topView = View.inflate(context, R.layout.multitop_view, null);
			topTips = (TextView) topView.findViewById(R.id.multi_top_tips);
			backBtn = (Button) topView.findViewById(R.id.multi_top_back_btn);
			backBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					removeMultiView();
				}
			});
			mTopParams = new WindowManager.LayoutParams();
			// Window height is a fixed 96 pixels, and the width comes from CCGlobal.
			mTopParams.height = 96;
			mTopParams.width = CCGlobal.WIDTH_PORTRAIT;
			mTopParams.format = PixelFormat.TRANSLUCENT;
			mTopParams.windowAnimations = R.style.top_in_dialog_anim;
			mTopParams.type = 2050;
			mTopParams.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
		}
	}

	private void initBottomView(Context context) {

	}

	public void showMultiView() {
		// Call this only while the bar is not attached, because the same view cannot be added
		// twice.
		windowManager.addView(topView, mTopParams);
	}

	private void removeMultiView() {
		// Reached only from the back button, which detaches the bar window that showMultiView
		// added.
		windowManager.removeView(topView);
	}
}
