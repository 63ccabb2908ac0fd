/*
 * A centred dialog with a message that switches between a spinning loading image, shown without
 * its cancel button, and a tick with the cancel button. Cancelling, whether by the button or the
 * back key, stops the spin through cancelListener. There is no timeout: the dialog stays open
 * until it is cancelled or dismissed. setLoading and setConfirmContent need onCreate to have run.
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

public class X1MidConfirmLoadingDialog extends Dialog {

	private Button cancel;
	private ImageView loading_image;
	private Animation roundAnim;
	private TextView content;
	private Context context;
	
	public X1MidConfirmLoadingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOnCancelListener(cancelListener);
		initView();
	}
	
	/**
	 * Field initializers run when the dialog is constructed, so this listener already exists when
	 * onCreate registers it, even though it is declared later.
	 */
	private OnCancelListener cancelListener = new OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface arg0) {
			if (roundAnim != null && roundAnim.hasStarted()) {
	            roundAnim.cancel();
	        }
		}
		
	};
	
	private void initView() {
		setContentView(R.layout.confirm_loading_dialog);
		cancel = (Button) findViewById(R.id.cancel);
		// The default click cancels, which fires cancelListener.
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				X1MidConfirmLoadingDialog.this.cancel();
			}
		});
		loading_image = (ImageView) findViewById(R.id.loading_image);
		content = (TextView) findViewById(R.id.content);
		
		Window mWindow = getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.width = CCGlobal.WIDTH_PORTRAIT;
		mWindow.setGravity(Gravity.CENTER);
		onWindowAttributesChanged(lp);
	}
	
	public void setLoading(boolean isLoading){
		if(isLoading){
			loading_image.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.confirm_loading));
			// roundAnim keeps the newest animation so cancelListener can stop it.
			roundAnim = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
			loading_image.startAnimation(roundAnim);
			cancel.setVisibility(View.GONE);
		}else{
			// Stops and detaches the running spin before the tick is shown.
			loading_image.clearAnimation();
			loading_image.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.tick));
			cancel.setVisibility(View.VISIBLE);
		}
	}
	
	public void setConfirmContent(String contentString){
		content.setText(contentString);
	}
}
