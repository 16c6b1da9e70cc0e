/*
 * Death sequence with no layout of its own: broadcasts are paused, then the shuffle animation with
 * ExplodeScreen runs and then the explosion screen, and broadcasts resume only after the
 * explosion's callback.
 */
package com.evnovik.colorbomb;

import com.evnovik.colorbomb.animation.ExplodeScreen;
import com.evnovik.colorbomb.helper.Callback;

public class KilledView extends BaseView{

	public KilledView(final MainActivity activity) {
		super(0, activity);
		activity.pauseBroadcast();
		activity.setShuffleScreen(true, new CallbackAfterAnimation(), ExplodeScreen.class);
	}

	class CallbackAfterAnimation extends Callback{

		@Override protected void run() {
			
			activity.setExplodeScreen(new CallbackAfterExplosion());
			
		}
		
	}
	
	class CallbackAfterExplosion extends Callback{

		@Override protected void run() {

			activity.resumeBroadcast();
		}
		
	}
	
}
