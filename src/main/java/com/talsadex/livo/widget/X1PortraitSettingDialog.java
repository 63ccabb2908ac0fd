/*
 * Shows a titled list in a dialog that either marks one chosen row or just lists text. Callers
 * fill it through an initDialogValues overload once it has been created. In check mode, a tap on a
 * new row moves the mark and reports the row and the stored command tag to the registered
 * PorSettingDialogListener. The back button and the top and middle areas all close it.
 */
package com.talsadex.livo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsadex.livo.adapter.PortraitSetDialogListAdapter;
import com.talsadex.livo.view.R;
import com.meltelin.un.tool.util.CCGlobal;

public class X1PortraitSettingDialog extends Dialog implements AdapterView.OnItemClickListener{

	private static final String TAG = "X1PortraitSettingDialog";
	
	private Context context;
	private ImageButton btnBack;
	private RelativeLayout top,middle;
	private ListView list;
	private PortraitSetDialogListAdapter adapter;
	private TextView tvTitle;
	/**
	 * Sent back with every reported click so one listener can tell callers apart; the two-argument
	 * initDialogValues sets it to -1.
	 */
	private int cmdTag;
	
	public X1PortraitSettingDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public X1PortraitSettingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	/**
	 * Runs from onCreate, so the views and the adapter exist only after the dialog has been
	 * created, and the setters below depend on them.
	 */
	private void initView(){
		
		setContentView(R.layout.portrait_setting_dialog);
		
		btnBack = (ImageButton)findViewById(R.id.por_set_back);
		tvTitle = (TextView)findViewById(R.id.por_set_title);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		top = (RelativeLayout)findViewById(R.id.top);
		top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		middle = (RelativeLayout)findViewById(R.id.middle);
		middle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// The adapter starts with no strings; setArrayTips supplies them later.
		adapter = new PortraitSetDialogListAdapter(context,null);
		list = (ListView)findViewById(R.id.por_set_list);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(this);
		
		Window mWindow = X1PortraitSettingDialog.this.getWindow();
        android.view.WindowManager.LayoutParams lp = mWindow.getAttributes();
		// Sized to the portrait screen width and to the portrait height less the status bar, and
		// pinned to the top.
		lp.width = CCGlobal.WIDTH_PORTRAIT;
        lp.height = CCGlobal.HEIGHT_PORTRAIT - CCGlobal.STATUS_BAR_HEIGHT;
		mWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
	}
	
	/**
	 * Each adapter setter calls notifyDataSetChanged so the list redraws, and does nothing while
	 * the adapter is null.
	 */
	private void setCheckValue(int checkIndex){
		if(adapter != null){
			adapter.setCheckIndex(checkIndex);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void setArrayTips(String[] arrrayStr){
		if(adapter != null){
			adapter.setArrayStr(arrrayStr);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void setTitleTxt(String title){
		tvTitle.setText(title);
	}
	
	private void setCheckMode(boolean isCheckMode){
		if(adapter != null){
			adapter.setCheckMode(isCheckMode);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void setCmdTag(int cmdTag){
		this.cmdTag = cmdTag;
	}
	
	/**
	 * Check mode: for example, checkIndex 2 marks the third row.
	 */
	public void initDialogValues(String title,String[] arrayStr,int cmdTag,int checkIndex){
		initDialogValues(title, arrayStr, cmdTag, true, checkIndex);
	}
	
	/**
	 * Plain list: no row is marked and taps are not reported.
	 */
	public void initDialogValues(String title,String[] arrayStr){
		initDialogValues(title, arrayStr, -1, false, -1);
	}
	
	private void initDialogValues(String title,String[] arrayStr,int cmdTag,boolean isCheckMode,int checkIndex){
		setTitleTxt(title);
		setCmdTag(cmdTag);
		setArrayTips(arrayStr);
		setCheckMode(isCheckMode);
		// Outside check mode the index is forced to -1, so no mark survives from an earlier call.
		if (isCheckMode) {
			setCheckValue(checkIndex);
		}else {
			setCheckValue(-1);
		}
	}
	
	private PorSettingDialogListener porSetDialogListener;
	
	public void setPorSetDialogListener(PorSettingDialogListener listener){
		porSetDialogListener = listener;
	}
	
	public interface PorSettingDialogListener{
		void onItemClick(int position,int clickCmdTag);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With row 2 marked, tapping row 2 does nothing, while tapping row 0 marks it and sends
		// (0, cmdTag).
		if (adapter.isCheckMode()) {
			if (adapter.getCheckIndex() != position) {
				setCheckValue(position);
				if(porSetDialogListener != null){
					porSetDialogListener.onItemClick(position,cmdTag);
				}
			}
		}
	}

}
