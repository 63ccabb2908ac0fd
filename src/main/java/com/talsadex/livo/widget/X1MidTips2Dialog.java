/*
 * A centred dialog with a title and two buttons. Cancel closes the dialog by default, while
 * confirm does nothing until a listener is given. All setters use views found in onCreate, so they
 * must run after the dialog has been created.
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
import android.widget.TextView;

import com.talsadex.livo.view.R;
import com.meltelin.un.tool.util.CCGlobal;

public class X1MidTips2Dialog extends Dialog {

	private TextView title;
	private Button cancel;
	private Button confirm;
	private Context context;
	
	public X1MidTips2Dialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView(){
		setContentView(R.layout.midtips2_dialog);
		cancel = (Button) findViewById(R.id.midtips_cancel);
		// The default cancel behaviour; cancelOnClickListener replaces it, and after that the
		// dialog closes only if the new listener closes it.
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				X1MidTips2Dialog.this.cancel();
			}
		});
		confirm = (Button) findViewById(R.id.midtips_confirm);
		title = (TextView) findViewById(R.id.midtips_title);
		
		Window mWindow = getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.width = CCGlobal.WIDTH_PORTRAIT;
		mWindow.setGravity(Gravity.CENTER);
		// Applies the portrait width set on lp to the window.
		onWindowAttributesChanged(lp);
	}
	
	public void setTipsTitle(String titleString){
		title.setText(titleString);
	}
	
	public void cancelOnClickListener(android.view.View.OnClickListener onClickListener){
		cancel.setOnClickListener(onClickListener);
	}
	
	public void confirmOnClickListener(android.view.View.OnClickListener onClickListener){
		// Confirm has no default handler, so without this call it does nothing.
		confirm.setOnClickListener(onClickListener);
	}
}
