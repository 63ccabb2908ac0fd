package com.talsadex.livo;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.meltelin.un.tool.util.UNJni;
import com.talsadex.livo.view.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

/**
 * STAND-IN host, not part of the app: starts the app in Robolectric, its host on this machine. It
 * starts the camera stand-in on a fresh card folder, gives the phone Wi-Fi that is on, with the
 * camera's network scanned and joined, launches the launcher activity that the manifest names and
 * prints the rows that the Wi-Fi screen shows.
 */
public class X1AppHost {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launch.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Launch {
		@Test
		public void start() throws Exception {
			CameraSupport.setUp();
			CameraSupport.scan(ShadowScanResult.newInstance(UNJni.ssid(), "02:00:00:00:00:01",
					"[WPA2-PSK-CCMP][ESS]", -50, 2412));
			String pkg = RuntimeEnvironment.getApplication().getPackageName();
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = CameraSupport.build(launcher, launch);
			CameraSupport.run(500);
			System.out.println("Started " + launcher.getSimpleName() + "; the camera's card: " + CameraSupport.card);
			ExpandableListAdapter rows = ((ExpandableListView) ((PullToRefreshExpandableListView) activity
					.findViewById(R.id.wifi_list)).getRefreshableView()).getExpandableListAdapter();
			for (int group = 0; group < rows.getGroupCount(); group++) {
				for (int child = 0; child < rows.getChildrenCount(group); child++) {
					System.out.println("  [" + group + "] " + rows.getChild(group, child));
				}
			}
		}
	}
}
