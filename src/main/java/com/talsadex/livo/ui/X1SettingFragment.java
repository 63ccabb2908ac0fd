/*
 * Builds an expandable list of four groups, all kept open. The first two groups map their rows to
 * ALL_OPTIONS through ROW_OPTIONS, with value texts read from CCGlobal.device. A row tap opens a
 * choice dialog, or for the on/off option goes through the adapter's toggle. Either path stores
 * the new value locally and sends it to the camera. The card and reset rows ask for confirmation
 * before sending their command. Replies arrive from X1MainFragmentActivity on any thread, are
 * posted to this fragment's handler, and either refresh the values or send a follow-up query.
 */
package com.talsadex.livo.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.talsadex.livo.adapter.SettingExpendableListAdapter;
import com.talsadex.livo.view.R;
import com.talsadex.livo.widget.X1MidTips2Dialog;
import com.talsadex.livo.widget.X1PortraitSettingDialog;
import com.talsadex.livo.widget.X1TopToast;
import com.meltelin.un.tool.domain.IOCtrlMessage;
import com.meltelin.un.tool.domain.IOCtrlReturnMsg;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNIOCtrlDefs;
import com.meltelin.un.tool.util.UNLog;
import com.meltelin.un.tool.util.UNTool;

/**
 * The settings tab: the camera's settings with their current values, formatting the memory card,
 * the factory reset, leaving the app and the app's version.
 */
public class X1SettingFragment extends Fragment implements ExpandableListView.OnChildClickListener,
		X1PortraitSettingDialog.PorSettingDialogListener {
	private static final String TAG = "X1SettingFragment";
	public static final int CMD_FORMAT_CARD = 41040;
	public static final int CMD_FACTORY_RESET = 41042;

	/** True from a factory reset's request to its reply. */
	public static boolean isFactoryReset = false;

	public interface ToggleButtonListener {
		void toggleButtonClickRtn(String tag, boolean value);
	}

	/** The option of each row of the video and photo groups (X1OptFragment.ALL_OPTIONS). */
	private static final int[][] ROW_OPTIONS = { { 0, 1, 6 }, { 2, 3, 4, 5 } };

	private SettingExpendableListAdapter mAdapter;
	/**
	 * Shared by reference with the adapter, so refreshValues writes into this array and notifies
	 * the adapter instead of building a new one.
	 */
	private String[][] itemValues;
	private X1PortraitSettingDialog portraitDialog;
	private X1MidTips2Dialog tipsDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_setting, container, false);
		String[][] itemNames = { strings(R.array.setting_items_video), strings(R.array.setting_items_photo),
				strings(R.array.setting_items_card), strings(R.array.setting_items_app) };
		int[][] itemTags = { ints(R.array.setting_tags_video), ints(R.array.setting_tags_photo),
				ints(R.array.setting_tags_card), ints(R.array.setting_tags_app) };
		// One value slot per row name; the card rows and the other app rows stay null.
		itemValues = new String[itemNames.length][];
		for (int i = 0; i < itemNames.length; i++) {
			itemValues[i] = new String[itemNames[i].length];
		}
		// Row 2 of the app group shows the version, so that group's name array needs at least
		// three entries.
		itemValues[3][2] = versionName();
		// Runs before the adapter exists, so it skips the notify; the adapter is then built over
		// the already filled array.
		refreshValues();
		mAdapter = new SettingExpendableListAdapter(getActivity(), strings(R.array.setting_group_names),
				getResources().obtainTypedArray(R.array.setting_group_icons), itemNames, itemTags, itemValues);
		mAdapter.setToggleListener(new ToggleButtonListener() {
			@Override
			public void toggleButtonClickRtn(String tag, boolean value) {
				// The tag has the form group:child. For example, "1:3" gives ALL_OPTIONS[5], whose
				// command is sent with 1 for on and 0 for off.
				String[] pos = tag.split(":");
				int cmd = option(Integer.parseInt(pos[0]), Integer.parseInt(pos[1]))[0];
				changeSetting(cmd, value ? 1 : 0);
			}
		});
		ExpandableListView listView = (ExpandableListView) v.findViewById(R.id.setting_list);
		listView.setGroupIndicator(null);
		listView.setAdapter(mAdapter);
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			// Every group is expanded up front, so the list reads as one flat page.
			listView.expandGroup(i);
		}
		listView.setOnChildClickListener(this);
		return v;
	}

	private String[] strings(int id) {
		return getResources().getStringArray(id);
	}

	private int[] ints(int id) {
		return getResources().getIntArray(id);
	}

	private String versionName() {
		try {
			return getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package gives an empty version text rather than an error.
			return "";
		}
	}

	private static int[] option(int group, int child) {
		return X1OptFragment.ALL_OPTIONS[ROW_OPTIONS[group][child]];
	}

	/** Fills the rows' values from CCGlobal.device. */
	private void refreshValues() {
		for (int group = 0; group < ROW_OPTIONS.length; group++) {
			for (int child = 0; child < ROW_OPTIONS[group].length; child++) {
				int[] option = option(group, child);
				// Without a device every row shows the first choice, and the on/off row shows "0".
				int value = CCGlobal.device == null ? 0 : X1OptFragment.getValue(option[0]);
				// The on/off option stores its raw number as text, such as "1", rather than a
				// choice name.
				itemValues[group][child] = option[0] == X1OptFragment.CMD_CAPTURE_NOTION ? String.valueOf(value)
						: strings(option[2])[value];
			}
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
		// Groups 0 and 1 hold options. The on/off option is left to its toggle, and every other
		// option opens the choice dialog with its command and current value.
		if (group < ROW_OPTIONS.length) {
			int[] option = option(group, child);
			if (option[0] != X1OptFragment.CMD_CAPTURE_NOTION && checkOnline()) {
				if (portraitDialog == null) {
					portraitDialog = new X1PortraitSettingDialog(getActivity(), R.style.confirm_dialog);
					portraitDialog.setPorSetDialogListener(this);
				}
				// The dialog is shown before its values are set, and the values are set again on
				// every tap, so a reused dialog always carries the tapped row's option.
				portraitDialog.show();
				portraitDialog.initDialogValues(getString(option[1]), strings(option[2]), option[0],
						X1OptFragment.getValue(option[0]));
			}
		} else if (group == 2 && checkOnline()) {
			// Any row of the card group asks to format.
			showSureDialog(R.string.setting_format_sure, CMD_FORMAT_CARD);
		} else if (group == 3 && child == 0 && checkOnline()) {
			showSureDialog(R.string.setting_reset_sure, CMD_FACTORY_RESET);
		} else if (group == 3 && child == 1) {
			((X1MainFragmentActivity) getActivity()).totalExit();
		}
		// The tap is always consumed, including taps on rows that have no action.
		return true;
	}

	private boolean checkOnline() {
		if (CCGlobal.isOffLineMode || CCGlobal.device == null) {
			X1TopToast.showTopToast(getActivity(), getString(R.string.device_offline), false);
			return false;
		}
		return true;
	}

	@Override
	public void onItemClick(int position, int clickCmdTag) {
		// position is the chosen index into the choice array, and clickCmdTag is the command that
		// was passed to initDialogValues.
		changeSetting(clickCmdTag, position);
	}

	private void changeSetting(int cmd, int value) {
		// The device value changes before sending, but the list itself updates only when the
		// camera's reply calls refreshValues.
		X1OptFragment.setValue(cmd, value);
		send(cmd, value);
	}

	private void send(int cmd, int value) {
		UNLog.debug_print(0, TAG, "send " + cmd + "," + value);
		// Every command goes out as the same set-command payload carrying one int. CCGlobal.device
		// must be non-null here because its session id is read.
		UNTool.getInstance().sendIOCtrlMsg(new IOCtrlMessage(CCGlobal.device.getSid(), cmd,
				UNIOCtrlDefs.AW_cdr_set_cmd.combindContent(value), UNIOCtrlDefs.AW_cdr_set_cmd.getTotalSize()));
	}

	private void showSureDialog(int titleId, final int cmd) {
		if (tipsDialog == null) {
			tipsDialog = new X1MidTips2Dialog(getActivity(), R.style.confirm_dialog);
		}
		// The title and the confirm listener are set after show() each time, so a reused dialog
		// takes the current request's title and command.
		tipsDialog.show();
		tipsDialog.setTipsTitle(getString(titleId));
		tipsDialog.confirmOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tipsDialog.dismiss();
				// Set to true only for the reset; a confirmed format sets it back to false.
				isFactoryReset = cmd == CMD_FACTORY_RESET;
				send(cmd, 1);
			}
		});
	}

	/** A reply of the camera, on any thread. */
	public void refreshMsgCallBack(IOCtrlReturnMsg rtnMsg) {
		// Posting to the handler moves the UI work onto the looper of the thread that created this
		// fragment.
		handler.obtainMessage(0, rtnMsg).sendToTarget();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			IOCtrlReturnMsg rtnMsg = (IOCtrlReturnMsg) msg.obj;
			// Success means a payload of at least 4 bytes whose value is 0. A shorter reply counts
			// as a failure and is not parsed.
			boolean ok = rtnMsg.getLen() >= 4 && new UNIOCtrlDefs.AW_cdr_cmd_resp(rtnMsg.getData()).value == 0;
			switch (rtnMsg.getIOCTRLType()) {
			// A reply's type is its request command plus one; for example, 41041 answers the
			// format request 41040.
			case CMD_FORMAT_CARD + 1:
				X1TopToast.showTopToast(getActivity(), getString(R.string.setting_format_ok), ok);
				// After a format, the card capacity is requested again, and its 41003 reply
				// updates the device in X1MainFragmentActivity.
				send(41002, 1);
				break;
			case CMD_FACTORY_RESET + 1:
				// Cleared as soon as the reply arrives, whether it reports success or failure.
				isFactoryReset = false;
				X1TopToast.showTopToast(getActivity(), getString(R.string.setting_reset_ok), ok);
				// After a reset, the whole config is requested again, and its 41013 reply
				// refreshes the list through the next case.
				send(41012, 0);
				break;
			case 41013:
				refreshValues();
				break;
			default:
				// X1MainFragmentActivity has already stored a setting's reply before it reaches
				// this point, so refreshValues shows the value the camera reports.
				if (X1OptFragment.isOption(rtnMsg.getIOCTRLType() - 1)) {
					refreshValues();
				}
				break;
			}
		}
	};
}
