/*
 * Builds and parses the byte payloads of IOCtrl requests and replies. Each nested class gives a
 * record's fixed size and a combindContent that writes a request, and where a reply is read, a
 * constructor that parses one. All of them use the little-endian buffers from wrap and allocate.
 * field pads or cuts text to a fixed width, and read copies no more than the bytes left, so a
 * short reply leaves a text field's tail as zeros, while a short int or long read throws
 * BufferUnderflowException.
 */
package com.meltelin.un.tool.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Byte layouts of the camera's requests and replies: fixed-size little-endian records. Text
 * fields are UTF-8, padded with NUL bytes to their size.
 */
public class UNIOCtrlDefs {

	public static final int PATH_SIZE = 256;

	static ByteBuffer wrap(byte[] data) {
		return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
	}

	static ByteBuffer allocate(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** A text field: its bytes, cut or padded to size. */
	static byte[] field(byte[] text, int size) {
		// Example: 3 bytes of text at size 256 give those bytes plus 253 zeros; 300 bytes are cut
		// to 256 with no NUL left; null gives all zeros.
		byte[] out = new byte[size];
		if (text != null) {
			System.arraycopy(text, 0, out, 0, Math.min(text.length, size));
		}
		return out;
	}

	static byte[] read(ByteBuffer buf, int size) {
		byte[] out = new byte[size];
		// Example: with 100 bytes remaining and size 256, 100 bytes are copied and 156 zeros are
		// left; the position moves only by what was copied.
		buf.get(out, 0, Math.min(size, buf.remaining()));
		return out;
	}

	/** A request carrying one value: a mode, a setting or a switch. */
	public static class AW_cdr_set_cmd {
		public static byte[] combindContent(int value) {
			// Example: value 1 gives the four bytes 01 00 00 00, low byte first.
			return allocate(getTotalSize()).putInt(value).array();
		}

		public static int getTotalSize() {
			return 4;
		}
	}

	/** A reply carrying one result or value; 0 is success. */
	public static class AW_cdr_cmd_resp {
		public int value;

		public AW_cdr_cmd_resp(byte[] data) {
			// Reads only the first four bytes; fewer than four throw BufferUnderflowException.
			value = wrap(data).getInt();
		}

		public static byte[] combindContent(int value) {
			// Uses the same four-byte layout as AW_cdr_set_cmd.
			return AW_cdr_set_cmd.combindContent(value);
		}
	}

	/** The request for a file's address (40999) and its reply (41000). */
	public static class AW_cdr_file_trans {
		public byte[] url;

		public AW_cdr_file_trans(byte[] data) {
			url = read(wrap(data), PATH_SIZE);
		}

		public static byte[] combindContent(byte[] path) {
			return field(path, PATH_SIZE);
		}

		public static int getTotalSize() {
			return PATH_SIZE;
		}
	}

	/**
	 * One segment of the card's file list (40998): "location:size;" entries, segment currentIndex
	 * of totalCnt.
	 */
	public static class AW_cdr_get_file_list {
		public static final int LIST_SIZE = 1000;
		public int currentIndex;
		public int totalCnt;
		public byte[] filelist;

		public AW_cdr_get_file_list(byte[] data) {
			ByteBuffer buf = wrap(data);
			// Two ints, then up to 1000 bytes of list, 1008 bytes in all.
			currentIndex = buf.getInt();
			totalCnt = buf.getInt();
			filelist = read(buf, LIST_SIZE);
		}

		public static byte[] combindContent(int currentIndex, int totalCnt, byte[] filelist) {
			return allocate(getTotalSize()).putInt(currentIndex).putInt(totalCnt)
					.put(field(filelist, LIST_SIZE)).array();
		}

		public static int getTotalSize() {
			return 8 + LIST_SIZE;
		}
	}

	/** The request for a file's thumbnail (41032) and its reply (41033) with the thumbnail's path. */
	public static class AW_cdr_get_thumbnail {
		public byte[] path;

		public AW_cdr_get_thumbnail(byte[] data) {
			path = read(wrap(data), PATH_SIZE);
		}

		public static byte[] combindContent(byte[] path) {
			return field(path, PATH_SIZE);
		}

		public static int getTotalSize() {
			return PATH_SIZE;
		}
	}

	/** A request naming one file of the card: delete (41004). */
	public static class AW_cdr_handle_file {
		public static byte[] combindContent(byte[] path) {
			return field(path, PATH_SIZE);
		}

		public static int getTotalSize() {
			return PATH_SIZE;
		}
	}

	/** The card's sizes (41003) in MB; a total of 0 is no card. */
	public static class AW_cdr_tf_capacity {
		public long total;
		public long remain;

		public AW_cdr_tf_capacity(byte[] data) {
			// Needs 16 bytes: total, then remain.
			ByteBuffer buf = wrap(data);
			total = buf.getLong();
			remain = buf.getLong();
		}

		public static byte[] combindContent(long total, long remain) {
			return allocate(getTotalSize()).putLong(total).putLong(remain).array();
		}

		public static int getTotalSize() {
			return 16;
		}
	}

	/** All the camera's settings (41013), in the order of the fields. */
	public static class AW_cdr_dev_config {
		public int record_switch;
		public int slowgraphy;
		public int capture_time;
		public int capture_auto;
		public int capture_notion;
		public int record_duration;
		public int record_quality;
		public int photo_quality;
		public int slow_record_video_size;

		/**
		 * Needs 36 bytes; with fewer, the first int that runs short throws
		 * BufferUnderflowException.
		 */
		public AW_cdr_dev_config(byte[] data) {
			ByteBuffer buf = wrap(data);
			record_switch = buf.getInt();
			slowgraphy = buf.getInt();
			capture_time = buf.getInt();
			capture_auto = buf.getInt();
			capture_notion = buf.getInt();
			record_duration = buf.getInt();
			record_quality = buf.getInt();
			photo_quality = buf.getInt();
			slow_record_video_size = buf.getInt();
		}

		/**
		 * Values go in field order; fewer than nine leave zeros at the end, and more than nine
		 * throw BufferOverflowException.
		 */
		public static byte[] combindContent(int[] values) {
			ByteBuffer buf = allocate(getTotalSize());
			for (int v : values) {
				buf.putInt(v);
			}
			return buf.array();
		}

		public static int getTotalSize() {
			return 9 * 4;
		}
	}

	/** One camera found by a search (12322): its UID and its address. */
	public static class LanSearchInfo {
		public byte[] UID;
		public byte[] IP;

		public LanSearchInfo(byte[] data, int offset) {
			ByteBuffer buf = wrap(data);
			// Parsing starts at offset; UID takes the next 20 bytes and IP the 16 after them, 36
			// in all, matching getTotalSize.
			buf.position(offset);
			UID = read(buf, 20);
			IP = read(buf, 16);
		}

		public static byte[] combindContent(byte[] uid, byte[] ip) {
			return allocate(getTotalSize()).put(field(uid, 20)).put(field(ip, 16)).array();
		}

		public static int getTotalSize() {
			return 36;
		}
	}
}
