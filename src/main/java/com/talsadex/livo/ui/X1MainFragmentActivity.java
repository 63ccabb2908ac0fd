/*
 * Keeps three fragments in one container and switches between them by hiding and showing, so each
 * keeps its views and state. As UNTool's callback listener it gets every camera reply. It first
 * writes the reply's values into the shared CCGlobal.device, then hands the same message to the
 * live view, the camera file page and the settings tab, so those fragments read values that are
 * already updated. An orientation listener requests portrait or landscape from the phone's angle,
 * and the tab bar hides in landscape. totalExit disconnects and unregisters before finishing.
 */
package com.talsadex.livo.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.OrientationEventListener;
import android.view.View;

import com.talsadex.livo.utils.BeanFactory;
import com.talsadex.livo.view.R;
import com.meltelin.un.tool.domain.IOCtrlReturnMsg;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNIOCtrlDefs;
import com.meltelin.un.tool.util.UNLog;
import com.meltelin.un.tool.util.UNTool;

/**
 * The main screen: live view, files and settings tabs. It is UNTool's listener: it stores what
 * each reply of the camera says into CCGlobal.device, answers the device check, then passes the
 * reply on to the tabs.
 */
public class X1MainFragmentActivity extends FragmentActivity implements UNTool.UNToolCallbackListener,
		View.OnClickListener, BeanFactory {
	private static final String TAG = "X1MainFragmentActivity";
	/**
	 * These are indexes into tabs, so they must match the order of the array built in onCreate.
	 */
	public static final int TAB_VIDEO = 0;
	public static final int TAB_FILES = 1;
	public static final int TAB_SETTINGS = 2;

	/**
	 * Taken from the launching intent's "ssid" extra; it is null when that extra is absent.
	 */
	private String selectedSSID;
	private X1ShowVideoFragment videoFragment;
	private X1FileFragment fileFragment;
	private X1SettingFragment settingFragment;
	private Fragment[] tabs;
	private OrientationEventListener mOrientationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		selectedSSID = getIntent().getStringExtra("ssid");
		CCGlobal.isInitDevice = false;
		// From here every reply goes through handleUNToolCallback until totalExit clears the
		// listener.
		UNTool.getInstance().setCallbackListener(this);

		videoFragment = new X1ShowVideoFragment();
		fileFragment = new X1FileFragment();
		settingFragment = new X1SettingFragment();
		tabs = new Fragment[] { videoFragment, fileFragment, settingFragment };
		// The live view is added last, so it sits on top, and the other two start hidden.
		// commitNow attaches all three synchronously, so they exist when onCreate returns.
		getSupportFragmentManager().beginTransaction().add(R.id.main_content, fileFragment)
				.add(R.id.main_content, settingFragment).add(R.id.main_content, videoFragment)
				.hide(fileFragment).hide(settingFragment).commitNow();
		findViewById(R.id.main_tab_video).setOnClickListener(this);
		findViewById(R.id.main_tab_files).setOnClickListener(this);
		findViewById(R.id.main_tab_settings).setOnClickListener(this);

		mOrientationListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int degrees) {
				if (degrees == ORIENTATION_UNKNOWN) {
					return;
				}
				// Worked values: 30 or 200 degrees gives portrait, and 100 or 250 gives landscape.
				// The exact boundaries 45, 135, 225 and 315 count as portrait.
				boolean landscape = (degrees > 45 && degrees < 135) || (degrees > 225 && degrees < 315);
				setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
						: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		};
		setmOrientationListener(true);
	}

	public String getSelectedSSID() {
		return selectedSSID;
	}

	/** The orientation follows the phone's while set; off holds it, as during a motion capture. */
	public void setmOrientationListener(boolean isOn) {
		// When the sensor cannot report orientation, a request to turn on disables the listener
		// instead, so the screen keeps its last requested orientation.
		if (isOn && mOrientationListener.canDetectOrientation()) {
			mOrientationListener.enable();
		} else {
			mOrientationListener.disable();
		}
	}

	public void showTab(int index) {
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Exactly one tab is shown for an index from 0 to 2; an index outside that range hides all
		// three.
		for (int i = 0; i < tabs.length; i++) {
			if (i == index) {
				ft.show(tabs[i]);
			} else {
				ft.hide(tabs[i]);
			}
		}
		// Not commitNow: the live view opens the files tab from its own onCreateView when offline.
		ft.commit();
	}

	/** Opens the files tab on the camera's page and its newest file. */
	public void gotoFileListView() {
		showTab(TAB_FILES);
		fileFragment.showPage(true);
		fileFragment.getDevFragment().loadingLatestFile();
	}

	public void gotoFileListViewInOffLine() {
		showTab(TAB_FILES);
		fileFragment.showPage(false);
	}

	/** Stops the stream, disconnects the camera and closes the app. */
	public void totalExit() {
		UNLog.debug_print(0, TAG, "totalExit()");
		// Nothing is sent in offline mode or without a device. The stream is stopped before the
		// disconnect, and both use the same session id.
		if (CCGlobal.device != null && !CCGlobal.isOffLineMode) {
			UNTool.getInstance().sendStopVideoStream(CCGlobal.device.getSid());
			UNTool.getInstance().sendDisConnectDevice(CCGlobal.device.getSid());
		}
		mOrientationListener.disable();
		// Cleared so that replies arriving after finish no longer reach the fragments.
		UNTool.getInstance().setCallbackListener(null);
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Hides the tab bar in landscape so the content fills the screen, and shows it again in
		// portrait.
		findViewById(R.id.main_tabs).setVisibility(
				newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		// Disabled here as well as in totalExit, because the activity can be destroyed without
		// totalExit being called.
		mOrientationListener.disable();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_tab_video:
			showTab(TAB_VIDEO);
			break;
		case R.id.main_tab_files:
			showTab(TAB_FILES);
			break;
		case R.id.main_tab_settings:
			showTab(TAB_SETTINGS);
			break;
		default:
			break;
		}
	}

	@Override
	public void handleUNToolCallback(IOCtrlReturnMsg rtnMsg) {
		UNLog.debug_print(0, TAG, "handleUNToolCallback " + rtnMsg);
		// The reply is stored first so that the fragments, refreshed next, read its values from
		// CCGlobal.device. With no device, the reply is only forwarded.
		if (CCGlobal.device != null) {
			storeReply(rtnMsg);
		}
		videoFragment.refreshUI(rtnMsg);
		// The camera file page may not exist yet, so it is skipped rather than called on null.
		if (fileFragment.getDevFragment() != null) {
			fileFragment.getDevFragment().refreshMsgCallBack(rtnMsg);
		}
		settingFragment.refreshMsgCallBack(rtnMsg);
	}

	private void storeReply(IOCtrlReturnMsg rtnMsg) {
		byte[] data = rtnMsg.getData();
		int type = rtnMsg.getIOCTRLType();
		// This branch handles the reply to the 41002 request that X1SettingFragment sends after a
		// format; it replaces the stored card total and remaining size.
		if (type == 41003) {
			UNIOCtrlDefs.AW_cdr_tf_capacity card = new UNIOCtrlDefs.AW_cdr_tf_capacity(data);
			CCGlobal.device.setTotal(card.total);
			CCGlobal.device.setRemain(card.remain);
		} else if (type == 41013) {
			UNIOCtrlDefs.AW_cdr_dev_config config = new UNIOCtrlDefs.AW_cdr_dev_config(data);
			CCGlobal.device.setRecord_switch(config.record_switch);
			CCGlobal.device.setSlowgraphy(config.slowgraphy);
			CCGlobal.device.setCapture_time(config.capture_time);
			CCGlobal.device.setCapture_auto(config.capture_auto);
			CCGlobal.device.setCapture_notion(config.capture_notion);
			CCGlobal.device.setRecord_duration(config.record_duration);
			CCGlobal.device.setRecord_quality(config.record_quality);
			CCGlobal.device.setPhoto_quality(config.photo_quality);
			CCGlobal.device.setSlow_record_video_size(config.slow_record_video_size);
		} else if (type == 43522) {
			// The device check's reply: 0 passes it.
			CCGlobal.markCmdRecord(0);
			if (new UNIOCtrlDefs.AW_cdr_cmd_resp(data).value == 0) {
				mSecurityStateHolder.yes();
			} else {
				mSecurityStateHolder.no();
			}
		} else if (X1OptFragment.isOption(type - 1)) {
			// A setting's reply carries the value that the camera now holds.
			X1OptFragment.setValue(type - 1, new UNIOCtrlDefs.AW_cdr_cmd_resp(data).value);
		}
	}
}
