/*
 * Shows the files on the device's TF card in two groups, video and photo, and lets the user open,
 * select, download or delete them. A refresh runs as a chain of handler messages and device round
 * trips: REFRESH_FILE_LIST sends a TF-card check, the check answer triggers a file-list request,
 * and the list comes back as numbered chunks. The chunks are joined, parsed into X1File objects
 * and pushed into the two lists the adapter shares. Device responses and worker threads hand their
 * work to the single handler, which also sends every IOCtrl message. Downloads run through the
 * UNDLTool singleton, which reports back through the callback methods here, and the static
 * isDownLoad flag blocks refreshes while it is set.
 */
package com.talsadex.livo.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talsadex.livo.adapter.FileExpendableListAdapter;
import com.talsadex.livo.model.X1File;
import com.talsadex.livo.view.R;
import com.talsadex.livo.widget.X1ConfirmDialog;
import com.talsadex.livo.widget.X1ConfirmLoadingDialog;
import com.talsadex.livo.widget.X1MidConfirmLoadingDialog;
import com.talsadex.livo.widget.X1TopToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.meltelin.un.tool.domain.IOCtrlMessage;
import com.meltelin.un.tool.domain.IOCtrlReturnMsg;
import com.meltelin.un.tool.download.UNDLFile;
import com.meltelin.un.tool.download.UNDLRunnable;
import com.meltelin.un.tool.download.UNDLTool;
import com.meltelin.un.tool.download.UNDLToolCallbackListener;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNIOCtrlDefs.AW_cdr_file_trans;
import com.meltelin.un.tool.util.UNIOCtrlDefs.AW_cdr_get_file_list;
import com.meltelin.un.tool.util.UNIOCtrlDefs.AW_cdr_get_thumbnail;
import com.meltelin.un.tool.util.UNIOCtrlDefs.AW_cdr_handle_file;
import com.meltelin.un.tool.util.UNIOCtrlDefs.AW_cdr_set_cmd;
import com.meltelin.un.tool.util.UNLog;
import com.meltelin.un.tool.util.UNTool;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Becomes the UNDLTool callback listener in onCreateView, so download start, progress, success,
 * failure, cancel and batch completion arrive at the methods near the end of the class; those
 * methods treat any file name containing bmp as a thumbnail.
 */
public class X1FileDevFragment extends Fragment implements UNDLToolCallbackListener {
	private static final String TAG = "X1FileDevFragment";

	// The camera's web server; the setting ipcam.host points it elsewhere.
	private static final String IPCAM_HOST = System.getProperty("ipcam.host", "http://192.168.100.1:80");

	/**
	 * Free-space margin in megabytes, used by the open check and by the download worker: a file is
	 * refused when free megabytes minus its own megabytes come to this value or less, so 250 free
	 * and a 150 file give 100 and are refused.
	 */
	public static final int SIZE_LIMIT_LEFT = 100;// m

	/**
	 * Must be called before the user selects files or confirms an action, since selection, the
	 * download worker, the download callbacks and the download dialog all call parentFragment
	 * without a null check.
	 */
	public void setParentFragment(X1FileFragment parentFragment) {
		this.parentFragment = parentFragment;
	}

	private ExpandableListView expListView;

	/**
	 * Static, so every instance shares it. Set when a non-thumbnail download reports start or
	 * progress; cleared on failure, cancel, batch end, onStop and any thumbnail report. While
	 * true, refreshFileList does nothing and a tap shows the download dialog or a toast instead of
	 * opening the file.
	 */
	public static Boolean isDownLoad = false;
	private List<X1File> videoFiles;
	private List<X1File> photoFiles;
	private TextView cdr_size_left;
	private TextView cdr_size_total;
	private ProgressBar cdr_size_progress;
	private FileExpendableListAdapter mAdapter;
	private PullToRefreshExpandableListView mPullRefreshListView;
	/**
	 * Files picked in edit mode, in tap order; the target of the download and delete actions,
	 * emptied after each of them.
	 */
	private List<X1File> selectedFiles = new ArrayList<X1File>();
	private X1FileFragment parentFragment;
	private X1MidConfirmLoadingDialog loadingLatestFileDialog;
	private X1ConfirmDialog midConfirmDialog;
	/**
	 * Total and remaining card space as the device reports them; refreshSizeBar treats a total of
	 * zero as no card.
	 */
	private long size_total = 0;

	private long size_left;
	private TextView cdr_empty_view;
	/**
	 * Set in onStop and cleared in onResume; while set, showToast drops every message.
	 */
	private boolean isOnStop = false;
	private boolean isInitDatas = false;// avoids a second data refresh when the
										// file page is opened for the first time
	boolean onceLoad = true;
	/**
	 * Copied from setUserVisibleHint and read only by sendCmdGetFileList.
	 */
	boolean isVisibleToUser;
	private X1ConfirmLoadingDialog deleteLoadingDialog;

	/**
	 * Last value computed by getSDAvailableSize, in bytes.
	 */
	private  long local_size_left;
	/**
	 * Running byte total of the selection, reset at the start of each downloadOpt.
	 */
	private long files_size;
	/**
	 * Number of entries parsed in the last refresh; it is compared with the selection size to tell
	 * the parent when everything is selected.
	 */
	private int countAllFiles;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		UNLog.debug_print(0, TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		UNLog.debug_print(0, TAG, "onCreateView");
		// Makes this fragment the listener that UNDLTool reports download events to, each time the
		// view is created.
		UNDLTool.getInstance().setCallbackListener(this);
		View v = inflater.inflate(R.layout.fragment_filedev, null);

		cdr_size_progress = (ProgressBar) v.findViewById(R.id.cdr_size_progress);
		cdr_size_left = (TextView) v.findViewById(R.id.cdr_size_left);
		cdr_size_total = (TextView) v.findViewById(R.id.cdr_size_total);
		cdr_empty_view = (TextView) v.findViewById(R.id.cdr_empty_view);

		mPullRefreshListView = (PullToRefreshExpandableListView) v.findViewById(R.id.local_listbg);
		// A pull gesture runs UpdateDataTask, which posts a refresh and keeps the indicator
		// spinning for a fixed 1500 ms rather than until the list arrives.
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ExpandableListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				new UpdateDataTask().execute();

			}
		});
		expListView = mPullRefreshListView.getRefreshableView();
		// The lists are created before the adapter is built; later refreshes clear and refill
		// these same objects, so notifyDataSetChanged is enough for the adapter to show new data.
		initFileList();

		mAdapter = new FileExpendableListAdapter(getActivity(), videoFiles, photoFiles);

		expListView.setAdapter(mAdapter);
		expListView.setGroupIndicator(null);// hide the default group indicator

		expListView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1, int groupPosition, int childPosition,
					long arg4) {
				UNLog.debug_print(3, TAG, "the main Thread is " + Thread.currentThread());
				X1File clickedFile = (X1File) mAdapter.getChild(groupPosition, childPosition);
				if (clickedFile != null) {
					UNLog.debug_print(0, TAG,
							"Local File onclick groupid = " + groupPosition + " childid = " + childPosition + " name = "
									+ clickedFile.getName());
					// Passes the adapter's edit flag and the static download flag; onChildClickOpt
					// chooses between opening, selecting and the download dialog.
					onChildClickOpt(mAdapter.isEditMode(), isDownLoad, clickedFile, childPosition);
				} else {
					UNLog.debug_print(3, TAG, "onChildClick() return file == null!");
				}
				// Returning false leaves the click unconsumed for the list view.
				return false;
			}
		});
		// Groups start expanded; refreshFileListResp expands them again and stops them from
		// collapsing.
		for (int i = 0; i < mAdapter.getGroupCount(); i++)
			expListView.expandGroup(i);
		expListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		// One receiver per view; it is removed in onDestroy or when the next view registers.
		registerRefreshReceiver();
		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Clears existing lists rather than replacing them, because the adapter holds these list
	 * objects and must keep seeing the current contents.
	 */
	private void initFileList() {
		if (videoFiles == null) {
			videoFiles = new ArrayList<X1File>();
		} else {
			videoFiles.clear();
		}

		if (photoFiles == null) {
			photoFiles = new ArrayList<X1File>();
		} else {
			photoFiles.clear();
		}
	}

	@Override
	public void onResume() {
		UNLog.debug_print(0, TAG, "onResume");
		super.onResume();
		isOnStop = false;
		// Pairs with onStopDownload, which is called just before a photo or video viewer starts.
		UNDLTool.getInstance().onResumeDownload();
	}

	@Override
	public void onStop() {
		UNLog.debug_print(0, TAG, "onStop");
		super.onStop();
		// Silences toasts and clears the shared download flag so a later refresh is not blocked.
		isOnStop = true;
		isDownLoad = false;

	}

	@Override
	public void onDestroy() {
		UNLog.debug_print(0, TAG, "onDestroy");
		unregRefreshReceiver();
		super.onDestroy();
	}

	/**
	 * Null and zero-size lists count as empty alike.
	 */
	private boolean checkListIsEmpty(List<X1File> list) {
		boolean isEmpty = false;
		if (list == null || list.size() <= 0) {
			isEmpty = true;
		}
		return isEmpty;
	}

	public void checkFileListState() {
		// Only the first call posts a refresh; isInitDatas turns every later call into a no-op.
		if (!isInitDatas) {
			UNLog.debug_print(0, TAG, "checkFileListState()");
			isInitDatas = true;
			handler.sendEmptyMessage(Cmd.REFRESH_FILE_LIST);
		}
	}

	public void handleRefreshFileList() {
		UNLog.debug_print(0, TAG, "handleRefreshFileList()");
		handler.sendEmptyMessage(Cmd.REFRESH_FILE_LIST);
	}

	public void refreshFileList() {
		// Removing queued refresh messages first means a refresh still waiting in the queue is
		// dropped in favor of this run.
		handler.removeMessages(Cmd.REFRESH_FILE_LIST);
		UNLog.debug_print(0, TAG, "refreshFileList()");
		// With no device yet, the refresh retries every 1000 ms until CCGlobal.device is set.
		if (CCGlobal.device == null) {
			UNLog.debug_print(3, TAG, "refreshFileLise() device == null");
			handler.sendEmptyMessageDelayed(Cmd.REFRESH_FILE_LIST, 1000);
		} else {
			// A refresh during a download is skipped, not deferred.
			if (isDownLoad) {
				UNLog.debug_print(0, TAG, "can not refresh");
			} else {
				sendCmdCheckTFCard();
			}
		}

	}

	private void sendCmdCheckTFCard() {
		UNLog.debug_print(0, TAG, "sendCmdCheckTFCard()");
		// First step of a refresh; the answer returns as NAT_CMD_CHECK_TF_CARD_RESP and continues
		// in refreshTFCardResp.
		handleSendIOCtrlMsgToDevs(Cmd.AW_CHECK_TF_CARD, 1);
	}

	/**
	 * The stop command is sent once per download batch by the worker; the start command follows a
	 * batch end, a failure, a cancel or a reset response.
	 */
	private void sendCmdStopPreVIew() {
		UNLog.debug_print(0, TAG, "sendCmdStopPreView ()");
		handleSendIOCtrlMsgToDevs(Cmd.AW_CDR_STOP_PREVIEW, 1);
	}

	private void sendCmdStartPerView() {
		UNLog.debug_print(0, TAG, "sendCmdStartPerView ()");
		handleSendIOCtrlMsgToDevs(Cmd.AW_CDR_START_PERVIEW, 1);
	}

	private void refreshTFCardResp() {
		UNLog.debug_print(0, TAG, "refreshTFCardResp()");
		// Reads the card sizes straight from CCGlobal.device when the TF-card check answer is
		// handled.
		size_left = CCGlobal.device.getRemain();
		size_total = CCGlobal.device.getTotal();
		// A total of zero or less means no card: lists are emptied, the empty view shown and any
		// latest-file load cancelled, since no file list will follow.
		if (size_total <= 0) {
			UNLog.debug_print(0, TAG, "refreshTFCardResp() has no tfcard");
			size_left = 0;
			size_total = 0;
			initFileList();
			mAdapter.notifyDataSetChanged();

			if (cdr_empty_view.getVisibility() != View.VISIBLE) {
				cdr_empty_view.setVisibility(View.VISIBLE);
			}
			if (isLoadingLatestFile) {
				cancelHandleLatestFile();
			}

		} else {
			// the old file data is cleared when the file list response arrives
			if (cdr_empty_view.getVisibility() != View.GONE) {
				cdr_empty_view.setVisibility(View.GONE);
			}
			// The request may still be held back by the visibility gate in sendCmdGetFileList,
			// which leaves the old list on screen.
			sendCmdGetFileList();
		}
		// Runs on both paths so the bar reads zero when no card is present.
		refreshSizeBar();
	}

	private void refreshSizeBar() {
		UNLog.debug_print(0, TAG, "refreshSizeBar()");
		// Guards the division below.
		if (size_total == 0) {
			cdr_size_left.setText( "0GB");
			cdr_size_total.setText(  "0GB");
			cdr_size_progress.setProgress( 0);
		} else {
			cdr_size_left.setText( CCGlobal.getFileSizeInM2G(size_left));
			cdr_size_total.setText( CCGlobal.getFileSizeInM2G(size_total));
			// Used share as a truncated percentage: total 32000 and left 8000 give (int)(100.0 *
			// 24000 / 32000) = 75.
			cdr_size_progress.setProgress( (int) (100.0 * (size_total - size_left) / size_total));
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
	}

	private void sendCmdGetFileList() {
		UNLog.debug_print(0, TAG, "sendCmdGetFileList()");
		// onceLoad is cleared on the first send, so a fragment that is never visible only fetches
		// its first list.
		if (onceLoad || isVisibleToUser) {
			onceLoad = false;
			handleSendIOCtrlMsgToDevs(Cmd.AW_CDR_GET_FILE_LIST, 0);
		}
	}

	/**
	 * Asks the device for a file's download URL; it is reached through GET_PHOTO_VIDEO_URL, and
	 * the answer arrives as AW_CDR_REQUEST_FILE_RESP and replaces baseUrl.
	 */
	private void sendCmdGetDlUrl(X1File file) {
		UNLog.debug_print(0, TAG, "sendCmdGetDlUrl(" + file + ")");
		String location = file.getLocation();
		byte[] filename = null;
		try {
			filename = location.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			UNLog.debug_print(3, TAG, "sendCmdGetDlUrl() error!");
			e.printStackTrace();
		}
		byte[] data = AW_cdr_file_trans.combindContent(filename);
		IOCtrlMessage msg = new IOCtrlMessage(CCGlobal.device.getSid(), Cmd.AW_CDR_REQUEST_FILE, data,
				AW_cdr_file_trans.getTotalSize());
		handleSendIOCtrlMsgToDevs(msg);
	}

	/**
	 * Wraps one int value in an AW_cdr_set_cmd payload; does nothing when no device is connected.
	 */
	private void handleSendIOCtrlMsgToDevs(int cmd, int value) {
		UNLog.debug_print(0, TAG, "sendIOCtrlMsgToDevs" + cmd + "," + value + ")");
		if (CCGlobal.device == null) {
			UNLog.debug_print(3, TAG, "sendIOCtrlMsgToDevs() device == null");
			return;
		}
		IOCtrlMessage msg = new IOCtrlMessage(CCGlobal.device.getSid(), cmd,
				AW_cdr_set_cmd.combindContent(value), AW_cdr_set_cmd.getTotalSize());
		handleSendIOCtrlMsgToDevs(msg);
	}

	/**
	 * Every IOCtrl send is posted as CMD_SEND_IOCTRL, so the delete and download worker threads
	 * can queue sends and UNTool.sendIOCtrlMsg runs on the handler's thread.
	 */
	private void handleSendIOCtrlMsgToDevs(IOCtrlMessage msg) {
		UNLog.debug_print(0, TAG, "sendIOCtrlMsgToDevs()" + "  the msg==" + msg);
		if (msg == null) {
			UNLog.debug_print(3, TAG, "sendIOCtrlMsgToDevs() error msg == null");
		} else {
			UNLog.debug_print(0, TAG, "sendIOCtrlMsgToDevs() type = " + msg.getIOCtrlType());
			Message sendMsg = handler.obtainMessage();
			sendMsg.obj = msg;
			sendMsg.what = Cmd.CMD_SEND_IOCTRL;
			handler.sendMessage(sendMsg);
		}

	}

	/**
	 * Chunks of the file-list response, collected until the last one arrives; see
	 * handleIOCtrlRespGetFileList.
	 */
	private ArrayList<AW_cdr_get_file_list> tmpFileList;

	private Resources res;

	/**
	 * Prefix for every file and thumbnail URL: it starts as IPCAM_HOST, is reset by getBaseUrl, is
	 * cut to a folder by getBaseUrlRtn and is replaced outright by a REQUEST_FILE reply.
	 */
	private String baseUrl = IPCAM_HOST;

	/**
	 * Tells where a local copy is: MEDIA_DIR is checked first, so it wins when both exist.
	 */
	private int getFileState(X1File file) {
		String path;
		String fileName;
		fileName = file.getName();
		path = CCGlobal.MEDIA_DIR + "/" + fileName;
		File tmpFile = new File(path);
		if (tmpFile.exists())
			return X1File.STATE_IN_MEDIA_DIR;

		path = CCGlobal.DOWNLOAD_DIR + "/" + fileName;
		tmpFile = new File(path);
		if (tmpFile.exists())
			return X1File.STATE_IN_DOWNLOAD_DIR;
		return X1File.STATE_IN_INIT;
	}

	/**
	 * Parses the joined list, a semicolon-separated run of location:size entries, into fresh
	 * X1File objects, redraws, and during a latest-file load moves on to GET_BASE_URL.
	 */
	private void refreshFileListResp(String filelist) {
		UNLog.debug_print(0, TAG, "refreshFileListResp()");
		UNLog.debug_print(0, TAG, "refreshFileListResp() filelist = \n" + filelist);
		initFileList();

		if (filelist == null || "".equals(filelist)) {
			mAdapter.notifyDataSetChanged();
			if (cdr_empty_view.getVisibility() != View.VISIBLE) {
				cdr_empty_view.setVisibility(View.VISIBLE);
			}
			if (isLoadingLatestFile) {
				cancelHandleLatestFile();
			}
			return;
		}

		// A string made only of separators, such as ";;", splits to an empty array and takes the
		// branch below.
		String[] files = filelist.split(";");
		countAllFiles = 0;
		if (files.length <= 0) {
			mAdapter.notifyDataSetChanged();
			if (cdr_empty_view.getVisibility() != View.VISIBLE) {
				cdr_empty_view.setVisibility(View.VISIBLE);
			}
			if (isLoadingLatestFile) {
				cancelHandleLatestFile();
			}
			return;
		} else {
			if (cdr_empty_view.getVisibility() != View.GONE) {
				cdr_empty_view.setVisibility(View.GONE);
			}
		}
		// Walked from the end, so the last entry in the device's string comes first: "a:500;b:700"
		// yields b before a, and handleLatestFile opens index 0.
		for (int i = files.length - 1; i >= 0; i--) {
			// Entries without a colon, including the empty one a trailing ";" can leave, are
			// skipped.
			if (!files[i].contains(":") || "".equals(files[i])) {
				continue;
			}
			String[] parts = files[i].split(":");
			if (parts.length < 2) {
				continue;
			}
			String filelocation = parts[0];
			// parts[1] must be a decimal long; anything else throws NumberFormatException out of
			// handleMessage.
			long fileSize = Long.parseLong(parts[1]);

			X1File tmpFile = new X1File(filelocation);
			tmpFile.setUrl(getFileUrl(tmpFile.getLocation()));
			tmpFile.setSize(fileSize);

			String thumbnailUrl;
			String thumbNailLoc;
			// Only photo and video types enter a list; other types are dropped but are still
			// counted in countAllFiles below.
			switch (tmpFile.getType()) {
			case X1File.TYPE_PHOTO:
				thumbNailLoc = CCGlobal.THUMB_DIR + File.separator + tmpFile.getName();

				tmpFile.setThumbLocal(thumbNailLoc);
				// A photo uses its own URL as its thumbnail URL, and its local thumbnail keeps the
				// full file name.
				tmpFile.setThumbUrl(tmpFile.getUrl());
				photoFiles.add(tmpFile);
				break;
			case X1File.TYPE_VIDEO:
				// Video thumbnails are .bmp files in a fixed thumbnail folder on the device, named
				// after the video without its extension.
				thumbnailUrl = baseUrl + File.separator + "/mnt/extsd/video/.thumb/"
						+ CCGlobal.getFileNameNoEx(tmpFile.getName()) + ".bmp";
				thumbNailLoc = CCGlobal.THUMB_DIR + File.separator + CCGlobal.getFileNameNoEx(tmpFile.getName())
						+ ".bmp";

				tmpFile.setThumbLocal(thumbNailLoc);
				tmpFile.setThumbUrl(thumbnailUrl);
				videoFiles.add(tmpFile);
				break;
			default:
				break;
			}
			countAllFiles++;
		}

		for (int i = 0; i < mAdapter.getGroupCount(); i++)
			expListView.expandGroup(i);
		// Consuming every group click stops the groups from collapsing.
		expListView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		mAdapter.notifyDataSetChanged();
		// Only during a latest-file load does the chain go on to GET_BASE_URL and then
		// LATEST_FILE.
		if (isLoadingLatestFile) {
			handler.sendEmptyMessage(Cmd.GET_BASE_URL);
		}

	}

	/**
	 * Resets baseUrl to IPCAM_HOST and rebuilds every URL, then schedules LATEST_FILE 1500 ms
	 * later and clears isLoadingLatestFile, so the flag is already false when handleLatestFile
	 * runs.
	 */
	private void getBaseUrl() {
		UNLog.debug_print(0, TAG, "getBaseUrl()");
		baseUrl = IPCAM_HOST;
		refreshListUrl();
		if (isLoadingLatestFile) {
			handler.sendEmptyMessageDelayed(Cmd.LATEST_FILE, 1500);
			isLoadingLatestFile = false;
		}

	}

	/**
	 * Keeps everything before the last "/" of a full file URL: "h/v/a.mp4" becomes "h/v". A blank
	 * value, or one without "/", falls back to getBaseUrl.
	 */
	private void getBaseUrlRtn(String url) {
		UNLog.debug_print(0, TAG, "getBaseUrlRtn(" + url + ")");
		if ("".equals(url) || !url.contains("/")) {
			UNLog.debug_print(3, TAG, "getBaseUrlRtn() error  url error : " + url);
			getBaseUrl();
			return;
		}
		isGetBaseUrl = false;

		int index = url.lastIndexOf("/");

		baseUrl = url.substring(0, index);
		UNLog.debug_print(0, TAG, "getBaseUrlRtn() baseUrl = " + baseUrl);
		refreshListUrl();

	}

	/**
	 * Rebuilds URLs in both lists, then posts REFRESH_ADAPTER so the redraw runs on the handler
	 * thread.
	 */
	private void refreshListUrl() {
		UNLog.debug_print(0, TAG, "refreshListUrl()");
		refreshListUrlInList(videoFiles);
		refreshListUrlInList(photoFiles);
		handler.sendEmptyMessage(Cmd.REFRESH_ADAPTER);
	}

	private void refreshListUrlInList(List<X1File> list) {
		UNLog.debug_print(0, TAG, "refreshListUrlInList  list = " + list);
		if (checkListIsEmpty(list)) {
			return;
		}
		int size = list.size();
		for (int i = 0; i < size; i++) {
			X1File file = list.get(i);
			// File URLs always follow the current baseUrl.
			file.setUrl(getFileUrl(file.getLocation()));

			String thumbnailUrl;
			String thumbNailLoc;

			// Thumbnail fields are filled only when blank, and then always with the video
			// thumbnail pattern; photos parsed by refreshFileListResp already have both fields
			// set.
			if (file.getThumbUrl() == null || file.getThumbUrl().trim().length() == 0 || file.getThumbLocal() == null
					|| file.getThumbLocal().trim().length() == 0) {
				thumbnailUrl = baseUrl + File.separator + "/mnt/extsd/video/.thumb/"
						+ CCGlobal.getFileNameNoEx(file.getName()) + ".bmp";

				thumbNailLoc = CCGlobal.THUMB_DIR + File.separator + CCGlobal.getFileNameNoEx(file.getName()) + ".bmp";

				file.setThumbLocal(thumbNailLoc);
				file.setThumbUrl(thumbnailUrl);
				UNLog.debug_print(0, TAG, "handleSendGetThumbNail");
			}
			UNLog.debug_print(0, TAG, "url = " + file.getUrl());
		}
		UNLog.debug_print(0, TAG, " the list has listed");
	}

	/**
	 * Skips the thumbnail when its name would resolve outside THUMB_DIR. Otherwise, when no local
	 * copy exists, it queues an HTTP download into THUMB_DIR and also asks the device for the
	 * thumbnail, whose answer is handled at AW_CDR_GET_THUMBNAIL_RESP.
	 */
	private void handleSendGetThumbNail(X1File file) {
		UNLog.debug_print(0, TAG, "handleSendGetThumbNail() file = " + file.getName());
		File tmpFile = new File(file.getThumbLocal());
		String thumbName = X1File.getFileNameByLocation(file.getThumbLocal());
		if (!isInDir(CCGlobal.THUMB_DIR, thumbName)) {
			UNLog.debug_print(3, TAG, "handleSendGetThumbNail() invalid name: " + thumbName);
			return;
		}
		// only fetch thumbnails that are not stored locally yet
		if (!tmpFile.exists()) {
			UNDLFile dlfFile = new UNDLFile(thumbName, file.getThumbUrl(),
					CCGlobal.THUMB_DIR, 0);

			UNDLTool.getInstance().downloadFile(dlfFile);

			byte[] path = null;
			try {
				path = file.getLocation().getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				UNLog.debug_print(3, TAG, "handleSendGetThumbNail() path 2 byte[] error!");
				e.printStackTrace();
			}

			handleSendIOCtrlMsgToDevs(new IOCtrlMessage(CCGlobal.device.getSid(), Cmd.AW_CDR_GET_THUMBNAIL,
					AW_cdr_get_thumbnail.combindContent(path), AW_cdr_get_thumbnail.getTotalSize()));
		}

	}

	/**
	 * Plain concatenation with no separator added: baseUrl "h" and location "/v/a.mp4" give
	 * "h/v/a.mp4".
	 */
	private String getFileUrl(String name) {
		UNLog.debug_print(0, TAG, "getFileUrl name = " + name);
		return baseUrl + name;
	}

	/**
	 * True only when dir joined with name lies strictly inside dir after canonical resolution.
	 * With dir /d, "a.mp4" gives /d/a.mp4 and passes; "../x" resolves to /x and fails; null or
	 * empty input and any IOException also give false.
	 */
	private static boolean isInDir(String dir, String name) {
		if (dir == null || name == null || name.length() == 0) {
			return false;
		}
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(dir, name).getCanonicalPath();
			// Appending the separator stops a sibling path such as /d2/x from matching the prefix
			// /d, and stops name "." (which resolves to /d itself) from passing.
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Entry point for device responses; each one is handed to the handler and processed in
	 * handleRefreshMsgCallBack, and responses that arrive while no device is set are dropped.
	 */
	public void refreshMsgCallBack(IOCtrlReturnMsg rtnMsg) {
		UNLog.debug_print(0, TAG, "refreshMsgCallBack() rtnMsg = " + rtnMsg);
		if (CCGlobal.device == null) {
			UNLog.debug_print(3, TAG, "refreshMsgCallBack() device == null");
			return;
		}
		Message msg = handler.obtainMessage();
		msg.what = Cmd.REFRESH_IOCTRL_CALLBACK;
		msg.obj = rtnMsg;
		handler.sendMessage(msg);
	}

	private void downloadSosFile() {
		UNLog.debug_print(0, TAG, "downloadSosFile()");
	}

	/**
	 * doInBackground runs on a pool thread, so it only posts to the handler; onPostExecute stops
	 * the pull indicator on the UI thread.
	 */
	private class UpdateDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			UNLog.debug_print(0, TAG, "UpdateDataTask doInBackground");
			// In offline mode the task shows a toast and returns at once, without a refresh.
			if (CCGlobal.isOffLineMode) {
				showToast(getResources().getString(R.string.device_offline), false);
				return null;
			}
			try {
				handler.sendEmptyMessage(Cmd.REFRESH_FILE_LIST);
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);

		}
	}

	public final static int SIZE_LIMIT_MP4_PLAY = 200;

	/**
	 * Entering edit mode starts a fresh selection; leaving it clears the editing mark on each
	 * selected file and empties the selection. The download selection is left as it is.
	 */
	public void setEditMode(boolean isEdit) {
		UNLog.debug_print(0, TAG, "setEditMode() isEdit == " + isEdit);
		if (isEdit) {
			mAdapter.setEditMode(isEdit);
			selectedFiles.clear();

		} else {

			mAdapter.setEditMode(isEdit);
			if (selectedFiles != null && selectedFiles.size() > 0) {
				UNLog.debug_print(3, TAG, "setEditMode() selectedFiles = " + selectedFiles);
				int size = selectedFiles.size();
				for (int i = 0; i < size; i++) {
					X1File tmpFile = selectedFiles.get(i);
					tmpFile.setEditing(false);
				}
				selectedFiles.clear();
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Static, so a selection made in one instance is seen by the others; onChildClickOpt keeps it
	 * in step with selectedFiles.
	 */
	static private List<X1File> selectDownLoadFiles = new ArrayList<X1File>();

	/**
	 * Turning download mode off clears the download mark of every file in selectDownLoadFiles and
	 * empties both selections, but only when that static list is non-empty.
	 */
	public void setDownMode(boolean isDownLoad) {

		UNLog.debug_print(0, TAG, "setDownMode() isEdit == " + isDownLoad);

		if (isDownLoad) {
			mAdapter.setDownLoad(isDownLoad);
		} else {

			mAdapter.setDownLoad(isDownLoad);
			if (selectDownLoadFiles != null && selectDownLoadFiles.size() > 0) {

				int size = selectDownLoadFiles.size();
				for (int i = 0; i < size; i++) {
					X1File tmpFile = selectDownLoadFiles.get(i);
					tmpFile.setDownLoad(false);
				}
				selectDownLoadFiles.clear();
				selectedFiles.clear();
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Outside edit mode a tap opens the file. While a download runs, it instead shows the download
	 * dialog for a file marked for download, or a toast for any other file. In edit mode it
	 * toggles the file in both selections.
	 */
	private void onChildClickOpt(boolean isEditMode, Boolean isDownLoad, X1File clickedFile, int childPosition) {
		UNLog.debug_print(0, TAG, "onChildClickOpt" + " " + " childPosition == " + childPosition);

		if (!isEditMode) {
			if (!isDownLoad) {
				long file_fize = clickedFile.getSize();
				if (clickedFile.getType() == X1File.TYPE_PHOTO) {
					Intent intent = new Intent(getActivity(), X1ShowPhotosActivity.class);
					// The viewer receives every photo name and URL, with childPosition as the
					// start index.
					List<X1File> list = photoFiles;
					UNLog.debug_print(0, TAG,
							" file_size = " + file_fize + " photo  list" + list);
					boolean isPhotoType = true;

					int size = list.size();
					String[] urls = new String[size];
					String[] names = new String[size];
					for (int i = 0; i < size; i++) {

						X1File file = list.get(i);
						names[i] = file.getName();

						if (isPhotoType) {
							// prefer a local copy over the device url
							switch (getFileState(file)) {
							case X1File.STATE_IN_INIT:
								urls[i] = file.getUrl();
								break;
							case X1File.STATE_IN_DOWNLOAD_DIR:
								urls[i] = "file:///" + CCGlobal.DOWNLOAD_DIR + "/" + file.getName();
								break;
							case X1File.STATE_IN_MEDIA_DIR:
								urls[i] = "file:///" + CCGlobal.MEDIA_DIR + "/" + file.getName();
								break;
							}
						} else {
							urls[i] = file.getUrl();
						}
					}
					if (urls != null && urls.length > 0) {
						intent.putExtra(X1File.PARAM_NAMES, names);
						intent.putExtra(X1File.PARAM_URLS, urls);
						intent.putExtra(X1File.PARAM_INDEX, childPosition);
						int file_state = getFileState(clickedFile);
						if (clickedFile.getType() == X1File.TYPE_VIDEO && file_state == X1File.STATE_IN_INIT) {
							int size_left_m = (int) (X1FileLocalFragment.getSDAvailableSizeLong() / 1024 / 1024);
							int file_size_m = (int) (file_fize / 1024 / 1024);
							UNLog.debug_print(3, TAG,
									"file_size = " + file_size_m + " left-size = " + size_left_m + "   cha = "
											+ (size_left_m - file_size_m));
							if ((size_left_m - file_size_m) <= SIZE_LIMIT_LEFT) {
								UNLog.debug_print(3, TAG, "TOO BIG File！");
								showToast(getResources().getString(R.string.big_file_storage_notenougth), false);
								return;
							}

						}

						// Downloads are paused before the viewer starts; onResume resumes them.
						UNDLTool.getInstance().onStopDownload();

						startActivity(intent);
					}

				} else {
					Intent intent = new Intent(getActivity(), VideoActivity.class);
					String videoUrl;

					// A local copy is preferred: MEDIA_DIR first, then DOWNLOAD_DIR, else the
					// device URL.
					switch (getFileState(clickedFile)) {
					case X1File.STATE_IN_INIT:
						videoUrl = clickedFile.getUrl();
						break;
					case X1File.STATE_IN_DOWNLOAD_DIR:
						videoUrl = "file:///" + CCGlobal.DOWNLOAD_DIR + "/" + clickedFile.getName();
						break;
					case X1File.STATE_IN_MEDIA_DIR:
						videoUrl = "file:///" + CCGlobal.MEDIA_DIR + "/" + clickedFile.getName();
						break;
					default:
						videoUrl = clickedFile.getUrl();
					}

					intent.putExtra("videoPath", videoUrl);
					intent.putExtra("videoTitle", clickedFile.getName());

					UNDLTool.getInstance().onStopDownload();
					startActivity(intent);
				}
			} else {

				if (clickedFile.isDownLoad()) {
					showDownLoadDialog();
				} else {
					showToast(getResources().getString(R.string.file_downloading), false);
					UNLog.debug_print(0, TAG, " other file is loading.....");
				}
			}
		} else {
			if (selectedFiles == null) {
				selectedFiles = new ArrayList<X1File>();
			}
			if (selectDownLoadFiles == null) {
				selectDownLoadFiles = new ArrayList<X1File>();
			}

			if (parentFragment.getOptIndex() == 3) {
			}
			// The editing and download marks are set or cleared together, so both selections hold
			// the same files while in edit mode.
			if (clickedFile.isEditing()) {
				clickedFile.setEditing(false);
				clickedFile.setDownLoad(false);
				selectedFiles.remove(clickedFile);
				selectDownLoadFiles.remove(clickedFile);
			} else {
				clickedFile.setEditing(true);
				clickedFile.setDownLoad(true);
				selectedFiles.add(clickedFile);
				selectDownLoadFiles.add(clickedFile);
			}
			// All-selected is reported when the count equals countAllFiles, which includes entries
			// of other types that are in neither list.
			if (countAllFiles == selectedFiles.size()) {
				parentFragment.setTapBottomTips(selectedFiles.size(), true);
			} else {
				parentFragment.setTapBottomTips(selectedFiles.size(), false);
			}

			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns null, not an empty array, when there are no photos.
	 */
	private String[] getPhotoUrls() {
		UNLog.debug_print(0, TAG, "getPhotoUrls()");
		String[] urls = null;
		if (photoFiles != null && photoFiles.size() > 0) {
			int size = photoFiles.size();
			urls = new String[size];
			for (int i = 0; i < size; i++) {
				X1File file = photoFiles.get(i);
				urls[i] = file.getUrl();
			}
		} else {
			UNLog.debug_print(0, TAG, "getPhotoUrls() photoFiles is NULL ! ");
		}
		return urls;
	}

	/**
	 * Rebuilds the selection from every video, then every photo, and marks each file as editing.
	 */
	public void chooseAllRtn() {
		UNLog.debug_print(0, TAG, "chooseAllRtn()");
		if (selectedFiles == null) {
			selectedFiles = new ArrayList<X1File>();
		} else {
			selectedFiles.clear();
		}
		setAllFileListChoose(true);
		parentFragment.setTapBottomTips(selectedFiles.size());
		mAdapter.notifyDataSetChanged();
	}

	public void disChooseAllRtn() {
		UNLog.debug_print(0, TAG, "disChooseAllRtn()");
		if (selectedFiles == null) {
			selectedFiles = new ArrayList<X1File>();
		} else {
			selectedFiles.clear();
		}
		setAllFileListChoose(false);
		parentFragment.setTapBottomTips(0);
		mAdapter.notifyDataSetChanged();
	}

	private void setAllFileListChoose(boolean isAllChoose) {

		UNLog.debug_print(0, TAG, "setAllFileListChoose(" + isAllChoose + ")");
		setListChoose(isAllChoose, videoFiles);
		setListChoose(isAllChoose, photoFiles);

	}

	/**
	 * Clearing marks removes nothing from selectedFiles; both callers empty it first.
	 */
	private void setListChoose(boolean isAllChoose, List<X1File> list) {
		UNLog.debug_print(0, TAG, "setListChoose()");
		if (list == null || list.size() <= 0) {
			UNLog.debug_print(0, TAG, "setListChoose() list = null || size <=0");
			return;
		}
		int size = list.size();
		for (int i = 0; i < size; i++) {
			X1File tmpFile = list.get(i);
			tmpFile.setEditing(isAllChoose);
			if (isAllChoose) {
				selectedFiles.add(tmpFile);
			}
		}
	}

	/**
	 * Leaves edit mode first; 2 downloads the selection, 4 deletes it, and any other value only
	 * leaves edit mode.
	 */
	public void onChildClickConfirm(int optIndex) {

		UNLog.debug_print(0, TAG, "onChildClickConfirm(" + optIndex + ")");
		mAdapter.setEditMode(false);
		mAdapter.notifyDataSetChanged();
		switch (optIndex) {
		case 2:// download

			// Clears UNDLTool's cancel state and queued runnables before the new batch is queued.
			UNDLTool.getInstance().clearCancelDownload();

			UNDLTool.getInstance().cleanRunnables();
			downloadOpt();
			break;
		case 4:// delete
			deleteOpt();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Free bytes on external storage as block size times available blocks, for example 4096 ×
	 * 250000 = 1,024,000,000; the value is also kept in local_size_left.
	 */
	@SuppressLint("NewApi") 
	public Long getSDAvailableSize() {

		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSizeLong();
		long availableBlocks = stat.getAvailableBlocksLong();
		local_size_left = blockSize * availableBlocks;
		return local_size_left;
	}

	/**
	 * Checks space on the UI thread, then copies the selection and hands it to a worker thread
	 * that queues the downloads.
	 */
	private void downloadOpt() {
		files_size = 0;
		UNLog.debug_print(0, TAG, "downloadOpt()");
		if (selectedFiles == null || !(selectedFiles.size() > 0)) {
			UNLog.debug_print(3, TAG, "downloadOpt() selectedFiles == null!");
			return;
		}
	
		// The check runs after each file is added, against free space minus a fixed byte reserve,
		// so the first point where the running total reaches the limit aborts the whole batch and
		// leaves both modes.
		for (int i = 0; i < selectedFiles.size(); i++) {
			files_size += selectedFiles.get(i).getSize();
			UNLog.debug_print(0, TAG, "the files_size is ==== " + (files_size / 1024 / 1024) +"M");
			Long left_size = getSDAvailableSize();
			Long AP_AVAILABLE_NEED_MINIMUM_SIZE = 204857600L;
			UNLog.debug_print(0, TAG, " the local_size_left==" + (left_size/1024/1024)+"M");
			// With 1,000,000,000 bytes free the limit is 1,000,000,000 − 204,857,600 =
			// 795,142,400; files of 500,000,000 and 300,000,000 fail on the second, whose running
			// total is 800,000,000.
			if (files_size >= (left_size - AP_AVAILABLE_NEED_MINIMUM_SIZE)) {
				UNLog.debug_print(3, TAG, "no more localsize");
				showToast(getResources().getString(R.string.big_file_storage_notenougth_download_fail), false);
				setEditMode(false);
				setDownMode(false);
				return;
			}
		}

		// The worker reads its own copy: the UI thread may clear selectedFiles meanwhile.
		final List<X1File> files = new ArrayList<X1File>(selectedFiles);
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean isSuccess = false;
				boolean isCmdStopPreCmd = false;
				int size = files.size();
				String downloadPath;
				String mediaPath;
				String msg;
				// A second, megabyte-based estimate of free space, reduced as each download is
				// queued, so later files are judged against the space earlier ones will take.
				long download_size_left = X1FileLocalFragment.getSDAvailableSizeLong();
				for (int i = 0; i < size; i++) {
					X1File tmpCCFile = files.get(i);
					tmpCCFile.setEditing(false);
					// A name must resolve inside both target folders; one that escapes either is
					// marked as not downloading and skipped.
					if (!isInDir(CCGlobal.MEDIA_DIR, tmpCCFile.getName())
							|| !isInDir(CCGlobal.DOWNLOAD_DIR, tmpCCFile.getName())) {
						UNLog.debug_print(3, TAG, "downloadfile: invalid name " + tmpCCFile.getName());
						tmpCCFile.setDownLoad(false);
						continue;
					}
					tmpCCFile.setDownLoad(true);

					downloadPath = CCGlobal.DOWNLOAD_DIR + "/" + tmpCCFile.getName();
					mediaPath = CCGlobal.MEDIA_DIR + "/" + tmpCCFile.getName();
					File tmpFile = new File(mediaPath);

					// Already in MEDIA_DIR: a toast reports it and the file is skipped.
					if (tmpFile.exists()) {
						UNLog.debug_print(0, TAG,
								tmpCCFile.getName() + " has downloaded in media path!");
						tmpCCFile.setEditing(false);
						msg = tmpCCFile.getName() + getResources().getString(R.string.file_has_download);
						showToast(msg, true);
						tmpCCFile.setDownLoad(false);
						continue;
					}

					// Already in DOWNLOAD_DIR: the file is copied into MEDIA_DIR instead of
					// downloaded, a toast reports the result and the parent refreshes its local
					// list.
					tmpFile = new File(downloadPath);
					if (tmpFile.exists()) {
						UNLog.debug_print(0, TAG,
								tmpCCFile.getName() + " has downloaded in download path!");

						isSuccess = CCGlobal.copyFile(downloadPath, mediaPath, true);

						if (isSuccess) {
							UNLog.debug_print(0, TAG,
									tmpCCFile.getName() + " copy to media path successfully!");
						} else {
							UNLog.debug_print(0, TAG,
									tmpCCFile.getName() + " copy to media path fail!");
						}

						if (!isSuccess) {
							msg = tmpCCFile.getName() + getResources().getString(R.string.file_download_fail);
						} else {
							msg = tmpCCFile.getName() + getResources().getString(R.string.file_download_success);
						}
						showToast(msg, isSuccess);
						handler.sendEmptyMessage(Cmd.REFRESH_ADAPTER);
						parentFragment.handleRefreshLocalList();
						tmpCCFile.setDownLoad(false);
						continue;
					}
					int size_left_m = (int) (download_size_left / 1024 / 1024);
					int file_size_m = (int) (tmpCCFile.getSize() / 1024 / 1024);
					// Same margin as the open check, applied to the running estimate: 500 MB left
					// and a 420 MB file leave 80, so the file is skipped with a toast.
					if ((size_left_m - file_size_m) <= SIZE_LIMIT_LEFT) {
						UNLog.debug_print(3, TAG,
								"downloadfile:" + tmpCCFile.getName() + " TOO BIG!");
						showToast(getResources().getString(R.string.big_file_storage_notenougth_download_fail), false);
					} else {
						// Subtracts the file's bytes so the next file sees less free space.
						download_size_left -= tmpCCFile.getSize();
						UNDLFile dlFile = new UNDLFile(tmpCCFile.getName(), tmpCCFile.getUrl(),
								CCGlobal.MEDIA_DIR, tmpCCFile.getSize());
						UNDLTool.getInstance().downloadFile(dlFile);
						// preview is stopped once for the whole batch
						if(!isCmdStopPreCmd){
							sendCmdStopPreVIew();
							isCmdStopPreCmd = true;
						}
					}

				}
				// Runs on the worker thread once every file has been handled; the downloads
				// themselves go on inside UNDLTool.
				selectedFiles.clear();
				handler.sendEmptyMessage(Cmd.REFRESH_ADAPTER);
			}
		}).start();

	}

	/**
	 * Shows a modal progress dialog, then hands the work to handleDeleteFiles through the handler.
	 */
	private void deleteOpt() {
		UNLog.debug_print(0, TAG, "deleteOpt()");
		if (selectedFiles == null || !(selectedFiles.size() > 0)) {
			UNLog.debug_print(0, TAG, "deleteOpt() count == 0");
			return;
		}
		showDeleteLoadingView();
		handler.sendEmptyMessage(Cmd.CMD_DELETE_FILES);
	}

	/**
	 * A worker thread sends one delete request per selected file, removes a leftover local copy,
	 * and posts CMD_DELETE_FILES_END one second after the loop ends.
	 */
	private void handleDeleteFiles() {
		UNLog.debug_print(0, TAG, "handleDeleteFiles()");
		new Thread(new Runnable() {

			@Override
			public void run() {

				int size = selectedFiles.size();
				UNLog.debug_print(0, TAG, "handleDeleteFiles() size = " + size);
				for (int i = 0; i < size; i++) {
					X1File tmpFile = selectedFiles.get(i);
					try {
						byte[] fileName = tmpFile.getLocation().getBytes("UTF-8");
						IOCtrlMessage ioMsg = new IOCtrlMessage(CCGlobal.device.getSid(), Cmd.AW_CDR_REQUEST_DELETE,
								AW_cdr_handle_file.combindContent(fileName), AW_cdr_handle_file.getTotalSize());
						handleSendIOCtrlMsgToDevs(ioMsg);
						try {
							// Requests are spaced 50 ms apart, so ten files take at least half a
							// second.
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						UNLog.debug_print(3, TAG,
								"handleDeleteFiles() filename = " + tmpFile.getLocation() + " getbytes error!");
						continue;
					}
					// Local cleanup happens only for names that stay inside both folders.
					if (!isInDir(CCGlobal.MEDIA_DIR, tmpFile.getName())
							|| !isInDir(CCGlobal.DOWNLOAD_DIR, tmpFile.getName())) {
						continue;
					}
					String mediaPath = CCGlobal.MEDIA_DIR + "/" + tmpFile.getName();
					File file = new File(mediaPath);
					// The DOWNLOAD_DIR copy is deleted only when no MEDIA_DIR copy exists; a
					// MEDIA_DIR copy is always kept.
					if (!file.exists()) {
						String downloadPath = CCGlobal.DOWNLOAD_DIR + "/" + tmpFile.getName();
						file = new File(downloadPath);
						if (file.exists()) {
							file.delete();
						}
					}
				}
				handler.sendEmptyMessageDelayed(Cmd.CMD_DELETE_FILES_END, 1000);
			}
		}).start();
	}

	/**
	 * Closes the dialog, empties the selection, confirms with a toast and schedules a list refresh
	 * one second later, plus another at three seconds when ten or more files were deleted.
	 */
	private void deleteOptEnd() {
		UNLog.debug_print(0, TAG, "deleteOptEnd()");
		dismissDeleteLoadingView();
		// The count is read before clearing so it can decide whether the extra refresh is
		// scheduled.
		int selectCount = selectedFiles.size();
		if (selectedFiles != null && selectedFiles.size() > 0) {
			selectedFiles.clear();
		}
		X1TopToast.showTopToast(getActivity(), getResources().getString(R.string.file_delete_ok), true);
		handler.sendEmptyMessageDelayed(Cmd.REFRESH_FILE_LIST, 1000);
		if (selectCount >= 10) {
			handler.sendEmptyMessageDelayed(Cmd.REFRESH_FILE_LIST, 3000);
		}

	}

	private void showDeleteLoadingView() {
		UNLog.debug_print(0, TAG, "showDeleteLoadingView()");
		if (deleteLoadingDialog == null) {
			deleteLoadingDialog = new X1ConfirmLoadingDialog(getActivity(), R.style.confirm_dialog);
		}
		deleteLoadingDialog.show();
		deleteLoadingDialog.setLoading(true);
		deleteLoadingDialog.setCancelable(false);
		deleteLoadingDialog.setConfirmContent( getResources().getString(R.string.file_deleting));
	}

	private void dismissDeleteLoadingView() {
		UNLog.debug_print(0, TAG, "dismissDeleteLoadingView()");
		if (deleteLoadingDialog != null && deleteLoadingDialog.isShowing()) {
			deleteLoadingDialog.dismiss();
		}
	}

	/**
	 * Opens the newest file: shows a loading dialog, refreshes after 200 ms and sets
	 * isLoadingLatestFile, which makes refreshFileListResp go on to GET_BASE_URL and then
	 * handleLatestFile. An empty card or an empty list cancels the load.
	 */
	public void loadingLatestFile() {

		UNLog.debug_print(0, TAG, "loadinglatestFile");
		showloadingLatestDialog();
		handler.sendEmptyMessageDelayed(Cmd.REFRESH_FILE_LIST, 200);
		isLoadingLatestFile = true;
	}

	/**
	 * Creates the dialog once and reuses it; the user cannot cancel it.
	 */
	private void showloadingLatestDialog() {
		UNLog.debug_print(0, TAG, "showloadingLatestDialog()");
		if (loadingLatestFileDialog == null) {
			loadingLatestFileDialog = new X1MidConfirmLoadingDialog(getActivity(), R.style.confirm_dialog);
		}
		loadingLatestFileDialog.show();
		loadingLatestFileDialog.setLoading(true);
		loadingLatestFileDialog.setCancelable(false);
		loadingLatestFileDialog.setConfirmContent( getResources().getString(R.string.file_loading));
	}

	private void dismissloadingLatestDialog() {
		UNLog.debug_print(0, TAG, "dismissloadingLatestDialog()");
		if (loadingLatestFileDialog != null && loadingLatestFileDialog.isShowing()) {
			loadingLatestFileDialog.dismiss();
		}
	}

	private void handleLatestFile() {
		UNLog.debug_print(0, TAG, "handleLatestFile()");
		String firstVideoName2 = "";
		String firstCaptureName2 = "";
		if (videoFiles != null && videoFiles.size() > 0) {
			firstVideoName2 = videoFiles.get(0).getName();

			UNLog.debug_print(0, TAG, "handleLatestFile() firstVideoName2 = " + firstVideoName2);
		}
		if (photoFiles != null && photoFiles.size() > 0) {
			firstCaptureName2 = photoFiles.get(0).getName();
			UNLog.debug_print(0, TAG, "handleLatestFile() firstCaptureName2 = " + firstCaptureName2);
		}
		// Comparing the first names as strings picks the type: a positive result opens the first
		// photo, anything else the first video. With no photos the photo name is empty and
		// compares below any video name.
		int result = firstCaptureName2.compareTo(firstVideoName2);
		if (result > 0) {
			// find latest capture file
			UNLog.debug_print(0, TAG, "handleLatestFile() compared find latest capture file");
			deIniLoadingLatestFile();
			onChildClickOpt(false, false, photoFiles.get(0), 0);
		} else {
			// find latest video file
			UNLog.debug_print(0, TAG, "handleLatestFile() compared find latest video file");
			deIniLoadingLatestFile();
			onChildClickOpt(false, false, videoFiles.get(0), 0);
		}

	}

	/**
	 * Clears the latest-file state and closes its dialog.
	 */
	private void deIniLoadingLatestFile() {
		isLoadingLatestFile = false;
		dismissloadingLatestDialog();
	}

	private boolean isLoadingLatestFile = false;

	private void cancelHandleLatestFile() {
		if (X1ShowVideoFragment.isPortrait) {
		}
		deIniLoadingLatestFile();
	}

	/**
	 * Exact name match; returns null when the list is null or empty or holds no match.
	 */
	@SuppressWarnings("unused")
	private X1File findFileInLists(List<X1File> list, String fileName) {
		X1File file = null;
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				file = list.get(i);
				if (file.getName().equals(fileName)) {
					return file;
				} else {
					file = null;
				}
			}
		} else {
			return null;
		}

		return file;
	}

	static final int REFRESH_LIST_DELAY_TIME = 2000;

	/**
	 * Dispatches device responses on the handler thread by IOCtrl type; unknown types are ignored.
	 */
	private void handleRefreshMsgCallBack(IOCtrlReturnMsg rtnMsg) {
		UNLog.debug_print(0, TAG, "handleRefreshMsgCallBack()" + " " + " type  == "
				+ rtnMsg.getIOCTRLType());
		int type = rtnMsg.getIOCTRLType();
		switch (type) {
		// One chunk of the file list; chunks are collected until the last one arrives.
		case Cmd.AW_CDR_GET_FILE_LIST_RESP:
			AW_cdr_get_file_list filelist = new AW_cdr_get_file_list(rtnMsg.getData());

			handleIOCtrlRespGetFileList(filelist);
			break;
		// Card insert and remove notices each show a toast and restart the refresh chain.
		case Cmd.TF_STATE_REMOVED:
			showToast(getResources().getString(R.string.tfcard_removed), false);
			handler.sendEmptyMessage(Cmd.REFRESH_FILE_LIST);
			break;
		case Cmd.TF_STATE_INSERT:
			showToast(getResources().getString(R.string.tfcard_inserted), true);
			handler.sendEmptyMessage(Cmd.REFRESH_FILE_LIST);
			break;
		case Cmd.NAT_CMD_CHECK_TF_CARD_RESP:
			UNLog.debug_print(0, TAG, "sendIOCtrlResp() NAT_CMD_CHECK_TF_CARD_RESP");
			refreshTFCardResp();
			break;
		// On a timeout notice the device is asked to reconnect.
		case Cmd.AW_USER_IPCAM_TIMEOUT_RECONNECT_RESP:
			UNLog.debug_print(3, TAG, "AW_IOTYPE_USER_IPCAM_TIMEOUT_RECONNECT_RESP");
			handleSendIOCtrlMsgToDevs(Cmd.AW_CDR_KERNEL_RECONNECT_NVR, 1);
			break;
		case Cmd.RESP_RESET_DOWNLOAD:
			// restart the preview and leave download mode
			sendCmdStartPerView();
			setDownMode(false);
			break;

		// The trimmed URL from the reply becomes baseUrl; getBaseUrlRtn cuts it further to its
		// folder only while isGetBaseUrl is set.
		case Cmd.AW_CDR_REQUEST_FILE_RESP: {
			UNLog.debug_print(0, TAG, "sendIOCtrlResp() NAT_CMD_REQUEST_FILE_RESP");
			AW_cdr_file_trans trans = new AW_cdr_file_trans(rtnMsg.getData());
			baseUrl = "";
			try {
				baseUrl = new String(trans.url, "UTF-8").trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (!"".equals(baseUrl) && isGetBaseUrl) {
				getBaseUrlRtn(baseUrl);
			}
			UNLog.debug_print(0, TAG, "sendIOCtrlResp() NAT_CMD_REQUEST_FILE_RESP URL = " + baseUrl);

			break;
		}

		// Queues a download of the thumbnail the device names, from baseUrl plus its location into
		// THUMB_DIR, unless the name would land outside that folder.
		case Cmd.AW_CDR_GET_THUMBNAIL_RESP: {
			AW_cdr_get_thumbnail thumbnail = new AW_cdr_get_thumbnail(rtnMsg.getData());
			String downloadPath = "";
			try {
				downloadPath = new String(thumbnail.path, "UTF-8").trim();
				UNLog.debug_print(0, TAG, "test get thumbnail ---------------! " + downloadPath);
			} catch (UnsupportedEncodingException e) {
				UNLog.debug_print(3, TAG, "NAT_CMD_GET_THUMBNAIL_RESP thumbnail error 2 string!");
				e.printStackTrace();
			}
			X1File file = new X1File(downloadPath);
			String url = baseUrl + "/" + file.getLocation();
			UNLog.debug_print(0, TAG, " url == " + url);
			String path = CCGlobal.THUMB_DIR;
			UNLog.debug_print(0, TAG, " path  ==" + path);
			if (!isInDir(path, file.getName())) {
				UNLog.debug_print(3, TAG, "NAT_CMD_GET_THUMBNAIL_RESP invalid name: " + file.getName());
				break;
			}
			UNDLFile dlfFile = new UNDLFile(file.getName(), url, path, 0);
			UNDLTool.getInstance().downloadFile(dlfFile);

			break;
		}
		}
	}

	/**
	 * Prefix match by name, videos first; the failure and cancel callbacks use it to clear a
	 * file's progress text.
	 */
	public X1File getX1FileFromVideoAndPictrure(String name) {
		X1File resultFile = null;
		for (X1File file : videoFiles) {
			if (file.getName().startsWith(name)) {
				resultFile = file;
				break;
			}
		}

		if (null == resultFile) {
			for (X1File file : photoFiles) {
				if (file.getName().startsWith(name)) {
					resultFile = file;
					break;
				}
			}
		}
		return resultFile;
	}

	/**
	 * Reassembles a chunked list. Chunk 0 starts a new run; any other chunk must carry the index
	 * after count, or the buffer is reset and the run restarts from that chunk. When a chunk's
	 * index is totalCnt − 1, the buffer is joined.
	 */
	private void handleIOCtrlRespGetFileList(AW_cdr_get_file_list filelist) {
		UNLog.debug_print(0, TAG, "handleFileListRtn = " + filelist);
		if (tmpFileList == null)
			tmpFileList = new ArrayList<AW_cdr_get_file_list>();
		if (filelist.currentIndex == 0) {
			count = 0;
			UNLog.debug_print(0, TAG, "handleFileListRtn currentIndex = 0");
			if (tmpFileList.size() > 0) {
				tmpFileList.clear();
			}
		} else if (filelist.currentIndex != ++count) {
			count = 0;
			UNLog.debug_print(0, TAG, "handleFileListRtn currentIndex = 0");
			if (tmpFileList.size() > 0) {
				tmpFileList.clear();
			}

		}
		tmpFileList.add(filelist);

		// combine file list
		if (filelist.currentIndex == filelist.totalCnt - 1) {
			UNLog.debug_print(0, TAG, "handleFileListRtn currentIndex = filelist.totalCnt - 1");
			handleIOCtrlReapCombineFileLists(tmpFileList);

		}
	}

	/**
	 * Decodes each chunk as UTF-8, trims it and appends it in order with no separator between
	 * chunks, so the text at a chunk boundary is joined exactly as received.
	 */
	private void handleIOCtrlReapCombineFileLists(ArrayList<AW_cdr_get_file_list> tmpFile_lists) {

		UNLog.debug_print(0, TAG, "combineFileList");
		if (tmpFile_lists == null) {
			UNLog.debug_print(3, TAG, "combineFileList tmpFile_lists == null");
			return;
		}
		StringBuffer fileListStr = new StringBuffer();
		int size = tmpFile_lists.size();

		for (int i = 0; i < size; i++) {
			try {
				String tmpList = (new String(tmpFile_lists.get(i).filelist, "UTF-8")).trim();
				fileListStr.append(tmpList);
			} catch (UnsupportedEncodingException e) {
				UNLog.debug_print(0, TAG, "combineFileList new String() error");
				e.printStackTrace();
			}
		}

		UNLog.debug_print(0, TAG, "combineFileList  fileListStr = " + fileListStr.toString());

		refreshFileListResp(fileListStr.toString());
	}

	/**
	 * Can be called from worker threads because it only posts to the handler; messages are dropped
	 * unless X1ShowVideoFragment.isPortrait is true and the fragment is not stopped, and arg1
	 * carries the success style.
	 */
	private void showToast(String msg, boolean isSuccess) {
		if (X1ShowVideoFragment.isPortrait && !isOnStop) {
			Message toastMsg = handler.obtainMessage();
			toastMsg.what = Cmd.SHOW_TOAST;
			toastMsg.obj = msg;
			toastMsg.arg1 = isSuccess ? 1 : 0;
			handler.sendMessage(toastMsg);
		}

	}

	/**
	 * Action of the broadcast that schedules a delayed refresh.
	 */
	public static final String REFRESH_LIST_FILTER = "refresh_list_filter";
	private BroadcastReceiver refreshListReceiver;
	/**
	 * Gates getBaseUrlRtn in the REQUEST_FILE reply and is cleared inside getBaseUrlRtn.
	 */
	private boolean isGetBaseUrl = false;

	private void registerRefreshReceiver() {
		UNLog.debug_print(0, TAG, "registerRefreshReceiver()");
		// A rebuilt view replaces the receiver of the view before it.
		unregRefreshReceiver();
		refreshListReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent intent) {
				// Any broadcast with REFRESH_LIST_FILTER schedules a refresh after
				// REFRESH_LIST_DELAY_TIME ms. It is registered in onCreateView and unregistered by
				// the next registration or in onDestroy.
				handler.sendEmptyMessageDelayed(Cmd.REFRESH_FILE_LIST, REFRESH_LIST_DELAY_TIME);

			}
		};
		IntentFilter filter = new IntentFilter(REFRESH_LIST_FILTER);
		getActivity().registerReceiver(refreshListReceiver, filter);
	}

	private void unregRefreshReceiver() {
		UNLog.debug_print(0, TAG, "unregRefreshReceiver()");
		if (refreshListReceiver != null) {
			getActivity().unregisterReceiver(refreshListReceiver);
		}
	}

	/**
	 * Index of the last accepted list chunk.
	 */
	int count = 0;

	/**
	 * Closes the download dialog, resets the adapter's progress display and has the parent refresh
	 * its local list.
	 */
	@Override
	public void downloadSuccessRtn(String fileName) {
		UNLog.debug_print(0, TAG, "downloadSuccessRtn():" + fileName);

		if (midConfirmDialog != null && midConfirmDialog.isShowing()) {
			midConfirmDialog.dismiss();
		}
		mAdapter.setDownLoad(false);
		mAdapter.setDlName("");
		mAdapter.setProgress(0);
		mAdapter.notifyDataSetChanged();
		parentFragment.handleRefreshLocalList();
		// no message for thumbnail downloads
		if (!fileName.contains("bmp")) {
			showToast(fileName + getResources().getString(R.string.file_download_success), true);
		}
	}

	/**
	 * Failure and cancel are handled alike: preview restarted, shared flag cleared, the matching
	 * file's progress text emptied and the adapter reset.
	 */
	@Override
	public void downloadFailRtn(String fileName) {
		UNLog.debug_print(0, TAG, "downloadFailRtn() filename ==" + fileName);
		sendCmdStartPerView();
		if (isDownLoad) {
			isDownLoad = false;
		}
		X1File file = getX1FileFromVideoAndPictrure(fileName);
		if (file != null) {
			file.setProgressStr("");
		}
		mAdapter.setDownLoad(false);
		mAdapter.setDlName("");
		mAdapter.setProgress(0);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void downloadCancelRtn(String fileName) {
		UNLog.debug_print(0, TAG, "downloadCancelRtn() filename ==" + fileName);
		sendCmdStartPerView();
		if (isDownLoad) {
			isDownLoad = false;
		}
		X1File file = getX1FileFromVideoAndPictrure(fileName);
		if (file != null) {
			file.setProgressStr("");
		}
		mAdapter.setDownLoad(false);
		mAdapter.setDlName("");
		mAdapter.setProgress(0);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * A file name containing bmp counts as a thumbnail and clears the shared flag; any other name
	 * sets it, which blocks refreshes until the download ends.
	 */
	@Override
	public void downloadProgressRtn(String fileName, float progress) {
		UNLog.debug_print(0, TAG, "downloadProgressRtn() filename ==" + fileName);
		if (!fileName.contains("bmp")) {
			if (!isDownLoad) {
				isDownLoad = true;
			}
		} else {
			isDownLoad = false;
		}
		mAdapter.setDlName(fileName);
		mAdapter.setProgress(progress);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Same thumbnail rule as for progress; it also switches the adapter to its download display.
	 */
	@Override
	public void downloadStartRtn(String fileName) {
		UNLog.debug_print(0, TAG, "downloadStartRtn() filename ==" + fileName);
		if (!fileName.contains("bmp")) {
			if (!isDownLoad) {
				isDownLoad = true;
			}
		} else {
			isDownLoad = false;
		}
		mAdapter.setDownLoad(true);
		mAdapter.notifyDataSetChanged();

	}

	/**
	 * Asks whether to stop the running download. Does nothing during a factory reset; otherwise it
	 * builds the dialog once on the parent's activity and, when it is not already showing, shows
	 * it as a modal dialog with the two listeners below.
	 */
	public void showDownLoadDialog() {
		UNLog.debug_print(0, TAG, "showWiFiChangeDialog()");

		if(X1SettingFragment.isFactoryReset){
			return;
		}
		
		if (midConfirmDialog == null) {
			midConfirmDialog = new X1ConfirmDialog(parentFragment.getActivity(), R.style.confirm_dialog);
		}
		if (!midConfirmDialog.isShowing()) {
			midConfirmDialog.show();
			midConfirmDialog.setCancelable(false);
			midConfirmDialog.setConfirmContent(
					 "文件正在下载 你确定要退出吗 ？");
			midConfirmDialog.setCancelListener(midCancleListener);
			midConfirmDialog.setConfirmListener(midConfirmListener);
		}
	}

	/*
	 * cancels the running download and closes the dialog
	 */
	private View.OnClickListener midConfirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (midConfirmDialog != null && midConfirmDialog.isShowing()) {
				// Sets UNDLRunnable's static cancel flag before leaving download mode.
				UNDLRunnable.isCancelDownload = true;
				midConfirmDialog.dismiss();
				setDownMode(false);
			}
		}
	};

	/*
	 * closes the dialog and keeps downloading
	 */
	private View.OnClickListener midCancleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (midConfirmDialog != null) {
				if (midConfirmDialog.isShowing())
					midConfirmDialog.dismiss();
			}
		}
	};

	/**
	 * Created with the fragment and bound to the looper of the thread that constructs it; it runs
	 * refreshes, device responses and IOCtrl sends in the order they are queued on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Portrait shows a top toast in success or failure style; landscape shows a plain long
			// toast.
			case Cmd.SHOW_TOAST: {
				if (X1ShowVideoFragment.isPortrait) {
					X1TopToast.showTopToast(getActivity(), (String) msg.obj, msg.arg1 == 1);
				} else {
					Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
			}
			case Cmd.REFRESH_FILE_LIST:
				X1FileDevFragment.this.refreshFileList();
				break;
			case Cmd.REFRESH_IOCTRL_CALLBACK:
				handleRefreshMsgCallBack((IOCtrlReturnMsg) msg.obj);
				break;
			case Cmd.DOWNLOAD_SOS_FILE:
				downloadSosFile();
				break;
			// The single point in this class where IOCtrl messages reach UNTool.
			case Cmd.CMD_SEND_IOCTRL:
				UNTool.getInstance().sendIOCtrlMsg((IOCtrlMessage) msg.obj);
				break;
			case Cmd.GET_PHOTO_VIDEO_URL:
				sendCmdGetDlUrl((X1File) msg.obj);
				break;
			case Cmd.CMD_DELETE_FILES:
				handleDeleteFiles();
				break;
			case Cmd.CMD_DELETE_FILES_END:
				deleteOptEnd();
				break;

			case Cmd.GET_BASE_URL:
				getBaseUrl();
				break;

			case Cmd.LATEST_FILE:
				handleLatestFile();
				break;

			case Cmd.FILE_DOWN_ALL_SUCCESS:
				X1TopToast.showTopToast(getActivity(), getResources().getString(R.string.file_down_all_success), true);
				break;
			case Cmd.REFRESH_ADAPTER:
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void downloadallSuccess(String fileName) {
		handleDownLoadAllfile(fileName);
	}

	/**
	 * For non-thumbnail names, a success toast follows 1500 ms later and the preview restarts; in
	 * every case the shared flag is cleared and download mode is left.
	 */
	private void handleDownLoadAllfile(String fileName) {
		UNLog.debug_print(0, TAG, "handleDownLoadAllfile");

		if (!fileName.contains("bmp")) {
			handler.sendEmptyMessageDelayed(Cmd.FILE_DOWN_ALL_SUCCESS , 1500);
			sendCmdStartPerView();
		}
		if (isDownLoad) {
			isDownLoad = false;
		}
		setDownMode(false);

	}

	/**
	 * Two code spaces: the small values are handler message codes for handleMessage, the large
	 * ones are IOCtrl command and response types exchanged with the device; each set must stay
	 * unique within its own switch.
	 */
	private class Cmd {
		static final int SHOW_TOAST = 0x7;
		static final int REFRESH_FILE_LIST = 0x0;

		static final int DOWNLOAD_SOS_FILE = 0x09;

		static final int CMD_SEND_IOCTRL = 0x01;

		static final int GET_PHOTO_VIDEO_URL = 0x03;

		static final int CMD_DELETE_FILES = 0x04;
		static final int CMD_DELETE_FILES_END = 0x05;

		static final int GET_BASE_URL = 0x06;
		static final int LATEST_FILE = 0x0a;

		private final static int REFRESH_IOCTRL_CALLBACK = 0x02;
		final static int REFRESH_ADAPTER=0x08;
		public final static int FILE_DOWN_ALL_SUCCESS=0x0b;

		// device commands
		static final int AW_CDR_GET_FILE_LIST = 40997;
		static final int AW_CDR_REQUEST_FILE = 40999;
		static final int AW_CHECK_TF_CARD = 41002;
		static final int AW_CDR_REQUEST_DELETE = 41004;
		static final int AW_CDR_KERNEL_RECONNECT_NVR = 41022;
		static final int AW_CDR_GET_THUMBNAIL = 41032;
		static final int AW_CDR_STOP_PREVIEW = 41052;
		static final int AW_CDR_START_PERVIEW = 41054;

		// device responses
		static final int AW_USER_IPCAM_TIMEOUT_RECONNECT_RESP = 841;
		static final int RESP_RESET_DOWNLOAD = 12289;
		static final int AW_CDR_GET_FILE_LIST_RESP = 40998;
		static final int AW_CDR_REQUEST_FILE_RESP = 41000;
		static final int NAT_CMD_CHECK_TF_CARD_RESP = 41003;
		static final int AW_CDR_GET_THUMBNAIL_RESP = 41033;
		static final int TF_STATE_INSERT = 41050;
		static final int TF_STATE_REMOVED = 41051;
	}

	

}
