/*
 * Runs one mini-game round across players. addUser tells each user to play and watches their state
 * for start, win or lose; each start launches or restarts a 45-second timer. end fires when every
 * added user has reported win or lose, or when the timer expires. Every user begins counted as
 * killed and leaves that list only on a win, so users who never report are killed at the end. end
 * reports the outcome through the shared callback, and restart clears all state so the instance
 * can be reused with the next round number.
 */
package com.evnovik.colorbomb.model;

import android.text.TextUtils;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.ValueEventListener;
import com.evnovik.colorbomb.helper.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class MiniGame {
	private static final long TIME_LIMIT = 45 * 1000;
	
	private Firebase mGameRef;
	private HashMap<String, User> users;
	private List<String> killedUserIDs;
	private Callback callback;
	private Timer timer;
	/**
	 * Users who have not yet reported win or lose; end runs when this reaches zero.
	 */
	private int userCounter = 0;
	/**
	 * Set once any user wins, and passed on to the callback as hasNext.
	 */
	private boolean hasNext;
	private boolean ended;
	private int round;
	
	public static final int EASY = 0;
	public static final int NORMAL = 2;
	public static final int HARD = 4;
	
	public MiniGame(Firebase gameRef, Callback callback, int round) {
		this.users = new HashMap<String, User>();
		this.killedUserIDs = new ArrayList<String>();
		this.mGameRef = gameRef.child("miniGame");
		this.callback = callback;
		this.timer = new Timer();
		this.round = round;
	}
	
	public void notifyUserToPlay(User user) {
		HashMap<String, Object> state = new HashMap<String, Object>();
		state.put("round", round);
		// The simple class name, for example ColorMiniGame, tells the player which mini game to
		// show.
		state.put("type", this.getClass().getSimpleName());

		user.setView("play", state);
	}

	public void addUser(final User user) {
		users.put(user.userID, user);
		// Added as killed up front; only a win removes it.
		killedUserIDs.add(user.userID);
		notifyUserToPlay(user);
		userCounter++;
		
		user.addMiniGameListener(new ValueEventListener() {
			// MiniGame state change: start/win/lose
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				String state = (String) snapshot.getValue();
				if (state != null) {
					if (state.equals("win")) {
						killedUserIDs.remove(user.userID);
						hasNext = true;
						userCounter--;
						user.removeMiniGameListener();
					} else if (state.equals("lose")) {
						userCounter--;
						user.removeMiniGameListener();
					} else if (state.equals("start")) {
						start();
					}
				}
				// Checked on every state event, so end runs as soon as the last outstanding user
				// finishes. Further calls to end are ignored.
				if (userCounter == 0) {
					end();
				}
			}

			@Override
			public void onCancelled() {
			}
		});
	}
	
	public void start() {
		// Each start cancels the previous timer, so the limit counts from the latest start. For
		// example, a second player starting 10 s later moves the deadline to 45 s after that.
		timer.cancel();
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				end();
			}
		};
		timer.schedule(task, TIME_LIMIT);
		
	}
	
	
	/**
	 * synchronized plus the ended flag make the ending steps run once, even when the timer thread
	 * and a listener callback both call end.
	 */
	public synchronized void end() {
		if (ended) return;
		ended = true;
		timer.cancel();
		for(User user : users.values()) {
			user.removeMiniGameListener();
		}
		for(String key: killedUserIDs) {
			User user = users.get(key);
			if (user != null) {
				user.killedInMiniGame();
			}
		}
		
		List<String> killedUsers = new ArrayList<String>();
		List<String> surviveUsers = new ArrayList<String>();
		for (String key : users.keySet()) {
			if(killedUserIDs.contains(key)){
				killedUsers.add(users.get(key).username);
			}
			else{
				surviveUsers.add(users.get(key).username);
			}
		}
		// Names are joined as "a, b". For example, 3 users with 1 win gives NumKilledUsers 2 and
		// NumSurviveUsers 1.
		callback.data.put("killedUsers", TextUtils.join(", ", killedUsers));
		callback.data.put("surviveUsers", TextUtils.join(", ", surviveUsers));
		callback.data.put("NumKilledUsers", killedUserIDs.size());
		callback.data.put("NumSurviveUsers", users.size() - killedUserIDs.size());
		callback.data.put("hasNext", hasNext);
		// The live killedUserIDs list is passed, so a later restart also empties the list the
		// callback holds.
		callback.data.put("killedUserIDs", killedUserIDs);
		callback.execute();
	}

	/**
	 * Must run before an instance is reused. It clears the users and flags, deletes the miniGame
	 * node, rearms the callback so execute runs again, and advances round.
	 */
	public void restart() {
		userCounter = 0;
		hasNext = false;
		ended = false;
    	this.users.clear();
    	this.killedUserIDs.clear();
    	mGameRef.removeValue();
		callback.reset();
		round++;
	}
}
