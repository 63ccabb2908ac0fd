/*
 * Tests the files tab against a card that starts with one video of 300000 bytes and two photos.
 * Each test opens the main screen through CameraSupport, switches to the camera page or the phone
 * page, and waits until the expandable list holds the expected number of rows. Group 0 holds
 * videos and group 1 photos, newest first. Downloads land in CCGlobal.MEDIA_DIR, which media()
 * reads. Actions go through the options dialog, which switches the page into selection mode with
 * an edit bar whose confirm button starts the chosen action.
 */
package com.talsadex.livo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.meltelin.un.tool.util.CCGlobal;
import com.talsadex.livo.CameraSupport;
import com.talsadex.livo.model.X1File;
import com.talsadex.livo.view.R;
import com.talsadex.livo.widget.X1ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class X1FileFragmentTest {
	/**
	 * Set by cameraPage or by a test itself before any helper below is used.
	 */
	private X1MainFragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		CameraSupport.setUp();
		CameraSupport.cardFile("video", "20261216_090000_000.mp4", 300000);
		CameraSupport.cardFile("photo", "20261216_080000_000.jpg", 1000);
		CameraSupport.cardFile("photo", "20261216_100000_000.jpg", 2000);
	}

	@After
	public void tearDown() {
		CameraSupport.tearDown();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Each click is followed by 50 ms of looper and thread time so its effects show before the
		// next assertion.
		CameraSupport.run(50);
	}

	private ExpandableListView list(int container) {
		// Both pages hold a pull-to-refresh list with the same id, so the search starts from the
		// page's container to pick the right one.
		return ((PullToRefreshExpandableListView) activity.findViewById(container).findViewById(R.id.local_listbg))
				.getRefreshableView();
	}

	private int rows(int container) {
		ExpandableListView list = list(container);
		int n = 0;
		// Counts children only, so the group headers do not add to the total.
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			n += list.getExpandableListAdapter().getChildrenCount(g);
		}
		return n;
	}

	private X1File file(int container, int group, int child) {
		return (X1File) list(container).getExpandableListAdapter().getChild(group, child);
	}

	private void tap(int container, int group, int child) {
		ExpandableListView list = list(container);
		// Converts (group, child) to the flat position that performItemClick needs, as tapWifiRow
		// does for the Wi-Fi list.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		CameraSupport.run(50);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The files tab on the camera's page, its list loaded. */
	private void cameraPage(int files) {
		// Waits for the connection before the tabs are clicked, so the camera's list can be
		// fetched.
		activity = CameraSupport.connectedMainScreen();
		click(R.id.main_tab_files);
		click(R.id.file_tab_dev);
		// Waits for the row count, not just for a loaded list, since the list may fill in more
		// than one step.
		CameraSupport.waitFor("the camera's list", () -> rows(R.id.file_dev_container) == files);
	}

	/** Chooses an option of the options dialog: its button's id. */
	private void option(int button) {
		click(R.id.file_opt_btn);
		// The options dialog is the latest one shown after the options button's click, and the
		// button id picks the action.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		CameraSupport.run(50);
	}

	private static File[] media() {
		// listFiles gives null when the folder does not exist yet, which is read as no files.
		File[] files = new File(CCGlobal.MEDIA_DIR).listFiles();
		return files == null ? new File[0] : files;
	}

	@Test
	public void theCameraPageListsTheCardNewestFirst() throws Exception {
		cameraPage(3);
		// The only video sits in group 0; in group 1 the later photo comes before the earlier one.
		assertEquals("20261216_090000_000.mp4", file(R.id.file_dev_container, 0, 0).getName());
		assertEquals("20261216_100000_000.jpg", file(R.id.file_dev_container, 1, 0).getName());
		assertEquals("20261216_080000_000.jpg", file(R.id.file_dev_container, 1, 1).getName());
		// The total is fixed text for the card setUp provides.
		assertEquals("4.00GB", text(R.id.cdr_size_total));
		assertEquals(View.GONE, activity.findViewById(R.id.cdr_empty_view).getVisibility());

		// Renaming the card folder away makes the camera report no card without deleting the
		// files.
		File moved = new File(CameraSupport.card.getPath() + ".out");
		assertTrue(CameraSupport.card.renameTo(moved));
		CameraSupport.waitFor("the removed notice",
				() -> activity.getString(R.string.tfcard_removed).equals(CameraSupport.topToast()));
		CameraSupport.waitFor("the empty view",
				() -> activity.findViewById(R.id.cdr_empty_view).getVisibility() == View.VISIBLE);
		assertEquals("0GB", text(R.id.cdr_size_total));
		// Moving the folder back brings the card and all three files back.
		assertTrue(moved.renameTo(CameraSupport.card));
		CameraSupport.waitFor("the inserted notice",
				() -> activity.getString(R.string.tfcard_inserted).equals(CameraSupport.topToast()));
		CameraSupport.waitFor("the list again", () -> rows(R.id.file_dev_container) == 3);
	}

	@Test
	public void aLongListIsJoinedFromItsSegments() throws Exception {
		for (int i = 0; i < 40; i++) {
			// Forty photos named by seconds 00 to 39, all earlier than the two from setUp, which
			// makes 43 rows in all.
			CameraSupport.cardFile("photo", String.format("20261215_1000%02d_000.jpg", i), 10);
		}
		cameraPage(43);
		// The 42 photos take indexes 0 to 41; the one with seconds 00 is the oldest, so it comes
		// last.
		assertEquals("20261215_100000_000.jpg", file(R.id.file_dev_container, 1, 41).getName());
	}

	@Test
	public void aCameraPhotoOpensInTheViewerAndAVideoInThePlayer() throws Exception {
		cameraPage(3);
		// A copy of the older photo on the phone, so the viewer is given its local path instead of
		// the camera's.
		File local = new File(CCGlobal.DOWNLOAD_DIR, "20261216_080000_000.jpg");
		Files.write(local.toPath(), new byte[] { 1 });
		// Group 1, child 1 is the older photo.
		tap(R.id.file_dev_container, 1, 1);
		Intent photos = shadowOf(activity).getNextStartedActivity();
		String[] urls = photos.getStringArrayExtra(X1File.PARAM_URLS);
		// Index 1 points at the tapped photo inside the list of both photos.
		assertEquals(1, photos.getIntExtra(X1File.PARAM_INDEX, -1));
		assertEquals(System.getProperty("ipcam.host") + "/mnt/extsd/photo/20261216_100000_000.jpg", urls[0]);
		// Only the photo with a local copy gets a file URL; the newer one keeps the camera's HTTP
		// URL under the ipcam.host base.
		assertEquals("file:///" + local.getPath(), urls[1]);
		X1ShowPhotosActivity viewer = CameraSupport.build(X1ShowPhotosActivity.class, photos);
		assertEquals("20261216_080000_000.jpg",
				((TextView) viewer.findViewById(R.id.photos_name)).getText().toString());

		tap(R.id.file_dev_container, 0, 0);
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(System.getProperty("ipcam.host") + "/mnt/extsd/video/20261216_090000_000.mp4",
				video.getStringExtra("videoPath"));
		VideoActivity player = CameraSupport.build(VideoActivity.class, video);
		assertEquals("20261216_090000_000.mp4", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
		// After one tap on play/pause, the button's text must be the play label.
		player.findViewById(R.id.video_play_pause).performClick();
		assertEquals(player.getString(R.string.video_play),
				((TextView) player.findViewById(R.id.video_play_pause)).getText().toString());
	}

	@Test
	public void chosenFilesDownloadToThePhone() {
		cameraPage(3);
		option(R.id.file_opt_dev_download);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.file_edit_bar).getVisibility());
		// Select-all toggles: the first click marks all 3 files, the second clears them.
		click(R.id.file_select_all);
		assertEquals(activity.getString(R.string.file_selected, 3), text(R.id.file_edit_count));
		click(R.id.file_select_all);
		assertEquals(activity.getString(R.string.file_selected, 0), text(R.id.file_edit_count));
		tap(R.id.file_dev_container, 1, 0);
		// The newer photo and the video, in that order, for 2 selected.
		tap(R.id.file_dev_container, 0, 0);
		assertEquals(activity.getString(R.string.file_selected, 2), text(R.id.file_edit_count));
		click(R.id.file_edit_confirm);
		CameraSupport.waitFor("two downloads", () -> media().length == 2);
		CameraSupport.waitFor("the all-done banner",
				() -> activity.getString(R.string.file_down_all_success).equals(CameraSupport.topToast()));
		// The downloaded video keeps the card file's full 300000 bytes.
		assertEquals(300000, new File(CCGlobal.MEDIA_DIR, "20261216_090000_000.mp4").length());
		click(R.id.file_tab_local);
		// Switching pages shows the two downloads on the phone's list.
		CameraSupport.waitFor("the phone's list", () -> rows(R.id.file_local_container) == 2);
	}

	@Test
	public void aDownloadLargerThanThePhonesSpaceIsRefused() {
		cameraPage(3);
		// Free space drops to 150 MiB, 38,400 blocks, after the card list is loaded and before the
		// download is chosen.
		CameraSupport.phoneStorage(150L * 1024 * 1024);
		option(R.id.file_opt_dev_download);
		click(R.id.file_select_all);
		click(R.id.file_edit_confirm);
		// The refusal banner shows right after confirm; the later run checks that no file is
		// written even after 300 ms.
		assertEquals(activity.getString(R.string.big_file_storage_notenougth_download_fail), CameraSupport.topToast());
		CameraSupport.run(300);
		assertEquals(0, media().length);
	}

	@Test
	public void tappingTheDownloadingRowCancelsIt() throws Exception {
		// A 4 MiB video, newer than the others, so it takes row 0 of group 0.
		CameraSupport.cardFile("video", "20261216_110000_000.mp4", 4 * 1024 * 1024);
		// The rate is limited so the download is still running when its row is tapped again.
		System.setProperty("camera.http.kbps", "2000");
		cameraPage(4);
		option(R.id.file_opt_dev_download);
		tap(R.id.file_dev_container, 0, 0);
		click(R.id.file_edit_confirm);
		CameraSupport.waitFor("the download", () -> X1FileDevFragment.isDownLoad);
		// A tap on the row that is downloading asks for confirmation instead of toggling its
		// selection.
		tap(R.id.file_dev_container, 0, 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof X1ConfirmDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		CameraSupport.waitFor("the cancel", () -> !X1FileDevFragment.isDownLoad);
		CameraSupport.run(500);
		assertEquals(0, media().length);
		ExpandableListView list = list(R.id.file_dev_container);
		// A row view built fresh from the adapter, so the check reads the adapter's current state
		// and not a view drawn earlier.
		View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		// After the cancel the row shows no progress text.
		assertEquals("", ((TextView) row.findViewById(R.id.file_child_progress)).getText().toString());
	}

	/**
	 * Downloads the camera's videos of the given rows at a slowed rate, then shows the phone's page,
	 * which holds one video.
	 */
	private void downloadVideosThenShowThePhonePage(int files, int... videoRows) throws Exception {
		// Set before the camera page opens, so every download in the test runs at the slowed rate.
		System.setProperty("camera.http.kbps", "300");
		cameraPage(files);
		// The one video that the phone's page lists while the downloads are still running.
		Files.write(new File(CCGlobal.MEDIA_DIR, "a.mp4").toPath(), new byte[] { 1 });
		option(R.id.file_opt_dev_download);
		for (int row : videoRows) {
			tap(R.id.file_dev_container, 0, row);
		}
		click(R.id.file_edit_confirm);
		CameraSupport.waitFor("the download", () -> X1FileDevFragment.isDownLoad);
		click(R.id.file_tab_local);
		// The refresh is asked for directly, so the list also shows the file written outside the
		// app.
		CameraSupport.tab(activity, X1FileFragment.class).handleRefreshLocalList();
		CameraSupport.waitFor("the phone's list", () -> rows(R.id.file_local_container) == 1);
	}

	@Test
	public void downloadsLeftForAVideoResumeEachFileOnce() throws Exception {
		// Two 1 MiB videos, both newer than the setUp video, which take rows 0 and 1 of group 0.
		CameraSupport.cardFile("video", "20261216_110000_000.mp4", 1024 * 1024);
		CameraSupport.cardFile("video", "20261216_120000_000.mp4", 1024 * 1024);
		downloadVideosThenShowThePhonePage(5, 0, 1);
		for (int i = 0; i < 2; i++) {
			// The second time both files are downloading.
			tap(R.id.file_local_container, 0, 0);
			// Tapping the phone's video starts the player, which is then left and returned to.
			assertEquals(VideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			CameraSupport.run(300);
			CameraSupport.leaveAndReturn(activity);
			CameraSupport.run(300);
		}
		CameraSupport.leaveAndReturn(activity);
		CameraSupport.waitFor("the all-done banner",
				() -> activity.getString(R.string.file_down_all_success).equals(CameraSupport.topToast()));
		CameraSupport.run(1000);
		// a.mp4 and the two downloads; a file that was downloaded twice or written under another
		// name makes the count differ.
		assertEquals(java.util.Arrays.toString(media()), 3, media().length);
		// Each video must have exactly the card's 1 MiB, so a resumed download adds no bytes
		// twice.
		assertEquals(1024 * 1024, new File(CCGlobal.MEDIA_DIR, "20261216_110000_000.mp4").length());
		assertEquals(1024 * 1024, new File(CCGlobal.MEDIA_DIR, "20261216_120000_000.mp4").length());
		assertFalse(X1FileDevFragment.isDownLoad);
	}

	@Test
	public void aDownloadChosenWhileDownloadsAreStoppedResumesThem() throws Exception {
		CameraSupport.cardFile("video", "20261216_110000_000.mp4", 1024 * 1024);
		downloadVideosThenShowThePhonePage(4, 0);
		tap(R.id.file_local_container, 0, 0);
		// A photo is chosen while the video player has the downloads stopped.
		click(R.id.file_tab_dev);
		option(R.id.file_opt_dev_download);
		// Group 1, child 0 is the newer photo.
		tap(R.id.file_dev_container, 1, 0);
		click(R.id.file_edit_confirm);
		// Coming back to the main screen must restart both the stopped video download and the
		// photo chosen while it was stopped.
		CameraSupport.leaveAndReturn(activity);
		CameraSupport.waitFor("the all-done banner",
				() -> activity.getString(R.string.file_down_all_success).equals(CameraSupport.topToast()));
		assertEquals(1024 * 1024, new File(CCGlobal.MEDIA_DIR, "20261216_110000_000.mp4").length());
		assertTrue(new File(CCGlobal.MEDIA_DIR, "20261216_100000_000.jpg").exists());
	}

	@Test
	public void aFileGoneFromTheCardFailsToDownload() throws Exception {
		cameraPage(3);
		option(R.id.file_opt_dev_download);
		tap(R.id.file_dev_container, 1, 1);
		// The file is deleted after it is selected and before confirm, so the list still shows it
		// when the download starts.
		new File(CameraSupport.card, "photo/20261216_080000_000.jpg").delete();
		click(R.id.file_edit_confirm);
		CameraSupport.run(1500);
		assertEquals(0, media().length);
		// The failed download clears the downloading flag instead of leaving it set.
		assertFalse(X1FileDevFragment.isDownLoad);
	}

	@Test
	public void chosenFilesAreDeletedFromTheCard() {
		cameraPage(3);
		option(R.id.file_opt_dev_delete);
		tap(R.id.file_dev_container, 1, 1);
		click(R.id.file_edit_confirm);
		// The deleting dialog must be up right after confirm, before the banner shows.
		assertEquals(activity.getString(R.string.file_deleting), CameraSupport.dialogText(R.id.content));
		CameraSupport.waitFor("the deleted banner",
				() -> activity.getString(R.string.file_delete_ok).equals(CameraSupport.topToast()));
		CameraSupport.waitFor("the shorter list", () -> rows(R.id.file_dev_container) == 2);
		assertFalse(new File(CameraSupport.card, "photo/20261216_080000_000.jpg").exists());
	}

	@Test
	public void thePhonePageListsOpensSharesAndDeletes() throws Exception {
		activity = CameraSupport.connectedMainScreen();
		// Two photos, one video and one name ending in _DLTMP, each of two bytes.
		for (String name : new String[] { "a.jpg", "b.mp4", "c.jpg", "d.mp4_DLTMP" }) {
			Files.write(new File(CCGlobal.MEDIA_DIR, name).toPath(), new byte[] { 1, 2 });
		}
		click(R.id.main_tab_files);
		click(R.id.file_tab_local);
		CameraSupport.tab(activity, X1FileFragment.class).handleRefreshLocalList();
		CameraSupport.waitFor("the phone's list", () -> rows(R.id.file_local_container) == 3);
		assertEquals("b.mp4", file(R.id.file_local_container, 0, 0).getName());
		assertEquals("c.jpg", file(R.id.file_local_container, 1, 0).getName());
		// Loading the list removes the _DLTMP file from the folder, not only from the list.
		assertFalse(new File(CCGlobal.MEDIA_DIR, "d.mp4_DLTMP").exists());
		assertTrue(text(R.id.local_size_total).length() > 0);

		// Group 1, child 1 is a.jpg, which opens the photo viewer.
		tap(R.id.file_local_container, 1, 1);
		Intent photo = shadowOf(activity).getNextStartedActivity();
		assertEquals(X1ShowPhotosActivity.class.getName(), photo.getComponent().getClassName());
		tap(R.id.file_local_container, 0, 0);
		assertEquals(VideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		option(R.id.file_opt_loc_share);
		tap(R.id.file_local_container, 1, 0);
		click(R.id.file_edit_confirm);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// One chosen file is shared with ACTION_SEND, wrapped in a chooser's EXTRA_INTENT.
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		option(R.id.file_opt_loc_share);
		click(R.id.file_select_all);
		assertEquals(activity.getString(R.string.file_selected, 3), text(R.id.file_edit_count));
		click(R.id.file_edit_confirm);
		chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertEquals("*/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

		option(R.id.file_opt_loc_delete);
		click(R.id.file_select_all);
		// The second select-all clears what the first marked.
		click(R.id.file_select_all);
		assertEquals(activity.getString(R.string.file_selected, 0), text(R.id.file_edit_count));
		tap(R.id.file_local_container, 1, 0);
		click(R.id.file_edit_confirm);
		CameraSupport.waitFor("the shorter list", () -> rows(R.id.file_local_container) == 2);
		assertFalse(new File(CCGlobal.MEDIA_DIR, "c.jpg").exists());
		// Deleting opens no other screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
		option(R.id.file_opt_loc_delete);
		tap(R.id.file_local_container, 1, 0);
		// A new delete pass starts with no files marked, so one tap gives a count of 1.
		assertEquals(activity.getString(R.string.file_selected, 1), text(R.id.file_edit_count));
	}
}
