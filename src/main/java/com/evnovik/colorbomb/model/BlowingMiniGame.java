/*
 * Adds nothing to MiniGame; its simple class name is sent to players as the play type.
 */
package com.evnovik.colorbomb.model;

import com.firebase.client.Firebase;
import com.evnovik.colorbomb.helper.Callback;

public class BlowingMiniGame extends MiniGame {

	public BlowingMiniGame(Firebase gameRef, Callback callback, int round) {
		super(gameRef, callback, round);
	}

}
