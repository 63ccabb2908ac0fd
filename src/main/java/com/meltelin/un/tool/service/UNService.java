/*
 * Two threads share this object. The handler runs requests on the looper of the thread that
 * created the service, and the thread made by start polls the library for replies and serves video
 * after each poll. videoSid and videoViewHelper pass between the two threads only inside
 * synchronized methods. Replies are posted to the magnet's handler, so setIHandlerMagnet must come
 * before start; a reply read while magnet is null is dropped.
 */
package com.meltelin.un.tool.service;

import android.os.Handler;
import android.os.Message;

import com.meltelin.un.tool.domain.IOCtrlMessage;
import com.meltelin.un.tool.domain.IOCtrlReturnMsg;
import com.meltelin.un.tool.util.UNJni;
import com.meltelin.un.tool.util.UNLog;
import com.meltelin.un.tool.video.UNVideoViewHelper;

/**
 * Serves UNTool's requests through the camera's library: what 2 search, 3 connect, 13 connect
 * sticky, 4 disconnect, 5 IOCtrl message, 6 start video (obj is the UNVideoViewHelper), 7 stop
 * video, 12 upload a file. Its thread posts each reply of the camera to UNTool's handler as what 0
 * and hands the frames of a started stream to the video helper.
 */
public class UNService implements IHandlerMagnet {
	private static final String TAG = "UNService";
	private static final long READ_TIMEOUT = 20L;

	private IHandlerMagnet magnet;
	private volatile boolean isRun = true;
	private UNVideoViewHelper videoViewHelper;
	/**
	 * Stays -1 until startVideo succeeds; serveVideo reads it only while videoViewHelper is set.
	 */
	private int videoSid = -1;
	private Thread thread;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			UNLog.debug_print(0, TAG, "handleMessage what = " + msg.what);
			switch (msg.what) {
			case 2:
				UNJni.jni_searchDevice();
				break;
			case 3:
			// Both connect cases do the same here; uid and password come from the message's
			// Bundle.
			case 13:
				UNJni.jni_connectDevice(msg.getData().getString("uid"), msg.getData().getString("password"));
				break;
			case 4:
				UNJni.jni_disconnectDevice(msg.arg1);
				break;
			case 5:
				IOCtrlMessage ioMsg = (IOCtrlMessage) msg.obj;
				UNJni.jni_sendIOCtrlMsg(ioMsg.getSid(), ioMsg.getIOCtrlType(), ioMsg.getData(), ioMsg.getLen());
				break;
			case 6:
				startVideo(msg.arg1, (UNVideoViewHelper) msg.obj);
				break;
			case 7:
				stopVideo(msg.arg1);
				break;
			case 12:
				UNJni.jni_uploadFile(msg.arg1, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public Handler getHandle() {
		return mHandler;
	}

	@Override
	public void setIHandlerMagnet(IHandlerMagnet iHandlerMagnet) {
		// The identity check ends the mutual registration, as in UNTool.
		if (magnet != iHandlerMagnet) {
			magnet = iHandlerMagnet;
			magnet.setIHandlerMagnet(this);
		}
	}

	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}

	/**
	 * Each call starts a new reader thread; setRun(false) ends the loop after its current pass.
	 */
	public void start() {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRun) {
					IOCtrlReturnMsg rtnMsg = UNJni.jni_readIOCtrlMsg(READ_TIMEOUT);
					if (rtnMsg != null && magnet != null) {
						magnet.getHandle().obtainMessage(0, rtnMsg).sendToTarget();
					}
					serveVideo();
				}
			}
		}, TAG);
		thread.start();
	}

	private synchronized void startVideo(int sid, UNVideoViewHelper helper) {
		// The stream is kept only when the library returns 0; on any other result the earlier sid
		// and helper stay as they were.
		if (UNJni.jni_startIpcamStream(sid) == 0) {
			videoSid = sid;
			videoViewHelper = helper;
		}
	}

	private synchronized void stopVideo(int sid) {
		UNJni.jni_stopIpcamStream(sid);
		endVideo();
	}

	/** Ends the stream shown, once: a stop request or a camera that stopped sending. */
	private void endVideo() {
		UNVideoViewHelper helper = videoViewHelper;
		videoViewHelper = null;
		if (helper != null) {
			helper.onVideoEnd();
		}
	}

	/**
	 * Runs on the reader thread after every poll and hands over at most one frame per pass; a
	 * stream that has stopped is ended through endVideo.
	 */
	private synchronized void serveVideo() {
		UNVideoViewHelper helper = videoViewHelper;
		if (helper == null) {
			return;
		}
		if (!UNJni.jni_isStreaming(videoSid)) {
			endVideo();
			return;
		}
		byte[] frame = UNJni.jni_readVideoFrame(videoSid);
		if (frame != null) {
			helper.onVideoFrame(frame);
		}
	}
}
