/*
 * Robolectric tests of the live view's capture, record and slow motion buttons and of its three
 * option pages (0 record, 1 photo, 2 slow motion). Each test gets a connected main screen from
 * CameraSupport and presses buttons by id. Outcomes are checked in three places: files counted
 * under "photo" and "video" in CameraSupport.card, the static flags isRecording, isSlowRecording,
 * isCountCapture and isAutoCapture on X1ShowVideoFragment, and CCGlobal.device. Time is driven by
 * idling the main Looper for set durations, so countdowns, enable windows and the record counter
 * are checked against those virtual clock steps. Some tests change the "camera.card.size.mb"
 * system property to resize the card mid-test.
 */
package com.talsadex.livo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltelin.un.tool.util.CCGlobal;
import com.talsadex.livo.CameraSupport;
import com.talsadex.livo.view.R;
import com.talsadex.livo.widget.X1MidConfirmLoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class X1ShowVideoFragmentTest {
	private X1MainFragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		CameraSupport.setUp();
		activity = CameraSupport.connectedMainScreen();
	}

	@After
	public void tearDown() {
		CameraSupport.tearDown();
	}

	private void press(int id) {
		activity.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * listFiles with File::isFile counts plain files only. It returns null when the folder does
	 * not exist, which counts as 0, so a card without a "video" folder reads as empty.
	 */
	private static int count(String dir) {
		File[] files = new File(CameraSupport.card, dir).listFiles(File::isFile);
		return files == null ? 0 : files.length;
	}

	private void showPage(int page) {
		((ViewPager) activity.findViewById(R.id.video_opt_viewpager)).setCurrentItem(page);
		// Lets the page switch settle before the page is read.
		CameraSupport.run(100);
	}

	/** The option button of a page (0 record, 1 photo, 2 slow motion), by its place on it. */
	private Button option(int page, int row) {
		showPage(page);
		return CameraSupport.optionButton(activity, page, row);
	}

	@Test
	public void aSecondPressOnThePhotoPageTakesAPhoto() {
		// The first capture press takes no photo and the second takes one. The snapshot view then
		// appears and is gone again after 3100 ms of main thread time.
		press(R.id.video_por_capture);
		assertEquals(0, count("photo"));
		press(R.id.video_por_capture);
		CameraSupport.waitFor("the photo", () -> count("photo") == 1);
		CameraSupport.waitFor("the snapshot", () -> activity.findViewById(R.id.video_shotcut).getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(View.GONE, activity.findViewById(R.id.video_shotcut).getVisibility());
	}

	@Test
	public void aTimedPhotoCountsDownThenShoots() {
		option(1, 1).performClick();
		// Option 1 on the photo page sets capture_time to 1, and the next capture press then
		// starts a countdown.
		assertEquals(1, CCGlobal.device.getCapture_time());
		press(R.id.video_por_capture);
		CameraSupport.waitFor("the countdown", () -> X1ShowVideoFragment.isCountCapture);
		List<String> ticks = new ArrayList<String>();
		TextView counter = (TextView) activity.findViewById(R.id.video_counter_tips);
		// The counter is sampled every 100 ms, keeping only non-empty values that differ from the
		// last one kept, so each countdown step is recorded once. The loop ends after four values
		// or when the countdown ends.
		while (ticks.size() < 4 && X1ShowVideoFragment.isCountCapture) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			String tick = counter.getText().toString();
			if (!tick.isEmpty() && (ticks.isEmpty() || !ticks.get(ticks.size() - 1).equals(tick))) {
				ticks.add(tick);
			}
		}
		assertEquals(List.of("3", "2", "1", "0"), ticks);
		CameraSupport.waitFor("the timed photo", () -> count("photo") == 1);
		// Another 500 ms with still one photo shows the countdown shoots once and clears
		// isCountCapture.
		CameraSupport.run(500);
		assertEquals(1, count("photo"));
		assertFalse(X1ShowVideoFragment.isCountCapture);
	}

	@Test
	public void autoPhotosRepeatUntilPressedAgain() {
		option(1, 2).performClick();
		press(R.id.video_por_capture);
		CameraSupport.waitFor("the countdown", () -> X1ShowVideoFragment.isAutoCapture);
		int before = count("photo");
		// 13 s of virtual time must yield at least two photos beyond those present when the series
		// began; a further press ends it and clears isAutoCapture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
		CameraSupport.waitFor("two more photos", () -> count("photo") >= before + 2);
		CameraSupport.run(3100);
		press(R.id.video_por_capture);
		CameraSupport.waitFor("the end of auto photos", () -> !X1ShowVideoFragment.isAutoCapture);
	}

	@Test
	public void aMotionCaptureWaitsForTheCamerasNotice() {
		option(1, 3).performClick();
		CameraSupport.waitFor("motion capture on", () -> CCGlobal.device.getCapture_notion() == 1);
		// With motion capture on, a press shows a loading dialog instead of shooting at once;
		// exactly one photo exists once that dialog has closed.
		press(R.id.video_por_capture);
		assertTrue(ShadowDialog.getLatestDialog() instanceof X1MidConfirmLoadingDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		CameraSupport.waitFor("the notice", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, count("photo"));
	}

	@Test
	public void recordStartsAndStopsAndBlocksTheOthers() throws Exception {
		// The press time is kept so the clock can be idled to exactly 2000 ms after it. The record
		// button must still be disabled then and enabled 1200 ms later.
		long pressed = SystemClock.uptimeMillis();
		press(R.id.video_por_record);
		CameraSupport.waitFor("recording", () -> X1ShowVideoFragment.isRecording
				&& activity.findViewById(R.id.video_record_counter_tips_bg).getVisibility() == View.VISIBLE);
		// While recording, the capture button is disabled, and pressing it only brings the
		// recording_not_allow_doing_anything toast.
		assertFalse(activity.findViewById(R.id.video_por_capture).isEnabled());
		CameraSupport.run(300);
		press(R.id.video_por_capture);
		assertEquals(activity.getString(R.string.recording_not_allow_doing_anything), CameraSupport.topToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pressed + 2000 - SystemClock.uptimeMillis()));
		assertFalse(activity.findViewById(R.id.video_por_record).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertTrue(activity.findViewById(R.id.video_por_record).isEnabled());
		// The second record press stops recording: one file lands in "video", the counter
		// background hides and isRecording is false.
		press(R.id.video_por_record);
		CameraSupport.waitFor("the video", () -> count("video") == 1);
		CameraSupport.waitFor("the counter hidden",
				() -> activity.findViewById(R.id.video_record_counter_tips_bg).getVisibility() == View.GONE);
		assertFalse(X1ShowVideoFragment.isRecording);
	}

	@Test
	public void slowRecordStartsOnItsPageAndStops() {
		// The first slow motion press does not start recording and the second sets
		// isSlowRecording. A third press, about 3.5 s later, stops it and leaves one video.
		press(R.id.video_por_slowgraphy);
		assertFalse(X1ShowVideoFragment.isSlowRecording);
		press(R.id.video_por_slowgraphy);
		CameraSupport.waitFor("slow recording", () -> X1ShowVideoFragment.isSlowRecording);
		CameraSupport.run(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
		press(R.id.video_por_slowgraphy);
		CameraSupport.waitFor("the slow video", () -> count("video") == 1);
		assertFalse(X1ShowVideoFragment.isSlowRecording);
	}

	@Test
	public void aFullCardWhileRecordingStopsIt() {
		press(R.id.video_por_record);
		CameraSupport.waitFor("recording", () -> CCGlobal.device.getRecord_switch() == 1);
		// Setting the card size to 0 MB during recording must stop it without a press and bring
		// record_switch back to 0.
		System.setProperty("camera.card.size.mb", "0");
		CameraSupport.waitFor("the stop", () -> !X1ShowVideoFragment.isRecording);
		assertEquals(0, CCGlobal.device.getRecord_switch());
	}

	@Test
	public void aFullCardWhileSlowRecordingStopsItAndKeepsItsVideo() {
		showPage(2);
		press(R.id.video_por_slowgraphy);
		CameraSupport.waitFor("slow recording", () -> X1ShowVideoFragment.isSlowRecording);
		CameraSupport.run(300);
		// A slow recording ended by a full card still leaves its video file, and neither recording
		// flag stays set.
		System.setProperty("camera.card.size.mb", "0");
		CameraSupport.waitFor("the slow video", () -> count("video") == 1);
		CameraSupport.waitFor("the stop", () -> !X1ShowVideoFragment.isSlowRecording);
		assertEquals(0, CCGlobal.device.getRecord_switch());
		assertFalse(X1ShowVideoFragment.isRecording);
	}

	@Test
	public void theRecordCounterWrapsAtTheLoopLength() {
		option(0, 1).performClick();
		// Option 1 of the record page sets record_duration to 1, which the wait's label calls 2
		// minute loops.
		CameraSupport.waitFor("2 minute loops", () -> CCGlobal.device.getRecord_duration() == 1);
		showPage(0);
		press(R.id.video_por_record);
		CameraSupport.waitFor("the counter", () -> X1ShowVideoFragment.isRecording
				&& activity.findViewById(R.id.video_record_counter_tips_bg).getVisibility() == View.VISIBLE);
		List<String> shown = new ArrayList<String>();
		// The counter is sampled every 250 ms so no one-second value is missed, and only changes
		// are kept. With one value per second from "00:00", index 119 is 119 s, "01:59". Index 120
		// would be 02:00, but it wraps to "00:00" and then "00:01".
		while (shown.size() < 122) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			String now = text(R.id.video_video_counter_tips);
			if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(now)) {
				shown.add(now);
			}
		}
		assertEquals("01:59", shown.get(119));
		assertEquals("00:00", shown.get(120));
		assertEquals("00:01", shown.get(121));
	}

	@Test
	public void theOptionPagesShowAndChangeTheCamerasValues() {
		// Clicking the quality button moves record_quality from the 1080P default to 1, shown as
		// 720P. The resolution button likewise moves 12M to 8M, and the slow motion page shows
		// "720P 120fps".
		Button quality = option(0, 0);
		assertEquals("Video quality: 1080P", quality.getText().toString());
		assertEquals("1080P", text(R.id.video_por_middle_tips));
		quality.performClick();
		assertEquals(1, CCGlobal.device.getRecord_quality());
		CameraSupport.waitFor("the tips", () -> "720P".equals(text(R.id.video_por_middle_tips)));
		showPage(1);
		assertEquals("12M", text(R.id.video_por_middle_tips));
		Button resolution = option(1, 0);
		resolution.performClick();
		CameraSupport.waitFor("the new resolution", () -> "8M".equals(text(R.id.video_por_middle_tips)));
		assertEquals("Photo resolution: 8M", resolution.getText().toString());
		showPage(2);
		assertEquals("720P 120fps", text(R.id.video_por_middle_tips));
	}

	@Test
	public void theStorageChecksKeepPhotosLongerThanRecordings() throws Exception {
		// With a 500 MB card, the first capture press lets the card's total be reported. A photo
		// is still allowed, but recording is refused with dev_storage_limit and isRecording stays
		// false.
		System.setProperty("camera.card.size.mb", "500");
		press(R.id.video_por_capture);
		CameraSupport.waitFor("the card's sizes", () -> CCGlobal.device.getTotal() == 500);
		press(R.id.video_por_capture);
		CameraSupport.waitFor("the photo", () -> count("photo") == 1);
		showPage(0);
		press(R.id.video_por_record);
		assertEquals(activity.getString(R.string.dev_storage_limit), CameraSupport.topToast());
		assertFalse(X1ShowVideoFragment.isRecording);
	}

	@Test
	public void theInfoScreenShowsTheCameraAndCanExit() {
		press(R.id.video_top_infobtn);
		// The info screen is built from the intent the main activity started. Exiting it returns
		// INFO_RESULT_EXIT_CODE, and handing that result back makes the main activity finish.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		X1InfoActivity info = CameraSupport.build(X1InfoActivity.class, intent);
		String shown = ((TextView) info.findViewById(R.id.info_text)).getText().toString();
		assertTrue(shown.contains(CameraSupport.SSID));
		assertTrue(shown.contains("X1CAMERA00000000001"));
		assertTrue(shown.contains("127.0.0.1"));
		info.findViewById(R.id.info_exit).performClick();
		assertTrue(info.isFinishing());
		assertEquals(X1ShowVideoFragment.INFO_RESULT_EXIT_CODE, shadowOf(info).getResultCode());
		shadowOf(activity).receiveResult(intent, X1ShowVideoFragment.INFO_RESULT_EXIT_CODE, null);
		assertTrue(activity.isFinishing());
	}
}
