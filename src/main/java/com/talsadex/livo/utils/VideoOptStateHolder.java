/*
 * Tracks what the camera is doing: idle, photo capture, or the stages of normal and slow
 * recording. It gates user actions on that state, and hit() counts the calls made since the last
 * state change.
 */
package com.talsadex.livo.utils;

import android.widget.Toast;

import com.talsadex.livo.ui.BaseApplication;
import com.talsadex.livo.view.R;
import com.meltelin.un.tool.util.CCGlobal;

public class VideoOptStateHolder {

	enum State {
		IDLE, CAPTURE, RECORD, RECORDING, RECORDED, SLOWRECORD, SLOWRECORDING, SLOWRECORDED
	};

	private State mState = State.IDLE, _mState = State.IDLE;
	private int counter = 0;
	/**
	 * The application instance is captured once, when this holder is built, so
	 * BaseApplication.instance must already be set by then; toasts use it as their context.
	 */
	BaseApplication context = BaseApplication.instance;

	public int hit() {
		if (_mState != mState) {
			counter = 0;
			_mState = mState;
		}

		return counter++;
	}

	public void capture() {
		mState = State.CAPTURE;
		// capture() is the only setter here with an effect beyond the state change: it passes 0 to
		// the global device's setTake_photo.
		CCGlobal.device.setTake_photo(0);
	}

	public boolean isCapture() {
		return mState == State.CAPTURE;
	}

	public void record() {
		mState = State.RECORD;
	}

	public boolean isRecord() {
		return mState == State.RECORD;
	}

	public void recording() {
		mState = State.RECORDING;
	}

	public boolean isRecording() {
		return mState == State.RECORDING;
	}

	public void slowrecord() {
		mState = State.SLOWRECORD;
	}

	public boolean isSlowrecord() {
		return mState == State.SLOWRECORD;
	}

	public void slowrecording() {
		mState = State.SLOWRECORDING;
	}

	public boolean isSlowrecording() {
		return mState == State.SLOWRECORDING;
	}

	public void idle() {
		mState = State.IDLE;
	}

	public boolean isIdle() {
		return mState == State.IDLE;
	}

	public void recorded() {
		mState = State.RECORDED;
	}

	public boolean isRecorded() {
		return mState == State.RECORDED;
	}

	public void slowRecorded() {
		mState = State.SLOWRECORDED;
	}

	public boolean isSlowRecorded() {
		return mState == State.SLOWRECORDED;
	}

	/**
	 * Shows a toast and returns false in every non-idle state, each group of states with its own
	 * message, and returns true silently only when idle. For example, RECORDING shows the
	 * recording message and returns false. Because it shows a toast, it must be called on a thread
	 * with a Looper, normally the UI thread.
	 */
	public boolean isOperate() {
		if (mState == State.RECORDED || mState == State.SLOWRECORDED) {
			Toast.makeText(
					context,
					context.getResources().getString(R.string.record_off_not_allow_doing_anything),
					Toast.LENGTH_SHORT).show();
		} else if (mState == State.RECORD || mState == State.SLOWRECORD) {
			Toast.makeText(
					context,
					context.getResources().getString(R.string.record_on_not_allow_doing_anything),
					Toast.LENGTH_SHORT).show();
		} else if (mState == State.CAPTURE) {
			Toast.makeText(
					context,
					context.getResources().getString(R.string.motion_capture_loading),
					Toast.LENGTH_SHORT).show();
		}else if (mState == State.SLOWRECORDING || mState == State.RECORDING ) {
			Toast.makeText(
					context,
					context.getResources().getString(R.string.recording_not_allow_doing_anything),
					Toast.LENGTH_SHORT).show();
		}

		return isIdle();
	}

}
