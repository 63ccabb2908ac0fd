package com.meltelin.un.tool.domain;

/**
 * A reply from the camera: its session, its IOCtrl type and its payload.
 */
public class IOCtrlReturnMsg {
	private int sid;
	private int type;
	private byte[] data;
	private int len;

	public IOCtrlReturnMsg(int sid, int type, byte[] data, int len) {
		this.sid = sid;
		this.type = type;
		this.data = data;
		this.len = len;
	}

	public int getSid() {
		return sid;
	}

	public int getIOCTRLType() {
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
		return "IOCtrlReturnMsg [sid=" + sid + ", type=" + type + ", len=" + len + "]";
	}
}
