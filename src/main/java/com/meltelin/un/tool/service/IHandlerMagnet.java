/*
 * Contract for objects that expose a Handler and accept another such object.
 */
package com.meltelin.un.tool.service;

import android.os.Handler;

public interface IHandlerMagnet {

	public Handler getHandle();
	public void setIHandlerMagnet(IHandlerMagnet iHandlerMagnet);
}
