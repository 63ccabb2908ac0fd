/*
 * Robolectric tests that drive UNTool against what CameraSupport.setUp starts, covering search,
 * connect, commands, streaming, upload, disconnect and lists that arrive in segments. Every reply
 * reaches one listener, which asserts that it runs on the main looper and records the reply. The
 * tests then poll with waitFor until a reply of the wanted type appears. Each test starts with
 * CameraSupport.setUp and ends with tearDown.
 */
package com.meltelin.un.tool.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.RelativeLayout;

import com.meltelin.un.tool.domain.IOCtrlMessage;
import com.meltelin.un.tool.domain.IOCtrlReturnMsg;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNIOCtrlDefs;
import com.meltelin.un.tool.util.UNTool;
import com.meltelin.un.tool.video.UNVideoViewHelper;
import com.talsadex.livo.CameraSupport;
import com.talsadex.livo.ui.X1MainFragmentActivity;
import com.talsadex.livo.utils.DBHelperHolder;
import com.talsadex.livo.utils.DevFilesHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UNServiceTest {
	/**
	 * Filled on the main looper by the listener; readers iterate over a copy.
	 */
	private final List<IOCtrlReturnMsg> replies = new ArrayList<IOCtrlReturnMsg>();

	@Before
	public void setUp() throws Exception {
		CameraSupport.setUp();
		// Starting the main screen replaces this listener with the activity, so tests that do so
		// check CCGlobal.device instead of replies.
		UNTool.getInstance().setCallbackListener(rtnMsg -> {
			assertEquals(Looper.getMainLooper(), Looper.myLooper());
			replies.add(rtnMsg);
		});
	}

	@After
	public void tearDown() {
		CameraSupport.tearDown();
	}

	private IOCtrlReturnMsg reply(int type) {
		// Waits until some reply of the type has arrived, then returns the first one recorded,
		// which is not necessarily the newest.
		CameraSupport.waitFor("reply " + type, () -> find(type) != null);
		return find(type);
	}

	private IOCtrlReturnMsg find(int type) {
		// Iterates over a copy so that replies added during the scan do not disturb the loop.
		for (IOCtrlReturnMsg msg : new ArrayList<IOCtrlReturnMsg>(replies)) {
			if (msg.getIOCTRLType() == type) {
				return msg;
			}
		}
		return null;
	}

	/**
	 * Builds the same one-int set-command payload that the settings tab sends.
	 */
	private static IOCtrlMessage request(int sid, int type, int value) {
		return new IOCtrlMessage(sid, type, UNIOCtrlDefs.AW_cdr_set_cmd.combindContent(value),
				UNIOCtrlDefs.AW_cdr_set_cmd.getTotalSize());
	}

	@Test
	public void appStartJoinsTheToolAndTheService() {
		assertNotNull(DBHelperHolder.mDBHelper);
		UNTool.getInstance().sendSearchDevice();
		// The search reply is awaited as type 12322, and its data is read as a LanSearchInfo
		// starting at offset 0.
		IOCtrlReturnMsg found = reply(12322);
		UNIOCtrlDefs.LanSearchInfo info = new UNIOCtrlDefs.LanSearchInfo(found.getData(), 0);
		// The fixed byte fields are trimmed before comparing, and trim also removes trailing NUL
		// characters.
		assertEquals("X1CAMERA00000000001", new String(info.UID).trim());
		assertEquals("127.0.0.1", new String(info.IP).trim());
	}

	@Test
	public void toolCallsReachTheCameraAndItsAnswersComeBack() throws Exception {
		UNTool tool = UNTool.getInstance();
		tool.sendConnectDeviceSticky("X1CAMERA00000000001", "");
		// The session id comes from the 12289 reply and must be positive for the later requests.
		int sid = reply(12289).getSid();
		assertTrue(sid > 0);

		tool.sendIOCtrlMsg(request(sid, 41002, 1));
		// This is the same 41002 request and 41003 reply pair the app uses for card capacity; the
		// test expects a total of 4096.
		assertEquals(4096, new UNIOCtrlDefs.AW_cdr_tf_capacity(reply(41003).getData()).total);

		final List<String> events = new ArrayList<String>();
		// The listener records show, end and shot events, so each later wait can poll for its
		// event by name.
		UNVideoViewHelper helper = new UNVideoViewHelper(RuntimeEnvironment.getApplication(),
				new RelativeLayout(RuntimeEnvironment.getApplication()));
		helper.setVideoViewListener(new UNVideoViewHelper.UNVideoViewListener() {
			public void videoViewShow() {
				events.add("show");
			}

			public void videoViewShowing() {
			}

			public void videoViewEnd() {
				events.add("end");
			}

			public void videoViewShotCutEnd() {
				events.add("shot");
			}
		});
		tool.sendStartVideoStream(helper, sid);
		// Each step waits on the one before: the first frame before a shot, and the shot before
		// the stream is stopped.
		CameraSupport.waitFor("the first frame", () -> events.contains("show"));
		helper.goShotCut();
		CameraSupport.waitFor("the shot", () -> events.contains("shot"));
		assertEquals(64, helper.getShotCut().getWidth());
		tool.sendStopVideoStream(sid);
		CameraSupport.waitFor("the end", () -> events.contains("end"));

		// The uploaded file must appear under the same name in CameraSupport.card, and that is
		// checked right after the call with no wait.
		File upload = File.createTempFile("upload", ".jpg");
		Files.write(upload.toPath(), new byte[] { 1, 2, 3 });
		tool.sendUploadFile(sid, upload.getPath());
		assertTrue(new File(CameraSupport.card, upload.getName()).isFile());

		tool.sendDisConnectDevice(sid);
		// Cleared after the disconnect, so any 41003 found later would have to be an answer on the
		// dropped session.
		replies.clear();
		tool.sendIOCtrlMsg(request(sid, 41002, 1));
		// Lets CameraSupport run for 300 before asserting that no reply arrived.
		CameraSupport.run(300);
		assertNull(find(41003));
	}

	@Test
	public void liveViewConnectsAndStreams() {
		// Relies on the main screen's handleUNToolCallback to store the session, UID and card
		// total into CCGlobal.device.
		X1MainFragmentActivity activity = CameraSupport.connectedMainScreen();
		assertTrue(CCGlobal.device.getSid() > 0);
		assertEquals("X1CAMERA00000000001", CCGlobal.device.getUid());
		assertEquals(4096, CCGlobal.device.getTotal());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aConnectToAnotherUidFails() {
		UNTool.getInstance().sendConnectDevice("SOMEONE-ELSE", "");
		// The failed connect is expected as a 12290 reply with session -1, and no 12289 reply may
		// arrive at all.
		assertEquals(-1, reply(12290).getSid());
		assertNull(find(12289));
	}

	@Test
	public void aSearchWithNoUidConnectsNothing() {
		// With an empty camera.uid property, the main screen is expected to end with session -1
		// and isInitDevice still false.
		System.setProperty("camera.uid", "");
		CameraSupport.mainScreen();
		CameraSupport.run(1500);
		assertEquals(-1, CCGlobal.device.getSid());
		assertFalse(CCGlobal.isInitDevice);
	}

	@Test
	public void aLongListComesInSegmentsThatJoin() throws Exception {
		for (int i = 0; i < 40; i++) {
			// Creates 40 photo files with sizes 10 to 49, enough for the list to arrive in more
			// than one segment.
			CameraSupport.cardFile("photo", String.format("20261216_1000%02d_000.jpg", i), 10 + i);
		}
		UNTool.getInstance().sendConnectDevice("X1CAMERA00000000001", "");
		int sid = reply(12289).getSid();
		// The 40997 request is answered by one or more 40998 replies, and the first reply's
		// totalCnt says how many to expect.
		UNTool.getInstance().sendIOCtrlMsg(request(sid, 40997, 0));
		UNIOCtrlDefs.AW_cdr_get_file_list first = new UNIOCtrlDefs.AW_cdr_get_file_list(reply(40998).getData());
		assertTrue(first.totalCnt > 1);
		// Waits until the number of 40998 replies equals totalCnt, so every segment has arrived
		// before joining.
		CameraSupport.waitFor("every segment", () -> count(40998) == first.totalCnt);
		DevFilesHolder holder = DevFilesHolder.getInstance();
		for (IOCtrlReturnMsg msg : replies) {
			if (msg.getIOCTRLType() == 40998) {
				// Every segment is fed to DevFilesHolder in arrival order, and the joined list
				// must then hold all 40 files.
				holder.loadSegment(new UNIOCtrlDefs.AW_cdr_get_file_list(msg.getData()));
			}
		}
		assertEquals(40, holder.mFileInfoList.size());
	}

	private int count(int type) {
		int n = 0;
		for (IOCtrlReturnMsg msg : new ArrayList<IOCtrlReturnMsg>(replies)) {
			n += msg.getIOCTRLType() == type ? 1 : 0;
		}
		return n;
	}
}
