/*
 * Waiting screen with a quit button and a fading image.
 */
package com.evnovik.colorbomb;

public class WaitGameView extends BaseView {
	public WaitGameView(MainActivity activity){
		super(R.layout.activity_wait_game, activity);
		
		setQuitGameButton();
		fadeInFadeOut(view.findViewById(R.id.imageView2));
		setView();
	}
}
