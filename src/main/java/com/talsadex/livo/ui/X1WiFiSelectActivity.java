/*
 * Lists nearby Wi-Fi networks and gets the phone onto the one the user picks, then opens the main
 * screen, or opens it offline. A handler loop scans every REFRESH_TM ms, turns scan results into
 * X1WiFi entries and redraws an expandable list. Tapping a child picks a path by group, by whether
 * the network is in range and open, and by whether CCGlobal's device store holds a password for
 * it. A connect attempt keeps its SSID and password in the static mConnectInfo, adds or reuses a
 * system network configuration, registers a broadcast receiver and polls connectivity through
 * handler messages until success or a retry limit. Setting isConnectSuccess or isExitApp ends the
 * scan loop.
 */
package com.talsadex.livo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;

import com.talsadex.livo.adapter.WifiExpendableListAdapter;
import com.talsadex.livo.model.X1Device;
import com.talsadex.livo.model.X1WiFi;
import com.talsadex.livo.ui.task.UpdateDataTask;
import com.talsadex.livo.utils.BeanFactory;
import com.talsadex.livo.utils.Events;
import com.talsadex.livo.view.R;
import com.talsadex.livo.widget.X1ConfirmDialog;
import com.talsadex.livo.widget.X1ConfirmLoadingDialog;
import com.talsadex.livo.widget.X1MidTipsDialog;
import com.talsadex.livo.widget.X1PwdInputDialog;
import com.talsadex.livo.widget.X1TopToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNLog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class X1WiFiSelectActivity extends Activity implements OnClickListener{

	
	private static final String TAG = X1WiFiSelectActivity.class.getSimpleName();
	private Button backBtn;
	private PullToRefreshExpandableListView mPullRefreshListView;
	private ExpandableListView expListView;
	private WifiExpendableListAdapter mAdapter;
	private WifiManager wifiManager;
	/**
	 * Cleared and refilled rather than replaced on each scan, so the adapter built once in
	 * refreshList keeps reading the live list.
	 */
	private List<X1WiFi> searchedWiFis;
	/**
	 * Parallel to searchedWiFis, one SSID per scan entry in the same order; a tapped SSID counts
	 * as in range only if it is here.
	 */
	private List<String> searchedWiFisSSIDs;
	/**
	 * Loaded once in initDatas; on a connect timeout it decides whether the stored password for
	 * the SSID is blanked.
	 */
	private List<String> savedSSIDs;
	private List<ScanResult> scanList;
	private X1PwdInputDialog pwdDialog;
	/**
	 * Holds the id from addNetwork, or the reused id of an existing configuration; addNetwork
	 * gives -1 on failure, and then enableNetwork is skipped.
	 */
	public static int netID = 0;
	private WiFiConnectChangedReceiver wifiReceiver;
	private X1ConfirmDialog offlineEnterDialog;
	/**
	 * SSID of the last tapped child; it is also the "ssid" extra passed to the main screen.
	 */
	private String selectSSID;
	private X1MidTipsDialog midTipsDialog;
	private String currentSSID;
	/**
	 * Scan entry whose name matches selectSSID; null when the tapped SSID is not in the latest
	 * scan.
	 */
	X1WiFi selectX1WiFi;
	/**
	 * Base period in ms: scan interval and poll interval; the first poll comes 2 × 1000 = 2000 ms
	 * after a state broadcast, and entry to the main screen comes 3 × 1000 + 500 = 3500 ms after
	 * success.
	 */
	private final int REFRESH_TM = 1000;
	/**
	 * Polls made in the current attempt; every WIFI_STATE_CHANGED broadcast resets it to 0.
	 */
	private int connectCount = 0;
	/**
	 * Polls repost while the count is at most 10, so the eleventh failing poll gives up, about
	 * 2000 + 10 × 1000 = 12000 ms after the last state broadcast.
	 */
	private final int OVER_CONN_TM = 10; 
	private boolean isConnectSuccess = false;
	private X1ConfirmLoadingDialog waitingConWiFiDialog;
	// Rescans every REFRESH_TM ms until the user leaves or a connection succeeds
	Runnable scanWifiRunnable=new Runnable()
	{

		@Override
		public void run() {
			UNLog.debug_print(0, TAG,  "isConnectSuccess ==" + isConnectSuccess );
			if(!isExitApp && !isConnectSuccess){
				UNLog.debug_print(0, TAG,  "scanWifiRunnable"  );
				scanWiFi();
				// Rescheduling itself is what makes the loop; once either flag is set the runnable
				// just doesn't repost, so the loop ends after the current run.
				mHandler.postDelayed(this, REFRESH_TM);
			}
		}
	};
	private X1WiFi tmpWifi;
	/**
	 * Set only by the back button.
	 */
	private boolean isExitApp = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifiselect);
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Runs before initDatas, which reads the saved SSIDs through CCGlobal.
		CCGlobal.initDirs("F3J9A9NE4E6RUH6PSFZ1");
		initViews();
		initDatas();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		// The scan loop and a connect attempt's polls and receiver end with the screen.
		mHandler.removeCallbacksAndMessages(null);
		// A receiver exists only while an attempt is pending; checkWiFiConnect nulls it after
		// unregistering, so it is not unregistered twice.
		if (wifiReceiver != null) {
			unregisterReceiver(wifiReceiver);
		}
		super.onDestroy();
	}

	
	private void initViews(){
		UNLog.debug_print(0, TAG,  "initViews" );
		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		mPullRefreshListView = (PullToRefreshExpandableListView) findViewById(R.id.wifi_list);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// The entries shown are rebuilt by scanWiFi on its own schedule, apart from this
				// task.
				new UpdateDataTask(mPullRefreshListView).execute();
			}
		});
		expListView = mPullRefreshListView.getRefreshableView();
		expListView.setGroupIndicator(null);
		expListView.setOnGroupClickListener(new OnGroupClickListener(){

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Consuming group clicks keeps groups from being collapsed by a tap; refreshList
				// re-expands them anyway.
				return true;
			}
		
		});
		expListView.setOnChildClickListener(new OnChildClickListener() {
	       
			@Override
			public boolean onChildClick(ExpandableListView parent, View view,
					int groupid, int childid, long id) {
				selectSSID = (String)mAdapter.getChild(groupid, childid);
                UNLog.debug_print(0, TAG, "childSSID = " + selectSSID);
                // Reset so a choice from an earlier tap is never reused.
                selectX1WiFi = null;
                for(X1WiFi mX1WiFi : searchedWiFis){
                	if(selectSSID.equals(mX1WiFi.getName())){
                		selectX1WiFi = mX1WiFi;
                		break;
                	}
                }
                // Wipes the previous password, so for an open network connectPwd stays null and
                // CreateWifiInfo builds a keyless configuration.
                mConnectInfo.clear();
                if(selectSSID != null){
                	handleChildClick(groupid); 
                }
				// Returns false, leaving the click unconsumed.
				return false;
			}
	    });
	
	}
	
	private void initDatas(){
		UNLog.debug_print(0, TAG,  "initDatas" );
		UNLog.debug_print(0, TAG, "initSavedList()");
		savedSSIDs = CCGlobal.getDevicesSSIDsFromFile();
		// Posted, not called, so the first scan runs on the main looper after onCreate returns.
		mHandler.post(scanWifiRunnable);
		BeanFactory.mConnectStateHolder.init();
	}

	
	private void refreshList(){
		UNLog.debug_print(0, TAG,  "refreshList" );
        // A scan sets this list before the first refresh, but the guard keeps the adapter from
        // getting null.
        if(searchedWiFis == null){
        	searchedWiFis = new ArrayList<X1WiFi>();
        }
        if(mAdapter == null){
	        // Created once with references to the shared lists; later calls only collapse, notify
	        // and re-expand.
	        mAdapter = new WifiExpendableListAdapter(this, currentSSID, searchedWiFis, searchedWiFisSSIDs, savedSSIDs);
	        expListView.setAdapter(mAdapter);
	        expListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }else{
        	for(int i = 0 ; i < mAdapter.getGroupCount();i++){
       		 	expListView.collapseGroup(i);
        	}
        	mAdapter.notifyDataSetChanged();
        	
        }
        	// Runs for both a new and an existing adapter, so every group shows expanded after
        	// each rescan.
        	for(int i = 0 ; i < mAdapter.getGroupCount();i++){
       		 	expListView.expandGroup(i);
        	}
	}
	

	/**
	 * All connect steps, broadcasts, polls, text changes and entry to the main screen, run through
	 * this main-thread handler; scanWifiRunnable above reads it only when run, after field setup.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case Events.WIFI_CHECK_CONNECT:
				checkWiFiConnect();
				break;
			case Events.WIFI_CONNECT_CHANGE_TIPS:
				setWaittingConWiFiDialogContent((String)msg.obj);
				break;
			case Events.WIFI_DISMISS_AND_ENTER_MAIN:
				dismissDialogAndEnterMainView();
				break;
			default:
				break;
			}
		}
		
	};

	/**
	 * The dialog is reused between shows; its listeners are set again on each show.
	 */
	private void showConfirmOpenWiFiDailog(){
		if(midTipsDialog == null){
			midTipsDialog = new X1MidTipsDialog(this, R.style.confirm_dialog);
		}
		midTipsDialog.show();
		midTipsDialog.setConfirmType(true);
		midTipsDialog.setTipsTitle(getResources().getString(R.string.tips));
		midTipsDialog.setTipsContent(getResources().getString(R.string.wifi_closed_sure_open));
		midTipsDialog.cancelOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				midTipsDialog.dismiss();
			}
		});
		midTipsDialog.confirmOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				midTipsDialog.dismiss();
				if(openWifiState()){
					// Scanning resumes 3000 ms after the enable request is accepted or Wi-Fi was
					// already on.
					mHandler.postDelayed(scanWifiRunnable, 3000); 
				}
			}
		});
	}
	
	private void handleChildClick(int groupid){
		UNLog.debug_print(0, TAG, "handleChildClick() and the currentSSID is ==" + currentSSID);
		currentSSID = CCGlobal.getCurrentSSID(this);
		X1Device device = CCGlobal.getDeviceFromFileBySSID(selectSSID);
		UNLog.debug_print(3, TAG, "CCGlobal.getDeviceFromFileBySSID and device ="+ CCGlobal.device);
		// Group 0 goes straight to the main screen without connecting; if the store has no device
		// for selectSSID, an entry with an empty password is saved under currentSSID first.
		if(groupid == 0 ){
			 if(device == null){
		        	saveDevicePwd(currentSSID, "");
		     }
		     isConnectSuccess = true;
		     enterMainView();
		}else 
			if(selectSSID.equals(currentSSID) && device != null && device.getUid() != null && device.getUid().trim().length() > 0 
					&& groupid == 0){
				// if currentSSID is SSID , the enter! 
				isConnectSuccess = true;
				enterMainView();
			}else if(searchedWiFisSSIDs != null && searchedWiFisSSIDs.contains(selectSSID)){
				if(selectX1WiFi!=null && X1WiFi.OPEN.equals(selectX1WiFi.getAuth())){
					mConnectInfo.connectSSID = selectSSID;
				    // The receiver is registered before Connect so the state broadcasts that
				    // follow enabling the network are received.
				    registerWiFiConnectReceiver();
					Connect(mConnectInfo.connectSSID, mConnectInfo.connectPwd);
					showWaittingConWiFiDialog(mConnectInfo.connectSSID);
				}else if(device != null && device.getSsidpwd() != null && device.getSsidpwd().trim().length() > 0){
					mConnectInfo.connectSSID = selectSSID;
					mConnectInfo.connectPwd = device.getSsidpwd();
				    registerWiFiConnectReceiver();
					Connect(mConnectInfo.connectSSID, mConnectInfo.connectPwd);
					showWaittingConWiFiDialog(mConnectInfo.connectSSID);
				}else {
					showPwdInputDialog(selectSSID);
				}
			}else{
				showOffLineEnterDialog(selectSSID);
			}
	}
	
	private void showPwdInputDialog(final String ssid){
		UNLog.debug_print(0, TAG, "showPwdInputDialog()");
		// The connect listener reads mConnectInfo, not the ssid argument, so the SSID is stored
		// here first.
		mConnectInfo.connectSSID = ssid;
		if(pwdDialog == null)
			pwdDialog = new X1PwdInputDialog(this, R.style.confirm_dialog);
		pwdDialog.show();
		pwdDialog.setInputDialogSSID(ssid);
		pwdDialog.setConnectListener(new OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				// A failed check leaves the dialog open for another try.
				if(pwdDialog.checkPwdCorrect()){
					UNLog.debug_print(0, TAG, "enter password correct !");
					pwdDialog.dismiss();
					mConnectInfo.connectPwd = pwdDialog.getPwd();
					registerWiFiConnectReceiver();
					Connect(mConnectInfo.connectSSID, mConnectInfo.connectPwd);
					showWaittingConWiFiDialog(mConnectInfo.connectSSID);
				}else{
					UNLog.debug_print(0, TAG, "enter password error!");
				}
				
			}
		});
	}
	

	
	

	/**
	 * Not cancelable, so it stays up until checkWiFiConnect dismisses it or the screen moves on.
	 */
	private void showWaittingConWiFiDialog(final String ssid){
		UNLog.debug_print(0, TAG, "showWaittingConWiFiDialog()");
		if(waitingConWiFiDialog == null){
			waitingConWiFiDialog = new X1ConfirmLoadingDialog(this, R.style.confirm_dialog);
		}
		waitingConWiFiDialog.show();
		waitingConWiFiDialog.setLoading(true);
		waitingConWiFiDialog.setCancelable(false);
		String contentString = getResources().getString(R.string.connectting_wifi);
		contentString = String.format(contentString, ssid);
		waitingConWiFiDialog.setConfirmContent(contentString);
		
	}
	
	/**
	 * Goes through the handler as WIFI_CONNECT_CHANGE_TIPS rather than setting the text directly.
	 */
	private void setWaittingConWiFiDialogContent(){
		Message msg = mHandler.obtainMessage();
		msg.what = Events.WIFI_CONNECT_CHANGE_TIPS;
		msg.obj = getResources().getString(R.string.wifi_connecting);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Assumes showWaittingConWiFiDialog has already created the dialog.
	 */
	private void setWaittingConWiFiDialogContent(String content){
		UNLog.debug_print(0, TAG, "setWaittingConWiFiDialogContent()");
		waitingConWiFiDialog.setConfirmContent(content);
	}
	
	private void dismissDialogAndEnterMainView(){
		dismissWaittingConWiFiDialog();
		enterMainView();
	}
	
	private void dismissWaittingConWiFiDialog(){
		UNLog.debug_print(0, TAG, "dismissWaittingConWiFiDialog()");
		if(waitingConWiFiDialog != null && waitingConWiFiDialog.isShowing()){
			waitingConWiFiDialog.dismiss();
		}
	}
	
	/**
	 * Only WIFI_STATE_CHANGED_ACTION is acted on; the other registered actions arrive but are
	 * ignored.
	 */
	public class WiFiConnectChangedReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			 if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				UNLog.debug_print(3, TAG, " WifiManager.WIFI_STATE_CHANGED_ACTION ");
				connectCount = 0;
				// Several broadcasts can queue several checks; checkWiFiConnect removes pending
				// checks before reposting, collapsing them into one chain.
				mHandler.sendEmptyMessageDelayed(Events.WIFI_CHECK_CONNECT, REFRESH_TM * 2);
			 }
		}
	};
	
	private void registerWiFiConnectReceiver(){
		UNLog.debug_print(0, TAG, "registerWiFiConnectReceiver()");
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); 
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		if(wifiReceiver == null)
			wifiReceiver = new WiFiConnectChangedReceiver();
		// WIFI_STATE_CHANGED_ACTION is a sticky broadcast, so registering delivers the last one at
		// once and starts the first poll 2000 ms later.
		registerReceiver(wifiReceiver, filter);
	}
	

	
	private void showOffLineEnterDialog(final String ssid){
		UNLog.debug_print(0, TAG, "showOffLineEnterDialog()");
		if(offlineEnterDialog == null){
			offlineEnterDialog = new X1ConfirmDialog(this, R.style.confirm_dialog);
		}
		offlineEnterDialog.show();
		// The SSID is prefixed directly to the resource text.
		offlineEnterDialog.setConfirmContent(ssid + getResources().getString(R.string.not_online_sure_offline_enter));
		offlineEnterDialog.setConfirmListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				offlineEnterDialog.dismiss();
				// The listener captures ssid from this call.
				enterOfflineMode(ssid);
			}
		});
	}
	
	/**
	 * Reconfigures the shared midTipsDialog with setConfirmType(false) and only a cancel listener.
	 */
	private void showErrorWifiNameDailog(String ssid){
		UNLog.debug_print(0, TAG, "showErrorWifiNameDailog()");
		if(midTipsDialog == null){
			midTipsDialog = new X1MidTipsDialog(this, R.style.confirm_dialog);
		}
		midTipsDialog.show();
		midTipsDialog.setConfirmType(false);
		midTipsDialog.setTipsTitle(ssid);
		midTipsDialog.setTipsContent(getResources().getString(R.string.wifi_not_standard));
		midTipsDialog.cancelOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				midTipsDialog.dismiss();
			}
		});
	}
	
	private void saveDevicePwd(final String ssid, final String ssidpwd ){
		UNLog.debug_print(0, TAG, "saveDevicePwd() and ssid = " + ssid);
		// Stores the SSID and password; the other two fields are passed as null.
		CCGlobal.saveOrUpdateLocWifiInfo(ssid, ssidpwd, null, null);
	}

	private void enterMainView(){
		UNLog.debug_print(0, TAG, "enterMainView()");
		CCGlobal.isOffLineMode = false;
		Intent intent = new Intent(this, X1MainFragmentActivity.class);
		intent.putExtra("ssid", selectSSID);
		startActivity(intent);
		// Finishing removes this screen, so back from the main screen does not return here.
		finish();
	}
	

	
	private void enterOfflineMode(String ssid){
		UNLog.debug_print(0, TAG, "enterOfflineMode()");
		CCGlobal.isOffLineMode = true;
		// Setting this also stops the scan loop.
		isConnectSuccess = true;
		CCGlobal.initDirs("F3J9A9NE4E6RUH6PSFZ1");
		Intent intent = new Intent(this, X1MainFragmentActivity.class);
		intent.putExtra("ssid", selectSSID);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Returns true if Wi-Fi was already on or setWifiEnabled accepted the request; the toast shows
	 * either way.
	 */
	private boolean openWifiState(){
		UNLog.debug_print(0, TAG, "openWifiState");
		X1TopToast.showTopToast(X1WiFiSelectActivity.this, getResources().getString(R.string.opening_wifi), true);
		boolean isDisworking = false;
		UNLog.debug_print(0, TAG, "wifiManager.isWifiEnabled()  ==" + wifiManager.isWifiEnabled());
		UNLog.debug_print(0, TAG, "wifiManager.getWifiState()  ==" + wifiManager.getWifiState());
		 if(!wifiManager.isWifiEnabled()){
				UNLog.debug_print(0, TAG, "the wifi is  disWifiEnabled ");
				isDisworking = wifiManager.setWifiEnabled(true);
				UNLog.debug_print(0, TAG, "the scanWifiRunable is " + scanWifiRunnable);
		 }else{
			 isDisworking = true;
		 }
		 return isDisworking;
	}
	


	private void scanWiFi(){
		
		UNLog.debug_print(0, TAG, "scanWiFiOption");
		scanList = null;

		// In any state but enabled the user is asked to turn Wi-Fi on.
		if (this.wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			currentSSID = CCGlobal.getCurrentSSID(this);
			UNLog.debug_print(0, TAG, "the currentSSID == " + currentSSID);
			if(mAdapter != null){
				mAdapter.setCurrentSSID(currentSSID);
			}
			if (scanList == null) {
				UNLog.debug_print(0, TAG, "scanWifiRunnable scanList = null");
				// startScan only requests a scan, so getScanResults returns the latest finished
				// results and each pass lists what earlier scans found.
				this.wifiManager.startScan();
				this.scanList = this.wifiManager.getScanResults();
				if (this.scanList == null) {
					this.scanList = new ArrayList<ScanResult>();
				} 
			}
			String ssid;
			String ssidpwd = "";
			if (this.searchedWiFisSSIDs == null) {
				searchedWiFisSSIDs = new ArrayList<String>();
			} else {
				this.searchedWiFisSSIDs.clear();
			}
			if (this.searchedWiFis == null) {
				this.searchedWiFis = new ArrayList<X1WiFi>();
			} else {
				this.searchedWiFis.clear();
			}

			for (ScanResult r : this.scanList) {
				
				ssid = r.SSID;
				// Hidden networks report an empty SSID and are left out of both lists.
				if (ssid == null || "".equals(ssid)) {
					UNLog.debug_print(3, TAG, "Find null String WiFi SSID!");
				} else {
					String auth = r.capabilities;
					boolean isSecured;
					// WPA or WPA2 wins over WEP when both appear; only a WEP-only string stays
					// WEP, and neither makes the network OPEN and unsecured.
					if (auth.contains(X1WiFi.WEP) || auth.contains(X1WiFi.WPA) || auth.contains(X1WiFi.WPA2)) {
						isSecured = true;
						if (auth.contains(X1WiFi.WPA) || auth.contains(X1WiFi.WPA2)) {
							auth = X1WiFi.WPA_WPA2;
						} else if (auth.contains(X1WiFi.WEP)) {
							auth = X1WiFi.WEP;
						}
					} else {
						isSecured = false;
						auth = X1WiFi.OPEN;
					}
					// Buckets the RSSI into levels 0, 1 or 2.
					int strength = WifiManager.calculateSignalLevel(r.level, 3);
					// Scan entries never carry a password; SSIDs seen from several access points
					// each get their own entry.
					tmpWifi = new X1WiFi(ssid, ssidpwd, strength, auth, isSecured);
					searchedWiFisSSIDs.add(ssid);
					searchedWiFis.add(tmpWifi);

				}
			}
			refreshList();
		} else {
			showConfirmOpenWiFiDailog();
		}
	}
	

	
    /**
     * Blocks the caller, sleeping 100 ms at a time, while Wi-Fi is still enabling; the return
     * value only says the enable request was accepted, and checkWiFiConnect confirms the link.
     */
    public boolean Connect(String SSID, String Password)
    {
    	UNLog.debug_print(0, TAG, "Connect()...");
    	boolean bRet = false;
    	
    	// Wait while Wi-Fi is still being enabled
    	while(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING){
            try{
            		Thread.sleep(100L);
            }catch (InterruptedException e){}
        }
    	
        WifiCipherType Type = WifiCipherType.WIFICIPHER_WPA;
        WifiConfiguration wifiConfig = CreateWifiInfo(SSID, Password, Type);
        boolean isSave = false;
        WifiConfiguration oldWifiConfig = null;
        // Wi-Fi that was turned off lists no configured networks.
        List<WifiConfiguration> configured = wifiManager.getConfiguredNetworks();
        for(WifiConfiguration wc : configured != null ? configured : new ArrayList<WifiConfiguration>()){
        	Log.i(TAG, wc.SSID + "=wc.SSID");
        	// Configured networks store the SSID in quotes, so the comparison quotes it too.
        	if(wc.SSID.equals("\"" + SSID + "\"")){
        		oldWifiConfig = wc;
        		// Reuse the existing configuration only if it could not be removed
        		isSave = !wifiManager.removeNetwork(oldWifiConfig.networkId);
               break;
        	}
        }
        if(wifiConfig != null){
	        if (isSave) {
	        	netID = oldWifiConfig.networkId;
	        }else{
	        	netID = wifiManager.addNetwork(wifiConfig);
	        }
	        UNLog.debug_print(0, TAG, "The netID is ==" + netID);
	        bRet = false;
	        if (netID > -1){
	        	// Passing true asks the system to disable other networks so this one is tried.
	        	bRet = wifiManager.enableNetwork(netID, true);
	        }
	        UNLog.debug_print(0, TAG, "The bRet is ==" + bRet);
        }

        return bRet;
    }

    /**
     * A non-null password, even "", gives a quoted PSK with WPA_PSK and WPA_EAP key management;
     * null gives NONE for an open network.
     */
    private WifiConfiguration CreateWifiInfo(String SSID, String Password, WifiCipherType Type){
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.SSID = ("\"" + SSID + "\"");

        if(Password != null){
            	config.preSharedKey = ("\"" + Password + "\"");
            	config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            	config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        }else{
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        // Marked hidden so the system probes for the SSID directly instead of waiting to see it in
        // a scan.
        config.hiddenSSID = true;
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        config.status = WifiConfiguration.Status.ENABLED;
     
        return config;
    }
	
	    /**
	     * Passed to CreateWifiInfo; Connect passes WIFICIPHER_WPA.
	     */
	    public enum WifiCipherType {
	        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
	    }
	
	/**
	 * Static, so there is one pending attempt shared by all instances; each child click clears it.
	 */
	public static class ConnectInfo{
		String connectPwd;
		String connectSSID;
		void clear(){
			connectPwd = null;
			connectSSID = null;
		}
	}
	public static ConnectInfo mConnectInfo = new ConnectInfo();
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.back_btn:
			// Stops the scan loop before finishing.
			isExitApp = true;
			finish();
			break;
		default:
			break;
		}
	}
	
	
	private void checkWiFiConnect(){
	    connectCount ++;
		// Counts a connected or connecting network as success once the phone is on the chosen one.
		boolean ret = isWifiConnect();
		UNLog.debug_print(0, TAG, " isWifiConnect:" + ret + " count = " + connectCount);
		if(ret){
			UNLog.debug_print(0, TAG, "WiFi Connect Success!");
			isConnectSuccess = true;
			// Nulled after unregistering so onDestroy skips it.
			unregisterReceiver(wifiReceiver);
			wifiReceiver = null;
			mHandler.removeMessages(Events.WIFI_CHECK_CONNECT);
			saveDevicePwd(mConnectInfo.connectSSID, mConnectInfo.connectPwd);
			setWaittingConWiFiDialogContent();
		    // Leaves 3500 ms for the "connecting" text before the main screen opens.
		    mHandler.sendEmptyMessageDelayed(Events.WIFI_DISMISS_AND_ENTER_MAIN, REFRESH_TM * 3 + 500);
		}else if(connectCount <= OVER_CONN_TM){
			mHandler.removeMessages(Events.WIFI_CHECK_CONNECT);
			mHandler.sendEmptyMessageDelayed(Events.WIFI_CHECK_CONNECT, REFRESH_TM);
		}else{
			UNLog.debug_print(0, TAG, "WiFi Connect Over Time!");
			unregisterReceiver(wifiReceiver);
			wifiReceiver = null;
			mHandler.removeMessages(Events.WIFI_CHECK_CONNECT);
			// Blanking the stored password makes the next tap on this SSID ask for one, since
			// handleChildClick connects straight away only with a non-blank stored password.
			if(savedSSIDs.contains(mConnectInfo.connectSSID)){
				UNLog.debug_print(3, TAG, "connect wifi over time, reset the wifi pwd !");
				CCGlobal.modifyLocWifiInfoBySSID(mConnectInfo.connectSSID, "ssidpwd", "");
			}
			dismissWaittingConWiFiDialog();
			String tips = X1WiFiSelectActivity.this.getResources().getString(R.string.connect_wifi_overtime);
			tips = String.format(tips, mConnectInfo.connectSSID);
			X1TopToast.showTopToast(X1WiFiSelectActivity.this, tips, false);
		}
	}
	  
	
	private boolean isWifiConnect(){
		boolean result = false;
		ConnectivityManager connManager  = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connManager.getActiveNetworkInfo();
		if(ni != null  && ni.isConnectedOrConnecting()
				&& mConnectInfo.connectSSID.equals(CCGlobal.getCurrentSSID(this))){
			result = true;
		}
		return result;
	}
	

	
	/**
	 * Reports every key as unhandled without calling the Activity default; leaving goes through
	 * back_btn.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		return false;
	}
	


	
}
