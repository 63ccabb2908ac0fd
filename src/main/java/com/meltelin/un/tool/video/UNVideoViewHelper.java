/*
 * Decodes frames on the caller's thread, UNService's reader thread, and posts every view change
 * and listener call to the main looper, so the listener always runs on the main thread. isShowing,
 * current and shotCut are touched only inside those posted runnables. isPaused is volatile so that
 * the reader thread sees a pause set on another thread.
 */
package com.meltelin.un.tool.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Shows the stream's JPEG frames in a view that it adds to the layout it is given. The first
 * frame of a stream calls videoViewShow, later ones videoViewShowing.
 */
public class UNVideoViewHelper {

	public interface UNVideoViewListener {
		void videoViewShow();

		void videoViewShowing();

		void videoViewEnd();

		void videoViewShotCutEnd();
	}

	private final ImageView videoView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private UNVideoViewListener listener;
	private volatile boolean isPaused = false;
	private boolean isShowing = false;
	private Bitmap current;
	private Bitmap shotCut;

	/**
	 * Creates and adds the view at once, so this must run on the main thread, as Android views
	 * require.
	 */
	public UNVideoViewHelper(Context context, RelativeLayout parent) {
		videoView = new ImageView(context);
		videoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		parent.addView(videoView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	public void setVideoViewListener(UNVideoViewListener listener) {
		this.listener = listener;
	}

	public void onResume() {
		isPaused = false;
	}

	public void onPause() {
		isPaused = true;
	}

	/** Called by the service's thread with each frame of the stream. */
	public void onVideoFrame(byte[] jpeg) {
		// A paused helper drops frames before decoding them; a frame that fails to decode is
		// dropped too.
		if (isPaused) {
			return;
		}
		final Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		if (bitmap == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				current = bitmap;
				videoView.setImageBitmap(bitmap);
				if (listener == null) {
					return;
				}
				// onVideoEnd clears isShowing, so the first frame of the next stream calls
				// videoViewShow again.
				if (!isShowing) {
					isShowing = true;
					listener.videoViewShow();
				} else {
					listener.videoViewShowing();
				}
			}
		});
	}

	/** Called by the service's thread when the stream stops. */
	public void onVideoEnd() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				isShowing = false;
				if (listener != null) {
					listener.videoViewEnd();
				}
			}
		});
	}

	/** Keeps a copy of the frame on screen and tells the listener. */
	public void goShotCut() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (current != null) {
					// Makes an immutable copy kept apart from the bitmap on screen; a null config,
					// which some bitmaps report, falls back to ARGB_8888.
					shotCut = current.copy(current.getConfig() != null ? current.getConfig() : Bitmap.Config.ARGB_8888, false);
				}
				// The listener is told even when no frame has arrived yet; getShotCut then returns
				// the previous copy or null.
				if (listener != null) {
					listener.videoViewShotCutEnd();
				}
			}
		});
	}

	public Bitmap getShotCut() {
		return shotCut;
	}
}
