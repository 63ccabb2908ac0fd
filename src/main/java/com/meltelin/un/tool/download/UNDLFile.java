/*
 * Describes one download and carries its progress between threads. UNDLRunnable's thread writes
 * the fraction through setProgress, and volatile lets another thread read the latest value through
 * getProgress. UNDLRunnable uses size only when the server sends no content length.
 */
package com.meltelin.un.tool.download;

/**
 * A file to download: its name, its URL, the folder it goes to and its size in bytes (0 when
 * unknown). Progress is the downloaded fraction, 0 to 1.
 */
public class UNDLFile {
	private String name;
	private String url;
	private String path;
	private long size;
	private volatile float progress;

	public UNDLFile(String name, String url, String path, long size) {
		this.name = name;
		this.url = url;
		this.path = path;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getPath() {
		return path;
	}

	public long getSize() {
		return size;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}
}
