/*
 * Singleton bridge that turns device commands (search, connect, disconnect, IOCTRL, video streams,
 * file upload) into Android Messages with fixed what codes. It delivers them to a paired
 * IHandlerMagnet by calling its handler's handleMessage directly. Pairing is two-way:
 * setIHandlerMagnet stores the peer and registers this object back, so the peer can reply through
 * mSerRtnHandler. Replies with what 0 carry an IOCtrlReturnMsg, which is passed to the callback
 * listener when offline mode is off. Commands sent before a peer is set are dropped.
 */
package com.meltelin.un.tool.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.meltelin.un.tool.domain.IOCtrlMessage;
import com.meltelin.un.tool.domain.IOCtrlReturnMsg;
import com.meltelin.un.tool.service.IHandlerMagnet;

public class UNTool implements IHandlerMagnet{

	private static final String TAG = "UNTool";
	public static final int RESP_DEINIT_SUCCESS = 2468;
	
	private static UNTool instance = null;
	IHandlerMagnet plug;
	// 是否是离线模式
	private boolean isOfflineMode = false;

	public interface UNToolCallbackListener {
		void handleUNToolCallback(IOCtrlReturnMsg rtnMsg);
	}

	/**
	 * Lazily created under the class lock, so concurrent first calls share one instance.
	 */
	public static synchronized UNTool getInstance() {
		if (instance == null) {
			instance = new UNTool();
		}
		return instance;
	}


	private UNToolCallbackListener callbackListener;
	
	
	public UNToolCallbackListener getCallbackListener() {
		return callbackListener;
	}

	public void setCallbackListener(UNToolCallbackListener callbackListener) {
		this.callbackListener = callbackListener;
	}


	/**
	 * 搜索设备
	 */
	public void sendSearchDevice() {
		if(plug == null)
			UNLog.debug_print(3, TAG, "searchDevice() plug = null");
		else {
			// Each command has its own what code: 2 search, 13 sticky connect, 3 connect, 4
			// disconnect, 5 IOCTRL, 6 start stream, 7 stop stream, 12 upload.
			Message msg = Message.obtain(null, 2);
			sendMsg(msg);
		}

	}

	/**
	 * 以粘性方式连接指定uid的设备
	 * 
	 * @param uid
	 *            远程设备编号
	 * @param password
	 *            远程设备的访问密码
	 */
	public void sendConnectDeviceSticky(String uid, String password) {
		Message msg = Message.obtain(null, 13);
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		bundle.putString("password", password);
		msg.setData(bundle);
		// The Bundle is built before the null check, so with no peer it is simply discarded.
		if (plug == null)
			UNLog.debug_print(3, TAG, "searchDevice() plug = null");
		else
			sendMsg(msg);
	}

	/**
	 * 连接指定uid的设备
	 * 
	 * @param uid
	 *            远程设备编号
	 * @param password
	 *            远程设备的访问密码
	 */
	public void sendConnectDevice(String uid, String password) {
		Message msg = Message.obtain(null, 3);
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		bundle.putString("password", password);
		msg.setData(bundle);
		if (plug == null)
			UNLog.debug_print(3, TAG, "searchDevice() plug = null");
		else
			sendMsg(msg);
	}

	/**
	 * 断开指定设备连接
	 * 
	 * @param sid
	 *            需要断开的Session
	 */
	public void sendDisConnectDevice(int sid) {
		if(plug == null)
			UNLog.debug_print(3, TAG, "searchDevice() plug = null");
		else {
			Message msg = Message.obtain(null, 4);
			msg.arg1 = sid;
			sendMsg(msg);
		}
	}

	/**
	 * 发送IOCTRL消息通知
	 * 
	 * @param msg
	 *            需要发送的IOCTRL消息
	 * @return 是否已发送
	 */
	public boolean sendIOCtrlMsg(IOCtrlMessage msg) {
		// msg is dereferenced for logging first, so a null argument throws before anything is
		// sent.
		UNLog.debug_print(0, TAG, "sendIOCtrMsg msg.type =="
				+ msg.getIOCtrlType());

		boolean isChecked = false;
		Message message = Message.obtain(null, 5);
		message.obj = msg;
		if(plug != null) {
			sendMsg(message);
			isChecked = true;
		}
		// True only means a peer existed and its handler ran; any device reply comes back
		// separately through mSerRtnHandler.
		return isChecked;
	}

	private void sendMsg(Message msg) {
		if(plug != null ){
			// This is a direct call rather than sendMessage, so the peer handles the message on
			// the caller's thread before this returns, and the obtained Message is never recycled
			// here.
			plug.getHandle().handleMessage(msg);
		}
	}

	/**
	 * 启动IPC摄像机的视频流
	 * 
	 * @param obj
	 *            视频处理对象
	 * @param sid
	 *            需要获取的视频流ID
	 */
	public void sendStartVideoStream(Object obj,int sid) {
		UNLog.debug_print(0, TAG, "startIpcamStream() sid = " + sid);
		// The stream and upload commands skip the null-peer log, so sendMsg drops them silently
		// when no peer is set.
		Message msg = Message.obtain(null, 6);
		msg.arg1 = sid;
		msg.obj =obj;
		sendMsg(msg);
	}

	/**
	 * 关闭视频传输
	 * 
	 * @param sid
	 *            需要关闭的视频流ID
	 */
	public void sendStopVideoStream(int sid) {
		UNLog.debug_print(0, TAG, "stopVideoStream() sid = " + sid);
		Message msg = Message.obtain(null, 7);
		msg.arg1 = sid;
		sendMsg(msg);
	}

	/**
	 * 上传文件到远程机器
	 * 
	 * @param sid
	 *            目标机器的SID
	 * @param filePath
	 *            需要上传的文件路径 filePath include fileName
	 */
	public void sendUploadFile(int sid, String filePath) {
		UNLog.debug_print(0, TAG, "sendUploadFile() sid = " + sid
				+ " filePath = " + filePath);
		Message msg = Message.obtain(null, 12);
		msg.arg1 = sid;
		msg.obj = filePath;
		sendMsg(msg);
	}

	/**
	 * 反馈IOCTRL消息应答
	 * 
	 * @param rtnMsg
	 */
	private void respIOCtrlMsg(IOCtrlReturnMsg rtnMsg) {

		UNLog.debug_print(0, TAG,
				"sendIOCtrlMsgResp() rtnMsg = " + rtnMsg);
		// In offline mode, replies are swallowed without reaching the listener.
		if (isOfflineMode == false) {
			if (null != callbackListener)
				callbackListener.handleUNToolCallback(rtnMsg);
			else
				UNLog.debug_print(3, TAG,
						"sendIOCtrlMsgResp() callbackListener = NULL");
		}
	}

	
/**
 * 
 * 消息处理部分。
 */
	// 收到plug传来的消息进行处理
	private Handler mSerRtnHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			UNLog.debug_print(0, TAG,"mSerRtnHandler handleMessage msg what = " + msg.what);
			// Only what 0 is handled, and the cast requires obj to hold an IOCtrlReturnMsg; other
			// codes are ignored.
			switch (msg.what) {
			case 0:
				// IOCtrl的回复消息
				respIOCtrlMsg((IOCtrlReturnMsg) msg.obj);
				break;

			default:
				break;
			}
		}
	};


	@Override
	public Handler getHandle() {
		return mSerRtnHandler;
	}

	@Override
	public void setIHandlerMagnet(IHandlerMagnet plug) {
		UNLog.debug_print(0, TAG, "IHandlerPlug");
		// The identity check ends the mutual registration: if the peer registers this object back,
		// plug already equals it and nothing repeats. Passing null unpairs only this side.
		if(this.plug!= plug){
			this.plug = plug;
			if (plug != null) {
				this.plug.setIHandlerMagnet(this);
			}
		}
	}


}
