/*
 * Reports each download to the app by file name: its start, its progress as a fraction, and how it
 * ended.
 */
package com.meltelin.un.tool.download;

public interface UNDLToolCallbackListener {
	void downloadStartRtn(String fileName);

	void downloadProgressRtn(String fileName, float progress);

	void downloadSuccessRtn(String fileName);

	void downloadallSuccess(String fileName);

	void downloadFailRtn(String fileName);

	void downloadCancelRtn(String fileName);
}
