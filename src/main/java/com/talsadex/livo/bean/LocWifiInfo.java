/*
 * Holds one saved camera network, stored through CCGlobal, with each Column value naming its table
 * column. keyId has only a setter and version has no accessor, so in the code shown only the
 * reflection in CCGlobal.modifyLocWifiInfoBySSID sets version.
 */
package com.talsadex.livo.bean;

import com.talsadex.livo.db.Column;

/**
 * A saved camera network: its Wi-Fi name and password and the camera's UID. The columns are
 * declared here, on the class itself, as ContentValuesUtils and CursorUtils read declared fields
 * only.
 */
public class LocWifiInfo extends BaseBean {

	@Column("ssid")
	private String ssid;
	@Column("ssidpwd")
	private String ssidpwd;
	@Column("keyId")
	private String keyId;
	@Column("version")
	private String version;
	@Column("uid")
	private String uid;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getSsidpwd() {
		return ssidpwd;
	}

	public void setSsidpwd(String ssidpwd) {
		this.ssidpwd = ssidpwd;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
