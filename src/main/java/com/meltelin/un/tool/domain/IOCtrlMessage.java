/*
 * Carries one IOCtrl request; UNService's case 5 passes sid, type, data and len unchanged to
 * UNJni.jni_sendIOCtrlMsg. The array is kept by reference, so editing it before the handler runs
 * changes what is sent.
 */
package com.meltelin.un.tool.domain;

/**
 * A request to the camera: its session, its IOCtrl type and its payload.
 */
public class IOCtrlMessage {
	private int sid;
	private int type;
	private byte[] data;
	private int len;

	public IOCtrlMessage(int sid, int type, byte[] data, int len) {
		this.sid = sid;
		this.type = type;
		this.data = data;
		this.len = len;
	}

	public int getSid() {
		return sid;
	}

	public int getIOCtrlType() {
		return type;
	}

	public byte[] getData() {
		return data;
	}

	public int getLen() {
		return len;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [sid=" + sid + ", type=" + type + ", len=" + len + "]";
	}
}
