/*
 * Plays the tapping mini-game through MiniGames.play, which starts a golden-mode game and records
 * a loss for Bob. Tapping the screen the target number of times wins. With no input the phone
 * loses and shows the explosion and falling stars before the end screen.
 */
package com.evnovik.colorbomb;

import static com.evnovik.colorbomb.MiniGames.*;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evnovik.colorbomb.animation.ExplodeScreen;
import com.evnovik.colorbomb.animation.FallingStarScreen;
import com.evnovik.colorbomb.animation.TappingMiniGameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class TappingMiniGameTest {

	@Test
	public void tapsToTheTargetWin() {
		MainActivity activity = AppHost.start();
		String code = play(activity, R.id.toggleButton1, TappingMiniGameScreen.class);
		// The target is read from the screen's private field. Point (540, 960) is the middle of
		// the 1080x1920 virtual screen.
		int target = (Integer) field(screen(activity), "targetTouchCounter");
		for (int i = 0; i < target; i++) {
			tap(activity, 540, 960);
		}
		assertResult(activity, code, "win");
	}

	@Test
	public void noInputLosesAndThePhoneExplodesBeforeTheEndScreen() {
		MainActivity activity = AppHost.start();
		String code = play(activity, R.id.toggleButton1, TappingMiniGameScreen.class);
		View game = Phones.content(activity);
		assertTrue(AppHost.runUntil(() -> "lose".equals(record(code)), 40000));
		assertTrue(AppHost.runUntil(() -> screen(activity) instanceof ExplodeScreen, 1000));
		assertTrue(AppHost.runUntil(() -> screen(activity) instanceof FallingStarScreen, 6000));
		// The animations play in the same content view, which is replaced only when the end screen
		// comes.
		assertSame(game, Phones.content(activity));
		assertResult(activity, code, "lose");
	}
}
