/*
 * Receives each UNDLRunnable's start, progress and outcome on the thread that runs the download.
 */
package com.meltelin.un.tool.download;

/**
 * Tags: 103 start, 104 progress, 100 success, 102 fail, 101 cancel.
 */
public interface UNDLRunnableListener {
	void downloadRtn(int tag, UNDLRunnable dlRunnable);
}
