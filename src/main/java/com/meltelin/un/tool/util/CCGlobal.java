/*
 * Holds the static state and helpers the whole app reads: the camera in use and the mode flags,
 * three storage paths filled by initDirs, the screen figures, and saved camera networks. The
 * networks are kept as LocWifiInfo rows through DaoManager's LocWifiInfoDao and looked up by SSID.
 * It also strips SSID quotes, splits file names, formats sizes, copies files, blocks record
 * toggles while cmdRecord is 1, and broadcasts connection changes to X1FileDevFragment. The _DIR
 * fields stay null until initDirs runs.
 */
package com.meltelin.un.tool.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.widget.Toast;

import com.talsadex.livo.bean.LocWifiInfo;
import com.talsadex.livo.dao.DaoManager;
import com.talsadex.livo.dao.LocWifiInfoDao;
import com.talsadex.livo.db.Column;
import com.talsadex.livo.model.X1Device;
import com.talsadex.livo.ui.BaseApplication;
import com.talsadex.livo.ui.X1FileDevFragment;
import com.talsadex.livo.view.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's shared state: the camera in use, the folders on the phone, the screen's figures and
 * the saved camera networks.
 */
public class CCGlobal {
	private static final String TAG = "CCGlobal";

	public static X1Device device;
	public static boolean isOffLineMode = false;
	/** Set by the first frame of the stream; until then the live view's buttons are locked. */
	public static boolean isInitDevice = false;

	public static String MEDIA_DIR;
	public static String DOWNLOAD_DIR;
	public static String THUMB_DIR;

	public static int WIDTH_PORTRAIT;
	public static int HEIGHT_PORTRAIT;
	public static int STATUS_BAR_HEIGHT;
	public static float DEV_DENSITY;

	/** 1 while a record or slow-record command waits for its reply. */
	private static int cmdRecord = 0;

	/**
	 * The app's folders under external storage, in a root folder named by dirName.
	 */
	public static void initDirs(String dirName) {
		// Example: dirName "cam" gives the root cam under external storage, with media, download
		// and thumb inside it.
		String root = Environment.getExternalStorageDirectory().getPath() + File.separator + dirName;
		MEDIA_DIR = root + File.separator + "media";
		DOWNLOAD_DIR = root + File.separator + "download";
		THUMB_DIR = root + File.separator + "thumb";
		// mkdirs also makes a missing root, so these three calls build the whole tree.
		checkDir(MEDIA_DIR);
		checkDir(DOWNLOAD_DIR);
		checkDir(THUMB_DIR);
	}

	public static void checkDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	private static LocWifiInfoDao dao() {
		return DaoManager.getInstance().mLocWifiInfoDao;
	}

	public static List<String> getDevicesSSIDsFromFile() {
		List<String> ssids = new ArrayList<String>();
		// Queries with no selection and keeps each returned row's SSID, in the order returned.
		for (LocWifiInfo info : dao().query(null, null)) {
			ssids.add(info.getSsid());
		}
		return ssids;
	}

	/**
	 * The saved camera of this network, or null when it has no record.
	 */
	public static X1Device getDeviceFromFileBySSID(String ssid) {
		List<LocWifiInfo> infos = dao().query("ssid=?", new String[] { ssid });
		if (infos.isEmpty()) {
			return null;
		}
		// When several rows share one SSID the first is used; keyId is not carried into the
		// X1Device.
		LocWifiInfo info = infos.get(0);
		return new X1Device(info.getSsid(), info.getSsidpwd(), info.getUid());
	}

	/**
	 * Inserts the network's record, or updates it; a null argument leaves its column as it is.
	 */
	public static void saveOrUpdateLocWifiInfo(String ssid, String ssidpwd, String keyId, String uid) {
		LocWifiInfo info = new LocWifiInfo();
		info.setSsid(ssid);
		info.setSsidpwd(ssidpwd);
		info.setKeyId(keyId);
		info.setUid(uid);
		// One query decides between insert and update, both matched on ssid, so a second call with
		// the same SSID updates the row rather than adding one.
		if (dao().query("ssid=?", new String[] { ssid }).isEmpty()) {
			dao().save(info);
		} else {
			dao().update(info, "ssid=?", new String[] { ssid });
		}
	}

	/**
	 * Sets one column, named as in TableManager, of the network's record.
	 */
	public static void modifyLocWifiInfoBySSID(String ssid, String column, String value) {
		LocWifiInfo info = new LocWifiInfo();
		try {
			// Finds the field whose Column value equals column; for example "uid" sets the uid
			// field. Every other field of info stays null, and a column that matches no field
			// sends an update with all fields null.
			for (Field f : LocWifiInfo.class.getDeclaredFields()) {
				Column c = f.getAnnotation(Column.class);
				if (c != null && c.value().equals(column)) {
					f.setAccessible(true);
					f.set(info, value);
				}
			}
		} catch (IllegalAccessException e) {
			UNLog.debug_print(3, TAG, "modifyLocWifiInfoBySSID " + e);
			// On a reflection failure nothing is written.
			return;
		}
		dao().update(info, "ssid=?", new String[] { ssid });
	}

	/**
	 * The joined network's name without the quotes that WifiManager puts around it.
	 */
	public static String getCurrentSSID(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String ssid = wifiManager.getConnectionInfo().getSSID();
		// length > 1 keeps a lone quote, which both starts and ends with a quote, away from
		// substring(1, 0), which would throw. Example: "home" with its quotes becomes home.
		if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/** The text after the last '.', or "" when there is none. */
	public static String getExtensionName(String filename) {
		// Examples: a.b.mp4 gives mp4; a name with no dot, or null, gives ""; a trailing dot also
		// gives "".
		int dot = filename == null ? -1 : filename.lastIndexOf('.');
		return dot > -1 ? filename.substring(dot + 1) : "";
	}

	/** The name without its extension. */
	public static String getFileNameNoEx(String filename) {
		// Example: a.b.mp4 gives a.b; only the last extension is removed.
		int dot = filename.lastIndexOf('.');
		return dot > -1 ? filename.substring(0, dot) : filename;
	}

	/** A size given in MB, shown in GB. */
	public static String getFileSizeInM2G(long sizeMB) {
		// Example: 2048 gives 2.00GB; String.format uses the default locale, so the decimal
		// separator may be a comma.
		return String.format("%.2fGB", sizeMB / 1024.0);
	}

	/** A size given in bytes, shown in MB. */
	public static String getFileSizeInByte2M(long sizeByte) {
		// Example: 1,572,864 bytes gives 1.50M.
		return String.format("%.2fM", sizeByte / 1024.0 / 1024.0);
	}

	/**
	 * Copies src to dst; an existing dst is replaced only when rewrite is set.
	 */
	public static boolean copyFile(String src, String dst, boolean rewrite) {
		File dstFile = new File(dst);
		if (dstFile.exists() && !rewrite) {
			return false;
		}
		// Opening the output empties an existing dst, which is why the rewrite check comes first.
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dstFile)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			// Returning here still closes both streams; an IOException from closing goes to the
			// catch and turns the result into false.
			return true;
		} catch (IOException e) {
			UNLog.debug_print(3, TAG, "copyFile " + e);
			// Removes whatever was written to dst before the failure.
			dstFile.delete();
			return false;
		}
	}

	public static void markCmdRecord(int mark) {
		cmdRecord = mark;
	}

	/**
	 * Refuses a record or slow-record toggle, with a toast, while a marked command is unanswered.
	 */
	public static boolean checkRecord(Activity activity) {
		// Only the value 1 blocks; any other mark, such as 0, lets the toggle through.
		if (cmdRecord == 1) {
			Toast.makeText(activity, activity.getString(R.string.record_on_not_allow_doing_anything),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Tells the camera page that the connection changed, so that it loads its list.
	 */
	public static void sendConnectState(int state) {
		Intent intent = new Intent(X1FileDevFragment.REFRESH_LIST_FILTER);
		intent.putExtra("state", state);
		BaseApplication.instance.sendBroadcast(intent);
	}

	public static int getOppValue(int value) {
		// 0 gives 1 and every other value gives 0, so 2 also gives 0.
		return value == 0 ? 1 : 0;
	}
}
