/*
 * Results screen shown between mini-games, filled from the intent's "surviveUsers", "killedUsers"
 * and "remainingBomb" extras, with a fading wait image and a quit button.
 */
package com.evnovik.colorbomb;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

public class EndMiniGameView extends BaseView {

	int counter = 3;
	TextView counterTextView;
	
	public EndMiniGameView(MainActivity activity, Intent data) {
		super(R.layout.activity_end_mini_game, activity);
		
		setQuitGameButton();
		
		TextView textView = (TextView) view.findViewById(R.id.players_escaped);
		
		textView.setText(data.getStringExtra("surviveUsers"));
		
		textView = (TextView) view.findViewById(R.id.players_exploded);
		
		textView.setText(data.getStringExtra("killedUsers"));
		
		// The long extra is cast to int, and it defaults to 0 when it is missing.
		int remainingBombNum = (int) data.getLongExtra("remainingBomb", 0);
		
		TextView bombs = (TextView) view.findViewById(R.id.bombRemains);
	
		bombs.setText(remainingBombNum+"");
		
        View imageViewPlzWait = view.findViewById(R.id.imageViewPlzWait);
        fadeInFadeOut(imageViewPlzWait);
		
       setView();
	}

	
}
