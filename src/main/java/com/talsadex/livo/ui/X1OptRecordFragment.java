/*
 * Shows rows 0 and 1 of ALL_OPTIONS with the base page's tap and refresh behavior.
 */
package com.talsadex.livo.ui;

/**
 * The record page: video quality and loop recording length.
 */
public class X1OptRecordFragment extends X1OptFragment {
	@Override
	protected int[][] options() {
		return new int[][] { ALL_OPTIONS[0], ALL_OPTIONS[1] };
	}
}
