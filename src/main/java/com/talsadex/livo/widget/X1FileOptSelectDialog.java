/*
 * A full-window dialog anchored at the top that offers one of two button groups: local file
 * actions (delete, share) or device file actions (download, delete). setDeviceOptionVisible swaps
 * which group shows, and taps on the top or bottom area cancel the dialog. The action buttons do
 * nothing until the caller attaches listeners. Because the views are found in onCreate, every
 * setter needs the dialog to be created first.
 */
package com.talsadex.livo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talsadex.livo.view.R;
import com.meltelin.un.tool.util.CCGlobal;

public class X1FileOptSelectDialog extends Dialog {

	private static final int DIALOG_HEIGHT = 180;
	
	private Button loc_delete;
	private Button loc_share;
	private Button dev_download;
	private Button dev_delete;
	private RelativeLayout top;
	private RelativeLayout bottom;
	
	private Context context;
	private LinearLayout ll_local_opt;
	private LinearLayout ll_device_opt;
	
	public X1FileOptSelectDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public X1FileOptSelectDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		
		setContentView(R.layout.file_opt_dialog);
		
		top = (RelativeLayout) findViewById(R.id.top);
		// Tapping the top area cancels, and so does tapping the bottom area, set up just below.
		top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				X1FileOptSelectDialog.this.cancel();
			}
		});
		bottom = (RelativeLayout) findViewById(R.id.bottom);
		bottom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				X1FileOptSelectDialog.this.cancel();
			}
		});
		loc_delete = (Button) findViewById(R.id.file_opt_loc_delete);
		loc_share = (Button) findViewById(R.id.file_opt_loc_share);
		dev_download = (Button) findViewById(R.id.file_opt_dev_download);
		dev_delete = (Button) findViewById(R.id.file_opt_dev_delete);
		
		ll_local_opt = (LinearLayout) findViewById(R.id.file_opt_local);
		ll_device_opt = (LinearLayout) findViewById(R.id.file_opt_device);
		
		// The local group is the default each time the dialog is created, until
		// setDeviceOptionVisible(true) switches it.
		ll_local_opt.setVisibility(View.VISIBLE);
		ll_device_opt.setVisibility(View.GONE);
		
		Window mWindow = getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.width = CCGlobal.WIDTH_PORTRAIT;
		// Width and height both come from CCGlobal, so the window covers that full portrait area.
		lp.height = CCGlobal.HEIGHT_PORTRAIT;
		mWindow.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		onWindowAttributesChanged(lp);
	}
	
	/**
	 * Exactly one group is visible after any call, because the other one is set to GONE.
	 */
	public void setDeviceOptionVisible(boolean isVisible){
		if(isVisible){
			ll_local_opt.setVisibility(View.GONE);
			ll_device_opt.setVisibility(View.VISIBLE);
		}else{
			ll_local_opt.setVisibility(View.VISIBLE);
			ll_device_opt.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The dialog does not close on these clicks, so the listener has to dismiss it if that is
	 * wanted; the same holds for the three setters below.
	 */
	public void setLocDeleteListener(android.view.View.OnClickListener listener){
		loc_delete.setOnClickListener(listener);
	}
	
	public void setLocShareListener(android.view.View.OnClickListener listener){
		loc_share.setOnClickListener(listener);
	}
	
	public void setDevDeleteListener(android.view.View.OnClickListener listener){
		dev_delete.setOnClickListener(listener);
	}
	
	public void setDevDownloadListener(android.view.View.OnClickListener listener){
		dev_download.setOnClickListener(listener);
	}
}
