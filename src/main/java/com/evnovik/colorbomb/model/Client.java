/*
 * Represents this device as a player in a game stored under games/<code> in Firebase. The
 * constructor registers the user, then listens for changes to its own state node and for its
 * removal from the users list. Each change becomes an Intent with action ClientStateUpdate, handed
 * to the observer set by addObserver; before addObserver, or after remove, the Intent is dropped.
 * Mini-game outcomes are written to miniGame/<userID>/state. getGameResult reads the killed-user
 * list over REST to decide a win or a loss and to update stored counts.
 */
package com.evnovik.colorbomb.model;

import android.content.Intent;
import android.content.SharedPreferences;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.ValueEventListener;
import com.evnovik.colorbomb.MyApplication;
import com.evnovik.colorbomb.MyService;
import com.evnovik.colorbomb.helper.Callback;
import com.evnovik.colorbomb.helper.GetJsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Client {
	
	private String userID;
	private String username;
	/**
	 * Time in milliseconds of the last counted game result. Only read and written while holding
	 * the lock on this Client.
	 */
	private long gameStatLastUpdate;
	
	private Firebase gameRef;
	private Firebase miniGameRef;
	private Firebase userRef;
	private MyService service;
	private boolean winGame;
	
	public Client(final String code, String name) {
		
		username = name;
        userID = MyApplication.user_id;

        gameRef = MyApplication.rootRef.child("games/" + code);
        // Per-user mini-game node, written with start, win or lose.
        miniGameRef = gameRef.child("miniGame").child(userID);
        userRef = gameRef.child("users").child(userID);
        
        // register writes the state as an empty string, which the state listener then ignores
        // because it is not a map.
        register();
        listenStateChange();
        listenRemoved();
	}
	
	private void listenRemoved() {
		gameRef.child("users").addChildEventListener(new ChildEventListener() {

			@Override
			public void onCancelled() {
				
			}

			@Override
			public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
				
			}

			@Override
			public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
				
			}

			@Override
			public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
				
			}

			@Override
			public void onChildRemoved(DataSnapshot snapshot) {
				// Only this user's removal is forwarded; other players leaving are ignored.
				if (userID.equals(snapshot.getName())) {
					Intent intent = new Intent();
					intent.putExtra("viewName", "removed");
	    			notifyService(intent);
				}
			}
		});
	}

	private void listenStateChange() {
	    userRef.child("state").addValueEventListener(new ValueEventListener() {
	    	@Override
	    	public void onDataChange(DataSnapshot snapshot) {
	    		// Forwards only a map-valued state that has a view. The empty string written by
	    		// register and deleted states are skipped.
	    		if (snapshot.getValue() == null || snapshot.getValue().getClass() != HashMap.class)
	    			return;
	    		
	    		HashMap<String, Object> state = (HashMap<String, Object>) snapshot.getValue();
	    		String view = (String) state.get("view");
	    		if (view == null)
	    			return;
	    		
    			Intent intent = new Intent();
    			intent.putExtra("viewName", view);
	    		// Optional fields are copied into the Intent only when present, so the receiver
	    		// must treat each extra as possibly missing.
	    		if (state.get("type") != null) {
	    			intent.putExtra("type", (String) state.get("type"));
	    		}
	    		if (state.get("killedUsers") != null) {
	    			intent.putExtra("killedUsers", (String) state.get("killedUsers"));
	    		}
	    		if (state.get("surviveUsers") != null) {
	    			intent.putExtra("surviveUsers", (String) state.get("surviveUsers"));
	    		}
	    		if (state.get("NumSurviveUsers") != null) {
	    			intent.putExtra("NumSurviveUsers", (Long) state.get("NumSurviveUsers"));
	    		}
	    		if (state.get("NumKilledUsers") != null) {
	    			intent.putExtra("NumKilledUsers", (Long) state.get("NumKilledUsers"));
	    		}
	    		if (state.get("remainingBomb") != null) {
	    			intent.putExtra("remainingBomb", (Long) state.get("remainingBomb"));
	    		}
	    		if (state.get("round") != null) {
	    			// Parsing the string form accepts the round whether it is stored as a number
	    			// or as text; for example, Long 3 becomes int 3.
	    			int round = Integer.parseInt(state.get("round").toString());
	    			intent.putExtra("round", round);
	    		}
    			// Entering play writes start to this user's mini-game node, together with the
    			// username, before the view change is forwarded.
    			if (view.equals("play")) {
    				miniGameRef.child("state").setValue("start");
    				miniGameRef.child("username").setValue(username);
    			}
    			notifyService(intent);
	    	}
	    	
			@Override
			public void onCancelled() {
				
			}
	    });
	}
	
	private void register() {
		userRef.child("username").setValue(username);
		userRef.child("state").setValue("");
		userRef.child("version").setValue(2);
	}
	
	/**
	 * Deletes this user's node and clears the observer so later events are dropped. The Firebase
	 * listeners stay attached.
	 */
	public void remove() {
		userRef.removeValue();
		service = null;
	}
	
	public void winMiniGame() {
		miniGameRef.child("state").setValue("win");
	}
	
	public void loseMiniGame() {
		miniGameRef.child("state").setValue("lose");
	}
	
	/**
	 * Silently drops the update when no observer is set.
	 */
	private void notifyService(Intent intent) {
		if (service != null) {
			intent.setAction("ClientStateUpdate");
			service.updateClientState(intent);
		}
	}

	public void addObserver(MyService service) {
		this.service = service;
	}
	
	/**
	 * Runs on a new thread because GetJsonHelper blocks on the network, so the callback executes
	 * off the caller's thread.
	 */
	public void getGameResult(final Callback callback) {
		Thread t = new Thread(new Runnable() {
    		@Override
	    	public void run() {
    			List<String> userList = new ArrayList<String>();
    			// Appending .json to the reference's URL reads the node through Firebase's REST
    			// interface.
    			String uri = gameRef.child("usersKilled").toString() + ".json";

    			JSONObject jObj = GetJsonHelper.get(uri); 
    			// A win is assumed unless this user's ID is among the keys. A failed fetch
    			// therefore leaves winGame true and the user list empty.
    			winGame = true;
    			
    			if (jObj != null) {
    				Iterator<String> keys = jObj.keys();
    			    while(keys.hasNext()) {
    			    	String key = keys.next();
    			    	if (key.equals(userID)) {
    			    		winGame = false;
    			    	}
    			    	
    			         try {
    			        	 // Values are read as the killed players' usernames; an entry that
    			        	 // throws JSONException is skipped.
    			        	 String username = jObj.getString(key);
    			        	 userList.add(username);
    			         } catch (JSONException exception) {
    			         }
    			    }
    			}
    			
    			// Counts at most one result per 2 seconds, so repeated calls for the same game
    			// aren't recorded twice, even when their threads run at once.
    			synchronized (Client.this) {
    				// For example, two calls 500 ms apart: the second sees a gap of 500, which is
    				// not above 2000, so it records nothing. The first call always passes, because
    				// gameStatLastUpdate starts at 0.
    				if (System.currentTimeMillis() - gameStatLastUpdate > 2000) {
    					gameStatLastUpdate = System.currentTimeMillis();
    					SharedPreferences settings = MyApplication.settings;
    					SharedPreferences.Editor editor = settings.edit();
    					if (winGame) {
    						editor.putInt("winCount", settings.getInt("winCount", 0) + 1);
    					} else {
    						editor.putInt("lossCount", settings.getInt("lossCount", 0) + 1);
    					}
    					editor.apply();
    				}
    			}

			    // The callback receives the user list even when the stats update was skipped.
			    callback.data.put("userList", userList);
    			callback.execute();
	    	}
		});
        t.start();
	}
}
