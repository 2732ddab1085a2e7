/*
 * Lets the user seek audio with the bar's seek bar. During a drag it sets the activity's seeking
 * flag, which holds back progress updates; on release it turns the thumb position into a time,
 * clamps it to the buffered share, seeks and clears the flag. Both steps do nothing while the bar
 * is hidden.
 */
package com.cyvotia.app338679.activity;

import android.widget.SeekBar;

import com.cyvotia.app338679.modules.DeviceInfoModule;

final class AudioSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final WebViewActivity activity;
	
	AudioSeekBarListener(WebViewActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		if(activity.audioBarVisible){
			activity.seeking = true;
		}
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		if(activity.audioBarVisible){
			DeviceInfoModule.getLogger().debug("Seek bar is at " + seekBar.getProgress());
			
			// Example: a max of 1000 and progress 600 give 0.6; with 40 percent buffered, 60 > 40
			// caps it to 0.4, and a duration of 200 seeks to 80.
			float percent = (float)seekBar.getProgress() / seekBar.getMax();
			//don't seek past what has been buffered
			if((int)(percent * 100) > activity.audioPlayer.getBufferPercent()){
				//cap progress to current buffered
				percent = activity.audioPlayer.getBufferPercent() / 100f;
			}
			
			int sec = (int)(percent * activity.audioPlayer.getDuration());
			
			DeviceInfoModule.getLogger().debug("MediaPlayer seeking to " + sec);
			
			activity.audioPlayer.seek(sec);
			
			activity.seeking = false;
		}		
	}

}
