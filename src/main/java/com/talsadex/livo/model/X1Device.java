/*
 * Holds one camera's state for the app; it is kept in CCGlobal.device and built by
 * CCGlobal.getDeviceFromFileBySSID from a saved network. The nine setting fields from
 * record_switch to slow_record_video_size match AW_cdr_dev_config's fields by name and order, and
 * total and remain match AW_cdr_tf_capacity. take_photo has no counterpart in either record. ssid
 * and password have no setters, so they keep the values they start with.
 */
package com.talsadex.livo.model;

/**
 * The camera in use: its network, its session and the settings and card sizes it reports. Card
 * sizes are in MB; a total of 0 means no card.
 */
public class X1Device {
	private String ssid;
	private String ssidpwd;
	private String uid;
	private String password = "";
	private String ip;
	/**
	 * Stays -1 until setSid is called, so -1 marks a device with no session yet.
	 */
	private int sid = -1;
	private int state;

	private int record_switch;
	private int slowgraphy;
	private int take_photo;
	private int capture_time;
	private int capture_auto;
	private int capture_notion;
	private int record_duration;
	private int record_quality;
	private int photo_quality;
	private int slow_record_video_size;
	private long total;
	private long remain;

	/**
	 * Only the network fields and uid are set here; sid starts at -1, the settings and card sizes
	 * at 0, and ip at null.
	 */
	public X1Device(String ssid, String ssidpwd, String uid) {
		this.ssid = ssid;
		this.ssidpwd = ssidpwd;
		this.uid = uid;
	}

	public String getSsid() {
		return ssid;
	}

	public String getSsidpwd() {
		return ssidpwd;
	}

	public void setSsidpwd(String ssidpwd) {
		this.ssidpwd = ssidpwd;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/** The camera's access password, sent with each connect. */
	public String getPassword() {
		return password;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getRecord_switch() {
		return record_switch;
	}

	public void setRecord_switch(int record_switch) {
		this.record_switch = record_switch;
	}

	public int getSlowgraphy() {
		return slowgraphy;
	}

	public void setSlowgraphy(int slowgraphy) {
		this.slowgraphy = slowgraphy;
	}

	public int getTake_photo() {
		return take_photo;
	}

	public void setTake_photo(int take_photo) {
		this.take_photo = take_photo;
	}

	public int getCapture_time() {
		return capture_time;
	}

	public void setCapture_time(int capture_time) {
		this.capture_time = capture_time;
	}

	public int getCapture_auto() {
		return capture_auto;
	}

	public void setCapture_auto(int capture_auto) {
		this.capture_auto = capture_auto;
	}

	public int getCapture_notion() {
		return capture_notion;
	}

	public void setCapture_notion(int capture_notion) {
		this.capture_notion = capture_notion;
	}

	public int getRecord_duration() {
		return record_duration;
	}

	public void setRecord_duration(int record_duration) {
		this.record_duration = record_duration;
	}

	public int getRecord_quality() {
		return record_quality;
	}

	public void setRecord_quality(int record_quality) {
		this.record_quality = record_quality;
	}

	public int getPhoto_quality() {
		return photo_quality;
	}

	public void setPhoto_quality(int photo_quality) {
		this.photo_quality = photo_quality;
	}

	public int getSlow_record_video_size() {
		return slow_record_video_size;
	}

	public void setSlow_record_video_size(int slow_record_video_size) {
		this.slow_record_video_size = slow_record_video_size;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public long getRemain() {
		return remain;
	}

	public void setRemain(long remain) {
		this.remain = remain;
	}

	@Override
	public String toString() {
		// Lists only ssid, uid, ip and sid; ssidpwd and password never appear in it.
		return "X1Device [ssid=" + ssid + ", uid=" + uid + ", ip=" + ip + ", sid=" + sid + "]";
	}
}
