/*
 * Starts playback in onCreate from the videoPath extra and shows videoTitle above it. Each tap on
 * the single button flips between pause and play, decided by VideoView.isPlaying. The button's
 * label then names what the next tap does: after a pause it reads video_play.
 */
package com.talsadex.livo.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.talsadex.livo.view.R;

/**
 * Plays a video, a local file or an http URL (extra videoPath), under its title (extra
 * videoTitle), with a play/pause button.
 */
public class VideoActivity extends Activity implements View.OnClickListener {
	private VideoView videoView;
	private Button playPause;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		((TextView) findViewById(R.id.video_title)).setText(getIntent().getStringExtra("videoTitle"));
		playPause = (Button) findViewById(R.id.video_play_pause);
		playPause.setOnClickListener(this);
		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoPath")));
		videoView.start();
	}

	@Override
	public void onClick(View v) {
		if (videoView.isPlaying()) {
			videoView.pause();
			playPause.setText(R.string.video_play);
		} else {
			videoView.start();
			playPause.setText(R.string.video_pause);
		}
	}
}
