/*
 * Hosts X1FileLocalFragment and X1FileDevFragment in one layout and switches which one is visible.
 * Edit mode runs in three steps: the options button opens the dialog; a choice sets optIndex and
 * puts the visible page in edit mode; then the bar's confirm hands optIndex to that page's
 * onChildClickConfirm, while cancel takes the page out of edit mode. setTapBottomTips updates the
 * bar's count and the select-all label.
 */
package com.talsadex.livo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talsadex.livo.view.R;
import com.talsadex.livo.widget.X1FileOptSelectDialog;
import com.meltelin.un.tool.util.UNLog;

/**
 * The files tab: the phone's page and the camera's page, an options dialog that puts the page
 * shown into edit mode, and a bar that counts the files chosen.
 */
public class X1FileFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "X1FileFragment";
	/** Options as the pages' onChildClickConfirm read them. */
	public static final int OPT_LOCAL_DELETE = 0;
	public static final int OPT_LOCAL_SHARE = 1;
	public static final int OPT_DEV_DOWNLOAD = 2;
	public static final int OPT_DEV_DELETE = 4;

	private X1FileLocalFragment localFragment;
	private X1FileDevFragment devFragment;
	private boolean isDevPage = false;
	/**
	 * Holds -1 outside edit mode; otherwise the OPT_ value of the chosen option.
	 */
	private int optIndex = -1;
	/**
	 * Tells whether the select-all button now means choose none; only setTapBottomTips sets it.
	 */
	private boolean isAllChosen = false;
	private View view;
	private View editBar;
	private TextView editCount;
	private Button selectAll;
	private X1FileOptSelectDialog optDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_file, container, false);
		editBar = view.findViewById(R.id.file_edit_bar);
		editCount = (TextView) view.findViewById(R.id.file_edit_count);
		selectAll = (Button) view.findViewById(R.id.file_select_all);
		for (int id : new int[] { R.id.file_tab_local, R.id.file_tab_dev, R.id.file_opt_btn, R.id.file_select_all,
				R.id.file_edit_cancel, R.id.file_edit_confirm }) {
			view.findViewById(id).setOnClickListener(this);
		}
		localFragment = new X1FileLocalFragment();
		localFragment.setParentFragment(this);
		devFragment = new X1FileDevFragment();
		devFragment.setParentFragment(this);
		// commitNow attaches both pages before showPage below calls setUserVisibleHint and
		// checkFileListState on the camera page.
		getChildFragmentManager().beginTransaction().add(R.id.file_local_container, localFragment)
				.add(R.id.file_dev_container, devFragment).commitNow();
		showPage(isDevPage);
		return view;
	}

	public X1FileDevFragment getDevFragment() {
		return devFragment;
	}

	/** Shows the camera's page (true) or the phone's; the camera's page loads its list once. */
	public void showPage(boolean devPage) {
		// Leaving edit mode first stops the page being hidden from staying in edit mode with the
		// bar still shown.
		if (optIndex != -1) {
			cancelEditMode();
		}
		isDevPage = devPage;
		view.findViewById(R.id.file_dev_container).setVisibility(devPage ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.file_local_container).setVisibility(devPage ? View.GONE : View.VISIBLE);
		devFragment.setUserVisibleHint(devPage);
		if (devPage) {
			devFragment.checkFileListState();
		}
	}

	public int getOptIndex() {
		return optIndex;
	}

	public void setTapBottomTips(int count, boolean isAll) {
		isAllChosen = isAll;
		editCount.setText(getString(R.string.file_selected, count));
		selectAll.setText(isAll ? R.string.file_select_none : R.string.file_select_all);
	}

	/** After choosing all (a count) or none (0). */
	public void setTapBottomTips(int count) {
		// Example: 12 marks all files chosen and switches the button to file_select_none; 0 does
		// the reverse.
		setTapBottomTips(count, count > 0);
	}

	public void handleRefreshLocalList() {
		localFragment.handlerRefreshListView();
	}

	public void handleRefreshCdrList() {
		devFragment.handleRefreshFileList();
	}

	private void showOptDialog() {
		if (optDialog == null) {
			optDialog = new X1FileOptSelectDialog(getActivity(), R.style.confirm_dialog);
		}
		// The dialog is made once and reused; its four listeners are set again on every show, and
		// the camera options show only on the camera page.
		optDialog.show();
		optDialog.setDeviceOptionVisible(isDevPage);
		optDialog.setLocDeleteListener(new OptListener(OPT_LOCAL_DELETE));
		optDialog.setLocShareListener(new OptListener(OPT_LOCAL_SHARE));
		optDialog.setDevDownloadListener(new OptListener(OPT_DEV_DOWNLOAD));
		optDialog.setDevDeleteListener(new OptListener(OPT_DEV_DELETE));
	}

	private class OptListener implements View.OnClickListener {
		private final int index;

		OptListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			optDialog.dismiss();
			enterEditMode(index);
		}
	}

	private void enterEditMode(int index) {
		UNLog.debug_print(0, TAG, "enterEditMode(" + index + ")");
		optIndex = index;
		if (isDevPage) {
			devFragment.setEditMode(true);
			// Only the download option also turns on the camera page's down mode; cancelEditMode
			// turns it off again.
			if (index == OPT_DEV_DOWNLOAD) {
				devFragment.setDownMode(true);
			}
		} else {
			localFragment.setEditMode(true);
		}
		// Each edit starts with a count of 0 and the button set to select all.
		setTapBottomTips(0, false);
		editBar.setVisibility(View.VISIBLE);
	}

	private void cancelEditMode() {
		if (isDevPage) {
			devFragment.setEditMode(false);
			devFragment.setDownMode(false);
		} else {
			localFragment.setEditMode(false);
		}
		leaveEditMode();
	}

	private void leaveEditMode() {
		// Clears only this fragment's edit state; unlike cancelEditMode, it does not call
		// setEditMode(false) on the page.
		optIndex = -1;
		editBar.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.file_tab_local:
			showPage(false);
			break;
		case R.id.file_tab_dev:
			showPage(true);
			break;
		case R.id.file_opt_btn:
			// Ignored while an edit is under way, so a second option cannot replace optIndex in
			// the middle of an edit.
			if (optIndex == -1) {
				showOptDialog();
			}
			break;
		case R.id.file_select_all:
			if (isDevPage) {
				// isAllChosen decides the direction; the label changes only when setTapBottomTips
				// is next called.
				if (isAllChosen) {
					devFragment.disChooseAllRtn();
				} else {
					devFragment.chooseAllRtn();
				}
			} else if (isAllChosen) {
				localFragment.disChooseAllRtn();
			} else {
				localFragment.chooseAllRtn();
			}
			break;
		case R.id.file_edit_cancel:
			cancelEditMode();
			break;
		case R.id.file_edit_confirm:
			if (isDevPage) {
				// The page gets optIndex before leaveEditMode resets it to -1; swapping the two
				// steps would pass -1.
				devFragment.onChildClickConfirm(optIndex);
			} else {
				localFragment.onChildClickConfirm(optIndex);
			}
			leaveEditMode();
			break;
		default:
			break;
		}
	}
}
