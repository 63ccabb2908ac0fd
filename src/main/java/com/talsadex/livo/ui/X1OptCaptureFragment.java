/*
 * Shows rows 2 to 5 of X1OptFragment.ALL_OPTIONS, in that order, with the base page's tap and
 * refresh behavior.
 */
package com.talsadex.livo.ui;

/**
 * The photo page: resolution, timed photo, auto photo and motion capture.
 */
public class X1OptCaptureFragment extends X1OptFragment {
	@Override
	protected int[][] options() {
		return new int[][] { ALL_OPTIONS[2], ALL_OPTIONS[3], ALL_OPTIONS[4], ALL_OPTIONS[5] };
	}
}
