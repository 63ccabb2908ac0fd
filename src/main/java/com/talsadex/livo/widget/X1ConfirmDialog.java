/*
 * The views are looked up in onCreate, so the three setters work only after the first show(). A
 * confirm tap with no listener set does nothing, not even closing the dialog.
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

/**
 * Bottom-anchored dialog with a text, a confirm and a cancel button. Cancel closes it until
 * setCancelListener replaces that.
 */
public class X1ConfirmDialog extends Dialog {

	private Button confirm;
	private Button cancel;
	private TextView content;

	public X1ConfirmDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_dialog);
		confirm = (Button) findViewById(R.id.confirm);
		cancel = (Button) findViewById(R.id.cancel);
		content = (TextView) findViewById(R.id.content);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Calls cancel() rather than dismiss(), so any cancel listener registered on the
				// dialog also runs before it closes.
				X1ConfirmDialog.this.cancel();
			}
		});

		Window mWindow = getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		// The width is CCGlobal.WIDTH_PORTRAIT whatever the current orientation; the height stays
		// as the attributes already had it.
		lp.width = CCGlobal.WIDTH_PORTRAIT;
		mWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// Pushes the edited attributes to the window, because changing lp alone does not apply
		// them.
		onWindowAttributesChanged(lp);
	}

	/**
	 * Views exist only after onCreate, so call the setters after show().
	 */
	public void setConfirmContent(String contentString) {
		content.setText(contentString);
	}

	public void setConfirmListener(View.OnClickListener onClickListener) {
		// Confirm does not close the dialog on its own, so the listener must dismiss it.
		confirm.setOnClickListener(onClickListener);
	}

	public void setCancelListener(View.OnClickListener onClickListener) {
		cancel.setOnClickListener(onClickListener);
	}
}
