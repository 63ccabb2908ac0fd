/*
 * Shares one instance of each state holder as interface constants, so all code reads and changes
 * the same state objects.
 */
package com.talsadex.livo.utils;

public interface BeanFactory {

	public static StreamStateHolder mStreamStateHolder = new StreamStateHolder();
	public static ConnectStateHolder mConnectStateHolder = new ConnectStateHolder();
	public static VideoOptStateHolder mVideoOptStateHolder = new VideoOptStateHolder();
	public static SecurityStateHolder mSecurityStateHolder = new SecurityStateHolder();

}
