package com.meltelin.un.tool.util;

import com.meltelin.un.tool.domain.IOCtrlReturnMsg;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * STAND-IN, not the camera's native library. The machines that build and test this app have no
 * camera, so this class stands in for the library that talks to it: one simulated camera, reached
 * by the same calls, whose memory card is a folder on disk and whose web server serves that folder
 * over HTTP on 127.0.0.1. Every reply comes from the work done on that folder: listing its files
 * with their real sizes, deleting, reporting its sizes, saving the frame on screen as a photo,
 * writing the recorded frames as a video and making thumbnails. The live picture is the frame
 * file, sent again and again.
 *
 * Settings (Java system properties): camera.card.dir (the card folder; no folder is no card),
 * camera.card.size.mb (the card's capacity), camera.frame.file (a JPEG picture), camera.uid,
 * camera.ssid, camera.auth.code (the device check's code), camera.http.port (0 picks a free
 * port; {@link #httpPort()} tells which) and camera.http.kbps (the Wi-Fi's rate; no limit unset).
 *
 * Recordings are the frames one after another (Motion JPEG) under the name .mp4 that the app's
 * file list expects; thumbnails are the first frame under the name .bmp that the app asks for.
 */
public class UNJni {
	public static final String CARD_ROOT = "/mnt/extsd";
	static final int FRAME_INTERVAL_MS = 100;

	private static final BlockingQueue<IOCtrlReturnMsg> replies = new LinkedBlockingQueue<IOCtrlReturnMsg>();
	private static HttpServer server;
	private static int nextSid = 0;
	private static int sessionSid = -1;
	private static boolean streaming = false;
	private static boolean previewStopped = false;
	private static long lastFrameAt = 0;
	private static Boolean cardPresent;

	/** record_switch, slowgraphy, capture_time, capture_auto, capture_notion, record_duration,
	 * record_quality, photo_quality, slow_record_video_size: the order of AW_cdr_dev_config. */
	static final int[] settings = new int[9];
	private static final int[] SET_COMMANDS = { 0, 0, 41036, 41038, 41048, 41028, 40961, 40965, 41034 };
	private static final List<byte[]> recorded = new ArrayList<byte[]>();
	/** The card filled during the recording: it ended there and the app was told. */
	private static boolean cardFull = false;

	public static File cardDir() {
		return new File(System.getProperty("camera.card.dir", "camera-card"));
	}

	static String uid() {
		return System.getProperty("camera.uid", "X1CAMERA00000000001");
	}

	public static String ssid() {
		return System.getProperty("camera.ssid", "X1-CAMERA");
	}

	/** Starts the camera's web server on its card folder, once. */
	public static synchronized int httpPort() {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1",
						Integer.getInteger("camera.http.port", 0)), 0);
			} catch (IOException e) {
				throw new IllegalStateException("camera web server: " + e);
			}
			server.createContext("/", exchange -> {
				String path = exchange.getRequestURI().getPath();
				File file = path.startsWith(CARD_ROOT + "/") ? new File(cardDir(), path.substring(CARD_ROOT.length())) : null;
				if (file == null || !file.isFile() || path.contains("..")) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					exchange.sendResponseHeaders(200, file.length());
					try (OutputStream out = exchange.getResponseBody(); InputStream in = new FileInputStream(file)) {
						send(in, out);
					}
				}
				exchange.close();
			});
			server.start();
		}
		return server.getAddress().getPort();
	}

	/** Sends a file at the Wi-Fi's rate, camera.http.kbps (no limit when unset). */
	private static void send(InputStream in, OutputStream out) throws IOException {
		int kbps = Integer.getInteger("camera.http.kbps", 0);
		byte[] buf = new byte[16 * 1024];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
			if (kbps > 0) {
				try {
					Thread.sleep(n / kbps);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
			}
		}
	}

	/** The reply that a request earns, or the camera's own notice (card in or out). */
	public static IOCtrlReturnMsg jni_readIOCtrlMsg(long timeoutMs) {
		checkCard();
		try {
			return replies.poll(timeoutMs, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			return null;
		}
	}

	public static int jni_searchDevice() {
		byte[] info = UNIOCtrlDefs.LanSearchInfo.combindContent(bytes(uid()), bytes("127.0.0.1"));
		reply(0, 12322, info);
		return 0;
	}

	public static synchronized int jni_connectDevice(String uid, String password) {
		if (uid == null || !uid.equals(uid())) {
			reply(-1, 12290, new byte[0]);
			return -1;
		}
		// A camera keeps one session: a second connect joins the one that is open.
		if (sessionSid < 0) {
			sessionSid = ++nextSid;
		}
		cardPresent = cardDir().isDirectory();
		reply(sessionSid, 12289, new byte[0]);
		return sessionSid;
	}

	public static synchronized int jni_disconnectDevice(int sid) {
		if (sid < 0 || sid != sessionSid) {
			return -1;
		}
		streaming = false;
		sessionSid = -1;
		return 0;
	}

	public static synchronized int jni_startIpcamStream(int sid) {
		if (sid < 0 || sid != sessionSid) {
			return -1;
		}
		streaming = true;
		return 0;
	}

	public static synchronized int jni_stopIpcamStream(int sid) {
		streaming = false;
		return 0;
	}

	public static synchronized boolean jni_isStreaming(int sid) {
		return streaming && sid == sessionSid;
	}

	/** The next frame of a started stream, at most one each FRAME_INTERVAL_MS; null between. */
	public static synchronized byte[] jni_readVideoFrame(int sid) {
		long now = System.currentTimeMillis();
		if (!jni_isStreaming(sid) || previewStopped || now - lastFrameAt < FRAME_INTERVAL_MS) {
			return null;
		}
		lastFrameAt = now;
		byte[] frame = frame();
		if ((settings[0] == 1 || settings[1] == 1) && !cardFull) {
			recorded.add(frame);
			if (remainMB() <= 0) {
				cardFull = true;
				reply(sid, 41057, UNIOCtrlDefs.AW_cdr_cmd_resp.combindContent(0));
			}
		}
		return frame;
	}

	/** Copies a file from the phone to the card. */
	public static synchronized int jni_uploadFile(int sid, String filePath) {
		File src = new File(filePath);
		if (sid < 0 || sid != sessionSid || !src.isFile() || !cardDir().isDirectory()) {
			return -1;
		}
		try {
			Files.copy(src.toPath(), new File(cardDir(), src.getName()).toPath());
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	public static synchronized int jni_sendIOCtrlMsg(int sid, int type, byte[] data, int len) {
		if (sid < 0 || sid != sessionSid) {
			return -1;
		}
		int value = data != null && data.length >= 4 ? new UNIOCtrlDefs.AW_cdr_cmd_resp(data).value : 0;
		switch (type) {
		case 41002:
			long total = cardDir().isDirectory() ? capacityMB() : 0;
			reply(sid, 41003, UNIOCtrlDefs.AW_cdr_tf_capacity.combindContent(total, total == 0 ? 0 : remainMB()));
			break;
		case 41012:
			reply(sid, 41013, UNIOCtrlDefs.AW_cdr_dev_config.combindContent(settings));
			break;
		case 40997:
			sendFileList(sid);
			break;
		case 40999:
			String url = "http://127.0.0.1:" + httpPort() + text(data);
			reply(sid, 41000, UNIOCtrlDefs.AW_cdr_file_trans.combindContent(bytes(url)));
			break;
		case 41004:
			File file = cardFile(text(data));
			result(sid, 41005, file != null && file.delete());
			break;
		case 41016:
		case 41060:
			// The photo button sends 41016; with a timed or an auto photo set, the app counts
			// down and sends 41060 for each photo.
			boolean shoot = type == 41060 || (settings[2] == 0 && settings[3] == 0);
			boolean saved = !shoot || (remainMB() > 0 && save("photo", "jpg", Arrays.asList(frame())));
			result(sid, type + 1, saved);
			if (shoot && saved && settings[4] != 0) {
				reply(sid, 41056, UNIOCtrlDefs.AW_cdr_cmd_resp.combindContent(0));
			}
			break;
		case 41018:
		case 41030:
			int index = type == 41018 ? 0 : 1;
			boolean ok = cardDir().isDirectory();
			if (ok && value == 0 && settings[index] == 1) {
				ok = save("video", "mp4", recorded);
			}
			recorded.clear();
			cardFull = false;
			settings[index] = ok ? value : 0;
			result(sid, type + 1, ok);
			break;
		case 41032:
			reply(sid, 41033, UNIOCtrlDefs.AW_cdr_get_thumbnail.combindContent(bytes(thumbnail(text(data)))));
			break;
		case 41052:
		case 41054:
			previewStopped = type == 41052;
			result(sid, type + 1, true);
			break;
		case 43521:
			result(sid, 43522, System.getProperty("camera.auth.code", "DEVICE_AUTH_CODE").equals(text(data)));
			break;
		case 41040:
			boolean emptied = cardDir().isDirectory();
			for (File f : emptied ? listCard() : new ArrayList<File>()) {
				f.delete();
			}
			result(sid, 41041, emptied);
			break;
		case 41042:
			Arrays.fill(settings, 0);
			result(sid, 41043, true);
			break;
		default:
			int setting = indexOf(type);
			if (setting < 0) {
				result(sid, type + 1, true);
			} else {
				settings[setting] = value;
				reply(sid, type + 1, UNIOCtrlDefs.AW_cdr_cmd_resp.combindContent(value));
			}
			break;
		}
		return 0;
	}

	private static int indexOf(int type) {
		for (int i = 2; i < SET_COMMANDS.length; i++) {
			if (SET_COMMANDS[i] == type) {
				return i;
			}
		}
		return -1;
	}

	/** The card's file list in as many segments as it needs. */
	private static void sendFileList(int sid) {
		StringBuilder list = new StringBuilder();
		for (File f : listCard()) {
			list.append(location(f)).append(':').append(f.length()).append(';');
		}
		byte[] all = bytes(list.toString());
		int size = UNIOCtrlDefs.AW_cdr_get_file_list.LIST_SIZE;
		List<byte[]> segments = new ArrayList<byte[]>();
		int start = 0;
		do {
			int end = Math.min(all.length, start + size);
			while (end < all.length && all[end - 1] != ';') {
				end--;
			}
			segments.add(Arrays.copyOfRange(all, start, end));
			start = end;
		} while (start < all.length);
		for (int i = 0; i < segments.size(); i++) {
			reply(sid, 40998, UNIOCtrlDefs.AW_cdr_get_file_list.combindContent(i, segments.size(), segments.get(i)));
		}
	}

	/** The card's photos and videos, oldest first. */
	static List<File> listCard() {
		List<File> files = new ArrayList<File>();
		for (String dir : new String[] { "video", "photo" }) {
			File[] found = new File(cardDir(), dir).listFiles(File::isFile);
			if (found != null) {
				files.addAll(Arrays.asList(found));
			}
		}
		files.sort(Comparator.comparing(File::getName));
		return files;
	}

	private static String location(File f) {
		return CARD_ROOT + "/" + f.getParentFile().getName() + "/" + f.getName();
	}

	private static File cardFile(String location) {
		if (!location.startsWith(CARD_ROOT + "/") || location.contains("..")) {
			return null;
		}
		return new File(cardDir(), location.substring(CARD_ROOT.length()));
	}

	/** The first frame of the file, under .thumb beside it, named as the app asks. */
	private static String thumbnail(String location) {
		File file = cardFile(location);
		if (file == null || !file.isFile()) {
			return "";
		}
		String name = file.getName().replaceAll("\\.[^.]*$", "") + ".bmp";
		File thumb = new File(new File(file.getParentFile(), ".thumb"), name);
		try {
			thumb.getParentFile().mkdirs();
			Files.write(thumb.toPath(), firstJpeg(Files.readAllBytes(file.toPath())));
		} catch (IOException e) {
			return "";
		}
		return CARD_ROOT + "/" + file.getParentFile().getName() + "/.thumb/" + name;
	}

	private static byte[] firstJpeg(byte[] data) {
		for (int i = 2; i + 1 < data.length; i++) {
			if ((data[i] & 0xff) == 0xff && (data[i + 1] & 0xff) == 0xd9) {
				return Arrays.copyOf(data, i + 2);
			}
		}
		return data;
	}

	private static boolean save(String dir, String ext, List<byte[]> frames) {
		File folder = new File(cardDir(), dir);
		if (!cardDir().isDirectory() || frames.isEmpty()) {
			return false;
		}
		folder.mkdirs();
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()) + "." + ext;
		try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
			for (byte[] frame : frames) {
				out.write(frame);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	static long capacityMB() {
		return Long.getLong("camera.card.size.mb", 4096);
	}

	static long remainMB() {
		long used = 0;
		for (File f : listCard()) {
			used += f.length();
		}
		return capacityMB() - used / (1024 * 1024);
	}

	private static byte[] frame() {
		try {
			return Files.readAllBytes(new File(System.getProperty("camera.frame.file", "camera-frame.jpg")).toPath());
		} catch (IOException e) {
			return new byte[0];
		}
	}

	private static synchronized void checkCard() {
		if (sessionSid < 0 || cardPresent == null) {
			return;
		}
		boolean present = cardDir().isDirectory();
		if (present != cardPresent) {
			cardPresent = present;
			reply(sessionSid, present ? 41050 : 41051, UNIOCtrlDefs.AW_cdr_cmd_resp.combindContent(0));
		}
	}

	private static void result(int sid, int type, boolean ok) {
		reply(sid, type, UNIOCtrlDefs.AW_cdr_cmd_resp.combindContent(ok ? 0 : 1));
	}

	private static void reply(int sid, int type, byte[] data) {
		replies.add(new IOCtrlReturnMsg(sid, type, data, data.length));
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static String text(byte[] data) {
		return data == null ? "" : new String(data, StandardCharsets.UTF_8).trim();
	}

	/** Forgets the session and the settings: a camera switched off and on. */
	public static synchronized void reset() {
		replies.clear();
		sessionSid = -1;
		streaming = false;
		previewStopped = false;
		cardPresent = null;
		recorded.clear();
		cardFull = false;
		Arrays.fill(settings, 0);
	}

}
