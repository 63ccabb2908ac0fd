/*
 * Prepares the shared environment for each test and drives the screens that the tests check. setUp
 * writes an empty card folder and a blank JPEG frame into a new temporary directory, passes their
 * paths through system properties, resets static flags and points the phone's Wi-Fi and free space
 * at fixed values. Screens are built through build, which records each controller in a static list
 * that leaveAndReturn and tearDown walk, so every screen the helpers open is later paused, stopped
 * and destroyed. waitFor and run step the main looper in 16 ms slices while sleeping in real time,
 * so background threads make progress between slices. setUp must run first, because card is null
 * until it does.
 */
package com.talsadex.livo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNJni;
import com.talsadex.livo.ui.X1MainFragmentActivity;
import com.talsadex.livo.ui.X1ShowVideoFragment;
import com.talsadex.livo.ui.X1WiFiSelectActivity;
import com.talsadex.livo.view.R;
import com.talsadex.livo.widget.X1MainFragmentPagerAdapter;
import com.talsadex.livo.widget.X1TopToast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Sets the camera stand-in up on a fresh card folder and the phone's Wi-Fi on its network, and
 * runs the main looper while the app's threads work.
 */
public class CameraSupport {
	/**
	 * Network name given to the camera side through the camera.ssid property; tests compare the
	 * main screen's selected network against it.
	 */
	public static final String SSID = "X1-CAMERA";
	/**
	 * Card folder of the current test, replaced on every setUp call; cardFile and the tests write
	 * and delete under it.
	 */
	public static File card;
	/**
	 * Controllers of every screen built through build since the last tearDown, in build order.
	 */
	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** A camera with an empty card, reachable over the phone's joined Wi-Fi. */
	public static void setUp() throws IOException {
		// A new temporary directory per call, so files from an earlier test never appear on the
		// card.
		File root = Files.createTempDirectory("camera").toFile();
		card = new File(root, "card");
		new File(card, "video").mkdirs();
		new File(card, "photo").mkdirs();
		File frame = new File(root, "frame.jpg");
		// A 64 by 36 black RGB image written as JPEG, whose path is passed as camera.frame.file.
		ImageIO.write(new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "jpg", frame);
		System.setProperty("camera.card.dir", card.getPath());
		System.setProperty("camera.frame.file", frame.getPath());
		System.setProperty("camera.ssid", SSID);
		System.setProperty("ipcam.host", "http://127.0.0.1:" + UNJni.httpPort());
		// Clears the optional settings that single tests set, so one test's value does not carry
		// into the next.
		System.clearProperty("camera.uid");
		System.clearProperty("camera.auth.code");
		System.clearProperty("camera.card.size.mb");
		System.clearProperty("camera.http.kbps");
		// Statics below are reset by hand because they keep their values between tests run in the
		// same process.
		UNJni.reset();
		CCGlobal.device = null;
		CCGlobal.isOffLineMode = false;
		CCGlobal.markCmdRecord(0);
		X1ShowVideoFragment.isPortrait = true;
		X1ShowVideoFragment.isRecording = false;
		X1ShowVideoFragment.isSlowRecording = false;
		X1ShowVideoFragment.isCountCapture = false;
		X1ShowVideoFragment.isAutoCapture = false;
		X1ShowVideoFragment.isTimeCapture = false;
		X1ShowVideoFragment.isConfigurationChanged = false;
		X1ShowVideoFragment.isrender = true;
		try {
			// The page shown, which the live view keeps for the whole process.
			Field page = X1ShowVideoFragment.class.getDeclaredField("currentIndex");
			page.setAccessible(true);
			page.setInt(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		X1TopToast.topToast = null;
		X1TopToast.isShowingToast = false;
		// The phone joins whatever network UNJni.ssid() names, so the Wi-Fi screen lists it in
		// group 0.
		joinWifi(UNJni.ssid());
		// 4 GiB free: 4 * 1024^3 / 4096 gives 1,048,576 free blocks for phoneStorage.
		phoneStorage(4L * 1024 * 1024 * 1024);
	}

	/** Destroys the screens that the test opened, which ends their threads. */
	public static void tearDown() {
		// A dismissed loading dialog's own timer no longer closes it after the test.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
		// Runs the work that the dismissals posted before the screens are torn down.
		shadowOf(Looper.getMainLooper()).idle();
		// Each step is tried on its own, so an exception from one step still lets the later ones
		// run.
		for (ActivityController<?> controller : started) {
			// Pause, stop and destroy, in the order the activity lifecycle requires.
			for (Runnable step : new Runnable[] { controller::pause, controller::stop, controller::destroy }) {
				try {
					step.run();
				} catch (RuntimeException e) {
					// a step that the test already took
				}
			}
		}
		// Cleared so the next test never touches controllers of screens from this one.
		started.clear();
	}

	public static <T extends Activity> T build(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views exist and are
		// shown on return.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		// Recorded so tearDown can destroy the screen and leaveAndReturn can find it by instance.
		started.add(controller);
		return controller.get();
	}

	/** The main screen's fragment of the given type: one of its tabs. */
	public static <T extends Fragment> T tab(X1MainFragmentActivity activity, Class<T> type) {
		// Returns the first fragment of the type; if a type has more than one instance, the later
		// ones are never returned.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		// No such fragment fails the test at once instead of returning null.
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** A button of an option page of the live view (0 record, 1 photo, 2 slow motion), by its row. */
	public static Button optionButton(X1MainFragmentActivity activity, int page, int row) {
		// The option pages live in a ViewPager whose adapter hands out one fragment per page.
		ViewPager pager = (ViewPager) activity.findViewById(R.id.video_opt_viewpager);
		X1MainFragmentPagerAdapter adapter = (X1MainFragmentPagerAdapter) pager.getAdapter();
		// The page fragment's root view must be a LinearLayout whose children are Buttons in row
		// order; a page whose view is not created yet gives a NullPointerException.
		return (Button) ((LinearLayout) adapter.getItem(page).getView()).getChildAt(row);
	}

	/** The screen goes behind another one and comes back to the front. */
	public static void leaveAndReturn(Activity activity) {
		for (ActivityController<?> controller : started) {
			// Matched by instance, so only screens opened through build can be sent behind and
			// back.
			if (controller.get() == activity) {
				// Calls the lifecycle methods that run when another screen covers this one and it
				// comes back to the front.
				controller.pause().stop().restart().resume();
			}
		}
		// Gives the main looper and background threads about 50 ms to handle what the resume
		// started.
		run(50);
	}

	public static WifiManager wifi() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	public static void joinWifi(String ssid) {
		// A fresh WifiInfo with only its SSID set becomes the phone's current connection.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(wifi()).setConnectionInfo(info);
	}

	public static void scan(ScanResult... results) {
		// Replaces the whole scan list; a call with no arguments leaves it empty.
		shadowOf(wifi()).setScanResults(Arrays.asList(results));
	}

	/** The phone's free space, in bytes. */
	public static void phoneStorage(long free) {
		// Registers total, free and available blocks of 4096 bytes, with the total one more than
		// the free count, so it is never zero. For 150 MiB this gives 157,286,400 / 4096 = 38,400
		// free blocks. The block counts are cast to int.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) (free / 4096) + 1,
				(int) (free / 4096), (int) (free / 4096));
	}

	/** Writes a file of the given size on the camera's card. */
	public static File cardFile(String dir, String name, int size) throws IOException {
		File f = new File(new File(card, dir), name);
		// Writes size zero bytes. The directory must already exist, which holds for video and
		// photo after setUp.
		Files.write(f.toPath(), new byte[size]);
		return f;
	}

	/** The text that the top banner shows, or null when none is up. */
	public static String topToast() {
		// While no banner is showing, null is returned without reading the banner's view.
		if (!X1TopToast.isShowingToast) {
			return null;
		}
		try {
			// Reads the private tvTips view of the current topToast instance by reflection.
			Field tips = X1TopToast.class.getDeclaredField("tvTips");
			tips.setAccessible(true);
			return ((TextView) tips.get(X1TopToast.topToast)).getText().toString();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The text of the dialog shown last, in its view of the given id. */
	public static String dialogText(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null when no dialog was shown or the latest one is closed; otherwise the view with the
		// id must exist and be a TextView.
		return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Runs the main looper, its clock ahead, until the condition holds; fails after 15 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// The 15 s limit is counted in wall-clock time, not looper time, so slow background work
		// can still time the test out.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// Advances the main looper's clock by 16 ms and runs everything due within it, so
			// delayed posts and timers fire.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			try {
				// Real sleep that leaves time to background threads, whose progress the looper
				// clock does not drive.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for a while. */
	public static void run(long ms) {
		// Uses waitFor with a condition on wall-clock time; since waitFor gives up at 15 s, ms
		// must stay below 15000.
		long end = System.currentTimeMillis() + ms;
		waitFor("time", () -> System.currentTimeMillis() > end);
	}

	public static X1WiFiSelectActivity wifiScreen() {
		return build(X1WiFiSelectActivity.class, null);
	}

	/** Taps a row of the Wi-Fi list: group 0 is the joined network, group 1 the others. */
	public static void tapWifiRow(X1WiFiSelectActivity activity, int group, int child) {
		ExpandableListView list = ((PullToRefreshExpandableListView) activity.findViewById(R.id.wifi_list))
				.getRefreshableView();
		// performItemClick takes a flat position, so (group, child) is packed and then mapped to
		// its flat index; the group must be expanded for the child to have one.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		// A null view and an id of 0 are passed, so the click listener must not depend on them.
		list.performItemClick(null, flat, 0);
	}

	/** The activity that the screen started last, built and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the queue, so a second call sees the next
		// one or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return build(type, intent);
	}

	/** The main screen, entered from the Wi-Fi screen's row of the joined network. */
	public static X1MainFragmentActivity mainScreen() {
		X1WiFiSelectActivity wifiScreen = wifiScreen();
		// Group 0, child 0 is the joined network, which setUp set to the camera's.
		tapWifiRow(wifiScreen, 0, 0);
		return next(wifiScreen, X1MainFragmentActivity.class);
	}

	/** The main screen, connected to the camera and streaming. */
	public static X1MainFragmentActivity connectedMainScreen() {
		X1MainFragmentActivity activity = mainScreen();
		// The main screen is returned only once CCGlobal.isInitDevice turns true, or the test
		// fails after 15 s.
		waitFor("the first frame", () -> CCGlobal.isInitDevice);
		return activity;
	}
}
