/*
 * Each subclass picks rows of the shared ALL_OPTIONS table. onCreateView makes one button per row,
 * with the row array as its tag, and refreshViews labels each button from its choice array,
 * indexed by the device's current value. A tap advances that value by one, wrapping to 0 after the
 * last choice, stores it with setValue and asks the parent live view to send it. The static
 * isOption, getValue and setValue are the one mapping between command numbers and CCGlobal.device
 * fields, and X1MainFragmentActivity and X1SettingFragment use it too.
 */
package com.talsadex.livo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talsadex.livo.view.R;
import com.meltelin.un.tool.util.CCGlobal;

/**
 * An option page of the live view: one button a camera setting, showing its current value; a tap
 * moves to the next choice, stores it in CCGlobal.device and sends it through the live view.
 */
public abstract class X1OptFragment extends Fragment implements View.OnClickListener {
	/**
	 * These are the command numbers that set each option. The camera's reply to each one arrives
	 * with the command number plus one as its type.
	 */
	public static final int CMD_RECORD_QUALITY = 40961;
	public static final int CMD_PHOTO_QUALITY = 40965;
	public static final int CMD_RECORD_DURATION = 41028;
	public static final int CMD_SLOW_RECORD_SIZE = 41034;
	public static final int CMD_CAPTURE_TIME = 41036;
	public static final int CMD_CAPTURE_AUTO = 41038;
	public static final int CMD_CAPTURE_NOTION = 41048;

	/**
	 * Must be set before any button can be tapped, because onClick calls it without a null check.
	 */
	private X1ShowVideoFragment parentView;
	private LinearLayout rows;

	/** Each option: its command type, its label and the array of its choices. */
	protected abstract int[][] options();

	public void setParentView(X1ShowVideoFragment parentView) {
		this.parentView = parentView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rows = new LinearLayout(getActivity());
		rows.setOrientation(LinearLayout.VERTICAL);
		for (int[] option : options()) {
			Button row = new Button(getActivity());
			// The option array itself is the tag, so onClick and refreshViews get the command,
			// label and choices from the button alone.
			row.setTag(option);
			row.setOnClickListener(this);
			rows.addView(row);
		}
		refreshViews();
		return rows;
	}

	/** Shows the camera's current values. */
	public void refreshViews() {
		// Returns without doing anything when the view is not built, no device is known or the
		// fragment is detached, because getResources and getString need an attached activity.
		if (rows == null || CCGlobal.device == null || getActivity() == null) {
			return;
		}
		for (int i = 0; i < rows.getChildCount(); i++) {
			Button row = (Button) rows.getChildAt(i);
			int[] option = (int[]) row.getTag();
			String[] choices = getResources().getStringArray(option[2]);
			// The device value indexes the choice array directly, so it must lie between 0 and the
			// array length minus one.
			row.setText(getString(option[1]) + ": " + choices[getValue(option[0])]);
		}
	}

	@Override
	public void onClick(View v) {
		if (CCGlobal.device == null) {
			return;
		}
		int[] option = (int[]) v.getTag();
		int count = getResources().getStringArray(option[2]).length;
		// Worked example: with three choices and a current value of 2, (2 + 1) % 3 gives 0,
		// wrapping back to the first choice.
		int value = (getValue(option[0]) + 1) % count;
		// The value is stored before sending, so the label updates at once. A later reply to the
		// command overwrites it with the value the camera reports.
		setValue(option[0], value);
		refreshViews();
		parentView.handleSeekBarCallBack(option[0], value);
	}

	/** Whether the command changes one of the settings that the option pages show. */
	public static boolean isOption(int cmd) {
		for (int[] option : ALL_OPTIONS) {
			if (option[0] == cmd) {
				return true;
			}
		}
		return false;
	}

	/** The device's value that a setting command changes. */
	public static int getValue(int cmd) {
		// Any command not listed, including numbers outside the table, falls to the default and
		// reads capture_notion. Both this method and setValue need a non-null CCGlobal.device.
		switch (cmd) {
		case CMD_RECORD_QUALITY:
			return CCGlobal.device.getRecord_quality();
		case CMD_PHOTO_QUALITY:
			return CCGlobal.device.getPhoto_quality();
		case CMD_RECORD_DURATION:
			return CCGlobal.device.getRecord_duration();
		case CMD_SLOW_RECORD_SIZE:
			return CCGlobal.device.getSlow_record_video_size();
		case CMD_CAPTURE_TIME:
			return CCGlobal.device.getCapture_time();
		case CMD_CAPTURE_AUTO:
			return CCGlobal.device.getCapture_auto();
		default:
			return CCGlobal.device.getCapture_notion();
		}
	}

	public static void setValue(int cmd, int value) {
		// Uses the same default as getValue: an unknown command writes capture_notion.
		switch (cmd) {
		case CMD_RECORD_QUALITY:
			CCGlobal.device.setRecord_quality(value);
			break;
		case CMD_PHOTO_QUALITY:
			CCGlobal.device.setPhoto_quality(value);
			break;
		case CMD_RECORD_DURATION:
			CCGlobal.device.setRecord_duration(value);
			break;
		case CMD_SLOW_RECORD_SIZE:
			CCGlobal.device.setSlow_record_video_size(value);
			break;
		case CMD_CAPTURE_TIME:
			CCGlobal.device.setCapture_time(value);
			break;
		case CMD_CAPTURE_AUTO:
			CCGlobal.device.setCapture_auto(value);
			break;
		default:
			CCGlobal.device.setCapture_notion(value);
			break;
		}
	}

	/** The label and choices of a command, as the option pages show them. */
	static final int[][] ALL_OPTIONS = {
			{ CMD_RECORD_QUALITY, R.string.opt_record_quality, R.array.record_quality },
			{ CMD_RECORD_DURATION, R.string.opt_record_duration, R.array.record_durations },
			{ CMD_PHOTO_QUALITY, R.string.opt_photo_quality, R.array.photo_resolutions },
			{ CMD_CAPTURE_TIME, R.string.opt_capture_time, R.array.capture_timings },
			{ CMD_CAPTURE_AUTO, R.string.opt_capture_auto, R.array.capture_autos },
			{ CMD_CAPTURE_NOTION, R.string.opt_capture_notion, R.array.on_off },
			{ CMD_SLOW_RECORD_SIZE, R.string.opt_slow_record_size, R.array.slow_record_video_sizes } };
}
