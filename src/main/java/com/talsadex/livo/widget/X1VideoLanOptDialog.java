/*
 * A bottom-bar dialog with setting, record, capture and SlowGraphy buttons, with its height scaled
 * by density. The caller attaches each button's click listener and switches the record, capture
 * and SlowGraphy buttons between a pressed image and their normal selector. setEnable turns all
 * four on or off together. All of these need onCreate to have run, since the buttons are looked up
 * there.
 */
package com.talsadex.livo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageButton;

import com.talsadex.livo.view.R;
import com.meltelin.un.tool.util.CCGlobal;

public class X1VideoLanOptDialog extends Dialog {
	
	/**
	 * Bar height in pixels below density 3.0; at density 2.0 it equals 75 scaled pixels.
	 */
	private static final int LANOPT_HEIGHT = 150;
	
	private static final String TAG = "X1VideoLanOptDialog";
	
	private Context context;
	private ImageButton btnSetting,btnRecord,btnCapture,btnSlowGraphy;
	
	public X1VideoLanOptDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public X1VideoLanOptDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	public void setEnable(boolean yesOrNo){
		btnSetting.setEnabled(yesOrNo);
		btnRecord.setEnabled(yesOrNo);
		btnCapture.setEnabled(yesOrNo);
		btnSlowGraphy.setEnabled(yesOrNo);
	}
	
	private void initView(){
		setContentView(R.layout.video_lanopt);
		
		btnSetting = (ImageButton)findViewById(R.id.video_lan_opt_setting_btn);
		
		btnRecord = (ImageButton)findViewById(R.id.video_lan_opt_record);
		
		btnCapture = (ImageButton)findViewById(R.id.video_lan_opt_capture);
		
		btnSlowGraphy = (ImageButton)findViewById(R.id.video_lan_opt_slowgraphy);
		
		Window mWindow = X1VideoLanOptDialog.this.getWindow();
		android.view.WindowManager.LayoutParams lp = mWindow.getAttributes();
		// Width uses CCGlobal.HEIGHT_PORTRAIT rather than the width constant.
		lp.width = CCGlobal.HEIGHT_PORTRAIT;
		// At density 3.0 the height is 225 px; below that it is 150 px.
		if (CCGlobal.DEV_DENSITY >= 3.0) {
			lp.height = (int) (75 * CCGlobal.DEV_DENSITY);
		} else {
			lp.height = LANOPT_HEIGHT;
		}
		mWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		// Passes the changed size and bottom gravity on so the window uses them.
		onWindowAttributesChanged(lp);
	}
	
	/**
	 * Each setter replaces the listener of one button.
	 */
	public void setSettingOnClickListener(android.view.View.OnClickListener onClickListener){
		btnSetting.setOnClickListener(onClickListener);
	}
	
	public void setCaptureOnClickListener(android.view.View.OnClickListener onClickListener){
		btnCapture.setOnClickListener(onClickListener);
	}
	
	public void setSlowGraphyOnClickListener(android.view.View.OnClickListener onClickListener){
		btnSlowGraphy.setOnClickListener(onClickListener);
	}
	
	public void setRecordOnClickListener(android.view.View.OnClickListener onClickListener){
		btnRecord.setOnClickListener(onClickListener);
	}
	
	/**
	 * Only 1 shows the pressed image; 0 or any other value restores the state-dependent selector.
	 */
	public void setRecordingView(int isRecording){
		if (isRecording == 1) {
			btnRecord.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.video_lan_record_press));
		} else {
			btnRecord.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.video_lan_record_selector));
		}
	}
	
	public void setSlowGraphy(int isSlowGraphy){
		// Same rule as the record button: 1 shows the pressed image, and anything else shows the
		// selector.
		if (isSlowGraphy == 1) {
			btnSlowGraphy.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.video_lan_slow_photography_press));
		}else {
			btnSlowGraphy.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.video_lan_slow_photography_selector));
		}
	}
	
	public void setCapturingView(int isCapturing){
		// Same rule again for capture: 1 shows the pressed image, and any other value shows the
		// selector.
		if (isCapturing == 1) {
			btnCapture.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.video_lan_capture_press));
		} else {
			btnCapture.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.video_lan_capture_selector));
		}
	}
	
}
