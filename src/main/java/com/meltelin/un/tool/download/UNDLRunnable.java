/*
 * Runs one download on the thread that executes it and reports to its listener: TAG_START first,
 * then TAG_PROGRESS whenever the whole percent changes, and at the end TAG_SUCCESS, TAG_FAIL or
 * TAG_CANCEL. Three things cancel it, each checked before a chunk is written: cancelDownload, the
 * static isCancelDownload shared by every runnable, and an interrupt of the running thread.
 */
package com.meltelin.un.tool.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file over HTTP into its folder. It writes under a name holding "_DLTMP" and
 * renames the file when it is complete; a cancelled or failed download leaves no file behind.
 */
public class UNDLRunnable implements Runnable {
	private static final String TAG = "UNDLRunnable";
	public static final int TAG_SUCCESS = 100;
	public static final int TAG_CANCEL = 101;
	public static final int TAG_FAIL = 102;
	public static final int TAG_START = 103;
	public static final int TAG_PROGRESS = 104;

	/** Cancels every download until UNDLTool.DownLoad clears it. */
	public static volatile boolean isCancelDownload = false;

	private final UNDLFile dlFile;
	private final UNDLRunnableListener listener;
	private volatile boolean isCancel = false;

	public UNDLRunnable(UNDLFile dlFile, UNDLRunnableListener listener) {
		this.dlFile = dlFile;
		this.listener = listener;
	}

	public UNDLFile getDlFile() {
		return dlFile;
	}

	public void cancelDownload() {
		isCancel = true;
	}

	private boolean isCancelled() {
		return isCancel || isCancelDownload || Thread.currentThread().isInterrupted();
	}

	@Override
	public void run() {
		// Only a cancelDownload made after this line counts; an earlier one is cleared here.
		isCancel = false;
		File tmp = new File(dlFile.getPath(), dlFile.getName() + "_DLTMP");
		File dst = new File(dlFile.getPath(), dlFile.getName());
		listener.downloadRtn(TAG_START, this);
		HttpURLConnection conn = null;
		int tag = TAG_FAIL;
		try {
			conn = (HttpURLConnection) new URL(dlFile.getUrl()).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// getContentLengthLong is -1 when the server sends no length, so UNDLFile's size is
			// used instead; if both are 0, progress stays at 0.
			long size = conn.getContentLengthLong() > 0 ? conn.getContentLengthLong() : dlFile.getSize();
			long done = 0;
			int lastPercent = -1;
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
				byte[] buf = new byte[16 * 1024];
				int n;
				while ((n = in.read(buf)) > 0) {
					// The chunk just read is dropped; the break closes both streams, and finally
					// deletes the partial file.
					if (isCancelled()) {
						tag = TAG_CANCEL;
						break;
					}
					out.write(buf, 0, n);
					done += n;
					// Example: size 2,000,000 and done 16,384 give 1,638,400 / 2,000,000 = 0 in
					// integer maths; a report goes out only when this value changes.
					int percent = size > 0 ? (int) (100 * done / size) : 0;
					if (percent != lastPercent) {
						lastPercent = percent;
						dlFile.setProgress(percent / 100f);
						listener.downloadRtn(TAG_PROGRESS, this);
					}
				}
			}
			// A failed rename leaves tag at TAG_FAIL; after a good rename the delete in finally
			// finds nothing to remove.
			if (tag != TAG_CANCEL && tmp.renameTo(dst)) {
				tag = TAG_SUCCESS;
			}
		} catch (IOException e) {
			UNDLLog.debug_print(3, TAG, "download " + dlFile.getName() + " failed: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			tmp.delete();
		}
		listener.downloadRtn(tag, this);
	}
}
