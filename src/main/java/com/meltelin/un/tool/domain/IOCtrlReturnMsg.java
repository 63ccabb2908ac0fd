/*
 * UNService's reader thread receives these from UNJni.jni_readIOCtrlMsg and posts them as what 0;
 * getIOCTRLType returns the same value as getIOCtrlType.
 */
package com.meltelin.un.tool.domain;

/**
 * A reply from the camera: its session, its IOCtrl type and its payload, laid out as a request.
 */
public class IOCtrlReturnMsg extends IOCtrlMessage {

	public IOCtrlReturnMsg(int sid, int type, byte[] data, int len) {
		super(sid, type, data, len);
	}

	public int getIOCTRLType() {
		return getIOCtrlType();
	}
}
