package com.evnovik.colorbomb;

import static com.evnovik.colorbomb.MiniGames.*;
import static org.junit.Assert.assertEquals;

import com.evnovik.colorbomb.animation.DiceMiniGameScreen;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class DiceMiniGameTest {

	/** Taps Even or Odd (buttons 0 and 1) once the cup has shown the dice; right tells the parity of their sum. */
	private int answer(MainActivity activity, Object dice, boolean right) {
		AppHost.run(2000);
		boolean even = (Integer) field(field(dice, "diceGroup"), "result") % 2 == 0;
		tap(activity, ((List<?>) field(field(dice, "buttons"), "buttons")).get(even == right ? 0 : 1));
		return (Integer) field(dice, "score");
	}

	@Test
	public void tellingEvenFromOddFiveTimesWins() {
		MainActivity activity = AppHost.start();
		String code = play(activity, R.id.toggleButton7, DiceMiniGameScreen.class);
		Object dice = screen(activity);
		for (int i = 1; i <= 5; i++) {
			assertEquals(i, answer(activity, dice, true));
		}
		assertResult(activity, code, "win");
	}

	@Test
	public void aRightAnswerAddsOneAndAWrongOneTakesTwo() {
		MainActivity activity = AppHost.start();
		play(activity, R.id.toggleButton7, DiceMiniGameScreen.class);
		Object dice = screen(activity);
		assertEquals(1, answer(activity, dice, true));
		// The cup is rolling again and the buttons are hidden, so a tap at once scores nothing.
		tap(activity, ((List<?>) field(field(dice, "buttons"), "buttons")).get(0));
		assertEquals(1, field(dice, "score"));
		assertEquals(2, answer(activity, dice, true));
		assertEquals(0, answer(activity, dice, false));
	}
}
