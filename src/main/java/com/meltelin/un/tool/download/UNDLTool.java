/*
 * Queues file downloads, runs each as an UNDLRunnable on an executor and relays their status to
 * one callback listener. Runnables report through downloadRtn, which posts a Message so that state
 * changes are applied on the handler's thread. There the tool tracks the running item, drops
 * finished, failed or cancelled items from the shared list and passes file names to the listener.
 * Stopping cancels the running item, shuts the executor down and sets a stopped flag. Resuming, or
 * any new downloadFile call, resubmits everything still listed to a fresh pool of three threads.
 */
package com.meltelin.un.tool.download;

import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Message;

import com.talsadex.livo.ui.BaseApplication;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNLog;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UNDLTool implements UNDLRunnableListener {
	private static String TAG="UNDLTool";
	private static final int THREAD_POOL_NUM=3;
    /**
     * Starts as a single-thread executor; exitDownload sets it to null, and it is then recreated
     * as a fixed pool of THREAD_POOL_NUM threads.
     */
    private ExecutorService dlExecutorService;
    private static UNDLTool instance;
    /**
     * Runnable that last reported start; cleared on success, failure or cancel.
     */
    private UNDLRunnable currentDLRunnable;
    /**
     * Pending and running downloads in submission order; a synchronized list, also locked
     * explicitly for compound steps.
     */
    private List<UNDLRunnable> runnables;
    
    /**
     * True between onStopDownload and the next onResumeDownload; while set, cancel callbacks keep
     * their runnables queued.
     */
    private boolean inOnStopDownload=false;
    private UNDLRunnable onstopSavedRunnable;
    private UNDLToolCallbackListener callbackListener;
    
    // Status messages posted by download runnables, handled on the handler's thread
    private Handler dlHandler=new Handler() {
    	// The no-argument Handler binds to the Looper of the thread that constructed this object,
    	// so every callback below runs there.
    	@Override
        public void handleMessage(Message msg) {
    		UNDLRunnable dlRunnable=(UNDLRunnable)msg.obj;
    		// Other codes are ignored.
    		switch (msg.what) {
    		case UNDLRunnable.TAG_START:
    			callbackDLStart(dlRunnable);
    			break;
    		case UNDLRunnable.TAG_PROGRESS:
    			callbackDLProgress(dlRunnable);
    			break;
    		case UNDLRunnable.TAG_SUCCESS:
    			callbackDLSuccess(dlRunnable);
    			break;
    		case UNDLRunnable.TAG_FAIL:
    			callbackDLFail(dlRunnable);
    			break;
    		case UNDLRunnable.TAG_CANCEL:
    			callbackDLCancel(dlRunnable);
    			break;
    		default:
    			break;
    		}
    	}
    };

    public UNDLTool() {
    	runnables=Collections.synchronizedList(new LinkedList<UNDLRunnable>());
    	dlExecutorService=Executors.newSingleThreadExecutor();
    }

    /**
     * Lazily creates the shared instance on first call.
     */
    public static UNDLTool  getInstance()
    {
        if(instance==null){
        	instance=new UNDLTool();
        }
        
        return instance;
    }
    
	public boolean isDebug(){
		return UNDLLog.isDebug;
	}
	
	public void setDebug(boolean isDebug){
		UNDLLog.isDebug=isDebug;
	}
    
    public UNDLToolCallbackListener getCallbackListener() {
		return callbackListener;
	}

	public void setCallbackListener(UNDLToolCallbackListener callbackListener) {
		this.callbackListener = callbackListener;
	}
	
    public void downloadFile(UNDLFile dlFile){
		UNDLLog.debug_print(3, TAG, "downloadFile() dlFile.name = " + dlFile.getName());
		// A new request ends the stopped state: the stopped queue is resubmitted with it.
		onResumeDownload();
		// Duplicates are matched by file name only, so a second request for the same name is only
		// logged even if its path differs.
		if (!checkExistDownloadFile(dlFile)) {
			UNDLRunnable runnable = new UNDLRunnable(dlFile, this);
			// Holding the list lock keeps the add and the submit together against the callbacks
			// that remove entries under the same lock.
			synchronized (runnables) {
				runnables.add(runnable);
				// After exitDownload the executor is null, so a pool of three threads replaces the
				// original single-thread executor.
				if (null==dlExecutorService) {
					dlExecutorService = Executors
							.newFixedThreadPool(THREAD_POOL_NUM);
				}
				dlExecutorService.submit(runnable);
			}
		} else {
			UNDLLog.debug_print(3, TAG, "downloadFile() dlFile.name = "
					+ dlFile.getName() + " EXIST!");
		}
    }
    
    /**
     * Cancels the runnable that last reported start; shutdownNow then interrupts running tasks and
     * drops queued ones, while the list of runnables is left as it is.
     */
    public void exitDownload(){
    	UNDLLog.debug_print(0, TAG, "exitDownload()");
    	if (null!=currentDLRunnable) {
			currentDLRunnable.cancelDownload();
		}
    	if (null!=dlExecutorService) {
    		dlExecutorService.shutdownNow();
    		dlExecutorService=null;
		}
    }

  /**
   * Resets the static cancel flag shared by all UNDLRunnable instances.
   */
  public void clearCancelDownload() {
	  UNDLLog.debug_print(0, TAG, "clearCancelDownload()");
   UNDLRunnable.isCancelDownload = false;
  }
 
    /**
     * Empties the queue without cancelling anything already submitted.
     */
    public void cleanRunnables(){
    	UNLog.debug_print(0, TAG, "cleanRunnables()");
    	runnables.clear();
    }
 
    public void onStopDownload(){
    	UNDLLog.debug_print(0, TAG, "onStopDownload()");
    	if (null!=currentDLRunnable) {
			// Kept because callbackDLCancel clears currentDLRunnable; while stopped, cancelled
			// runnables stay in runnables.
			onstopSavedRunnable = currentDLRunnable;
		}
    	
    	exitDownload();
    	// Set after exitDownload, so cancel messages handled after this point keep their runnables
    	// listed for the next resume.
    	inOnStopDownload=true;
    }
    
    public void onResumeDownload(){
    	UNDLLog.debug_print(0, TAG, "onResumeDownload()");
    	if (inOnStopDownload) {
			inOnStopDownload = false;
			// The saved runnable goes back at the head so it is resubmitted first; the contains
			// check keeps it from being listed twice.
			if (null != onstopSavedRunnable && !runnables.contains(onstopSavedRunnable)) {
				runnables.add(0, onstopSavedRunnable);
			}
			onstopSavedRunnable = null;
			
			// Every listed runnable is submitted in list order; for example, saved A plus queued B
			// and C gives submissions A, B, C.
			int size = runnables.size();
			if (size > 0) {
				if (null == dlExecutorService) {
					dlExecutorService = Executors
							.newFixedThreadPool(THREAD_POOL_NUM);
				}
				for (int i = 0; i < size; i++) {
					dlExecutorService.submit(runnables.get(i));
				}
			}
		}

    }
        
    /**
     * Linear scan comparing names, false on an empty list; with "clip.mp4" queued, a request for
     * "clip.mp4" in any directory counts as existing.
     */
    private boolean checkExistDownloadFile(UNDLFile dlFile){
    	boolean result=false;
    	UNDLLog.debug_print(3, TAG, "checkExistDownLoadFile and runables.size =" + runnables.size());
    	
    	int size=runnables.size();
    	if (size>0) {
    		for(int i=0;i<size;i++){
    			UNDLRunnable tmpRunnable=runnables.get(i);
    			if (dlFile.getName().equals(tmpRunnable.getDlFile().getName())) {
    				result=true;
    				break;
    			}
    		}
		}else{
			result=false;
		}
    	
    	return result;
    }
    
    private void callbackDLStart(UNDLRunnable dlRunnable){
    	UNDLLog.debug_print(0, TAG,"callbackDLStart() name = "+dlRunnable.getDlFile().getName());
    	// Recorded so exitDownload can cancel it and onStopDownload can save it.
    	currentDLRunnable=dlRunnable;
    	if (null!=callbackListener) {
			callbackListener.downloadStartRtn(dlRunnable.getDlFile().getName());
    	}
    }
    
    private void callbackDLCancel(UNDLRunnable dlRunnable){
    	UNDLLog.debug_print(0, TAG,"callbackDLCancel() name = "+dlRunnable.getDlFile().getName());
    	currentDLRunnable=null;
    	synchronized (runnables) {
			// While stopped, the cancelled runnable stays queued so onResumeDownload can submit it
			// again.
			if (!inOnStopDownload) {
				runnables.remove(dlRunnable);
			}
			if (null!=callbackListener) {
				callbackListener.downloadCancelRtn(dlRunnable.getDlFile().getName());
			}
		}
    }
    
    private void callbackDLSuccess(UNDLRunnable dlRunnable){
    	UNDLLog.debug_print(0, TAG,"callbackDLSuccess() name = "+dlRunnable.getDlFile().getName());
    	currentDLRunnable=null;
    	synchronized (runnables) {
			runnables.remove(dlRunnable);
			String dirVid = CCGlobal.MEDIA_DIR;
			
			// Files saved into the media directory are made visible to the media scanner
			if (dirVid.equals(dlRunnable.getDlFile().getPath())) {
				// The path must equal MEDIA_DIR exactly, so a subdirectory or a trailing separator
				// does not match; path MEDIA_DIR with name clip.mp4 scans MEDIA_DIR + separator +
				// clip.mp4.
				String insertPath = dirVid + File.separator
						+ dlRunnable.getDlFile().getName();
				MediaScannerConnection.scanFile(BaseApplication.instance,
						new String[] { insertPath }, null, null);
			}
			
			if (null!=callbackListener) {
				// Checked after this item's removal, so downloadallSuccess fires before
				// downloadSuccessRtn when the last queued item succeeds.
				if (runnables.size()==0) {
					callbackListener.downloadallSuccess(dlRunnable.getDlFile().getName());
				}
				callbackListener.downloadSuccessRtn(dlRunnable.getDlFile().getName());
			}
		}
    }
    
    private void callbackDLFail(UNDLRunnable dlRunnable){
    	UNDLLog.debug_print(0, TAG,"callbackDLFail() name = "+dlRunnable.getDlFile().getName());
    	currentDLRunnable=null;
    	synchronized (runnables) {
			// Failed downloads leave the queue even while stopped, unlike cancelled ones.
			runnables.remove(dlRunnable);
			if (null!=callbackListener) {
				callbackListener.downloadFailRtn(dlRunnable.getDlFile().getName());
			}
		}
    }
    
    private void callbackDLProgress(UNDLRunnable dlRunnable){
    	UNDLLog.debug_print(0, TAG,"callbackDLProgress() name = "+dlRunnable.getDlFile().getName()+" progress = "+dlRunnable.getDlFile().getProgress());
    	// Progress is read when the message is handled, not when it was posted.
    	if (null!=callbackListener) {
			callbackListener.downloadProgressRtn(dlRunnable.getDlFile().getName(), dlRunnable.getDlFile().getProgress());
		}
    }
    
	@Override
	public void downloadRtn(int tag,UNDLRunnable dlRunnable) {
		// Runnables receive this object as their listener; each report becomes a Message handled
		// on the handler's Looper thread in arrival order.
		Message msg=dlHandler.obtainMessage();
		msg.what=tag;
		msg.obj=dlRunnable;
		dlHandler.sendMessage(msg);
	}
}
