/*
 * Asks for a password for the name set by setInputDialogSSID. The cancel button is wired here, and
 * the caller supplies the connect button's listener. Each show clears the field and raises the
 * soft keyboard. checkPwdCorrect validates the trimmed text, and getPwd returns that same text.
 */
package com.talsadex.livo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talsadex.livo.view.R;
import com.meltelin.un.tool.util.CCGlobal;


public class X1PwdInputDialog extends Dialog {
	
	private Context context;
	private Button cancel,connect;
	private TextView title;
	private EditText password;

	public X1PwdInputDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView(){
		setContentView(R.layout.pwdinput_dialog);
		cancel = (Button)findViewById(R.id.cancel);
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels rather than dismisses, so any cancel handling registered on the dialog
				// runs.
				cancel();
			}
		});
		
		connect = (Button)findViewById(R.id.pwdinput_connect);
		title = (TextView)findViewById(R.id.pwdinput_ssid);
		password = (EditText)findViewById(R.id.pwdinput_pwd);
		password.setFocusable(true);
		password.setFocusableInTouchMode(true);
		password.requestFocus();
		// Typing clears any hint, including an error hint left by checkPwdCorrect.
		password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				password.setHint("");
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {} 
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		Window mWindow = X1PwdInputDialog.this.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
		// Portrait screen width, centered; the changed attributes are passed to
		// onWindowAttributesChanged.
		lp.width = CCGlobal.WIDTH_PORTRAIT;
		mWindow.setGravity(Gravity.CENTER);
		onWindowAttributesChanged(lp);
	}
	
	@Override
	public void show() {
		super.show();
		// Clearing on each show means a reopened dialog never keeps the previous entry.
		password.setText("");
		// The soft keyboard is requested on the UI thread 100 ms after the dialog is shown, not
		// during show itself.
		password.postDelayed(new Runnable() { 
	    public void run() { 
	    	InputMethodManager inputManager = (InputMethodManager)password.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    	inputManager.showSoftInput(password,0);
	    } 
	      }, 100); 
	}
	
	public void setInputDialogSSID(String ssid){
		title.setText(ssid);
	}
	
	/**
	 * The button exists only after onCreate, so this needs the dialog to have been created.
	 */
	public void setConnectListener(android.view.View.OnClickListener l){
		connect.setOnClickListener(l);
	}
	
	public boolean checkPwdCorrect(){
		boolean isPwdCorrect = true;
		// The same text that getPwd returns.
		String pwdString = password.getText().toString().trim();
		 // Empty after trimming fails with the not-null hint, and fewer than 8 characters fails
		 // with the too-short hint; for example, " abc " trims to 3 characters. Either failure
		 // clears the field so that the hint shows.
		 if(pwdString == null || "".equals(pwdString)) {
			password.setText("");
			password.setHint(context.getResources().getString(R.string.wifi_not_null));
			password.setFocusable(true);
			isPwdCorrect = false;
		}else if(pwdString.length() < 8) {
			password.setText("");
			password.setHint(context.getResources().getString(R.string.wifi_length_short));
			password.setFocusable(true);
			isPwdCorrect = false;
		}
		return isPwdCorrect;
	}
	
	public String getPwd(){
		return password.getText().toString().trim();
	}
	
}
