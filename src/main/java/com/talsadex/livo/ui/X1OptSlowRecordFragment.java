/*
 * Shows only row 6 of ALL_OPTIONS, with the shared page behavior.
 */
package com.talsadex.livo.ui;

/**
 * The slow-motion page: its video size.
 */
public class X1OptSlowRecordFragment extends X1OptFragment {
	@Override
	protected int[][] options() {
		return new int[][] { ALL_OPTIONS[6] };
	}
}
