/*
 * Passes the download tool's messages on to UNLog at the same level, but only while the static
 * isDebug switch is true.
 */
package com.meltelin.un.tool.download;

import com.meltelin.un.tool.util.UNLog;

/**
 * The download tool's log: it writes only while isDebug is set.
 */
public class UNDLLog {

	public static boolean isDebug = false;

	public static void debug_print(int level, String tag, String msg) {
		if (isDebug) {
			UNLog.debug_print(level, tag, msg);
		}
	}
}
