/*
 * Full-screen, landscape video player for the URL in the intent's "url" extra. onCreate wires a
 * VideoView with listeners for errors, preparation, completion and touch, adds a seek bar,
 * play/pause and back buttons, and shows a cancelable loading dialog that the error and prepared
 * listeners receive. The controls fade in and out; a daemon Timer runs a task 5000 ms after the
 * latest scheduleHideTask call, and controlsVisible keeps showControls and hideControls from
 * restarting animations. onDestroy stops the tracker, the video and the audio client and cancels
 * the timer.
 */
package com.cyvotia.app338679.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.media.audio.AudioClient;
import com.cyvotia.app338679.media.video.MediaBufferTracker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;

public class VideoViewActivityNew extends BaseActivity {
	VideoView videoView;
	MediaBufferTracker bufferTracker;
	private VideoProgressTask hideControlsTask;
	AudioClient audioPlayer;
	/**
	 * The pattern "#0" prints whole numbers, so 42.6 becomes "43".
	 */
	final NumberFormat bufferFormat = new DecimalFormat("#0");
	/**
	 * Starts true because the controls are on screen once the layout loads; the fades run only
	 * when this flag changes.
	 */
	boolean controlsVisible = true;
	/**
	 * Daemon thread, so a pending task does not keep the process alive; after cancel in onDestroy
	 * it accepts no more tasks.
	 */
	private final Timer hideTimer = new Timer(true);
	private final int hideDelay = 5000;
	boolean videoPrepared = false;
	float bufferPercent = 0f;
	ImageButton playButton = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.videoview);
		
		// audio player
		this.audioPlayer = new AudioClient();
		// Started with no feed, title or URLs; only the VideoAudioListener is given.
		audioPlayer.start(this, null, null, null, null, new VideoAudioListener(this));
		
		// amount to buffer for
		this.bufferPercent = ServiceManager.getInstance().getConfigModule().getProperties().getFloatProperty("video.buffer.percent");
		
		// put in full screen mode, force landscape orientation
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(android.graphics.PixelFormat.TRANSPARENT);
		
		final SeekBar videoProgress = (SeekBar)findViewById(R.id.video_progress);
		
		playButton = (ImageButton)findViewById(R.id.btn_video_play);
		
		final Button backButton = (Button)findViewById(R.id.btn_video_back);
		
		Bundle extras = getIntent().getExtras();
	    // If the intent carries no extras, getExtras returns null and this line throws before any
	    // listener is set.
	    Uri uri = Uri.parse(extras.getString("url"));
	    
		// Indeterminate and cancelable; cancelling it is handled by VideoCancelListener.
		ProgressDialog progressDialog = ProgressDialog.show(VideoViewActivityNew.this, "", "Loading...", true, true);
		
		progressDialog.setOnCancelListener(new VideoCancelListener(this));
		
		videoView = (VideoView)findViewById(R.id.video_surface);
		videoView.setKeepScreenOn(true);
		videoView.setOnErrorListener(new VideoErrorListener(this, progressDialog));
		
		playButton.setOnClickListener(new VideoPlayPauseListener(this));
		
		backButton.setOnClickListener(new VideoBackListener(this));
		
		videoView.setOnPreparedListener(new VideoPreparedListener(this, videoProgress, progressDialog));
		
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		
		videoView.setOnTouchListener(new VideoTouchListener(this));
	
		videoView.setVideoURI(uri);
		
		videoProgress.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
	    	    
	}// end onCreate()
	
	@Override 
	protected void onDestroy(){
		// Each null check lets onDestroy run even when these objects were never set.
		if(this.bufferTracker != null){
			this.bufferTracker.stopTracking();
		}
		if(this.videoView != null){
			this.videoView.stopPlayback();
		}
		if(this.audioPlayer != null){
			this.audioPlayer.unbind();
		}
		// Drops the pending task; after this the timer cannot schedule again, so scheduleHideTask
		// must not run once the activity is destroyed.
		this.hideTimer.cancel();
		this.videoPrepared = false;
		super.onDestroy();
	}
	
	@Override
	protected void onPause(){
		if(this.videoView != null){
			// playButton is assigned in onCreate before videoView, so it is set whenever videoView
			// is.
			this.videoView.pause();
			this.playButton.setImageResource(R.drawable.play_icon);
		}
		super.onPause();
	}
	
	@Override
	protected void onResume(){
		this.showControls();
		this.scheduleHideTask();
		super.onResume();
	}
	
	final void markVideoPrepared(){
		this.videoPrepared = true;
	}
	
	final void cancelHideTask(){
		if(this.hideControlsTask != null){
    		this.hideControlsTask.cancel();
    	}
	}
	
	/**
	 * A TimerTask can be scheduled only once, so each call cancels the old task and makes a new
	 * one; repeated calls push the run back to 5000 ms after the latest call.
	 */
	final void scheduleHideTask(){
		this.cancelHideTask();
    	this.hideControlsTask = new VideoProgressTask(this);
    	this.hideTimer.schedule(this.hideControlsTask, hideDelay);
	}
	
	final void showControls(){
		if(!this.controlsVisible){
			final View controls = findViewById(R.id.video_controls);
		    final View nav = findViewById(R.id.video_navigation);
		    this.fadeInView(controls);
	    	this.fadeInView(nav);
	    	this.controlsVisible = true;
		}
	}
	
	final void hideControls(){
		if(this.controlsVisible){
			final View controls = findViewById(R.id.video_controls);
		    final View nav = findViewById(R.id.video_navigation);
		    this.fadeOutView(controls);
	    	this.fadeOutView(nav);
	    	this.controlsVisible = false;
		}
	}
	
	private final void fadeInView(View view){
		// Brought in front of its siblings so the fading view draws above them.
		view.getParent().bringChildToFront(view);
		Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		anim.reset();
		anim.setAnimationListener(new VideoFadeInListener(this, view));
		// Fill-after keeps the final alpha once the animation ends, instead of the view jumping
		// back to its starting state.
		anim.setFillAfter(true);
		view.startAnimation(anim);
	}
	
	final void fadeOutView(View view){
		Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		anim.reset();
		anim.setAnimationListener(new VideoFadeOutListener(this, view));
		anim.setFillAfter(true);
		view.startAnimation(anim);
	}
}//end VideoViewActivityNew class
