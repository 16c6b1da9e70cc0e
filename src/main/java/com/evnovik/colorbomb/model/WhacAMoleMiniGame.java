/*
 * Whac-a-mole mini-game that forwards room reference, end callback and difficulty unchanged to
 * MiniGame.
 */
package com.evnovik.colorbomb.model;

import com.firebase.client.Firebase;
import com.evnovik.colorbomb.helper.Callback;

public class WhacAMoleMiniGame extends MiniGame
{
    public WhacAMoleMiniGame(Firebase gameRef, Callback callback, int difficulty)
    {
        super(gameRef, callback, difficulty);
    }

}
