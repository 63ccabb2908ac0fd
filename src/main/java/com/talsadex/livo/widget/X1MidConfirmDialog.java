/*
 * A centred dialog with a message and a single confirm button that has no click handler of its
 * own, so pressing it does nothing until setConfirmListener is called. Both setters use views
 * found in onCreate, so they must run after the dialog has been created.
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

public class X1MidConfirmDialog extends Dialog {

	private Button confirm;
	private TextView content;
	private Context context;
	
	public X1MidConfirmDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView(){
		setContentView(R.layout.mid_confirm_dialog);
		confirm = (Button) findViewById(R.id.confirm);
		content = (TextView) findViewById(R.id.content);
		
		Window mWindow = getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.width = CCGlobal.WIDTH_PORTRAIT;
		mWindow.setGravity(Gravity.CENTER);
		// Applies the portrait width set on lp to the window.
		onWindowAttributesChanged(lp);
	}
	
	public void setConfirmContent(String contentStr){
		content.setText(contentStr);
	}
	
	public void setConfirmListener(View.OnClickListener onClickListener){
		// This is the only handler on the button, so closing the dialog is left to this listener.
		confirm.setOnClickListener(onClickListener);
	}
}
