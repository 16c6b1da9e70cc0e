/*
 * Wraps one player's nodes under a room: the state node holds the current view and its data,
 * usersKilled records the player's name under their ID once eliminated, and miniGame/<id>/state is
 * watched by one stored mini-game listener. The room drives each player's screen by calling
 * setView.
 */
package com.evnovik.colorbomb.model;

import com.firebase.client.Firebase;
import com.firebase.client.ValueEventListener;

import java.util.HashMap;

public class User
{

    public String userID;
    public String username;
    private Firebase stateRef;
    private Firebase userRef;
    private Firebase viewRef;
    private Firebase miniGameStateRef;
    private Firebase killedUsersRef;
    private ValueEventListener listener;

    public User(String userID, Firebase gameRef, String username)
    {
        this.userID = userID;
        this.username = username;
        this.userRef = gameRef.child("users").child(userID);
        this.stateRef = gameRef.child("users").child(userID).child("state");
        this.viewRef = stateRef.child("view");
        this.miniGameStateRef = gameRef.child("miniGame").child(userID).child("state");
        this.killedUsersRef = gameRef.child("usersKilled");
    }

    /**
     * Unlike killedInMiniGame, also switches the player to the killed view.
     */
    public void kill()
    {
        setView("killed");
        killedUsersRef.child(userID).setValue(username);
    }

    public void remove()
    {
        userRef.removeValue();
    }

    public void killedInMiniGame()
    {
        killedUsersRef.child(userID).setValue(username);
    }

    public void setView(String view)
    {
        setView(view, new HashMap<String, Object>());
    }

    /**
     * Overwrites the whole state node, so fields from a previous view vanish; the passed map also
     * gains the view key.
     */
    public void setView(String view, HashMap<String, Object> data)
    {
        data.put("view", view);
        stateRef.setValue(data);
    }

    /**
     * Removes only the view child, leaving other state fields in place.
     */
    public void clearView()
    {
        viewRef.removeValue();
    }

    public void addMiniGameListener(ValueEventListener listener)
    {
        this.listener = listener;
        miniGameStateRef.addValueEventListener(listener);
    }

    /**
     * Does nothing if no listener was ever added.
     */
    public void removeMiniGameListener()
    {
        if (listener != null)
            miniGameStateRef.removeEventListener(listener);
    }

}
