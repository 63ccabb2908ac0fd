/*
 * A bottom-anchored dialog that shows either a spinning loading image or a tick with a cancel
 * button, with a message text. Each show starts a thread that sleeps TIMEOUT and then dismisses
 * the dialog if isOk is still true. dismiss clears isOk, so a dialog that was closed earlier is
 * not closed a second time by that thread. The views are looked up in onCreate, so the setters
 * work only after the dialog has been created by its first show.
 */
package com.talsadex.livo.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsadex.livo.view.R;
import com.meltelin.un.tool.util.CCGlobal;

public class X1ConfirmLoadingDialog extends Dialog implements Runnable {
	/**
	 * Auto-close delay in milliseconds, slept by run.
	 */
	private static final int TIMEOUT = 5000;

	private Button cancel;
	private ImageView loading_image;
	private Animation roundAnim;
	private TextView content;
	private Context context;
	
	/**
	 * Registered in onCreate, so cancelling by the back key or the cancel button stops a running
	 * spin.
	 */
	private OnCancelListener cancelListener = new OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface arg0) {
			if (roundAnim != null && roundAnim.hasStarted()) {
	            roundAnim.cancel();
	        }
		}
		
	};
	
	/**
	 * Set true by each show and false by dismiss, so every show closes itself unless it was
	 * dismissed first.
	 */
	private boolean isOk = true;
	
	public X1ConfirmLoadingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOnCancelListener(cancelListener);
		initView();
	}

	private void initView() {
		setContentView(R.layout.confirm_loading_dialog);
		cancel = (Button) findViewById(R.id.cancel);
		// The default click cancels, which also fires cancelListener; setCancelBtnListener
		// replaces this handler.
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				X1ConfirmLoadingDialog.this.cancel();
			}
		});
		loading_image = (ImageView) findViewById(R.id.loading_image);
		content = (TextView) findViewById(R.id.content);
		
		Window mWindow = getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.width = CCGlobal.WIDTH_PORTRAIT;
		mWindow.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		// Applies the portrait width to the window, because lp was changed in place.
		onWindowAttributesChanged(lp);
	}
	
	public void setLoading(boolean isLoading){
		if(isLoading){
			loading_image.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.confirm_loading));
			// A fresh animation is loaded on each call, and roundAnim keeps the newest one so the
			// cancel paths can stop it.
			roundAnim = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
			loading_image.startAnimation(roundAnim);
			// Cancel stays hidden while loading and returns in the tick state.
			cancel.setVisibility(View.GONE);
		}else{
			loading_image.setAnimation(null);
			if (roundAnim != null && roundAnim.hasStarted()) {
                roundAnim.cancel();
            }
			loading_image.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.tick));
			cancel.setVisibility(View.VISIBLE);
		}
	}
	
	public void setConfirmContent(String contentString){
		content.setText(contentString);
	}
	
	public void setCancelBtnListener(View.OnClickListener onClickListener){
		cancel.setOnClickListener(onClickListener);
	}

	@Override
	public void show() {
		super.show();
		isOk = true;
		// A new thread is started for every show, and each one runs its own full TIMEOUT.
		new Thread(this).start();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		isOk = false;
	}

	@Override
	public void run() {
		// 超时后自动关闭
		try {
			Thread.sleep(TIMEOUT);
			// isOk is false if dismiss ran during the sleep, so no second dismiss follows.
			if (isOk) {
				dismiss();
			}
		} catch (InterruptedException e) {
		}
	}
}
