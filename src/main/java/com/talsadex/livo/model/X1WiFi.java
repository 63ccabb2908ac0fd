/*
 * Describes one network in a scan list: its name, signal strength, auth string and whether it is
 * secured, all fixed at construction. pwd has no getter here, and isSaved, false at first, is the
 * only field that changes later.
 */
package com.talsadex.livo.model;

/**
 * One scanned network. The auth constants are matched against a scan result's capabilities, so
 * WPA also matches "WPA2".
 */
public class X1WiFi {
	public static final String OPEN = "OPEN";
	public static final String WEP = "WEP";
	public static final String WPA = "WPA";
	public static final String WPA2 = "WPA2";
	public static final String WPA_WPA2 = "WPA/WPA2";

	private String name;
	private String pwd;
	private int strength;
	private String auth;
	private boolean isSecured;
	private boolean isSaved;

	public X1WiFi(String name, String pwd, int strength, String auth, boolean isSecured) {
		this.name = name;
		this.pwd = pwd;
		this.strength = strength;
		this.auth = auth;
		this.isSecured = isSecured;
	}

	public String getName() {
		return name;
	}

	public int getStrength() {
		return strength;
	}

	public String getAuth() {
		return auth;
	}

	public boolean isSecured() {
		return isSecured;
	}

	public boolean isSaved() {
		return isSaved;
	}

	public void setSaved(boolean isSaved) {
		this.isSaved = isSaved;
	}
}
