/*
 * Tracks the stream's lifecycle through prepare, starting, started, stopping and stopped. Setters
 * only record the state, and hit() counts the calls made since the last change.
 */
package com.talsadex.livo.utils;

public class StreamStateHolder {

	enum State {
		INIT, PREPARE, STARTING, STARTED, STOPPING, STOPPED
	};

	/**
	 * mState starts as null, so toString() needs a setter such as init() to have run first; the
	 * first hit() sees null differ from INIT and returns 0.
	 */
	private State mState, _mState = State.INIT;
	private int counter = 0;

	@Override
	public String toString() {
		return mState.toString();
	}

	public int hit() {
		if (_mState != mState) {
			counter = 0;
			_mState = mState;
		}

		return counter++;
	}

	public void init() {
		mState = State.INIT;
	}

	public void prepare() {
		mState = State.PREPARE;
	}

	public boolean isPrepare() {
		return mState == State.PREPARE;
	}

	public void start() {
		mState = State.STARTING;
	}

	public boolean isStarting() {
		return mState == State.STARTING;
	}

	public void started() {
		mState = State.STARTED;
	}

	public boolean isStarted() {
		return mState == State.STARTED;
	}

	public void stop() {
		mState = State.STOPPING;
	}

	public boolean isStopping() {
		return mState == State.STOPPING;
	}

	public void stoped() {
		mState = State.STOPPED;
	}

	public boolean isStoped() {
		return mState == State.STOPPED;
	}

}
