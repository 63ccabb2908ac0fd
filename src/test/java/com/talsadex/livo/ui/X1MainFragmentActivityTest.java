/*
 * Tests the main screen: its tabs, messages from the camera that reach the live view, the dialogs
 * that end a failed connection, the snapshot shortcut, offline entry, rotation and the full exit.
 * Each test starts from CameraSupport.setUp with an empty card, sets system properties or stored
 * Wi-Fi records before the screen opens, and drives the screen through clicks and
 * CameraSupport.waitFor. send requires CCGlobal.device to be set, so it is only called after
 * connectedMainScreen has returned.
 */
package com.talsadex.livo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.meltelin.un.tool.domain.IOCtrlMessage;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNIOCtrlDefs;
import com.meltelin.un.tool.util.UNJni;
import com.meltelin.un.tool.util.UNTool;
import com.talsadex.livo.CameraSupport;
import com.talsadex.livo.model.X1File;
import com.talsadex.livo.view.R;
import com.talsadex.livo.widget.X1VideoLanOptDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class X1MainFragmentActivityTest {

	@Before
	public void setUp() throws Exception {
		CameraSupport.setUp();
	}

	@After
	public void tearDown() {
		CameraSupport.tearDown();
	}

	private static void send(int type, int value) {
		// Wraps the value with AW_cdr_set_cmd's content layout and total size, addressed to the
		// connected device's session id.
		UNTool.getInstance().sendIOCtrlMsg(new IOCtrlMessage(CCGlobal.device.getSid(), type,
				UNIOCtrlDefs.AW_cdr_set_cmd.combindContent(value), UNIOCtrlDefs.AW_cdr_set_cmd.getTotalSize()));
	}

	@Test
	public void entersOnTheLiveViewWithThreeTabs() {
		X1MainFragmentActivity activity = CameraSupport.mainScreen();
		assertEquals(CameraSupport.SSID, activity.getSelectedSSID());
		// Only the live view is shown at entry; the files and settings tabs are hidden.
		assertFalse(CameraSupport.tab(activity, X1ShowVideoFragment.class).isHidden());
		assertTrue(CameraSupport.tab(activity, X1FileFragment.class).isHidden());
		assertTrue(CameraSupport.tab(activity, X1SettingFragment.class).isHidden());
		activity.findViewById(R.id.main_tab_settings).performClick();
		CameraSupport.run(100);
		assertFalse(CameraSupport.tab(activity, X1SettingFragment.class).isHidden());
		assertTrue(CameraSupport.tab(activity, X1ShowVideoFragment.class).isHidden());
	}

	@Test
	public void theCamerasCardAndSettingsReachTheLiveView() throws Exception {
		X1MainFragmentActivity activity = CameraSupport.connectedMainScreen();
		// A message of type 40961 with value 2 must set the device's record quality to 2, which
		// the live view shows as VGA.
		send(40961, 2);
		CameraSupport.waitFor("the new quality", () -> CCGlobal.device.getRecord_quality() == 2);
		CameraSupport.run(200);
		assertEquals("VGA", ((TextView) activity.findViewById(R.id.video_por_middle_tips)).getText().toString());

		// Read when the camera reports its card, so the card reports 1000 after the next message
		// of type 41002.
		System.setProperty("camera.card.size.mb", "1000");
		send(41002, 1);
		CameraSupport.waitFor("the small card", () -> CCGlobal.device.getTotal() == 1000);
		activity.findViewById(R.id.video_por_record).performClick();
		// With a 1000 card, the record button shows the storage limit banner instead of recording.
		assertEquals(activity.getString(R.string.dev_storage_limit), CameraSupport.topToast());

		// The card folder is emptied and removed, so the next report gives a total of 0.
		for (File f : new File(CameraSupport.card, "video").listFiles()) {
			f.delete();
		}
		new File(CameraSupport.card, "video").delete();
		new File(CameraSupport.card, "photo").delete();
		CameraSupport.card.delete();
		send(41002, 1);
		CameraSupport.waitFor("no card", () -> CCGlobal.device.getTotal() == 0);
		activity.findViewById(R.id.video_por_record).performClick();
		assertEquals(activity.getString(R.string.file_dev_has_no_card), CameraSupport.topToast());
		// A refused record leaves the record switch at 0.
		assertEquals(0, CCGlobal.device.getRecord_switch());
	}

	@Test
	public void aRefusedDeviceCheckEndsInItsDialog() {
		// An authorization code that does not match makes the device check fail.
		System.setProperty("camera.auth.code", "SOMETHING-ELSE");
		X1MainFragmentActivity activity = CameraSupport.mainScreen();
		String text = activity.getString(R.string.device_connect_overtime_custom);
		CameraSupport.waitFor("the dialog", () -> text.equals(CameraSupport.dialogText(R.id.content)));
		assertFalse(CCGlobal.isInitDevice);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		// The dialog's confirm button ends the main screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aSearchOnAnotherNetworkEndsInTheOvertimeDialog() {
		// An empty camera.uid makes the screen search for the camera; the phone then moves to
		// another network, so the search ends in the overtime dialog.
		System.setProperty("camera.uid", "");
		X1MainFragmentActivity activity = CameraSupport.mainScreen();
		CameraSupport.joinWifi("ELSEWHERE");
		String text = activity.getString(R.string.device_connect_overtime);
		CameraSupport.waitFor("the dialog", () -> text.equals(CameraSupport.dialogText(R.id.content)));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aConnectRefusedByTheCameraEndsInTheOvertimeDialog() {
		// A stored record for the camera's network with this uid makes the connection fail with
		// the overtime dialog.
		CCGlobal.saveOrUpdateLocWifiInfo(CameraSupport.SSID, "", null, "X1CAMERA00000000002");
		X1MainFragmentActivity activity = CameraSupport.mainScreen();
		String text = activity.getString(R.string.device_connect_overtime);
		CameraSupport.waitFor("the dialog", () -> text.equals(CameraSupport.dialogText(R.id.content)));
		assertFalse(CCGlobal.isInitDevice);
	}

	@Test
	public void theSnapshotOpensTheNewestFileOnTheCameraPage() throws Exception {
		// One video and two photos; the newest photo is the one the viewer must open.
		CameraSupport.cardFile("video", "20261216_090000_000.mp4", 1000);
		CameraSupport.cardFile("photo", "20261216_080000_000.jpg", 100);
		CameraSupport.cardFile("photo", "20261216_100000_000.jpg", 100);
		X1MainFragmentActivity activity = CameraSupport.connectedMainScreen();
		activity.findViewById(R.id.video_shotcut).performClick();
		CameraSupport.run(100);
		assertFalse(CameraSupport.tab(activity, X1FileFragment.class).isHidden());
		// The viewer is started after the camera list has loaded, so the test waits for it.
		CameraSupport.waitFor("the photo viewer", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(X1ShowPhotosActivity.class.getName(), opened.getComponent().getClassName());
		int index = opened.getIntExtra(X1File.PARAM_INDEX, -1);
		// The index must point at the newest photo's name within the names that the viewer
		// receives.
		assertEquals("20261216_100000_000.jpg", opened.getStringArrayExtra(X1File.PARAM_NAMES)[index]);
	}

	@Test
	public void offlineEntryOpensThePhonePage() {
		// A stored network that the empty scan list lacks, so it shows in group 1 as out of range.
		CCGlobal.saveOrUpdateLocWifiInfo("X1-OLD", "12345678", null, "X1CAMERA00000000001");
		X1WiFiSelectActivity wifiScreen = CameraSupport.wifiScreen();
		CameraSupport.tapWifiRow(wifiScreen, 1, 0);
		// The dialog text is built from the stored network's name.
		assertEquals("X1-OLD is not in range. Enter offline?", CameraSupport.dialogText(R.id.content));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		X1MainFragmentActivity activity = CameraSupport.next(wifiScreen, X1MainFragmentActivity.class);
		CameraSupport.run(100);
		// The confirmed offline entry sets offline mode and opens the phone's page at once.
		assertTrue(CCGlobal.isOffLineMode);
		assertFalse(CameraSupport.tab(activity, X1FileFragment.class).isHidden());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.file_local_container).getVisibility());
		assertEquals(activity.getString(R.string.offline),
				((TextView) activity.findViewById(R.id.video_top_tips)).getText().toString());
	}

	@Test
	public void turningThePhoneSwitchesToLandscape() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the screen opens, so its listener registers on it.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		X1MainFragmentActivity activity = CameraSupport.connectedMainScreen();
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 9.8f, 0f, 0f }).build());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The configuration change is delivered by hand; the landscape layout hides the tabs and
		// title bar.
		activity.onConfigurationChanged(landscape);
		CameraSupport.run(200);
		assertFalse(X1ShowVideoFragment.isPortrait);
		assertEquals(View.GONE, activity.findViewById(R.id.main_tabs).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.video_titlebar).getVisibility());
		activity.findViewById(R.id.video_parentview).performClick();
		// A tap on the video in landscape opens the landscape options dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof X1VideoLanOptDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.video_lan_opt_setting_btn).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.video_lan_view).getVisibility());

		// Turning the listener off must remove every sensor listener.
		activity.setmOrientationListener(false);
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void totalExitStopsTheStreamAndDisconnects() {
		X1MainFragmentActivity activity = CameraSupport.connectedMainScreen();
		int sid = CCGlobal.device.getSid();
		assertTrue(UNJni.jni_isStreaming(sid));
		// totalExit must end the stream and the session before it returns, which the checks below
		// read at once.
		activity.totalExit();
		assertTrue(activity.isFinishing());
		assertFalse(UNJni.jni_isStreaming(sid));
		// A message sent on the closed session returns -1.
		assertEquals(-1, UNJni.jni_sendIOCtrlMsg(sid, 41002, null, 0));
	}
}
