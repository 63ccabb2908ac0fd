/*
 * Sleeps the calling thread, silently ignoring any interruption.
 */
package com.meltelin.un.tool.util;

public class ThreadKit {

	// 睡眠Sleep
	public static void sleep(long time) {

		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
		}

	}

}
