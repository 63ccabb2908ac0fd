/*
 * Singleton that rebuilds the device's file list, which arrives in numbered segments, and keeps
 * thumbnail paths keyed by file name. loadSegment caches each segment by its index. Once the cache
 * holds as many segments as the incoming one reports in total, process joins their text in index
 * order, splits it into entries and replaces the public file list.
 */
package com.talsadex.livo.utils;

import com.talsadex.livo.model.X1File;
import com.meltelin.un.tool.util.UNIOCtrlDefs;
import com.meltelin.un.tool.util.UNLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DevFilesHolder {
	private static final String TAG = "DevFilesHolder";

	static DevFilesHolder instance = new DevFilesHolder();

	/**
	 * TreeMap keeps segments sorted by currentIndex, so values() yields them in index order
	 * whatever order they arrived in; a repeated index replaces the earlier segment.
	 */
	Map<Integer, UNIOCtrlDefs.AW_cdr_get_file_list> cacheMap = new TreeMap<Integer, UNIOCtrlDefs.AW_cdr_get_file_list>();
	public String baseUrl = System.getProperty("ipcam.host", "http://192.168.100.1:80");

	class FileInfo {
		String filelocation;
		Long fileSize;
		String thumbUrl;
		int type;
	}

	public List<FileInfo> mFileInfoList = new ArrayList<FileInfo>();
	Map<String, String> thumbnailList = new HashMap<String, String>();

	public void loadSegment(UNIOCtrlDefs.AW_cdr_get_file_list filelist) {
		cacheMap.put(filelist.currentIndex, filelist);
		// Processing starts when the number of distinct cached indexes equals the totalCnt of the
		// segment that just arrived.
		if (filelist.totalCnt == cacheMap.size()) {
			process();
		}

	}

	void process() {
		StringBuffer fileListStr = new StringBuffer();

		List<UNIOCtrlDefs.AW_cdr_get_file_list> temp = new ArrayList<UNIOCtrlDefs.AW_cdr_get_file_list>(
				cacheMap.values());
		// The cache is emptied before parsing, so the next list request starts from nothing.
		cacheMap.clear();
		for (UNIOCtrlDefs.AW_cdr_get_file_list bean : temp) {

			try {
				fileListStr.append(new String(bean.filelist, "UTF-8").trim());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		UNLog.debug_print(0, TAG,
				"fileListStr = \n" + fileListStr.toString());
		// Example: "a.mp4:1024;b.jpg:x;note" gives two entries: a.mp4 with size 1024, and b.jpg
		// with size 0 because its size fails to parse; "note" has no colon and is dropped.
		String[] files = fileListStr.toString().split(";");

		List<FileInfo> mTempFileInfoList = new ArrayList<FileInfo>();
		FileInfo mFileInfo;

		for (String str : files) {
			if (str.contains(":")) {
				if (!"".equals(str.trim())) {
					String[] mFile = str.split(":");
					if (mFile.length >= 2) {
						mFileInfo = new FileInfo();
						mFileInfo.filelocation = mFile[0];
						try {
							mFileInfo.fileSize = Long.parseLong(mFile[1]);
						} catch (Exception e) {
							mFileInfo.fileSize = 0L;
						}
						// get the file type (PHOTO/VIDEO)
						mFileInfo.type = X1File
								.getFileTypeByFileName(mFileInfo.filelocation);

						mTempFileInfoList.add(mFileInfo);
					}
				}
			}
		}

		// The same list object is cleared and refilled, so references held elsewhere see the new
		// entries.
		mFileInfoList.clear();
		mFileInfoList.addAll(mTempFileInfoList);
	}

	public static DevFilesHolder getInstance() {
		return instance;
	}

	public void addThumbnail(UNIOCtrlDefs.AW_cdr_get_thumbnail thumbnail) {
		try {
			String thumb = new String(thumbnail.path, "UTF-8").trim();
			String nameFile = X1File.getFileNameByLocation(thumb);
			// key the thumbnail path by the file name without extension
			if (nameFile.indexOf('.') > -1) {
				// The key is cut at the first dot, so 0001.jpg is stored under 0001 and a.b.jpg
				// under a; a later path with the same key replaces the earlier one.
				thumbnailList.put(
						nameFile.substring(0, nameFile.indexOf('.')), thumb);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
