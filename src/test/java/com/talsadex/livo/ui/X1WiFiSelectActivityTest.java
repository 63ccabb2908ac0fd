/*
 * Robolectric tests of the Wi-Fi picker screen and of the saved network file behind it. Scan
 * results and the joined network are set through CameraSupport, then the screen is opened and its
 * pull-to-refresh expandable list is read row by row: group 0 holds the network the phone is on,
 * and group 1 the scanned and saved networks. A tap on a row leads to one of three places:
 * straight to the main screen, to a password dialog, or to a connecting dialog that waits on
 * WIFI_STATE_CHANGED broadcasts until the chosen network is joined or the wait times out. Saved
 * entries go through CCGlobal's save, modify and lookup calls, which the last test also checks
 * directly.
 */
package com.talsadex.livo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.meltelin.un.tool.util.CCGlobal;
import com.talsadex.livo.CameraSupport;
import com.talsadex.livo.model.X1Device;
import com.talsadex.livo.view.R;
import com.talsadex.livo.widget.X1PwdInputDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class X1WiFiSelectActivityTest {
	/**
	 * HOME and HOME_5G share an SSID but differ in BSSID, signal and frequency, so one network is
	 * seen from two access points; both are WPA2.
	 */
	private static final ScanResult HOME = ShadowScanResult.newInstance("HOME", "02:00:00:00:00:02",
			"[WPA2-PSK-CCMP][ESS]", -40, 2412);
	private static final ScanResult HOME_5G = ShadowScanResult.newInstance("HOME", "02:00:00:00:00:04",
			"[WPA2-PSK-CCMP][ESS]", -60, 5180);
	/**
	 * CAFE lists nothing beyond [ESS] and has a weak -95 signal.
	 */
	private static final ScanResult CAFE = ShadowScanResult.newInstance("CAFE", "02:00:00:00:00:03", "[ESS]",
			-95, 2437);

	@Before
	public void setUp() throws Exception {
		CameraSupport.setUp();
	}

	@After
	public void tearDown() {
		CameraSupport.tearDown();
	}

	private static ExpandableListAdapter rows(X1WiFiSelectActivity activity) {
		// The pull-to-refresh widget wraps the actual ExpandableListView, so the adapter is taken
		// from getRefreshableView.
		return ((PullToRefreshExpandableListView) activity.findViewById(R.id.wifi_list)).getRefreshableView()
				.getExpandableListAdapter();
	}

	private static View row(X1WiFiSelectActivity activity, int group, int child) {
		ExpandableListAdapter rows = rows(activity);
		rows.getChildrenCount(group);
		// A fresh child view is built from the adapter on each call, so reads after a rescan see
		// the updated data.
		return rows.getChildView(group, child, false, null, new FrameLayout(activity));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void wifiStateChanged() {
		// Sent on the application, so any receiver the screen registered for this action gets it
		// the way a real Wi-Fi change would.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
	}

	@Test
	public void listsTheJoinedScannedAndSavedNetworks() {
		// HOME is saved with a password and no uid, and X1-OLD with a uid but is never scanned.
		// HOME shows as saved with a lock, and X1-OLD as offline.
		CCGlobal.saveOrUpdateLocWifiInfo("HOME", "secret99", null, null);
		CCGlobal.saveOrUpdateLocWifiInfo("X1-OLD", "12345678", null, "UID");
		CameraSupport.scan(HOME, CAFE);
		X1WiFiSelectActivity activity = CameraSupport.wifiScreen();
		assertEquals(2, rows(activity).getGroupCount());
		assertEquals(CameraSupport.SSID, text(row(activity, 0, 0), R.id.wifi_child_name));
		// Group 1 holds HOME and CAFE from the scan plus X1-OLD from the file.
		assertEquals(3, rows(activity).getChildrenCount(1));

		View home = row(activity, 1, 0);
		assertEquals("HOME", text(home, R.id.wifi_child_name));
		assertEquals(activity.getString(R.string.saved), text(home, R.id.wifi_child_state));
		assertEquals(View.VISIBLE, home.findViewById(R.id.wifi_child_lock).getVisibility());
		View cafe = row(activity, 1, 1);
		// CAFE's row shows the wifi_protected text and hides the lock.
		assertEquals(activity.getString(R.string.wifi_protected), text(cafe, R.id.wifi_child_state));
		assertEquals(View.GONE, cafe.findViewById(R.id.wifi_child_lock).getVisibility());
		View old = row(activity, 1, 2);
		assertEquals("X1-OLD", text(old, R.id.wifi_child_name));
		assertEquals(activity.getString(R.string.offline), text(old, R.id.wifi_child_state));

		// After a rescan with only CAFE and the phone on "<unknown ssid>", group 0 shows the
		// phone_network label and CAFE moves first while the count stays 3; run(1200) lets the
		// screen pick this up.
		CameraSupport.scan(CAFE);
		CameraSupport.joinWifi("<unknown ssid>");
		CameraSupport.run(1200);
		assertEquals(3, rows(activity).getChildrenCount(1));
		assertEquals("CAFE", text(row(activity, 1, 0), R.id.wifi_child_name));
		assertEquals(activity.getString(R.string.phone_network), text(row(activity, 0, 0), R.id.wifi_child_name));

		// One network from two access points: both rows, then the saved one out of range.
		CameraSupport.scan(HOME, HOME_5G);
		CameraSupport.run(1200);
		assertEquals(3, rows(activity).getChildrenCount(1));
		assertEquals("X1-OLD", text(row(activity, 1, 2), R.id.wifi_child_name));
	}

	@Test
	public void theJoinedNetworkEntersTheMainScreenAndIsSaved() {
		X1WiFiSelectActivity activity = CameraSupport.wifiScreen();
		// Tapping the joined network needs no connect step: it opens the main screen with its
		// SSID, adds it to the saved file and finishes.
		CameraSupport.tapWifiRow(activity, 0, 0);
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(X1MainFragmentActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(CameraSupport.SSID, main.getStringExtra("ssid"));
		assertTrue(CCGlobal.getDevicesSSIDsFromFile().contains(CameraSupport.SSID));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anOpenNetworkConnectsThenEntersTheMainScreen() {
		CameraSupport.scan(CAFE);
		X1WiFiSelectActivity activity = CameraSupport.wifiScreen();
		CameraSupport.tapWifiRow(activity, 1, 0);
		// An open network skips the password dialog and goes straight to the connecting dialog.
		assertEquals(activity.getString(R.string.connectting_wifi, "CAFE"), CameraSupport.dialogText(R.id.content));
		wifiStateChanged();
		// The phone is still on the camera's network: the polls wait for the chosen one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(activity.getString(R.string.connectting_wifi, "CAFE"), CameraSupport.dialogText(R.id.content));
		// Only once the phone is on CAFE does the dialog switch to the wifi_connecting text, CAFE
		// get saved and the main screen start with it.
		CameraSupport.joinWifi("CAFE");
		CameraSupport.waitFor("the success text",
				() -> activity.getString(R.string.wifi_connecting).equals(CameraSupport.dialogText(R.id.content)));
		assertNotNull(CCGlobal.getDeviceFromFileBySSID("CAFE"));
		CameraSupport.waitFor("the main screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("CAFE", shadowOf(activity).getNextStartedActivity().getStringExtra("ssid"));
	}

	@Test
	public void aStoredPasswordThatGetsNoConnectionIsCleared() throws Exception {
		CCGlobal.saveOrUpdateLocWifiInfo("HOME", "secret99", null, null);
		CameraSupport.scan(HOME);
		X1WiFiSelectActivity activity = CameraSupport.wifiScreen();
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the connect is never confirmed, so the attempt times out: the
		// overtime toast shows, HOME's stored password is cleared to "", and no screen is started.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		CameraSupport.tapWifiRow(activity, 1, 0);
		assertEquals(activity.getString(R.string.connectting_wifi, "HOME"), CameraSupport.dialogText(R.id.content));
		wifiStateChanged();
		String overtime = activity.getString(R.string.connect_wifi_overtime, "HOME");
		CameraSupport.waitFor("the overtime banner", () -> overtime.equals(CameraSupport.topToast()));
		X1Device home = CCGlobal.getDeviceFromFileBySSID("HOME");
		assertEquals("", home.getSsidpwd());
		assertTrue(shadowOf(activity).peekNextStartedActivity() == null);

		// A second try asks for the password; its waiting dialog closes itself like the first.
		CameraSupport.tapWifiRow(activity, 1, 0);
		Dialog pwd = ShadowDialog.getLatestDialog();
		((EditText) pwd.findViewById(R.id.pwdinput_pwd)).setText("secret99");
		pwd.findViewById(R.id.pwdinput_connect).performClick();
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());
		CameraSupport.waitFor("the waiting dialog to close itself", () -> !waiting.isShowing());
	}

	@Test
	public void aScreenClosedDuringAConnectEndsItsScansAndPolls() {
		CameraSupport.scan(CAFE);
		// Built directly, not through CameraSupport.wifiScreen, so the screen can be taken down
		// while a connect is running.
		ActivityController<X1WiFiSelectActivity> screen = Robolectric.buildActivity(X1WiFiSelectActivity.class).setup();
		CameraSupport.tapWifiRow(screen.get(), 1, 0);
		// Destroying mid-connect must unregister the WIFI_STATE_CHANGED receiver and stop rescans,
		// so a later scan that adds HOME leaves group 1 at its single row.
		screen.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)).isEmpty());
		CameraSupport.scan(HOME, CAFE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, rows(screen.get()).getChildrenCount(1));
	}

	@Test
	public void thePasswordDialogRefusesEmptyAndShortPasswords() {
		CameraSupport.scan(HOME);
		X1WiFiSelectActivity activity = CameraSupport.wifiScreen();
		CameraSupport.tapWifiRow(activity, 1, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof X1PwdInputDialog);
		EditText pwd = (EditText) dialog.findViewById(R.id.pwdinput_pwd);
		// Each refused password is reported in the field's hint and leaves the dialog open. An
		// empty field gives wifi_not_null and the five-character "short" gives wifi_length_short.
		// The ten-character "longenough" is accepted, which closes the dialog and opens the
		// connecting one.
		dialog.findViewById(R.id.pwdinput_connect).performClick();
		assertEquals(activity.getString(R.string.wifi_not_null), pwd.getHint().toString());
		pwd.setText("short");
		dialog.findViewById(R.id.pwdinput_connect).performClick();
		assertEquals(activity.getString(R.string.wifi_length_short), pwd.getHint().toString());
		assertTrue(dialog.isShowing());
		pwd.setText("longenough");
		dialog.findViewById(R.id.pwdinput_connect).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(activity.getString(R.string.connectting_wifi, "HOME"), CameraSupport.dialogText(R.id.content));
	}

	@Test
	public void wifiOffAsksToTurnItOn() {
		// With Wi-Fi off the screen asks to turn it on. Confirming enables Wi-Fi, and after a
		// second the CAFE scan set beforehand fills both groups.
		CameraSupport.wifi().setWifiEnabled(false);
		X1WiFiSelectActivity activity = CameraSupport.wifiScreen();
		assertEquals(activity.getString(R.string.wifi_closed_sure_open), CameraSupport.dialogText(R.id.midtips_content));
		CameraSupport.scan(CAFE);
		ShadowDialog.getLatestDialog().findViewById(R.id.midtips_confirm).performClick();
		assertTrue(CameraSupport.wifi().isWifiEnabled());
		CameraSupport.run(1000);
		assertEquals(2, rows(activity).getGroupCount());
	}

	@Test
	public void theBackButtonLeaves() {
		X1WiFiSelectActivity activity = CameraSupport.wifiScreen();
		activity.findViewById(R.id.back_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void savedCamerasLastAndUpdateWithoutLosingWhatTheyHold() {
		// A second save for the same SSID with a null password keeps "12345678" and adds the uid,
		// so saves merge into the entry; the two SSIDs give two entries.
		CCGlobal.saveOrUpdateLocWifiInfo("X1-OLD", "12345678", null, null);
		CCGlobal.saveOrUpdateLocWifiInfo("X1-OLD", null, null, "X1CAMERA00000000001");
		CCGlobal.saveOrUpdateLocWifiInfo("OTHER", "abcdefgh", null, null);
		X1Device old = CCGlobal.getDeviceFromFileBySSID("X1-OLD");
		assertEquals("12345678", old.getSsidpwd());
		assertEquals("X1CAMERA00000000001", old.getUid());
		assertEquals(2, CCGlobal.getDevicesSSIDsFromFile().size());
		// modifyLocWifiInfoBySSID changes one field of one entry only, and looking up an SSID that
		// was never saved returns null.
		CCGlobal.modifyLocWifiInfoBySSID("X1-OLD", "ssidpwd", "");
		assertEquals("", CCGlobal.getDeviceFromFileBySSID("X1-OLD").getSsidpwd());
		assertEquals("abcdefgh", CCGlobal.getDeviceFromFileBySSID("OTHER").getSsidpwd());
		assertEquals(null, CCGlobal.getDeviceFromFileBySSID("NONE"));

		// With no scan results, X1-OLD is the first row of group 1.
		X1WiFiSelectActivity activity = CameraSupport.wifiScreen();
		assertEquals("X1-OLD", text(row(activity, 1, 0), R.id.wifi_child_name));
	}
}
