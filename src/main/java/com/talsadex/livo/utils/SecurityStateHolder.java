/*
 * Records one of four states, INIT, PREPARE, YES or NO, and counts the hit() calls made since the
 * state last changed, using the same change-detection scheme as the other state holders.
 */
package com.talsadex.livo.utils;

public class SecurityStateHolder {

	enum State {
		INIT, PREPARE, YES, NO
	};

	private State mState = State.INIT, _mState = State.INIT;
	private int counter = 0;

	public int hit() {
		if (_mState != mState) {
			counter = 0;
			_mState = mState;
		}

		return counter++;
	}

	public void init() {
		mState = State.INIT;
		if (_mState != mState) {
			counter = 0;
		}
	}

	public void prepare() {
		mState = State.PREPARE;
	}

	public void yes() {
		mState = State.YES;
	}

	public void no() {
		mState = State.NO;
	}

	public boolean isPrepare() {
		return mState == State.PREPARE;
	}

	public boolean isYES() {
		return mState == State.YES;
	}

	public boolean isNO() {
		return this.mState == State.NO;
	}

}
