/*
 * Tracks the connection stage as a single state and counts how many times hit() has been called
 * since that state last changed. The setters record the new state, while hit() detects the change,
 * restarts the count at zero and remembers the state it saw, so polling code can tell a first
 * visit from a repeat.
 */
package com.talsadex.livo.utils;

public class ConnectStateHolder {

	enum State {
		INIT, PREPARE, FIND, FOUND, CONNECTING, CONNECTED,DISCONNECT
	};

	/**
	 * mState is the current stage; _mState is the stage seen by the last hit(), and is used to
	 * detect a change.
	 */
	private State mState = State.INIT, _mState = State.INIT;
	private int counter = 0;

	/**
	 * Returns how many earlier calls happened in the same state: after connect(), the first hit()
	 * returns 0, the next 1, then 2; moving to a new state starts again at 0.
	 */
	public int hit() {
		if (_mState != mState) {
			counter = 0;
			_mState = mState;
		}

		return counter++;
	}

	public void prepare() {
		mState = State.PREPARE;
		if (_mState != mState) {
			counter = 0;
		}
	}

	public void search() {
		mState = State.FIND;
		if (_mState != mState) {
			counter = 0;
		}
	}

	public void searchDev() {
		mState = State.FOUND;
		if (_mState != mState) {
			counter = 0;
		}
	}

	public void connect() {
		mState = State.CONNECTING;
		if (_mState != mState) {
			counter = 0;
		}
	}

	public void connectOk() {
		mState = State.CONNECTED;
		if (_mState != mState) {
			counter = 0;
		}
	}

	public void disconnect() {
		mState = State.DISCONNECT;
		if (_mState != mState) {
			counter = 0;
		}
	}
	
	public boolean isPrepare(){
		return mState == State.PREPARE;
	}
	
	public boolean isSearch(){
		return mState == State.FIND;
	}
	
	public boolean isFound(){
		return mState == State.FOUND;
	}
	
	public boolean isConnecting(){
		return mState == State.CONNECTING;
	}
	
	@Override
	public String toString() {
		return this.mState.toString();
	}

	public boolean isConnected() {
		return mState == State.CONNECTED;
	}
	
	public boolean isDisconnect(){
		return mState == State.DISCONNECT;
	}
	
	public void init() {
		mState = State.INIT;
		if (_mState != mState) {
			counter = 0;
		}
	}

}
