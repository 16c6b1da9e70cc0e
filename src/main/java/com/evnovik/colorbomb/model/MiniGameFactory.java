/*
 * Builds one instance of each mini game class listed in availableMiniGames. All instances share
 * the same game reference and callback, and each starts with difficulty as its round. pick hands
 * out a random instance and restarts it first, which advances that instance's round each time it
 * is picked.
 */
package com.evnovik.colorbomb.model;

import com.firebase.client.Firebase;
import com.evnovik.colorbomb.helper.Callback;
import com.evnovik.colorbomb.helper.ListHelper;

import java.util.ArrayList;
import java.util.List;

public class MiniGameFactory {
	private Callback callback;
	private Firebase gameRef;
	private List<MiniGame> minigames = new ArrayList<MiniGame>();
	private int difficulty;
	private List<Class> availableMiniGames;

	/**
	 * difficulty becomes each mini game's starting round.
	 */
	public MiniGameFactory(Firebase gameRef, Callback callback, List<Class> availableMiniGames, int difficulty) {
		this.callback = callback;
		this.gameRef = gameRef;
		this.difficulty = difficulty;
		this.availableMiniGames = availableMiniGames;
		create();
	}
	
	public void create() {
		// Clearing first lets create be called again to rebuild fresh instances with round reset
		// to difficulty.
		minigames.clear();
		
    	// The order of these checks fixes the list order. Classes in availableMiniGames that are
    	// not among these seven are ignored.
    	if(availableMiniGames.contains(BlowingMiniGame.class)) {
    		minigames.add(new BlowingMiniGame(gameRef, callback, difficulty));
    	}
    	
    	if(availableMiniGames.contains(TappingMiniGame.class)) {
    		minigames.add(new TappingMiniGame(gameRef, callback, difficulty));
    	}
    	
    	if(availableMiniGames.contains(CalculationMiniGame.class)) {
    		minigames.add(new CalculationMiniGame(gameRef, callback, difficulty));
    	}
    	
    	if(availableMiniGames.contains(ColorMiniGame.class)) {
    		minigames.add(new ColorMiniGame(gameRef, callback, difficulty));
    	}
    	
    	if(availableMiniGames.contains(WhacAMoleMiniGame.class)) {
    		minigames.add(new WhacAMoleMiniGame(gameRef, callback, difficulty));
    	}
    	
    	if(availableMiniGames.contains(DiceMiniGame.class)) {
    		minigames.add(new DiceMiniGame(gameRef, callback, difficulty));
    	}
    	
    	if(availableMiniGames.contains(TypingMiniGame.class)) {
    		minigames.add(new TypingMiniGame(gameRef, callback, difficulty));
    	}
	}
	
	public MiniGame pick() {
		MiniGame miniGame = null;
		// Returns null when no listed class matched. Otherwise restart runs before the caller gets
		// the instance, so its first round is difficulty + 1; for example, NORMAL (2) gives round
		// 3.
		if (!minigames.isEmpty()) {
			// randList shuffles a copy of the list, so each instance is equally likely and the
			// list order is kept.
			miniGame = ListHelper.randList(minigames, 1).get(0);
			miniGame.restart();
		}
		return miniGame;
	}
}
