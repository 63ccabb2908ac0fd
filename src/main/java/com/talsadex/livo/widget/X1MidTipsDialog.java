/*
 * A centred dialog with a title, a content text and a cancel button, plus a confirm button that
 * can be hidden. setConfirmType shows or hides the confirm button together with the separator view
 * beside it. Cancel closes the dialog by default, while confirm does nothing until a listener is
 * set. Every setter needs onCreate to have run.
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

public class X1MidTipsDialog extends Dialog {

	private TextView title;
	private TextView content;
	private Button cancel;
	private Button confirm;
	private View sepView;
	private Context context;
	
	public X1MidTipsDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView(){
		setContentView(R.layout.midtips_dialog);
		cancel = (Button) findViewById(R.id.midtips_cancel);
		// The default cancel behaviour; cancelOnClickListener replaces it with the caller's
		// listener.
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				X1MidTipsDialog.this.cancel();
			}
		});
		confirm = (Button) findViewById(R.id.midtips_confirm);
		title = (TextView) findViewById(R.id.midtips_title);
		content = (TextView) findViewById(R.id.midtips_content);
		sepView = findViewById(R.id.midtips_sepview);
		
		Window mWindow = getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.width = CCGlobal.WIDTH_PORTRAIT;
		mWindow.setGravity(Gravity.CENTER);
		onWindowAttributesChanged(lp);
	}
	
	/**
	 * The separator and confirm are switched together so that no separator is left beside a
	 * missing button; GONE also removes them from the layout.
	 */
	public void setConfirmType(boolean isHasConfirm){
		if(isHasConfirm){
			sepView.setVisibility(View.VISIBLE);
			confirm.setVisibility(View.VISIBLE);
		}else{
			sepView.setVisibility(View.GONE);
			confirm.setVisibility(View.GONE);
		}
	}
	
	public void setTipsTitle(String titleString){
		title.setText(titleString);
	}
	
	public void setTipsContent(String contentString){
		content.setText(contentString);
	}
	
	public void cancelOnClickListener(android.view.View.OnClickListener onClickListener){
		cancel.setOnClickListener(onClickListener);
	}
	
	public void confirmOnClickListener(android.view.View.OnClickListener onClickListener){
		// Confirm has no default handler, so it stays inert until this is called.
		confirm.setOnClickListener(onClickListener);
	}
}
