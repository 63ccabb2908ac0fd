/*
 * Robolectric tests of the settings tab on the main screen. Each test starts from
 * CameraSupport.setUp with one file placed under "photo" on the card, opens the connected main
 * screen and switches to the settings tab. Rows are read by building child views straight from the
 * list's adapter, and tapped by their flat list position. Settings change in two ways: through the
 * row dialogs, and through sendToCamera, which sends set commands to the current device's sid so
 * the list has to catch up with the camera. Results are checked on the shared CCGlobal.device, on
 * X1SettingFragment.isFactoryReset and on the record and photo option pages.
 */
package com.talsadex.livo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.meltelin.un.tool.domain.IOCtrlMessage;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNIOCtrlDefs;
import com.meltelin.un.tool.util.UNTool;
import com.talsadex.livo.CameraSupport;
import com.talsadex.livo.view.R;
import com.talsadex.livo.widget.X1MidTips2Dialog;
import com.talsadex.livo.widget.X1PortraitSettingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class X1SettingFragmentTest {
	/**
	 * Set only by settingsTab or directly in the motion test; the helpers below read from it, so
	 * one of those must run first.
	 */
	private X1MainFragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		CameraSupport.setUp();
		CameraSupport.cardFile("photo", "20261216_080000_000.jpg", 3 * 1024 * 1024);
	}

	@After
	public void tearDown() {
		CameraSupport.tearDown();
	}

	private void settingsTab() {
		activity = CameraSupport.connectedMainScreen();
		activity.findViewById(R.id.main_tab_settings).performClick();
		// Gives the tab switch time to settle before any row is read.
		CameraSupport.run(100);
	}

	private ExpandableListView list() {
		return (ExpandableListView) activity.findViewById(R.id.setting_list);
	}

	/**
	 * A fresh child view is built from the adapter on each call, so reads see the adapter's
	 * current data rather than a row recycled on screen; the FrameLayout only serves as a parent
	 * for inflation.
	 */
	private View row(int group, int child) {
		ExpandableListAdapter adapter = list().getExpandableListAdapter();
		return adapter.getChildView(group, child, false, null, new FrameLayout(activity));
	}

	private String value(int group, int child) {
		return ((TextView) row(group, child).findViewById(R.id.setting_item_tips)).getText().toString();
	}

	private void tap(int group, int child) {
		ExpandableListView list = list();
		// performItemClick takes a flat position, so group and child are packed first and then
		// mapped to the flat index; the 50 ms run lets the click's effects land.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		CameraSupport.run(50);
	}

	/**
	 * The value is wrapped by AW_cdr_set_cmd's combindContent and sent with that command's total
	 * size, so every call uses the same message layout whatever the type.
	 */
	private static void sendToCamera(int type, int value) {
		UNTool.getInstance().sendIOCtrlMsg(new IOCtrlMessage(CCGlobal.device.getSid(), type,
				UNIOCtrlDefs.AW_cdr_set_cmd.combindContent(value), UNIOCtrlDefs.AW_cdr_set_cmd.getTotalSize()));
	}

	@Test
	public void theTabListsGroupsAndTheCamerasValues() {
		settingsTab();
		assertEquals(4, list().getExpandableListAdapter().getGroupCount());
		assertEquals("1080P", value(0, 0));
		assertEquals("12M", value(1, 0));
		// The photo row is expected to read "3M" after these two commands; waitFor keeps checking
		// because the list only changes once the messages have gone through.
		sendToCamera(40965, 3);
		sendToCamera(41012, 0);
		CameraSupport.waitFor("the camera's settings", () -> "3M".equals(value(1, 0)));
	}

	@Test
	public void aChoiceRowOpensItsDialogAndSendsTheChoice() {
		settingsTab();
		tap(0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof X1PortraitSettingDialog);
		assertEquals(activity.getString(R.string.opt_record_quality),
				((TextView) dialog.findViewById(R.id.por_set_title)).getText().toString());
		ListView choices = (ListView) dialog.findViewById(R.id.por_set_list);
		// Three record quality choices are offered; picking index 2 sets record_quality to 2,
		// which the row shows as VGA and the record page's first option as "Video quality: VGA".
		assertEquals(3, choices.getAdapter().getCount());
		choices.performItemClick(null, 2, 0);
		assertEquals(2, CCGlobal.device.getRecord_quality());
		CameraSupport.waitFor("the new value", () -> "VGA".equals(value(0, 0)));
		CameraSupport.waitFor("the record page",
				() -> "Video quality: VGA".equals(CameraSupport.optionButton(activity, 0, 0).getText().toString()));
		// Choice 1 in the photo row must show on the photo page as 8M, so a dialog choice reaches
		// both the settings list and the option pages.
		tap(1, 0);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.por_set_list)).performItemClick(null, 1, 0);
		CameraSupport.waitFor("the photo page",
				() -> "Photo resolution: 8M".equals(CameraSupport.optionButton(activity, 1, 0).getText().toString()));
	}

	@Test
	public void theMotionToggleSendsItsChangeOnceTheStreamRuns() {
		// With isInitDevice false an early toggle is refused: it stays unchecked and the
		// device_is_preparing toast shows.
		CCGlobal.isInitDevice = false;
		activity = CameraSupport.mainScreen();
		activity.findViewById(R.id.main_tab_settings).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ToggleButton early = (ToggleButton) row(1, 3).findViewById(R.id.setting_item_toggle);
		early.performClick();
		assertFalse(early.isChecked());
		assertEquals(activity.getString(R.string.device_is_preparing), CameraSupport.topToast());

		// Once isInitDevice turns true the same row takes the click, capture_notion becomes 1, and
		// a freshly built row shows the toggle checked.
		CameraSupport.waitFor("the first frame", () -> CCGlobal.isInitDevice);
		ToggleButton toggle = (ToggleButton) row(1, 3).findViewById(R.id.setting_item_toggle);
		toggle.performClick();
		CameraSupport.waitFor("motion capture on", () -> CCGlobal.device.getCapture_notion() == 1);
		CameraSupport.waitFor("the row", () -> ((ToggleButton) row(1, 3).findViewById(R.id.setting_item_toggle)).isChecked());
	}

	@Test
	public void formattingEmptiesTheCard() {
		settingsTab();
		// Waiting for remain to read 4093 makes sure the card's sizes are known before formatting;
		// after confirming, remain must reach 4096 and the photo folder, which held the setUp
		// file, must be empty.
		CameraSupport.waitFor("the card's sizes", () -> CCGlobal.device.getRemain() == 4093);
		tap(2, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof X1MidTips2Dialog);
		dialog.findViewById(R.id.midtips_confirm).performClick();
		CameraSupport.waitFor("the empty card", () -> CCGlobal.device.getRemain() == 4096);
		assertEquals(0, new File(CameraSupport.card, "photo").listFiles().length);
	}

	@Test
	public void aFactoryResetRestoresTheDefaults() {
		settingsTab();
		// The quality row is first moved off its default so the reset's return to 1080P can be
		// seen. isFactoryReset is set as soon as the reset is confirmed and is cleared once the
		// defaults are back.
		sendToCamera(40961, 2);
		CameraSupport.waitFor("the changed value", () -> "VGA".equals(value(0, 0)));
		tap(3, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.midtips_confirm).performClick();
		assertTrue(X1SettingFragment.isFactoryReset);
		CameraSupport.waitFor("the defaults", () -> "1080P".equals(value(0, 0)));
		assertFalse(X1SettingFragment.isFactoryReset);
	}

	@Test
	public void exitClosesTheApp() {
		settingsTab();
		// Row 1 of group 3 is exit, and tapping it finishes the main activity.
		tap(3, 1);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theLastAppRowIsTheVersionAndCannotBeChosen() {
		settingsTab();
		// The version row shows "1.0", and the adapter reports it as not selectable.
		assertEquals("1.0", value(3, 2));
		assertFalse(list().getExpandableListAdapter().isChildSelectable(3, 2));
	}
}
