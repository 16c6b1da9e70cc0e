/*
 * Screen shown while surviving, which shows a hint text depending on how long ago the last shuffle
 * screen ran. When built with now false, it plays the shuffle animation first and then asks the
 * activity to build it again with now true.
 */
package com.evnovik.colorbomb;

import android.view.View;

import com.evnovik.colorbomb.animation.ShuffleScreen;
import com.evnovik.colorbomb.helper.Callback;

import java.util.Timer;
import java.util.TimerTask;

public class SurviveView extends BaseView {
	public SurviveView(MainActivity activity, boolean now) {
		super(R.layout.activity_survive, activity);
		
		setQuitGameButton();
		
		if (now){
			fadeInFadeOut(view.findViewById(R.id.imageView3));
			setView();
			// Example: 10 s after the shuffle, the hint is scheduled to appear in 30 s, at the 40
			// s mark. Between 35 and 50 s it shows at once, and from 50 s on it is not shown.
			long time = System.currentTimeMillis() - ShuffleScreen.lastShuffleScreenTime;
			if (time < 35000){
				Timer t = new Timer();
				t.schedule(new TimerTask() {
					@Override
					public void run() {
						try {
							// The timer runs on its own thread, so the view change is posted to
							// the UI thread.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									view.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
								}
							});
						} catch (Exception e){
							e.printStackTrace();
						}
					}
				}, 40000-time);
			} else if (time < 50000){
				view.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
			}
			// Zeroing makes the elapsed time huge on a later build, so the hint is not shown again
			// until a new shuffle sets it.
			ShuffleScreen.lastShuffleScreenTime = 0;
		} else {
			activity.setShuffleScreen(false, new CallbackAfterAnimation(), null);
		}
	}
	
	class CallbackAfterAnimation extends Callback {
		@Override
		protected void run() {
			activity.setSurviveView(true);
		}
	}
}
