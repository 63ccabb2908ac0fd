/*
 * Sends a message to Android's Log at the priority its level picks; any level outside 0 to 2, such
 * as 3 or 7, logs as an error.
 */
package com.meltelin.un.tool.util;

import android.util.Log;

/**
 * Levels: 0 debug, 1 info, 2 warning, 3 error.
 */
public class UNLog {

	public static void debug_print(int level, String tag, String msg) {
		switch (level) {
		case 0:
			Log.d(tag, msg);
			break;
		case 1:
			Log.i(tag, msg);
			break;
		case 2:
			Log.w(tag, msg);
			break;
		default:
			Log.e(tag, msg);
			break;
		}
	}
}
